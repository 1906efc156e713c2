/*
 * Wraps a single ESC command builder so callers can queue receipt-printer commands by passing
 * plain ints, bytes, shorts and strings instead of the library's enum types. Each method forwards
 * at once to the one EscCommand held in the field, so commands reach the builder in the same order
 * the caller issues them. An int that selects an option is used as an ordinal into the matching
 * enum's values() array. getCommand hands back the bytes the builder has gathered. Nothing is
 * reset between calls, so one instance serves a single command sequence unless the caller makes a
 * new one.
 */
package com.midevo.ccfmx.gprinter;

import android.graphics.Bitmap;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.util.Vector;

public class CCEscCommand
{
	/**
	 * Only reference to the underlying builder, created in the constructor and never replaced, so
	 * every add call and getCommand share the same command buffer.
	 */
	private EscCommand esc;
	
	public CCEscCommand(){esc=new EscCommand();}
	
	public void addHorTab(){esc.addHorTab();}
	public void addText(String sourceString){esc.addText(sourceString);};	
	public void addText(String sourceString, String charsetName){ esc.addText(sourceString,charsetName);};
	public void addPrintAndLineFeed(){esc.addPrintAndLineFeed();};
	/**
	 * The foot argument indexes LabelCommand.FOOT, not an EscCommand enum, so its ordinals follow
	 * the label library's pin numbering. An index outside 0 to values().length - 1 throws
	 * ArrayIndexOutOfBoundsException before anything is queued.
	 */
	public void addGeneratePluseAtRealtime(int foot,byte time){esc.addGeneratePluseAtRealtime(LabelCommand.FOOT.values()[foot],time);};
	public void addSetRightSideCharacterSpacing(byte distance){esc.addSetRightSideCharacterSpacing(distance);};
	/**
	 * Each of the five ints is an ordinal: font into FONT and the other four into ENABLE. For
	 * example, passing 0 for every argument picks the first constant of each enum. If any index is
	 * out of range, the whole call throws and no print mode is added.
	 */
	public void addSelectPrintModes(int font, int emphasized, int doubleHeight, int doubleWidth, int underline) {esc.addSelectPrintModes(EscCommand.FONT.values()[font],EscCommand.ENABLE.values()[emphasized],EscCommand.ENABLE.values()[doubleHeight],EscCommand.ENABLE.values()[doubleWidth],EscCommand.ENABLE.values()[underline]);};
	public void addSetAbsolutePrintPosition(short position){esc.addSetAbsolutePrintPosition(position);};
	/**
	 * The mode value is the position of the constant in UNDERLINE_MODE's declaration order, not a
	 * raw command byte.
	 */
	public void addTurnUnderlineModeOnOrOff(int mode){esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.values()[mode]);};
	public void addSelectDefualtLineSpacing(){esc.addSelectDefualtLineSpacing();};
	public void addSetLineSpacing(byte spacing){esc.addSetLineSpacing(spacing);};
	public void addInitializePrinter(){esc.addInitializePrinter();};
	public void addTurnEmphasizedModeOnOrOff(int em){esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.values()[em]);};
	public void addTurnDoubleStrikeOnOrOff(int ds){esc.addTurnDoubleStrikeOnOrOff(EscCommand.ENABLE.values()[ds]);};
	public void addPrintAndFeedPaper(byte paper){esc.addPrintAndFeedPaper(paper);};
	public void addSelectCharacterFont(int font){esc.addSelectCharacterFont(EscCommand.FONT.values()[font]);};
	public void addSelectInternationalCharacterSet(int selection){esc.addSelectInternationalCharacterSet(EscCommand.CHARACTER_SET.values()[selection]);};
	public void addTurn90ClockWiseRotatin(int status){esc.addTurn90ClockWiseRotatin(EscCommand.ENABLE.values()[status]);};
	public void addSetRelativePrintPositon(short position){esc.addSetRelativePrintPositon(position);};
	/**
	 * The just value picks JUSTIFICATION.values()[just], so 0 selects the first declared constant
	 * and 1 the second. Because the wrapper does no range check, a negative value or one that is
	 * too large throws.
	 */
	public void addSelectJustification(int just){esc.addSelectJustification(EscCommand.JUSTIFICATION.values()[just]);};
	public void addPrintAndFeedLines(byte lines){esc.addPrintAndFeedLines(lines);};
	public void addGeneratePlus(int foot, byte t1, byte t2){esc.addGeneratePlus(LabelCommand.FOOT.values()[foot],t1,t2);};
	public void addSelectCodePage(int cp){esc.addSelectCodePage(EscCommand.CODEPAGE.values()[cp]);};
	public void addTurnUpsideDownModeOnOrOff(int status){esc.addTurnUpsideDownModeOnOrOff(EscCommand.ENABLE.values()[status]);};
	/**
	 * Width and height index two separate enums, WIDTH_ZOOM and HEIGHT_ZOOM, so the same int can
	 * stand for different constants on each axis.
	 */
	public void addSetCharcterSize(int width,int height){esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.values()[width],EscCommand.HEIGHT_ZOOM.values()[height]);};
	public void addTurnReverseModeOnOrOff(int switcher){esc.addTurnReverseModeOnOrOff(EscCommand.ENABLE.values()[switcher]);};
	public void addSelectPrintingPositionForHRICharacters(int position){esc.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.values()[position]);};
	public void addSetLeftMargin(short margin){esc.addSetLeftMargin(margin);};
	public void addSetHorAndVerMotionUnits(byte xmul, byte ymul){esc.addSetHorAndVerMotionUnits(xmul,ymul);};
	public void addCutAndFeedPaper(byte len){esc.addCutAndFeedPaper(len);};
	public void addCutPaper() {esc.addCutPaper();};
	public void addSetPrintingAreaWidth(short width) {esc.addSetPrintingAreaWidth(width);};
	public void addSelectKanjiMode(){esc.addSelectKanjiMode();};
	/**
	 * Forwards to the library's addSetKanjiUnderLine. The public name differs from the delegate's
	 * name, so searching for one will not find the other.
	 */
	public void addSetKanjiUnderLineMode(int mode){esc.addSetKanjiUnderLine(EscCommand.UNDERLINE_MODE.values()[mode]);};
	public void addCancelKanjiMode(){esc.addCancelKanjiMode();};
	/**
	 * Delegates to addSetKanjiLefttandRightSpace, keeping the left-then-right argument order.
	 */
	public void addSetKanjiLeftAndRightSpacing(byte left, byte right){esc.addSetKanjiLefttandRightSpace(left,right);};
	public void addSetQuadrupleModeForKanji(int enable){esc.addSetQuadrupleModeForKanji(EscCommand.ENABLE.values()[enable]);};
	/**
	 * The bitmap, width and mode go through unchanged; this wrapper does no scaling or conversion.
	 */
	public void addRastBitImage(Bitmap bitmap, int nWidth, int nMode) {esc.addRastBitImage(bitmap,nWidth,nMode);};
	public void addOriginRastBitImage(Bitmap bitmap, int nWidth, int nMode){esc.addOriginRastBitImage(bitmap,nWidth,nMode);};	
	public void addSetFontForHRICharacter(int font){esc.addSetFontForHRICharacter(EscCommand.FONT.values()[font]);};
	public void addSetBarcodeHeight(byte height){esc.addSetBarcodeHeight(height);};
	public void addSetBarcodeWidth(byte width){esc.addSetBarcodeWidth(width);};
	
	public void addUPCA(String content){esc.addUPCA(content);};
	public void addUPCE(String content){esc.addUPCE(content);};
	public void addEAN13(String content){esc.addEAN13(content);};
	public void addEAN8(String content){esc.addEAN8(content);};
	public void addCODE39(String content){esc.addCODE39(content);};
	public void addITF(String content){esc.addITF(content);};
	/**
	 * Forwards to addCODABAR even though this method is named addCODEBAR.
	 */
	public void addCODEBAR(String content){esc.addCODABAR(content);};
	public void addCODE93(String content){esc.addCODE93(content);};
	public void addCODE128(String content){esc.addCODE128(content);};
	
	/**
	 * The next four calls map one to one onto the builder's QR methods. The wrapper does not
	 * enforce any order between storing data and printing, so the caller has to issue them in the
	 * sequence the printer expects.
	 */
	public void addSelectSizeOfModuleForQRCode(byte size){esc.addSelectSizeOfModuleForQRCode(size);};
	public void addSelectErrorCorrectionLevelForQRCode(byte level){esc.addSelectErrorCorrectionLevelForQRCode(level);};
	public void addStoreQRCodeData(String data){esc.addStoreQRCodeData(data);};
	public void addPrintQRCode(){esc.addPrintQRCode();};
	
	/**
	 * Returns the delegate's command vector as it is, with no copy made here.
	 */
	public Vector<Byte> getCommand(){return esc.getCommand();};
}
