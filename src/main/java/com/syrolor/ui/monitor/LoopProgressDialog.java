/*
 * Shows a modal JFace progress dialog whose bar cycles while caller work runs on its own thread.
 * run starts that work with the shared stopFlag, then blocks in the dialog, which forks
 * LoopRunnable. LoopRunnable advances the bar one unit per speed milliseconds and exits once the
 * monitor is canceled or stopFlag is set, so the worker or stop() ends the dialog by setting that
 * flag. Cancel sets the flag and calls the runnable's stop on a new thread.
 */
package com.syrolor.ui.monitor;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * 循环进度条
 * @see IProgressDialogRunnable
 */
public class LoopProgressDialog {
	private ProgressMonitorDialog dialog;
	private String taskName;
	private BooleanFlag stopFlag = new BooleanFlag();
	private LoopRunnable loopRunnable;
	private String winTitle;
	private int speed;
	private IProgressDialogRunnable runnable;

	/**
	 * message becomes the task name on the bar; the other constructor leaves it null.
	 */
	public LoopProgressDialog(Shell shell, String winTitle, String message,int speed){
		this(shell, winTitle, speed);
		this.taskName = message;
	}
	
	public LoopProgressDialog(Shell shell, String winTitle, int speed) {
		this.winTitle = winTitle;
		this.speed = speed;
		dialog = new ProgressMonitorDialog(shell){

			@Override
			protected void configureShell(Shell newShell) {
				super.configureShell(newShell);
				newShell.setText(LoopProgressDialog.this.winTitle);
			}
			
			@Override
			protected void cancelPressed() {
				new Thread(){
					public void run() {
						runnable.stop();
					}
				}.start();
				stopFlag.setFlag(true);
				super.cancelPressed();
			}
		};
	}

	/**
	 * 运行进度条
	 * 
	 * @param cancelable
	 *            进度条是否可取消
	 * @param runnerable
	 *            运行接口
	 */
	public void run(boolean cancelable, final IProgressDialogRunnable runnerable) {
		// Stored before the dialog opens because cancelPressed reads it.
		this.runnable = runnerable;
		new Thread() {
			public void run() {
				runnerable.run(stopFlag);
			};
		}.start();
		try {
			loopRunnable = new LoopRunnable();
			dialog.run(true, cancelable, loopRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 暂停进度条，执行logic里面的stopFlag.setFlag(true)
	 */
	public void stop() {
		stopFlag.setFlag(true);
	}

	/**
	 * 设置子任务信息
	 * @param message
	 */
	public void setMessage(String message) {
		// Does nothing until the dialog's runnable has received its monitor.
		if (loopRunnable != null && loopRunnable.getMonitor() != null) {
			loopRunnable.getMonitor().subTask(message);
		}
	}

	private class LoopRunnable implements IRunnableWithProgress {
		private IProgressMonitor monitor;

		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException,
				InterruptedException {

			this.monitor = monitor;
			monitor.beginTask(taskName, 30);
			int i = 0;
			while (true) {
				if (monitor.isCanceled() || stopFlag.getFlag()) {
					break;
				}
				// The bar fills after 30 ticks, stays full for 10 more, then restarts; with speed
				// 100 one cycle takes about 4 seconds.
				if (++i == 40) {
					i = 0;
					monitor.beginTask(taskName, 30);
				}
				try {
					Thread.sleep(speed);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				monitor.worked(1);
			}
			// Setting the flag here lets a cancel reach the worker through stopFlag.
			stopFlag.setFlag(true);
			monitor.done();
		}

		public IProgressMonitor getMonitor() {
			return monitor;
		}

	}

	
}
