/*
 * Bridges the push SDK's registration and activity hooks to caller-set listeners. The constructor
 * stores the Activity, its application context and itself as the static instance, so getInstance
 * returns null until a client is constructed and the latest one after that. registerPush reports
 * both success and failure through the single register listener. OnActivityStarted forwards a
 * notification click reported by the SDK on activity start to the startup listener.
 */
package com.midevo.ccfmx;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.midevo.ccfmx.tencent.xgpush.Listener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

public class CCXGPushClient {

	private static CCXGPushClient instance;
	public static CCXGPushClient getInstance(){ return instance; }
	
	public static final String TAG = "CCXGPushClient";
	public Context appContext;
	public Activity sharedActivity;
	
	/**
	 * Public and nullable; each SDK callback below checks its listener first, so an unset listener
	 * just drops the event.
	 */
	public Listener.RegisterPushCallbackListener registerPushCallbackListener;
	public Listener.StartupNotificationCallbackListener startupNotificationCallbackListener;
	public Listener.NotificationReceivedCallbackListener notificationReceivedCallbackListener;
	public Listener.NotificationClickedCallbackListener notificationClickedCallbackListener;
	
	public void SetRegisterPushCallbackListener( Listener.RegisterPushCallbackListener value ){ registerPushCallbackListener = value; }
	public void SetStartupNotificationCallbackListener( Listener.StartupNotificationCallbackListener value ){ startupNotificationCallbackListener = value; }
	public void SetNotificationReceivedCallbackListener( Listener.NotificationReceivedCallbackListener value ){ notificationReceivedCallbackListener = value; }
	public void SetNotificationClickedCallbackListener( Listener.NotificationClickedCallbackListener value ){ notificationClickedCallbackListener = value; }
	
	public CCXGPushClient( final Activity activity ) 
	{
		sharedActivity = activity;
		appContext = activity.getApplicationContext();
		instance = this;
	}
	
	/**
	 * Only forwards to registerPush with the given context, which need not be the stored
	 * appContext.
	 */
	public void StartPush( final Context context ) {
		
		registerPush(context);
	}

	public void registerPush(Context context) {

		XGPushManager.registerPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				if( registerPushCallbackListener != null )
					registerPushCallbackListener.OnRegisterPushCallback( 0, "+++ register push sucess. token:" + data, ""+data );
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				if( registerPushCallbackListener != null )
					registerPushCallbackListener.OnRegisterPushCallback( errCode, "+++ register push fail. msg:" + msg, "" );
			}
		});
	}

	public void OnActivityStoped(final Activity activity) {

		XGPushManager.onActivityStoped(activity);
	}
	
	public void OnActivityStarted(final Activity activity) {

		XGPushClickedResult click = XGPushManager.onActivityStarted(activity);
		Log.d("TPush", "onResumeXGPushClickedResult:" + click);
		// A null result means there is nothing to report; only clicks of the notification-clicked
		// action type reach the startup listener, with title, content and custom content.
		if (click != null) {
			if (click.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
				if( startupNotificationCallbackListener != null )
					startupNotificationCallbackListener.OnStartupNotificationCallback( click.getTitle(), click.getContent(), click.getCustomContent() );
			}
		}
	}
}
