// Stand-in for the Baidu OCR SDK's licence, plate and receipt recognition answer.
package com.baidu.ocr.sdk.model;

public class OcrResponseResult extends ResponseResult {
}
