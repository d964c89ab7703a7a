/*
 * Runs the album picker against a fake media provider and checks the whole pick flow. The media
 * rows form two albums. The saved picture_num limit, together with the paths already in Bimp.drr,
 * caps how many photos can be picked. Confirming must return the picked names and append copies of
 * the files to Bimp.drr in pick order. Shared picture state is cleared after each test.
 */
package com.zenroro.abc01.ui.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.image.Bimp;
import com.ixnelio.framework.kit.PreferenceKit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The album screen the charge screens open: pick within picture_num, paths into Bimp.drr, names back. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePicActivityTest {

	/**
	 * Holds the fake album files; JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the file name as the file's content, so a copy can later be matched to its source by
	 * comparing bytes.
	 */
	private String image(String name) throws Exception {
		File file = tmp.newFile(name);
		Files.write(file.toPath(), name.getBytes());
		return file.getAbsolutePath();
	}

	/**
	 * Bimp.drr is static, so it must be emptied here or paths would leak into the next test.
	 */
	@After
	public void tearDown() {
		Screens.clearPictures();
	}

	@Test
	public void picksUpToTheLimitAndReturnsCopies() throws Exception {
		// The last two columns group the rows: four rows fall in one album and one row in another,
		// which gives the two grid entries checked below.
		Screens.Media.rows = new Object[][] {
				{ 1, image("a.jpg"), "cam", "Camera" }, { 2, image("b.jpg"), "cam", "Camera" },
				{ 3, image("c.jpg"), "cam", "Camera" }, { 4, image("d.jpg"), "cam", "Camera" },
				{ 5, image("s.jpg"), "shot", "Screenshots" } };
		// The fake provider is registered under the authority "media", so the activity's queries
		// reach these rows.
		Robolectric.buildContentProvider(Screens.Media.class).create("media");

		Context app = RuntimeEnvironment.getApplication();
		// The limit is 4 and one path is already held, so only three more picks fit: c, a and b
		// fill it, and d would make five.
		PreferenceKit.putInt(app, "picture_num", 4);
		Bimp.drr.add("/sdcard/.iAbcAccount/myimage/1.jpg"); // one photo already taken

		ChoosePicActivity activity = Robolectric.buildActivity(ChoosePicActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// Before an album is opened, the grid lists albums, not photos.
		assertEquals(2, grid.getAdapter().getCount()); // the two albums

		grid.performItemClick(null, 0, 0);
		assertEquals(4, grid.getAdapter().getCount());
		// The picks are made in the order c, a, b; the returned order follows this, not grid
		// position.
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 3, 3); // a fourth would make five pictures: refused
		grid.performItemClick(null, 1, 1); // unpicked
		// Confirming while only c and a remain picked.
		activity.findViewById(R.id.banner_right_text_btn).performClick();

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		@SuppressWarnings("unchecked")
		List<String> names = (List<String>) shadow.getResultIntent().getSerializableExtra("album_photoname_list");
		assertEquals(2, names.size());
		// The earlier path stays first, so the new copies sit at index 1 and 2.
		assertEquals(3, Bimp.drr.size());
		// copies (upload later overwrites them, not the album's files) in pick order, named as returned
		assertEquals(names.get(0), new File(Bimp.drr.get(1)).getName());
		assertArrayEquals("c.jpg".getBytes(), Files.readAllBytes(new File(Bimp.drr.get(1)).toPath()));
		assertArrayEquals("a.jpg".getBytes(), Files.readAllBytes(new File(Bimp.drr.get(2)).toPath()));
		// Confirming also sets the choose_picture flag.
		assertTrue(PreferenceKit.getBoolean(app, "choose_picture", false));
	}
}
