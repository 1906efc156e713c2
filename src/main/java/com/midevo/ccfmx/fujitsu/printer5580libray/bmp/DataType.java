package com.midevo.ccfmx.fujitsu.printer5580libray.bmp;

@SuppressWarnings("unused")
public class DataType {
 	/**
	 * @return the dataint
	 */
	public int getDataint() {
		return dataint;
	}

	/**
	 * @param nData the dataint to set
	 */
	public void setDataint(int nData) {
		this.dataint = nData;		
	}
	/**
	 * @return the datachar
	 */
	public byte[] getDatachar() {
		return datachar;
	}

	/**
	 * @param datachar the datachar to set
	 */
	public void setDatachar(byte[] datachar) {
		this.datachar = datachar;		
	}
	/**
	 * Fixed four-byte buffer, matching the size of a Java int; setDatachar may replace it with an
	 * array of any length.
	 */
	public byte [] datachar = new byte[4];
	public int    dataint;	
	
	public DataType() 
	{
	}
}
