/*
 * Required-value check: it passes only for a String that StringUtils.isEmpty does not report as
 * empty. Null and non-String values fail.
 */
package com.syrolor.ui.validator.impl;

import com.syrolor.ui.validator.Validator;
import com.syrolor.util.StringUtils;

/**
 * 空验证
 */
public class EmptyValidator extends Validator {

	/**
	 * @param message
	 */
	public EmptyValidator(String message) {
		super(message);
	}

	@Override
	public boolean check(Object obj) {
		if (obj == null || !(obj instanceof String)) {
			return false;
		}
		return !StringUtils.isEmpty((String) obj);
	}

}
