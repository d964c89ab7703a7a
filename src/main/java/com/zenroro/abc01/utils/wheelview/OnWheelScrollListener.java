package com.zenroro.abc01.utils.wheelview;

/**
 * 滚轮滚动的监听器
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮滚动开始的回调
     *
     * @param wheel wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚轮滚动结束的回调
     *
     * @param wheel wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
