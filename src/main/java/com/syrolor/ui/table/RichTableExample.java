/*
 * Shows a paged RichTable over an in-memory list of 23 house names. main builds the shell, two
 * columns and a provider whose second column holds a delete button, and HouseTable cuts one page
 * out of the list in execQuery using the PageBar's page size. The PageBar listener reloads the
 * table through execQuery on each page change. The first page is loaded before resetCurPage gives
 * the bar the total count. Delete removes the element from the list first and then calls
 * removeWithPage on the table.
 */
package com.syrolor.ui.table;

import com.syrolor.ui.listener.IPageListener;
import com.syrolor.ui.widgets.PageBar;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * 分页表格示例：RichTable子类通过getPageBar/execQuery分页，第二列单元格放置删除按钮，
 * PageBar翻页时重新加载该页数据。
 */
public class RichTableExample {

	// 示例数据，代替数据库
	private static final List<String> HOUSES = new ArrayList<String>();

	static class HouseTable extends RichTable {
		/**
		 * Assigned directly by main after the table is built; execQuery reads its page size, so it
		 * must be set before the first query runs.
		 */
		private PageBar pageBar;

		public HouseTable(Shell parent, int style) {
			super(parent, style);
		}

		@Override
		public PageBar getPageBar() {
			return pageBar;
		}

		@Override
		public List execQuery(int curPage) {
			int pageSize = pageBar.getPageRecordCount();
			// The start offset is clamped to the list size, so a page past the end yields an empty
			// list instead of an exception; with a page size of 10 and 23 items, page 3 spans 20
			// to 23 and page 4 starts at 23 and is empty.
			int from = Math.min((curPage - 1) * pageSize, HOUSES.size());
			// subList is only a view, so it is copied; later removals from HOUSES then leave the
			// list already handed to the table unchanged.
			return new ArrayList<String>(HOUSES.subList(from, Math.min(from + pageSize, HOUSES.size())));
		}
	}

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("房源列表");
		shell.setLayout(new GridLayout(1, false));
		shell.setSize(640, 420);
		for (int i = 1; i <= 23; i++) {
			HOUSES.add("房源" + i);
		}

		final HouseTable table = new HouseTable(shell, SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setHeaderVisible(true);
		TableColumn nameColumn = new TableColumn(table, SWT.NONE);
		nameColumn.setText("名称");
		nameColumn.setWidth(300);
		TableColumn opColumn = new TableColumn(table, SWT.NONE);
		opColumn.setText("操作");
		opColumn.setWidth(80);
		table.setProvider(new RichTableProvider() {
			public String getText(Object element, int columnIndex) {
				return columnIndex == 0 ? (String) element : null;
			}

			public Control getControl(final Object element, int columnIndex) {
				if (columnIndex != 1) {
					return null;
				}
				// The button is parented on the table, as the provider contract requires for cell
				// controls.
				Button delete = new Button(table, SWT.PUSH);
				delete.setText("删除");
				delete.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// The element leaves the backing list before removeWithPage runs, so any
						// later execQuery for this page no longer returns it.
						HOUSES.remove(element);
						try {
							table.removeWithPage(element);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				return delete;
			}

			public Image getImage(Object element, int columnIndex) {
				return null;
			}

			public Font getFont(Object element, int columnIndex) {
				return null;
			}

			public Color getBackground(Object element, int columnIndex) {
				return null;
			}

			public Color getForeground(Object element, int columnIndex) {
				return null;
			}

			public void dispose() {
			}
		});

		table.pageBar = new PageBar(shell, SWT.NONE);
		table.pageBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		table.pageBar.addListener(new IPageListener() {
			public void goPage(int currPageNo) {
				table.setInput(table.execQuery(currPageNo));
			}
		});
		// Page 1 is loaded first, and then resetCurPage hands the bar the total of 23 records.
		table.setInput(table.execQuery(1));
		table.pageBar.resetCurPage(1, HOUSES.size());

		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
