/*
 * Takes the recorder singleton through three takes. A finished take must leave an .amr file in the
 * cache folder. A destroy during a take must remove only the file that take started. A later take
 * must get a different path.
 */
package com.zenroro.abc01.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The hold-to-record button's sequence: destroy, start, sample, stop gives an existing AMR file. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderManagerTest {

	@Test
	public void eachTakeRecordsANewFileAndDestroyDropsAnUnfinishedOne() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		AudioRecorderManager.destroy(); // the charge screens call it before the first getInstance

		AudioRecorderManager.getInstance(ctx).start();
		assertEquals(0, AudioRecorderManager.getInstance(ctx).getAmplitude());
		String first = AudioRecorderManager.getInstance(ctx).stop();
		AudioRecorderManager.destroy();

		File file = new File(first);
		assertTrue(file.exists());
		assertTrue(first.endsWith(".amr"));
		assertEquals(new File(AudioRecorderManager.CACHE_VOICE_FILE_PATH).getAbsolutePath(), file.getParent());

		// The short pause separates this start from the previous take, and the assertNotEquals
		// below relies on the two takes getting distinct paths.
		Thread.sleep(5);
		AudioRecorderManager.getInstance(ctx).start();
		File dir = file.getParentFile();
		// Counting while the take runs shows that start has already created its file. destroy must
		// then remove exactly that one and keep the earlier take.
		int withPending = dir.list().length;
		AudioRecorderManager.destroy(); // slid up to cancel: the take is thrown away
		assertEquals(withPending - 1, dir.list().length);
		assertTrue(file.exists());

		Thread.sleep(5);
		AudioRecorderManager.getInstance(ctx).start();
		String second = AudioRecorderManager.getInstance(ctx).stop();
		assertNotEquals(first, second);
		assertTrue(new File(second).exists());
		// A second stop after the take has ended returns null.
		assertNull(AudioRecorderManager.getInstance(ctx).stop()); // nothing recording
	}
}
