package com.midevo.ccfmx.iflytek;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the dictation cloud's JSON results.
 */
public class JsonParser {

	/**
	 * Joins the words of one IAT result: the first candidate (cw[0].w) of each ws entry. A result
	 * that does not parse gives the words read before the fault.
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			// A missing "ws" throws at once and gives "".
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// A ws entry with an empty cw array throws here, ending the join with the words
				// read so far.
				text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}

	/**
	 * The named field (e.g. "src", "dst") of a translated result's trans_result, or "".
	 */
	public static String parseTransResult(String json, String key) {
		try {
			// Malformed JSON, a missing trans_result or a missing key all give "" instead of an
			// exception.
			return new JSONObject(json).getJSONObject("trans_result").getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
}
