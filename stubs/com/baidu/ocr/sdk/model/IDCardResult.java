// Stand-in for the Baidu OCR SDK's ID-card answer. Nothing on this machine reads the card's text,
// nor judges it, so its text fields, risk type and image status come back empty and its direction
// -1 (unknown); the side is the one asked for.
package com.baidu.ocr.sdk.model;

public class IDCardResult extends ResponseResult {
    private final String idCardSide;

    public IDCardResult(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    public String getName() {
        return "";
    }

    public String getGender() {
        return "";
    }

    public String getEthnic() {
        return "";
    }

    public String getBirthday() {
        return "";
    }

    public String getAddress() {
        return "";
    }

    public String getIdNumber() {
        return "";
    }

    public String getIssueAuthority() {
        return "";
    }

    public String getSignDate() {
        return "";
    }

    public String getExpiryDate() {
        return "";
    }

    public String getRiskType() {
        return "";
    }

    public String getImageStatus() {
        return "";
    }

    public int getDirection() {
        return -1;
    }
}
