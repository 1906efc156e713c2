package com.midevo.ccfmx.fujitsu.printer5580libray;

/**
 * Print surface: init, write text at a position or raw command bytes, then close.
 */
public interface Printer {

    /***
     * Initializes the printer.
     */
    public void initPrinter();

    /**
     * Writes a string to the printer: the first parameter is the string content, the second parameter is the lateral position, the third parameter is the vertical position, the fourth parameter is the font size.
     * @return true if the string was written, false otherwise.
     */
    public boolean writeOut(String str, int x, int y, int fz);

    /**
     * Writes raw printer command bytes directly to the printer.
     * @return true if the commands were written, false otherwise.
     */

    public boolean writeOut(byte[] bs);

    /**
     * Releases the printer; no write is expected afterwards.
     */
    public void closePrinter();
}
