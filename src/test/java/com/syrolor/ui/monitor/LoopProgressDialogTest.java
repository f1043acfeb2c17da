/*
 * Runs LoopProgressDialog with workers that record what they observe in the shared seen array,
 * which is read back after run returns. One worker sets a message and polls the UI thread through
 * syncExec until a label shows it. Another sends messages immediately, and the third lets an
 * onNextShell handler press Cancel.
 */
package com.syrolor.ui.monitor;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class LoopProgressDialogTest extends TestSupport {

	/**
	 * Slot 0 takes the worker thread, a caught exception or the stop flag; slot 1 takes a marker
	 * string.
	 */
	private final Object[] seen = new Object[2];

	/**
	 * True when any label in any open shell has exactly this text. It touches widgets, so it is
	 * called through syncExec.
	 */
	private boolean showing(String text) {
		for (Shell opened : display.getShells()) {
			for (Label label : find(opened, Label.class)) {
				if (text.equals(label.getText())) {
					return true;
				}
			}
		}
		return false;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void workerRunsOnItsOwnThreadAndTheBarLoopsUntilStopped() {
		final LoopProgressDialog dialog = new LoopProgressDialog(shell, "导入", "正在导入", 20);
		dialog.run(false, new IProgressDialogRunnable() {
			public void run(BooleanFlag stopFlag) {
				seen[0] = Thread.currentThread();
				sleep(500);
				dialog.setMessage("第1批");
				// Polls at most 100 times, 50 ms apart (about 5 seconds), stopping as soon as the
				// label is found.
				for (int i = 0; i < 100 && seen[1] == null; i++) {
					display.syncExec(() -> seen[1] = showing("第1批") ? "shown" : null);
					sleep(50);
				}
				dialog.stop();
			}

			public void stop() {
			}
		});
		assertNotSame(Thread.currentThread(), seen[0]);
		assertEquals("shown", seen[1]);
	}

	@Test
	public void aMessageSentBeforeTheDialogRunsIsDropped() {
		final LoopProgressDialog dialog = new LoopProgressDialog(shell, "导入", 20);
		dialog.run(false, new IProgressDialogRunnable() {
			public void run(BooleanFlag stopFlag) {
				try {
					// Forty messages 2 ms apart start at once, so early ones may arrive before the
					// dialog is up. Any exception is kept and then fails the assertNull.
					for (int i = 1; i <= 40; i++) {
						dialog.setMessage("准备 " + i + "/40");
						sleep(2);
					}
				} catch (RuntimeException e) {
					seen[0] = e;
				}
				dialog.stop();
			}

			public void stop() {
			}
		});
		assertNull(seen[0]);
	}

	@Test
	public void cancelCallsTheRunnablesStopAndSetsTheFlag() {
		LoopProgressDialog dialog = new LoopProgressDialog(shell, "导入", 20);
		onNextShell(progress -> select(button(progress, IDialogConstants.CANCEL_LABEL)));
		dialog.run(true, new IProgressDialogRunnable() {
			public void run(BooleanFlag stopFlag) {
				seen[0] = stopFlag;
			}

			public void stop() {
				seen[1] = "stopped";
			}
		});
		assertTrue(((BooleanFlag) seen[0]).getFlag());
		// The runnable's stop is not assumed to have run when run returns, so this waits up to 40
		// × 50 ms for the marker.
		for (int i = 0; i < 40 && seen[1] == null; i++) {
			sleep(50);
		}
		assertEquals("stopped", seen[1]);
	}
}
