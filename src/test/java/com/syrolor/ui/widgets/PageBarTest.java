/*
 * Drives a PageBar only through its child widgets, which are found in creation order: five links,
 * a spinner, a toolbar item and a label whose text reads "current/count页". Each test starts from
 * 25 records at the default page size of 10, which gives 3 pages. Every page number the bar
 * reports is appended to pages, so the tests check both what is shown and the order of
 * notifications. The page-size test changes a preference and restores its default in a finally
 * block.
 */
package com.syrolor.ui.widgets;

import static org.junit.Assert.*;

import com.syrolor.ui.Activator;
import com.syrolor.ui.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.Before;
import org.junit.Test;

public class PageBarTest extends TestSupport {

	private final List<Integer> pages = new ArrayList<Integer>();
	private PageBar bar;
	private Link pageRecord, first, prev, next, last;
	private Spinner spinner;

	@Before
	public void createBar() {
		bar = new PageBar(shell, SWT.NONE);
		// The method reference appends each notified page number to pages, in order.
		bar.addListener(pages::add);
		// The test depends on creation order: the record-count link first, then the first,
		// previous, next and last links.
		List<Link> links = find(bar, Link.class);
		pageRecord = links.get(0);
		first = links.get(1);
		prev = links.get(2);
		next = links.get(3);
		last = links.get(4);
		spinner = find(bar, Spinner.class).get(0);
		// resetCurPage does not notify the listener, since pages is still empty when each test
		// begins. 25 records at 10 per page gives 3 pages, with 5 records on the last page.
		bar.resetCurPage(1, 25);
	}

	/**
	 * Finds the "current/count页" label by its suffix and slash, or returns null, which then fails
	 * the assertEquals it is passed to.
	 */
	private String pageNumber() {
		for (Label label : find(bar, Label.class)) {
			if (label.getText().endsWith("页") && label.getText().contains("/")) {
				return label.getText();
			}
		}
		return null;
	}

	/**
	 * setSelection alone fires no event, so the KeyDown carrying a carriage return is what makes
	 * the bar jump.
	 */
	private void enter(int page) {
		spinner.setSelection(page);
		Event event = new Event();
		event.character = '\r';
		spinner.notifyListeners(SWT.KeyDown, event);
	}

	@Test
	public void linksSpinnerAndJumpTellTheListenersAndFollowTheCounts() {
		assertEquals("1/3页", pageNumber());
		// On page 1 only the forward links are enabled.
		assertFalse(first.getEnabled() || prev.getEnabled());
		assertTrue(next.getEnabled() && last.getEnabled());
		select(next);
		assertEquals("2/3页", pageNumber());
		select(last);
		assertEquals("3/3页", pageNumber());
		assertEquals("本页显示5套", pageRecord.getText());
		assertFalse(next.getEnabled() || last.getEnabled());
		select(prev);
		select(first);
		// The four link clicks give four notifications: next to 2, last to 3, prev to 2 and first
		// to 1.
		assertEquals("[2, 3, 2, 1]", pages.toString());

		enter(3);
		// Entering the page that is already current adds no second notification.
		enter(3);
		assertEquals("[2, 3, 2, 1, 3]", pages.toString());
		spinner.setSelection(2);
		// The first toolbar item jumps to the spinner's value, 2, without Enter being pressed.
		select(find(bar, ToolBar.class).get(0).getItem(0));
		assertEquals(2, bar.getCurPage());
		assertEquals("[2, 3, 2, 1, 3, 2]", pages.toString());
	}

	@Test
	public void resetClampsThePageAndCountsAtLeastOnePage() {
		bar.resetCurPage(1, 15);
		// 45 records make 5 pages, so page 3 stays valid and the spinner shows it.
		bar.resetCurPage(3, 45);
		assertEquals(3, spinner.getSelection());
		// Page 9 of a 3-page count is clamped to the last page, 3.
		bar.resetCurPage(9, 25);
		assertEquals(3, bar.getCurPage());
		// 30 records fill exactly 3 pages, so no empty fourth page is counted.
		bar.resetCurPage(1, 30);
		assertEquals(3, bar.getPageCount());
		// Zero records still count as one page, and the spinner and next link are disabled.
		bar.resetCurPage(1, 0);
		assertEquals("1/1页", pageNumber());
		assertEquals("本页显示0套", pageRecord.getText());
		assertFalse(spinner.getEnabled() || next.getEnabled());
	}

	@Test
	public void pageSizeLinkAsksFiveToHundredAndSavesItForTheNextBar() {
		final List<Boolean> okEnabled = new ArrayList<Boolean>();
		// Runs when the next shell opens, which is the page-size dialog: 3 is refused, so OK is
		// disabled, while 20 enables it before OK is pressed.
		onNextShell(dialog -> {
			Text text = find(dialog, Text.class).get(0);
			text.setText("3");
			okEnabled.add(button(dialog, IDialogConstants.OK_LABEL).getEnabled());
			text.setText("20");
			okEnabled.add(button(dialog, IDialogConstants.OK_LABEL).getEnabled());
			select(button(dialog, IDialogConstants.OK_LABEL));
		});
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		try {
			select(pageRecord);
			assertEquals("[false, true]", okEnabled.toString());
			assertEquals(20, store.getInt("pageRecordCount"));
			// A new page size sends the bar back to page 1 with a single notification, and 25
			// records at 20 per page make 2 pages.
			assertEquals("[1]", pages.toString());
			assertEquals(2, bar.getPageCount());
			// A bar built afterwards reads the saved size from the preference store.
			assertEquals(20, new PageBar(shell, SWT.NONE).getPageRecordCount());
		} finally {
			// Restoring the default keeps the saved size from carrying over to later tests.
			store.setToDefault("pageRecordCount");
		}
	}
}
