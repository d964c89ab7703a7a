/*
 * Serializable record of one image's id, thumbnail and full paths, plus a selection flag that
 * starts false.
 */
package com.zenroro.abc01.image;

import java.io.Serializable;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = 4648989144950466678L;
	public String imageId;
	public String thumbnailPath;
	public String imagePath;

	public boolean isSelected = false;
}
