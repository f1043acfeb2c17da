package com.syrolor.ui.utils;

/**
 * BI ui常量定义
 */
public class UIConstants {

	// 工具条上移的命令id
	public static final String MOVE_UP = "com.syrolor.ihos.ui.movetop";

	// 工具条下移的命令id
	public static final String MOVE_DOWN = "com.syrolor.ihos.ui.movedown";

	// 是否隐藏工具条
	public static final String HIDE_TOOLBAR = "hideToolbar";

	// 是否隐藏工具条上的文字
	public static final String HIDE_ACTIONTEXT = "hideToolbarActionText";

	// 是否删除常用桌面壁纸时不进行确认
	public static final String FAVPIC_DELNOTCONFIRM = "facPictrueDelNotConfirm";

	// 是否常用桌面壁纸使用小手标识
	public static final String FAVPIC_NOTHANDCURSOR = "facPictrueNotHandCursor";

	// 是否常用桌面壁纸使用单击模式切换,反之为双击
	public static final String FAVPIC_SINGLECLICK = "facPictrueSingleClick";

	// 是否最后发布过站点的用户
	public static final String LASTPUBLISH_SITEUSERS = "lastPublishSiteUsers";

	// 是否最后发布过刷新的用户
	public static final String LASTREFRESH_SITEUSERS = "lastRefreshSiteUsers";

	// 密码字符
	public static final char PASSWORD_CHAR = 0x25CF;
}
