/*
 * Holds the app's custom permission names as string constants in the nested permission class, with
 * no state or behavior beyond these compile-time values.
 */
package com.zenroro.abc01;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * 用于推送的所有权限
         */
        public static final String C2D_MESSAGE="com.zenroro.abc01.permission.C2D_MESSAGE";
        /**
         * 用于推送的所有权限
         */
        public static final String JPUSH_MESSAGE="com.zenroro.abc01.permission.JPUSH_MESSAGE";
        /**
         * 用于推送的所有权限
         */
        public static final String MIPUSH_RECEIVE="com.zenroro.abc01.permission.MIPUSH_RECEIVE";
        /**
         * Unlike the other three names, this one puts the package name at the end instead of at
         * the start.
         */
        public static final String abc01="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.zenroro.abc01";
    }
}
