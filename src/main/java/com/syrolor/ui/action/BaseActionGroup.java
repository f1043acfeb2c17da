/*
 * Action group that ties the check boxes of one or more TableViewers to their row selection and
 * adds reorder and selection actions. supportCheckTableViewer registers a viewer once, gives its
 * table a context menu with select-all, invert and clear, and adds mouse-down and selection
 * listeners that rewrite check marks to mirror the selection and then update the move buttons
 * through fireSelectionChanged. supportUpDownAction creates move-up and move-down actions; these
 * and select-all act on registered viewers whose CURRENT data is CURRENT_YES, reorder that
 * viewer's input list in place, and reset its selection. fillActionBars binds only the actions
 * that already exist, so move handlers are bound only if supportUpDownAction ran first.
 */
package com.syrolor.ui.action;

import com.syrolor.ui.Activator;
import com.syrolor.ui.utils.ESRUILib;
import com.syrolor.ui.utils.UIConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManagerOverrides;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;

/**
 * 同时支持某个tableviewer有多个
 *
 */
@SuppressWarnings("rawtypes")
public class BaseActionGroup extends ActionGroup {

	/**
	 * Null until supportUpDownAction runs; fireSelectionChanged returns early while either move
	 * action is null.
	 */
	private Action moveUpAction;
	private Action moveDownAction;
	/**
	 * Created by the first context menu built and then shared by the menus of every registered
	 * viewer; at run time it finds the target viewer through CURRENT.
	 */
	private Action selectAllAction;
	
	/**
	 * Viewers in registration order; the shared actions scan this list for the one marked current.
	 */
	private List<TableViewer> tvList = new ArrayList<TableViewer>();
	/**
	 * Key for TableViewer.setData; the code that owns the viewers must set CURRENT_YES on the
	 * active one, because the actions compare the value with equals and skip any viewer with
	 * another value or none.
	 */
	public static final String CURRENT = "isCurrent"; //$NON-NLS-1$
	public static final String CURRENT_YES = "yes";
	public static final String CURRENT_NO = "no";
	
	
	
	/**
	 * 菜单项总是启用、不显示快捷键的overrides，其余交给父overrides
	 *
	 */
	protected static class FuncitonMenuContributionManagerOverrides implements IContributionManagerOverrides {
	
		/**
		 * Source for accelerator text, label text and visibility, which this class does not
		 * change.
		 */
		private IContributionManagerOverrides parent;
	
		public FuncitonMenuContributionManagerOverrides(
				IContributionManagerOverrides parent) {
			this.parent = parent;
		}
	
		@Override
		public Integer getAccelerator(IContributionItem item) {
			return null;
		}
	
		@Override
		public String getAcceleratorText(IContributionItem item) {
			return parent.getAcceleratorText(item);
		}
	
		@Override
		public Boolean getEnabled(IContributionItem item) {
			// Makes every item these overrides apply to show as enabled, whatever the item's own
			// enabled state is.
			return Boolean.TRUE;
		}
	
		@Override
		public String getText(IContributionItem item) {
			return parent.getText(item);
		}
	
		@Override
		public Boolean getVisible(IContributionItem item) {
			return parent.getVisible(item);
		}
	}
	
	
	/**
	 * Enables move-up when the first selected element is not at index 0 and move-down when the
	 * last selected element is not at the end; e.g. input [A,B,C] with selection {B,C}: B is at 1
	 * so up is enabled, C is at 2 = size-1 so down is disabled.
	 */
	public void fireSelectionChanged(TableViewer tv) {
		if (moveUpAction == null || moveDownAction == null) {
			return;
		}
		IStructuredSelection s = (IStructuredSelection) tv.getSelection();
		if (s.isEmpty()) {
			moveUpAction.setEnabled(false);
			moveDownAction.setEnabled(false);
		}
		else {
			// The viewer's input must be a java.util.List, since positions are looked up in it
			// directly.
			List list = (List) tv.getInput();
			int index = list.indexOf(s.getFirstElement());
			moveUpAction.setEnabled(index > 0);
			
			Object[] array = s.toArray();
			int endIndex = list.indexOf(array[array.length -1]);
			moveDownAction.setEnabled(endIndex < list.size() - 1);
		}
	}
	
	/**
	 * 重载该方法处理应用程序逻辑
	 * @param obj1
	 * @param obj2
	 */
	public void exchangeOrder(Object obj1, Object obj2) {
		
	}
	

	/**
	 * 支持的数据mode需要对setOrder进行保存任务
	 */
	public void saveAllOrder() {
		
	}
	
	/**
	 * Global handlers let the workbench's move-up, move-down and select-all commands run these
	 * actions while this group's part is active.
	 */
	@Override
	public void fillActionBars(IActionBars actionBars) {
		super.fillActionBars(actionBars);
		
		if (moveUpAction != null) {
			actionBars.setGlobalActionHandler(UIConstants.MOVE_UP, moveUpAction);
		}
		
		if (moveDownAction != null) {
			actionBars.setGlobalActionHandler(UIConstants.MOVE_DOWN, moveDownAction);
		}
		
		if (selectAllAction != null) {
			actionBars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), 
					selectAllAction);
		}
	}
	
	/**
	 * Must be called before fillActionBars for the move handlers to be bound; both actions start
	 * disabled until a selection enables them.
	 */
	public void supportUpDownAction(IToolBarManager toolBar) {		
		moveUpAction = new MoveUpAction();
		moveDownAction = new MoveDownAction();
		
		toolBar.add(ESRUILib.getForceTextAction(moveUpAction));
		toolBar.add(ESRUILib.getForceTextAction(moveDownAction));
	}
	
	/**
	 * Reselect and deselect are built per viewer and bound to it; fillContextMenu lets subclasses
	 * append their own items before the menu widget is created.
	 */
	private void supportContextMenuManager(TableViewer tv) {
		// 加一个右键选项
		MenuManager manager = new MenuManager();
		// add menu support
		if(selectAllAction == null) {
			selectAllAction = new SelectAllAction();
		}
		manager.add(selectAllAction);
		manager.add(new ReselectAction(tv));
		manager.add(new DeselectAction(tv));
		
		fillContextMenu(manager);
		
		Table table = tv.getTable();
		Menu menu = manager.createContextMenu(table);
		table.setMenu(menu);
	}
	
	/**
	 * The duplicate check keeps a second call for the same viewer from adding another menu and
	 * another pair of listeners.
	 */
	public void supportCheckTableViewer(TableViewer tv) {
		// 防止重复支持
		if(tvList.contains(tv)) {
			return;
		}
		tvList.add(tv);
		
		supportContextMenuManager(tv);
		
		Table table = tv.getTable();
		table.addListener(SWT.MouseDown, new MouseDownListener(tv));
		
		tv.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The viewer is taken from the event rather than the enclosing parameter, so the
				// same listener code works for whichever viewer fired.
				TableViewer tv = (TableViewer) event.getSource();
				// refresh
				refreshCheckState(tv.getTable());
				fireSelectionChanged(tv);
			}
		});
	}
	
	/**
	 * Clicking a blank area below the rows turns the checked rows into the selection; e.g. rows 0
	 * and 2 checked, a click below the last row selects rows 0 and 2. Clicking a cell instead
	 * rewrites the check marks from the current selection.
	 */
	private class MouseDownListener implements Listener {

		private TableViewer tv;
		private Table table;
		public MouseDownListener(TableViewer tv) {
			this.tv = tv;
			this.table = tv.getTable();
		}
		
		@Override
		public void handleEvent(Event event) {
			// 检查鼠标左键按下事件为了检测复选框
			ViewerCell cell = tv.getCell(new Point(event.x, event.y));
			if (cell == null) { // 当前是否为空白区域
				// 空白区域激活选中safe
				List<TableItem> list = new ArrayList<TableItem>();
				for (TableItem item : table.getItems()) {
					if(item.getChecked()) {
						list.add(item);
					}
				}
				// 返回checkItem集合
				table.setSelection(list.toArray(new TableItem[list.size()]));
				fireSelectionChanged(tv);
				
				return;
			}
			
			// 刷新
			refreshCheckState(table);
			fireSelectionChanged(tv);
		}
	}
	
	// 刷新Selection状态
	private void refreshCheckState(Table table) {
		// 把所有check项去除
		// Clear all rows first, then check the selected ones, so checked rows end up exactly equal
		// to selected rows.
		for (TableItem item : table.getItems()) {
			item.setChecked(false);
		}
		
		// 设置当前的selection中项为checked
		for (TableItem selectItem : table.getSelection()) {
			selectItem.setChecked(true);
		}
	}
	
	/**
	 * Moves each selected element one row up by removing it and reinserting it one index earlier;
	 * e.g. [A,B,C,D] with {B,C} selected: B goes from 1 to 0 giving [B,A,C,D], then C from 2 to 1
	 * giving [B,C,A,D], and rows 0 and 1 are reselected.
	 */
	protected class MoveUpAction extends Action {
		private static final String ID = "com.syrolor.ihos.up"; //$NON-NLS-1$
		private static final String IMG = Activator.IMAGE_MOVEUP; //$NON-NLS-1$
		private static final String IMG_DISABLED = "icons/action/up_disabled.gif"; //$NON-NLS-1$
		
		public MoveUpAction() {
			this.setId(ID);
			this.setText("上移(&U)"); //$NON-NLS-1$NON-NLS-1
			this.setImageDescriptor(Activator.getImageDescriptor(IMG));
			this.setDisabledImageDescriptor(Activator.getImageDescriptor(IMG_DISABLED));
			this.setEnabled(false);
		}
		
		@Override
		public void run() {
			for (TableViewer tv : tvList) {
				Object obj = tv.getData(CURRENT);
				// 比较当前的tv是否指向同一个
				if (obj == null) {
					continue;
				}
				if (!obj.equals(CURRENT_YES)) {
					continue;
				}
				
				IStructuredSelection s = (IStructuredSelection) tv.getSelection();
				if (s.isEmpty()) {
					// An empty selection on the current viewer ends the scan without checking any
					// other viewer.
					break;
				}
				int i = 0;
				int[] selectIndex = new int[s.size()];
				List list = (List) tv.getInput();
				Iterator it = s.iterator();
				while (it.hasNext()) {
					Object field = it.next();
					int index = list.indexOf(field);
					// An element already at index 0 is left in place and records no new row in
					// selectIndex.
					if (index > 0) {
						Object preObj = list.get(index -1);
						// custory override
						exchangeOrder(field, preObj);
						
						selectIndex[i++] = index - 1;
						// remove then add to 
						list.remove(field);
						list.add(index - 1, field);
					}
				}
				// important
				tv.setInput(list);
				
				// 重置选择
				tv.getTable().setSelection(selectIndex);
				
				// 刷新
				refreshCheckState(tv.getTable());
				
				fireSelectionChanged(tv);
				
				// Called once after all elements have moved, so subclasses persist the final order
				// rather than each swap.
				saveAllOrder();
				
				// Only the first viewer marked current is reordered.
				break;
			}

		}
	}
	
	/**
	 * Moves each selected element one row down, working on a reversed copy of the selection so the
	 * lower element moves first; e.g. [A,B,C,D] with {B,C}: C goes from 2 to 3 giving [A,B,D,C],
	 * then B from 1 to 2 giving [A,D,B,C], and rows 2 and 3 are reselected.
	 */
	protected class MoveDownAction extends Action {
		private static final String ID = "com.syrolor.ihos.down"; //$NON-NLS-1$
		private static final String IMG = Activator.IMAGE_MOVEDOWN; //$NON-NLS-1$
		private static final String IMG_DISABLED = "icons/action/down_disabled.gif"; //$NON-NLS-1$
		
		public MoveDownAction() {
			this.setId(ID);
			this.setText("下移(&D)"); //$NON-NLS-1$NON-NLS-1
			this.setImageDescriptor(Activator.getImageDescriptor(IMG));
			this.setDisabledImageDescriptor(Activator.getImageDescriptor(IMG_DISABLED));
			this.setEnabled(false);
		}
		
		@Override
		public void run() {
			for (TableViewer tv : tvList) {
				Object obj = tv.getData(CURRENT);
				// 比较当前的tv是否指向同一个
				if (obj == null) {
					continue;
				}
				if (!obj.equals(CURRENT_YES)) {
					continue;
				}
				
				IStructuredSelection s = (IStructuredSelection) tv.getSelection();
				if (s.isEmpty()) {
					break;
				}
				int i = 0;
				int[] selectIndex = new int[s.size()];
				
				// 此处克隆list并且逆向
				List originList = s.toList();
				List selectList = new ArrayList();
				for (Object item : originList) {
					selectList.add(0, item);
				}
				
				List list = (List) tv.getInput();
				for (Object field : selectList) {
					int index = list.indexOf(field);
					if (index < list.size() - 1) {
						Object nextObj = list.get(index + 1);
						// custory override
						exchangeOrder(field, nextObj);

						selectIndex[i++] = index + 1;
						// remove then add to 
						list.remove(field);
						list.add(index + 1, field);
					} else {
						// An element already in the last row keeps its own index, so it stays
						// selected.
						selectIndex[i++] = index;
					}
				}
				// important
				tv.setInput(list);
				
				// 重置选择
				tv.getTable().setSelection(selectIndex);
				
				// 刷新
				refreshCheckState(tv.getTable());
				
				fireSelectionChanged(tv);
				
				saveAllOrder();
				break;
			}
		}
	}
	
	/**
	 * Checks and selects every row; unlike the move actions it does not stop at the first match,
	 * so every viewer marked current is affected.
	 */
	protected class SelectAllAction extends Action {
		private static final String ID = "com.syrolor.ihos.selectall"; //$NON-NLS-1$
		private static final String IMG = Activator.IMAGE_SELECTALL; //$NON-NLS-1$
		
		public SelectAllAction() {
			this.setId(ID);
			this.setText("全部选择"); //$NON-NLS-1
			this.setImageDescriptor(Activator.getImageDescriptor(IMG));
		}
		
		@Override
		public void run() {
			for (TableViewer tv : tvList) {
				Object obj = tv.getData(CURRENT);
				// 比较当前的tv是否指向同一个
				if (obj == null) {
					continue;
				}
				if (!obj.equals(CURRENT_YES)) {
					continue;
				}
				Table table = tv.getTable();
				// 设置checked样式
				TableItem[] items = table.getItems();
				for (TableItem item : items) {
					item.setChecked(true);
				}
				// 设置选中
				table.setSelection(items);
				// fire选项改变
				fireSelectionChanged(tv);
			}
		}
	}
	
	/**
	 * Inverts every check mark and makes the selection exactly the rows that are now checked; e.g.
	 * rows 0 and 1 of three checked gives row 2 checked and selected.
	 */
	protected class ReselectAction extends Action {
		private TableViewer tv;
		private Table table;
		private static final String ID = "com.syrolor.ihos.reselect"; //$NON-NLS-1$
		private static final String IMG = Activator.IMAGE_RESELECT; //$NON-NLS-1$
		
		public ReselectAction(TableViewer tv) {
			this.setId(ID);
			this.setText("反向选择"); //$NON-NLS-1
			this.setImageDescriptor(Activator.getImageDescriptor(IMG));
			
			this.tv = tv;
			this.table = tv.getTable();
		}
		
		@Override
		public void run() {
			List<TableItem> list = new ArrayList<TableItem>();
			for (TableItem item : table.getItems()) {
				boolean checked = !item.getChecked();
				item.setChecked(checked);
				if(checked) {
					list.add(item);
				}
			}
			
			// 返回checkItem集合
			table.setSelection(list.toArray(new TableItem[list.size()]));
			fireSelectionChanged(tv);
		}
	}
	
	/**
	 * Unchecks all rows and clears the selection, which also disables both move actions through
	 * fireSelectionChanged.
	 */
	protected class DeselectAction extends Action {
		private TableViewer tv;
		private Table table;
		private static final String ID = "com.syrolor.ihos.deselect"; //$NON-NLS-1$
		private static final String IMG = Activator.IMAGE_DESELECT; //$NON-NLS-1$
		
		public DeselectAction(TableViewer tv) {
			this.setId(ID);
			this.setText("取消选择"); //$NON-NLS-1
			this.setImageDescriptor(Activator.getImageDescriptor(IMG));
			
			this.tv = tv;
			this.table = tv.getTable();
		}
		
		@Override
		public void run() {
			// 将所有项都设为非checked形式
			for (TableItem item : table.getItems()) {
				item.setChecked(false);
			}
			
			// 将所有selection取消
			table.setSelection(new int[0]);
			
			// fire
			fireSelectionChanged(tv);
		}
	}
	
	/**
	 * Uses the same ESRUILib helper as the move buttons, so items added by subclasses are wrapped
	 * the same way.
	 */
	public ActionContributionItem createActionContributeItem(IAction action) {
		return ESRUILib.getForceTextAction(action);
	}
}
