/*
 * Holds one drawing's character and number plus a lock flag that can only be cleared, and builds
 * image resource names from the character and number.
 */
package net.syrevia.paint.disney.model;

public class PaintingBean {
	
	private String character;
	private String number;
	private boolean locked;
	
	public PaintingBean(String character, String number, boolean locked) {
		super();
		this.character = character;
		this.number = number;
		this.locked = locked;
	}

	public String getCharacter() {
		return character;
	}

	public String getNumber() {
		return number;
	}
	
	public boolean isLocked() {
		return locked;
	}

	public void unlock() {
		locked = false;
	}

	public String getResourceName() {
		// For character "cat" and number "2" this gives "draw_cat_2"; the thumbnail name appends
		// "_thumb".
		return String.format("draw_%s_%s", character, number);
	}	

	public String getResourceThumbnailName() {
		return String.format("draw_%s_%s_thumb", character, number);
	}	
	
}
