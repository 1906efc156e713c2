// Stand-in for the Baidu OCR SDK's general and web-image recognition parameters.
package com.baidu.ocr.sdk.model;

public class GeneralBasicParams extends OcrRequestParams {
}
