/*
 * Wraps the Baidu OCR SDK for an Android host. It gets an access token, opens CameraActivity to
 * capture an image, and sends each capture to a recognition call whose outcome reaches a listener
 * set by the caller. Launch methods put an output path, a contentType and usually a requestCode
 * into the intent. A receiver registered in the constructor listens for an in-app broadcast that
 * carries requestCode and resultCode. On RESULT_OK it passes the saved file path to the matching
 * RecognizeService call, or to recIDCard for ID cards. One of the two init methods must succeed
 * first, since most launchers stop until hasGotToken is set, and Dispose undoes the constructor's
 * registration.
 */
package com.midevo.ccfmx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.midevo.ccfmx.baidu.ocr.FileUtil;
import com.midevo.ccfmx.baidu.ocr.Listener;
import com.midevo.ccfmx.baidu.ocr.RecognizeService;
import com.midevo.ccfmx.baidu.ocr.ui.camera.CameraActivity;
import com.midevo.ccfmx.baidu.ocr.ui.camera.CameraNativeHelper;

import java.io.File;

/**
 * Constructing an instance also publishes it through the static getInstance, so the receiver and
 * other code reach whichever object was built last.
 */
public class CCBaiduOCR {
    /**
     * Static, so every instance shares it: each construction replaces the activity used for
     * launching camera screens and for alertText, even though the constructor assigns it through
     * this.
     */
    private static Activity activity;
    /**
     * Holds the most recently constructed object; the receiver's ID card branch reaches recIDCard
     * through it rather than through its own enclosing instance.
     */
    private static CCBaiduOCR instance = null;
    public Context AppContext;

    /**
     * Returns null until the first construction, and afterwards the last constructed instance,
     * which is not necessarily the one whose receiver got the broadcast.
     */
    public static CCBaiduOCR getInstance() {
        return instance;
    }

    /**
     * Needs a live Activity. It keeps the application context for registering the receiver,
     * showing toasts and calling the SDK, builds the dialog builder, and registers the receiver,
     * so each construction needs a matching Dispose.
     */
    public CCBaiduOCR(Activity activity) {
        instance = this;
        this.activity = activity;
        AppContext = activity.getApplicationContext();
        this.alertDialog = new AlertDialog.Builder(this.activity);

        // 注册识别结果接收器
        registerRecognizeResultReceiver();
    }

    /**
     * Unregisters the receiver from the application context; Android throws
     * IllegalArgumentException for a receiver that is not registered, so calling this twice on one
     * instance fails.
     */
    public void Dispose(){
        unregisterRecognizeResultReceiver();
    }

    // 文字识别结果接收器
    public static String recognizeResultAction = "com.mideVo.ccfmx.baidu.ocr.RecognizeResult";
    /**
     * Dispatches on the requestCode extra, and each branch also needs resultCode to equal
     * Activity.RESULT_OK (-1). A broadcast without resultCode falls back to 0 and does nothing,
     * and a missing requestCode falls back to 0, which matches no code. Every code differs, so at
     * most one branch runs. Example: requestCode 120 with RESULT_OK calls recVehicleLicense on the
     * saved file path.
     */
    private BroadcastReceiver RecognizeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the registered action is handled; the filter built in
            // registerRecognizeResultReceiver holds just this one action.
            if (action.equals(recognizeResultAction)){
                int requestCode = intent.getIntExtra("requestCode", 0);
                int resultCode = intent.getIntExtra("resultCode", 0);

                if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == Activity.RESULT_OK) {
                    // Every branch recognizes the file at FileUtil.getSaveFile's path, the same
                    // call the launchers use for their outputFilePath extra, so the broadcast
                    // itself carries no image path.
                    RecognizeService.recGeneralBasic(FileUtil.getSaveFile(context.getApplicationContext()).getAbsolutePath());
                }
                if (requestCode == REQUEST_CODE_ACCURATE_BASIC && resultCode == Activity.RESULT_OK) {
                    RecognizeService.recAccurateBasic(FileUtil.getSaveFile(context.getApplicationContext()).getAbsolutePath());
                }
                if (requestCode == REQUEST_CODE_GENERAL && resultCode == Activity.RESULT_OK) {
                    RecognizeService.recGeneral(FileUtil.getSaveFile(context.getApplicationContext()).getAbsolutePath());
                }
                if (requestCode == REQUEST_CODE_ACCURATE && resultCode == Activity.RESULT_OK) {
                    RecognizeService.recAccurate(FileUtil.getSaveFile(context.getApplicationContext()).getAbsolutePath());
                }
                if (requestCode == REQUEST_CODE_GENERAL_WEBIMAGE && resultCode == Activity.RESULT_OK) {
                    RecognizeService.recWebimage(FileUtil.getSaveFile(context.getApplicationContext()).getAbsolutePath());
                }
                // The camera branch is the only one that reads contentType: IDCardFront maps to
                // side front, IDCardBack to back, and an empty or different value is ignored. The
                // ID card launchers set those values and use REQUEST_CODE_CAMERA as their activity
                // request code rather than as a requestCode extra.
                if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        String contentType = intent.getStringExtra("contentType");
                        String filePath = FileUtil.getSaveFile(context.getApplicationContext()).getAbsolutePath();
                        if (!TextUtils.isEmpty(contentType)) {
                            if ("IDCardFront".equals(contentType)) {
                                CCBaiduOCR.getInstance().recIDCard("front", filePath);
                            } else if ("IDCardBack".equals(contentType)) {
                                CCBaiduOCR.getInstance().recIDCard("back", filePath);
                            }
                        }
                    }
                }
                if (requestCode == REQUEST_CODE_BANKCARD && resultCode == Activity.RESULT_OK) {
                    RecognizeService.recBankCard(FileUtil.getSaveFile(context.getApplicationContext()).getAbsolutePath());
                }
                if (requestCode == REQUEST_CODE_VEHICLE_LICENSE && resultCode == Activity.RESULT_OK) {
                    RecognizeService.recVehicleLicense(FileUtil.getSaveFile(context.getApplicationContext()).getAbsolutePath());
                }
                if (requestCode == REQUEST_CODE_DRIVING_LICENSE && resultCode == Activity.RESULT_OK) {
                    RecognizeService.recDrivingLicense(FileUtil.getSaveFile(context.getApplicationContext()).getAbsolutePath());
                }
                if (requestCode == REQUEST_CODE_LICENSE_PLATE && resultCode == Activity.RESULT_OK) {
                    RecognizeService.recLicensePlate(FileUtil.getSaveFile(context.getApplicationContext()).getAbsolutePath());
                }
                if (requestCode == REQUEST_CODE_BUSINESS_LICENSE && resultCode == Activity.RESULT_OK) {
                    RecognizeService.recBusinessLicense(FileUtil.getSaveFile(context.getApplicationContext()).getAbsolutePath());
                }
                if (requestCode == REQUEST_CODE_RECEIPT && resultCode == Activity.RESULT_OK) {
                    RecognizeService.recReceipt(FileUtil.getSaveFile(context.getApplicationContext()).getAbsolutePath());
                }
            }
        }
    };
    // 注册接收器
    private void registerRecognizeResultReceiver(){
        // The filter holds just recognizeResultAction, so no other broadcast reaches onReceive.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(recognizeResultAction);
        // On API 33 (TIRAMISU) and later, registration passes RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps are not delivered; older versions lack that flag and use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContext.registerReceiver(RecognizeReceiver, filter, Context.RECEIVER_NOT_EXPORTED); // 注册接收器
        } else {
            AppContext.registerReceiver(RecognizeReceiver, filter); // 注册接收器
        }
    }
    // 销毁接收器
    private void unregisterRecognizeResultReceiver(){
        // Uses the same application context as registration; unregistering through a different
        // context would not find the receiver.
        AppContext.unregisterReceiver(RecognizeReceiver);
    }

    /**
     * Each listener is a public field that can also be set through its setter, and it stays null
     * until set.
     */
    public Listener.Recognize_IDCard_Listener recognize_IDCard_Listener;
    public void SetRecognize_IDCard_Listener(Listener.Recognize_IDCard_Listener listener){
        this.recognize_IDCard_Listener = listener;
    }

    public Listener.Recognize_GeneralBasic_Listener recognize_GeneralBasic_Listener;
    public void SetRecognize_GeneralBasic_Listener(Listener.Recognize_GeneralBasic_Listener listener){
        this.recognize_GeneralBasic_Listener = listener;
    }

    public Listener.Recognize_AccurateBasic_Listener recognize_AccurateBasic_Listener;
    public void SetRecognize_AccurateBasic_Listener(Listener.Recognize_AccurateBasic_Listener listener){
        this.recognize_AccurateBasic_Listener = listener;
    }

    public Listener.Recognize_General_Listener recognize_General_Listener;
    public void SetRecognize_General_Listener(Listener.Recognize_General_Listener listener){
        this.recognize_General_Listener = listener;
    }

    public Listener.Recognize_Accurate_Listener recognize_Accurate_Listener;
    public void SetRecognize_Accurate_Listener(Listener.Recognize_Accurate_Listener listener){
        this.recognize_Accurate_Listener = listener;
    }

    public Listener.Recognize_Webimage_Listener recognize_Webimage_Listener;
    public void SetRecognize_Webimage_Listener(Listener.Recognize_Webimage_Listener listener){
        this.recognize_Webimage_Listener = listener;
    }

    public Listener.Recognize_BankCard_Listener recognize_BankCard_Listener;
    public  void SetRecognize_BankCard_Listener(Listener.Recognize_BankCard_Listener listener){
        this.recognize_BankCard_Listener = listener;
    }

    public Listener.Recognize_VehicleLicense_Listener recognize_VehicleLicense_Listener;
    public void SetRecognize_VehicleLicense_Listener(Listener.Recognize_VehicleLicense_Listener listener){
        this.recognize_VehicleLicense_Listener = listener;
    }

    public Listener.Recognize_DrivingLicense_Listener recognize_DrivingLicense_Listener;
    public void SetRecognize_DrivingLicense_Listener(Listener.Recognize_DrivingLicense_Listener listener){
        this.recognize_DrivingLicense_Listener = listener;
    }

    public Listener.Recognize_LicensePlate_Listener recognize_LicensePlate_Listener;
    public void SetRecognize_LicensePlate_Listener(Listener.Recognize_LicensePlate_Listener listener){
        this.recognize_LicensePlate_Listener = listener;
    }

    public Listener.Recognize_BusinessLicense_Listener recognize_BusinessLicense_Listener;
    public void SetRecognize_BusinessLicense_Listener(Listener.Recognize_BusinessLicense_Listener listener){
        this.recognize_BusinessLicense_Listener = listener;
    }

    public Listener.Recognize_Receipt_Listener recognize_Receipt_Listener;
    public void SetRecognize_Receipt_Listener(Listener.Recognize_Receipt_Listener listener){
        this.recognize_Receipt_Listener = listener;
    }

    /**
     * Shared by both init methods, so the license-file path also reports here. Success gives code
     * 0, an empty message and the token; failure gives the SDK error code and message with an
     * empty token.
     */
    public Listener.InitAccessTokenWithAkSk_Listener initAccessTokenWithAkSk_Listener;
    public void SetInitAccessTokenWithAkSk_Listener(Listener.InitAccessTokenWithAkSk_Listener listener){
        this.initAccessTokenWithAkSk_Listener = listener;
    }

    // 初始化AccessToken
    // 用明文ak，sk初始化
    public void initAccessTokenWithAkSk(String AK, String SK) {
        // The SDK answers asynchronously. hasGotToken turns true only inside onResult, so a launch
        // method called before this callback arrives still fails checkTokenStatus.
        OCR.getInstance(this.AppContext).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();
                // Never reset to false, so a later failed init leaves an earlier success in force.
                hasGotToken = true;

                // The null check lets init run without a listener; the success is then recorded
                // only through hasGotToken.
                if(initAccessTokenWithAkSk_Listener!=null){
                    initAccessTokenWithAkSk_Listener.OnResult(0,"",token);
                }
            }

            @Override
            public void onError(OCRError error) {
                // A failure is printed and reported, but the flag is left as it was.
                error.printStackTrace();

                if(initAccessTokenWithAkSk_Listener!=null){
                    initAccessTokenWithAkSk_Listener.OnResult(error.getErrorCode(),error.getMessage(),"");
                }
            }
        }, this.AppContext, AK, SK);
    }

    // 初始化AccessToken
    // 使用授权文件
    public void initAccessTokenLicenseFile() {
        // Initializes from the license file at the given path instead of plain keys; the results
        // flow through the same listener and flag as initAccessTokenWithAkSk.
        OCR.getInstance(this.AppContext).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();
                hasGotToken = true;

                if(initAccessTokenWithAkSk_Listener!=null){
                    initAccessTokenWithAkSk_Listener.OnResult(0,"",token);
                }
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();

                if(initAccessTokenWithAkSk_Listener!=null){
                    initAccessTokenWithAkSk_Listener.OnResult(error.getErrorCode(),error.getMessage(),"");
                }
            }
        }, "baidu_ocr/aip-ocr.license", this.AppContext);
    }

    /**
     * Per instance: a token obtained through one instance does not set the flag on another,
     * including the one getInstance later returns.
     */
    private boolean hasGotToken = false;

    /**
     * Shows a long toast while no token has arrived and returns the flag, so each launcher can
     * return early in one line.
     */
    private boolean checkTokenStatus() {
        if (!hasGotToken) {
            Toast.makeText(this.AppContext, "AccessToken尚未获取！", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }

    // 通用文字识别
    // 参数 无
    public void ocr_general_basic(){
        // With no token, the method returns after the toast and the camera never opens.
        if (!checkTokenStatus()) {
            return;
        }
        // The intent is built from the application context but started from the stored activity,
        // so it launches in the activity's task without FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(this.AppContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(this.AppContext).getAbsolutePath());
        intent.putExtra("contentType",
                "general");
        // Sent as an extra rather than through startActivityForResult; the receiver later compares
        // this value (106) with the broadcast's requestCode extra.
        intent.putExtra("requestCode", REQUEST_CODE_GENERAL_BASIC);
        // A plain startActivity sends no onActivityResult back for this launch, so the outcome has
        // to arrive through the broadcast receiver.
        this.activity.startActivity(intent);
    };

    // 通用文字识别（高精度版）
    // 参数 无
    public void ocr_accurate_basic(){
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(this.AppContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(this.AppContext).getAbsolutePath());
        // Same contentType as ocr_general_basic. Only the request code separates the two
        // recognitions.
        intent.putExtra("contentType",
                "general");
        intent.putExtra("requestCode", REQUEST_CODE_ACCURATE_BASIC);
        this.activity.startActivity(intent);
    };

    // 通用文字识别
    public void ocr_general(){
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(this.AppContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(this.AppContext).getAbsolutePath());
        intent.putExtra("contentType",
                "general");
        // Code 105 sends the capture to recGeneral, apart from the basic variant's 106.
        intent.putExtra("requestCode", REQUEST_CODE_GENERAL);
        this.activity.startActivity(intent);
    };

    // 通用文字识别（高精度版）
    public void ocr_accurate(){
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(this.AppContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(this.AppContext).getAbsolutePath());
        intent.putExtra("contentType",
                "general");
        // Code 108 selects recAccurate in the receiver, while 107 selects recAccurateBasic.
        intent.putExtra("requestCode", REQUEST_CODE_ACCURATE);
        this.activity.startActivity(intent);
    };

    // 网络图片文字识别
    public void ocr_general_webimage(){
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(this.AppContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(this.AppContext).getAbsolutePath());
        intent.putExtra("contentType",
                "general");
        // Code 110 routes to recWebimage; like the other general launchers, it still opens the
        // camera for a fresh capture.
        intent.putExtra("requestCode", REQUEST_CODE_GENERAL_WEBIMAGE);
        this.activity.startActivity(intent);
    };

    // 本地质量控制
    public void IDcardQualityProcessInit(){
        // Hands CameraNativeHelper the license held by the OCR singleton. Only failures are
        // reported, as a long toast; success gives no signal.
        CameraNativeHelper.init(this.AppContext, OCR.getInstance(this.AppContext).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        String msg;
                        // Codes 10, 11 and 12 get fixed descriptions, and any other code is shown
                        // as its number, so 13 becomes "13" in the toast.
                        switch (errorCode) {
                            case 10:
                                msg = "加载so失败，请确保apk中存在ui部分的so";
                                break;
                            case 11:
                                msg = "授权本地质量控制token获取失败";
                                break;
                            case 12:
                                msg = "本地质量控制";
                                break;
                            default:
                                msg = String.valueOf(errorCode);
                        }
                        // The toast uses the application context, so it does not depend on the
                        // stored activity still being alive.
                        Toast.makeText(AppContext,"本地质量控制初始化错误，错误原因： " + msg, Toast.LENGTH_LONG).show();
                    }
                });
    }
    // 释放本地质量控制模型
    public void IDcardQualityProcessReleaseModel() {
        // Releases what IDcardQualityProcessInit set up in CameraNativeHelper.
        CameraNativeHelper.release();
    }
    // 身份证正面识别（本地质量控制）
    public void ocr_id_card_front_native(){
        // Uses the same token check as the general launchers.
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(this.AppContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(this.AppContext).getAbsolutePath());
        // nativeToken is the OCR singleton's license, the same value handed to
        // CameraNativeHelper.init.
        intent.putExtra("nativeToken",
                OCR.getInstance(this.AppContext).getLicense());
        intent.putExtra("nativeEnable",
                true);
        intent.putExtra("nativeEnableManual",
                true);
        // nativeEnable nativeEnableManual 设置本地质量控制
        // contentType 指定身份证正面或反面
        intent.putExtra("contentType","IDCardFront");
        // Starts with startActivityForResult and REQUEST_CODE_CAMERA (102) instead of a
        // requestCode extra. The receiver's camera branch runs only for a broadcast that carries
        // 102, a RESULT_OK resultCode and this contentType.
        this.activity.startActivityForResult(intent, CCBaiduOCR.REQUEST_CODE_CAMERA);
    };

    // 身份证反面识别（本地质量控制）
    public void ocr_id_card_back_native(){
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(this.AppContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(this.AppContext).getAbsolutePath());
        intent.putExtra("nativeToken",
                OCR.getInstance(this.AppContext).getLicense());
        intent.putExtra("nativeEnable",
                true);
        intent.putExtra("nativeEnableManual",
                true);
        // nativeEnable nativeEnableManual 设置本地质量控制
        // contentType 指定身份证正面或反面
        intent.putExtra("contentType","IDCardBack");
        // Differs from the front launcher only in contentType, which the receiver turns into side
        // back.
        this.activity.startActivityForResult(intent, CCBaiduOCR.REQUEST_CODE_CAMERA);
    }

    // 身份证正面识别
    public void ocr_id_card_front(){
        // Unlike ocr_id_card_front_native, this launcher skips checkTokenStatus and sends no
        // nativeToken, though it still sets both native flags and the same request code.
        Intent intent = new Intent(this.AppContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(this.AppContext).getAbsolutePath());
        intent.putExtra("nativeEnable",
                true);
        intent.putExtra("nativeEnableManual",
                true);
        intent.putExtra("contentType","IDCardFront");
        this.activity.startActivityForResult(intent, CCBaiduOCR.REQUEST_CODE_CAMERA);
    }

    // 银行卡识别
    // 参数 无
    public void ocr_bank_card(){
        // Skips checkTokenStatus, so the camera opens even without a token; contentType is
        // bankCard rather than general, and code 111 routes to recBankCard.
        Intent intent = new Intent(this.AppContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(this.AppContext).getAbsolutePath());
        intent.putExtra("contentType",
                "bankCard");
        intent.putExtra("requestCode", REQUEST_CODE_BANKCARD);
        this.activity.startActivity(intent);
    }

    // 驾驶证识别
    // 参数 无
    public void ocr_driving_license(){
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(this.AppContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(this.AppContext).getAbsolutePath());
        intent.putExtra("contentType",
                "general");
        // Code 121 routes to recDrivingLicense. contentType stays general, so only this code tells
        // the receiver which recognition to run.
        intent.putExtra("requestCode", REQUEST_CODE_DRIVING_LICENSE);
        this.activity.startActivity(intent);
    }

    // 行驶证识别
    // 参数 无
    public void ocr_vehicle_license(){
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(this.AppContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(this.AppContext).getAbsolutePath());
        intent.putExtra("contentType",
                "general");
        // Code 120 routes to recVehicleLicense, next to 121 for the driving license.
        intent.putExtra("requestCode", REQUEST_CODE_VEHICLE_LICENSE);
        this.activity.startActivity(intent);
    }

    // 车牌识别
    // 参数 无
    public void ocr_license_plate(){
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(this.AppContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(this.AppContext).getAbsolutePath());
        intent.putExtra("contentType",
                "general");
        // Code 122 routes to recLicensePlate.
        intent.putExtra("requestCode", REQUEST_CODE_LICENSE_PLATE);
        this.activity.startActivity(intent);
    }

    // 营业执照识别
    // 参数 无
    public void ocr_business_license(){
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(this.AppContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(this.AppContext).getAbsolutePath());
        intent.putExtra("contentType",
                "general");
        // Code 123 routes to recBusinessLicense.
        intent.putExtra("requestCode", REQUEST_CODE_BUSINESS_LICENSE);
        this.activity.startActivity(intent);
    }

    // 通用票据识别
    // 参数 无
    public void ocr_receipt(){
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(this.AppContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(this.AppContext).getAbsolutePath());
        intent.putExtra("contentType",
                "general");
        // Code 124 routes to recReceipt.
        intent.putExtra("requestCode", REQUEST_CODE_RECEIPT);
        this.activity.startActivity(intent);
    }

    /**
     * The launch methods put these codes in their "requestCode" extras, and the receiver matches
     * them.
     */
    public static final int REQUEST_CODE_ACCURATE_BASIC = 107; // 文字识别RequestCode
    /**
     * Codes must stay distinct across this class, since the receiver tests them with independent
     * ifs and a shared value would run two recognitions on one broadcast.
     */
    public static final int REQUEST_CODE_GENERAL_BASIC = 106;
    public static final int REQUEST_CODE_ACCURATE = 108;
    public static final int REQUEST_CODE_GENERAL = 105;
    public static final int REQUEST_CODE_GENERAL_WEBIMAGE = 110;

    //身份证扫描
    public static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    public static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;
    /**
     * Used as the activity request code by the ID card launchers and matched by the receiver's one
     * branch that reads contentType.
     */
    public static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Recognizes an ID card image through the SDK and reports to recognize_IDCard_Listener.
     * idCardSide is front or back as chosen by the receiver; on success, any other value produces
     * no callback.
     */
    public void recIDCard(final String idCardSide, final String filePath) {
        IDCardParams param = new IDCardParams();
        // Reads the image straight from filePath, the capture the camera saved; the same path is
        // echoed back to the listener.
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置风险检测
        param.setDetectRisk(true);
        // 设置图像压缩质量
        param.setImageQuality(20);

        // The SDK answers asynchronously, and both callbacks call the listener without a null
        // check, so it must be set before any capture reaches this method.
        OCR.getInstance(this.AppContext).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    // Front results fill name, gender, ethnic, birthday, address and ID number and
                    // leave the three back-side slots empty; a null result produces no callback.
                    if(idCardSide.equals("front")) {
                        recognize_IDCard_Listener.OnResult(0, "",filePath,
                                result.getIdCardSide().toString(),
                                result.getName().toString(),
                                result.getGender().toString(),
                                result.getEthnic().toString(),
                                result.getBirthday().toString(),
                                result.getAddress().toString(),
                                result.getIdNumber().toString(),
                                result.getRiskType(),
                                result.getImageStatus(),
                                "","","",
                                result.getDirection(),
                                result.getJsonRes());
                    } else if (idCardSide.equals("back")) {
                        // Back results mirror the front: the six front-side slots are empty, and
                        // the three slots after image status carry issuing authority, sign date
                        // and expiry date.
                        recognize_IDCard_Listener.OnResult(0, "",filePath,
                                result.getIdCardSide().toString(),
                                "","","","","","",
                                result.getRiskType(),
                                result.getImageStatus(),
                                result.getIssueAuthority().toString(),
                                result.getSignDate().toString(),
                                result.getExpiryDate().toString(),
                                result.getDirection(),
                                result.getJsonRes());
                    }
                }
            }
            @Override
            public void onError(OCRError error) {
                // Failure keeps every argument in its place: error code and message, the file
                // path, twelve empty text slots, -1 in the direction slot, and an empty JSON
                // string.
                recognize_IDCard_Listener.OnResult(error.getErrorCode(), error.getMessage(),
                        filePath,
                        "", "", "", "", "", "", "", "", "", "", "","",
                        -1,
                        "");
            }
        });
    }

    //银行卡识别
    public static final int REQUEST_CODE_BANKCARD = 111;
    //车辆识别
    public static final int REQUEST_CODE_VEHICLE_LICENSE = 120;
    public static final int REQUEST_CODE_DRIVING_LICENSE = 121;
    public static final int REQUEST_CODE_LICENSE_PLATE = 122;
    //通用票据识别
    public static final int REQUEST_CODE_RECEIPT = 124;
    //营业执照识别
    public static final int REQUEST_CODE_BUSINESS_LICENSE = 123;

    /**
     * One builder serves every alertText call, and each call overwrites its title, message and
     * button before showing a new dialog.
     */
    private AlertDialog.Builder alertDialog;

    // 弹框提示文字
    public void alertText(final String title, final String message) {
        // Posts to the UI thread because dialogs must be shown there, so callers on any thread can
        // use this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The positive button has no listener, so tapping it only dismisses the dialog.
                alertDialog.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("\u0237\ufffd\ufffd", null)
                        .show();
            }
        });
    }
}
