/*
 * Checks Bimp's picture steps on real JPEG files written to a temporary folder. compressBitmap
 * scales the picture down to a size limit, rotateBitmap turns a bitmap by the file's EXIF
 * orientation, and revitionImageSize makes a downsampled thumbnail. The jpeg helper writes a blank
 * RGB image with ImageIO and can stamp an orientation tag, so each test sets both size and
 * rotation.
 */
package com.zenroro.abc01.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

/** The picture steps of the charge screens: thumbnail, compress to 400, turn upright by EXIF. */
@RunWith(RobolectricTestRunner.class)
public class BimpTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The file is named by its size, so each call within one test needs a distinct size for
	 * newFile to succeed.
	 */
	private File jpeg(int w, int h, String orientation) throws IOException {
		File file = tmp.newFile("p" + w + "x" + h + ".jpg");
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
		if (orientation != null) {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
			exif.saveAttributes();
		}
		return file;
	}

	@Test
	public void compressesThenTurnsUprightByExif() throws IOException {
		String path = jpeg(1600, 1200, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90)).getAbsolutePath();

		Bitmap bm = Bimp.compressBitmap(path, 400f);
		// Scaling 1600x1200 so the width is 400 gives 400x300, keeping the 4:3 ratio.
		assertEquals(400, bm.getWidth());
		assertEquals(300, bm.getHeight());

		bm = Bimp.rotateBitmap(bm, path);
		// A 90-degree orientation swaps the sides to 300x400.
		assertEquals(300, bm.getWidth());
		assertEquals(400, bm.getHeight());

		// no orientation: unchanged; small picture: not enlarged
		String plain = jpeg(200, 100, null).getAbsolutePath();
		Bitmap small = Bimp.compressBitmap(plain, 400f);
		assertEquals(200, small.getWidth());
		assertEquals(small, Bimp.rotateBitmap(small, plain));
	}

	@Test
	public void thumbnailIsDownsampledAndMissingFilesFail() throws IOException {
		Bitmap thumb = Bimp.revitionImageSize(jpeg(1600, 1200, null).getAbsolutePath());
		// The thumbnail halves 1600x1200 to 800x600.
		assertEquals(800, thumb.getWidth());
		assertEquals(600, thumb.getHeight());

		try {
			Bimp.revitionImageSize(new File(tmp.getRoot(), "gone.jpg").getAbsolutePath());
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
