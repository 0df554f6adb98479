package com.dalroto.medialib.model;

/**
 * A brush width with the drawables of its button, plain and selected.
 */
public class BrushBean {

	private float brushWidth;
	private int drawableId;
	private int selectedDrawableId;

	/**
	 * Width and drawable ids are kept as given; nothing here checks their range.
	 */
	public BrushBean(float brushWidth, int drawableId, int selectedDrawableId) {
		this.brushWidth = brushWidth;
		this.drawableId = drawableId;
		this.selectedDrawableId = selectedDrawableId;
	}

	public float getBrushWidth() {
		return brushWidth;
	}

}
