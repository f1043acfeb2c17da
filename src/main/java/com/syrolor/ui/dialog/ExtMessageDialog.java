/*
 * Adds a confirm helper to JFace's MessageDialog that shows OK and Cancel, with Cancel as the
 * default. It returns true only when OK, button index 0, is chosen.
 */
package com.syrolor.ui.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * 消息对话框
 * 
 */
public class ExtMessageDialog extends MessageDialog {

	public ExtMessageDialog(Shell parentShell, String dialogTitle, Image image,
			String dialogMessage, int dialogImageType, String[] dialogButtonLabels,
			int defaultIndex) {
		super(parentShell, dialogTitle, image, dialogMessage, dialogImageType,
				dialogButtonLabels, defaultIndex);
	}

	/**
	 * 确认对话框，返回选择结果
	 */
	public static boolean openConfirm(Shell parent, String title, String message) {
		ExtMessageDialog msg = new ExtMessageDialog(parent, title, null, message,
				MessageDialog.CONFIRM, new String[]{IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 1);
		// SWT.SHEET is a style hint for a sheet-style window, which SWT ignores on platforms
		// without sheets.
		msg.setShellStyle(msg.getShellStyle() | SWT.SHEET);
		
		return msg.open() == 0;
	}

}
