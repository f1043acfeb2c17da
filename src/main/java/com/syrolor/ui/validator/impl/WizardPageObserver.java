/*
 * Ties the overall validation result to a wizard page. The page is complete, letting the wizard
 * advance, only while every registered control last passed.
 */
package com.syrolor.ui.validator.impl;

import com.syrolor.ui.validator.ValidatorObserver;

import org.eclipse.jface.wizard.WizardPage;

/**
 * 验证观察者,当验证通过,则设置向导选项下一步可用,失败不可用
 */
public class WizardPageObserver extends ValidatorObserver {

	private WizardPage page;

	public WizardPageObserver(WizardPage page) {
		this.page = page;
	}

	@Override
	public void onFailure() {
		page.setPageComplete(false);
	}

	@Override
	public void onSuccess() {
		page.setPageComplete(true);
	}

}
