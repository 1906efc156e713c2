// Stand-in for the Baidu OCR SDK's general (with locations) recognition parameters.
package com.baidu.ocr.sdk.model;

public class GeneralParams extends GeneralBasicParams {
}
