/*
 * Opens a window holding two RichText widgets built from the same three styled parts and an empty
 * bordered Composite, then runs the SWT event loop until the shell is closed. The parts show
 * underline and colour, a dotted border, and a large italic font.
 */
package com.syrolor.ui.widgets.richtext;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class RichTextExample {

	public static void main(String[] args) {
		Display display = new Display();

		// Shell Config
		Shell shell = new Shell(display);
		GridLayout shellLayout = new GridLayout(1, true);
		shellLayout.marginHeight = 0;
		shellLayout.marginWidth = 0;
		shellLayout.verticalSpacing = 0;
		shell.setLayout(shellLayout);
		shell.setBounds(10, 10, 600, 500);
		shell.setText("Style-Text");
		shell.setLayout(new FillLayout());
		
		
		List<RichPart> richParts = new LinkedList<>();
		
		RichPart richPart1 = new RichPart("hello");
		richPart1.getStyleRange().underline = true;
		richPart1.getStyleRange().foreground = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
		// This part spans 5 + 5 + 8 = 18 chars, so "hello" is styled at offsets 5 to 9.
		richPart1.setLeftCharNum(5);
		richPart1.setRightCharNum(8);
		richParts.add(richPart1);
		
		RichPart richPart2 = new RichPart("试试边框");
		richPart2.getStyleRange().background = Display.getCurrent().getSystemColor(SWT.COLOR_CYAN);
		richPart2.getStyleRange().borderStyle = SWT.BORDER_DOT;
		richPart2.getStyleRange().borderColor = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
		// This part starts at 18 and spans 5 + 4 + 8 = 17 chars, so its style starts at 23 with
		// length 4.
		richPart2.setLeftCharNum(5);
		richPart2.setRightCharNum(8);
		richParts.add(richPart2);
		
		RichPart richPart3 = new RichPart("字体大小");
		richPart3.getStyleRange().background = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN);
		richPart3.getStyleRange().font =  new Font(display, "宋体", 45, SWT.ITALIC);
		// This part starts at 18 + 17 = 35, so its style starts at 37.
		richPart3.setLeftCharNum(2);
		richPart3.setRightCharNum(1);
		richParts.add(richPart3);
		
		
		RichText richText = new RichText(shell, SWT.BORDER,richParts);
		richText.setEditable(false);
		richText.setBlockSelection(true);
		// The hand cursor is set again on every mouse move over the widget.
		richText.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				richText.setCursor(display.getSystemCursor(SWT.CURSOR_HAND));
			}
		});
		
		
		// Reusing the list calls initLeft again, which points each part at this new widget, and
		// both widgets share the same StyleRange objects.
		new RichText(shell, SWT.BORDER,richParts);
		
		new Composite(shell, SWT.BORDER);

		// The Main Event-Loop
		shell.open();
		// Sleeps when no events are pending and stops once the shell is disposed; the display is
		// disposed after the loop.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();

	}
}
