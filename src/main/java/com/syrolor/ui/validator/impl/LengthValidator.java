/*
 * Length-range check on String values using StringUtils.getLength, with both bounds inclusive.
 */
package com.syrolor.ui.validator.impl;

import com.syrolor.ui.validator.Validator;
import com.syrolor.util.StringUtils;

/**
 * 字符串长度验证
 */
public class LengthValidator extends Validator {

	private int minLength;

	private int maxLength;

	/**
	 * @param message
	 *            提示的文本
	 * @param minLength
	 *            最小长度
	 * @param maxLength
	 *            最大长度
	 */
	public LengthValidator(String message, int minLength, int maxLength) {
		super(message);
		this.minLength = minLength;
		this.maxLength = maxLength;
	}

	@Override
	public boolean check(Object obj) {
		if (obj == null || !(obj instanceof String)) {
			return false;
		}
		int length = StringUtils.getLength((String) obj);
		// With min 2 and max 5, a length of 5 passes and 6 fails. Null and non-String values
		// always fail.
		if (length < minLength || length > maxLength) {
			return false;
		}
		return true;
	}

}
