/*
 * Drives three listeners with synthetic SWT events on the shell from TestSupport and checks the
 * widget state each one leaves behind. The table helper builds an opened checkbox table with
 * multiple selection. Each test attaches one listener, calls send or select, then asserts the
 * resulting checks, selection, link text or colours.
 */
package com.syrolor.ui.listener;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

public class ListenersTest extends TestSupport {

	/**
	 * Builds one item per given text. Packing, opening and flushing must come first, because the
	 * clicks below are aimed at coordinates taken from getBounds, and those bounds come from the
	 * layout.
	 */
	private Table table(String... rows) {
		Table table = new Table(shell, SWT.CHECK | SWT.MULTI | SWT.BORDER);
		table.setLayoutData(new GridData(200, 150));
		for (String row : rows) {
			new TableItem(table, SWT.NONE).setText(row);
		}
		shell.pack();
		shell.open();
		flush();
		return table;
	}

	@Test
	public void checkboxTableClickInACellChecksTheSelectionElsewhereSelectsTheChecks() {
		Table table = table("甲", "乙", "丙");
		table.addListener(SWT.MouseDown, new CheckboxTableListener(table));
		table.setSelection(new int[] { 0, 2 });
		Rectangle first = table.getItem(0).getBounds();
		// A press two pixels inside row 0's bounds lands in a cell, so the listener checks every
		// selected row (0 and 2) and leaves row 1 unchecked.
		send(table, SWT.MouseDown, first.x + 2, first.y + 2);
		assertTrue(table.getItem(0).getChecked() && table.getItem(2).getChecked());
		assertFalse(table.getItem(1).getChecked());

		table.getItem(0).setChecked(false);
		// A press near the bottom of the 150-pixel-high area, below the three rows, hits no cell.
		// With only row 2 still checked, the selection becomes just index 2.
		send(table, SWT.MouseDown, 5, table.getClientArea().height - 3);
		assertArrayEquals(new int[] { 2 }, table.getSelectionIndices());
	}

	@Test
	public void linkIsUnderlinedAndColouredOnlyWhileThePointerIsOver() {
		Link link = new Link(shell, SWT.NONE);
		link.setText("下一页");
		link.addMouseTrackListener(new LinkMouseListener(link));
		// Entering wraps the text in anchor tags and sets dark yellow; exit restores the plain
		// text and dark blue.
		send(link, SWT.MouseEnter, 0, 0);
		assertEquals("<a>下一页</a>", link.getText());
		assertEquals(display.getSystemColor(SWT.COLOR_DARK_YELLOW), link.getForeground());
		send(link, SWT.MouseExit, 0, 0);
		assertEquals("下一页", link.getText());
		assertEquals(display.getSystemColor(SWT.COLOR_DARK_BLUE), link.getForeground());

		// A disabled link ignores the enter: its text stays plain and it takes gray instead of the
		// hover colour.
		link.setEnabled(false);
		send(link, SWT.MouseEnter, 0, 0);
		assertEquals("下一页", link.getText());
		assertEquals(display.getSystemColor(SWT.COLOR_GRAY), link.getForeground());
	}

	@Test
	public void checkAllButtonFollowsHowManyRowsAreSelected() {
		Table table = table("甲", "乙");
		Button checkAll = new Button(shell, SWT.CHECK);
		table.addSelectionListener(new TableSelectionListener(table, checkAll));
		table.setSelection(0);
		// setSelection fires no selection event, so select sends the event the listener reacts to.
		// One of two rows selected leaves check-all selected and grayed, all rows clears grayed,
		// and none clears both.
		select(table);
		assertTrue(checkAll.getSelection() && checkAll.getGrayed());
		table.selectAll();
		select(table);
		assertTrue(checkAll.getSelection());
		assertFalse(checkAll.getGrayed());
		table.deselectAll();
		select(table);
		assertFalse(checkAll.getSelection() || checkAll.getGrayed());
	}
}
