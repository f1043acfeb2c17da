/*
 * Holds one control's head validator, which carries that control's chain, and the last result
 * reported for the control. The result starts false until the observer records a success.
 */
package com.syrolor.ui.validator;

/**
 * 验证入口
 */
final class ValidatorEntry {

	private boolean success;

	private Validator validator;

	/**
	 * @param validators
	 *            初始添加的验证
	 */
	public ValidatorEntry(Validator... validators) {
		// The first validator becomes the head, so at least one is required. Re-adding it below is
		// skipped because its list already contains itself.
		this.validator = validators[0];
		addValidator(validators);
	}

	/**
	 * 添加验证
	 * 
	 * @param validators
	 */
	public void addValidator(Validator... validators) {
		for (Validator validator : validators) {
			this.validator.addValidator(validator);
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Validator getValidator() {
		return validator;
	}

	public void setValidator(Validator validator) {
		this.validator = validator;
	}

}
