/*
 * Names two intent action strings for badge count update broadcasts.
 */
package com.midevo.ccfmx.shortcutbadger.impl;

/**
 * Intent static strings
 */
public interface IntentConstants {
  String DEFAULT_INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
  String DEFAULT_OREO_INTENT_ACTION = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";
}
