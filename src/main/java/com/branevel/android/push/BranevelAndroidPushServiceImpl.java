/*
 * Picks one push channel and forwards the lifecycle calls to it. init records the Activity in the
 * shared utility state, asks the configured selectors for a channel, falls back to the default
 * channel, and retries with the default when a non-default channel fails to initialise. start,
 * stop, deinit and test act on whatever channel init stored, and the boolean ones return false if
 * init never found one.
 */
package com.branevel.android.push;

import android.app.Activity;
import android.util.Log;

public class BranevelAndroidPushServiceImpl implements IBranevelAndroidPushService
{
	private static String TAG = BranevelAndroidPushServiceImpl.class.getName();

	IBranevelAndroidPushService androidPushService = null;

	@Override
	public boolean init(Activity activity, String jsonParms)
	{
		// Must be set before selector() runs, because selector lookup and meta-data reading return
		// nothing while the shared Activity is null.
		BranevelAndroidPushUtils.Activity = activity;
		androidPushService = BranevelAndroidPushUtils.selector(jsonParms);
		if (androidPushService == null)
		{
			androidPushService = BranevelAndroidPushUtils.getDefaultPushService();
		}
		if (androidPushService == null)
		{
			Log.d(TAG, "Branevel 无法获取到androidPushService,请检查AndroidManifest.xml配置是否正确");
			return false;
		}

		Log.i(TAG, "Branevel 调用" + androidPushService.getClass().getSimpleName() + ".init()");
		boolean result = androidPushService.init(activity, jsonParms);

		// When the chosen channel already is the default (same instance or same class), its
		// failure is returned directly instead of initialising that class a second time.
		if (!result && !BranevelAndroidPushUtils.checkIsDefaultPushService(androidPushService))
		{
			//初始化失败,尝试默认推送通道
			try
			{
				androidPushService.deinit();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			Log.e(TAG, "Branevel " + androidPushService.getClass().getSimpleName() + "初始化失败,切换到默认推送通道");
			androidPushService = BranevelAndroidPushUtils.getDefaultPushService();

			result = androidPushService.init(activity, jsonParms);
		}

		return result;
	}

	@Override
	public boolean start()
	{
		if (androidPushService == null)
		{
			return false;
		}
		Log.i(TAG, "Branevel 调用" + androidPushService.getClass().getSimpleName() + ".start()");
		// Arms the one-shot flag so that the channel's next token broadcast is actually sent.
		BranevelAndroidPushUtils.CanSendToken.set(true);

		return androidPushService.start();
	}

	@Override
	public boolean stop()
	{
		if (androidPushService == null)
		{
			return false;
		}

		Log.i(TAG, "Branevel 调用" + androidPushService.getClass().getSimpleName() + ".stop()");
		return androidPushService.stop();
	}

	@Override
	public boolean deinit()
	{
		if (androidPushService == null)
		{
			return false;
		}

		Log.i(TAG, "Branevel 调用" + androidPushService.getClass().getSimpleName() + ".deinit()");
		return androidPushService.deinit();
	}

	@Override
	public void test()
	{
		if (androidPushService != null)
		{
			androidPushService.test();
		}
	}


}
