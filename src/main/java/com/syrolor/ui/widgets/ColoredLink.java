/*
 * Draws a single line of link text on a canvas and behaves like a link. The constructor wires
 * paint, mouse, focus, keyboard and accessibility listeners around one TextLayout that setText
 * restyles with the current link color and an underline flag. onPaint centres that layout
 * vertically and records its drawn rectangle in rect. The mouse handlers use rect to switch the
 * cursor and to fire selection events. The hover and exit handlers call setText again to turn the
 * underline on or off.
 */
package com.syrolor.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A link drawn on a canvas. The link color can be specified with
 * {@link #setLinkColor(Color)}.
 **/
public class ColoredLink extends Canvas {

	private String text = null;
	private final static int INDENT = 2;

	/**
	 * Owned by this widget and disposed with it; holds the text and style that onPaint draws and
	 * computeSize measures.
	 */
	private TextLayout layout = null;

	/**
	 * Only read when setText builds a style, so a new color shows after the next setText call,
	 * such as the next mouse enter or exit.
	 */
	private Color linkColor = null;

	private int hIndent = INDENT;

	private int vIndent = INDENT;

	/**
	 * Area of the last painted text in control coordinates; stays null until the first paint, so
	 * clicks and cursor changes do nothing before then.
	 */
	private Rectangle rect = null;

	public ColoredLink(Composite parent, int style) {
		super(parent, style);
		layout = new TextLayout(getDisplay());
		layout.setOrientation(83886080);
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				layout.dispose();
			}
		});
		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent event) {
				onPaint(event);
			}
		});
		addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent event) {
				if (rect != null && rect.contains(event.x, event.y)) {
					setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
				} else {
					setCursor(getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
				}

			}
		});

		addMouseTrackListener(new MouseTrackListener() {

			@Override
			public void mouseHover(MouseEvent e) {
				// Re-applies the current text with underline on; the link color is picked up again
				// at the same time.
				setText(getText(), true);
				ColoredLink.this.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				setText(getText(), false);
				ColoredLink.this.redraw();
			}

			@Override
			public void mouseEnter(MouseEvent e) {
				setText(getText(), true);
				ColoredLink.this.redraw();
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				// Only presses inside the painted text fire a selection; clicks on the indent
				// margin or empty space are ignored.
				if (rect != null && rect.contains(event.x, event.y)) {
					Event e = new Event();
					e.widget = ColoredLink.this;
					ColoredLink.this.notifyListeners(SWT.Selection, e);
				}

			}

		});
		this.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				ColoredLink.this.redraw();
			}
		});
		addFocusListener(new FocusListener() {
			// Repaints so that onPaint draws or drops the focus rectangle, which depends on
			// isFocusControl.
			public void focusGained(FocusEvent e) {
				((Canvas) e.getSource()).redraw();
			}

			public void focusLost(FocusEvent e) {
				((Canvas) e.getSource()).redraw();
			}
		});

		addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Accepting Tab traversal lets keyboard focus move on from this canvas instead of
				// staying in it.
				if (e.detail == SWT.TRAVERSE_TAB_NEXT
						|| e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					e.doit = true;
				}
			}
		});

		// An empty key listener lets the canvas take keyboard focus.
		this.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
			}
		});

		addAccessibility();
	}

	/**
	 * Adds the listener to the collection of listeners who will be notified
	 * when the user changes the receiver's selection, by sending it one of the
	 * messages defined in the SelectionListener interface.
	 * 
	 * @param listener
	 *            the listener which should be notified when the user changes
	 *            the receiver's selection
	 */
	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		// The same typed listener is registered for both event types so that
		// removeSelectionListener can detach it from each.
		addListener(SWT.DefaultSelection, typedListener);
	}

	/**
	 * Removes the listener from the collection of listeners who will be
	 * notified when the user changes the receiver's selection.
	 * 
	 * @param listener
	 *            the listener which should no longer be notified
	 */
	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	private void addAccessibility() {
		final Accessible accessible = getAccessible();
		accessible.addAccessibleControlListener(new AccessibleControlAdapter() {
			public void getChildAtPoint(AccessibleControlEvent e) {
				e.childID = ACC.CHILDID_SELF;
			}

			public void getChildCount(AccessibleControlEvent e) {
				e.detail = 0;
			}

			public void getRole(AccessibleControlEvent e) {
				e.detail = ACC.ROLE_LINK;
			}

			// Reports the widget bounds, with the origin converted through toDisplay, as the
			// accessible location.
			public void getLocation(AccessibleControlEvent e) {
				Rectangle location = getBounds();
				if (location != null) {
					Point pt = toDisplay(new Point(location.x, location.y));
					e.x = pt.x;
					e.y = pt.y;
					e.width = location.width;
					e.height = location.height;
				}
			}

			public void getState(AccessibleControlEvent e) {
				e.detail = ACC.STATE_FOCUSABLE;
				if (isFocusControl())
					e.detail |= ACC.STATE_FOCUSED;
			}

			public void getSelection(AccessibleControlEvent e) {
				if (isFocusControl())
					e.childID = ACC.CHILDID_SELF;
			}

			public void getFocus(AccessibleControlEvent e) {
				if (isFocusControl())
					e.childID = ACC.CHILDID_SELF;
			}

			public void getDefaultAction(AccessibleControlEvent e) {
				// SWT_Press is looked up in SWT's own message bundle, so the default action name
				// comes out localized.
				e.result = SWT.getMessage("SWT_Press"); //$NON-NLS-1$
			}
		});
	}

	void onPaint(PaintEvent event) {
		Rectangle txtRect = layout.getBounds();
		Rectangle ctlRect = this.getBounds();
		hIndent = INDENT;
		// Centres the text vertically: for a control 30 high and text 16 high, the gap is 14 and
		// vIndent becomes 7; when the text is taller, the gap is clamped to 0 and the text starts
		// at the top.
		vIndent = ctlRect.height - txtRect.height;
		vIndent = (vIndent > 0 ? vIndent : 0) / 2;
		layout.draw(event.gc, hIndent, vIndent);
		// Stored after every paint so that the mouse handlers hit-test against the latest size and
		// position.
		rect = new Rectangle(hIndent, vIndent, txtRect.width, txtRect.height);
		if (isFocusControl()) {
			event.gc.drawFocus(hIndent, vIndent, txtRect.width, txtRect.height);
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text, boolean underline) {
		this.text = text;
		// A null text is kept in the field but laid out as an empty string, and the style range
		// then covers no characters.
		layout.setText(text == null ? "" : text);
		TextStyle txtStyle = new TextStyle(null, linkColor, null);
		txtStyle.underline = underline;
		layout.setStyle(txtStyle, 0, text == null ? 0 : text.length());
	}

	public void setText(String text) {
		this.setText(text, false);
	}

	public void setLinkColor(Color linkColor) {
		this.linkColor = linkColor;
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		Rectangle txtRect = layout.getBounds();
		int width = wHint, height = hHint;

		if (wHint == SWT.DEFAULT) {
			width = txtRect.width;
		}
		if (hHint == SWT.DEFAULT) {
			height = txtRect.height;
		}
		// Adds INDENT once to each side, matching the left offset used in onPaint: text of 50 by
		// 16 with default hints gives 52 by 18.
		return new Point(width + INDENT, height + INDENT);
	}
}
