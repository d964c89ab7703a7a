package com.zenroro.abc01.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的公共数据: drr 是图片路径, bmp 是与之一一对应的缩略图, max 是已载入的张数
 */
public class Bimp {

	/** 缩略图的最长边不超过此值 */
	private static final int THUMB_SIZE = 256;

	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static int max = 0;

	/**
	 * 读取缩小后的图片 (长和宽都不超过 THUMB_SIZE 的 2 的幂次采样), 文件不能读时抛出 IOException
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options options = readBounds(path);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("不是图片: " + path);
		}
		options.inSampleSize = sampleSize(options, THUMB_SIZE);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("不能解码图片: " + path);
		}
		return bitmap;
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
		if (scale >= 1f) {
			return bitmap;
		}
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * 按图片文件 EXIF 中的方向把图片转正; 没有方向信息或读不到时原样返回
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return null;
		}
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			return bitmap;
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	private static BitmapFactory.Options readBounds(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options;
	}

	/** 2 的幂次采样率, 使采样后的长和宽都不超过 size */
	private static int sampleSize(BitmapFactory.Options options, int size) {
		int sample = 1;
		while (options.outWidth / sample > size || options.outHeight / sample > size) {
			sample *= 2;
		}
		return sample;
	}
}
