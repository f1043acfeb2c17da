/*
 * Positive-number check: it passes only for Double, Integer or Float values above zero. Zero,
 * negatives, null and other types such as Long fail.
 */
package com.syrolor.ui.validator.impl;

import com.syrolor.ui.validator.Validator;

/**
 * 是否小于零的验证
 */
public class ZeroValidator extends Validator {

	/**
	 * @param message
	 */
	public ZeroValidator(String message) {
		super(message);
	}

	@Override
	public boolean check(Object obj) {
		if (obj == null
				|| !(obj instanceof Double || obj instanceof Integer || obj instanceof Float)) {
			return false;
		} else {
			return !(((Number) obj).doubleValue() <= 0);
		}
	}

}
