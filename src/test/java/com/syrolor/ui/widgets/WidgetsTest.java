/*
 * Each test builds one widget in the shared test shell and checks what it shows: the separator
 * image and layout, a grey placeholder in a Text, hour and minute combos filled from a map, a
 * formatted time label, and padded, styled parts joined into one styled text.
 */
package com.syrolor.ui.widgets;

import static org.junit.Assert.*;

import com.syrolor.ui.Activator;
import com.syrolor.ui.TestSupport;
import com.syrolor.ui.widgets.richtext.RichPart;
import com.syrolor.ui.widgets.richtext.RichText;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.Test;

public class WidgetsTest extends TestSupport {

	@Test
	public void lineSperatorShowsTheSeparatorImageAndFillsTheGridRow() {
		LineSperator line = new LineSperator(shell, SWT.HORIZONTAL);
		assertSame(Activator.getDefault().getImage(Activator.IMAGE_HORIZONTALLINESP), line.getBackgroundImage());
		GridData data = (GridData) line.getLayoutData();
		assertEquals(SWT.FILL, data.horizontalAlignment);
		assertTrue(data.grabExcessHorizontalSpace);
		LineSperator vertical = new LineSperator(shell, SWT.VERTICAL);
		assertSame(Activator.getDefault().getImage(Activator.IMAGE_VERTICALLINESP), vertical.getBackgroundImage());
		// The vertical separator's reported style does not carry the SWT.VERTICAL bit that was
		// passed in.
		assertEquals(0, vertical.getStyle() & SWT.VERTICAL);
	}

	@Test
	public void textMessageShowsAGreyPlaceholderWhileEmpty() {
		Text text = new Text(shell, SWT.BORDER);
		Color original = text.getForeground();
		// While the text is empty the placeholder is written into it in grey, but message.getText
		// reports "" rather than the placeholder.
		TextMessage message = new TextMessage(text, "请输入小区名称");
		assertEquals("请输入小区名称", text.getText());
		assertEquals(display.getSystemColor(SWT.COLOR_GRAY), text.getForeground());
		assertEquals("", message.getText());

		// Focus clears the placeholder and restores the text's original foreground.
		text.notifyListeners(SWT.FocusIn, new Event());
		assertEquals("", text.getText());
		assertEquals(original, text.getForeground());
		// Whitespace-only text counts as empty on focus-out, so the placeholder comes back.
		text.setText("  ");
		text.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("请输入小区名称", text.getText());
		message.setText("万科城");
		assertEquals("万科城", message.getText());
		assertEquals(original, text.getForeground());
	}

	@Test
	public void timeComboBuildsMinutesPerHour() {
		// 10 is inserted before 09, yet the hour combo lists them sorted, after a "- -" empty
		// item.
		Map<String, List<String>> items = new LinkedHashMap<String, List<String>>();
		items.put("10", Arrays.asList("15"));
		items.put("09", Arrays.asList("00", "30"));
		TimeCombo combo = new TimeCombo(shell, SWT.NONE, items);
		assertArrayEquals(new String[] { "- -", "09", "10" }, combo.getHourCombo().getItems());
		assertEquals(TimeCombo.EMPTY_TIME, combo.getTime());

		// Combo.select sends no event, so select then fires one, which refills the minute combo
		// from 10's list.
		combo.getHourCombo().select(2);
		select(combo.getHourCombo());
		assertArrayEquals(new String[] { "- -", "15" }, combo.getMinuteCombo().getItems());
		// The minute combo has only 15, so the time reads 10:15.
		assertEquals("10:15", combo.getTime());
		combo.setTime("09:30");
		assertArrayEquals(new String[] { "- -", "00", "30" }, combo.getMinuteCombo().getItems());
		assertEquals("09:30", combo.getTime());
		// Index 0 is the empty "- -" item, and an empty minute reads as 00.
		combo.getMinuteCombo().select(0);
		assertEquals("09:00", combo.getTime());
		combo.setHour("11");
		assertArrayEquals(new String[] { "- -", "15" }, combo.getMinuteCombo().getItems());

		// The first toolbar item clears the time back to EMPTY_TIME.
		select(find(combo, ToolBar.class).get(0).getItem(0));
		assertEquals(TimeCombo.EMPTY_TIME, combo.getTime());
		// Disabling the combo also disables both inner combos and the toolbar.
		combo.setEnabled(false);
		assertFalse(combo.getHourCombo().getEnabled() || combo.getMinuteCombo().getEnabled());
		assertFalse(find(combo, ToolBar.class).get(0).getEnabled());

		// setTimeItems replaces the whole map, so the earlier hours disappear.
		combo.setTimeItems(Map.of("20", Arrays.asList("45")));
		assertArrayEquals(new String[] { "- -", "20" }, combo.getHourCombo().getItems());
		combo.setTime("20:45");
		assertArrayEquals(new String[] { "- -", "45" }, combo.getMinuteCombo().getItems());
	}

	@Test
	public void timeLabelShowsHoursAndMinutes() {
		TimeLabel time = new TimeLabel(shell, SWT.NONE);
		Label label = find(time, Label.class).get(0);
		time.setTime("03:05");
		assertEquals(" 03 : 05 ", label.getText());
		time.clear();
		assertEquals("", label.getText());
		assertEquals("", time.getTime());
	}

	@Test
	public void richTextPadsAndStylesItsPartsInOneStyledText() {
		RichPart hello = new RichPart("hello");
		hello.getStyleRange().underline = true;
		hello.setLeftCharNum(5);
		hello.setRightCharNum(8);
		RichPart border = new RichPart("试试边框");
		border.getStyleRange().background = display.getSystemColor(SWT.COLOR_CYAN);
		border.setLeftCharNum(5);
		border.setRightCharNum(8);
		RichText text = new RichText(shell, SWT.BORDER, Arrays.asList(hello, border));
		// Each part gets its left count of spaces, its text and its right count, and the parts are
		// joined directly: hello takes 5+5+8=18 characters, so 试试边框 starts at 18+5=23.
		assertEquals("     hello             试试边框        ", text.getText());
		StyleRange[] ranges = text.getStyleRanges();
		assertEquals(2, ranges.length);
		// Each style range covers only its part's own text, not the padding.
		assertEquals(5, ranges[0].start);
		assertEquals(5, ranges[0].length);
		assertTrue(ranges[0].underline);
		assertEquals(23, ranges[1].start);
		assertEquals(4, ranges[1].length);
		assertEquals(display.getSystemColor(SWT.COLOR_CYAN), ranges[1].background);
	}
}
