/*
 * A volatile boolean written by one thread and read by another.
 */
package com.syrolor.ui.monitor;

/**
 * 线程间共享的标志，在一个线程设置，在另一个线程读取
 */
public class BooleanFlag {

	private volatile boolean flag;

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
