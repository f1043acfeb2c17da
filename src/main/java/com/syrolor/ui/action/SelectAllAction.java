/*
 * Toggle action that checks every row of the attached RichTable on one run and unchecks them on
 * the next, showing the check icon while rows are checked.
 */
package com.syrolor.ui.action;

import com.syrolor.ui.Activator;
import com.syrolor.ui.table.RichTable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class SelectAllAction extends Action {
	private RichTable table;
	private boolean isSelected;
	private ImageDescriptor checkedImg;

	public SelectAllAction() {
		this.setId("multiSelect"); //$NON-NLS-1
		this.setText("全部选择(&A)"); //$NON-NLS-1
		checkedImg = Activator.getImageDescriptor(Activator.IMAGE_CHECKED);
	}

	public void setTable(RichTable table) {
		this.table = table;
	}

	@Override
	public void run() {
		// With no table attached the run does nothing and the toggle flag does not flip.
		if (table == null) {
			return;
		}

		isSelected = !isSelected;

		// set action status
		table.setAllChecked(isSelected);
		setImageDescriptor(isSelected ? checkedImg : null);
	}
}
