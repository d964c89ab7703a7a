/*
 * Shared framework constants: a zero, a default password value and key, "1" and "0" flag strings,
 * and two counts, 3 and 6, named for password errors.
 */
package com.zenroro.lib.framework.common;

public class FrameConstant {

    public static final int ZERO = 0;
	
	public final static String DEFAULT_PASSWORD = "123456";
	public final static String DEFAULT_PASSWORD_KEY = "PASSWORD_KEY_PLACEHOLDER";
	public final static String FLAG_ON = "1";
	public final static String FLAG_OFF = "0";
	public final static int ERR_PWD_TIMES_CONTINUE = 3;
	public final static int ERR_PWD_TIMES_SUM = 6;
	
}
