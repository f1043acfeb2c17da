/*
 * Drives HtmlMessageDialog through answer, which records the page text, the first label's image
 * and every button label before pressing a button. Each test reads seen by position, so the order
 * of the records for each dialog matters: text, then image, then buttons. The tests cover confirm
 * and question results, the icon for each kind, the plain constructor without icon or buttons, a
 * three-button cancel, and refusal of NONE.
 */
package com.syrolor.ui.dialog;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

public class HtmlMessageDialogTest extends TestSupport {

	private final List<Object> seen = new ArrayList<Object>();

	/**
	 * 记录对话框的正文、图标和按钮，然后按下第index个按钮（-1为关闭窗口）
	 */
	private void answer(final int index) {
		onNextShell(dialog -> {
			Browser browser = find(dialog, Browser.class).get(0);
			// The browser fills its page after the dialog opens, so the loop pumps events and
			// polls innerText for up to 10 seconds until it is non-empty.
			long end = System.currentTimeMillis() + 10000;
			Object text = "";
			while ("".equals(text) && System.currentTimeMillis() < end) {
				display.readAndDispatch();
				text = browser.evaluate("return document.body.innerText;");
			}
			seen.add(text);
			seen.add(find(dialog, Label.class).get(0).getImage());
			List<Button> buttons = find(dialog, Button.class);
			for (Button button : buttons) {
				seen.add(button.getText());
			}
			// An index of -1 presses nothing, and onNextShell then closes the window.
			if (index >= 0) {
				select(buttons.get(index));
			}
		});
	}

	@Test
	public void confirmShowsHtmlWithIconAndIsTrueOnlyForTheFirstButton() {
		answer(0);
		assertTrue(HtmlMessageDialog.openConfirm(shell, "确认", "删除<b>房源1</b>？", 400, 200));
		// innerText drops the bold markup, leaving only the visible text.
		assertEquals("删除房源1？", seen.get(0).toString().trim());
		assertSame(display.getSystemImage(SWT.ICON_QUESTION), seen.get(1));
		assertEquals(IDialogConstants.OK_LABEL, seen.get(2));
		assertEquals(IDialogConstants.CANCEL_LABEL, seen.get(3));

		answer(1);
		assertFalse(HtmlMessageDialog.openConfirm(shell, "确认", "删除？", 400, 200));
		answer(-1);
		assertFalse(HtmlMessageDialog.openQuestion(shell, "询问", "继续？", 400, 200));
		answer(0);
		assertTrue(HtmlMessageDialog.openQuestion(shell, "询问", "继续？", 400, 200));
		// With Yes and No buttons, Yes is the second-to-last record in seen.
		assertEquals(IDialogConstants.YES_LABEL, seen.get(seen.size() - 2));
	}

	@Test
	public void informationAndErrorHaveTheirIconAndOneOkButton() {
		seen.clear();
		answer(0);
		HtmlMessageDialog.openInformation(shell, "提示", "保存成功", 300, 150);
		answer(0);
		HtmlMessageDialog.openError(shell, "错误", "保存失败", 300, 150);
		answer(0);
		// Each dialog adds three records, its text, its icon and one OK label, so the icons sit at
		// 1, 4 and 7 and the total is 9.
		assertTrue(HtmlMessageDialog.open(shell, "警告", "磁盘将满", 300, 150, HtmlMessageDialog.WARNING));
		assertEquals("保存成功", seen.get(0).toString().trim());
		assertSame(display.getSystemImage(SWT.ICON_INFORMATION), seen.get(1));
		assertEquals(IDialogConstants.OK_LABEL, seen.get(2));
		assertSame(display.getSystemImage(SWT.ICON_ERROR), seen.get(4));
		assertSame(display.getSystemImage(SWT.ICON_WARNING), seen.get(7));
		assertEquals(9, seen.size());
	}

	@Test
	public void plainConstructorMakesTheDialogWithoutIconAndButtons() {
		answer(-1);
		new HtmlMessageDialog(shell, "标题", "<b>内容</b>", HtmlMessageDialog.INFORMATION).open();
		assertEquals("内容", seen.get(0).toString().trim());
		// A null image and only two records show that this dialog has neither an icon nor buttons.
		assertNull(seen.get(1));
		assertEquals(2, seen.size());
	}

	@Test
	public void cancelOfYesNoCancelClosesWithItsIndex() {
		answer(2);
		assertEquals(2, new HtmlMessageDialog(shell, "标题", "<b>保存修改？</b>", 400, 200,
				HtmlMessageDialog.QUESTION_WITH_CANCEL).open());
	}

	@Test(expected = IllegalArgumentException.class)
	public void anUnknownKindIsRefused() {
		// The static open refuses the NONE kind with IllegalArgumentException.
		HtmlMessageDialog.open(shell, "标题", "内容", 300, 150, HtmlMessageDialog.NONE);
	}
}
