/*
 * Shows a JFace message dialog with an error, warning or info icon, an OK button and, when an
 * exception is supplied, a Details button. Pressing Details toggles a read-only text holding the
 * exception's stack trace; the text is created on demand and disposed on hide, while the shell
 * grows or shrinks by the change in preferred height. The instance open method discards the
 * dialog's own result and returns OK. Static helpers build and open the dialog in one call, and
 * the list overload instead shows a numbered warning through MessageDialog.
 */
package com.syrolor.ui.dialog;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 通用错误对话框
 *
 */
public class ErrorDialog extends IconAndMessageDialog {

	// dialog title
	private String title;

	// 异常对象
	private Exception exception;

	// if detail text is shown
	private boolean textShow;

	// detail text
	private Text text;

	// details button
	private Button detailsButton;

	// icon type
	private int iconType;

	public static final int ICON_ERROR = 0;

	public static final int ICON_WARNNING = 1;

	public static final int ICON_INFO = 2;

	public ErrorDialog(Shell parentShell, String title, String message,
			Exception cause) {
		super(parentShell);
		// A null title falls back to a default; a null message uses the cause's message, or an
		// empty string when there is no cause.
		this.title = title == null ? "错误" : title;
		this.exception = cause;
		if (message == null) {
			this.message = cause == null ? "" : cause.getMessage();
		} else {
			this.message = message;
		}
	}
	
	/**
	 * Takes one of the ICON_ constants; getImage treats any other code as an error.
	 */
	public void setImage(int code){
		this.iconType = code;
	}

	@Override
	protected Image getImage() {
		// Codes other than warning and info, including the default 0, give the error icon.
		switch (iconType) {
		case ICON_WARNNING:
			return getWarningImage();
		case ICON_INFO:
			return getInfoImage();
		}
		return getErrorImage();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// create image
		createMessageArea(parent);

		// now build the details area, initially hidden
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		layout.numColumns = 2;
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		// The area spans both columns and does not grab extra height, so on resize the spare
		// height is left to the details text, whose layout data grabs it.
		data.horizontalSpan = 2;
		data.grabExcessVerticalSpace = false;
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite buttonBar) {
		// create OK button
		createButton(buttonBar, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);

		// create details button if needed
		if (exception != null) {
			// The Details button exists only when there is an exception, so toggleDetailsArea and
			// createText, which rely on detailsButton and exception, are reached only then.
			detailsButton = createButton(buttonBar, IDialogConstants.DETAILS_ID,
					IDialogConstants.SHOW_DETAILS_LABEL, false);			
		}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Details toggles the text without closing the dialog; every other id goes to the default
		// handling, which for OK sets the return code and closes.
		if (buttonId == IDialogConstants.DETAILS_ID) {
			toggleDetailsArea();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	private void toggleDetailsArea() {
		// Both sizes are taken before the change so that the current, possibly user-resized width
		// is kept and only the height shifts. Example: a 400x300 window with preferred height 250
		// before and 420 after gives 400x470.
		Point windowSize = getShell().getSize();
		Point oldSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);

		if (textShow) {
			text.dispose();
			textShow = false;
			detailsButton.setText(IDialogConstants.SHOW_DETAILS_LABEL);
		} else {
			// The text is parented to the dialog's contents composite, and the shell is laid out
			// so the text takes its space before the new preferred size is measured.
			text = createText((Composite) getContents());
			detailsButton.setText(IDialogConstants.HIDE_DETAILS_LABEL);
			textShow = true;
			getShell().layout();
		}

		Point newSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);

		getShell().setSize(
				new Point(windowSize.x, windowSize.y + newSize.y - oldSize.y));
	}

	private Text createText(Composite parent) {
		// create the details text
		Text text = new Text(parent, SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.READ_ONLY | SWT.BORDER);
		text.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		
		text.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				Text t = (Text) e.widget;
				// Ctrl+A selects all of the text; the check compares the key code with lowercase
				// 'a'.
				if (((e.stateMask & SWT.CTRL) != 0) && (e.keyCode == 'a')) {
					t.selectAll();
				}
			}
		});

		// fill with the stack trace

		CharArrayWriter writer = new CharArrayWriter();
		// The stack trace is written to an in-memory writer and then shown in the text.
		exception.printStackTrace(new PrintWriter(writer));
		text.setText(writer.toString());

		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 2;
		// The 150-pixel height hint sets the text's starting height; its fill and grab flags let
		// it take extra space when the dialog is resized.
		data.heightHint = 150;
		text.setLayoutData(data);
		return text;
	}

	@Override
	public int open() {
		super.open();
		// The code from super.open is dropped, so callers always get OK_ID whichever way the
		// dialog was closed.
		this.setReturnCode(IDialogConstants.OK_ID);
		return IDialogConstants.OK_ID;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	/**
	 * 显示错误信息
	 * 
	 * @param parent
	 *            父界面
	 * @param title
	 *            错误对话框标题
	 * @param message
	 *            消息描述
	 * @param e
	 *            异常对象
	 * @return 对话框返回值
	 */
	public static int openError(Shell parent, String title, String message,
			Exception e) {
		ErrorDialog dialog = new ErrorDialog(parent, title, message, e);
		return dialog.open();
	}

	/**
	 * 显示警告信息
	 */
	public static int openWarning(Shell parent, String title, String message,
			Exception e) {
		ErrorDialog dialog = new ErrorDialog(parent, title, message, e);
		dialog.setImage(ICON_WARNNING);
		return dialog.open();
	}
	
	public static void openError(Shell parent, String title, List<? extends Object> messages){
		StringBuffer msg = new StringBuffer() ;
		if(messages.size() != 0){
			for(int i = 0; i < messages.size(); i++){
				// Each message becomes a numbered line; for example, [a, b] gives "1.a", then
				// "2.b", each ending in a newline. An empty list shows an empty warning.
				msg.append((i+1)+".").append(messages.get(i)).append("\n") ;
			}
		}
		MessageDialog.openWarning(parent, title, msg.toString()) ;
		
	}
}
