/*
 * Implements a paging bar: a page-size link, a row total, first/previous/next/last links, a
 * current-page label, a page spinner and a jump button. The bar holds the paging state: current
 * page, row total, page count and page size. Every navigation action first calls goPage on each
 * registered IPageListener with the requested page, then calls resetCurPage. resetCurPage
 * recomputes the page count, clamps the current page and refreshes every label, link and spinner.
 * The owner must call resetCurPage with the real row count after loading data; until then the bar
 * shows page 1 of 1 with no rows. The page size is read from the plugin preference store at
 * construction and written back when the user edits it.
 */
package com.syrolor.ui.widgets;

import com.syrolor.ui.Activator;
import com.syrolor.ui.listener.IPageListener;
import com.syrolor.ui.listener.LinkMouseListener;
import com.syrolor.ui.utils.ESRUILib;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Spinner;

public class PageBar extends Composite {

	private Composite pageRecordComp;
	private Composite pageNumComp;
	private Label pageNumLabel;
	private Link pageRecordLink;
	private Label pageRecordLabel;
	private Spinner pageSpinner;
	private Link firstLink;
	private Link prevLink;
	private Link nextLink;
	private Link lastLink;
	/**
	 * Paging state kept in step by resetCurPage: pageCount is always at least 1, and curPage is
	 * clamped so it never exceeds pageCount.
	 */
	private int curPage = 1;
	private int rowCount = 0;
	private int pageCount = 1;
	/**
	 * Defaults to 10 rows per page unless the stored preference is positive.
	 */
	private int pageRecordCount = 10;

	/**
	 * Listeners are called in the order they were added, and always before the bar updates its own
	 * state.
	 */
	private List<IPageListener> listeners = new ArrayList<IPageListener>();

	public PageBar(Composite parent, int style) {
		super(parent, style);
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// A missing or invalid preference reads as zero or less, so the default of 10 is kept.
		int pageRecordCount = store.getInt("pageRecordCount");
		if (pageRecordCount > 0) {
			this.pageRecordCount = pageRecordCount;
		}
		GridLayout bGridLayout = new GridLayout(1, false);
		bGridLayout.horizontalSpacing = 0;
		bGridLayout.verticalSpacing = 0;
		bGridLayout.marginHeight = 0;
		setLayout(bGridLayout);
		
		Composite pageComp = new Composite(this, SWT.NONE);
		// Ten columns, one for each child added to pageComp: the record composite, four links, the
		// page-number composite, the jump label, the spinner, the page label and the toolbar.
		GridLayout pageGridLayout = new GridLayout(10, false);
		pageGridLayout.marginWidth = 0;
		pageGridLayout.marginHeight = 0;
		pageComp.setLayout(pageGridLayout);
		GridData pageCompData = new GridData(GridData.FILL_HORIZONTAL);
		pageCompData.horizontalAlignment = SWT.RIGHT;
		pageComp.setLayoutData(pageCompData);
		pageRecordComp = new Composite(pageComp, SWT.NONE);
		GridLayout pageRecordCompLayout = new GridLayout(2, false);
		pageRecordCompLayout.marginWidth = 0;
		pageRecordCompLayout.marginHeight = 0;
		pageRecordCompLayout.horizontalSpacing = 0;
		GridData pageRecordData = new GridData();
		pageRecordData.widthHint = 130;
		pageRecordComp.setLayout(pageRecordCompLayout);
		pageRecordComp.setLayoutData(pageRecordData);
		pageRecordLink = new Link(pageRecordComp, SWT.NONE);
		pageRecordLink.setText("本页显示" + getCurPageCount() + "套，");
		pageRecordLink.addMouseTrackListener(new LinkMouseListener(pageRecordLink));
		pageRecordLabel = new Label(pageRecordComp, SWT.NONE);
		pageRecordLabel.setText("共" + rowCount + "套");
		
		int horizontalIndent = 10;
		GridData firstLinkData = new GridData();
		firstLinkData.horizontalIndent = horizontalIndent;
		firstLink = new Link(pageComp, SWT.NONE);
		firstLink.setText("首页");
		firstLink.setLayoutData(firstLinkData);
		firstLink.addMouseTrackListener(new LinkMouseListener(firstLink));
		prevLink = new Link(pageComp, SWT.NONE);
		prevLink.setText("上一页");
		prevLink.addMouseTrackListener(new LinkMouseListener(prevLink));
		pageNumComp = new Composite(pageComp, SWT.NONE);
		GridLayout pageNumCompLayout = new GridLayout(1, false);
		pageNumCompLayout.marginWidth = 0;
		pageNumCompLayout.marginHeight = 0;
		GridData pageNumCompData = new GridData();
		pageNumCompData.widthHint = 60;
		pageNumComp.setLayout(pageNumCompLayout);
		pageNumComp.setLayoutData(pageNumCompData);
		pageNumLabel = new Label(pageNumComp, SWT.NONE);
		pageNumLabel.setText(curPage + "/" + pageCount + "页");
		GridData pageNumLabelData = new GridData(GridData.FILL_HORIZONTAL);
		pageNumLabelData.horizontalAlignment = SWT.CENTER;
		pageNumLabel.setLayoutData(pageNumLabelData);
		nextLink = new Link(pageComp, SWT.NONE);
		nextLink.setText("下一页");
		nextLink.addMouseTrackListener(new LinkMouseListener(nextLink));
		lastLink = new Link(pageComp, SWT.NONE);
		lastLink.setText("尾页");
		lastLink.addMouseTrackListener(new LinkMouseListener(lastLink));
		Label jumpLabel = new Label(pageComp, SWT.NONE);
		jumpLabel.setText("跳转到");
		GridData jumpLabelData = new GridData();
		jumpLabelData.horizontalIndent = horizontalIndent;
		jumpLabel.setLayoutData(jumpLabelData);
		GridData pageSpinnerData = new GridData();
		pageSpinnerData.widthHint = 20;
		pageSpinner = new Spinner(pageComp, SWT.BORDER);
		pageSpinner.setLayoutData(pageSpinnerData);
		pageSpinner.setSelection(curPage);
		// The spinner maximum is set only in resetCurPage, once more than one page exists.
		pageSpinner.setMinimum(1);
		Label pageLabel = new Label(pageComp, SWT.NONE);
		pageLabel.setText("页");
		ESRUILib.createToolBar(pageComp, SWT.NONE, new JumpAction());
		
		// Handlers are attached last because they refer to widgets that must already exist.
		setPageListener();
	}

	/**
	 * Wires each control to the same sequence: notify the listeners with a target page, then call
	 * resetCurPage with the unchanged rowCount.
	 */
	private void setPageListener() {
		pageRecordLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	InputDialog dialog = new InputDialog(getShell(), "分页设置", "请输入每页显示的数量：(5-100)", String.valueOf(pageRecordCount), new IInputValidator() {
					@Override
					public String isValid(String newText) {
						try {
							int n = Integer.parseInt(newText.trim());
							if (n >= 5 && n <= 100) 
								return null;
						}
						catch (Exception e) {
						}
						return "请输入5-100之间的数字";
					}
            	});
            	if (dialog.open() == InputDialog.OK) {
            		// Parsing cannot fail here because the validator has already accepted the
            		// text.
            		pageRecordCount = Integer.valueOf(dialog.getValue().trim());
            		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
            		store.setValue("pageRecordCount", pageRecordCount);
            		// After the page size changes, the view returns to page 1. Earlier page
            		// numbers would point at different rows under the new size.
            		for (IPageListener listener : listeners) {
            			listener.goPage(1);
            		}
            		resetCurPage(1, rowCount);
            	}
            }
		});
		firstLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	for (IPageListener listener : listeners) {
        			listener.goPage(1);
        		}
        		resetCurPage(1, rowCount);
            }
		});
		prevLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	for (IPageListener listener : listeners) {
            		// Listeners get curPage - 1 while curPage still holds the old value. The link
            		// is disabled on page 1, so this cannot go below 1 from a click.
            		listener.goPage(curPage - 1);
            	}
            	resetCurPage(curPage - 1, rowCount);
            }
		});
		nextLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	for (IPageListener listener : listeners) {
            		listener.goPage(curPage + 1);
            	}
            	resetCurPage(curPage + 1, rowCount);
            }
		});
		lastLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	for (IPageListener listener : listeners) {
            		listener.goPage(pageCount);
            	}
            	resetCurPage(pageCount, rowCount);
            }
		});
		pageSpinner.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Only the Enter key triggers a jump. Typing alone only changes the spinner value.
				if (e.character == '\r') {
					int index = pageSpinner.getSelection();
					// Ignores a jump to the page already shown or to a page past the last one. The
					// spinner minimum of 1 keeps values from going lower.
					if (index == curPage || index > pageCount) return;
					for (IPageListener listener : listeners) {
						listener.goPage(index);
					}
					resetCurPage(index, rowCount);
				}
			}
		});
	}
	
	public int getPageCount() {
		return pageCount;
	}
	
	public int getCurPage() {
		return curPage;
	}
	
	public int getRowCount() {
		return rowCount;
	}
	
	public int getPageRecordCount() {
		return pageRecordCount;
	}

	public void addListener(IPageListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Recomputes all paging state from a requested page and a row total, then refreshes the
	 * display. Example: with 25 rows and 10 per page, integer division gives 2, the remainder of 5
	 * adds one, so there are 3 pages.
	 */
	public void resetCurPage(int curPage, int rowCount) {
		this.rowCount = rowCount;
		pageCount = rowCount / pageRecordCount;
		// With zero rows the quotient is 0, so the pageCount == 0 check forces one empty page.
		if (rowCount % pageRecordCount > 0 || pageCount == 0) pageCount ++;
		// Only the upper bound is clamped. Requesting page 7 of 3 shows page 3.
		this.curPage = curPage > pageCount ? pageCount : curPage;
		// With a single page the spinner is disabled and its maximum is left as it was.
		if (pageCount > 1) {
			pageSpinner.setEnabled(true);
			pageSpinner.setMaximum(pageCount);
		} else {
			pageSpinner.setEnabled(false);
		}
		pageSpinner.setSelection(this.curPage);
		pageNumLabel.setText(this.curPage + "/" + pageCount + "页");
		pageRecordLink.setText("本页显示" + getCurPageCount() + "套");
		pageRecordLabel.setText("，共" + rowCount + "套");
		// Re-layout is needed because the label texts change width.
		pageNumComp.layout();
		pageRecordComp.layout();
		// First and previous are disabled and greyed on page 1, and next and last on the final
		// page. With one page, all four are off.
		if (this.curPage <= 1) {
			firstLink.setEnabled(false);
			prevLink.setEnabled(false);
			firstLink.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
			prevLink.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
		} else {
			firstLink.setEnabled(true);
			prevLink.setEnabled(true);
			firstLink.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE));
			prevLink.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE));
		}
		if (this.curPage >= pageCount) {
			nextLink.setEnabled(false);
			lastLink.setEnabled(false);
			nextLink.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
			lastLink.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
		} else {
			nextLink.setEnabled(true);
			lastLink.setEnabled(true);
			nextLink.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE));
			lastLink.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE));
		}
	}
	
	/**
	 * Number of rows on the current page: a full page before the last one, otherwise the
	 * remainder. Example: on page 3 of 3 with 25 rows and 10 per page, 25 - 2*10 = 5.
	 */
	private int getCurPageCount() {
		return curPage < pageCount ? pageRecordCount : rowCount - (curPage - 1) * pageRecordCount;
	}

	/**
	 * Toolbar action that repeats the spinner's Enter-key jump, so a click on the button gives the
	 * same result as pressing Enter.
	 */
	class JumpAction extends Action {
		public JumpAction( ) {
			setImageDescriptor(Activator.getImageDescriptor(Activator.IMAGE_PAGE_GO));
			setToolTipText("跳转到指定页");
		}

		public void run() {
			int index = pageSpinner.getSelection();
			if (index == curPage || index > pageCount) return;
			for (IPageListener listener : listeners) {
				listener.goPage(index);
			}
			resetCurPage(index, rowCount);
		}
	}
}
