package com.syrolor.ui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 消息对话框
 * 
 */
public class HtmlMessageDialog extends Dialog {

	/**
	 * Style (value 0) indicating no icon.
	 */
	public static final int NONE = 0;

	/**
	 * Style (value <code>1</code>) indicating that the dialog has an error
	 * icon.
	 */
	public static final int ERROR = 1;

	/**
	 * Style (value <code>2</code>) indicating that the dialog has an information
	 * icon.
	 */
	public static final int INFORMATION = 2;

	/**
	 * Style (value <code>3</code>) indicating that the dialog has a question
	 * icon.
	 */
	public static final int QUESTION = 3;

	/**
	 * Style (value <code>4</code>) indicating that the dialog has a warning
	 * icon.
	 */
	public static final int WARNING = 4;
	
	/**
	 * Style (value <code>5</code>) indicating that the dialog has a question
	 * icon with OK and Cancel buttons.
	 */
	public static final int CONFIRM = 5;
	
	/**
	 * Style (value <code>6</code>) indicating that the dialog has a question
	 * icon with Yes, No and Cancel buttons.
	 */
	public static final int QUESTION_WITH_CANCEL = 6;

	/**
	 * Dialog buttons
	 */
	private Button[] buttons;

	/**
	 * The image or <code>null</code>.
	 */
	private Image image = null;

	/**
	 * The button labels.
	 */
	private String[] buttonLabels;

	/**
	 * 对话框标题
	 */
	String title = "";

	// 消息描述（HTML）
	String content = "";

	// 宽度
	int width = 400;

	// 高度
	int height = 200;

	/**
	 * 创建HTML消息对话框（不设置图标和按钮）
	 */
	public HtmlMessageDialog(Shell parent, String dialogTitle, String htmlMessage, int dialogImageType) {
		super(parent);
		this.title = dialogTitle;
		this.content = htmlMessage;
		this.buttonLabels = new String[0];
	}

	/**
	 * 创建指定大小和类型的HTML消息对话框
	 */
	public HtmlMessageDialog(Shell parentShell, String dialogTitle, String htmlMessage, int dlgwidth, int dlgheight,
			int dialogImageType) {
		super(parentShell);
		title = dialogTitle;
		content = htmlMessage;
		width = dlgwidth;
		height = dlgheight;

		switch (dialogImageType) {
		case CONFIRM:
			// This runs before the dialog has a shell, so getSWTImage takes its display from the
			// parent shell or from the current thread.
			image = getSWTImage(SWT.ICON_QUESTION);
			break;
		case INFORMATION:
			image = getSWTImage(SWT.ICON_INFORMATION);
			break;
		case NONE:
			break;
		case QUESTION:
		case QUESTION_WITH_CANCEL:
			image = getSWTImage(SWT.ICON_QUESTION);
			break;
		case ERROR:
			image = getSWTImage(SWT.ICON_ERROR);
			break;
		case WARNING:
			image = getSWTImage(SWT.ICON_WARNING);
			break;
		}

		// getButtonLabels throws IllegalArgumentException for NONE and for any unknown kind, so
		// this constructor throws for them.
		buttonLabels = getButtonLabels(dialogImageType);
	}

	public static void openInformation(Shell parent, String title,
			String message, int w, int h) {
		open(parent, title, message, w, h, INFORMATION);
	}

	public static void openError(Shell parent, String title, String message, int w, int h) {
		open(parent, title, message, w, h, ERROR);
	}

	public static boolean openConfirm(Shell parent, String title,
			String message, int w, int h) {
		return open(parent, title, message, w, h, CONFIRM);
	}

	public static boolean openQuestion(Shell parent, String title,
			String message, int w, int h) {
		return open(parent, title, message, w, h, QUESTION);
	}

	public static boolean open(Shell parent, String title, String message, int w, int h, int kind) {
		HtmlMessageDialog msg = new HtmlMessageDialog(parent, title, message, w, h, kind);
		// open() returns the index of the pressed button. Only the first label, OK or Yes, gives
		// true. Closing the window gives CANCEL, which is 1, so it gives false.
		if (msg.open() == 0) {
			return true;
		}
		return false;
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// Uses the base dialog area's GridLayout with margins removed and two columns: the icon,
		// then the browser.
		Composite customArea = (Composite) super.createDialogArea(parent);
		customArea.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WHITE));
		GridLayout layout = (GridLayout) customArea.getLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;

		// image prompt label
		Label imageLabel = new Label(customArea, SWT.NONE);
		imageLabel.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WHITE));
		imageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		// Gives the icon the white background of its label; the dialog without icon has none.
		if (image != null) {
			image.setBackground(imageLabel.getBackground());
		}
		imageLabel.setImage(image);

		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER)
				.indent(10, 10).applyTo(imageLabel);

		// html content
		Browser browser = new Browser(customArea, SWT.NONE);
		browser.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.FILL_VERTICAL));
		// Title and content go into the page unescaped, so content is treated as HTML markup.
		String html = getHtml(title, content);
		browser.setText(html);
        
		return customArea;
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(title);
		super.configureShell(newShell);
	}

	/**
	 * The dialog opens at the given width and height, 400x200 unless set.
	 */
	protected Point getInitialSize() {
		return new Point(width, height);
	}

	/**
	 * Creates and returns the contents of this dialog's button bar.
	 * 
	 * @param parent
	 *            the parent composite to contain the button bar
	 * @return the button bar control
	 */
	protected Control createButtonBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Starts at zero columns because JFace createButton adds one column to the bar's
		// GridLayout per button, which puts all buttons in one row.
		GridLayoutFactory.fillDefaults().numColumns(0).equalWidth(true)
				.applyTo(composite);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER)
				.span(2, 1).applyTo(composite);
		composite.setFont(parent.getFont());

		createButtonsForButtonBar(composite);
		return composite;
	}

	/**
	 * Creates and returns the buttons for this dialog's button bar. This
	 * framework method is called automatically by the
	 * <code>createButtonBar</code> framework method.
	 * <p>
	 * For each button added to the button bar, a button id and label must be
	 * specified. These ids are used to identify the user's choice when the
	 * dialog is closed (see <code>buttonPressed</code>).
	 * </p>
	 * 
	 * @param parent
	 *            the button bar composite
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// one button per label, the label index is the button id
		buttons = new Button[buttonLabels.length];
		// Each button id is its label's index, which is how open() results map back to
		// buttonLabels. No button is made the default.
		for (int i = 0; i < buttonLabels.length; i++) {
			String label = buttonLabels[i];
			Button button = createButton(parent, i, label, false);
			buttons[i] = button;
		}
	}

	/**
	 * Any button closes the dialog; open() returns the pressed button's id, its label's index.
	 */
	protected void buttonPressed(int buttonId) {
		setReturnCode(buttonId);
		close();
	}

	private String getHtml(String title, String html) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");

		sb.append("<head>").append("<title>").append(title).append("</title>")
				.append("</head>");

		sb.append(
				"<body style='over-flow:none;'>")
				.append("<table style='width:100%; height:100%;'><tr><td valign='middle'>")
				.append("<div style='font-size:12px; line-height: 22px;'>")
				.append(html).append("</div>").append("</td></tr></table>")
				.append("</body>");

		sb.append("</html>");
		return sb.toString();
	}

	String[] getButtonLabels(int kind) {
		String[] dialogButtonLabels;
		switch (kind) {
		case INFORMATION:
		case WARNING:
		case ERROR:
			dialogButtonLabels = new String[] { IDialogConstants.OK_LABEL };
			break;
		case QUESTION:
			dialogButtonLabels = new String[] { IDialogConstants.YES_LABEL,
					IDialogConstants.NO_LABEL };
			break;
		case CONFIRM:
			dialogButtonLabels = new String[] { IDialogConstants.OK_LABEL,
					IDialogConstants.CANCEL_LABEL };
			break;
		case QUESTION_WITH_CANCEL:
			dialogButtonLabels = new String[] { IDialogConstants.YES_LABEL,
					IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL };
			break;
		default: {
			throw new IllegalArgumentException(
					"Illegal value for kind in MessageDialog.open()"); //$NON-NLS-1$
		}
		}
		return dialogButtonLabels;
	}
	
    /**
     * Tries this dialog's shell, then the parent shell, then the calling thread's display.
     * syncExec runs the lookup on the UI thread and waits, so image[0] is filled before it is
     * read. System images belong to the display and are never disposed here.
     */
    private Image getSWTImage(final int imageID) {
        Shell shell = getShell();
        if (shell == null || shell.isDisposed()) {
            shell = getParentShell();
        }
        final Display display;
        if (shell != null && !shell.isDisposed()) {
            display = shell.getDisplay();
        } else {
            display = Display.getCurrent();
        }

        final Image[] image = new Image[1];
        display.syncExec(new Runnable() {
            public void run() {
                image[0] = display.getSystemImage(imageID);
            }
        });
        return image[0];
    }

}
