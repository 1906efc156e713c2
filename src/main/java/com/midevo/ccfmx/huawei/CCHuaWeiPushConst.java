/*
 * Defines three public action-name string constants, one each for a received message, an event and
 * a new token.
 */
package com.midevo.ccfmx.huawei;

public class CCHuaWeiPushConst
{
    public static final String ACTION_ON_MESSAGE_RECEIVED = "com.huawei.codelabpush.ACTION_ON_MESSAGE_RECEIVED";
    public static final String ACTION_ON_EVENT = "com.huawei.codelabpush.ON_EVENT";
    public static final String ACTION_ON_NEW_TOKEN = "com.huawei.codelabpush.ON_NEW_TOKEN";

}
