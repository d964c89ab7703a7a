package com.zenroro.abc01.utils.wheelview;

/**
 * 滚轮变化监听器
 */
public interface OnWheelChangedListener {
    /**
     * 当前元素发生变化时调用
     *
     * @param wheel    滚轮view
     * @param oldValue 老的值
     * @param newValue 新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
