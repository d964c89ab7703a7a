/*
 * Groups ImageItem entries under a bucket name; count is set apart from imageList.
 */
package com.zenroro.abc01.image;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
  
}
