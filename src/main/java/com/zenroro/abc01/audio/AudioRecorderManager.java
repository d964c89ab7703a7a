/*
 * Keeps one process-wide recorder that owns at most one MediaRecorder and the path of the file
 * being written. start discards any current recording, creates a new .amr file and begins
 * capturing from the microphone. stop finalizes the file and returns its path, and getAmplitude
 * reads the level while recording. Instance methods are synchronized on the instance and destroy
 * on the class, so calls from different threads take turns.
 */
package com.zenroro.abc01.audio;

import android.content.Context;
import android.media.MediaRecorder;

import com.ixnelio.framework.LibConfig;

import java.io.File;
import java.io.IOException;

/**
 * 录音: 每次 start 录一个新的 AMR 文件到 CACHE_VOICE_FILE_PATH, stop 返回其路径
 */
public class AudioRecorderManager {

	/** 录音文件目录 (以 "/" 结尾), 与 AudioPlayManager 的缓存目录相同 */
	public static final String CACHE_VOICE_FILE_PATH = LibConfig.getCacheRootFolder() + "/chat/voice/";

	/**
	 * Created lazily by getInstance and cleared by destroy; the next getInstance after destroy
	 * makes a new, idle instance.
	 */
	private static AudioRecorderManager mInstance;

	private MediaRecorder mRecorder;
	private String mFilePath;

	private AudioRecorderManager() {
	}

	public static synchronized AudioRecorderManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AudioRecorderManager();
		}
		return mInstance;
	}

	/**
	 * 释放录音机 (正在录音时丢弃本次录音); 没有实例时什么也不做
	 */
	public static synchronized void destroy() {
		if (mInstance != null) {
			mInstance.release();
			mInstance = null;
		}
	}

	/**
	 * 开始录一个新文件; 不能录音时抛出异常且不留下文件
	 */
	public synchronized void start() throws IOException {
		// Calling start while already recording drops the earlier recording and deletes its file
		// before the new one begins.
		release();
		File dir = new File(CACHE_VOICE_FILE_PATH);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("不能创建录音目录 " + dir);
		}
		// The name is the current time in milliseconds, so two starts within the same millisecond
		// reuse one file.
		File file = new File(dir, System.currentTimeMillis() + ".amr");
		// MediaRecorder 写入已打开的文件, 先建好它
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("不能创建录音文件 " + file);
		}
		mFilePath = file.getAbsolutePath();
		mRecorder = new MediaRecorder();
		try {
			// MediaRecorder needs this exact order: source, output format, encoder, output file,
			// then prepare and start. Any other order makes the calls throw IllegalStateException.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			// On failure, the half-built recorder is released and the empty file deleted, then the
			// same exception is rethrown.
			release();
			throw e;
		} catch (RuntimeException e) {
			release();
			throw e;
		}
	}

	/**
	 * 结束录音, 返回录音文件路径; 录音失败时文件已被删除
	 */
	public synchronized String stop() {
		// When nothing is recording, mFilePath is null, so stop returns null. Callers should check
		// for null and for whether the file still exists.
		String path = mFilePath;
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 录音太短, 没有数据
				new File(path).delete();
			}
			mRecorder.release();
			mRecorder = null;
			mFilePath = null;
		}
		return path;
	}

	/**
	 * 上次取值以来的最大振幅 (0 - 32767); 没有录音时为 0
	 */
	public synchronized int getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		return mRecorder.getMaxAmplitude();
	}

	/** 放弃正在进行的录音并删除其文件 */
	private void release() {
		if (mRecorder != null) {
			try {
				// stop throws if no audio was captured; the error is ignored because the file is
				// deleted anyway.
				mRecorder.stop();
			} catch (RuntimeException e) {
			}
			mRecorder.release();
			mRecorder = null;
			if (mFilePath != null) {
				new File(mFilePath).delete();
			}
		}
		// Cleared even when no recorder existed, so a failed start leaves no stale path behind.
		mFilePath = null;
	}
}
