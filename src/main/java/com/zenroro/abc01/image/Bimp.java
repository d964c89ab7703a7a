/*
 * Shared static state for the picture picker, plus bitmap helpers. drr, bmp and max are plain
 * public statics with no synchronization, read and written directly by other screens, so they must
 * be updated together on one thread to stay aligned. compressBitmap does its own two-stage
 * downscale, while the other two helpers hand off to Utils.
 */
package com.zenroro.abc01.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.zenroro.abc01.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的公共数据: drr 是图片路径, bmp 是与之一一对应的缩略图, max 是已载入的张数
 */
public class Bimp {

	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static int max = 0;

	/**
	 * 读取缩小后的图片 (Utils.revitionImageSize), 文件不能读时抛出 IOException
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		return Utils.revitionImageSize(path);
	}

	/**
	 * 读取图片并缩放到最长边不超过 max; 不能读时返回 null
	 */
	public static Bitmap compressBitmap(String path, float max) {
		BitmapFactory.Options options = readBounds(path);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// 先按 2 的幂次采样到不小于 max, 再精确缩放
		int longer = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// For example, a 3000x2000 image with max 1000: 3000/2=1500 gives sample 2, then
		// 3000/4=750 stops the loop. Decoding at sample 2 yields 1500x1000, which is then scaled
		// by 1000/1500 to 1000x667.
		while (longer / (sample * 2) >= max) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		float scale = max / Math.max(bitmap.getWidth(), bitmap.getHeight());
		// A scale of 1 or more means the image already fits, and it is returned without being
		// enlarged.
		if (scale >= 1f) {
			return bitmap;
		}
		// Math.max(1, …) stops a very thin image from rounding one side to 0, which
		// createScaledBitmap rejects.
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap can return the same object when the size is unchanged; recycling it
		// then would return a dead bitmap.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * 按图片文件 EXIF 中的方向把图片转正 (Utils.rotateBitmap)
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, String path) {
		return Utils.rotateBitmap(bitmap, path);
	}

	private static BitmapFactory.Options readBounds(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds, only the size fields are filled and no pixels are allocated. An
		// unreadable file leaves them non-positive, which compressBitmap treats as failure.
		BitmapFactory.decodeFile(path, options);
		return options;
	}
}
