// Stand-in for the Baidu OCR SDK's bank-card recognition parameters.
package com.baidu.ocr.sdk.model;

public class BankCardParams extends OcrRequestParams {
}
