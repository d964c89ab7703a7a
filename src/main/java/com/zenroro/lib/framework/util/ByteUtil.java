package com.zenroro.lib.framework.util;

/**
 * 字节处理工具类
 */
public class ByteUtil  {
  
    /**
     * 将单个字节写入目标数组
     * @param srcByte 源字节
     * @param dstBytes 目标数组
     * @param dstBegin 写入位置
     * @return 下一个写入位置
     */
    public static int putBytes(byte srcByte, byte[] dstBytes, int dstBegin) {
        dstBytes[dstBegin] = srcByte;
        return (dstBegin + 1);
    }

    /**
     * 将字节数组写入目标数组，写满maxLength个位置，超出源或目标范围的部分跳过
     * @param srcBytes 源数组
     * @param dstBytes 目标数组
     * @param dstBegin 写入位置
     * @param maxLength 写入长度
     * @return 下一个写入位置
     */
    public static int putBytes(byte[] srcBytes, byte[] dstBytes, int dstBegin, int maxLength) {
        int sindex = 0;
        int index = dstBegin;
        // The loop always steps maxLength times, so the return value is dstBegin + maxLength even
        // when source or target ran out. Target slots past the source keep their old values.
        for (; sindex < maxLength; sindex++, index++)
            if (sindex < srcBytes.length && index < dstBytes.length)
                dstBytes[index] = srcBytes[sindex];
        return index;
    }

    /**
     * 从源数组的sindex处复制nLen个字节到一个8K大小的新数组
     * @param srcBytes 源数组
     * @param sindex 起始位置
     * @param nLen 复制长度
     * @return 新数组
     */
    public static byte[] getBytes(byte[] srcBytes, int sindex, int nLen) {
        int nMaxLen = 1024 * 8;// 最大数据
        byte[] dstBytes = new byte[nMaxLen];
        // The result is always 8192 bytes, whatever nLen is, with unused slots left 0. An nLen
        // above 8192, or sindex + nLen past the end of the source, throws
        // ArrayIndexOutOfBoundsException.
        for (int dstIndex = 0; dstIndex < nLen; dstIndex++)
            dstBytes[dstIndex] = srcBytes[sindex + dstIndex];
        return dstBytes;
    }

    /**
     * 将字节数组的前len个字节转换为16进制字符串
     * @param src 字节数组
     * @param len 长度
     * @return 16进制字符串，src为null或len不大于0时返回null
     */
    public static String bytesToHexString(byte[] src, int len) {
        StringBuilder stringBuilder = new StringBuilder("");
        String strRet = null;
        if (src != null && len > 0) {
            for (int i = 0; i < len; i++) {
                // Masking with 0xFF maps a negative byte to 0-255, so (byte)-1 gives "ff", not
                // "ffffffff". One-digit values get a leading 0, e.g. 10 becomes "0a".
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2)
                    stringBuilder.append(0);
                stringBuilder.append(hv);
            }
            strRet = stringBuilder.toString();
        }
        return strRet;
    }

}
