/*
 * Regex check that requires the whole string to match. With OR, the default, any one pattern is
 * enough; with AND, every pattern must match. Empty strings pass or fail by allowEmpty, which
 * defaults to true. Null and non-String values always fail.
 */
package com.syrolor.ui.validator.impl;

import com.syrolor.ui.validator.Validator;
import com.syrolor.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式验证实现
 */
public class RegExValidator extends Validator {

	private Pattern[] patterns;

	private int relation = RELATON_OR;

	private boolean allowEmpty = true;

	public static final int RELATON_OR = 0;

	public static final int RELATON_AND = 1;

	/**
	 * @param message
	 *            显示出错的提示文本
	 * @param regExs
	 *            正则表达式
	 * 
	 */
	public RegExValidator(String message, String... regExs) {
		super(message);
		// Each expression is compiled once here, so an invalid one throws PatternSyntaxException
		// from the constructor.
		patterns = new Pattern[regExs.length];
		for (int i = 0; i < regExs.length; i++) {
			patterns[i] = Pattern.compile(regExs[i]);
		}
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setAllowEmpty(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}

	@Override
	public boolean check(Object obj) {
		if (obj == null || !(obj instanceof String)) {
			return false;
		}
		String str = (String) obj;
		if (StringUtils.isEmpty(str)) {
			return allowEmpty;
		}
		// A relation other than the two constants makes every non-empty value fail.
		switch (relation) {
			case RELATON_OR: {
				return or(str);
			}
			case RELATON_AND: {
				return and(str);
			}
		}
		return false;
	}

	private boolean or(String value) {
		for (Pattern pattern : patterns) {
			Matcher m = pattern.matcher(value);
			// matches() needs the whole value, so \d{3} rejects "1234". With no patterns, OR fails
			// every non-empty value while AND passes it.
			if (m.matches()) {
				return true;
			}
		}
		return false;
	}

	private boolean and(String value) {
		for (Pattern pattern : patterns) {
			Matcher m = pattern.matcher(value);
			if (!m.matches()) {
				return false;
			}
		}
		return true;
	}

}
