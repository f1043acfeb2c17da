/*
 * Shows a resizable dialog with two lists that lets the user pick which table columns to show and
 * in what order. The constructor takes all column names, the columns shown now and the locked
 * ones. createDialogArea fills the left list with source columns not already shown, and the right
 * list with the shown columns in their given order. Buttons and double-clicks move names between
 * the lists, and widgetSelected handles every button by comparing the event widget with the button
 * fields. When the dialog closes by OK or Cancel, the right list's items are copied into
 * currentSelectedColumns, which getCurrentSelectedColumns and isChanged read.
 */
package com.syrolor.ui.widgets;

import com.syrolor.ui.Activator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Each of the six buttons registers this dialog as its SelectionListener, so one widgetSelected
 * method serves them all.
 */
public class SelectTblColumnDialog extends TitleAreaDialog implements
		SelectionListener {

	/**
	 * All column names that the left list is built from; must be non-null before the dialog area
	 * is created, because its length is read there.
	 */
	private String[] inputSourceColumns;

	/**
	 * Columns shown at open, in display order; must also be non-null before createDialogArea, and
	 * it is the baseline that isChanged compares against.
	 */
	private String[] inputSelectedColumns;

	/**
	 * Right list contents captured when OK or Cancel is pressed; null until then.
	 */
	private String[] currentSelectedColumns;

	private String[] fixedSelectedColumns;
	/**
	 * Lookup set filled only in the constructor from fixedSelectedColumns, and every move action
	 * checks it, so calling setFixedSelectedColumns after construction changes only what the
	 * getter returns, not which columns are locked.
	 */
	private Set<String> fixedColumnNames = new HashSet<String>();

	public String[] getFixedSelectedColumns() {
		return fixedSelectedColumns;
	}

	public void setFixedSelectedColumns(String[] fixedSelectedColumns) {
		this.fixedSelectedColumns = fixedSelectedColumns;
	}

	public String[] getInputSourceColumns() {
		return inputSourceColumns;
	}

	public void setInputSourceColumns(String[] inputSourceColumns) {
		this.inputSourceColumns = inputSourceColumns;
	}

	public String[] getInputSelectedColumns() {
		return inputSelectedColumns;
	}

	public void setInputSelectedColumns(String[] inputSelectedColumns) {
		this.inputSelectedColumns = inputSelectedColumns;
	}

	public String[] getCurrentSelectedColumns() {
		return currentSelectedColumns;
	}

	/**
	 * Compares the opening selection with the captured one position by position, ignoring case.
	 * Example: {"A","B"} against {"a","b"} gives false, while {"A","B"} against {"B","A"} gives
	 * true. If either array is null, as before the dialog has closed, the result is false.
	 */
	public boolean isChanged() {
		if (inputSelectedColumns == null || currentSelectedColumns == null) {
			return false;
		}
		if (inputSelectedColumns.length != currentSelectedColumns.length) {
			return true;
		}
		for (int i = 0; i < inputSelectedColumns.length; i++) {
			if (!inputSelectedColumns[i]
					.equalsIgnoreCase(currentSelectedColumns[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * fixedSelectedColumns may be null, which leaves no column locked; the other two arrays are
	 * stored as given and only read once the dialog area is built.
	 */
	public SelectTblColumnDialog(Shell parentShell,
			String[] inputSourceColumns, String[] inputSelectedColumns,
			String[] fixedSelectedColumns) {
		super(parentShell);
		this.inputSourceColumns = inputSourceColumns;
		this.inputSelectedColumns = inputSelectedColumns;
		this.fixedSelectedColumns = fixedSelectedColumns;
		if (fixedSelectedColumns != null) {
			for (int i = 0; i < fixedSelectedColumns.length; i++) {
				fixedColumnNames.add(fixedSelectedColumns[i]);
			}
		}
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("设置显示列");
	}

	/**
	 * The images are looked up when the dialog is created, so the plug-in Activator must already
	 * be running and the Display must exist.
	 */
	private final Image SELECT = Activator.getDefault()
			.getImageRegistry()
			.get(Activator.IMAGE_SELECT);
	private final Image SELECTALL = Activator.getDefault()
			.getImageRegistry().get(
					Activator.IMAGE_SELECTALL2);
	private final Image UNSELECT = Activator.getDefault()
			.getImageRegistry().get(
					Activator.IMAGE_UNSELECT);
	private final Image UNSELECTALL = Activator.getDefault()
			.getImageRegistry().get(
					Activator.IMAGE_UNSELECTALL);
	private final Image MOVEUP = Activator.getDefault()
			.getImageRegistry()
			.get(Activator.IMAGE_MOVEUP);
	private final Image MOVEDOWN = Activator.getDefault()
			.getImageRegistry().get(
					Activator.IMAGE_MOVEDOWN);

	private Button toRight;
	private Button toLeft;
	private Button allToRight;
	private Button allToLeft;

	private Button moveUp;
	private Button moveDown;

	private List leftCols;
	private List rightCols;

	/**
	 * Builds a four-cell grid row of left list, move buttons, right list and up/down buttons, with
	 * the two labels each spanning two cells above and a separator spanning all four below.
	 */
	protected Control createDialogArea(Composite parent) {

		Composite control = (Composite) super.createDialogArea(parent);

		setTitle("设置显示列");
		setMessage("在左边选择需要显示的列名称，添加到右侧");

		// container initialization
		GridLayout layout = new GridLayout(4, false);
		layout.marginWidth = 0;
		layout.marginHeight = 10;

		Composite container = new Composite(control, SWT.NONE);
		container.setLayout(layout);

		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		// create left label
		GridData leftLabelData = new GridData();
		leftLabelData.horizontalSpan = 2;
		leftLabelData.horizontalIndent = 15;

		Label leftLabel = new Label(container, SWT.NONE);
		leftLabel.setText("可选择列：");

		leftLabel.setLayoutData(leftLabelData);

		// create right label
		GridData rightLabelData = new GridData();
		rightLabelData.horizontalSpan = 2;

		Label rightLabel = new Label(container, SWT.NONE);
		rightLabel.setText("已选择列：");

		rightLabel.setLayoutData(rightLabelData);

		// add left list
		GridData leftListData = new GridData(GridData.FILL_BOTH);
		leftListData.horizontalIndent = 15;

		leftCols = new List(container, SWT.MULTI | SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL);
		leftCols.setLayoutData(leftListData);
		// only columns that are not already selected go to the left list
		for (int i = 0; i < inputSourceColumns.length; i++) {
			String colName = inputSourceColumns[i];
			boolean seFlag = false;
			for (int j = 0; j < inputSelectedColumns.length; j++) {
				if (Objects.equals(colName, inputSelectedColumns[j])) {
					seFlag = true;
					break;
				}
			}
			if (!seFlag) {
				leftCols.add(colName);
			}

		}

		leftCols.addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
			}

			// Does the same as the toRight button: each selected name is appended to the end of
			// the right list and removed from the left.
			public void mouseDoubleClick(MouseEvent e) {
				String[] selections = leftCols.getSelection();
				for (int i = 0; i < selections.length; i++) {
					rightCols.add(selections[i]);
					leftCols.remove(selections[i]);
				}
			}
		});

		// add buttons

		RowData buttonData = new RowData(30, 25);

		// One RowData instance is shared by all six buttons, fixing each at 30 by 25 pixels, and
		// this layout is reused by both button panels.
		RowLayout buttonLayout = new RowLayout(SWT.VERTICAL);
		buttonLayout.marginWidth = 10;
		buttonLayout.marginHeight = 10;
		buttonLayout.spacing = 10;

		Composite movePanel = new Composite(container, SWT.NONE);
		movePanel.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		movePanel.setLayout(buttonLayout);

		toRight = new Button(movePanel, SWT.FLAT);
		toRight.setLayoutData(buttonData);
		toRight.setImage(SELECT);
		toRight.addSelectionListener(this);

		toLeft = new Button(movePanel, SWT.FLAT);
		toLeft.setLayoutData(buttonData);
		toLeft.setImage(UNSELECT);
		toLeft.addSelectionListener(this);

		allToRight = new Button(movePanel, SWT.FLAT);
		allToRight.setLayoutData(buttonData);
		allToRight.setImage(SELECTALL);
		allToRight.addSelectionListener(this);

		allToLeft = new Button(movePanel, SWT.NONE);
		allToLeft.setLayoutData(buttonData);
		allToLeft.setImage(UNSELECTALL);
		allToLeft.addSelectionListener(this);

		rightCols = new List(container, SWT.MULTI | SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL);
		rightCols.setLayoutData(new GridData(GridData.FILL_BOTH));

		// 将已选择的列加载到右侧列表
		for (int j = 0; j < inputSelectedColumns.length; j++) {
			String colName = inputSelectedColumns[j];
			rightCols.add(colName);
		}

		rightCols.addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
			}

			// Mirrors the toLeft button: locked names stay in the right list, and each other
			// selected name is appended to the end of the left list.
			public void mouseDoubleClick(MouseEvent e) {
				String[] selections = rightCols.getSelection();
				for (int i = 0; i < selections.length; i++) {
					if (!fixedColumnNames.contains(selections[i])) {
						leftCols.add(selections[i]);
						rightCols.remove(selections[i]);
					}
				}
			}
		});

		// add buttons

		Composite rmovePanel = new Composite(container, SWT.NONE);
		rmovePanel.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		rmovePanel.setLayout(buttonLayout);

		moveUp = new Button(rmovePanel, SWT.FLAT);
		moveUp.setLayoutData(buttonData);
		moveUp.setImage(MOVEUP);
		moveUp.addSelectionListener(this);

		moveDown = new Button(rmovePanel, SWT.FLAT);
		moveDown.setLayoutData(buttonData);
		moveDown.setImage(MOVEDOWN);
		moveDown.addSelectionListener(this);

		// seperator line
		GridData sepData = new GridData(GridData.FILL_HORIZONTAL);
		sepData.horizontalSpan = 4;
		sepData.verticalIndent = 20;

		Label sl = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
		sl.setLayoutData(sepData);

		return parent;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {

	}

	/**
	 * Moved names are always appended to the end of the target list, so after a round trip the
	 * left list no longer follows source order.
	 */
	public void widgetSelected(SelectionEvent event) {
		Widget target = event.widget;
		if (target == toRight) {
			// 将选中的列添加到右侧列表中去
			String[] selections = leftCols.getSelection();
			for (int i = 0; i < selections.length; i++) {
				rightCols.add(selections[i]);
				leftCols.remove(selections[i]);
			}
		} else if (target == toLeft) {
			// 将右侧列表的选中列换到左侧去
			String[] selections = rightCols.getSelection();
			for (int i = 0; i < selections.length; i++) {
				if (!fixedColumnNames.contains(selections[i])) {
					leftCols.add(selections[i]);
					rightCols.remove(selections[i]);
				}
			}
		} else if (target == allToLeft) {
			// 将右侧列表的全部非固定列换到左侧去
			String[] selections = rightCols.getItems();
			for (int i = 0; i < selections.length; i++) {
				if (!fixedColumnNames.contains(selections[i])) {
					leftCols.add(selections[i]);
					rightCols.remove(selections[i]);
				}
			}
		} else if (target == allToRight) {
			// 将全部列添加到右侧列表中去
			String[] selections = leftCols.getItems();
			for (int i = 0; i < selections.length; i++) {
				rightCols.add(selections[i]);
				leftCols.remove(selections[i]);
			}

		} else if (target == moveUp) {
			// move up
			String[] items = rightCols.getItems();
			String[] selections = rightCols.getSelection();
			Set<String> selectionColNames = new HashSet<String>(Arrays
					.asList(selections));

			for (int i = 0; i < items.length; i++) {
				if (selectionColNames.contains(items[i])) {
					if (i == 0) {
						// cannot up
						return;
					} else {
						String tmpColName = items[i - 1];
						items[i - 1] = items[i];
						items[i] = tmpColName;
					}
				}
			}
			// Writes the reordered copy back and rebuilds the selection by name, so the same
			// columns stay selected at their new positions.
			for (int i = 0; i < items.length; i++) {
				rightCols.setItem(i, items[i]);
				rightCols.deselect(i);
				if (selectionColNames.contains(items[i])) {
					rightCols.select(i);
				}
			}
		} else if (target == moveDown) {
			// move down
			String[] items = rightCols.getItems();
			String[] selections = rightCols.getSelection();
			Set<String> selectionColNames = new HashSet<String>(Arrays
					.asList(selections));

			for (int i = items.length - 1; i >= 0; i--) {
				if (selectionColNames.contains(items[i])) {
					if (i == items.length - 1) {
						// cannot down
						return;
					} else {
						String tmpColName = items[i + 1];
						items[i + 1] = items[i];
						items[i] = tmpColName;
					}
				}
			}

			for (int i = 0; i < items.length; i++) {
				rightCols.setItem(i, items[i]);
				rightCols.deselect(i);
				if (selectionColNames.contains(items[i])) {
					rightCols.select(i);
				}
			}
		}
	}

	protected void okPressed() {
		// Captured before super.okPressed() because closing the dialog disposes the list widget.
		currentSelectedColumns = rightCols.getItems();
		super.okPressed();
	}

	protected void cancelPressed() {
		// Cancel also captures the right list, so getCurrentSelectedColumns returns the edited
		// list even though open() returns Window.CANCEL.
		currentSelectedColumns = rightCols.getItems();
		super.cancelPressed();
	}

	protected boolean isResizable() {
		return true;
	}

	/**
	 * Demo: a button opens the dialog with eight columns, three of them shown and two locked, then
	 * prints the chosen columns after OK.
	 */
	public static void main(String[] args) {
		Display display = new Display();
		final Shell shell = new Shell(display);
		shell.setLayout(new RowLayout());
		shell.setSize(700, 600);
		Button btn = new Button(shell, SWT.NONE);
		btn.setText("显示列");
		btn.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				java.util.List<String> allColumns = new LinkedList<String>();
				allColumns.add("序号");
				allColumns.add("编号");
				allColumns.add("房源描述");
				allColumns.add("小区");
				allColumns.add("户型");
				allColumns.add("面积");
				allColumns.add("价格");
				allColumns.add("房源");
				java.util.List<String> selectedColumns = new LinkedList<String>();
				selectedColumns.add("序号");
				selectedColumns.add("编号");
				selectedColumns.add("房源描述");
				java.util.List<String> fixedColumns = new LinkedList<String>();
				fixedColumns.add("序号");
				fixedColumns.add("编号");
				SelectTblColumnDialog selectTblColumnDialog = new SelectTblColumnDialog(
						shell, allColumns.toArray(new String[0]),
						selectedColumns.toArray(new String[0]), fixedColumns
								.toArray(new String[0]));
				// Results are read only after OK; after Cancel nothing is printed.
				if (selectTblColumnDialog.open() != Window.OK)
					return;
				String[] currentSelectedColumns = selectTblColumnDialog
						.getCurrentSelectedColumns();
				if (currentSelectedColumns != null)
					for (int i = 0; i < currentSelectedColumns.length; i++) {
						System.out.println(currentSelectedColumns[i] + "\t");
					}
			}

			public void widgetDefaultSelected(SelectionEvent event) {

			}

		});
		shell.open();
		// Standard SWT event loop that runs until the shell is closed; the display is then
		// disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();

	}
}
