/*
 * Checks how RichTable builds rows from a TextProvider and manages a control per row. provider
 * gives column 0 an image, the banner font, a yellow background and a red foreground, and gives
 * column 1 a new push button. The table helper builds a two-column table with the given style and
 * two rows. The tests then add, remove and update rows, press row controls, and set checks.
 */
package com.syrolor.ui.table;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

public class RichTableTest extends TestSupport {

	private final Image image = new Image(display, 8, 8);
	private final Color red = display.getSystemColor(SWT.COLOR_RED);
	private final Color yellow = display.getSystemColor(SWT.COLOR_YELLOW);
	/**
	 * Every button the provider has created, in order, so the test can see that a removed row's
	 * button was disposed.
	 */
	private final List<Button> buttons = new ArrayList<Button>();
	private RichTable table;

	private final TextProvider provider = new TextProvider() {
		public Image getImage(Object element, int columnIndex) {
			return columnIndex == 0 ? image : null;
		}

		public Font getFont(Object element, int columnIndex) {
			return columnIndex == 0 ? JFaceResources.getBannerFont() : null;
		}

		public Color getBackground(Object element, int columnIndex) {
			return columnIndex == 0 ? yellow : null;
		}

		public Color getForeground(Object element, int columnIndex) {
			return columnIndex == 0 ? red : null;
		}

		// Each call makes a new button, so a rebuilt row gets a different control from the one it
		// had before.
		public Control getControl(Object element, int columnIndex) {
			if (columnIndex != 1) {
				return null;
			}
			Button button = new Button(table, SWT.PUSH);
			button.setText(element.toString());
			buttons.add(button);
			return button;
		}
	};

	private RichTable table(int style) {
		// The field is set before setProvider, because getControl parents its buttons on table.
		table = new RichTable(shell, style);
		new TableColumn(table, SWT.NONE).setWidth(100);
		new TableColumn(table, SWT.NONE).setWidth(100);
		table.setProvider(provider);
		table.setInput(new ArrayList<String>(Arrays.asList("甲", "乙")));
		return table;
	}

	private Control control(int row) {
		// The row's column 1 TableEditor is kept as item data under column1; its editor is the
		// provider's button.
		return ((TableEditor) table.getItem(row).getData("column1")).getEditor();
	}

	@Test
	public void rowsAreBuiltFromTheProviderAndDisposedWithTheTable() {
		table(SWT.BORDER);
		TableItem first = table.getItem(0);
		assertEquals("甲", first.getText(0));
		assertSame(image, first.getImage(0));
		assertEquals(JFaceResources.getBannerFont(), first.getFont(0));
		assertEquals(yellow, first.getBackground(0));
		assertEquals(red, first.getForeground(0));
		assertEquals("甲", ((Button) control(0)).getText());

		// Inserting at index 0 puts the new row first. Removing the old first row then disposes
		// its button, buttons.get(0), and leaves two rows.
		table.add("丙", 0);
		assertEquals(0, table.indexOf("丙"));
		Button old = buttons.get(0);
		table.remove("甲");
		assertEquals(-1, table.indexOf("甲"));
		assertTrue(old.isDisposed());
		assertEquals(2, table.getItemCount());

		Control before = control(1);
		// update rebuilds the row: the old control is disposed and a fresh button with the same
		// text replaces it.
		table.update("乙", null);
		assertTrue(before.isDisposed());
		assertEquals("乙", ((Button) control(1)).getText());

		table.dispose();
		// Disposing the table disposes the provider, seen through its disposed field.
		assertTrue(provider.disposed);
	}

	@Test
	public void aClickOnARowsControlHighlightsThatRow() {
		table(SWT.BORDER);
		shell.open();
		// A press on a row's control focuses the table and paints that control with the info
		// background. Pressing row 1's control then resets row 0's control to white.
		send(control(0), SWT.MouseDown, 1, 1);
		assertSame(table, display.getFocusControl());
		assertEquals(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND), control(0).getBackground());
		send(control(1), SWT.MouseDown, 1, 1);
		assertEquals(display.getSystemColor(SWT.COLOR_WHITE), control(0).getBackground());
		assertEquals(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND), control(1).getBackground());
	}

	@Test
	public void checkStyleTablesReportAndSetChecks() {
		table(SWT.CHECK);
		table.setChecked(true, "乙");
		assertTrue(table.getChecked("乙"));
		assertFalse(table.getChecked("甲"));
		assertArrayEquals(new Object[] { "乙" }, table.getCheckedElements());
		// Checking a row also selects it, while the unchecked row stays unselected.
		assertTrue(table.isSelected(1));
		assertFalse(table.isSelected(0));
		table.setAllChecked(true);
		assertEquals(2, table.getCheckedElements().length);

		// A table without CHECK style ignores setChecked, so nothing reads back as checked.
		table(SWT.NONE).setChecked(true, "甲");
		assertEquals(0, table.getCheckedElements().length);
	}
}
