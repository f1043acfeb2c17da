/*
 * Checks CRichTable, whose items hold a check button under the data key checkButton, inside a
 * parent that also holds a label. A press on that parent or the label toggles the button, selects
 * the row, focuses the table and fires the selection listeners, counted in clicks. getChecked and
 * getCheckedElements report those buttons' states.
 */
package com.syrolor.ui.table;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.Test;

public class CRichTableTest extends TestSupport {

	private int clicks;

	@Test
	public void clicksToggleTheCheckButtonAndTheChecksAreReadFromIt() {
		CRichTable table = new CRichTable(shell, SWT.BORDER);
		new TableColumn(table, SWT.NONE).setWidth(100);
		table.setProvider(new TextProvider());
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				clicks++;
			}
		});
		table.setInput(Arrays.asList("甲", "乙", "丙"));

		Button first = (Button) table.getItem(0).getData("checkButton");
		// The first press toggles row 0's button on. The later press on the label toggles it off,
		// so the two presses give clicks 2.
		send(first.getParent(), SWT.MouseDown, 1, 1);
		assertTrue(first.getSelection());
		assertTrue(table.isSelected(0));
		Label label = find(first.getParent(), Label.class).get(0);
		assertEquals("甲", label.getText());
		shell.open();
		// The shell is opened first, since focus can only move to a visible control.
		send(label, SWT.MouseDown, 1, 1);
		assertSame(table, display.getFocusControl());
		assertFalse(first.getSelection());
		assertEquals(2, clicks);

		table.setChecked(true, "乙", "丙");
		assertArrayEquals(new Object[] { "乙", "丙" }, table.getCheckedElements());
		assertTrue(table.getChecked("丙"));
		assertFalse(table.getChecked("甲"));
		table.setAllChecked(true);
		assertEquals(3, table.getCheckedElements().length);
		// a rebuilt check button keeps the row's mark
		table.update("乙", null);
		assertTrue(table.getChecked("乙"));
	}
}
