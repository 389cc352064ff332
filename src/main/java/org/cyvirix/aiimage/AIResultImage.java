/*
 * Holds one encoded image as a byte array under the image type tag; the bytes are stored as given
 * and decoded into a Bitmap only when getBitmap is called.
 */
package org.cyvirix.aiimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

/**
 * AI算法返回的图像数据
 *
 */
public class AIResultImage extends AIResult {

	private byte[] imageBytes;

	public AIResultImage() {
		super();
		resultType = AIResultType.AI_RESULT_TYPE_IMAGE;
	}

	public AIResultImage(byte[] imageBytes) {
		super();
		resultType = AIResultType.AI_RESULT_TYPE_IMAGE;
		this.imageBytes = imageBytes;
	}

	/**
	 * Decodes again on every call with no caching; a null array throws NullPointerException, and
	 * BitmapFactory returns null for bytes it cannot decode.
	 */
	public Bitmap getBitmap() {
		return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
	}

	public byte[] getImageBytes() {
		return imageBytes;
	}

	public void setImageBytes(byte[] imageBytes) {
		this.imageBytes = imageBytes;
	}

	/**
	 * for debug
	 */
	@Override
	@NonNull
	public String toString() {
		return "AIResultImage [resultType=" + resultType + "]";
	}

}
