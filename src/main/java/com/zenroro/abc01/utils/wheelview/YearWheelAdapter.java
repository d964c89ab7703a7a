/*
 * Supplies a wheel with consecutive integers from minValue to maxValue inclusive, index 0 mapping
 * to minValue. Each item is the number followed by unit, or the String.format result when a format
 * is given.
 */
package com.zenroro.abc01.utils.wheelview;

/**
 * 滚轮view的数字类型的动态数据适配器
 */
public class YearWheelAdapter implements WheelAdapter {
    // 默认的最大值
    public static final int DEFAULT_MAX_VALUE = 9;

    // 默认的最小值
    private static final int DEFAULT_MIN_VALUE = 0;

    // 最大和最小值
    private int minValue;
    private int maxValue;

    // 格式
    private String format;

    // 文本单位
    private String unit;

    public YearWheelAdapter() {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE, "");
    }

    public YearWheelAdapter(int minValue, int maxValue, String unit) {
        this(minValue, maxValue, unit, null);
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public YearWheelAdapter(int minValue, int maxValue, String unit, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.unit = unit;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        String newText = null;
        // Indexes outside 0 to count minus one return null; for min 1, max 30, index 4 gives "5"
        // plus the unit.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // With a format set, the unit is not appended.
            newText = (format!=null) ? String.format(format, value) :
                    Integer.toString(value) + unit ;
        }
        return newText;
    }

    @Override
    public int getItemsCount() {
        // Inclusive count, so 1 to 30 gives 30 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // For min -5 and max 12: 12 has 2 digits, plus 1 for the minus sign gives 3, and the two
        // extra steps return 5.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            maxLen++;
        }

        maxLen = maxLen+1;
        return maxLen + 1;
    }
}
