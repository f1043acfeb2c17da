/*
 * Tests ShortTimeCombo through its hour and minute Text fields and a button that opens a popup
 * shell of hour and minute labels. typed sends a synthetic Verify event and returns doit, which
 * shows whether the field accepts the edit. popup opens the popup and places the pointer over it
 * so that label clicks count as inside. The tests cover input limits, which popup actions write,
 * clear or leave the fields, where the popup is placed, and closing by Escape or an outside click.
 * The shell is sized and opened in setup so that bounds are real.
 */
package com.syrolor.ui.widgets;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

public class ShortTimeComboTest extends TestSupport {

	private ShortTimeCombo combo;
	private Text hour, minute;

	@Before
	public void createCombo() {
		combo = new ShortTimeCombo(shell, SWT.BORDER);
		// Width and height hints of 120 by 20 for the combo.
		combo.setLayoutData(new GridData(120, 20));
		List<Text> texts = find(combo, Text.class);
		hour = texts.get(0);
		minute = texts.get(1);
		shell.setSize(400, 400);
		shell.open();
		flush();
	}

	/**
	 * 在before的[start, end)处键入（单个字符）或粘贴input
	 */
	private boolean typed(Text text, String before, String input, int start, int end) {
		text.setText(before);
		Event event = new Event();
		// A single character stands for a keystroke; longer input stands for a paste, so character
		// stays 0.
		event.character = input.length() == 1 ? input.charAt(0) : 0;
		event.text = input;
		event.start = start;
		event.end = end;
		text.notifyListeners(SWT.Verify, event);
		// doit false means a Verify listener refused the edit.
		return event.doit;
	}

	private Shell popup() {
		// The popup opens on a mouse-down on the combo's first button and is taken as the shell's
		// first child shell.
		send(find(combo, org.eclipse.swt.widgets.Button.class).get(0), SWT.MouseDown, 1, 1);
		Shell popup = shell.getShells()[0];
		// the pointer is over the popup, as when a label in it is clicked
		Rectangle bounds = popup.getBounds();
		display.setCursorLocation(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
		return popup;
	}

	private Label label(Shell popup, String text) {
		for (Label label : find(popup, Label.class)) {
			if (text.equals(label.getText())) {
				return label;
			}
		}
		throw new AssertionError(text);
	}

	@Test
	public void typedDigitsStayWithinHoursAndMinutes() {
		// Appending 5 to 2 gives 25, which is past 23 and refused; 12 is accepted, as is 59, while
		// 60 is refused.
		assertFalse(typed(hour, "2", "5", 1, 1));
		assertTrue(typed(hour, "2", "1", 0, 0));
		assertTrue(typed(minute, "5", "9", 1, 1));
		assertFalse(typed(minute, "6", "0", 1, 1));
		// a digit typed over the selected text replaces it
		assertTrue(typed(hour, "20", "5", 0, 2));
		assertTrue(typed(minute, "30", "4", 0, 2));
		// pasted or typed text other than an hour or minute is refused
		assertFalse(typed(hour, "", "ab", 0, 0));
		assertFalse(typed(minute, "", "123456789012", 0, 0));
		assertFalse(typed(hour, "1", "x", 1, 1));
	}

	@Test
	public void popupWritesClearsOrLeavesTheFields() {
		Shell popup = popup();
		// 24 hour labels and 30 minute labels, plus one further label.
		assertEquals(24 + 30, find(popup, Label.class).size() - 1);
		send(label(popup, "08"), SWT.MouseDown, 1, 1);
		send(label(popup, "30"), SWT.MouseDown, 1, 1);
		// The chosen hour and minute are written only when 确定 is pressed, and the popup then
		// closes.
		select(button(popup, "确定"));
		assertTrue(popup.isDisposed());
		assertEquals("08:30", hour.getText() + ":" + minute.getText());

		popup = popup();
		// A double-click on a minute label writes it at once and closes the popup; the hour keeps
		// 08.
		send(label(popup, "46"), SWT.MouseDoubleClick, 1, 1);
		assertTrue(popup.isDisposed());
		assertEquals("46", minute.getText());

		popup = popup();
		send(label(popup, "10"), SWT.MouseDown, 1, 1);
		// Cancel discards the chosen 10.
		select(button(popup, "取消"));
		assertTrue(popup.isDisposed());
		assertEquals("08", hour.getText());

		popup = popup();
		select(button(popup, "清空"));
		assertEquals("", hour.getText() + minute.getText());
	}

	@Test
	public void popupStaysInsideTheShellAndTheScreen() {
		// With the shell at the origin, screen and shell x coincide, so the width check compares
		// the popup's right edge to the shell width.
		shell.setLocation(0, 0);
		combo.setBounds(210, 5, 120, 20);
		Rectangle bounds = popup().getBounds();
		assertTrue(bounds.x + bounds.width <= shell.getBounds().width);
		Event escape = new Event();
		escape.keyCode = SWT.ESC;
		// Escape closes this popup; the listener count taken next is the baseline for the second
		// popup.
		combo.notifyListeners(SWT.KeyDown, escape);
		int shellListeners = shell.getListeners(SWT.Resize).length + shell.getListeners(SWT.FocusIn).length;

		// Moving the shell partly off-screen to the left makes the popup's x clamp to screen 0.
		shell.setLocation(-100, 0);
		flush();
		combo.setBounds(5, 5, 120, 20);
		assertEquals(0, popup().getBounds().x);
		// a second popup adds no more listeners to the shell
		assertEquals(shellListeners, shell.getListeners(SWT.Resize).length + shell.getListeners(SWT.FocusIn).length);
	}

	@Test
	public void escapeOrAClickOutsideClosesThePopup() {
		Shell popup = popup();
		Event escape = new Event();
		escape.keyCode = SWT.ESC;
		combo.notifyListeners(SWT.KeyDown, escape);
		assertTrue(popup.isDisposed());

		popup = popup();
		Rectangle bounds = shell.getBounds();
		// Moving the pointer outside the popup makes the shell's mouse-down count as a click
		// outside it.
		display.setCursorLocation(bounds.x + bounds.width - 5, bounds.y + bounds.height - 5);
		send(shell, SWT.MouseDown, 390, 390);
		assertTrue(popup.isDisposed());
	}
}
