/*
 * Wraps each OCR SDK recognition in a static call. Each call builds the SDK's parameter object
 * around the photo at filePath, starts the request on the OCR singleton bound to CCBaiduOCR's
 * AppContext, and adapts the SDK's two-method OnResultListener into a single Report callback. That
 * callback looks up the host again only when the reply arrives, so it reaches the listener set on
 * whatever CCBaiduOCR.getInstance returns at that moment. Results never come back as return
 * values; they always arrive later through the listener.
 */
package com.midevo.ccfmx.baidu.ocr;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.ResponseResult;
import com.midevo.ccfmx.CCBaiduOCR;

import java.io.File;

/**
 * Sends the photo to the matching OCR call and reports to the newest CCBaiduOCR's listener:
 * (0, "", filePath, json) on success, the error code and message with an empty JSON otherwise.
 */
public class RecognizeService {
    /**
     * Folds success and error into one call, so each rec method needs only one anonymous class
     * that routes to its own listener field.
     */
    private interface Report {
        void to(int code, String msg, String jsonRes);
    }

    /**
     * A result becomes code 0, an empty message and the result's raw JSON; an OCRError becomes its
     * own code and message with empty JSON. The type parameter T lets this one adapter fit the
     * result type of every recognize call.
     */
    private static <T extends ResponseResult> OnResultListener<T> reporting(final Report report) {
        return new OnResultListener<T>() {
            @Override
            public void onResult(T result) {
                report.to(0, "", result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                report.to(error.getErrorCode(), error.getMessage(), "");
            }
        };
    }

    /**
     * Not cached: each call reads CCBaiduOCR.getInstance anew, so the listener used at callback
     * time comes from the instance current then.
     */
    private static CCBaiduOCR host() {
        return CCBaiduOCR.getInstance();
    }

    /**
     * Reads AppContext from the host on every call, so CCBaiduOCR's instance must be reachable
     * before any rec method runs.
     */
    private static OCR ocr() {
        return OCR.getInstance(host().AppContext);
    }

    /**
     * Sets the image file and hands back the same object typed as its own subclass, so it can go
     * straight into calls that want GeneralBasicParams, GeneralParams, BankCardParams or plain
     * OcrRequestParams.
     */
    private static <P extends OcrRequestParams> P image(P params, String filePath) {
        params.setImageFile(new File(filePath));
        return params;
    }

    /**
     * filePath is captured by the callback and passed to the listener unchanged, together with the
     * code, message and JSON from reporting.
     */
    public static void recGeneralBasic(final String filePath) {
        ocr().recognizeGeneralBasic(image(new GeneralBasicParams(), filePath), reporting(new Report() {
            @Override
            public void to(int code, String msg, String json) {
                host().recognize_GeneralBasic_Listener.OnResult(code, msg, filePath, json);
            }
        }));
    }

    public static void recAccurateBasic(final String filePath) {
        // Accurate basic takes the same GeneralBasicParams as general basic, with only the image
        // set.
        ocr().recognizeAccurateBasic(image(new GeneralBasicParams(), filePath), reporting(new Report() {
            @Override
            public void to(int code, String msg, String json) {
                host().recognize_AccurateBasic_Listener.OnResult(code, msg, filePath, json);
            }
        }));
    }

    public static void recGeneral(final String filePath) {
        // General and accurate use GeneralParams instead, again with no option other than the
        // image.
        ocr().recognizeGeneral(image(new GeneralParams(), filePath), reporting(new Report() {
            @Override
            public void to(int code, String msg, String json) {
                host().recognize_General_Listener.OnResult(code, msg, filePath, json);
            }
        }));
    }

    public static void recAccurate(final String filePath) {
        ocr().recognizeAccurate(image(new GeneralParams(), filePath), reporting(new Report() {
            @Override
            public void to(int code, String msg, String json) {
                host().recognize_Accurate_Listener.OnResult(code, msg, filePath, json);
            }
        }));
    }

    public static void recWebimage(final String filePath) {
        // Web-image recognition reuses GeneralBasicParams.
        ocr().recognizeWebimage(image(new GeneralBasicParams(), filePath), reporting(new Report() {
            @Override
            public void to(int code, String msg, String json) {
                host().recognize_Webimage_Listener.OnResult(code, msg, filePath, json);
            }
        }));
    }

    public static void recBankCard(final String filePath) {
        // BankCardParams carries only the image; no other option is set here.
        ocr().recognizeBankCard(image(new BankCardParams(), filePath), reporting(new Report() {
            @Override
            public void to(int code, String msg, String json) {
                host().recognize_BankCard_Listener.OnResult(code, msg, filePath, json);
            }
        }));
    }

    public static void recVehicleLicense(final String filePath) {
        // This method and the four after it (driving licence, licence plate, business licence,
        // receipt) all send plain OcrRequestParams with only the image file set.
        ocr().recognizeVehicleLicense(image(new OcrRequestParams(), filePath), reporting(new Report() {
            @Override
            public void to(int code, String msg, String json) {
                host().recognize_VehicleLicense_Listener.OnResult(code, msg, filePath, json);
            }
        }));
    }

    public static void recDrivingLicense(final String filePath) {
        ocr().recognizeDrivingLicense(image(new OcrRequestParams(), filePath), reporting(new Report() {
            @Override
            public void to(int code, String msg, String json) {
                host().recognize_DrivingLicense_Listener.OnResult(code, msg, filePath, json);
            }
        }));
    }

    public static void recLicensePlate(final String filePath) {
        ocr().recognizeLicensePlate(image(new OcrRequestParams(), filePath), reporting(new Report() {
            @Override
            public void to(int code, String msg, String json) {
                host().recognize_LicensePlate_Listener.OnResult(code, msg, filePath, json);
            }
        }));
    }

    public static void recBusinessLicense(final String filePath) {
        ocr().recognizeBusinessLicense(image(new OcrRequestParams(), filePath), reporting(new Report() {
            @Override
            public void to(int code, String msg, String json) {
                host().recognize_BusinessLicense_Listener.OnResult(code, msg, filePath, json);
            }
        }));
    }

    public static void recReceipt(final String filePath) {
        ocr().recognizeReceipt(image(new OcrRequestParams(), filePath), reporting(new Report() {
            @Override
            public void to(int code, String msg, String json) {
                host().recognize_Receipt_Listener.OnResult(code, msg, filePath, json);
            }
        }));
    }
}
