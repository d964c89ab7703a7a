package com.zenroro.abc01.utils.wheelview;

/**
 * 滚轮view的适配器类
 */
public interface WheelAdapter {

    /**
     * 获取数据源
     *
     * @return 作为一个item的字符串
     */
    String getItem(int index);

    /**
     * 获取数据的数量
     *
     * @return 返回元素数量
     */
    int getItemsCount();

    /**
     * 返回数据源中最长的字符串的长度
     */
    int getMaximumLength();
}
