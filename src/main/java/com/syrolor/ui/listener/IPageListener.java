package com.syrolor.ui.listener;

/**
 * 多页面数据列表的监听器
 */
public interface IPageListener {

	/**
	 * @param currPageNo 当前页
	 */
	public void goPage(int currPageNo);
}
