package com.syrolor.ui.widgets;

/**
 * Shared time contract. Values use "HH:mm" text, and implementations may use their own empty
 * marker.
 */
public interface TimeInput {
	/**
	 *  设置时间显示，入参为 "09:07" 形式
	 * @param time
	 */
	public void setTime(String time);
	/**
	 * 获得时间，返回值为 "09:07"形式
	 * @return
	 */
	public String getTime();
	/**
	 * 清空时间设置
	 */
	public void clear();
}
