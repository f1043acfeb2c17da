/*
 * Turns an SWT Text into a field with a grey hint. While the field is empty and unfocused it shows
 * defaultMessage in grey; gaining focus clears the hint and restores the original colour. getText
 * and setText keep the hint hidden from callers.
 */
package com.syrolor.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class TextMessage {
	private Text control;

	private String defaultMessage;

	private Color oldColor;

	/**
	 * Display.getCurrent() returns null off the UI thread, so instances must be created on that
	 * thread.
	 */
	private Color grayColor = Display.getCurrent().getSystemColor(
			SWT.COLOR_GRAY);

	public TextMessage(Text text, String message) {
		this.control = text;
		this.defaultMessage = message;
		this.oldColor = text.getForeground();
		bindListener();
	}

	/**
	 * Shows the hint at once if the text starts blank, since no focus event has happened yet.
	 */
	private void bindListener() {
		this.control.addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent e) {
				if (TextMessage.this.control.getText().trim().length() == 0) {
					TextMessage.this.control.setForeground(grayColor);
					TextMessage.this.control.setText(defaultMessage);
				}
			}

			public void focusGained(FocusEvent e) {
				if (TextMessage.this.control.getText().equals(defaultMessage)) {
					TextMessage.this.control.setForeground(oldColor);
					TextMessage.this.control.setText("");
				}
			}
		});
		if (control.getText().trim().length() == 0) {
			this.control.setForeground(grayColor);
			this.control.setText(defaultMessage);
		}
	}

	/**
	 * Text equal to the hint counts as empty, even when a user has typed exactly that message.
	 */
	public String getText() {
		if (this.control.getText().equals(this.defaultMessage))
			return "";
		return this.control.getText();
	}

	public void setText(String text) {
		if (null == text || text.trim().length() == 0) {
			this.control.setForeground(this.grayColor);
			this.control.setText(this.defaultMessage);
		} else {
			this.control.setText(text);
			this.control.setForeground(oldColor);
		}
	}
}
