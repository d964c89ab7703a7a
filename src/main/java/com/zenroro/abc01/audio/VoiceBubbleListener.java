/*
 * Callbacks for each stage of a voice clip's playback; AudioPlayManager passes every call the view
 * set through setConvertView.
 */
package com.zenroro.abc01.audio;

import android.view.View;

public interface VoiceBubbleListener {
    /**
     * 正在下载文件
     */
    void playDownload(View view);


    /**
     * 播放开始
     */
    void playStart(View view);

    /**
     * 播放中断
     */
    void playStoped(View view);

    /**
     * 播放完成
     */
    void playCompletion(View view);

    /**
     * 播放失败
     */
    void playFail(View view);
}
