/*
 * String helpers for decoding byte ranges, padding and aligning text to a fixed width, trimming
 * with null turned into an empty string, and joining or splitting separated lists. Byte decoding
 * defaults to GBK, and the Bytes* alignment methods measure width in GBK bytes while the str*
 * methods measure it in chars. The padding, prefix and alignment methods all build their fill with
 * initString. Every method is static and keeps no state.
 */
package com.zenroro.lib.framework.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class StringUtil {

	public static String bytesToString(byte[] bytes) {
		// bytes must be non-null; the whole array is decoded as GBK through the offset form.
		return bytesToString(bytes, 0, bytes.length);
	}

	public static String bytesToString(byte[] bytes, String encoding) {
		return bytesToString(bytes, 0, bytes.length, encoding);
	}

	/**
	 * 根据offset和len截取bytes,按GBK解码
	 *
	 * @param bytes
	 * @param offset
	 * @param len
	 * @return
	 */
	public static String bytesToString(byte[] bytes, int offset, int len) {
		return bytesToString(bytes, offset, len, "GBK");
	}

	public static String bytesToStringGBK(byte[] bytes, int offset, int len) {
		return bytesToString(bytes, offset, len, "GBK");
	}

	/**
	 * 根据offset和len截取bytes,对截取到bytes指定解码方式翻译
	 *
	 * @param bytes
	 * @param offset
	 * @param len
	 * @param encoding
	 * @return
	 */
	public static String bytesToString(byte[] bytes, int offset, int len,
			String encoding) {
		try {
			// An unknown charset name makes this throw UnsupportedEncodingException, which falls
			// back to the platform default charset after printing the trace; a bad offset or len
			// still throws IndexOutOfBoundsException.
			return new String(bytes, offset, len, encoding);
		} catch (UnsupportedEncodingException ex) {
			String ret = new String(bytes, offset, len);
			ex.printStackTrace();
			return ret;
		}
	}

	/**
	 * len of zero or less returns src unchanged; a null src becomes the text "null" followed by
	 * the letters, as string concatenation renders null.
	 */
	public static String strFillIn(String src,char letter,int len){
		for(int i = 0;i < len;i++){
			src += String.valueOf(letter);
		}
		return src;
	}
    /**
     * 对字符串做trim操作
     *
     * @param string 待修整的字符串
     * @return 修整后的字符串
     */
    public static String trim(String string) {

        return (string == null) ? "" : string.trim();

    }

    /**
     * 取得"对象"的修整"字符串"
     *
     * @param obj 对象
     * @return 取得"对象"的修整"字符串"
     */
    public static String trim(Object obj) {
        return (obj == null) ? "" : obj.toString().trim();
    }

    public static String setCharAt(String value, int idx, char ch) {
        // idx must lie in 0 to length-1, or StringIndexOutOfBoundsException is thrown.
        StringBuffer tmpsb = new StringBuffer(value);
        tmpsb.setCharAt(idx, ch);
        return new String(tmpsb);
    }

    /**
     * 字符串是否为空,包括Null和長度为零的字符串
     *
     * @param string 输入的字符串
     * @return true:为空<br>
     *         false:不为空
     */
    public static boolean isEmpty(String string) {
        return string == null || string.trim().length() == 0;
    }

    /**
     * 获得前置补齐的字符串
     *
     * @param string 要处理的字符串
     * @param ch     要补齐的字符
     * @param length 补齐后长度
     * @return 补齐后的字符串
     */
    public static String prefixString(String string, char ch, int length) {
        // Length is measured on the trimmed text, so "  ab" padded with '0' to 5 gives "000ab";
        // text at or over length comes back trimmed and never cut.
        int tmplen = length - string.trim().length();
        if (tmplen <= 0)
            return string.trim();
        else
            return initString(ch, tmplen) + string.trim();
    }

    /**
     * 获得后置补齐的字符串
     *
     * @param string 要处理的字符串
     * @param ch     要补齐的字符
     * @param length 补齐后长度
     * @return 补齐后的字符串
     */
    public static String suffixString(String string, char ch, int length) {
        int tmplen = length - string.trim().length();
        if (tmplen <= 0)
            return string.trim();
        else
            return string.trim() + initString(ch, tmplen);
    }

    /**
     * 初始化补齐后的字符串
     *
     * @param ch     用来补齐的字符
     * @param length 补齐的长度
     * @return 由ch组成的字符串
     */
    public static String initString(char ch, int length) {
        // A negative length throws NegativeArraySizeException, and zero gives an empty string.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = ch;
        }
        return new String(chars);
    }

    /**
     * 把一个list转化成一个以逗号分隔的String
     *
     * @param ArrayList strList
     * @return String
     */
    public static String listToString(ArrayList<String> strList) {
        // Elements are joined as they are, so one containing a comma splits apart again in
        // stringToList, and a null element shows as "null".
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < strList.size(); i++) {
            if (i != 0) {
                buf = buf.append(",");
            }
            buf = buf.append(strList.get(i));
        }
        return buf.toString();
    }

    /**
     * 把一个以逗号分隔的String转化成一个list
     *
     * @param String str
     * @return List
     */
    public static ArrayList<String> stringToList(String str) {
        ArrayList<String> list = new ArrayList<>();
        if (str != null) {

            int startPos = 0;
            int endPos = str.indexOf(',', startPos);

            // Empty fields between commas are kept, but a trailing empty field is dropped: "a,,b"
            // gives [a, , b], "a,b," gives [a, b], and "" gives an empty list.
            while (endPos >= 0) {
                list.add(str.substring(startPos, endPos));

                startPos = endPos + 1;
                endPos = str.indexOf(',', startPos);
            }

            if (startPos < str.length()) {
                list.add(str.substring(startPos));
            }
        }

        return list;
    }

    /**
     * 把一个以ch分隔的String转化成一个list
     *
     * @param String str
     * @param char   ch
     * @return List
     */
    public static ArrayList<String> stringToList(String str, char ch) {
        // Same splitting rules as the comma version, with ch as the separator.
        ArrayList<String> list = new ArrayList<>();
        if (str != null) {

            int startPos = 0;
            int endPos = str.indexOf(ch, startPos);

            while (endPos >= 0) {
                list.add(str.substring(startPos, endPos));

                startPos = endPos + 1;
                endPos = str.indexOf(ch, startPos);
            }

            if (startPos < str.length()) {
                list.add(str.substring(startPos));
            }
        }

        return list;
    }

    public static String BytesLeftAlign(String str, int length) throws Exception {
        int len = 0;
        if (str == null) {
            str = initString(' ', length);
        } else {
            // Width is counted in GBK bytes, where a Chinese character takes two, so "中a" counts
            // 3; a null str becomes all spaces.
            len = str.getBytes("GBK").length;

            if (length < len) {
                // Whole characters are cut from the end until the GBK bytes fit, then padded.
                while (str.getBytes("GBK").length > length) {
                    str = str.substring(0, str.length() - 1);
                }
                // Dropping a two-byte character can leave the text one byte short, so it is padded
                // again: "a中" cut to 2 bytes becomes "a" plus one space.
                str = str + initString(' ', length - str.getBytes("GBK").length);
            } else if (length == len) {
            } else {
                str = str + initString(' ', length - len);
            }
        }
        return str;
    }

    /**
     * Same GBK byte counting as BytesLeftAlign with the padding in front; overlong text is still
     * cut from the end, keeping its leading characters.
     */
    public static String BytesRightAlign(String str, int length) throws Exception {
        int len = 0;
        if (str == null) {
            str = initString(' ', length);
        } else {
            len = str.getBytes("GBK").length;

            if (length < len) {
                while (str.getBytes("GBK").length > length) {
                    str = str.substring(0, str.length() - 1);
                }
                str = initString(' ', length - str.getBytes("GBK").length) + str;
            } else if (length == len) {
            } else {
                str = initString(' ', length - len) + str;
            }
        }
        return str;
    }

    public static String strLeftAlign(String str, int length) {
        int len = 0;
        if (str == null) {
            str = initString(' ', length);
        } else {
            // Counts chars, not bytes: longer text keeps its first length chars, shorter text gets
            // trailing spaces.
            len = str.length();

            if (length < len) {
                str = str.substring(0, length);
            } else if (length == len) {
            } else {
                str = str + initString(' ', length - len);
            }
        }
        return str;
    }

    public static String strRightAlign(String str, int length) {
        int len = 0;
        if (str == null) {
            str = initString(' ', length);
        } else {
            len = str.length();

            if (length < len) {
                // Pads on the left, but overlong text is still cut to its first length chars, as
                // in strLeftAlign.
                str = str.substring(0, length);
            } else if (length == len) {
            } else {
                str = initString(' ', length - len) + str;
            }
        }
        return str;
    }
}
