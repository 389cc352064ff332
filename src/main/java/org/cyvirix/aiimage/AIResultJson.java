/*
 * Wraps a JSON response as a raw string under the JSON type tag; the text is stored and returned
 * without parsing or validation.
 */
package org.cyvirix.aiimage;

import androidx.annotation.NonNull;

/**
 * AI算法返回的JSON数据
 *
 */
public class AIResultJson extends AIResult {

	private String jsonStr;

	public AIResultJson() {
		super();
		resultType = AIResultType.AI_RESULT_TYPE_JSON;
	}

	public AIResultJson(String jsonstr) {
		super();
		resultType = AIResultType.AI_RESULT_TYPE_JSON;
		this.jsonStr = jsonstr;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	/**
	 * for debug
	 */
	@Override
	@NonNull
	public String toString() {
		// The whole JSON text goes into the debug string, so large payloads give equally long
		// output.
		return "AIResultJson [resultType=" + resultType + ", jsonStr=" + jsonStr
				+ "]";
	}

}
