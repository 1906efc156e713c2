/*
 * Empty utility class that declares no members.
 */
package com.midevo.ccfmx;

public class CCAMapUtils {
}
