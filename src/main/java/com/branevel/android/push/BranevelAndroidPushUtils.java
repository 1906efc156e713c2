/*
 * Shared static state and helpers for the push layer: it loads push selectors named in the
 * manifest meta-data, picks a channel and a default channel, and sends token, message-arrived and
 * pass-through content as JSON broadcasts limited to the app's own package. The Activity field
 * must be set before anything works; until then lookups return null and broadcasts are dropped. A
 * token is broadcast once per arming of CanSendToken, and pass-through content queued while no
 * Activity was set is sent right after the next token broadcast. The remaining helpers read
 * locale, build and telephony values.
 */
package com.branevel.android.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 描述:推送工具类,通过广播向中心应用发送推送相关信息,并读取系统环境数据
 */
public class BranevelAndroidPushUtils
{
	private static String TAG = BranevelAndroidPushUtils.class.getName();

	/**
	 * Public and written by the service's init; every broadcast and meta-data lookup here reads
	 * it, and they do nothing while it is null.
	 */
	public static volatile Activity Activity = null;//应用的主动Activity

	/**
	 * Set only while no Activity exists; it holds at most one pending pass-through send, and a
	 * newer queued value replaces the older one.
	 */
	private static volatile BranevelPreBroadcastTCSender PreBroadcastTCSender = null;//预发送对象

	/**
	 * Set to true by start() and cleared atomically by broadcastToken, so each start() allows one
	 * token broadcast.
	 */
	public static AtomicBoolean CanSendToken = new AtomicBoolean(false);//只有在调用start()后,才能发送token信息

	private static String META_PUSHSERVICE_PREFIX = "com.branevel.android.push.service.";

	/**
	 * Insertion order follows the meta-data index, which fixes the order in which selector() asks
	 * the selectors.
	 */
	private static LinkedHashMap<String, IBranevelAndroidPushSelector> PushSelectors = null; //推送服务选择器,在AndroidManifest的meta-data中配置

	private static IBranevelAndroidPushService DefaultPushService = null;//默认推送服务

	//从meta-data加载推送服务选择器;默认推送服务为最后加载的选择器,若配置了default则使用default
	private static LinkedHashMap<String, IBranevelAndroidPushSelector> getPushSelectors()
	{
		// Checked outside the lock and again under the class lock, so the meta-data is scanned
		// only once; before an Activity is set this returns null without loading anything.
		if (PushSelectors == null && Activity != null)
		{
			synchronized (BranevelAndroidPushUtils.class)
			{
				if (PushSelectors == null)// double check
				{
					//初始化类加载器
					ClassLoader clazzLoader = Thread.currentThread().getContextClassLoader();
					if (clazzLoader == null)
					{
						clazzLoader = BranevelAndroidPushUtils.class.getClassLoader();
					}
					PushSelectors = new LinkedHashMap<String, IBranevelAndroidPushSelector>();
					// Reads prefix+"1", prefix+"2", and so on up to prefix+"99", stopping at the
					// first missing or blank value, so a gap ends the scan. Example: entries 1=A,
					// 2=B, 4=C load A and B only, and B becomes the default.
					for (int i = 1; i < 100; i++)
					{
						String className =
								getMetaData(Activity, META_PUSHSERVICE_PREFIX + String.valueOf(i));

						if (BranevelAndroidPushUtils.isBlank(className))
							break;

						IBranevelAndroidPushSelector selector = null;
						try
						{
							// A class name repeated under a later index is not instantiated again,
							// and because selector then stays null it does not move the default
							// either.
							if (!PushSelectors.containsKey(className))
							{
								Class<?> clazz = clazzLoader.loadClass(className);
								selector = (IBranevelAndroidPushSelector) clazz.newInstance();
								if (selector != null)
									PushSelectors.put(className, selector);
							}

							if (selector != null)
								DefaultPushService = selector;
						}
						catch (Exception e)
						{
							// A class that cannot be loaded, instantiated or cast is skipped, and
							// the scan continues with the next index.
							Log.e(TAG, "Branevel: 找不到该service类" + className);
							e.printStackTrace();
						}
					}

					// An explicit "default" entry overrides the last-loaded selector; a class not
					// among the numbered entries is instantiated here but not added to the map, so
					// selector() never asks it.
					String className = getMetaData(Activity, META_PUSHSERVICE_PREFIX + "default");

					try
					{
						if (!isBlank(className))
						{
							IBranevelAndroidPushSelector selector = PushSelectors.get(className);
							if (selector == null)
							{
								Class<?> clazz = clazzLoader.loadClass(className);
								selector = (IBranevelAndroidPushSelector) clazz.newInstance();
							}
							if (selector != null)
							{
								DefaultPushService = selector;
							}
						}
					}
					catch (Exception e)
					{
						//初始化时,找不到类
						Log.e(TAG, "Branevel: 找不到defalut service类" + className);
						e.printStackTrace();
					}
				}
			}
		}

		return PushSelectors;
	}

	/**
	 * Reads the field under the class lock, loads the meta-data outside it (getPushSelectors takes
	 * the lock itself), then reads the field again; the result is null while no Activity is set or
	 * nothing was configured.
	 */
	public static IBranevelAndroidPushService getDefaultPushService()
	{
		synchronized (BranevelAndroidPushUtils.class)
		{
			if (DefaultPushService != null)
			{
				return DefaultPushService;
			}
		}

		getPushSelectors();

		synchronized (BranevelAndroidPushUtils.class)
		{
			return DefaultPushService;
		}
	}

	public static boolean checkIsDefaultPushService(IBranevelAndroidPushService pushService)
	{
		IBranevelAndroidPushService defaultPushService = getDefaultPushService();
		// Identical references, including two nulls, count as the default.
		if (pushService == defaultPushService)
		{
			return true;
		}
		else if (defaultPushService == null || pushService == null)
		{
			return false;
		}

		// A different instance of the same class also counts as the default.
		if (!defaultPushService.getClass().getName().equals(pushService.getClass().getName()))
		{
			return false;
		}

		return true;
	}

	/**
	 * 描述:推送服务选择器<br/>
	 * 依次询问各选择器,返回第一个非null的推送服务,都未选中时返回默认推送服务<br/>
	 *
	 * @param jsonParms Json参数
	 * @return 选中的推送服务实例
	 */
	public static IBranevelAndroidPushService selector(String jsonParms)
	{
		if (Activity == null)
		{
			return null;
		}

		IBranevelAndroidPushService pushService = null;

		// Selectors are asked in meta-data order; the first non-null answer wins, and a selector
		// that throws is skipped.
		LinkedHashMap<String, IBranevelAndroidPushSelector> selectors = BranevelAndroidPushUtils.getPushSelectors();
		if (selectors != null)
		{
			for (IBranevelAndroidPushSelector selector : selectors.values())
			{
				try
				{
					pushService = selector.selector(Activity, jsonParms);
					if (pushService != null)
						return pushService;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		// Reads the field directly; the getPushSelectors call above filled it whenever a default
		// could be loaded.
		pushService = DefaultPushService;
		return pushService;
	}

	/**
	 * 描述:广播推送Token至中心应用
	 *
	 * @param deviceType       设备型号大类
	 * @param pushChannel      推送渠道
	 * @param pushChannelToken 渠道核心令牌
	 */
	public synchronized static void broadcastToken(String deviceType, String pushChannel, String pushChannelToken)
	{
		if (Activity == null)
		{
			return;
		}

		if (isBlank(pushChannelToken))
		{
			return;
		}

		// Clears the flag while testing it, so a second call before the next start() returns here
		// and sends nothing.
		if (!CanSendToken.getAndSet(false))
		{
			return;
		}

		String tokenMessageActionName = "branevel.push.token";
		String tokenMessageTemplate = "{\"branevel\":{\"version\":1,\"dataName\":\"dataSet\"},\"dataSet\":[{\"\u8bbe\u5907\u578b\u53f7\u5927\u7c7b\":\"%s\", \"\u63a8\u9001\u901a\u9053\":\"%s\", \"\u63a8\u9001token\":\"%s\"}]}";
		String tokenMessageDataName = "data";

		Intent intentSend = new Intent();
		// Each value is escaped and null becomes an empty string, so each value fits inside the
		// template's quoted %s slots.
		String message = String.format(
				tokenMessageTemplate,
				escapeJsonValue(deviceType),
				escapeJsonValue(pushChannel),
				escapeJsonValue(pushChannelToken));

		Log.d(TAG, "Branevel: sendBroadcast(branevel.push.token):" + message);

		intentSend.setAction(tokenMessageActionName);
		// setPackage limits delivery to receivers in the app's own package.
		intentSend.setPackage(Activity.getPackageName());
		intentSend.putExtra(tokenMessageDataName, message);
		Activity.sendBroadcast(intentSend);

		// Queued pass-through content goes out only after a token broadcast reaches this point,
		// and the field is cleared so it is sent once; the synchronized call re-enters the class
		// lock this thread already holds.
		if (PreBroadcastTCSender != null)
		{
			PreBroadcastTCSender.send();
			PreBroadcastTCSender = null;
		}
	}

	/**
	 * 描述:广播消息通知至中心应用
	 * </br>方法名:broadcastMessageArrived
	 *
	 * @param title   消息标题
	 * @param content 消息内容
	 */
	public synchronized static void broadcastMessageArrived(String title, String content)
	{
		if (Activity == null)
			return;

		// Skipped only when both are blank; a single null field is sent as an empty string, and a
		// whitespace-only field is sent as it is.
		if (isBlank(title) && isBlank(content))
			return;

		String arrivedMessageActionName = "branevel.push.message_arrived";
		String arrivedMessageTemplate = "{\"branevel\":{\"version\":1,\"dataName\":\"dataSet\"},\"dataSet\":[{\"\u6d88\u606f\u6807\u9898\":\"%s\", \"\u6d88\u606f\u5185\u5bb9\":\"%s\"}]}";

		String arrivedMessageDataName = "data";


		Intent intentSend = new Intent();
		String message = String.format(arrivedMessageTemplate, escapeJsonValue(title), escapeJsonValue(content));

		Log.d(TAG, "Branevel: sendBroadcast(branevel.push.message_arrived):" + message);

		intentSend.setAction(arrivedMessageActionName);
		intentSend.setPackage(Activity.getPackageName());
		intentSend.putExtra(arrivedMessageDataName, message);
		Activity.sendBroadcast(intentSend);
	}

	/**
	 * 描述:预先广播透传内容至中心应用</br>
	 * 当Activity为null时,会预先把信息缓存起来,但只会缓存最后一个,在下一次广播Token后发送<p>
	 *
	 * @param transmissionContent 透传内容
	 */
	public synchronized static void preBroadcastTransmissionContent(final String transmissionContent)
	{
		if (isBlank(transmissionContent))
			return;

		// Without an Activity the content is captured in an anonymous sender instead of being
		// sent; broadcastToken runs it later.
		if (Activity == null)
		{
			PreBroadcastTCSender = new BranevelPreBroadcastTCSender()
			{
				@Override
				public void send()
				{
					broadcastTransmissionContent(transmissionContent);
				}
			};
			Log.d(TAG, "Branevel: set to PreBroadcastTCSender: " + transmissionContent);
			return;
		}
		else
		{
			broadcastTransmissionContent(transmissionContent);
		}
	}

	/**
	 * 描述:广播透传内容至中心应用
	 * </br>方法名:broadcastTransmissionContent
	 *
	 * @param transmissionContent 透传内容
	 */
	public synchronized static void broadcastTransmissionContent(String transmissionContent)
	{
		if (Activity == null)
			return;

		if (isBlank(transmissionContent))
			return;

		String contentMessageActionName = "branevel.push.transmission_content";
		String contentMessageTemplate = "{\"branevel\":{\"version\":1,\"dataName\":\"dataSet\"},\"dataSet\":[{\"\u900f\u4f20\u5185\u5bb9\":\"%s\"}]}";
		String contentMessageDataName = "data";

		Intent intentSend = new Intent();
		String message = String.format(contentMessageTemplate, escapeJsonValue(transmissionContent));

		Log.d(TAG, "Branevel: sendBroadcast(branevel.push.transmission_content): " + message);

		intentSend.setAction(contentMessageActionName);
		intentSend.setPackage(Activity.getPackageName());
		intentSend.putExtra(contentMessageDataName, message);
		Activity.sendBroadcast(intentSend);
	}

	public static String escapeJsonValue(String value)
	{
		if (value != null)
		{
			// Backslashes are doubled before quotes are escaped, so the backslashes added for
			// quotes are not doubled again. Example: say "hi" followed by a newline becomes say
			// \"hi\"\n. NUL characters are dropped, not escaped.
			value = value.replace("\0", "");
			value = value.replace("\\", "\\\\");
			value = value.replace("\"", "\\\"");
			value = value.replace("\n", "\\n");
			value = value.replace("\r", "\\r");
			value = value.replace("\t", "\\t");
		}
		else
		{
			value = "";
		}

		return value;
	}

	/**
	 * 描述:读取AndroidManifest.xml文件下的meta-data数据
	 */
	public static String getMetaData(Context ctx, String key)
	{
		String dataValue = null;
		if (ctx == null)
		{
			return null;
		}

		PackageManager localPackageManager = ctx.getPackageManager();
		if (null == localPackageManager)
		{
			Log.d(TAG, "Branevel:In getMetaData, Failed to get 'PackageManager' instance.");
			return null;
		}

		ApplicationInfo localApplicationInfo;
		try
		{
			localApplicationInfo = localPackageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if ((localApplicationInfo != null) && (localApplicationInfo.metaData != null))
			{
				// Any meta-data type is turned into text with String.valueOf, so an integer value
				// 5 returns "5"; a missing key, a missing meta-data bundle or a lookup exception
				// all give null.
				Object value = localApplicationInfo.metaData.get(key);
				if (value != null)
				{
					dataValue = String.valueOf(value);
				}
				Log.d(TAG, "Branevel: In getMetaData, Success to read meta data for the " + key + ", value is " + dataValue);
			}
			Log.d(TAG, "Branevel: In getMetaData, Failed to read meta data for the " + key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d(TAG, "Branevel: In getMetaData, Failed to read meta data for the " + key + ", Exception Message is " + e.getMessage());
		}

		return dataValue;
	}

	public static String getSystemLanguage()
	{
		// Gives only the language code, without the country; for zh_CN this is "zh".
		Locale locale = Locale.getDefault();

		return locale.getLanguage();
	}

	/**
	 * 查看手机可用语言:
	 * @return 可用语言数组,参考列表:
	 * 大陆地区:zh_CN
	 * 台湾:zh_TW
	 * 香港:zh_HK
	 * 美国:en_US
	 * 英国:en_GB
	 * */
	public static Locale[] getSystemLanguageList()
	{
		return Locale.getAvailableLocales();
	}

	/**
	 * 描述:获取系统版本
	 *
	 * @return 手机系统版本号
	 */
	public static String getSystemVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 描述:获取SDK版本
	 *
	 * @return 手机SDK接口版本
	 */
	public static int getAndroidSdkVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 描述:获取手机型号
	 *
	 * @return 手机型号
	 */
	public static String getSystemModel()
	{
		return android.os.Build.MODEL;
	}

	/**
	 * 描述:获取手机厂商硬件名称
	 *
	 * @return 手机厂商硬件名称
	 */
	public static String getMANUFACTURER()
	{
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * 描述:获取手机串号
	 *
	 * @return 手机串号
	 */
	public static String getIMEI(Context ctx)
	{
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		// Returns null when no TelephonyManager is available.
		if (tm != null)
		{
			imei = tm.getDeviceId();
		}
		return imei;
	}

	/**
	 * 预发送透传内容的回调
	 */
	private interface BranevelPreBroadcastTCSender
	{
		void send();
	}

	/**
	 * <p>Checks if a CharSequence is whitespace, empty ("") or null.</p>
	 * <p/>
	 * <pre>
	 * isBlank(null)      = true
	 * isBlank("")        = true
	 * isBlank(" ")       = true
	 * isBlank("bob")     = false
	 * isBlank("  bob  ") = false
	 * </pre>
	 *
	 * @param cs the CharSequence to check, may be null
	 * @return {@code true} if the CharSequence is null, empty or whitespace
	 */
	public static boolean isBlank(CharSequence cs)
	{
		int strLen;
		// strLen is assigned inside the condition so the length is read once; any non-whitespace
		// character ends the loop with false.
		if (cs == null || (strLen = cs.length()) == 0)
			return true;
		for (int i = 0; i < strLen; i++)
		{
			if (!Character.isWhitespace(cs.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Unqualified Log calls in this class resolve to this nested wrapper, which passes each call
	 * unchanged to android.util.Log.
	 */
	public static class Log
	{
		public static int i(String tag, String msg)
		{
			return android.util.Log.i(tag, msg);
		}

		public static int v(String tag, String msg)
		{
			return android.util.Log.v(tag, msg);
		}

		public static int d(String tag, String msg)
		{
			return android.util.Log.d(tag, msg);
		}

		public static int e(String tag, String msg, Exception e)
		{
			return android.util.Log.e(tag, msg, e);
		}

		public static int e(String tag, String msg)
		{
			return android.util.Log.e(tag, msg);
		}
	}
}
