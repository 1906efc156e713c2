package com.branevel.android.push;

import android.app.Activity;

/**
 * Extends the service interface so that a selector can itself serve as the default service.
 */
public interface IBranevelAndroidPushSelector extends IBranevelAndroidPushService
{
	/**
	 *
	 * 描述:选择推送服务<br>
	 * 若本方法返回<b>null</b> 将继续询问下一个选择器,都未选中时使用默认推送服务<br>
	 *
	 * @param activity  应用的activity实例
	 * @param jsonParms Json参数
	 *
	 * @return 选中的推送服务实例
	 */
	IBranevelAndroidPushService selector(Activity activity, String jsonParms);
}
