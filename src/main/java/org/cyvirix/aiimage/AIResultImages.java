/*
 * Holds several encoded images as a list of byte arrays under the multi-image type tag, and
 * decodes them to Bitmaps either one at a time by index or all at once.
 */
package org.cyvirix.aiimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class AIResultImages extends AIResult {

	private ArrayList<byte[]> images;

	public AIResultImages() {
		super();
		resultType = AIResultType.AI_RESULT_TYPE_IMAGES;
	}

	public AIResultImages(ArrayList<byte[]> images) {
		super();
		resultType = AIResultType.AI_RESULT_TYPE_IMAGES;
		this.images = images;
	}

	/**
	 * Only indices past the end return null; a negative index still reaches images.get and throws,
	 * so for a list of 3, idx 3 gives null while idx -1 throws.
	 */
	public Bitmap getBitmap(int idx) {
		if (idx >= images.size()) {
			return null;
		}
		byte[] bytes = images.get(idx);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public ArrayList<Bitmap> getBitmaps() {
		// Keeps list order, so entry i of the result matches entry i of images, and an undecodable
		// entry becomes a null element.
		ArrayList<Bitmap> result = new ArrayList<>(images.size());
		for (byte[] bytes : images) {
			result.add(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		}
		return result;
	}

	public ArrayList<byte[]> getImages() {
		return images;
	}

	public void setImages(ArrayList<byte[]> images) {
		this.images = images;
	}

	/**
	 * for debug
	 */
	@Override
	@NonNull
	public String toString() {
		// Throws NullPointerException when the no-arg constructor was used and setImages was never
		// called.
		return "AIResultImages [resultType=" + resultType + ", images count: "
				+ images.size() + "]";
	}

}
