/*
 * Extends the SWT Table so that each row is bound to a data object, and a RichTableProvider fills
 * each cell of the row. The provider may also return a Control for a cell; it is set into the cell
 * with a TableEditor, which is stored on the item under the key "column" plus the column index.
 * Rows with controls get a RichTableRow in controlMap, and a mouse-down on any of those controls
 * makes that row currentData and moves the highlight color to it. The provider must be set before
 * setInput or add. The paging methods change the input list and the items together, then reset the
 * PageBar counts.
 */
package com.syrolor.ui.table;

import com.syrolor.ui.listener.CheckboxTableListener;
import com.syrolor.ui.widgets.PageBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * 封装SWT 扩展Table 支持各种Composite
 * 
 */
public class RichTable extends Table {
	/**
	 * The list given to setInput, held as the same object; the paging methods add to and remove
	 * from it alongside the table items.
	 */
	private List input;

	private RichTableProvider provider;

	/**
	 * Data object of the row whose controls are highlighted, compared by identity; null when no
	 * row has been clicked or after that row is removed.
	 */
	private Object currentData;

	/**
	 * Entries are looked up by iterating and comparing keys with ==, not by hash lookup.
	 */
	private Map<Object, RichTableRow> controlMap = new HashMap<Object, RichTableRow>();

	public RichTable(Composite parent, int style) {
		super(parent, style);
		if ((style & SWT.CHECK) != 0) {
			this.addListener(SWT.MouseDown, new CheckboxTableListener(this));
		}
	}

	/**
	 * Each call adds its own dispose listener, so every provider ever set here is disposed with
	 * the table.
	 */
	public void setProvider(RichTableProvider provider) {
		this.provider = provider;
		this.addDisposeListener(new RichTableListener(provider));
	}

	public RichTableProvider getProvider() {
		return provider;
	}

	/**
	 * 创建行
	 * 
	 * @param input
	 *            列表对象
	 */
	public void setInput(List input) {
		// currentData and controlMap are reset before removeAll disposes the old items, whose
		// dispose listeners then dispose their editors and controls.
		this.input = input;
		this.currentData = null;
		this.controlMap.clear();
		this.removeAll();
		// Rows are appended with -1 so that add schedules no layout per row; a single
		// layoutEditors follows at the end.
		for (Object ob : input) {
			this.add(ob, -1);
		}
		layoutEditors();
	}

	public List getInput() {
		return this.input;
	}

	public TableItem[] add(Object[] data, int row) {
		TableItem[] items = new TableItem[data.length];
		// Items go to consecutive positions; e.g. row 2 with three objects places them at 2, 3 and
		// 4. A negative row appends them all.
		for (int i = 0; i < data.length; i++)
			items[i] = add(data[i], row < 0 ? row : row + i);
		return items;
	}

	/**
	 * 新增行
	 * 
	 * @param data
	 *            数据对象：通过<code>getText</code>,<code>getImage</code>来设置各列数据。
	 * @param row
	 *            插入的位置，-1表示添加到最后
	 * @return 新增的<code>TableItem</code>
	 */
	public TableItem add(Object data, int row) {
		// A negative row appends the item; otherwise it is inserted at that index.
		TableItem item = null;
		if (row < 0)
			item = new TableItem(this, SWT.NONE);
		else
			item = new TableItem(this, SWT.NONE, row);
		item.setData(data);
		item.addDisposeListener(new RichTableItemListener(item));
		for (int i = 0; i < getColumnCount(); i++) {
			setGridData(item, i);
		}
		// An insert shifts the rows below it, so their editors must be laid out again; an appended
		// row's editors were already laid out in setGridDataForControl.
		if (row >= 0)
			layoutEditors();
		return item;
	}

	public void remove(Object[] data) {
		for (Object ob : data) {
			remove(ob);
		}
	}

	/**
	 * 删除行
	 * 
	 * @param data
	 *            对应行的数据,通过<code>equals</code>判断
	 */
	public void remove(Object data) {
		// indexOf matches with equals, but currentData and controlMap are matched by identity with
		// the given object.
		int index = indexOf(data);
		if (index >= 0) {
			// 删除table item
			remove(index);
			// 判断如果删除的是当前数据，则编辑框为空
			if (currentData == data) {
				currentData = null;
			}
			// 删除对应的RichTableRow
			removeTableRow(data);
			layoutEditors();
		}
	}

	/**
	 * Lays the cell editors out again once the inserted or removed rows are placed: on GTK that
	 * happens only after the pending events have run.
	 */
	private void layoutEditors() {
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!isDisposed()) {
					// Each TableEditor listens for Resize on its table and lays itself out again,
					// so this event moves every embedded control. The disposed check is there
					// because the runnable runs later.
					notifyListeners(SWT.Resize, null);
				}
			}
		});
	}

	/**
	 * Linear scan that returns the first row whose data equals the argument, or -1.
	 */
	public int indexOf(Object data) {
		for (int i = 0; i < getItemCount(); i++) {
			TableItem item = getItem(i);
			if (item.getData().equals(data)) {
				return i;
			}
		}
		return -1;
	}

	public void update(Object[] data, int[] columnIndexs) {
		for (Object ob : data) {
			update(ob, columnIndexs);
		}
	}

	public void update(Object data, int[] columnIndexs){
		if(data==null){
			return;
		}
		int index = indexOf(data);
		if (index >= 0) {
			TableItem item = getItem(index);
			// A null or empty column array means every column. Only columns that hold a
			// TableEditor are rebuilt; plain text and image cells are not refreshed here.
			if (columnIndexs == null || columnIndexs.length == 0) {
				for (int i = 0; i < getColumnCount(); i++) {
					update(item, i);
				}
			} else {
				for (int i = 0; i < columnIndexs.length; i++) {
					update(item, columnIndexs[i]);
				}
			}
		}
	}

	/**
	 * Disposes the old control and editor, then setGridData asks the provider again for that
	 * column, which may register a new control in the row's slot.
	 */
	private void update(TableItem item, int col) {
		String key = "column" + col;
		TableEditor te = (TableEditor) item.getData(key);
		if (te != null) {
			Control c = te.getEditor();
			if (c != null) {
				c.dispose();
			}
			te.dispose();
			setGridData(item, col);
		}

	}

	/**
	 * A null value from the provider leaves that attribute of the cell unchanged, so an update
	 * never clears text or colors.
	 */
	protected void setGridData(final TableItem item, int col) {
		Object data = item.getData();
		Image image = provider.getImage(data, col);
		if (image != null) {
			item.setImage(col, image);
		}
		String text = provider.getText(data, col);
		if (text != null) {
			item.setText(col, text);
		}
		Font font = provider.getFont(data, col);
		if (font != null) {
			item.setFont(col, font);
		}
		// 设置背景色
		Color color = provider.getBackground(data, col);
		if (color != null) {
			item.setBackground(col, color);
		}
		// 设置前景色
		Color fg = provider.getForeground(data, col);
		if (fg != null) {
			item.setForeground(col, fg);
		}
		Control control = provider.getControl(data, col);
		if (control != null) {
			addControl(data, control, col);
			setGridDataForControl(control, item, col);
		}
	}

	/**
	 * The first control for a data object creates its RichTableRow; the listener carries that
	 * object so a click knows which row was hit.
	 */
	private void addControl(Object data, Control c, int col) {
		RichTableRow tableRow = getTableRow(data);
		if (tableRow == null) {
			tableRow = new RichTableRow(new MouseDownListener(data),
					this.getColumnCount());
			controlMap.remove(data);
			controlMap.put(data, tableRow);
		}
		tableRow.addControl(c, col);
		// A control added to the current row, for example when update rebuilds one of its cells,
		// gets the highlight color at once.
		if (currentData != null && data == currentData) {
			c.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_INFO_BACKGROUND));
		}
	}

	private void removeTableRow(Object data) {
		Iterator<Map.Entry<Object, RichTableRow>> it = controlMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<Object, RichTableRow> entry = it.next();
			if (entry.getKey() == data) {
				// The break right after removing is needed: calling next() on the iterator after
				// changing the map would throw ConcurrentModificationException.
				controlMap.remove(entry.getKey());
				break;
			}
		}
	}

	private RichTableRow getTableRow(Object data) {
		Iterator<Map.Entry<Object, RichTableRow>> it = controlMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<Object, RichTableRow> entry = it.next();
			if (entry.getKey() == data) {
				return entry.getValue();
			}
		}
		return null;
	}

	class MouseDownListener implements Listener {

		private Object data;

		public MouseDownListener(Object data) {
			this.data = data;
		}

		public void handleEvent(Event event) {
			// The table takes focus on every click. A click on the row that is already current
			// changes no colors.
			forceFocus();
			if (currentData == data) {
				return;
			}
			setBackground(currentData, SWT.COLOR_WHITE);
			setBackground(data, SWT.COLOR_INFO_BACKGROUND);
			currentData = data;
		}

		private void setBackground(Object data, int color) {
			// currentData is null before the first click, so there is no previous row to reset.
			if (data == null) {
				return;
			}
			RichTableRow tableRow = getTableRow(data);
			if (tableRow != null) {
				tableRow.setBackground(color);
			}
		}
	}

	/**
	 * 设置Control对象到TableEditor中
	 */
	public void setGridDataForControl(Control c, TableItem item, int col) {
		if (c == null) {
			return;
		}
		TableEditor te = new TableEditor(this);
		// Grabbing both dimensions makes the control fill the whole cell. The key matches the one
		// read by update and RichTableItemListener.
		te.grabVertical = true;
		te.grabHorizontal = true;
		te.setEditor(c, item, col);
		te.layout();
		String key = "column" + col;
		item.setData(key, te);
	}

	public boolean isSelected(int index) {
		// In a check table, a checked row counts as selected even when it is not highlighted.
		if ((this.getStyle() & SWT.CHECK) != 0) {
			TableItem ti = this.getItem(index);
			if (ti != null && ti.getChecked()) {
				return true;
			}
		}
		return super.isSelected(index);
	}

	public Object[] getCheckedElements() {
		List list = new ArrayList();
		// Gives an empty array when the table lacks SWT.CHECK.
		if ((this.getStyle() & SWT.CHECK) != 0) {
			for (TableItem item : this.getItems()) {
				if (item.getChecked()) {
					list.add(item.getData());
				}
			}
		}
		return list.toArray();
	}

	/**
	 * 判断对应数据行是否打勾，如果行之前添加Control，不能使用
	 */
	public boolean getChecked(Object data) {
		if (data == null) {
			return false;
		}
		if ((this.getStyle() & SWT.CHECK) != 0) {
			for (TableItem item : this.getItems()) {
				if (data.equals(item.getData())) {
					return item.getChecked();
				}
			}
		} else {
			return false;
		}
		return false;
	}

	public void setAllChecked(boolean flag) {
		if ((this.getStyle() & SWT.CHECK) == 0) {
			return;
		}
		for (TableItem item : this.getItems()) {
			item.setChecked(flag);
		}
	}

	/**
	 * 设置对应数据的选中状态，如果行之前添加Control，不能使用
	 * 
	 * @param flag
	 *            是否打勾
	 * @param data
	 *            数据
	 */
	public void setChecked(boolean flag, Object... data) {
		if (data.length == 0) {
			return;
		}
		if ((this.getStyle() & SWT.CHECK) == 0) {
			return;
		}
		// Scanning stops once as many items have matched as objects were passed; for example, two
		// objects found at rows 0 and 3 end the loop at row 3.
		int size = 0;
		List list = Arrays.asList(data);
		for (TableItem item : this.getItems()) {
			if (list.contains(item.getData())) {
				item.setChecked(flag);
				size++;
			}
			if (size >= list.size()) {
				break;
			}
		}
	}
	
	/**
	 * This version and execQuery always throw, so the paging methods below work only in a subclass
	 * that overrides both.
	 */
	public PageBar getPageBar() throws Exception{
		throw new Exception("getPageBar方法未实现");
	}
	
	public List execQuery(int curPage) throws Exception{
		throw new Exception("execQuery方法未实现");
	}
/////分页操作/////////////////
	public void copyWithPage(Object oldObj, Object newObj) throws Exception{
		PageBar pageBar = this.getPageBar();
		int curPage = pageBar.getCurPage();
		int pageSize = pageBar.getPageRecordCount();
		// Example with a page size of 10: oldObj at index 3 puts newObj at 4, and an eleventh row
		// is then removed from the end. oldObj at index 9 loads the next page instead. A missing
		// oldObj gives -1, so newObj goes to the top.
		int oldIndex = input.indexOf(oldObj);
		if (oldIndex < pageSize - 1) {// 当前插入的位置<一页容量-1，直接在后面添加
			input.add(oldIndex + 1, newObj);
			this.add(newObj, oldIndex + 1);
			if (input.size() > pageSize) { // 当前内部容量> 一页容量，删除最后1个
				Object o = input.get(input.size() - 1);
				input.remove(o);
				this.remove(o);
			}
			this.layoutEditors();
		} else {// 当前插入的位置=一页容量-1，翻页动作
			curPage++;
			// 获取下一页的数据重新创建table
			List list = this.execQuery(curPage);
			this.setInput(list);
		}
		pageBar.resetCurPage(curPage, pageBar.getRowCount() + 1);
	}

	public void moveWithPage(Object ...beanAry) throws Exception{
		// On page 1 the given beans are moved to the top. On later pages, the first beanAry.length
		// rows of a fresh query of the current page go to the top instead. The beans are then
		// checked, and the row count is left unchanged.
		List beanList = Arrays.asList(beanAry);
		PageBar pageBar = this.getPageBar();
		int curPage = pageBar.getCurPage();
		List pageList = null;
		if (curPage > 1) {
			// 获取当前页的数据
			pageList = this.execQuery(curPage);
			pageList = this.subList(pageList, 0, beanAry.length);
		} else {
			pageList = beanList;
		}
		input.removeAll(Arrays.asList(beanAry));
		this.remove(beanAry);
		input.addAll(0, pageList);
		this.add(pageList.toArray(), 0);
		this.setChecked(true, beanAry);
		this.layoutEditors();
	}

	public void addWithPage(Object ...addList) throws Exception{
		PageBar pageBar = this.getPageBar();
		int curPage = pageBar.getCurPage();
		// From a later page the table goes back to page 1 and reloads; on page 1 the new rows are
		// put on top and the table scrolls to them.
		if (curPage > 1) {// 如果不是第一页,翻到第一页
			curPage = 1;
			// 获取第一页的数据重新创建table
			List list = this.execQuery(curPage);
			this.setInput(list);// 重新创建一页
		} else {// 如果是第一页，直接添加
			List addbeanList = Arrays.asList(addList);
			int pageSize = pageBar.getPageRecordCount();
			if (addList.length < pageSize) { // 添加数量<一页容量
				input.addAll(0, addbeanList);
				TableItem[] items = this.add(addList, 0);
				this.showItem(items[0]);
				// Example: with a page size of 10 and 8 rows, adding 3 gives 11, so the row at
				// index 10 is removed.
				if (input.size() > pageSize) { // 超过一页容量，移除超出的部分
					int fromIndex = pageSize;
					int toIndex = input.size();
					List removeList = this.subList(input, fromIndex, toIndex);
					input.removeAll(removeList);
					this.remove(removeList.toArray());
				}
				this.layoutEditors();
			} else { // 添加数量>=一页容量
				this.setInput(this.subList(addbeanList, 0, pageSize));
			}
		}
		pageBar.resetCurPage(curPage, pageBar.getRowCount() + addList.length);
	}

	public void removeWithPage(Object ...beanAry) throws Exception{
		List removeList = Arrays.asList(beanAry);
		List nextList = null;
		PageBar pageBar = this.getPageBar();
		int curPage = pageBar.getCurPage();
		if (curPage < pageBar.getPageCount()) {// 不是最后一页
			// 重新查询当前页的数据，取末尾部分用于填补
			List pageList = this.execQuery(curPage);
			// Example: with a page size of 10, removing 2 rows takes rows 8 and 9 of the
			// re-queried page to fill the gap at the end.
			int fromIndex = pageBar.getPageRecordCount() - beanAry.length;
			nextList = this.subList(pageList, fromIndex, pageList.size());
		}
		input.removeAll(removeList);
		this.remove(beanAry);

		if (nextList != null) {// 填补
			input.addAll(nextList);
			this.add(nextList.toArray(), -1);
			this.layoutEditors();
		} else {// 无填补项目,
			// Emptying the last page moves back one page, unless this is already page 1.
			if (input.isEmpty() && curPage > 1) {// 当前最后一页，翻到前一页
				curPage--;
				// 获取上一页的数据重新创建table
				List list = this.execQuery(curPage);
				this.setInput(list);
			}else{
				this.layoutEditors();
			}
		}
		pageBar.resetCurPage(curPage, pageBar.getRowCount() - beanAry.length);
	}
	
	/**
	 * Copies into a new ArrayList instead of returning a view, so the result stays valid while its
	 * source changes, as when addWithPage removes the copied elements from input. If fromIndex is
	 * not below toIndex, the result is empty.
	 */
	private List subList(List list,int fromIndex,int toIndex){
		List subList = new ArrayList();
		for (int i = fromIndex; i < toIndex; i++) {
			subList.add(list.get(i));
		}
		return subList;
	}

	/**
	 * SWT's Widget.checkSubclass throws for subclasses outside SWT's own packages; the empty
	 * override allows extending Table.
	 */
	protected void checkSubclass() {
	}
}
