/*
 * Regex check that searches anywhere in the string instead of matching it whole; allowFind decides
 * whether a hit is required or forbidden.
 */
package com.syrolor.ui.validator.impl;

import com.syrolor.ui.validator.Validator;
import com.syrolor.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式验证实现
 */
public class RegExFindValidator extends Validator {

	private Pattern pattern;

	private boolean allowFind = true;

	/**
	 * @param message
	 *            显示出错的提示文本
	 * @param regEx
	 *            正则表达式
	 * 
	 */
	public RegExFindValidator(String message, String regEx) {
		super(message);
		pattern = Pattern.compile(regEx);
	}

	/**
	 * @param message
	 *            显示出错的提示文本
	 * @param regEx
	 *            正则表达式
	 * @param allowFind
	 *            true,是否允许找到相匹配的
	 */
	public RegExFindValidator(String message, String regEx, boolean allowFind) {
		super(message);
		pattern = Pattern.compile(regEx);
		this.allowFind = allowFind;
	}

	@Override
	public boolean check(Object obj) {
		if (obj == null || !(obj instanceof String)) {
			return false;
		}
		String str = (String) obj;
		// Empty strings always pass here, so a required value needs EmptyValidator in the chain as
		// well.
		if (StringUtils.isEmpty(str)) {
			return true;
		}
		Matcher m = pattern.matcher(str);
		// With the expression \s and allowFind false, "a b" fails because a space is found, while
		// "ab" passes.
		return allowFind ? m.find() : !m.find();
	}

}
