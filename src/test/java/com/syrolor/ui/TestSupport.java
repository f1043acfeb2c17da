/*
 * Base class for the UI tests. Each test instance creates its own shell with a grid layout on the
 * shared default display and disposes it after the test. Helpers pump pending events, answer the
 * next modal shell from a timer while the dialog's own loop is running, search the widget tree,
 * and fire synthetic selection or mouse events. TextProvider is a minimal RichTableProvider that
 * shows the element in column 0 and records dispose.
 */
package com.syrolor.ui;

import com.syrolor.ui.table.RichTableProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;

/**
 * 测试基类：每个测试一个Shell（测试后销毁），所有测试共用主线程上的一个Display
 */
public abstract class TestSupport {

	/**
	 * Display.getDefault returns the same display for every test on this thread, so only the
	 * shells differ from test to test.
	 */
	protected final Display display = Display.getDefault();

	protected final Shell shell = new Shell(display);

	{
		shell.setLayout(new GridLayout());
	}

	@After
	public void disposeShell() {
		shell.dispose();
	}

	protected void flush() {
		// Dispatches until the queue is empty and then returns without sleeping, unlike a normal
		// event loop.
		while (display.readAndDispatch()) {
		}
	}

	/**
	 * 下一个打开的Shell（模态对话框）出现后，在事件循环中对它执行action；action结束时仍未关闭则关闭它
	 */
	protected void onNextShell(final Consumer<Shell> action) {
		// The shells open at this moment are recorded so the timer can tell the new one apart.
		final List<Shell> before = Arrays.asList(display.getShells());
		// Scheduled before the caller opens a blocking dialog; the timer fires inside that
		// dialog's event loop and polls every 50 ms until a new visible shell appears.
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell opened : display.getShells()) {
					if (opened.isVisible() && !before.contains(opened)) {
						try {
							action.accept(opened);
						} finally {
							// The shell is closed if the action left it open, so the caller's
							// blocking open call returns even when the action throws.
							if (!opened.isDisposed()) {
								opened.close();
							}
						}
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	/**
	 * parent之下（含嵌套）所有type类型的控件，按创建顺序
	 */
	protected static <T extends Widget> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				// Recursing after the instance check gives depth-first order, with each parent
				// ahead of its children.
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	protected static Button button(Composite parent, String text) {
		for (Button button : find(parent, Button.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	protected static void select(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	protected static Event send(Widget widget, int type, int x, int y) {
		Event event = new Event();
		event.x = x;
		event.y = y;
		// Button 1 marks a left-button press for mouse listeners.
		event.button = 1;
		widget.notifyListeners(type, event);
		return event;
	}

	/**
	 * 第0列显示元素文本的RichTableProvider，记录是否已被释放
	 */
	public static class TextProvider implements RichTableProvider {
		public boolean disposed;

		public String getText(Object element, int columnIndex) {
			return columnIndex == 0 ? String.valueOf(element) : null;
		}

		public Image getImage(Object element, int columnIndex) {
			return null;
		}

		public Font getFont(Object element, int columnIndex) {
			return null;
		}

		public Color getBackground(Object element, int columnIndex) {
			return null;
		}

		public Color getForeground(Object element, int columnIndex) {
			return null;
		}

		public Control getControl(Object element, int columnIndex) {
			return null;
		}

		public void dispose() {
			disposed = true;
		}
	}
}
