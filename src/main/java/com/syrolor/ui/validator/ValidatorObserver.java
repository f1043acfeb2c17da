/*
 * Tracks validation results per control and turns them into one overall signal for subclasses.
 * addControl registers or extends a control's chain, and getValidator hands out the chain head for
 * binding. The Validator then calls onSuccess or onFailure with its control, which updates that
 * control's entry before the abstract no-argument hook runs.
 */
package com.syrolor.ui.validator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Control;

/**
 * 验证观察者
 */
public abstract class ValidatorObserver implements IValidatorObserver {

	// 验证控件列表
	private Map<Control, ValidatorEntry> controlMap;

	public ValidatorObserver() {
		controlMap = new HashMap<Control, ValidatorEntry>();
	}

	/**
	 * 添加观察控件
	 * 
	 * @param control
	 * @param validators
	 */
	public void addControl(Control control, Validator... validators) {
		// A second call for the same control appends its validators to the existing chain instead
		// of replacing it.
		ValidatorEntry entry = controlMap.get(control);
		if (entry == null) {
			controlMap.put(control, new ValidatorEntry(validators));
		} else {
			entry.addValidator(validators);
		}
	}

	@Override
	public void onFailure(Control control) {
		ValidatorEntry entry = controlMap.get(control);
		if (entry != null) {
			entry.setSuccess(false);
		}
		// A single failure makes the whole form fail, so the other entries need not be checked.
		onFailure();
	}

	@Override
	public void onSuccess(Control control) {
		ValidatorEntry entry = controlMap.get(control);
		if (entry != null) {
			entry.setSuccess(true);
		}
		// 是否所有的验证成功,若验证不成功,则为false
		boolean success = true;
		for (ValidatorEntry value : controlMap.values()) {
			success &= value.isSuccess();
		}
		if (success) {
			onSuccess();
		} else {
			onFailure();
		}
	}

	/**
	 * 验证失败
	 */
	public abstract void onFailure();

	/**
	 * 验证成功
	 */
	public abstract void onSuccess();

	@Override
	public Validator getValidator(Control control) {
		ValidatorEntry entry = controlMap.get(control);
		return entry == null ? null : entry.getValidator();
	}

}
