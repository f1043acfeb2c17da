/*
 * When a row's TableItem is disposed, disposes each TableEditor stored on it under the "column"
 * keys, together with the control it holds, so embedded controls go away with their row.
 */
package com.syrolor.ui.table;

import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

final class RichTableItemListener  implements DisposeListener{
	private TableItem item;
	public RichTableItemListener(TableItem item){
		this.item= item;
	}
	public void widgetDisposed(DisposeEvent e) {
		// The column count is read from the parent table at dispose time.
		int columnCount = item.getParent().getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            String key = "column" + i;
            TableEditor te = (TableEditor)item.getData(key);
            if (te != null) {
                Control c = te.getEditor();
                if (c != null) {
                    c.dispose();
                }
                te.dispose();
            }
        }
		
	}
}
