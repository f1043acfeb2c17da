/*
 * Tests ESRUILib helpers for decorations, toolbars, images, actions and shell centring, plus
 * MessageUtils busy texts. Workbench interfaces come from standIn, a dynamic proxy that logs each
 * call as name.method in asked and answers from a name-value list. It also keeps the argument of
 * addPartListener in partListener, so createAction's registration and its later lookups can be
 * checked.
 */
package com.syrolor.ui.utils;

import static org.junit.Assert.*;

import com.syrolor.ui.Activator;
import com.syrolor.ui.TestSupport;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class UtilsTest extends TestSupport {

	private final List<String> asked = new ArrayList<String>();
	private Object partListener;

	/**
	 * 工作台交给插件的对象（窗口、页面、部件）的简单替身：记录被调用的方法，按方法名返回answers中的值
	 */
	@SuppressWarnings("unchecked")
	private <T> T standIn(Class<T> type, final String name, final Object... answers) {
		// answers alternates a method name and its return value, for example getActivePage
		// followed by a page proxy. A method not listed returns null.
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					asked.add(name + "." + method.getName());
					// Keeps the registered listener so the test can compare it with the action and
					// call it directly.
					if (method.getName().equals("addPartListener")) {
						partListener = args[0];
					}
					for (int i = 0; i < answers.length; i += 2) {
						if (answers[i].equals(method.getName())) {
							return answers[i + 1];
						}
					}
					return null;
				});
	}

	@Test
	public void decorationStartsHiddenAndToolbarsShowTextUnlessThePreferenceHidesIt() {
		ControlDecoration decoration = ESRUILib.createDecoration(new Text(shell, SWT.BORDER));
		assertFalse(decoration.isVisible());
		assertSame(FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR)
				.getImage(), decoration.getImage());

		Action refresh = new Action("刷新", Activator.getImageDescriptor(Activator.IMAGE_REFLUSH)) {
		};
		// createToolBar leaves the item text empty, while createForceTextToolBar shows the
		// action's text unless HIDE_ACTIONTEXT is true.
		assertEquals("", ESRUILib.createToolBar(shell, SWT.NONE, refresh).getItem(0).getText());
		ToolBar forced = ESRUILib.createForceTextToolBar(shell, SWT.NONE, refresh);
		assertEquals(1, forced.getItemCount());
		assertEquals("刷新", forced.getItem(0).getText());
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		store.setValue(UIConstants.HIDE_ACTIONTEXT, true);
		try {
			assertEquals("", ESRUILib.createForceTextToolBar(shell, SWT.NONE, refresh).getItem(0).getText());
		} finally {
			// Restoring the default in finally keeps the preference from carrying over into later
			// tests.
			store.setToDefault(UIConstants.HIDE_ACTIONTEXT);
		}
	}

	@Test
	public void imagesLoadFromFilesAndConvertToBytesThatLoadBack() throws Exception {
		// Loads the file from the build output, converts it to bytes and reads them back: same
		// width and height, PNG type. An empty path gives null, and a null image gives an empty
		// array.
		Image image = ESRUILib.loadImage("target/classes/" + Activator.IMAGE_HORIZONTALLINESP);
		ImageData[] loaded = new ImageLoader().load(new ByteArrayInputStream(ESRUILib.imageToByte(image)));
		assertEquals(image.getBounds().width, loaded[0].width);
		assertEquals(image.getBounds().height, loaded[0].height);
		assertEquals(SWT.IMAGE_PNG, loaded[0].type);
		image.dispose();
		assertNull(ESRUILib.loadImage(""));
		assertEquals(0, ESRUILib.imageToByte(null).length);
	}

	@Test
	public void createActionIsARetargetActionFollowingTheWindowsActiveEditor() {
		IEditorPart editor = standIn(IEditorPart.class, "editor");
		IWorkbenchWindow window = standIn(IWorkbenchWindow.class, "window", "getPartService",
				standIn(IPartService.class, "parts"), "getActivePage",
				standIn(IWorkbenchPage.class, "page", "getActiveEditor", editor));
		// Creating the action registers it as a part listener through the window's part service,
		// which is how partListener ends up holding it.
		Action action = ESRUILib.createAction(window, "com.syrolor.save", "保存");
		assertSame(action, partListener);
		assertEquals("com.syrolor.save", action.getId());
		assertEquals("保存", action.getToolTipText());

		asked.clear();
		try {
			((IPartListener) action).partActivated(standIn(IViewPart.class, "view"));
		} catch (NullPointerException e) {
			// the stand-in editor has no workbench site to take the handler from
		}
		// The call log shows the action asked the active editor for its site and never the
		// activated view, so the editor decides, not the part that was activated.
		assertTrue(asked.toString(), asked.contains("editor.getSite"));
		assertFalse(asked.contains("view.getSite"));
	}

	@Test
	public void centerShellCentresOnThePrimaryMonitor() {
		shell.setSize(300, 200);
		ESRUILib.centerShell(display, shell);
		Rectangle monitor = display.getPrimaryMonitor().getBounds();
		// The shell's corner goes at half the leftover space. For example, a 1920x1080 primary
		// monitor at 0,0 puts a 300x200 shell at 810,440.
		assertEquals(new Point(monitor.x + (monitor.width - 300) / 2, monitor.y + (monitor.height - 200) / 2),
				shell.getLocation());
	}

	@Test
	public void busyMessageForTheSameOrAnotherTask() {
		// The same task name gives the already-running text; different names mention both the
		// running task and the requested one.
		assertEquals("已有导入任务正在运行中，请稍候!", MessageUtils.getBusyMessage("导入", "导入"));
		assertEquals("系统当前正在进行导入,请稍候再进行导出操作!", MessageUtils.getBusyMessage("导入", "导出"));
	}
}
