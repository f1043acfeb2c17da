/*
 * A time input: two text fields for hour and minute, separated by a colon label, plus a down-arrow
 * button that opens a borderless on-top popup with a grid of hours 00–23, a grid of even minutes
 * 00–58 and three buttons. popupWin builds the popup, places it with calcWinPostion and registers
 * display-wide filters through addListners. kill hides and disposes the popup, removes those
 * filters and clears the two marked-label fields. A single click on a grid label only marks it; a
 * double click, or the first button, copies values into the text fields, whose verify listeners
 * also hold typed input to 0–23 and 0–59.
 */
package com.syrolor.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ShortTimeCombo extends Composite {

	/**
	 * Null until the first opening; kill disposes it, so popupWin creates a fresh shell on each
	 * opening.
	 */
	private Shell mPopupWin = null;
	/**
	 * Fills the popup shell; the outside-click filter turns its bounds into display coordinates to
	 * decide whether a click landed inside the popup.
	 */
	private Composite mPopupContiner = null;
	private Button mArrowControl;

	private Text mHourText = null;
	private Text mMinuteText = null;

	/**
	 * addListners replaces these three filters with new instances on each opening, and kill
	 * removes whichever instances the fields hold at that moment.
	 */
	private Listener mOobClickListener = null;
	private Listener mKillListener = null;
	private Composite mComboControl = null;
	private Listener mOobDisplayFilterListener = null;

	/**
	 * The labels currently marked orange in the popup grids, or null when none is marked; the
	 * first popup button copies their texts into the fields.
	 */
	private Label mHourSelectedLbl = null;
	private Label mMinuteSelectedLbl = null;

	/**
	 * Set the first time addListners runs, so the shell-level listeners are registered once per
	 * combo.
	 */
	private boolean mShellListenersAdded = false;

	public ShortTimeCombo(Composite parent, int style) {
		super(parent, checkStyle(style));
		style = checkStyle(style);
		createInput(parent, style);
	}

	private synchronized void kill(int debug) {
		kill(debug, false);
	}

	private synchronized void kill(int debug, boolean skipFocus) {
		// The number passed in only appears in this console line, which shows which path closed
		// the popup.
		System.out.println("KILL:" + debug);

		if (mPopupWin != null && !mPopupWin.isDisposed()) {
			// The popup is hidden before it is disposed.
			mPopupWin.setVisible(false);
			mPopupWin.dispose();
		}

		// The filters sit on the whole default display, so they must be removed here or keys and
		// clicks anywhere in the application would keep calling kill.
		Display.getDefault().removeFilter(SWT.KeyDown, mKillListener);
		Display.getDefault().removeFilter(SWT.MouseDown, mOobClickListener);
		Display.getDefault().removeFilter(SWT.MouseDown,
				mOobDisplayFilterListener);
		// These labels belonged to the disposed popup; the next opening marks labels again from
		// the current text field values.
		mHourSelectedLbl = null;
		mMinuteSelectedLbl = null;
	}

	/**
	 * The popup counts as visible whenever a shell exists and is not disposed; Shell.isVisible is
	 * not consulted.
	 */
	private boolean isPopWinVisible() {
		if (mPopupWin != null && !mPopupWin.isDisposed()) {
			return true;
		}
		return false;
	}

	private void createInput(Composite parent, int style) {

		int textStyle = SWT.SINGLE | SWT.NONE;
		if ((style & SWT.READ_ONLY) != 0) {
			textStyle |= SWT.READ_ONLY;
		}

		if ((style & SWT.FLAT) != 0) {
			textStyle |= SWT.FLAT;
		}
		if ((style & SWT.BORDER) != 0) {
			textStyle |= SWT.BORDER;
		}

		// Later code reaches the combo's shell and display position through this field.
		this.mComboControl = this;
		this.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		// With zero margins on every side, the hour field, colon, minute field and arrow button
		// run edge to edge inside the combo.
		GridLayout gridLayout = new GridLayout(4, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;

		this.setLayout(gridLayout);

		mHourText = new Text(this, SWT.CENTER);
		GridData hourGd = new GridData(SWT.FILL,
				SWT.CENTER, true, false);

		hourGd.heightHint = 15;
		mHourText.setLayoutData(hourGd);
		mHourText
				.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		GridData spGd = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		spGd.widthHint = 3;
		spGd.heightHint = 15;

		Label spLabel = new Label(this, SWT.NONE);
		spLabel.setText(":");
		spLabel.setLayoutData(spGd);
		spLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		mMinuteText = new Text(this, SWT.CENTER | SWT.DOWN);
		GridData minuteGd = new GridData(SWT.FILL,
				SWT.CENTER, true, true);
		minuteGd.heightHint = 15;
		mMinuteText.setLayoutData(minuteGd);
		mMinuteText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		int arrowStyle = SWT.ARROW | SWT.DOWN;
		if ((style & SWT.FLAT) != 0) {
			arrowStyle |= SWT.FLAT;
		}
		// A fixed 20x18 hint keeps the arrow button narrow while the two text fields share the
		// remaining width.
		mArrowControl = new Button(this, arrowStyle);
		GridData arrowGd = new GridData(SWT.FILL, SWT.FILL, false, true);
		arrowGd.widthHint = 20;
		arrowGd.heightHint = 18;
		mArrowControl.setLayoutData(arrowGd);

		mArrowControl.addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent e) {
			}

			// Toggles the popup. The outside-click filter ignores clicks on this button, so while
			// the popup is open it still exists here and this branch closes it rather than
			// reopening it.
			public void mouseDown(MouseEvent e) {
				if (isPopWinVisible()) {
					kill(1);
				} else {
					popupWin();
				}
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});

		// select the whole text on the first click after focus is gained
		final MouseAdapter hourAdapter = new MouseAdapter() {
			// The listener removes itself so later clicks place the caret normally; focusLost adds
			// it back for the next time focus returns.
			public void mouseDown(MouseEvent e) {
				mHourText.selectAll();
				mHourText.removeMouseListener(this);
			}
		};
		mHourText.addMouseListener(hourAdapter);
		mHourText.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				mHourText.addMouseListener(hourAdapter);
			}

			public void focusGained(FocusEvent e) {
			}
		});

		mHourText.addVerifyListener(new VerifyListener() {

			@Override
			public void verifyText(VerifyEvent e) {
				// Typed or pasted text is checked on the candidate text: the field with the selection
				// replaced, which must be at most two digits. With "2" in the field, typing 5 at the
				// end gives 25 and is refused, while typing 1 at the start gives 12 and is kept.
				String text = mHourText.getText();
				String newTxt = text.substring(0, e.start) + e.text
						+ text.substring(e.end);

				// The pattern refuses non-digits and anything over two characters, and it lets the
				// empty string through so the field can be cleared.
				if (!newTxt.matches("[0-9]{0,2}")) {
					e.doit = false;
				} else if (newTxt.length() > 0) {
					// At most two digits reach this line, so parseInt cannot overflow; "24" to
					// "99" fail the range check.
					int parseInt = Integer.parseInt(newTxt);
					if (parseInt < 0 || parseInt > 23) {
						e.doit = false;
					}
				}
			}
		});

		mHourText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				String text = mHourText.getText();
				if (!text.equals("")) {
				}
			}
		});

		mMinuteText.addVerifyListener(new VerifyListener() {

			@Override
			public void verifyText(VerifyEvent e) {
				// Works the same way as the hour check, with 59 as the bound: with "6" in the
				// field, typing 0 after it gives "60" and is refused.
				String text = mMinuteText.getText();
				String newTxt = text.substring(0, e.start) + e.text
						+ text.substring(e.end);

				if (!newTxt.matches("[0-9]{0,2}")) {
					e.doit = false;
				} else if (newTxt.length() > 0) {
					int parseInt = Integer.parseInt(newTxt);
					if (parseInt < 0 || parseInt > 59) {
						e.doit = false;
					}
				}
			}
		});

		mMinuteText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				String text = mHourText.getText();
				if (!text.equals("")) {
				}
			}
		});

		// Same select-all-on-first-click scheme as the hour field, re-armed when the field loses
		// focus.
		final MouseAdapter minuteAdapter = new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				mMinuteText.selectAll();
				mMinuteText.removeMouseListener(this);
			}
		};

		mMinuteText.addMouseListener(minuteAdapter);
		mMinuteText.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				mMinuteText.addMouseListener(minuteAdapter);
			}

			public void focusGained(FocusEvent e) {
			}
		});
	}

	/**
	 * Every edge is inclusive: for rect (100, 50, 200, 185), the point (300, 235) counts as inside
	 * and (301, 235) does not. A null rectangle is never inside.
	 */
	private boolean isInside(int x, int y, Rectangle rect) {
		if (rect == null) {
			return false;
		}
		if (x >= rect.x && y >= rect.y && x <= rect.x + rect.width
				&& y <= rect.y + rect.height) {
			return true;
		}
		return false;
	}

	/**
	 * Runs on each opening, from popupWin, and creates three display filters; the shell listeners
	 * further down are added once only.
	 */
	private void addListners() {
		mOobClickListener = new Listener() {
			public void handleEvent(Event event) {
				if (!isPopWinVisible())
					return;

				Control cc = Display.getDefault().getCursorControl();
				// The cursor position is in display coordinates, so it can be compared with the
				// container rectangle converted below.
				Point cursorLocation = Display.getDefault().getCursorLocation();

				Rectangle bounds = mPopupContiner.getBounds();
				boolean isIndide = false;
				// getBounds is relative to the popup shell, so only its width and height are kept
				// and the origin comes from toDisplay; a container at display (410, 320) with size
				// 194x179 gives a rectangle spanning x 410–604 and y 320–499.
				Point topLeft = mPopupContiner.toDisplay(0, 0);

				System.out.println("topLeft:" + topLeft + ",cursorLocation:"
						+ cursorLocation);

				Rectangle rect = new Rectangle(topLeft.x, topLeft.y,
						bounds.width, bounds.height);

				isIndide = isInside(cursorLocation.x, cursorLocation.y, rect);
				// A click is left alone when the control under the cursor is the container, the
				// popup shell or the arrow button, or when the point lies inside the container;
				// any other mouse-down closes the popup.
				if (cc == mPopupContiner || cc == mPopupWin
						|| cc == mArrowControl || isIndide) {

				} else {
					kill(44);
				}
			}
		};

		// any key other than navigation or enter closes the popup
		mKillListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.keyCode == SWT.ESC) {
					kill(0x4d);
					return;
				}

				if (event.keyCode == SWT.ARROW_DOWN
						|| event.keyCode == SWT.ARROW_UP
						|| event.keyCode == SWT.ARROW_LEFT
						|| event.keyCode == SWT.ARROW_RIGHT
						|| event.keyCode == SWT.CR	|| event.keyCode == SWT.LF) {
					return;
				}

				// The filter covers the whole display, so a key pressed in any window of the
				// application, including the hour and minute fields, closes the popup.
				kill(SWT.KeyDown);
			}
		};

		mOobDisplayFilterListener = new Listener() {
			public void handleEvent(Event event) {
				// A mouse-down on either text field closes the popup as well.
				if (event.widget == mHourText || event.widget == mMinuteText) {
					kill(0x08);
				}
			}
		};

		Display.getDefault().addFilter(SWT.KeyDown, mKillListener);
		Display.getDefault().addFilter(SWT.MouseDown, mOobClickListener);
		Display.getDefault().addFilter(SWT.MouseDown,
				mOobDisplayFilterListener);

		// The shell listeners below stay after the popup closes, so the first popup adds them.
		if (mShellListenersAdded) {
			return;
		}
		mShellListenersAdded = true;
		mArrowControl.getShell().addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
			}

			@Override
			public void focusGained(FocusEvent e) {

			}
		});
		Shell parentShell = mComboControl.getShell();
		if (parentShell != null) {
			// The popup's position is computed once from the combo's display location, so moving
			// or resizing the parent shell closes it rather than leaving it at the old spot. These
			// listeners stay registered, and kill skips the shell part once the popup is disposed.
			parentShell.addControlListener(new ControlListener() {

				@Override
				public void controlResized(ControlEvent e) {
					kill(0x05);
				}

				@Override
				public void controlMoved(ControlEvent e) {
					kill(0x04);
				}
			});
		}
	}

	private void popupWin() {
		// After kill the shell is always disposed, so in practice each opening builds a new shell,
		// a child of the combo's shell, with no trim.
		if (mPopupWin == null || mPopupWin.isDisposed()) {
			mPopupWin = new Shell(mComboControl.getShell(), SWT.NO_TRIM
					| SWT.ON_TOP | SWT.NO_FOCUS);
		}

		// The 3-pixel margin leaves a strip of the popup shell around the container, where the
		// paint listener below draws a grey frame.
		FillLayout fillLayout = new FillLayout();
		fillLayout.marginHeight = 3;
		fillLayout.marginWidth = 3;
		mPopupWin.setLayout(fillLayout);

		mPopupContiner = new Composite(mPopupWin, SWT.NONE);
		mPopupContiner.setToolTipText("mPopupContiner");
		mPopupWin.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				Rectangle clientArea = mPopupContiner.getClientArea();
				Rectangle bounds = new Rectangle(clientArea.x, clientArea.y,
						clientArea.width + 3, clientArea.height + 3);

				GC gc = e.gc;
				gc.setForeground(new Color(Display.getCurrent(), 168, 168, 168));
				gc.drawRectangle(bounds);
			}
		});

		// Contents are created before the window is sized and placed.
		createPopwinPart(mPopupContiner);

		// The same 200x185 size is used for the position test and for the window itself, so the
		// fit checks in calcWinPostion match the real window.
		Point size = new Point(200, 185);
		Point calcWinPostion = calcWinPostion(size);
		mPopupWin.setLocation(calcWinPostion);
		mPopupWin.setSize(size);

		addListners();
		mPopupWin.open();
	}

	private void createPopwinPart(final Composite c) {

		// Paints the header and dividers in container coordinates: a blue band over rows 0–24, a
		// grey line at y 25, the two header characters in white at x 30 and 130, a light vertical
		// line at x 85 from y 30 to 142 between the grids, and a grey line at y 145 above the
		// buttons.
		c.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				int width = c.getClientArea().width;
				gc.setBackground(new Color(Display.getCurrent(), 0, 84, 227));
				gc.fillRectangle(0, 0, width, 24);

				gc.setForeground(new Color(Display.getCurrent(), 168, 168, 168));
				gc.drawLine(0, 25, c.getClientArea().width, 25);

				gc.setForeground(new Color(Display.getCurrent(), 255, 255, 255));
				gc.drawString("时", 30, 8);
				gc.drawString("分", 30 + 100, 8);

				gc.setForeground(new Color(Display.getCurrent(), 241, 239, 226));
				gc.drawLine(85, 30, 85, 142);

				gc.setForeground(new Color(Display.getCurrent(), 168, 168, 168));
				gc.drawLine(0, 145, c.getClientArea().width, 145);
			}
		});

		// GridLayout places children in creation order, so the title and bottom panel (each
		// spanning both columns) sit above and below the hour and minute panels placed side by
		// side.
		GridLayout gridLayout = new GridLayout(2, false);
		c.setLayout(gridLayout);
		c.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		createTitleHeader(c);

		createHourPanel(c);

		createMinutePanel(c);

		createBottomPanel(c);
	}

	/**
	 * An empty 20-pixel-high label that holds room for the blue header band painted behind it.
	 */
	private void createTitleHeader(final Composite c) {
		GridData gd = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		gd.heightHint = 20;
		gd.horizontalSpan = 2;
		gd.grabExcessHorizontalSpace = true;
		Label timeLbl = new Label(c, SWT.NONE);
		timeLbl.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		timeLbl.setText("");
		timeLbl.setAlignment(SWT.CENTER);
		timeLbl.setLayoutData(gd);
	}

	private void createHourPanel(final Composite c) {
		GridData gd = new GridData();
		Composite hourPanel = new Composite(c, SWT.NONE);
		hourPanel
				.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		// With four equal columns, the 24 hour labels form six rows.
		final GridLayout gridLayout = new GridLayout(4, true);
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 3;
		gridLayout.horizontalSpacing = 3;
		gridLayout.verticalSpacing = 5;
		hourPanel.setLayout(gridLayout);
		hourPanel.setLayoutData(gd);

		GridData lblGd = new GridData(16, 14);
		lblGd.verticalAlignment = SWT.CENTER;
		lblGd.horizontalAlignment = SWT.CENTER;

		for (int i = 0; i < 24; i++) {

			final Label lbe = new Label(hourPanel, SWT.FLAT);
			lbe.setLayoutData(lblGd);

			lbe.setAlignment(SWT.CENTER);
			// Zero-padding, 7 giving "07", makes label texts match the values a double click or
			// the first button writes into the field.
			String txt = i + "";
			if (i < 10) {
				txt = "0" + txt;
			}
			lbe.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			lbe.setText(txt);
			lbe.setToolTipText("hour" + (i + 1));

			// The field text is compared exactly with the padded label text, so a typed "7" marks
			// no label while "07" marks the one for 7.
			String hourInitValue = mHourText.getText();
			if (hourInitValue.equals(txt)) {
				mHourSelectedLbl = lbe;
				mHourSelectedLbl.setBackground(new Color(Display.getCurrent(),241, 175, 73));
			}

			lbe.addMouseTrackListener(new MouseTrackListener() {

				@Override
				public void mouseHover(MouseEvent e) {
				}

				@Override
				public void mouseExit(MouseEvent e) {
					// Hovering greys any label that is not marked, and leaving restores white on
					// black; the marked label keeps its orange background throughout.
					if (mHourSelectedLbl != lbe) {
						lbe.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
						lbe.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
					}
				}

				@Override
				public void mouseEnter(MouseEvent e) {
					if (mHourSelectedLbl != lbe) {
						lbe.setBackground(new Color(Display.getCurrent(), 168, 168, 168));
						lbe.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
					}
				}
			});

			lbe.addMouseListener(new MouseListener() {

				@Override
				public void mouseUp(MouseEvent e) {
				}

				@Override
				public void mouseDown(MouseEvent e) {
					// A single click moves the mark: the previous label goes back to white on
					// black and this one turns orange. The text field does not change here.
					if (mHourSelectedLbl != null) {
						mHourSelectedLbl.setBackground(Display.getCurrent()
								.getSystemColor(SWT.COLOR_WHITE));
						mHourSelectedLbl.setForeground(Display.getCurrent()
								.getSystemColor(SWT.COLOR_BLACK));
					}
					mHourSelectedLbl = lbe;
					mHourSelectedLbl.setBackground(new Color(Display
							.getCurrent(), 241, 175, 73));
				}

				@Override
				public void mouseDoubleClick(MouseEvent e) {
					// The mouse-down of the same double click has already marked this label; the
					// text is written straight from the label and the popup closes.
					mHourText.setText(lbe.getText());
					kill(0x12);
				}
			});
		}
	}

	private void createMinutePanel(final Composite c) {
		GridData gd = new GridData(SWT.CENTER, SWT.CENTER, false, false);

		Composite minutePanel = new Composite(c, SWT.NONE);
		minutePanel
				.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		minutePanel.setLayoutData(gd);

		final GridLayout gridLayout = new GridLayout(4, true);
		// The constructor's count of 4 is overridden, so the grid has five columns; with a step of
		// 2, the 30 labels from 00 to 58 form six rows.
		gridLayout.numColumns = 5;
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 2;
		gridLayout.horizontalSpacing = 3;
		gridLayout.verticalSpacing = 5;
		minutePanel.setLayout(gridLayout);

		GridData lblGd = new GridData(16, 14);
		lblGd.verticalAlignment = SWT.CENTER;
		lblGd.horizontalAlignment = SWT.CENTER;

		for (int i = 0; i < 60; i += 2) {
			final Label lbe = new Label(minutePanel, SWT.FLAT);
			lbe.setLayoutData(lblGd);

			lbe.setAlignment(SWT.CENTER);
			lbe.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

			String txt = i + "";
			if (i < 10) {
				txt = "0" + txt;
			}

			// An odd minute in the field, such as "15", matches no label, so nothing is marked and
			// the first button then leaves the minute field as it is.
			String minuteInitValue = mMinuteText.getText();
			if (minuteInitValue.equals(txt)) {
				mMinuteSelectedLbl = lbe;
				lbe.setBackground(new Color(Display.getCurrent(), 241, 175, 73));
			}

			lbe.addMouseTrackListener(new MouseTrackListener() {

				@Override
				public void mouseHover(MouseEvent e) {

				}

				@Override
				public void mouseExit(MouseEvent e) {
					if (mMinuteSelectedLbl != lbe) {
						lbe.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
						lbe.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
					}
				}

				@Override
				public void mouseEnter(MouseEvent e) {
					if (mMinuteSelectedLbl != lbe) {
						lbe.setBackground(new Color(Display.getCurrent(),	168, 168, 168));
						lbe.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
					}
				}
			});

			lbe.addMouseListener(new MouseListener() {

				@Override
				public void mouseUp(MouseEvent e) {
				}

				@Override
				public void mouseDown(MouseEvent e) {

					if (mMinuteSelectedLbl != null) {
						mMinuteSelectedLbl.setBackground(Display.getCurrent()
								.getSystemColor(SWT.COLOR_WHITE));
						mMinuteSelectedLbl.setForeground(Display.getCurrent()
								.getSystemColor(SWT.COLOR_BLACK));
					}

					mMinuteSelectedLbl = lbe;
					mMinuteSelectedLbl.setBackground(new Color(Display
							.getCurrent(), 241, 175, 73));
				}

				@Override
				public void mouseDoubleClick(MouseEvent e) {
					mMinuteText.setText(lbe.getText());
					kill(0x12);
				}
			});

			// The text is set after the listeners are attached; the preselection check above
			// compares against the same string.
			lbe.setText(txt);
		}
	}

	private void createBottomPanel(final Composite c) {
		GridData gd = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		gd.horizontalSpan = 2;

		Composite bottomPanel = new Composite(c, SWT.NONE);
		bottomPanel
				.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		bottomPanel.setLayoutData(gd);

		// A row layout with a 60-pixel left margin pushes the three buttons toward the middle of
		// the popup.
		RowLayout rowLayout = new RowLayout();
		rowLayout.marginLeft = 60;
		bottomPanel.setLayout(rowLayout);

		Button okBtn = new Button(bottomPanel, SWT.NONE);
		okBtn.setText("确定");

		okBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Only a field whose grid has a marked label is overwritten; with no mark, that
				// field keeps its current text.
				if (mHourSelectedLbl != null) {
					mHourText.setText(mHourSelectedLbl.getText());
				}

				if (mMinuteSelectedLbl != null) {
					mMinuteText.setText(mMinuteSelectedLbl.getText());
				}

				kill(0x14);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Button clearBtn = new Button(bottomPanel, SWT.NONE);
		clearBtn.setText("清空");
		clearBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Both marks and both fields are cleared before the popup closes.
				mHourSelectedLbl = null;
				mHourText.setText("");
				
				mMinuteSelectedLbl = null;
				mMinuteText.setText("");
				
				kill(0x17);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Button cancleBtn = new Button(bottomPanel, SWT.NONE);
		cancleBtn.setText("取消");

		cancleBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Closes without touching the text fields; the marks are dropped by kill.
				kill(0x15);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * The popup goes below the combo by default. Its bottom, loc.y + winSize.y, is tested against
	 * the shell's height, and its right side against the shell's width. Example with a 120x20
	 * combo at display (50, 100) and a 400x600 shell: loc is (50, 120), 305 <= 600 and 250 <= 400,
	 * so the result is (50, 120).
	 */
	private Point calcWinPostion(Point winSize) {
		Point calLoc = mComboControl.toDisplay(0, 0);
		Point comboSize = mComboControl.getSize();

		Point loc = new Point(calLoc.x, calLoc.y + comboSize.y);
		Rectangle shellBound = mComboControl.getShell().getBounds();

		int x = loc.x;
		int y = loc.y;

		if (loc.y + winSize.y <= shellBound.height) { // 在下方打开
			if (calLoc.x + winSize.x <= shellBound.width) { // 在右方打开
				x = loc.x;
			} else { // 在组合框的左下方打开窗口
				if (calLoc.x + comboSize.x - winSize.x - 20 >= 0) {
					x = calLoc.x + comboSize.x - winSize.x - 20;
				}
			}
		} else { // 在上方打开
			// Going above needs more than the popup's height of room over the combo: at calLoc.y
			// 500, y becomes 500 - 185 - 2 = 313. Otherwise y stays below the combo.
			if (calLoc.y - winSize.y > 0) {
				y = calLoc.y - winSize.y - 2;

				if (loc.x + winSize.x <= shellBound.width) { // 在右方打开
					x = loc.x;
				} else { // 在组合框的左下方打开窗口
					if (calLoc.x + comboSize.x - winSize.x - 20 >= 0) {
						x = calLoc.x + comboSize.x - winSize.x - 20;
					}
				}
			}
		}

		Point dyLoc = new Point(x, y);
		// The result's x is clamped to zero so the popup never starts left of the display origin.
		if (dyLoc.x < 0)
			dyLoc.x = 0;

		return dyLoc;
	}

	/**
	 * Keeps only the border, read-only, flat and text-direction bits and always adds NO_FOCUS:
	 * SWT.BORDER | SWT.MULTI becomes SWT.BORDER | SWT.NO_FOCUS.
	 */
	private static int checkStyle(int style) {
		int mask = SWT.BORDER | SWT.READ_ONLY | SWT.FLAT | SWT.LEFT_TO_RIGHT
				| SWT.RIGHT_TO_LEFT;
		return (style & mask) | SWT.NO_FOCUS;
	}

	/**
	 * Demo: five combos in a three-column grid, separated by filler labels, two of them 350 pixels
	 * tall, which moves later combos lower in the shell, where calcWinPostion may open the popup
	 * above them.
	 */
	public static void main(String[] args) {

		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("SHORT TIME PICKER");
		shell.setLayout(new GridLayout(3, false));

		GridData crd = new GridData(120, 20);

		ShortTimeCombo shortTimeCombo1 = new ShortTimeCombo(shell,
				SWT.BORDER);
		shortTimeCombo1.setLayoutData(crd);

		GridData fillGridData = new GridData(SWT.FILL, SWT.FILL, true,
				false);
		Label fillLabel = new Label(shell, SWT.BORDER);
		fillLabel.setText("Filler");
		fillLabel.setLayoutData(fillGridData);

		ShortTimeCombo shortTimeCombo2 = new ShortTimeCombo(shell,
				SWT.BORDER);
		shortTimeCombo2.setLayoutData(crd);

		GridData fillGridData2 = new GridData(SWT.FILL, SWT.FILL, false,
				true);
		fillGridData2.heightHint = 350;
		fillGridData2.widthHint = 120;
		Label fillLabel2 = new Label(shell, SWT.BORDER);
		fillLabel2.setText("Filler");
		fillLabel2.setLayoutData(fillGridData2);

		ShortTimeCombo shortTimeCombo3 = new ShortTimeCombo(shell,
				SWT.BORDER);
		shortTimeCombo3.setLayoutData(crd);

		GridData fillGridData4 = new GridData(SWT.FILL, SWT.FILL, false,
				true);
		fillGridData4.heightHint = 350;
		fillGridData4.widthHint = 120;
		Label fillLabel4 = new Label(shell, SWT.BORDER);
		fillLabel4.setText("Filler");
		fillLabel4.setLayoutData(fillGridData4);

		ShortTimeCombo shortTimeCombo5 = new ShortTimeCombo(shell,
				SWT.BORDER);
		shortTimeCombo5.setLayoutData(crd);

		GridData fillGridData6 = new GridData(SWT.FILL, SWT.FILL, true,
				false);
		Label fillLabel6 = new Label(shell, SWT.BORDER);
		fillLabel6.setText("Filler");
		fillLabel6.setLayoutData(fillGridData6);

		ShortTimeCombo shortTimeCombo7 = new ShortTimeCombo(shell,
				SWT.BORDER);
		shortTimeCombo7.setLayoutData(crd);

		shell.open();

		// Standard SWT event loop: dispatches events while any are queued and sleeps otherwise,
		// until the shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		display.dispose();
	}
}
