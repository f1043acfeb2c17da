/*
 * Observer whose overall success and failure hooks do nothing, for validators that only need their
 * decoration.
 */
package com.syrolor.ui.validator.impl;

import com.syrolor.ui.validator.ValidatorObserver;

/**
 * 验证空实现
 */
public class EmptyObserver extends ValidatorObserver {

	@Override
	public void onFailure() {
	}

	@Override
	public void onSuccess() {
	}

}
