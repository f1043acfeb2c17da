/*
 * Sets a select-all check button from how many table rows are selected. None clears it, all marks
 * it, and some mark it grayed as a partial state.
 */
package com.syrolor.ui.listener;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;

/**
 * 表格选择监听器，带FULL_SELECTION样式的checkbox表格 使列表不勾选的时候行被选后全选勾选框为未选中状态（未选择状态）
 * 
 * <b>注：checkbox的样式必须包含SWT.CHECK样式，否则无效</b>
 */
public class TableSelectionListener extends SelectionAdapter {
	private Table table;
	private Button checkButton;

	public TableSelectionListener(Table table, Button checkAllButton) {
		this.table = table;
		this.checkButton = checkAllButton;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		int selectNum = 0;
		int count = table.getItemCount();
		// Counts through isSelected, so for 2 selected rows of 5 the last branch shows a grayed
		// mark.
		for (int i = 0; i < count; i++) {
			if (table.isSelected(i)) {
				selectNum++;
			}
		}
		// An empty table gives count and selectNum both 0, so this branch clears the button.
		if (selectNum == 0) {
			checkButton.setGrayed(false);
			checkButton.setSelection(false);
		} else if (selectNum == count) {
			checkButton.setGrayed(false);
			checkButton.setSelection(true);
		} else {
			checkButton.setGrayed(true);
			checkButton.setSelection(true);
		}
	}
}
