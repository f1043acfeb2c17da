/*
 * Replaces the first cell of each RichTable row with a composite holding a check button and the
 * cell text, and answers the checked-state queries from those buttons rather than from the table.
 * setGridData builds the button, stores it on the item under "checkButton" and attaches the
 * listeners added through addSelectionListener. Buttons built before a listener is added do not
 * get it attached, though a mouse-down toggle still calls it. A button's mark is saved under
 * "checked" when it is disposed and read back when its row is rebuilt.
 */
package com.syrolor.ui.table;

import com.syrolor.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * 自定义带checkbox的RichTable，具有单击行勾选/非勾选状态功能。<br>
 * <ul>
 * <li>使用 {@link #getChecked(Object)}来判断当前泛型是否被选中
 * <li>使用 {@link #setChecked(boolean, Object...)}来设定多个泛型被选中
 * <li>使用 {@link #addSelectionListener(SelectionListener)} 添加点击框选择事件
 * </ul>
 */
public class CRichTable extends RichTable{
	
	/**
	 * Attached to each check button built afterwards, and called with a null event on each
	 * mouse-down toggle.
	 */
	private List<SelectionListener> ls = new ArrayList<SelectionListener>();
	
	public CRichTable(Composite parent, int style) {
		super(parent, style);
	}
	
	/**
	 * 覆盖了父类的 setGridData方法<br>
	 * 设置第一列为带单选框的checkbox
	 */
	@Override
	protected void setGridData(final TableItem item, int index) {
		if (index == 0) {//第一列为单选框和文本
			Image image  = getProvider().getImage(item.getData(), index);
			if (image != null) {
				item.setImage(index, image);
			}
			Composite checkComp = new Composite(item.getParent(), SWT.NONE);
			
			checkComp.setLayoutData(new GridData(GridData.FILL_BOTH));
			checkComp.setLayout(new GridLayout(2, false));
			checkComp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			String text = getProvider().getText(item.getData(), index);
			// With empty text, a 2-pixel spacer takes the first grid column so the button sits in
			// the second.
			if (StringUtils.isEmpty(text)) {//保证checkbox全部在第一个单元格
				GridData spacerData = new GridData();
				spacerData.widthHint = 2;
				Label checkLabel = new Label(checkComp, SWT.NONE);
				checkLabel.setLayoutData(spacerData);
			}
			GridData buttonData = new GridData();
			buttonData.verticalAlignment = SWT.CENTER;
			buttonData.grabExcessVerticalSpace = true;
			final Button checkButton = new Button(checkComp, SWT.CHECK);
			checkButton.setLayoutData(buttonData);
			// A button rebuilt by update takes the mark of the one it replaces.
			checkButton.setSelection(Boolean.TRUE.equals(item.getData("checked")));
			// Saves the mark under the key read above.
			checkButton.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event event) {
					item.setData("checked", checkButton.getSelection());
				}
			});
			
			for (SelectionListener l : ls) {
				checkButton.addSelectionListener(l);
			}
			item.setData("checkButton", checkButton);
			// Clicks on the composite's empty area toggle the button as well.
			checkComp.addListener(SWT.MouseDown, new MouseDownListener(checkButton));
			if (!StringUtils.isEmpty(text)) {
				Label checkLabel = new Label(checkComp, SWT.NONE);
				checkLabel.setText(text);
				checkLabel.addListener(SWT.MouseDown, new MouseDownListener(checkButton));
			}
			setGridDataForControl(checkComp, item, index);
		} else {
			super.setGridData(item, index);
		}
	}
	
	class MouseDownListener implements Listener {
		
		private Button checkButton;
		
		public MouseDownListener(Button checkButton) {
			this.checkButton = checkButton;
		}

		@Override
		public void handleEvent(Event event) {
			// Moves focus to the table, inverts the mark, then calls each listener with null, so a
			// listener that reads its event gets null.
			CRichTable.this.forceFocus();
			checkButton.setSelection(!checkButton.getSelection());
			for (SelectionListener l : ls) {
				l.widgetSelected(null);
			}
		}
	}
	
	@Override
	public boolean isSelected(int index) {
		TableItem item = getItem(index);
		if (item!=null) {
			// Reports the check mark, not the row's table selection.
			Button button = (Button) item.getData("checkButton");
			return button.getSelection();
		}
		return false;
	}
	
	/**
	 * 添加点击框选择事件
	 * 
	 * @param l
	 */
	public void addSelectionListener(SelectionListener l){
		this.ls.add(l);
	}

	@Override
	public Object[] getCheckedElements() {
		// Collects the data of checked rows in table order; an empty table gives an empty array.
		List<Object> list = new ArrayList<Object>();
		for (TableItem item : getItems()) {
			Button button = (Button) item.getData("checkButton");
			if (button.getSelection()) {
				list.add(item.getData());
			}
		}
		return list.toArray();
	}

	@Override
	public boolean getChecked(Object element) {
		if (element == null) {
			return false;
		}
		for (TableItem item : getItems()) {
			// Only the first row whose data equals element is consulted.
			if (element.equals(item.getData())) {
				Button b = (Button) item.getData("checkButton");
				return b.getSelection();
			}
		}
		return false;
	}

	@Override
	public void setAllChecked(boolean state) {
		for (TableItem item : getItems()) {
			Button button = (Button) item.getData("checkButton");
			button.setSelection(state);
		}
	}

	@Override
	public void setChecked(boolean state, Object... elements) {
		// With no elements nothing changes.
		if (elements.length == 0) {
			return;
		}
		int size = 0;
		List<Object> list = Arrays.asList(elements);
		for (TableItem item : getItems()) {
			if (list.contains(item.getData())) {
				Button button = (Button) item.getData("checkButton");
				button.setSelection(state);
				size++;
			}
			// Rows match by equals through List.contains, and the loop stops once it has set as
			// many rows as elements were passed; for elements a, b and rows a, a, b it sets both a
			// rows and stops before b.
			if (size >= list.size()) {
				break;
			}
		}
	}
}
