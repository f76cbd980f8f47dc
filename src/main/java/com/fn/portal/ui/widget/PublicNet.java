package com.fn.portal.ui.widget;

/** 联网——处理状态接口 */
public interface PublicNet {

	/** 显示process状态条 */
	public void showProcessBar();

	/** 隐藏process状态条 */
	public void hideProcessBar();

	/** 显示网络连接错误 */
	public void showNetError();
}
