/*
 * Drives speech recognition through the speech SDK, either with the SDK's own recognizer dialog or
 * headless through a SpeechRecognizer, and reports the final joined text to one registered
 * callback. createRecognizer must run before setParam and IAT_StartListening, since both use the
 * recognizer and dialog objects it builds. Partial results from either listener are parsed, stored
 * by their sn key and concatenated into mResultText, which is handed to the callback when the SDK
 * marks a result as last. IAT_StartListening clears the stored pieces, so each session starts
 * empty.
 */
package com.midevo.ccfmx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.midevo.ccfmx.iflytek.JsonParser;
import com.midevo.ccfmx.iflytek.Listener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CCXFVoiceIAT {

	private static String TAG = CCXFVoiceIAT.class.getSimpleName();

	private SpeechRecognizer mIat;
	private RecognizerDialog mIatDialog;
	/**
	 * Keyed by each result's sn value; LinkedHashMap keeps insertion order, so pieces are joined
	 * in arrival order, and a repeated sn replaces the earlier text in its original position.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	private String mEngineType = "cloud";

	private boolean mTranslateEnable = false;

	private Activity ThisActivity;
	private Context AppContext;
	
	public CCXFVoiceIAT(Activity activity){
		super();
		this.ThisActivity = activity;
		this.AppContext = activity.getApplicationContext();
	}

	/**
	 * Raw strings passed unchanged to the recognizer as vad_bos, vad_eos and asr_ptt; the setters
	 * take effect only on the next setParam call.
	 */
	private String mSpeech_VAD_BOS = "4000";
	private String mSpeech_VAD_EOS = "1000";
	private String mSpeech_ASR_PTT = "1";
	
	public void SetSpeech_VAD_BOS(String value){ mSpeech_VAD_BOS = value; }
	public void SetSpeech_VAD_EOS(String value){ mSpeech_VAD_EOS = value; }
	public void SetSpeech_ASR_PTT(String value){ mSpeech_ASR_PTT = value; }
	
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
		}
	};
	
	private LexiconListener mLexiconListener = new LexiconListener()
	{
		@Override
		public void onLexiconUpdated(String lexiconId, SpeechError error) {}
	};
	
	private Listener.RecognizerResultCallbackListener recognizerResultCallbackListener = null;
	
	public void SetRecognizerResultCallbackListener(Listener.RecognizerResultCallbackListener listener)
	{
		recognizerResultCallbackListener = listener;
	}

	public void createRecognizer(String appidkey) {
		SpeechUtility.createUtility(AppContext, "appid=" + appidkey);

		mIat = SpeechRecognizer.createRecognizer(AppContext, mInitListener);

		// The dialog takes the Activity while the recognizer takes the application context; both
		// share mInitListener, which only logs the init code.
		mIatDialog = new RecognizerDialog(ThisActivity, mInitListener);
	}

	/**
	 * Used only on the headless path started by IAT_StartListening when isShowDialog is false.
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		@Override
		public void onBeginOfSpeech() {}

		@Override
		public void onError(SpeechError error) {
			if (mTranslateEnable) {
				error.getErrorCode();
			} else {
			}
		}

		@Override
		public void onEndOfSpeech() {}

		@Override
		public void onResult(RecognizerResult results, boolean islast) {
			Log.d(TAG, results.getResultString());

			if (mTranslateEnable) {
			} else {
				printResult(results);
			}

			// The callback fires only on the last result, with mResultText holding every piece
			// gathered since IAT_StartListening; earlier results only update the stored text.
			if(islast)
			{
				if( recognizerResultCallbackListener != null ) recognizerResultCallbackListener.OnRecognizerResultCallback(mResultText);
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			Log.d(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01b5\ufffd\ufffd\ufffd\u0763\ufffd"+data.length);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) { }
	};

	private String mResultText;

	/**
	 * If the JSON cannot be parsed, sn stays null and the text is stored under the null key, which
	 * the map allows. Example: pieces with sn 1 and 2 whose texts are "hello" and " world" leave
	 * mResultText as "hello world".
	 */
	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) { e.printStackTrace(); }
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		mResultText = resultBuffer.toString();
	}

	public void setParam(String accentParam) {
		// Resets the recognizer's parameters before the full set below is applied.
		mIat.setParameter("params", null);

		mIat.setParameter("engine_type", mEngineType);

		mIat.setParameter("result_type", "json");

		mTranslateEnable = false;
		// Any value other than en_us selects zh_cn with that value as the accent, while en_us
		// clears the accent; a null accentParam throws a NullPointerException here.
		if (accentParam.equals("en_us")) {
			mIat.setParameter("language", "en_us");
			mIat.setParameter("accent", null);

			if (mTranslateEnable) {
				mIat.setParameter("orilang", "en");
				mIat.setParameter("translang", "cn");
			}
		} else {
			mIat.setParameter("language", "zh_cn");
			mIat.setParameter("accent", accentParam);

			if (mTranslateEnable) {
				mIat.setParameter("orilang", "cn");
				mIat.setParameter("translang", "en");
			}
		}

		mIat.setParameter("vad_bos", mSpeech_VAD_BOS);

		mIat.setParameter("vad_eos", mSpeech_VAD_EOS);

		mIat.setParameter("asr_ptt", mSpeech_ASR_PTT);

		mIat.setParameter("audio_format", "wav");

		mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
	}
	
	private boolean isShowDialog = true;

	private void printTransResult(RecognizerResult results) {
		String trans = JsonParser.parseTransResult(results.getResultString(), "dst");
		String oris = JsonParser.parseTransResult(results.getResultString(), "src");

		if (!TextUtils.isEmpty(trans) && !TextUtils.isEmpty(oris)) {
			mResultText = "\u052d\u02bc\ufffd\ufffd\ufffd\ufffd:\n" + oris + "\n\u013f\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:\n" + trans;
		}
	}
	
	/**
	 * In the non-translate branch, pieces are merged by printResult and the callback runs on the
	 * last one; the translate branch only rebuilds mResultText from the src and dst fields and
	 * never calls back.
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			if (mTranslateEnable) {
				printTransResult(results);
			} else {
				printResult(results);
				if(isLast)
				{
					if( recognizerResultCallbackListener != null ) recognizerResultCallbackListener.OnRecognizerResultCallback(mResultText);
				}
			}

		}

		public void onError(SpeechError error) {
			if (mTranslateEnable) {
				error.getErrorCode();
			} else {
			}
		}
	};

	public void SetIsShowDialog(boolean value ){ isShowDialog = value; }
	
	public void IAT_StartListening() {
		
		// Cleared before either path starts, so the callback sees only this session's text.
		mResultText = "";
		mIatResults.clear();

		if(isShowDialog)
		{
			mIatDialog.setListener(mRecognizerDialogListener);
			mIatDialog.show();
			TextView txt = mIatDialog.getWindow().getDecorView().findViewWithTag("textlink");
	        txt.setText("");
		}
		else
		{
			mIat.startListening(mRecognizerListener);
		}
 	}
	
	public void IAT_StopListening()
	{
		// The null checks let stop and cancel be called before createRecognizer with no effect,
		// unlike IAT_StartListening.
		if (null != mIat) {
			mIat.stopListening();
		}
	}
	
	public void IAT_Cancel()
	{
		if (null != mIat) {
			mIat.cancel();
		}
	}

	public void IAT_UploadUserwords(String value) {

		// Also overwrites mResultText with the word list and sets the engine and encoding
		// parameters, which remain until setParam resets them.
		this.mResultText = value;
		mIat.setParameter("engine_type", "cloud");
		mIat.setParameter("text_encoding", "utf-8");

		int ret = mIat.updateLexicon("userword", value, mLexiconListener);

		// A nonzero return from updateLexicon shows a short toast containing the code; the lexicon
		// listener itself ignores the outcome.
		if (ret != 0) {
			Toast.makeText(AppContext,
					"\ufffd\u03f4\ufffd\ufffd\u0234\ufffd\u02a7\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ub8fa" + ret, Toast.LENGTH_SHORT).show();
		}
	}

	public void IAT_UploadContacts() {
	}
}
