package com.syrolor.ui.validator;

import org.eclipse.swt.widgets.Control;

/**
 * 验证观察者接口
 */
public interface IValidatorObserver {

	/**
	 * 验证成功
	 * 
	 * @param control
	 *            验证的控件
	 */
	public void onSuccess(Control control);

	/**
	 * 验证失败
	 * 
	 * @param control
	 *            验证的控件
	 */
	public void onFailure(Control control);

	/**
	 * 根据Control获得Validator
	 * 
	 * @param control
	 * @return
	 */
	public Validator getValidator(Control control);
}
