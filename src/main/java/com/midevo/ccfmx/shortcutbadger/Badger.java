package com.midevo.ccfmx.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;

/**
 * Badger class.
 */
public interface Badger {
  /**
   * Execute a shortcut badge count.
   * 
   * @param context      context
   * @param componentName componentName
   * @param badgeCount badge count
   */
  void executeBadge(Context context, ComponentName componentName, int badgeCount)
      throws ShortcutBadgeException;

  /**
   * get supported launchers
   *
   * @return supported launchers classNames list
   */
  List<String> getSupportLaunchers();

}
