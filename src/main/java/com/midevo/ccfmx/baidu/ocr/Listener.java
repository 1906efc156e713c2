/*
 * Defines the shapes of the callbacks through which OCR results come back: one for the
 * access-token request, one for ID cards with the recognised fields already split out, and eleven
 * that share a single (code, msg, filePath, jsonRes) shape. RecognizeService calls the eleven
 * through the listener fields of the newest CCBaiduOCR, and filePath echoes the path given to the
 * matching rec method.
 */
package com.midevo.ccfmx.baidu.ocr;

/**
 * The callbacks the host implements for CCBaiduOCR. Code 0 and an empty message mean success;
 * otherwise they carry the SDK's error code and message.
 */
public interface Listener {
    interface InitAccessTokenWithAkSk_Listener {
        void OnResult(int code, String msg, String token);
    }

    interface Recognize_IDCard_Listener {
        /**
         * The recognised fields arrive already split out, with jsonRes kept for anything they
         * omit; direction is the only numeric field, and every other field is text.
         */
        void OnResult(int code, String msg, String filePath, String idCardSide,
                      String name, String gender, String ethnic, String birthday, String address, String idNumber,
                      String riskType, String imageStatus,
                      String issueAuthority, String signDate, String expiryDate,
                      int direction, String jsonRes);
    }

    /**
     * Each of the eleven four-argument shapes matches one listener field read by RecognizeService,
     * which passes an empty jsonRes when the SDK reports an error.
     */
    interface Recognize_GeneralBasic_Listener {
        void OnResult(int code, String msg, String filePath, String jsonRes);
    }

    interface Recognize_AccurateBasic_Listener {
        void OnResult(int code, String msg, String filePath, String jsonRes);
    }

    interface Recognize_General_Listener {
        void OnResult(int code, String msg, String filePath, String jsonRes);
    }

    interface Recognize_Accurate_Listener {
        void OnResult(int code, String msg, String filePath, String jsonRes);
    }

    interface Recognize_Webimage_Listener {
        void OnResult(int code, String msg, String filePath, String jsonRes);
    }

    interface Recognize_BankCard_Listener {
        void OnResult(int code, String msg, String filePath, String jsonRes);
    }

    interface Recognize_VehicleLicense_Listener {
        void OnResult(int code, String msg, String filePath, String jsonRes);
    }

    interface Recognize_DrivingLicense_Listener {
        void OnResult(int code, String msg, String filePath, String jsonRes);
    }

    interface Recognize_LicensePlate_Listener {
        void OnResult(int code, String msg, String filePath, String jsonRes);
    }

    interface Recognize_BusinessLicense_Listener {
        void OnResult(int code, String msg, String filePath, String jsonRes);
    }

    interface Recognize_Receipt_Listener {
        void OnResult(int code, String msg, String filePath, String jsonRes);
    }
}
