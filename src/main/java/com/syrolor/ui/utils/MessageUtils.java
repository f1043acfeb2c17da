package com.syrolor.ui.utils;

/**
 * BI 消息信息工具类
 */
public class MessageUtils {

	/**
	 * 返回等待消息
	 * 
	 * @param current
	 * @param need
	 * @return
	 */
	public static String getBusyMessage(String current, String need) {
		// current must not be null. When both names are equal, the message says that task is
		// already running.
		if (current.equals(need)) {
			return "已有" + current + "任务正在运行中，请稍候!";
		} else {
			return "系统当前正在进行" + current + ",请稍候再进行" + need + "操作!";
		}
	}

}
