/*
 * Holds a long beside an eight-byte array; both fields are public and set by callers.
 */
package com.midevo.ccfmx.fujitsu.bluelibrary.bmp;

public class DataLongType {
	public long datalong;
	public byte[] datachar = new byte[8];
}
