/*
 * Plays one voice clip at a time through one static MediaPlayer, reporting each stage to a
 * VoiceBubbleListener with the view last set by setConvertView. setVoiceData picks the clip and
 * startStopPlay toggles it: a playing clip is paused and rewound, and a prepared one starts. An
 * unprepared one is decoded from Base64 on a new thread into a cache file, prepared, then started
 * from the prepared callback. getInstance must run before other calls, and destroy releases the
 * shared player.
 */
package com.zenroro.abc01.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Base64;
import android.view.View;

import com.ixnelio.framework.LibConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioPlayManager {
    private static MediaPlayer mMediaPlayer;
    public static final String CACHE_VOICE_FILE_PATH = LibConfig.getCacheRootFolder() + "/chat/voice/";
    /**
     * Stored only by the getInstance call that creates the instance, so a listener passed on later
     * calls is dropped.
     */
    private static VoiceBubbleListener voiceBubbleListener;

    public static AudioPlayManager getInstance(final Context context, VoiceBubbleListener voiceBubbleListener) {
        if (audioPlayManager == null) {
            audioPlayManager = new AudioPlayManager(context);
            AudioPlayManager.voiceBubbleListener = voiceBubbleListener;
        }
        return audioPlayManager;
    }

    /**
     * Call only after getInstance. The player is released, and isPlaying returns false until
     * getInstance builds a new one.
     */
    public static void destroy() {
        audioPlayManager.stopPlay();
        audioPlayManager = null;
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    private AudioPlayManager(final Context context) {
        mMediaPlayer = new MediaPlayer();

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A completion with no prepared clip is reported as a failure rather than as an
                // end of playback.
                if (mIsprepared) {
                    if (voiceBubbleListener != null) {
                        voiceBubbleListener.playCompletion(convertView);
                    }
                } else {
                    if (voiceBubbleListener != null) {
                        voiceBubbleListener.playFail(convertView);
                    }
                }
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (voiceBubbleListener != null) {
                    voiceBubbleListener.playFail(convertView);
                }
                // Returning false makes MediaPlayer go on to call the completion listener, so an
                // error is followed by onCompletion after playFail.
                return false;
            }
        });

        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // With mIsprepared set first, the nested startStopPlay takes the doPlay branch
                // instead of decoding again; the listener receives playStart on this pass as well.
                mIsprepared = true;
                if (playAfterDownload) {
                    startStopPlay();
                }
            }
        });
    }

    /**
     * Cleared by setVoiceData so a new clip is decoded and prepared before it plays, instead of
     * replaying the previous one.
     */
    private boolean mIsprepared = false; //是否已经准备好

    private static AudioPlayManager audioPlayManager = null;

    /**
     * Passed to every listener callback; since it is read when the callback fires, a later
     * setConvertView redirects callbacks for a clip already in progress.
     */
    private View convertView;

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    private String base64String;

    private String fileName;

    public void setVoiceData(String base64String, String fileName) {
        mIsprepared = false;
        this.base64String = base64String;
        this.fileName = fileName;
    }

    private boolean isDownloading;
    /**
     * Set true by the decoding thread and read in onPrepared; only stopPlay clears it, and only
     * when there is no player.
     */
    private boolean playAfterDownload;//下载文件后是否播放

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Unlike startStopPlay, stopping here reports nothing to the listener.
     */
    public void stopPlay() {
        if (mMediaPlayer == null) {
            playAfterDownload = false;
        } else if (mMediaPlayer.isPlaying()) {
            doStop();
        }
    }

    private boolean doPrepare(File soundFile) {
        boolean flag = true;
        try {
            // reset returns the player to its idle state, the only state where setDataSource is
            // allowed, whatever clip it held before.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(soundFile.getAbsolutePath());
            // prepare blocks until the file is ready; a failure reports playFail and makes the
            // method return false.
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            if (voiceBubbleListener != null) {
                voiceBubbleListener.playFail(convertView);
            }
            flag = false;
        }
        return flag;
    }

    public void startStopPlay() {
        if (mMediaPlayer.isPlaying()) {//正在播放了
            doStop();
            if (voiceBubbleListener != null) {
                voiceBubbleListener.playStoped(convertView);
            }
        } else {//可以播放
            if (voiceBubbleListener != null) {
                voiceBubbleListener.playStart(convertView);
            }
            if (mIsprepared) {
                doPlay();
            } else {
                // Null or empty data fails at once without touching the player.
                if (base64String != null && base64String.length() > 0) {
                    // Decoding and file writing run off the caller's thread; playback then starts
                    // from onPrepared because playAfterDownload is set before the decode.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            playAfterDownload = true;
                            downLoadPrepareFile(base64String, fileName);
                        }
                    }).start();
                } else {
                    if (voiceBubbleListener != null) {
                        voiceBubbleListener.playFail(convertView);
                    }
                }
            }
        }
    }

    private void doPlay() {
        try {
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (voiceBubbleListener != null) {
                voiceBubbleListener.playFail(convertView);
            }
        }
    }

    private void doStop() {
        mMediaPlayer.pause();
        // Rewinding after pause means the next doPlay starts from the beginning, while mIsprepared
        // stays true so no new decode is needed.
        mMediaPlayer.seekTo(0);
    }

    /**
     * An existing cache file with this name is reused without decoding again. Calls run one at a
     * time, so a second call waits for the first decode and then prepares the finished file.
     */
    private synchronized void downLoadPrepareFile(final String base64String, String file) {
        // Named by the fileName from setVoiceData inside AudioRecorderManager's cache folder, so
        // the same name finds the file already written.
        File soundFile = new File(
                AudioRecorderManager.CACHE_VOICE_FILE_PATH + file);
        if (soundFile.exists()) {//文件存在，准备播放
            doPrepare(soundFile);
            return;
        }

        if (isDownloading) {
            return;
        }

        // playDownload is reported only when a new file has to be written, not when a cached one
        // is reused.
        if (voiceBubbleListener != null) {
            voiceBubbleListener.playDownload(convertView);
        }

        isDownloading = true;
        BufferedOutputStream outputStream = null;
        try {
            isDownloading = true;
            // 创建缓存目录
            if (!new File(AudioRecorderManager.CACHE_VOICE_FILE_PATH).exists()) {
                new File(AudioRecorderManager.CACHE_VOICE_FILE_PATH).mkdirs();
            }

            if (base64String == null) {
                if (voiceBubbleListener != null) {
                    voiceBubbleListener.playFail(convertView);
                }
            }

            byte[] buffer = Base64.decode(base64String, Base64.NO_WRAP);

            FileOutputStream fOut = new FileOutputStream(soundFile);
            outputStream = new BufferedOutputStream(fOut);
            outputStream.write(buffer);
            outputStream.flush();

            if (outputStream != null) {
                outputStream.close();
            }

            fOut.flush();
            fOut.close();

            doPrepare(soundFile);
            isDownloading = false;
        } catch (Exception e) {
            e.printStackTrace();
            // Any decode or write failure reports playFail and clears isDownloading so a later
            // call can try again.
            if (voiceBubbleListener != null) {
                voiceBubbleListener.playFail(convertView);
            }
            isDownloading = false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
