/*
 * Keeps a check-style SWT table's checked rows and selected rows in step, choosing the direction
 * on each event. handleEvent looks at the event coordinates: when they fall inside a cell of a
 * row, the selection is copied onto the check marks; otherwise the check marks are copied onto the
 * selection. The table is fixed at construction and shared by every helper.
 */
package com.syrolor.ui.listener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * 具有check的表格监听器，主要控制对check item的选择
 */
public class CheckboxTableListener implements Listener {

	private Table table;

	public CheckboxTableListener(Table table) {
		this.table = table;
	}

	@Override
	public void handleEvent(Event event) {
		if (this.isSelectRow(event)) {
			refreshCheckState(table);
		} else {
			refreshSelectState(table);
		}
	}

	// 判断是否选择行
	private boolean isSelectRow(Event event) {
		Point point = new Point(event.x, event.y);
		TableItem item = this.getItemAt(point);
		if (item != null) {
			int index = this.getColumnIndex(point, item);
			if (index >= 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Tries the single selected row first, matching the point against each of its cell bounds, and
	 * only then asks the table for the row under the point.
	 */
	protected TableItem getItemAt(Point p) {
		TableItem[] selectItems = table.getSelection();
		if (selectItems.length == 1) {
			int n = table.getColumnCount();
			for (int i = 0; i < n; i++) {
				if (selectItems[0].getBounds(i).contains(p))
					return selectItems[0];
			}
		}
		return table.getItem(p);
	}

	public int getColumnIndex(Point point, TableItem item) {
		int iColumns = table.getColumnCount();
		// With no columns, any row hit counts as a cell hit.
		if (iColumns == 0) {
			return 0;
		}
		for (int i = 0; i < iColumns; i++) {
			if (item.getBounds(i).contains(point)) {
				return i;
			}
		}
		// The point lies on the row but outside every cell, such as on the check box, so
		// handleEvent copies checks to the selection.
		return -1;
	}

	// check item ---> select item
	private void refreshSelectState(Table table) {

		List<TableItem> selectItems = new ArrayList<TableItem>();

		for (TableItem item : table.getItems()) {
			if (item.getChecked()) {
				selectItems.add(item);
			}
		}

		table.setSelection(selectItems.toArray(new TableItem[selectItems
				.size()]));

	}

	// select item ---> check item
	private void refreshCheckState(Table table) {

		// Clears every mark first so rows that left the selection lose their check.
		for (TableItem item : table.getItems()) {
			item.setChecked(false);
		}

		for (TableItem selectItem : table.getSelection()) {
			selectItem.setChecked(true);
		}

	}
}
