/*
 * Contribution-manager overrides that report every item as enabled and take accelerator text,
 * label text and visibility from the overrides the given MenuManager had when this object was
 * built.
 */
package com.syrolor.ui.action;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManagerOverrides;
import org.eclipse.jface.action.MenuManager;

public class MenuOverrides implements IContributionManagerOverrides {

	private IContributionManagerOverrides parent;
	
	public MenuOverrides(MenuManager menu) {
		// Read once here, so installing this object on the same menu afterwards does not make it
		// delegate to itself.
		parent = menu.getOverrides();
	}
	
	@Override
	public Integer getAccelerator(IContributionItem item) {
		return null;
	}

	@Override
	public String getAcceleratorText(IContributionItem item) {
		return parent.getAcceleratorText(item);
	}

	@Override
	public Boolean getEnabled(IContributionItem item) {
		return true;
	}

	@Override
	public String getText(IContributionItem item) {
		return parent.getText(item);
	}

	@Override
	public Boolean getVisible(IContributionItem item) {
		return parent.getVisible(item);
	}

}
