/*
 * Null-tolerant string checks that treat null as an empty string of length zero.
 */
package com.syrolor.util;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null或长度为0的字符串为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 字符串长度，null为0
	 */
	public static int getLength(String str) {
		return str == null ? 0 : str.length();
	}
}
