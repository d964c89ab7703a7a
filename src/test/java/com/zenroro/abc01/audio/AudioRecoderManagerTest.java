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
public class AudioRecoderManagerTest {

	@Test
	public void eachTakeRecordsANewFileAndDestroyDropsAnUnfinishedOne() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		AudioRecoderManager.destroy(); // the charge screens call it before the first getInstance

		AudioRecoderManager.getInstance(ctx).start();
		assertEquals(0, AudioRecoderManager.getInstance(ctx).getAmplitude());
		String first = AudioRecoderManager.getInstance(ctx).stop();
		AudioRecoderManager.destroy();

		File file = new File(first);
		assertTrue(file.exists());
		assertTrue(first.endsWith(".amr"));
		assertEquals(new File(AudioRecoderManager.CACHE_VOICE_FILE_PATH).getAbsolutePath(), file.getParent());

		Thread.sleep(5);
		AudioRecoderManager.getInstance(ctx).start();
		File dir = file.getParentFile();
		int withPending = dir.list().length;
		AudioRecoderManager.destroy(); // slid up to cancel: the take is thrown away
		assertEquals(withPending - 1, dir.list().length);
		assertTrue(file.exists());

		Thread.sleep(5);
		AudioRecoderManager.getInstance(ctx).start();
		String second = AudioRecoderManager.getInstance(ctx).stop();
		assertNotEquals(first, second);
		assertTrue(new File(second).exists());
		assertNull(AudioRecoderManager.getInstance(ctx).stop()); // nothing recording
	}
}
