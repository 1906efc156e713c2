/*
 * Speaks text through the speech SDK's SpeechSynthesizer, which createSynthesizer builds and which
 * must exist before TTS_Play. Each TTS_Play call first reapplies all stored settings through
 * setParam, so setter changes take effect on the next play. Cancel, pause and resume are ignored
 * until the synthesizer exists. The listener only records the latest buffering and playing
 * percentages in fields.
 */
package com.midevo.ccfmx;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

public class CCXFVoiceTTS {

	private static String TAG = CCXFVoiceTTS.class.getSimpleName();

	private SpeechSynthesizer mTts;

	private String mVoicer = "xiaoyan";
	private String mEngineType = "cloud";

	/**
	 * Kept as strings and sent unchanged; setParam applies speed, pitch and volume only when the
	 * engine type is cloud.
	 */
	private String mSpeechSpeed = "50";
	private String mSpeechPitch = "50";
	private String mSpeechVolume = "50";
	private String mSpeechStreamType = "3";
	
	/**
	 * Hold the latest percent values reported by onBufferProgress and onSpeakProgress.
	 */
	private int mPercentForBuffering = 0;
	private int mPercentForPlaying = 0;
	
	private Context AppContext;
	
	public CCXFVoiceTTS(Context context){
		super();
		AppContext = context.getApplicationContext();
	}

	public void SetVoicer(String value){ mVoicer = value; }
	public void SetEngineType(String value){ mEngineType = value; }
	public void SetSpeechSpeed(String value){ mSpeechSpeed = value; }
	public void SetSpeechPitch(String value){ mSpeechPitch = value; }
	public void SetSpeechVolume(String value){ mSpeechVolume = value; }
	public void SetSpeechStreamType(String value){ mSpeechStreamType = value; }
	
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "InitListener init() code = " + code);
			// Only a nonzero init code shows a long toast with the code; zero is just logged.
			if (code != 0) {
				Toast.makeText(AppContext, "\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:"+ code,
						Toast.LENGTH_LONG).show();
			} 
		}
	};

	public void createSynthesizer(String appidkey) {
		SpeechUtility.createUtility(AppContext, "appid=" + appidkey);

		mTts = SpeechSynthesizer.createSynthesizer(AppContext, mTtsInitListener);
	}

	private void setParam() {
		mTts.setParameter("params", null);
		// Any engine type other than cloud selects the local engine with an empty voice name and
		// leaves speed, pitch and volume unset; a null engine type set through SetEngineType
		// throws here.
		if (mEngineType.equals("cloud")) {
			mTts.setParameter("engine_type", "cloud");
			mTts.setParameter("voice_name", mVoicer);
			mTts.setParameter("speed", mSpeechSpeed);
            mTts.setParameter("pitch", mSpeechPitch);
            mTts.setParameter("volume", mSpeechVolume);
		} else {
			mTts.setParameter("engine_type", "local");
			mTts.setParameter("voice_name", "");
		}
		// Stream type, audio focus and file output are set for both engine types.
		mTts.setParameter("stream_type", mSpeechStreamType);

		mTts.setParameter("request_audio_focus", "true");

		mTts.setParameter("audio_format", "wav");

		mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
	}

	public void TTS_Play(String txt){

		// setParam dereferences mTts, so calling TTS_Play before createSynthesizer throws a
		// NullPointerException.
		setParam();

		mTts.startSpeaking(txt, mTtsListener);
	}
	
	public void TTS_Cancel()
	{
		if( mTts != null ) mTts.stopSpeaking();
	}

	public void TTS_Pause()
	{
		if( mTts != null ) mTts.pauseSpeaking();
	}

	public void TTS_Resume()
	{
		if( mTts != null ) mTts.resumeSpeaking();	
	}
	
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {}

		@Override
		public void onSpeakPaused() {}

		@Override
		public void onSpeakResumed() {}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
									 String info) {
			
			mPercentForBuffering = percent;
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			
			mPercentForPlaying = percent;
		}

		@Override
		public void onCompleted(SpeechError error) {}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}
	};

}
