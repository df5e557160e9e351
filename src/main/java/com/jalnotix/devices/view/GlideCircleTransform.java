/*
 * Glide transformation that crops a bitmap to a circle. A square as large as the source's shorter
 * side is painted with a circle filled from the source through a shader, which leaves the corners
 * transparent.
 */
package com.jalnotix.devices.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Cuts the picture to the largest circle centred in it. */
public class GlideCircleTransform extends BitmapTransformation {
	public GlideCircleTransform(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
		// The result is always size by size; outWidth and outHeight are not used.
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		Canvas canvas = new Canvas(result);
		// Centres the source on the square: a 200x100 image gives size 100 and an offset of -50,
		// 0, so the circle of radius 50 drawn at 100,50 lands at 50,50.
		canvas.translate((size - toTransform.getWidth()) / 2f, (size - toTransform.getHeight()) / 2f);
		canvas.drawCircle(toTransform.getWidth() / 2f, toTransform.getHeight() / 2f, size / 2f, paint);
		return result;
	}

	@Override
	public String getId() {
		// One fixed id per class tells Glide's cache that all instances crop alike.
		return getClass().getName();
	}
}
