/*
 * Lifecycle contract implemented by each push channel and by the delegating service; each boolean
 * method reports success.
 */
package com.branevel.android.push;

import android.app.Activity;

public interface IBranevelAndroidPushService
{
	/**
	 * 初始化
	 */
	boolean init(Activity activity, String jsonParms);

	/**
	 * 启动运行
	 */
	boolean start();

	/**
	 * 停止
	 */
	boolean stop();

	/**
	 * 销毁
	 */
	boolean deinit();

	void test();


}
