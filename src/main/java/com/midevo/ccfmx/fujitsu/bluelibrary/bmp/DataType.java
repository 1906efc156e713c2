/*
 * Holds an int beside a four-byte array; setDatachar replaces the array reference, so its length
 * can differ from four.
 */
package com.midevo.ccfmx.fujitsu.bluelibrary.bmp;

public class DataType {
	public int dataint;
	public byte[] datachar = new byte[4];
	public int getDataint() {
		return dataint;
	}
	public void setDataint(int dataint) {
		this.dataint = dataint;
	}
	public byte[] getDatachar() {
		return datachar;
	}
	public void setDatachar(byte[] datachar) {
		this.datachar = datachar;
	}
	
}
