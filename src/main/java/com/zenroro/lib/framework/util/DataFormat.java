/*
 * Converts between numeric amounts and fixed-format text for display and fixed-width records.
 * Formatters build a DecimalFormat from one of the pattern constants, and the right-aligned
 * variants prepend StringUtil.initString padding to reach a set width. Methods without NoDiv100
 * treat their input as fen and divide by 100 first, while parsers without NoMul100 multiply the
 * parsed yuan by 100. currencyToChineseCurrency turns a fen amount into uppercase Chinese
 * numerals, and its String overload strips commas and the decimal point before delegating. The
 * remaining helpers pad, truncate or cut strings by character count or by default-charset byte
 * count.
 */
package com.zenroro.lib.framework.util;

import com.zenroro.lib.framework.common.FrameErrorCode;
import com.zenroro.lib.framework.exception.FrameException;

import java.text.DecimalFormat;

/**
 * 数据格式转换工具类
 */
public class DataFormat {
    /**
     * 货币格式
     */
    public static final String CURRENCY_PATTERN = "#,###,###,###,##0.00";

    /**
     * 货币格式
     */
    public static final String MONEY_PATTERN = "############0.00";

    /**
     * SEQNO格式
     */
    public static final String SEQNO_PATTERN = "000";

    /**
     * TERM格式
     */
    public static final String TERM_PATTERN = "000";

    /**
     * FLOAT格式
     */
    public static final String FLOAT_PATTERN = "############0.00";

    /**
     * 利率格式
     */
    public static final String RATE_PATTERN = "############0.000000";

    /**
     * 把String 的折合余额转成 double 类型
     * 
     * @param st
     * @return double
     */

    public static double stringTofloat(String st) {
        // Blank or null input gives 0.0; other text goes straight to Double.parseDouble, so
        // non-numeric text throws NumberFormatException.
        double dl = 0.0;
        if (st == null || st.trim().length() == 0) {
            return dl;
        } else {

                dl = Double.parseDouble(st);

        }
        return dl;

    }

    /**
     * 把利率转成 String类型
     * 
     * @param rate
     * @return
     */

    public static String floatToRate(double rate) {
        // RATE_PATTERN keeps six decimals without grouping, so 0.0325 becomes "0.032500".
        DecimalFormat decimalFormat = new DecimalFormat(RATE_PATTERN);
        String rtnValue = decimalFormat.format(rate);
        return rtnValue;

    }

    /**
     * 把比率转成 String类型
     *
     */

    public static String floatToratio(double rate) {
        // FLOAT_PATTERN keeps two decimals without grouping, so 0.5 becomes "0.50".
        DecimalFormat decimalFormat = new DecimalFormat(FLOAT_PATTERN);
        String rtnValue = decimalFormat.format(rate);
        return rtnValue;

    }

    /**
     * 将表示存期(TERM)的String格式字符串转成固定宽度的String
     * 
     * @param term
     * @return
     */
    public static String stringToTerm(String term) {
        String rtnValue;
        // A null term gives the pattern text "000"; otherwise the term must parse as an int, so
        // "7" gives "007" and "1234" keeps all four digits.
        if (term == null) {
            rtnValue = TERM_PATTERN;
        } else {
            DecimalFormat decimalFormat = new DecimalFormat(TERM_PATTERN);
            rtnValue = decimalFormat.format(Integer.parseInt(term));
        }
        return rtnValue;
    }

    /**
     * 将序号(SEQNO)转成固定宽度的String
     * 
     * @param seqno
     * @return
     */
    public static String intToSeqno(int seqno) {
        String rtnValue;
        // Zero returns the pattern text, which matches what formatting 0 would give; 5 gives
        // "005".
        if (seqno == 0) {
            rtnValue = SEQNO_PATTERN;
        } else {
            DecimalFormat decimalFormat = new DecimalFormat(SEQNO_PATTERN);
            rtnValue = decimalFormat.format(seqno);
        }
        return rtnValue;
    }

    /**
     * 传过来的金额单位是分转换成字符串类型 并右对齐
     * 
     * @param money
     *            金额(单位:分)
     * @return String 长度为20,(格式采用CURRENCY_PATTERN)
     */
    public static String doubleToCurrencyRA(double money) {
        DecimalFormat decimalFormat = new DecimalFormat(CURRENCY_PATTERN);
        // For 123456789 fen the division gives 1234567.89, formatted as "1,234,567.89" (12
        // characters), so 8 characters of ' ' padding bring it to 20.
        String rtnValue = decimalFormat.format(money / 100);
        return StringUtil.initString(' ', 20 - rtnValue.length()) + rtnValue;
    }

    /**
     * 传过来的金额单位是元转换成字符串类型 如果小数位全为零的话就保留两位 并右对齐
     * 
     * @param money
     *            金额(单位:元)
     * @return String 长度为20,(格式采用CURRENCY_PATTERN)
     */
    public static String doubleToCurrencyRANoDiv100(double money) {
        DecimalFormat decimalFormat = new DecimalFormat(CURRENCY_PATTERN);
        // No division here: 1234.5 yuan formats as "1,234.50" before padding to 20.
        String rtnValue = decimalFormat.format(money);
        return StringUtil.initString(' ', 20 - rtnValue.length()) + rtnValue;
    }

    /**
     * 传过来的金额单位是分转换成字符串类型 并左对齐
     * 
     * @param money
     *            金额(单位:分)
     */
    public static String doubleToCurrencyLA(double money) {
        DecimalFormat decimalFormat = new DecimalFormat(CURRENCY_PATTERN);
        return decimalFormat.format(money / 100);
    }

    /**
     * 传过来的金额单位是元转换成字符串类型 如果小数位全为零的话就保留两位 并左对齐
     * 
     * @param money
     *            金额(单位:元)
     */
    public static String doubleToCurrencyLANoDiv100(double money) {
        DecimalFormat decimalFormat = new DecimalFormat(CURRENCY_PATTERN);
        return decimalFormat.format(money);
    }

    /**
     * 传过来的金额单位是分转换成字符串类型 并右对齐
     * 
     * @param money
     *            金额(单位:分)
     * @return String 长度为16,(格式采用MONEY_PATTERN)
     */
    public static String doubleToMoneyRA(double money) {
        DecimalFormat decimalFormat = new DecimalFormat(MONEY_PATTERN);
        // MONEY_PATTERN has no grouping commas: 123456 fen gives "1234.56", padded with 9
        // characters to 16.
        String rtnValue = decimalFormat.format(money / 100);
        return StringUtil.initString(' ', 16 - rtnValue.length()) + rtnValue;
    }

    /**
     * 传过来的金额单位是元转换成字符串类型 如果小数位全为零的话就保留两位 并右对齐
     * 
     * @param money
     *            金额(单位:元)
     * @return String 长度为16,(格式采用MONEY_PATTERN)
     */
    public static String doubleToMoneyRANoDiv100(double money) {
        DecimalFormat decimalFormat = new DecimalFormat(MONEY_PATTERN);
        String rtnValue = decimalFormat.format(money);
        return StringUtil.initString(' ', 16 - rtnValue.length()) + rtnValue;
    }

    /**
     * 传过来的金额单位是分转换成字符串类型 并左对齐
     * 
     * @param money
     *            金额(单位:分)
     */
    public static String doubleToMoneyLA(double money) {
        DecimalFormat decimalFormat = new DecimalFormat(MONEY_PATTERN);
        return decimalFormat.format(money / 100);
    }

    /**
     * 传过来的金额单位是元转换成字符串类型 如果小数位全为零的话就保留两位 并左对齐
     * 
     * @param money
     *            金额(单位:元)
     */
    public static String doubleToMoneyLANoDiv100(double money) {
        DecimalFormat decimalFormat = new DecimalFormat(MONEY_PATTERN);
        return decimalFormat.format(money);
    }

    /**
     * 将字符串格式表示的金额(元)转化为double型数据(分)
     * 
     * @param money
     *            元
     * @return double，单位:分
     */
    public static double moneyToDouble(String money) {
        double rtnValue = 0.0;
        if (money == null || money.trim().length() == 0) {
            return rtnValue;
        } else {
            // The product is not rounded to a whole fen, and text with grouping commas throws
            // NumberFormatException, unlike currencyToDouble.
            rtnValue = Double.parseDouble(money) * 100;
            return rtnValue;
        }
    }

    /**
     * 将字符串格式表示的金额转化为double型数据，不乘100
     * @param money
     * @return
     */
    public static double moneyToDoubleNoMul100(String money) {
        double rtnValue = 0.0;
        if (money == null || money.trim().length() == 0)
            return rtnValue;
        else {
                rtnValue = Double.parseDouble(money);
        }
        return rtnValue;
    }

    /**
     * 将字符串格式表示的金额(元)转化为double型数据(分)
     * 
     * @param money
     *            元
     * @return double，单位:分
     */
    public static double currencyToDouble(String money) {
        double rtnValue = 0.0;
        if (money == null || money.trim().length() == 0) {
            return rtnValue;
        } else {
        	// Grouping commas are removed first, so "1,234.56" parses as 1234.56 and returns about
        	// 123456 fen.
        	String tmp = money.replaceAll(",", "");
            rtnValue = Double.parseDouble(tmp) * 100;
        }
        return rtnValue;

    }
    
    /**
     * 将字符串格式表示的金额(元)转化为double型数据(元)
     * 
     * @param money
     *            元
     * @return double，单位:元
     */
    public static double currencyToDoubleNoMul100(String money) {
        double rtnValue = 0.0;
        if (money == null || money.trim().length() == 0) {
            return rtnValue;
        } else {
            rtnValue = Double.parseDouble(money.replaceAll(",", ""));
        }
        return rtnValue;

    }
    
    
    /**
     * Formats yuan with grouping and two decimals and no division, the same output as
     * doubleToCurrencyLANoDiv100.
     */
    public static String doubleToCurrencyLA4FiveGradeRpt(double money) {
        DecimalFormat decimalFormat = new DecimalFormat(CURRENCY_PATTERN);
        return decimalFormat.format(money);
    }
    
    public static String doubleToCurrency(double money){
    	
    	// Zero, including negative zero, shows as an empty string; any other value is taken as
    	// fen.
    	if(money==0d){
    		return "";
    	}else {
    		return doubleToCurrencyLA(money);
    	}
    }
    
    public static String doubleToCurrency4FiveGradeRpt(double money){
    	// Zero shows as empty; other values are taken as yuan.
    	if(money==0d){
    		return "";
    	}else {
    		return doubleToCurrencyLA4FiveGradeRpt(money);
    	}
    }
    
 
    /**
     * The amount is in yuan with no division and is padded to the caller's width.
     */
    public static String moneyStringToRight(double amount, int length) {
        DecimalFormat decimalFormat = new DecimalFormat(MONEY_PATTERN);
        String rtnValue = decimalFormat.format(amount);
        return StringUtil.initString(' ', length - rtnValue.length()) + rtnValue;
    }
    
    
    /**
     * 金额(单位:分)转换成中文大写，超出范围或小于0则返回null
     * @param money
     * @return 返回中文大写
     */
    public static String currencyToChineseCurrency(double money) {
		String returnMoney = "";
		// Zero returns "零圆" at once; amounts above 9999999999999.99 fen or below zero return null,
		// and only the remaining amounts go through digit conversion.
		if(money == 0.0) {
			returnMoney = "零圆";
			return returnMoney ;
		}else if(money > 9999999999999.99){
			return null;
		}else if(money < 0.0) {
			return null;
		}else{
		System.out.println(money);//输入的金额
		String number[] = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};		
		// Units are read right-aligned: the last digit of the fen string maps to index 14 (分), the
		// one before to 13 (角), then 圆 at 12, with 万 at 8 and 亿 at 4 marking section boundaries.
		String monetary_unit[] = {"万","仟", "佰", "拾", "亿", "仟", "佰", "拾", "万","仟", "佰", "拾", "圆", "角", "分"};
		int flag = 1;
		Double dblMoney=new Double(money);
		// Double.toString switches to E notation at 1.0E7 and above, so strMoney1 serves only
		// smaller amounts and the E branch rebuilds the digit string by hand.
		String strMoney = new Double(dblMoney.doubleValue()).toString();
		String strMoney1 = new Integer((int) Math.round(dblMoney.doubleValue())).toString();
		
		String p = strMoney;
		int length = p.length();
		if (p.indexOf('E') != -1) {// this is E Eexponent
			// Mantissa digits are joined and the exponent decides their alignment: 1.0E8 has one
			// fraction digit, so seven zeros are appended, giving "100000000".
			int postfix = p.substring(2, p.indexOf('E')).length();
			String sdecimal = p.substring(0, p.indexOf('E'));
			String pre = sdecimal.substring(0, 1);
			String post = sdecimal.substring(2, postfix + 2);
			int last = Integer.parseInt(p.substring(p.indexOf('E') + 1, length));
			p = pre.concat(post); 
			if (last > postfix) { 
				for (int i = 0; i < last - postfix; i++) // 末增"0"
					p = p.concat("0");
			}
			// Extra fraction digits are cut and rounded half up: 12345678.9 prints as
			// "1.23456789E7", the dropped digit is 9, so "12345678" becomes "12345679"; an
			// all-nine prefix such as "99999999" carries into "100000000".
			if (last < postfix) {// 截去小数部分并四舍五入
				int endPoint = new Integer(post.substring(last, last + 1));
				p = p.substring(0, last + 1);
				if (endPoint >= 5) {
					char[] c = p.toCharArray();
					int j;
					int all9Flag = 1;
					for (j = 0; j < c.length; j++)
						if (c[j] != '9') {
							all9Flag = 0;
							break;
						}
					if (all9Flag == 1) {
						String rounded = "1";
						for (j = p.length(); j > 0; j--) {
							rounded = rounded + "0";
						}
						p = rounded;
					} else {

						String rounded = "";
						int addFlag = 1;
						// Digits are walked from the right, turning 9s into 0s while the carry
						// lasts and adding one to the first digit that is not 9.
						for (j = p.length(); j > 0; j--) {
							if (addFlag == 1) {
								if (new Integer(p.substring(j - 1, j)).intValue() == 9) {
									rounded = "0" + rounded;
									addFlag = 1;
								} else {
									rounded = (new Integer(p.substring(j - 1, j))
											.intValue() + 1)
											+ rounded;
									addFlag = 0;
								}
							} else {
								rounded = p.substring(j - 1, j) + rounded;
							}
						}
						p = rounded;

					}
				}// if=5||>5

			}
			System.out.println(p);
			length = p.length();
			// The "/" sentinel lets the loop look one character past the last digit without
			// running off the string.
			p = p.concat("/");
		} else {
			// Below 1.0E7 the fen value is rounded to an int, so 123.7 becomes "124" and
			// 28.999999999999996 (0.29 yuan times 100) becomes "29".
			p = strMoney1;
			length = p.length();
			p = p.concat("/");
		}
		
		// 数字之间加0
		for (int i = 15 - length; i < 15; i++) {
			// A nonzero digit is written with its unit. A zero digit adds "零" only when the next
			// character is a nonzero digit, so a run of zeros yields one 零, and never at the
			// section places 4, 8 and 12, whose units 亿, 万 and 圆 are still written. Example: 10005
			// fen gives "壹佰圆零伍分".
			if (p.charAt(i - 15 + length) != '0'){
				{
					returnMoney = returnMoney.concat(number[Integer.parseInt(p
							.substring(i - 15 + length, i - 15 + length + 1))]);
					returnMoney = returnMoney
					.concat(monetary_unit[i]);
				}
			
			}
			else {
				// 中间数字为0，不加0；末尾为0，不加0
				if (i == 4 || i == 8 || i == 12) {

				} else {
					// 	              非末尾为0或非末尾是/
					if (p.charAt(i - 15 + length + 1) != '0'
							&& p.charAt(i - 15 + length + 1) != '/')
						// 只加一个0
						returnMoney = returnMoney.concat(number[0]);
				}
				// 角分后无数字，不加零
				if (i == 5) {
					// When the digits at indices 5 to 8 are all zero, flag suppresses the 万 at
					// index 8, so 1.0E10 fen gives "壹亿圆整" rather than "壹亿万圆整".
					if (p.charAt(i - 15 + length + 1) == '0'
							&& p.charAt(i - 15 + length + 2) == '0'
							&& p.charAt(i - 15 + length + 3) == '0')
						flag = 0;
					// 零后无数字，不加单位

				}

				else

				if ((i == 12 || (i == 8) && flag == 1 || (i == 4))) {

					// 零下一个非零数字，可加单位

					returnMoney = returnMoney
							.concat(monetary_unit[i]);
				}
				// 不以零结尾的数字无零可加
				if (!(p.charAt(i - 15 + length) == '0' || p.charAt(i - 15
						+ length + 1) == '0'))
					returnMoney = returnMoney
							.concat(number[Integer.parseInt(p.substring(i - 15
									+ length, i - 15 + length + 1))]);

			}
		}
		// 金额为整数
		if (length >= 2 && p.charAt(length - 1) == '0' && p.charAt(length - 2) == '0')
			returnMoney = returnMoney.concat("整");
		}
		// "整" has been appended when the last two fen digits were zero, as in 12300 fen giving
		// "壹佰贰拾叁圆整".
		return returnMoney;
	}
    
    public static String currencyToChineseCurrency(String money){
    	String s = money.replaceAll(",","");
    	if(s.equals("0")){
    		s = "0.0";
    	}
    	// The text must carry exactly two decimals, as CURRENCY_PATTERN output does: "1,234.56"
    	// loses its commas and the character third from the end, and 123456 fen is converted. "0"
    	// is first widened to "0.0", so the cut yields ".0", which parses as zero.
    	return currencyToChineseCurrency(Double.parseDouble(s.substring(0, s.length()-3).concat(s.substring(s.length()-2))));
    }

    /**
     * 将double型的数字格式化成右对齐固定长度和小数部分定长的字串
     * @param dbl
     * @param length
     * @param precision
     * @return
     * @throws FrameException
     */
    public static String dblRightAlign(double dbl,int length, int precision) throws FrameException{
        String format = "";
        // length is the minimum number of integer digits, padded with zeros rather than spaces,
        // and precision is the exact number of fraction digits: (3.14159, 5, 2) uses "00000.00"
        // and gives "00003.14"; longer integer parts are kept whole.
        if(length<=0 || precision<0){
            throw new FrameException(FrameErrorCode.ERROR_CODE_DATA_FORMAT_ERR);
        }
        else{
            format = StringUtil.initString('0',length);
            if(precision>0){
                format = format + "." + StringUtil.initString('0',precision);
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(dbl);        
    }
    
    /**
     * 将double型的数字格式化成右对齐固定长度字串
     * @param dbl
     * @param length
     * @return
     * @throws FrameException
     */
    public static String dblRightAlign(double dbl,int length) throws FrameException{
        String format = "";
        // A pattern of only zeros rounds half-even to an integer, so 3.6 with length 4 gives
        // "0004".
        if(length<=0){
            throw new FrameException(FrameErrorCode.ERROR_CODE_DATA_FORMAT_ERR);
        }
        else{
            format = StringUtil.initString('0',length);
        }
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(dbl);        
    }
    
    /**
     * 将字符串格式化成左对齐定长字串
     * @param str
     * @param length
     * @return String 
     */
    public static String strLeftAlign(String str,int length){
        if(str == null){
            str = StringUtil.initString(' ',length);
        }
        else{
            int len = str.length();
            // Length is counted in characters, not bytes; longer text is cut from the end and
            // shorter text gets trailing padding.
            if(length<len){
                str = str.substring(0,length);
            }
            else if(length==len){
                ;
            }
            else{
                str = str + StringUtil.initString(' ',length-len);
            }
        }
        return str;
    }
    
    /**
     * 将字符串格式化成右对齐定长字串
     * @param str
     * @param length
     * @return String 
     */    
    public static String strRightAlign(String str,int length){
        if(str == null){
            str = StringUtil.initString(' ',length);
        }
        else{
            int len = str.length();
            if(length<len){
                // Truncation keeps the leftmost characters even here, so ("abcdef", 3) gives
                // "abc", while ("ab", 4) gives "  ab".
                str = str.substring(0,length);
            }
            else if(length==len){
                ;
            }
            else{
                str = StringUtil.initString(' ',length-len) + str;
            }
        }
        return str;
    }
    
    /**
     * 从15位或18位证件号中取出生日期(yyyy-MM-dd)，其他长度返回空串
     */
    public static String getBirthdayFromIdno(String idno){
        String s = StringUtil.trim(idno);
        String returnValue ="";
    	// Only character positions are used, with no digit check: a 15-character number gives "19"
    	// plus the two-digit year at 6 to 8, an 18-character one the four-digit year at 6 to 10,
    	// and other lengths an empty string.
    	if(s.length()==15){
            returnValue = "19" + s.substring(6,8) + "-" + s.substring(8,10) + "-" + s.substring(10,12);
        }
        if(s.length()==18){
            returnValue = s.substring(6,10) + "-" + s.substring(10,12) + "-" + s.substring(12,14);
        }
        return returnValue;
    }
    
    /**
     * 将中文按照长度进行截取
     * @param word
     * @param holdByteLenth 保留长度
     * @return
     */
    public static String cutWord(String word,int holdByteLenth){
    	String word1 = StringUtil.trim(word);
    	// Byte lengths use getBytes() in the platform default charset. Characters are added one at
    	// a time, and the first one that would pass holdByteLenth ends the loop, so a multi-byte
    	// character is never split; with UTF-8, "中文ab" cut to 5 bytes gives "中".
    	int wordByteLenth = word1.getBytes().length;
    	
    	
    	if(wordByteLenth>holdByteLenth)
    	{
    		String returnWord ="";
    		int i=0;
    		String temp=word1.substring(i,i+1);
    		while(returnWord.getBytes().length+temp.getBytes().length<=holdByteLenth){
    			returnWord = returnWord.concat(temp);
    			i = i+1;
    			if(i+1>word1.length()){
    				break;
    			}
    			temp=word1.substring(i,i+1);
    		}
    		
    		return returnWord;
    	}
    	return word1;
    }
    
    public static String StringToRight(String amount, int length) {
        String rtnValue ;
        if(amount ==null)
            rtnValue="";
        else
            rtnValue=amount;

        // Null becomes empty text, and longer text is returned whole with no truncation.
        return StringUtil.initString(' ', length - rtnValue.length()) + rtnValue;
    }
    
    public static String StringToLeft(String amount, int length) { 
        String rtnValue ;
        if(amount ==null)
            rtnValue="";
        else
            rtnValue=amount;

        rtnValue = rtnValue.replace('|',' ');
        // '|' characters become spaces, and padding counts default-charset bytes, so with UTF-8
        // "中" padded to 5 gets two spaces.
        return rtnValue + StringUtil.initString(' ', length - rtnValue.getBytes().length);
    }
    public static String StringToRight(double amount, int length) {
        // The pattern has no fraction digits, so the amount is rounded half-even to an integer:
        // 12.5 gives "12" and 13.5 gives "14".
        DecimalFormat decimalFormat = new DecimalFormat("##########");
        String rtnValue = decimalFormat.format(amount);
        return StringUtil.initString(' ', length - rtnValue.length()) + rtnValue;
    }
    
    public static String BytesLeftAlign(String str,int length){
        if(str == null){
            str = StringUtil.initString(' ',length);
        }
        else{
            // Width is measured in default-charset bytes; with UTF-8, "中文" at length 4 loses "文"
            // and becomes "中" plus one space.
            int len = str.getBytes().length;
            if(length<len){
                // Whole characters are cut from the end until the bytes fit, then padded.
                while(str.getBytes().length>length){
                    str = str.substring(0,str.length()-1);
                }
                str = str + StringUtil.initString(' ',length-str.getBytes().length);
            }
            else if(length==len){
                ;
            }
            else{
                str = str + StringUtil.initString(' ',length-len);
            }
        }
        return str;
    }

}
