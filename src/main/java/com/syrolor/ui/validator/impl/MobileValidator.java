/*
 * Mobile-number check: a 1, then a digit from 3 to 8, then nine more digits, eleven in all. Empty
 * input passes through RegExValidator's allowEmpty default.
 */
package com.syrolor.ui.validator.impl;

/**
 * 手机号码验证
 */
public class MobileValidator extends RegExValidator {

	private static final String MESSAGE = "手机号码不合法";

	private static final String REG_EX = "^(1[3-8])\\d{9}$";

	public MobileValidator() {
		super(MESSAGE, REG_EX);
	}

	/**
	 * @param message
	 *            提示的文本
	 */
	public MobileValidator(String message) {
		super(message, REG_EX);
	}

	/**
	 * Prints true, true, false, false, false. The third has 2 in second place, and the last starts
	 * with 5.
	 */
	public static void main(String[] args) {
		MobileValidator v = new MobileValidator();
		System.out.println(v.check("15800000001"));
		System.out.println(v.check("14700000002"));
		System.out.println(v.check("12100000003"));
		System.out.println(v.check("someone@example"));
		System.out.println(v.check("58800000004"));
	}

}
