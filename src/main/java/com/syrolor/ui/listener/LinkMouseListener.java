/*
 * Gives an SWT Link a hover effect. The constructor colours it dark blue with a hand cursor.
 * Entering wraps its plain text in an anchor tag and turns it dark yellow when enabled, and
 * leaving restores the plain text in dark blue, or gray when disabled.
 */
package com.syrolor.ui.listener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;

/**
 * 链接的鼠标监听器，显示下划线
 */
public class LinkMouseListener extends MouseTrackAdapter {
	private Link link;

	public LinkMouseListener(Link link) {
		link.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_DARK_BLUE));
		link.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
		this.link = link;
	}

	@Override
	public void mouseExit(MouseEvent e) {
		link.setText(getFlatText());
		link.setForeground(Display.getDefault().getSystemColor(
				link.isEnabled() ? SWT.COLOR_DARK_BLUE : SWT.COLOR_GRAY));
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		String text = getFlatText();
		if (link.isEnabled()) {
			link.setText("<a>" + text + "</a>");
			link.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW));
		} else {
			link.setText(text);
			link.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
		}
	}
	
	private String getFlatText(){
		String text = link.getText();
		// Drops a leading "<a>" and the last four characters, so "<a>Save</a>" gives "Save"; text
		// without the prefix is returned unchanged.
		if (text.startsWith("<a>")) {
			text = text.substring(3, text.length() - 4);
		}
		return text;
	}
}
