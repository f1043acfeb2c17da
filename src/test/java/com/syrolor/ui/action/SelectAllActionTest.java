/*
 * Checks that SelectAllAction does nothing without a table and then toggles between checking every
 * row and unchecking all, showing the checked icon only while rows are checked.
 */
package com.syrolor.ui.action;

import static org.junit.Assert.*;

import com.syrolor.ui.Activator;
import com.syrolor.ui.TestSupport;
import com.syrolor.ui.table.RichTable;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.junit.Test;

public class SelectAllActionTest extends TestSupport {

	@Test
	public void togglesAllChecksWithTheCheckedImageWhileOn() {
		RichTable table = new RichTable(shell, SWT.CHECK);
		table.setProvider(new TextProvider());
		table.setInput(Arrays.asList("甲", "乙"));
		SelectAllAction action = new SelectAllAction();
		// Running with no table set leaves the image unset.
		action.run();
		assertNull(action.getImageDescriptor());

		action.setTable(table);
		action.run();
		assertEquals(2, table.getCheckedElements().length);
		assertEquals(Activator.getImageDescriptor("icons/action/checked.gif"), action.getImageDescriptor());
		action.run();
		assertEquals(0, table.getCheckedElements().length);
		assertNull(action.getImageDescriptor());
	}
}
