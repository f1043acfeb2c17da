/*
 * Exercises BaseActionGroup against a checkbox TableViewer over a mutable list of four strings.
 * The anonymous group records its exchangeOrder and saveAllOrder calls in calls, so tests can
 * check both the list order and the order of the callbacks. createViewer wires check and
 * context-menu support and the up/down toolbar actions, marks the viewer as current, and opens the
 * shell so item bounds are real. Tests cover check syncing, the select-all, invert and clear menu,
 * moving rows, the CURRENT marker and global handler registration through a proxied IActionBars.
 */
package com.syrolor.ui.action;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.Before;
import org.junit.Test;

public class BaseActionGroupTest extends TestSupport {

	/**
	 * A modifiable ArrayList, because moving rows rearranges this list in place, as the assertions
	 * on input show.
	 */
	private final List<String> input = new ArrayList<String>(Arrays.asList("A", "B", "C", "D"));
	private final List<String> calls = new ArrayList<String>();
	private final BaseActionGroup group = new BaseActionGroup() {
		public void exchangeOrder(Object obj1, Object obj2) {
			calls.add(obj1 + "<>" + obj2);
		}

		public void saveAllOrder() {
			calls.add("save");
		}
	};
	private TableViewer viewer;
	private Table table;
	private ToolBarManager toolBar;

	@Before
	public void createViewer() {
		viewer = new TableViewer(shell, SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(input);
		table = viewer.getTable();
		table.setLayoutData(new GridData(200, 200));
		toolBar = new ToolBarManager(new ToolBar(shell, SWT.NONE));
		group.supportCheckTableViewer(viewer);
		group.supportUpDownAction(toolBar);
		toolBar.update(true);
		// Marks the viewer as current; without this the move actions leave the list untouched, as
		// aViewerNotMarkedCurrentIsNotMoved shows.
		viewer.setData(BaseActionGroup.CURRENT, BaseActionGroup.CURRENT_YES);
		// Packing and opening before flush lay out the table, so getBounds and getClientArea
		// return real sizes for the mouse tests.
		shell.pack();
		shell.open();
		flush();
	}

	/**
	 * Concatenates the text of the checked rows in table order; with B and C checked it gives BC.
	 */
	private String checked() {
		String checked = "";
		for (TableItem item : table.getItems()) {
			checked += item.getChecked() ? item.getText() : "";
		}
		return checked;
	}

	@Test
	public void checksFollowSelectionAndABlankClickSelectsTheCheckedRows() {
		viewer.setSelection(new StructuredSelection(Arrays.asList("B", "C")));
		assertEquals("BC", checked());

		table.setSelection(3);
		Rectangle d = table.getItem(3).getBounds();
		// A mouse down inside row 3's bounds, with row 3 selected, leaves only D checked, so the
		// checks follow the new selection.
		send(table, SWT.MouseDown, d.x + 2, d.y + 2);
		assertEquals("D", checked());

		table.getItem(0).setChecked(true);
		// A click near the bottom of the client area, below the four rows, selects the checked
		// rows, A and D, at indices 0 and 3.
		send(table, SWT.MouseDown, 5, table.getClientArea().height - 3);
		assertArrayEquals(new int[] { 0, 3 }, table.getSelectionIndices());
	}

	@Test
	public void contextMenuSelectsAllInvertsAndDeselects() {
		Menu menu = table.getMenu();
		// A Show event is sent so the menu is filled as it is when it pops up.
		menu.notifyListeners(SWT.Show, new Event());
		MenuItem[] items = menu.getItems();
		assertEquals("全部选择", items[0].getText());
		assertEquals("反向选择", items[1].getText());
		assertEquals("取消选择", items[2].getText());

		select(items[0]);
		assertEquals("ABCD", checked());
		assertEquals(4, table.getSelectionCount());
		select(items[2]);
		assertEquals("", checked());
		assertEquals(0, table.getSelectionCount());
		// With only A checked, invert checks B, C and D and selects rows 1 to 3.
		table.getItem(0).setChecked(true);
		select(items[1]);
		assertEquals("BCD", checked());
		assertArrayEquals(new int[] { 1, 2, 3 }, table.getSelectionIndices());
	}

	@Test
	public void moveUpAndDownReorderTheCurrentViewerAndFollowTheSelection() {
		IAction up = ((ActionContributionItem) toolBar.getItems()[0]).getAction();
		IAction down = ((ActionContributionItem) toolBar.getItems()[1]).getAction();
		assertTrue(toolBar.getControl().getItem(0).getText().startsWith("上移"));
		// Nothing is selected yet, so both moves are disabled.
		assertFalse(up.isEnabled() || down.isEnabled());

		viewer.setSelection(new StructuredSelection(Arrays.asList("B", "D")));
		assertTrue(up.isEnabled());
		// D is the last row, so down is disabled for a selection that contains it, while B is not
		// first, so up is enabled.
		assertFalse(down.isEnabled());
		// Each selected row swaps with its upper neighbour from top to bottom, B<>A and then D<>C,
		// followed by one save; the list becomes B A D C and the selection follows to indices 0
		// and 2.
		up.run();
		assertEquals(Arrays.asList("B", "A", "D", "C"), input);
		assertEquals(Arrays.asList("B<>A", "D<>C", "save"), calls);
		assertArrayEquals(new int[] { 0, 2 }, table.getSelectionIndices());
		assertEquals("BD", checked());
		assertFalse(up.isEnabled());
		assertTrue(down.isEnabled());

		calls.clear();
		// Down works from the bottom up, D<>C before B<>A, which restores A B C D with the
		// selection at 1 and 3.
		down.run();
		assertEquals(Arrays.asList("A", "B", "C", "D"), input);
		assertEquals(Arrays.asList("D<>C", "B<>A", "save"), calls);
		assertArrayEquals(new int[] { 1, 3 }, table.getSelectionIndices());
	}

	@Test
	public void aViewerNotMarkedCurrentIsNotMoved() {
		// With CURRENT_NO on the viewer the move action does nothing: no reorder and no callbacks.
		viewer.setData(BaseActionGroup.CURRENT, BaseActionGroup.CURRENT_NO);
		viewer.setSelection(new StructuredSelection("B"));
		((ActionContributionItem) toolBar.getItems()[0]).getAction().run();
		assertEquals(Arrays.asList("A", "B", "C", "D"), input);
		assertTrue(calls.isEmpty());
	}

	@Test
	public void fillActionBarsRegistersTheGlobalHandlers() {
		final Map<String, IAction> handlers = new HashMap<String, IAction>();
		// A dynamic proxy implements IActionBars, records each setGlobalActionHandler id and
		// action, and returns null for every other method.
		IActionBars bars = (IActionBars) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IActionBars.class }, (proxy, method, args) -> {
					if (method.getName().equals("setGlobalActionHandler")) {
						handlers.put((String) args[0], (IAction) args[1]);
					}
					return null;
				});
		group.fillActionBars(bars);
		// The move actions are registered under the movetop and movedown ids and are the same
		// instances as on the toolbar.
		assertSame(((ActionContributionItem) toolBar.getItems()[0]).getAction(),
				handlers.get("com.syrolor.ihos.ui.movetop"));
		assertSame(((ActionContributionItem) toolBar.getItems()[1]).getAction(),
				handlers.get("com.syrolor.ihos.ui.movedown"));
		assertEquals("全部选择", handlers.get(ActionFactory.SELECT_ALL.getId()).getText());

		ActionContributionItem item = group.createActionContributeItem(new Action("保存") {
		});
		// Items from createActionContributeItem are forced to show their text even when the action
		// has an image.
		assertEquals(ActionContributionItem.MODE_FORCE_TEXT, item.getMode());
	}
}
