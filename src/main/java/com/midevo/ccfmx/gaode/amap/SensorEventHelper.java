/*
 * Declares an empty class with no fields or methods.
 */
package com.midevo.ccfmx.gaode.amap;

public class SensorEventHelper {
}
