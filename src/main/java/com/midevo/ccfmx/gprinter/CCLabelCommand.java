/*
 * Wraps one label-printer command builder so callers can queue label commands using plain ints and
 * strings in place of library enum types. Each method forwards straight to the single LabelCommand
 * in the field, so commands keep the order they are called in. Int option arguments are ordinals
 * into the matching enum's values() array, and an index out of range throws before anything is
 * queued. getCommand returns the builder's accumulated bytes.
 */
package com.midevo.ccfmx.gprinter;

import android.graphics.Bitmap;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.util.Vector;

public class CCLabelCommand 
{
	/**
	 * The one builder that every add call appends to; it is created by the constructor and never
	 * swapped out.
	 */
	private LabelCommand tsc;
	
	public CCLabelCommand(){tsc=new LabelCommand();}
	
	public void addSize(int width, int height){tsc.addSize(width,height);};
	public void addGap(int m){tsc.addGap(m);};
	/**
	 * The pinout int indexes LabelCommand.FOOT, while con and coff pass through unchanged.
	 */
	public void addCashdrwer(int pinout, int con, int coff){tsc.addCashdrwer(LabelCommand.FOOT.values()[pinout],con,coff);};
	public void addOffset(int offset){tsc.addOffset(offset);};
	public void addSpeed(int speed){tsc.addSpeed(LabelCommand.SPEED.values()[speed]);};
	public void addDensity(int density){tsc.addDensity(LabelCommand.DENSITY.values()[density]);};
	public void addDirection(int direction, int mirror){tsc.addDirection(LabelCommand.DIRECTION.values()[direction],LabelCommand.MIRROR.values()[mirror]);};
	public void addReference(int x, int y){tsc.addReference(x,y);};
	public void addCls(){tsc.addCls();};
	public void addFeed(int height){tsc.addFeed(height);};
	public void addFormFeed(){tsc.addFormFeed();};
	public void addHome(){tsc.addHome();};
	public void addPrint(int m){tsc.addPrint(m);};
	public void addPrint(int m, int n){tsc.addPrint(m,n);};
	public void addCodePage(int codepage){tsc.addCodePage(LabelCommand.CODEPAGE.values()[codepage]);};
	public void addSound(int level, int interval){tsc.addSound(level,interval);};
	public void addLimitFeed(int len){tsc.addLimitFeed(len);};
	public void addBar(int x, int y, int width, int height) {tsc.addBar(x,y,width,height);};
	/**
	 * Three ordinals are converted here, type into BARCODETYPE, readable into READABEL and
	 * rotation into ROTATION, while x, y, height and content pass through as given.
	 */
	public void add1DBarcode(int x, int y, int type, int height, int readable, int rotation, String content){tsc.add1DBarcode(x,y,LabelCommand.BARCODETYPE.values()[type],height,LabelCommand.READABEL.values()[readable],LabelCommand.ROTATION.values()[rotation],content);};
	public void addBox(int xTopLeft, int yTopLeft, int xBottomRight, int yBottomRight, int lineThickness){tsc.addBox(xTopLeft,yTopLeft,xBottomRight,yBottomRight,lineThickness);};
	public void addBitmap(int x, int y, int mode, int bWidth, Bitmap bitmap) {tsc.addBitmap(x,y,LabelCommand.BITMAP_MODE.values()[mode],bWidth,bitmap);};
	public void addErase(int x, int y, int width, int height) {tsc.addErase(x,y,width,height);};
	public void addReverse(int x, int y, int width, int height) {tsc.addReverse(x,y,width,height);};
	/**
	 * The same FONTMUL enum is used for both xMul and yMul, so one index gives the same multiplier
	 * constant on either axis.
	 */
	public void addText(int x, int y, int font, int rotation, int xMul, int yMul, String string) {tsc.addText(x,y,LabelCommand.FONTTYPE.values()[font],LabelCommand.ROTATION.values()[rotation],LabelCommand.FONTMUL.values()[xMul],LabelCommand.FONTMUL.values()[yMul],string);};
	/**
	 * rotation is an ordinal of LabelCommand.ROTATION, not a QR encoding mode.
	 */
	public void addQRCode(int x, int y, int ecc, int cell_width, int rotation, String content){tsc.addQRCode(x,y,LabelCommand.EEC.values()[ecc],cell_width,LabelCommand.ROTATION.values()[rotation],content);};
	/**
	 * These five toggles take their ordinal from EscCommand.ENABLE, not from a LabelCommand enum.
	 * Their int values therefore follow ENABLE's declaration order.
	 */
	public void addPeel(int peel){tsc.addPeel(EscCommand.ENABLE.values()[peel]);};
	public void addTear(int tear){tsc.addTear(EscCommand.ENABLE.values()[tear]);};
	/**
	 * The public name is addCut but the call goes to addCutter.
	 */
	public void addCut(int cut){tsc.addCutter(EscCommand.ENABLE.values()[cut]);};
	public void addReprint(int reprint){tsc.addReprint(EscCommand.ENABLE.values()[reprint]);};
	public void addPrintKey(int key){tsc.addPrintKey(EscCommand.ENABLE.values()[key]);};
	/**
	 * Unlike addPrintKey, this overload passes key straight through as an int, so no enum lookup
	 * happens and no index error can occur here.
	 */
	public void addPrintKeyM(int key){tsc.addPrintKey(key);};
	public Vector<Byte> getCommand(){return tsc.getCommand();};
}
