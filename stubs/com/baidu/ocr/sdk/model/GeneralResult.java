// Stand-in for the Baidu OCR SDK's general recognition answer.
package com.baidu.ocr.sdk.model;

public class GeneralResult extends ResponseResult {
}
