/*
 * Shrinks bitmaps until their PNG encoding fits a size in kilobytes, and turns bitmaps into PNG
 * bytes or Base64 text. The size-driven getZoomImage measures with bitmapToByteArray, rescales
 * with the width/height overload and measures again. bitmapToBase64 wraps bitmapToByteArray. A
 * null or recycled bitmap gives null throughout.
 */
package com.plugin.cards;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap压缩工具类
 */
public class BitmapUtils {
	private final static String TAG = "BitmapUtils";

	/**
	 * 根据图片大小进行压缩
	 * @param bitmap	图片源
	 * @param size	压缩后每张图片的大小(KB为单位)
	 * @return	返回图片
	 */
	public static Bitmap getZoomImage(Bitmap bitmap, double size) {
		if (bitmap == null) {
			return null;
		}

		if (bitmap.isRecycled()) {
			return null;
		}

		// Size is the PNG length in whole KB, floored by integer division, so 1023 bytes counts as
		// 0.
		int bitmapSize = bitmapToByteArray(bitmap, false).length / 1024;

		while(bitmapSize > size) {
			// Scaling each side by 1/sqrt(ratio) scales the pixel area by 1/ratio. With 1600 KB
			// against a 400 KB target the ratio is 4 and sqrt is 2, so width and height halve. PNG
			// size does not follow area exactly, so the loop measures again and may scale once
			// more.
			double index = bitmapSize / size;
			double sqrt = Math.sqrt(index);

			bitmap = getZoomImage(bitmap, bitmap.getWidth() / sqrt, bitmap.getHeight() / sqrt);
			bitmapSize = bitmapToByteArray(bitmap, false).length / 1024;
		}

		return bitmap;
	}

	/**
	 * 根据指定的图像宽度和高度进行压缩
	 * @param bgimage	需要压缩的图片
	 * @param newWidth	压缩后图片宽度
	 * @param newHeight	压缩后图片高度
	 * @return 返回新的图片
	 */
	public static Bitmap getZoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		if (bgimage == null) {
			return null;
		}

		if (bgimage.isRecycled()) {
			return null;
		}

		if (newWidth <= 0 || newHeight <= 0) {
			return null;
		}

		float width = bgimage.getWidth();
		float height = bgimage.getHeight();

		Matrix matrix = new Matrix();
		// Width and height get separate factors, so the aspect ratio changes unless the new sizes
		// are proportional.
		matrix.postScale((float) newWidth / width, (float) newHeight / height);

		return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
	}

	/**
	 * 将Bitmap转为字节数组
	 * @param bitmap	要转的图片
	 * @param needRecycle	是否需要回收
	 * @return	字节数组
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
		if (bitmap == null) {
			return null;
		}

		if (bitmap.isRecycled()) {
			return null;
		}

		ByteArrayOutputStream output = new ByteArrayOutputStream();

		// PNG is lossless, so the quality value of 100 has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

		// Recycling comes after compress has written the pixels, so the returned bytes are
		// complete.
		if (needRecycle) {
		    // 回收图片
			bitmap.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		}catch(Exception e) {
			Log.e(TAG,e.toString());
		} 
		return result;
	}

	/**
	 * 将Bitmap转为Base64字符串(PNG，无换行)
	 * @param bitmap	要转的图片
	 * @return	Base64字符串
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		byte[] bytes = bitmapToByteArray(bitmap, false);
		if (bytes == null) {
			return null;
		}
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

}
