/*
 * Checks two IContributionManagerOverrides implementations: MenuOverrides, which wraps a parent
 * MenuManager, and BaseActionGroup's FuncitonMenuContributionManagerOverrides, which wraps the
 * parent overrides directly. The parent overrides disable items and supply an accelerator, its
 * text and a new label. Both wrappers must report the item as enabled with no accelerator, while
 * passing on the parent's accelerator text, label and visibility. The menu test then confirms this
 * on a real context menu.
 */
package com.syrolor.ui.action;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;

import java.util.Arrays;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManagerOverrides;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.junit.Test;

public class MenuOverridesTest extends TestSupport {

	/**
	 * Gives a fixed non-default answer to each question, so a wrapper that passes it on shows up
	 * in the results.
	 */
	private final IContributionManagerOverrides parentOverrides = new IContributionManagerOverrides() {
		public Integer getAccelerator(IContributionItem item) {
			return SWT.CTRL | 'S';
		}

		public String getAcceleratorText(IContributionItem item) {
			return "Ctrl+S";
		}

		public Boolean getEnabled(IContributionItem item) {
			return Boolean.FALSE;
		}

		public String getText(IContributionItem item) {
			return "另存为";
		}

		public Boolean getVisible(IContributionItem item) {
			return Boolean.TRUE;
		}
	};

	@Test
	public void itemsAlwaysEnabledWithoutAcceleratorTextAndVisibilityFromTheParent() {
		MenuManager parent = new MenuManager();
		parent.setOverrides(parentOverrides);
		ActionContributionItem item = new ActionContributionItem(new Action("保存") {
		});
		for (IContributionManagerOverrides overrides : Arrays.asList(new MenuOverrides(parent),
				new BaseActionGroup.FuncitonMenuContributionManagerOverrides(parentOverrides))) {
			assertEquals(Boolean.TRUE, overrides.getEnabled(item));
			// getAccelerator yields null even though the parent supplies Ctrl+S, while the
			// accelerator text is still passed through.
			assertNull(overrides.getAccelerator(item));
			assertEquals("Ctrl+S", overrides.getAcceleratorText(item));
			assertEquals("另存为", overrides.getText(item));
			assertEquals(Boolean.TRUE, overrides.getVisible(item));
		}
	}

	private Menu menu(IContributionManagerOverrides overrides) {
		MenuManager menuManager = new MenuManager();
		menuManager.setOverrides(overrides);
		menuManager.add(new Action("删除") {
		});
		Menu menu = menuManager.createContextMenu(shell);
		// The Show event makes the MenuManager fill and update its items, which applies the
		// overrides.
		menu.notifyListeners(SWT.Show, new Event());
		return menu;
	}

	@Test
	public void itemsStayEnabledUnderParentOverridesThatDisableThem() {
		// Baseline: the parent overrides on their own leave the item disabled.
		assertFalse(menu(parentOverrides).getItem(0).getEnabled());
		MenuManager parent = new MenuManager();
		parent.setOverrides(parentOverrides);
		Menu menu = menu(new MenuOverrides(parent));
		// The label comes from the parent overrides, and the item is enabled despite the parent's
		// Boolean.FALSE.
		assertTrue(menu.getItem(0).getText().startsWith("另存为"));
		assertTrue(menu.getItem(0).getEnabled());
	}
}
