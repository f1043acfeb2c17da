/*
 * Holds the controls embedded in one table row, one slot per column, together with the row's
 * mouse-down listener. Adding a control hooks that listener onto the control and all its
 * descendants, so a click anywhere in the row reaches RichTable's row handling. setBackground
 * recolors every live control in the row.
 */
package com.syrolor.ui.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

public class RichTableRow {
	private Listener listener;

	private Control[] controls;

	public RichTableRow(Listener listener, int colCount) {
		this.listener = listener;
		this.controls = new Control[colCount];
	}

	public void addControl(Control c, int col) {
		addListener(c);
		// A later control for the same column replaces the slot; col must be below the column
		// count given at construction.
		controls[col] = c;
	}

	private void addListener(Control c) {
		if (c instanceof Composite) {
			Composite group = (Composite) c;
			for (Control child : group.getChildren()) {
				addListener(child);
			}
		}
		// 将行监听器排在已有的MouseDown监听器之前
		Listener[] listeners = c.getListeners(SWT.MouseDown);		
		for (Listener listener : listeners) {
			c.removeListener(SWT.MouseDown, listener);
		}
		c.addListener(SWT.MouseDown, listener);
		for (Listener listener : listeners) {
			c.addListener(SWT.MouseDown, listener);
		}
	}

	public void setBackground(int color) {
		for (Control c : controls) {
			if (c != null && !c.isDisposed()) {
				c.setBackground(Display.getDefault().getSystemColor(color));
			}
		}
	}
}
