/*
 * Declares an empty public class that has no fields or methods.
 */
package com.midevo.ccfmx.huawei;

public class CCHuaWeiPushReceiver
{
}
