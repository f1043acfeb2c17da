/*
 * Per-cell callbacks that RichTable asks with an element and a column index for image, text, font,
 * colours and an embedded control, plus a dispose hook for when the table is destroyed.
 */
package com.syrolor.ui.table;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

/**
 * RichTable的数据提供者，由使用者实现。返回null表示该单元格不设置对应属性
 */
public interface RichTableProvider {

	public Image getImage(Object element, int columnIndex);

	public String getText(Object element, int columnIndex);

	public Font getFont(Object element, int columnIndex);

	public Color getBackground(Object element, int columnIndex);

	public Color getForeground(Object element, int columnIndex);

	/**
	 * 单元格中的控件，父控件为该表格
	 */
	public Control getControl(Object element, int columnIndex);

	/**
	 * 表格销毁时释放资源
	 */
	public void dispose();
}
