// Stand-in for the Baidu OCR SDK's entry point; sign-in and recognition are Baidu's cloud, not
// rebuilt. Non-empty keys get a token made on this machine, empty ones an error; each sign-in
// replaces the token kept before it. A recognition without a token is the missing-token error
// (110); with one it reads the image file it is given and answers with what that file holds (its
// size and pixel dimensions) and no words, as nothing here reads text; a missing, empty or
// unreadable image is an error. The licence-file sign-in is a licence check: it always refuses,
// and getLicense has no licence to give.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.ResponseResult;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class OCR {
    private static final OCR instance = new OCR();
    private AccessToken token;

    public static OCR getInstance(Context context) {
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        token = null;
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
            listener.onError(new OCRError(100, "ak and sk must not be empty"));
        } else {
            token = new AccessToken(UUID.randomUUID().toString());
            listener.onResult(token);
        }
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, String licenseFile, Context context) {
        token = null;
        listener.onError(new OCRError(101, "licence refused: " + licenseFile));
    }

    public String getLicense() {
        return null;
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        answer(params, listener, new IDCardResult(params.getIdCardSide()));
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        answer(params, listener, new GeneralResult());
    }

    public void recognizeAccurateBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        answer(params, listener, new GeneralResult());
    }

    public void recognizeGeneral(GeneralParams params, OnResultListener<GeneralResult> listener) {
        answer(params, listener, new GeneralResult());
    }

    public void recognizeAccurate(GeneralParams params, OnResultListener<GeneralResult> listener) {
        answer(params, listener, new GeneralResult());
    }

    public void recognizeWebimage(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        answer(params, listener, new GeneralResult());
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        answer(params, listener, new BankCardResult());
    }

    public void recognizeVehicleLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        answer(params, listener, new OcrResponseResult());
    }

    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        answer(params, listener, new OcrResponseResult());
    }

    public void recognizeLicensePlate(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        answer(params, listener, new OcrResponseResult());
    }

    public void recognizeBusinessLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        answer(params, listener, new OcrResponseResult());
    }

    public void recognizeReceipt(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        answer(params, listener, new OcrResponseResult());
    }

    /**
     * Here the listener runs before the call returns, on the caller's thread; the real SDK answers
     * later, after its network request.
     */
    private <T extends ResponseResult> void answer(OcrRequestParams params, OnResultListener<T> listener, T result) {
        if (token == null) {
            listener.onError(new OCRError(110, "no access token: sign in first"));
            return;
        }
        File image = params.getImageFile();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), bounds);
        if (image.length() == 0 || bounds.outWidth <= 0) {
            listener.onError(new OCRError(216201, "image format error: " + image));
            return;
        }
        result.setJsonRes(String.format(Locale.ROOT,
                "{\"log_id\":%d,\"image\":{\"bytes\":%d,\"width\":%d,\"height\":%d},\"words_result_num\":0,\"words_result\":[]}",
                System.currentTimeMillis(), image.length(), bounds.outWidth, bounds.outHeight));
        listener.onResult(result);
    }
}
