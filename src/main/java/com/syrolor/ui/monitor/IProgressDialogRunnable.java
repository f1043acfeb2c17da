package com.syrolor.ui.monitor;

/**
 * 带进度监视器的接口 您应该确保这个进度条在正常的情况下会结束，调用{@link  #stop()}方法 实现循环 <br>
 * <b>注意：该进度条的借口应该在子线程中运行</b>
 */
public interface IProgressDialogRunnable {
	/**
	 * 实现该方法
	 * 
	 * @param stopFlag
	 *            当调用了{@link #stop()}方法，应该自己判断该方法
	 */
	public void run(BooleanFlag stopFlag);

	/**
	 * 点击取消后调用的停止方法
	 */
	public void stop();
}
