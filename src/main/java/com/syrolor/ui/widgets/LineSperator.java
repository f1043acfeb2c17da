/*
 * Draws a horizontal or vertical separator line as a composite's background image, choosing the
 * image by the SWT.VERTICAL bit, horizontal by default.
 */
package com.syrolor.ui.widgets;

import com.syrolor.ui.Activator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

public class LineSperator extends Composite {
	public LineSperator(Composite container, int style) {
		// The orientation bits only choose the image and are stripped before the style reaches
		// Composite.
		super(container, style & ~(SWT.VERTICAL | SWT.HORIZONTAL));
		String file = Activator.IMAGE_HORIZONTALLINESP;
		if ((style & SWT.VERTICAL) != 0) {
			file = Activator.IMAGE_VERTICALLINESP;
		}
		setBackgroundImage(Activator.getDefault().getImage(file));

		Layout layout = container.getLayout();
		// Under a GridLayout, the separator fills the cell horizontally and is centred vertically.
		if (layout != null && layout instanceof GridLayout) {
			GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
			setLayoutData(gd);
		}
	}
}
