/*
 * Base for value checks that act as data-binding validators. Each instance keeps a list that
 * starts with itself and can gain chained validators. validate runs them in insertion order and
 * stops at the first failing check, showing that validator's message on the decoration; if none
 * fails, it hides the decoration. Each result is also reported to the observer together with the
 * decorated control. Observer and decoration must both be set, as ESRUILib.observeStrategy does,
 * before binding calls validate.
 */
package com.syrolor.ui.validator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.fieldassist.ControlDecoration;

/**
 * 验证
 */
public abstract class Validator implements IValidator {

	private String message;

	private IValidatorObserver observer;

	private ControlDecoration decoration;

	private List<Validator> validatorList;

	/**
	 * @param message
	 *            验证失败显示的信息
	 */
	public Validator(String message) {
		this.message = message;
		validatorList = new ArrayList<>();
		// Adding itself first means its own check runs before any chained one, and addValidator
		// cannot add it a second time.
		validatorList.add(this);
	}

	/**
	 * 设置观察者
	 * 
	 * @param provider
	 */
	public void setObserver(IValidatorObserver provider) {
		this.observer = provider;
	}

	/**
	 * 设置装饰
	 * 
	 * @param decoration
	 */
	public void setDecoration(ControlDecoration decoration) {
		this.decoration = decoration;
	}

	/**
	 * 添加验证
	 * 
	 * @param validator
	 */
	public void addValidator(Validator validator) {
		// Duplicates are skipped by equals, so registering the same validator again does not make
		// it run twice.
		if (!validatorList.contains(validator)) {
			validatorList.add(validator);
		}
	}

	/**
	 * 验证
	 * 
	 * @param obj
	 *            传入的值
	 * @return true 验证通过 false 验证失败
	 */
	public abstract boolean check(Object obj);

	@Override
	public IStatus validate(Object value) {
		// This local message is the failing validator's text, which may come from a chained
		// validator rather than this one.
		String message = checkList(value);
		if (message == null) {
			// 验证成功
			observer.onSuccess(decoration.getControl());
			decoration.hide();
			return Status.OK_STATUS;
		}
		// 验证失败
		observer.onFailure(decoration.getControl());
		decoration.setDescriptionText(message);
		decoration.show();
		decoration.showHoverText(message);
		return ValidationStatus.error(message);
	}

	/**
	 * 遍历验证
	 * 
	 * @param value
	 *            传入的值
	 * @return 第一个未通过的验证的信息,全部通过则为null
	 */
	private String checkList(Object value) {
		for (Validator validator : validatorList) {
			if (!validator.check(value)) {
				return validator.message;
			}
		}
		return null;
	}

}
