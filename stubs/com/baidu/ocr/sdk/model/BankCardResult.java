// Stand-in for the Baidu OCR SDK's bank-card recognition answer.
package com.baidu.ocr.sdk.model;

public class BankCardResult extends ResponseResult {
}
