/*
 * Checks that ComboConverter maps combo text to the object stored as the combo's data under that
 * text, and returns text with no stored data unchanged.
 */
package com.syrolor.ui.databinding;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.junit.Test;

public class ComboConverterTest extends TestSupport {

	@Test
	public void textBecomesTheObjectStoredUnderItAndUnknownTextPassesThrough() {
		Combo combo = new Combo(shell, SWT.NONE);
		Integer beijing = Integer.valueOf(10);
		combo.setData("北京", beijing);
		ComboConverter converter = new ComboConverter(combo, Integer.class);
		assertSame(beijing, converter.convert("北京"));
		assertEquals("上海", converter.convert("上海"));
	}
}
