/*
 * Drives ErrorDialog and ExtMessageDialog through onNextShell: the action runs inside the blocking
 * dialog and writes what it sees to seen, which the test checks after open returns. It covers the
 * details toggle with the exception text, the warning icon, numbered messages from a list, and
 * confirm results for OK, Cancel and closing the window.
 */
package com.syrolor.ui.dialog;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class ErrorDialogTest extends TestSupport {

	private final List<Object> seen = new ArrayList<Object>();

	@Test
	public void detailsShowAndHideTheStackTraceAndOpenAlwaysGivesOk() {
		onNextShell(dialog -> {
			for (Label label : find(dialog, Label.class)) {
				seen.add(label.getText());
			}
			// The height is taken before the details button is pressed, so growing and returning
			// to the same size can both be compared.
			int height = dialog.getSize().y;
			Button details = button(dialog, IDialogConstants.SHOW_DETAILS_LABEL);
			select(details);
			seen.add(dialog.getSize().y > height);
			seen.add(find(dialog, Text.class).get(0).getText().contains("IllegalStateException: 连接失败"));
			select(details);
			seen.add(dialog.getSize().y == height);
			// No Text remains after the second press, so hiding the details removes the widget
			// rather than only hiding it.
			seen.add(find(dialog, Text.class).isEmpty());
			// closed by the window, not by OK
		});
		int result = ErrorDialog.openError(shell, "错误", null, new IllegalStateException("连接失败"));
		// The window is closed without OK being pressed, yet openError still yields OK_ID.
		assertEquals(IDialogConstants.OK_ID, result);
		assertTrue(seen.toString(), seen.contains("连接失败"));
		assertEquals(Arrays.asList(true, true, true, true), seen.subList(seen.size() - 4, seen.size()));
	}

	@Test
	public void openWarningShowsTheWarningIcon() {
		onNextShell(dialog -> seen.add(find(dialog, Label.class).get(0).getImage()));
		assertEquals(IDialogConstants.OK_ID, ErrorDialog.openWarning(shell, "警告", "磁盘将满", null));
		assertSame(display.getSystemImage(SWT.ICON_WARNING), seen.get(0));
	}

	@Test
	public void openErrorOfAListNumbersTheMessages() {
		onNextShell(dialog -> {
			for (Label label : find(dialog, Label.class)) {
				seen.add(label.getText());
			}
			select(button(dialog, IDialogConstants.OK_LABEL));
		});
		ErrorDialog.openError(shell, "校验失败", Arrays.asList("名称不能为空", "价格必须大于0"));
		// Each message is numbered from 1 and followed by a newline, including the last one.
		assertTrue(seen.toString(), seen.contains("1.名称不能为空\n2.价格必须大于0\n"));
	}

	@Test
	public void openConfirmIsTrueOnlyForOk() {
		onNextShell(dialog -> select(button(dialog, IDialogConstants.OK_LABEL)));
		assertTrue(ExtMessageDialog.openConfirm(shell, "确认", "删除该房源？"));
		onNextShell(dialog -> select(button(dialog, IDialogConstants.CANCEL_LABEL)));
		assertFalse(ExtMessageDialog.openConfirm(shell, "确认", "删除该房源？"));
		// Closing the window counts as not confirmed.
		onNextShell(dialog -> dialog.close());
		assertFalse(ExtMessageDialog.openConfirm(shell, "确认", "删除该房源？"));
	}
}
