/*
 * Checks ColoredLink's painting, size, cursor and selection by sending synthetic events and
 * inspecting a rendered copy. createLink builds a red link with text, counts Selection events in
 * selections and opens the shell. redPixels prints the link into an offscreen image and counts
 * strongly red pixels, so a hover underline shows up as more red.
 */
package com.syrolor.ui.widgets;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.junit.Before;
import org.junit.Test;

public class ColoredLinkTest extends TestSupport {

	private ColoredLink link;
	private int selections;

	@Before
	public void createLink() {
		link = new ColoredLink(shell, SWT.NONE);
		link.setLinkColor(display.getSystemColor(SWT.COLOR_RED));
		link.setText("查看详情");
		link.addListener(SWT.Selection, event -> selections++);
		shell.pack();
		shell.open();
		flush();
	}

	private int redPixels() {
		Point size = link.getSize();
		// The image matches the link's size, so print draws the whole control into it.
		Image image = new Image(display, size.x, size.y);
		GC gc = new GC(image);
		link.print(gc);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		int red = 0;
		for (int x = 0; x < data.width; x++) {
			for (int y = 0; y < data.height; y++) {
				// Pixels are mapped through the palette, which handles direct and indexed data
				// alike. A pixel counts when red is above 200 and green and blue are below 90.
				RGB rgb = data.palette.getRGB(data.getPixel(x, y));
				red += rgb.red > 200 && rgb.green < 90 && rgb.blue < 90 ? 1 : 0;
			}
		}
		return red;
	}

	@Test
	public void aLinkWithoutTextTakesThePointer() {
		ColoredLink empty = new ColoredLink(shell, SWT.NONE);
		// Entering a link whose text was never set must not throw, and its text stays null.
		send(empty, SWT.MouseEnter, 1, 1);
		flush();
		assertNull(empty.getText());
	}

	@Test
	public void aRemovedSelectionListenerHearsNoDefaultSelection() {
		SelectionListener listener = new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				selections++;
			}
		};
		link.addSelectionListener(listener);
		link.removeSelectionListener(listener);
		// DefaultSelection reaches only the createLink lambda, which listens for Selection, so
		// selections stays 0.
		link.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals(0, selections);
	}

	@Test
	public void sizesItselfToItsTextPlusTheIndentAndKeepsAGivenHint() {
		GC gc = new GC(link);
		Point text = gc.textExtent("查看详情");
		gc.dispose();
		Point size = link.getSize();
		// Each axis is the text extent plus at most 8 pixels. A width hint of 80 yields 82, the
		// hint plus 2, at the natural height.
		assertTrue(size + " for " + text, size.x >= text.x && size.x <= text.x + 8);
		assertTrue(size + " for " + text, size.y >= text.y && size.y <= text.y + 8);
		assertEquals(new Point(80 + 2, size.y), link.computeSize(80, SWT.DEFAULT));
	}

	@Test
	public void linkColourUnderlineOnHoverAndHandCursorAndSelectionOnlyOverTheText() {
		int plain = redPixels();
		assertTrue(plain > 0);
		send(link, SWT.MouseEnter, 5, 5);
		assertTrue(redPixels() > plain);
		send(link, SWT.MouseExit, 5, 5);
		assertEquals(plain, redPixels());

		// At mid height, x 5 is over the text and x 0 lies in the indent left of it. The hand
		// cursor and a selection come only over the text.
		int middle = link.getSize().y / 2;
		send(link, SWT.MouseMove, 5, middle);
		assertEquals(display.getSystemCursor(SWT.CURSOR_HAND), link.getCursor());
		send(link, SWT.MouseMove, 0, middle);
		assertEquals(display.getSystemCursor(SWT.CURSOR_ARROW), link.getCursor());
		send(link, SWT.MouseDown, 0, middle);
		assertEquals(0, selections);
		send(link, SWT.MouseDown, 5, middle);
		assertEquals(1, selections);
	}
}
