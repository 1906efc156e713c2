/*
 * Holds an eight-byte array beside a long; nothing here links them.
 */
package com.midevo.ccfmx.fujitsu.printer5580libray.bmp;

@SuppressWarnings("unused")
public class DataLongType {
	public byte [] datachar = new byte[8];
	public long   datalong;	//java long 8字节
	
	public DataLongType() 
	{
	}
}
