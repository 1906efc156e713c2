// Stand-in for the Baidu OCR SDK's ID-card recognition parameters.
package com.baidu.ocr.sdk.model;

public class IDCardParams extends OcrRequestParams {
    private String idCardSide;

    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    // Direction, risk and quality only steer Baidu's server; nothing here uses them.
    public void setDetectDirection(boolean detectDirection) {
    }

    public void setDetectRisk(boolean detectRisk) {
    }

    public void setImageQuality(int imageQuality) {
    }
}
