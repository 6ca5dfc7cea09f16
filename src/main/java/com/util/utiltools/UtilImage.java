/*
 * Android view and bitmap helpers: measure a view before layout, decode an image file or stream at
 * reduced size, and crop a bitmap to a circle. The methods share no state and can be called in any
 * order. measureView only fills the view's measured size, which callers read afterwards, as the
 * pull-to-refresh list does for its header.
 */
package com.util.utiltools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.InputStream;

public class UtilImage {

	/**
	 * 测量还未布局的控件，之后可以读getMeasuredWidth/Height
	 */
	public static void measureView(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 means UNSPECIFIED with size 0. So WRAP_CONTENT or MATCH_PARENT widths
		// let the view take what it wants, while a fixed width gives EXACTLY that width.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int heightSpec;
		// Only a positive fixed height is forced. MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 all
		// let the view choose its height.
		if (lp.height > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height,
					View.MeasureSpec.EXACTLY);
		} else {
			heightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(widthSpec, heightSpec);
	}

	public static Bitmap CompressionImage(File file, int width, int height)
			throws Exception {
		return CompressionImage(file.getPath(), width, height);
	}

	/**
	 * 按宽高缩小解码图片，宽或高为0表示该边不限制
	 * 
	 * @throws Exception
	 *             解码失败
	 */
	public static Bitmap CompressionImage(String path, int width, int height)
			throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 先只读取图片尺寸
		options.inJustDecodeBounds = true;
		// This call returns no bitmap but fills outWidth and outHeight. An unreadable file gives
		// no positive size, so scale stays 1, the second decode returns null, and the method
		// throws.
		BitmapFactory.decodeFile(path, options);
		// 缩小倍数取宽、高两边需要的较大值
		int scale = 1;
		if (width > 0) {
			// Example: a 1000x600 image with limits 300x300 gives ceil(1000/300)=4 and
			// ceil(600/300)=2, so scale is 4. The decoder rounds inSampleSize down to a power of
			// two, so a scale of 3 decodes at 1/2.
			scale = Math.max(scale, (int) Math.ceil((double) options.outWidth / width));
		}
		if (height > 0) {
			scale = Math.max(scale, (int) Math.ceil((double) options.outHeight / height));
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new Exception("图片解析失败:" + path);
		}
		return bitmap;
	}

	/**
	 * 按1/scale解码图片流，失败返回null
	 */
	public static Bitmap compressImg(InputStream inputStream, int scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoder treats values of 1 or less as 1. It returns null when the stream holds no
		// decodable image.
		options.inSampleSize = scale;
		return BitmapFactory.decodeStream(inputStream, null, options);
	}

	/**
	 * 取较短边的正方形，裁剪成圆形
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The crop is a centred square. Example: a 200x120 bitmap gives size 120, left 40, top 0.
		int size = Math.min(width, height);
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The circle drawn first acts as a mask. SRC_IN keeps source pixels only where the circle
		// is, so the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + size, top + size);
		Rect dst = new Rect(0, 0, size, size);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
