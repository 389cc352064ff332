/*
 * Base for serializable algorithm results: each subclass constructor overwrites the protected type
 * tag, so callers can branch on getResultType before casting to the concrete payload class.
 */
package org.cyvirix.aiimage;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class AIResult implements Serializable {

	public static final long serialVersionUID = 1L;
	public static enum AIResultType {
		AI_RESULT_TYPE_UNSUPPORTED,
		AI_RESULT_TYPE_IMAGE,
		AI_RESULT_TYPE_JSON ,
		AI_RESULT_TYPE_IMAGES,
		AI_RESULT_TYPE_VIDEO
	};
	protected AIResultType resultType = AIResultType.AI_RESULT_TYPE_UNSUPPORTED;
	/**
	 * Marked transient, so Java serialization drops it and it comes back null after deserializing.
	 */
	public transient String uuid;
	
	public AIResult()
	{
		
	}
	
	public AIResultType getResultType() {
		return resultType;
	}
	/**
	 * debug helper 
	 */
	@Override
	@NonNull
	public String toString() {
		return "AIResult [resultType=" + resultType + "]";
	}
	
}
