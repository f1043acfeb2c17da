/*
 * Static helpers for SWT and JFace screens: toolbars built around one action, wiring a control's
 * validator into a data-binding update strategy, image loading and conversion to bytes, workbench
 * retarget actions and shell centring. The observeStrategy methods are where validation hooks in.
 * They take or look up a Validator, give it an observer and a hidden error decoration from
 * createDecoration, and install it as the after-convert validator. Both are therefore ready before
 * binding calls validate. createForceTextToolBar relies on getForceTextAction, which reads the
 * toolbar-text preference.
 */
package com.syrolor.ui.utils;

import com.syrolor.ui.validator.IValidatorObserver;
import com.syrolor.ui.validator.Validator;
import com.syrolor.ui.validator.impl.EmptyObserver;

import java.io.ByteArrayOutputStream;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.LabelRetargetAction;
import org.eclipse.ui.actions.RetargetAction;

/**
 * BI UI工具库
 */
public class ESRUILib {

	/**
	 * 创建验证的装饰
	 * 
	 * @param control
	 * @return
	 */
	public static ControlDecoration createDecoration(Control control) {
		// 创建验证的装饰
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		// The error icon sits at the control's top right corner and starts hidden;
		// Validator.validate shows it only when a check fails.
		ControlDecoration controlDecoration = new ControlDecoration(control, SWT.TOP | SWT.RIGHT);
		controlDecoration.setImage(fieldDecoration.getImage());
		controlDecoration.hide();
		return controlDecoration;
	}

	/**
	 * 创建ToolBar,并设置相应的属性.
	 * 
	 * @param parent
	 *            ToolBar 的父面板
	 * @param style
	 *            ToolBar 的SWT格式
	 * @param action
	 *            工具条上的动作
	 * @return
	 */
	public static ToolBar createToolBar(Composite parent, int style, Action action) {
		ToolBar toolBar = new ToolBar(parent, style);
		ToolBarManager toolBarManager = new ToolBarManager(toolBar);
		toolBarManager.add(action);
		// update(true) makes the manager create the SWT tool item for the added action now;
		// without it the returned toolbar would have no items.
		toolBarManager.update(true);
		return toolBar;
	}

	/**
	 * 创建ToolBar,创建ToolBar,并且文本显示.
	 * 
	 * @param parent
	 *            ToolBar 的父面板
	 * @param style
	 *            ToolBar 的SWT格式
	 * @param action
	 *            工具条上的动作
	 * @return
	 */
	public static ToolBar createForceTextToolBar(Composite parent, int style, Action action) {
		ToolBar toolBar = new ToolBar(parent, style);
		ToolBarManager toolBarManager = new ToolBarManager(toolBar);
		// Wrapping the action in a contribution item lets its text mode follow the user preference
		// rather than the item's default mode.
		ActionContributionItem item = getForceTextAction(action);
		toolBarManager.add(item);
		toolBarManager.update(true);
		return toolBar;
	}

	/**
	 * 注册控件的验证器
	 * 
	 * @param control
	 * @param observer
	 * @return
	 */
	public static UpdateValueStrategy observeStrategy(Control control, IValidatorObserver observer) {
		UpdateValueStrategy strategy = new UpdateValueStrategy();
		// Null input yields a plain strategy with no validator, so the binding still works without
		// checks.
		if (control == null || observer == null) {
			return strategy;
		}
		// With a ValidatorObserver, only controls registered through addControl return a
		// validator; any other control gets a strategy without one.
		Validator validator = observer.getValidator(control);
		if (validator != null) {
			// Observer and decoration are set before the strategy is returned because validate
			// calls into both on every check.
			validator.setObserver(observer);
			validator.setDecoration(createDecoration(control));
			strategy.setAfterConvertValidator(validator);
		}
		return strategy;
	}

	/**
	 * 注册控件的验证器
	 * 
	 * @param control
	 * @param validator
	 * @return
	 */
	public static UpdateValueStrategy observeStrategy(Control control, Validator validator) {
		UpdateValueStrategy strategy = new UpdateValueStrategy();
		if (control == null || validator == null) {
			return strategy;
		}
		// A fresh EmptyObserver has no registered controls and its overall hooks do nothing, so
		// here the validator only drives its own decoration.
		validator.setObserver(new EmptyObserver());
		validator.setDecoration(createDecoration(control));
		strategy.setAfterConvertValidator(validator);
		return strategy;
	}

	public static Image loadImage(String filePath) throws Exception {
		// A null or empty path returns null instead of throwing. Otherwise SWT loads the file on
		// the default display, and the caller owns the returned Image and must dispose it.
		if (filePath == null || filePath.length() == 0) {
			return null;
		}
		Image image = new Image(Display.getDefault(), filePath);
		return image;
	}

	public static byte[] imageToByte(Image image) throws Exception {
		if (image == null) {
			// A null image gives an empty array rather than null, so callers need no null check.
			return new byte[0];
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageLoader imageLoader = new ImageLoader();
		imageLoader.data = new ImageData[] { image.getImageData() };
		// An Image keeps no file format, so the bytes are PNG, which keeps every pixel and the
		// transparency.
		imageLoader.save(baos, SWT.IMAGE_PNG);
		final byte[] imageByteArray = baos.toByteArray();
		baos.close();
		return imageByteArray;
	}

	public static ActionContributionItem getForceTextAction(IAction action) {
		IPreferenceStore preferenceStore = PlatformUI.getPreferenceStore();
		// An unset boolean preference reads as false, so text is forced unless the user has turned
		// it off.
		boolean hideText = preferenceStore.getBoolean(UIConstants.HIDE_ACTIONTEXT);
		ActionContributionItem item = new ActionContributionItem(action);
		// 设置是否强制显示
		if (!hideText) {
			item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		}
		return item;
	}

	public static Action createAction(final IWorkbenchWindow window, String id, String text) {
		final RetargetAction retargetAction = new LabelRetargetAction(id, text) {

			@Override
			public void partActivated(IWorkbenchPart part) {
				IWorkbenchPage page = window.getActivePage();
				if (page == null) {
					super.partActivated(part);
				} else {
					IEditorPart editor = page.getActiveEditor();
					if (editor == null) {
						super.partActivated(part);
					} else {
						super.partActivated(editor);
					}
				}
			}
		};
		retargetAction.setToolTipText(text);
		// Registering as a part listener is what makes partActivated run at all.
		window.getPartService().addPartListener(retargetAction);
		return retargetAction;
	}

	/**
	 * 使窗口屏幕居中
	 * 
	 * @param display
	 * @param shell
	 */
	public static void centerShell(Display display, Shell shell) {
		// 获取显示器的矩形大小
		Rectangle displayRect = display.getPrimaryMonitor().getBounds();
		// 获取窗体的矩形大小
		Rectangle shellRect = shell.getBounds();
		// The shift halves the spare space. A 1920x1080 primary monitor at 0,0 and an 800x600
		// shell give x = 560, y = 240. A shell larger than the monitor gets a negative offset.
		int x = displayRect.x + ((displayRect.width - shellRect.width) >> 1);
		int y = displayRect.y + ((displayRect.height - shellRect.height) >> 1);
		// 设置窗体的左上角,使窗体居中
		shell.setLocation(x, y);
	}

}
