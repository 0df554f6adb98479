package com.dalroto.medialib.model;

/**
 * A palette colour, written as "#RRGGBB", with the drawables of its button, plain and selected.
 */
public class ColorBean {

	private String colorName;
	private int drawableId;
	private int selectedDrawableId;

	/**
	 * The name is kept as given; nothing here checks that it is a valid colour.
	 */
	public ColorBean(String colorName, int drawableId, int selectedDrawableId) {
		this.colorName = colorName;
		this.drawableId = drawableId;
		this.selectedDrawableId = selectedDrawableId;
	}

	public String getColorName() {
		return colorName;
	}

}
