/*
 * Opens a SelectTblColumnDialog without blocking, then moves columns between its left list of
 * available columns and its right list of chosen columns using six image buttons. press gives both
 * lists the same names as their selection, so the move acts on whichever list holds those names.
 * The tests check contents, order, the selection after reordering, and what the dialog reports
 * after OK or Cancel.
 */
package com.syrolor.ui.widgets;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class SelectTblColumnDialogTest extends TestSupport {

	private List left, right;
	/**
	 * The image buttons in creation order; the tests use 0 to 5 as add, remove, add all, remove
	 * all, move up and move down.
	 */
	private final java.util.List<Button> moves = new ArrayList<Button>();

	private SelectTblColumnDialog open(String[] source, String[] selected, String[] fixed) {
		SelectTblColumnDialog dialog = new SelectTblColumnDialog(shell, source, selected, fixed);
		// Opening without blocking returns at once, so the test can drive the dialog's shell.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell dialogShell = dialog.getShell();
		left = find(dialogShell, List.class).get(0);
		right = find(dialogShell, List.class).get(1);
		for (Button button : find(dialogShell, Button.class)) {
			if (button.getImage() != null) {
				moves.add(button);
			}
		}
		return dialog;
	}

	private void press(int move, String... selection) {
		// Names that are not in a list simply end up unselected there.
		right.setSelection(selection);
		left.setSelection(selection);
		select(moves.get(move));
	}

	@Test
	public void movesColumnsBetweenTheListsKeepingTheFixedOnes() {
		SelectTblColumnDialog dialog = open(new String[] { "序号", "编号", "描述", "小区", "户型" },
				new String[] { "序号", "编号", "描述" }, new String[] { "序号", "编号" });
		assertEquals(6, moves.size());
		assertArrayEquals(new String[] { "序号", "编号" }, dialog.getFixedSelectedColumns());
		assertEquals(Arrays.asList("小区", "户型"), Arrays.asList(left.getItems()));
		press(0, "户型");
		assertEquals(Arrays.asList("序号", "编号", "描述", "户型"), Arrays.asList(right.getItems()));
		// The fixed column 序号 stays put, and 描述 and 户型 are appended to the left list after 小区.
		press(1, "序号", "描述", "户型");
		assertEquals(Arrays.asList("序号", "编号"), Arrays.asList(right.getItems()));
		assertEquals(Arrays.asList("小区", "描述", "户型"), Arrays.asList(left.getItems()));
		// With nothing selected, add all appends every left item in its left-list order.
		press(2);
		assertEquals(Arrays.asList("序号", "编号", "小区", "描述", "户型"), Arrays.asList(right.getItems()));
		// Remove all still keeps the fixed columns.
		press(3);
		assertEquals(Arrays.asList("序号", "编号"), Arrays.asList(right.getItems()));
		press(2);

		// 小区 and 描述 move up from indices 2 and 3 to 1 and 2, which pushes 编号 down; the selection
		// follows them.
		press(4, "小区", "描述");
		assertEquals(Arrays.asList("序号", "小区", "描述", "编号", "户型"), Arrays.asList(right.getItems()));
		assertArrayEquals(new int[] { 1, 2 }, right.getSelectionIndices());
		// 序号 is already first, so this move leaves the order unchanged, 描述 included; likewise 户型,
		// being last, cannot move down.
		press(4, "序号", "描述");
		press(5, "户型");
		assertEquals(Arrays.asList("序号", "小区", "描述", "编号", "户型"), Arrays.asList(right.getItems()));
		// 小区 at index 1 swaps places with 描述 below it.
		press(5, "小区");
		assertEquals(Arrays.asList("序号", "描述", "小区", "编号", "户型"), Arrays.asList(right.getItems()));

		// isChanged stays false until OK confirms an order that differs from the initial one.
		assertFalse(dialog.isChanged());
		select(button(dialog.getShell(), IDialogConstants.OK_LABEL));
		assertEquals(Arrays.asList("序号", "描述", "小区", "编号", "户型"),
				Arrays.asList(dialog.getCurrentSelectedColumns()));
		assertTrue(dialog.isChanged());
	}

	@Test
	public void aCaseOnlyDifferenceIsNoChange() {
		// The selected name AREA differs from the source name Area only in case.
		SelectTblColumnDialog dialog = open(new String[] { "Area" }, new String[] { "AREA" }, null);
		press(1, "AREA");
		press(0, "Area");
		select(button(dialog.getShell(), IDialogConstants.CANCEL_LABEL));
		// The dialog reports the source spelling, and a case-only difference does not count as a
		// change.
		assertArrayEquals(new String[] { "Area" }, dialog.getCurrentSelectedColumns());
		assertFalse(dialog.isChanged());
	}
}
