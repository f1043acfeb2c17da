/*
 * Exercises RichTable's paging calls against db, which holds r1 to r25, with a PageBar of 10 rows
 * per page. The subclassed table answers getPageBar with bar and execQuery with a slice of db for
 * the page, so each xxxWithPage call can requery the current or a neighbouring page. Tests check
 * the rows shown, the bar's row and page counts, and the current page.
 */
package com.syrolor.ui.table;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;
import com.syrolor.ui.widgets.PageBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Before;
import org.junit.Test;

/**
 * 分页表格：数据库由db代替，调用方先改db再调用xxxWithPage，与程序中的用法相同
 */
public class PagingTest extends TestSupport {

	private final List<String> db = new ArrayList<String>();
	private PageBar bar;
	private RichTable table;

	@Before
	public void firstPage() throws Exception {
		for (int i = 1; i <= 25; i++) {
			db.add("r" + i);
		}
		// bar is assigned later in this method, which works because it is read only when these
		// overridden methods are called.
		table = new RichTable(shell, SWT.CHECK) {
			public PageBar getPageBar() {
				return bar;
			}

			public List execQuery(int curPage) {
				// Page 2 gives from = 10 and the slice db[10, 20). Page 3 of 25 rows is cut at
				// db.size(), giving r21 to r25. The copy keeps later db edits from altering the
				// table's input.
				int from = (curPage - 1) * bar.getPageRecordCount();
				return new ArrayList<String>(db.subList(from, Math.min(from + bar.getPageRecordCount(), db.size())));
			}
		};
		new TableColumn(table, SWT.NONE).setWidth(100);
		new TableColumn(table, SWT.NONE).setWidth(100);
		table.setProvider(new TextProvider() {
			public Control getControl(Object element, int columnIndex) {
				// Column 1 gets a push button per row, placed by a TableEditor stored on the item
				// under the data key column1.
				return columnIndex == 1 ? new Button(table, SWT.PUSH) : null;
			}
		});
		bar = new PageBar(shell, SWT.NONE);
		assertEquals(10, bar.getPageRecordCount());
		goPage(1);
	}

	/**
	 * Loads the page's rows, then gives the bar the page number and the current total.
	 */
	private void goPage(int page) throws Exception {
		table.setInput(table.execQuery(page));
		bar.resetCurPage(page, db.size());
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < table.getItemCount(); i++) {
			rows.add(table.getItem(i).getText());
		}
		// The visible item texts must equal the table's input list, in order.
		assertEquals(table.getInput(), rows);
		return rows;
	}

	private void assertControlsBesideTheirRows() {
		flush();
		for (TableItem item : table.getItems()) {
			Control control = ((TableEditor) item.getData("column1")).getEditor();
			// Each row's editor control must sit at the same y as its column 1 cell. The flush
			// lets pending layout run first.
			assertEquals(item.getBounds(1).y, control.getBounds().y);
		}
	}

	@Test
	public void rowControlsFollowTheirRowsAfterCopyAndRemove() throws Exception {
		shell.setSize(300, 400);
		shell.open();
		flush();
		table.copyWithPage("r4", "r4副本");
		assertControlsBesideTheirRows();
		table.remove("r2");
		assertControlsBesideTheirRows();
		goPage(2);
		db.add(0, "n1");
		table.addWithPage("n1");
		assertControlsBesideTheirRows();
	}

	@Test
	public void copyInsertsAfterTheRowOrTurnsThePageAtItsEnd() throws Exception {
		// r3副本 goes at index 3, right after r3, so page 1 shows it after r3 and r10 drops off. The
		// total becomes 26, which is three pages.
		db.add(3, "r3副本");
		table.copyWithPage("r3", "r3副本");
		assertEquals(Arrays.asList("r1", "r2", "r3", "r3副本", "r4", "r5", "r6", "r7", "r8", "r9"), rows());
		assertEquals(26, bar.getRowCount());
		assertEquals(3, bar.getPageCount());

		// r9 is now the last row of page 1, and its copy sits at index 10, the top of page 2. The
		// copy therefore turns to page 2, and the total becomes 27.
		db.add(10, "r9副本");
		table.copyWithPage("r9", "r9副本");
		assertEquals(2, bar.getCurPage());
		assertEquals("r9副本", rows().get(0));
		assertEquals(27, bar.getRowCount());
	}

	@Test
	public void moveBringsTheRowsToTheTopCheckedOnPageOne() throws Exception {
		// Moving edits no db entries. The moved rows come first in the given order, the rest keep
		// their order, and the moved rows end up checked.
		table.moveWithPage("r4", "r7");
		assertEquals(Arrays.asList("r4", "r7", "r1", "r2", "r3", "r5", "r6", "r8", "r9", "r10"), rows());
		assertArrayEquals(new Object[] { "r4", "r7" }, table.getCheckedElements());
	}

	@Test
	public void addPrependsOnPageOneAndOtherwiseReturnsToIt() throws Exception {
		db.addAll(0, Arrays.asList("n1", "n2"));
		table.addWithPage("n1", "n2");
		assertEquals(Arrays.asList("n1", "n2", "r1", "r2", "r3", "r4", "r5", "r6", "r7", "r8"), rows());
		assertEquals(27, bar.getRowCount());

		// From page 3, adding returns to page 1 with the new row on top, for a total of 28.
		goPage(3);
		db.add(0, "n3");
		table.addWithPage("n3");
		assertEquals(1, bar.getCurPage());
		assertEquals("n3", rows().get(0));
		assertEquals(28, bar.getRowCount());
	}

	@Test
	public void removeRefillsFromTheNextPageAndAnEmptiedLastPageFallsBack() throws Exception {
		// Removing two rows from page 1 pulls r11 and r12 up from page 2 to refill ten rows,
		// leaving 23 in total.
		db.removeAll(Arrays.asList("r2", "r5"));
		table.removeWithPage("r2", "r5");
		assertEquals(Arrays.asList("r1", "r3", "r4", "r6", "r7", "r8", "r9", "r10", "r11", "r12"), rows());
		assertEquals(23, bar.getRowCount());

		// With 23 rows, page 3 holds r23 to r25. Removing them leaves 20 rows and two pages, so
		// the table falls back to page 2 and shows db[10, 20).
		goPage(3);
		List<String> last = rows();
		db.removeAll(last);
		table.removeWithPage(last.toArray());
		assertEquals(2, bar.getCurPage());
		assertEquals(2, bar.getPageCount());
		assertEquals(db.subList(10, 20), rows());
	}
}
