/*
 * A custom view that draws a circular track, a progress arc starting at the top, and optionally
 * the percentage in the centre. The arc is an open ring or a filled pie depending on style.
 * Colours, sizes, max and style are read from RoundProgressBar XML attributes in the constructor.
 * onDraw derives the arc and percentage from mProgress and mMax on each draw. The setters only
 * store a value and call postInvalidate, which schedules the redraw on the UI thread; this is why
 * the version-update download thread can feed progress directly.
 */
package com.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.util.utiltools.R;

/**
 * 圆环进度条，圆弧和中间的百分比显示进度；setMax、setNowProgress可以在任意线程调用
 */
public class RoundProgress extends View {

	/**
	 * style属性：空心圆弧 / 实心扇形
	 */
	private static final int STROKE = 0;
	private static final int FILL = 1;

	/**
	 * One Paint is reused for every shape. Colour, style and stroke width carry over between
	 * shapes, so onDraw sets them before each one.
	 */
	private Paint mPaint = new Paint();
	/** 圆环颜色 */
	private int mRoundColor;
	/** 进度颜色 */
	private int mRoundProgressColor;
	/** 中间百分比文字颜色 */
	private int mTextColor;
	/** 中间百分比文字大小 */
	private float mTextSize;
	/** 圆环宽度 */
	private float mRoundWidth;
	/** 是否显示中间百分比 */
	private boolean mTextIsDisplayable;
	/**
	 * Only compared with FILL; any other value draws the open ring.
	 */
	private int mStyle;
	/** 最大进度 */
	private int mMax;
	/** 当前进度 */
	private int mProgress;

	public RoundProgress(Context context) {
		this(context, null);
	}

	public RoundProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		mRoundColor = typedArray.getColor(
				R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		mRoundProgressColor = typedArray.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		mTextColor = typedArray.getColor(
				R.styleable.RoundProgressBar_textColor, Color.GREEN);
		// The defaults 15 and 5 are pixels and apply only when the attribute is absent.
		mTextSize = typedArray.getDimension(
				R.styleable.RoundProgressBar_textSize, 15);
		mRoundWidth = typedArray.getDimension(
				R.styleable.RoundProgressBar_roundWidth, 5);
		mMax = typedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		mTextIsDisplayable = typedArray.getBoolean(
				R.styleable.RoundProgressBar_textIsDisplayable, true);
		mStyle = typedArray.getInt(R.styleable.RoundProgressBar_style, STROKE);
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The drawing square is the smaller side, anchored at the top-left. Example: a 200x120
		// view gets centre 60, and a 10 px ring gives radius 55, so the stroke's outer edge
		// touches 120.
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		float radius = centre - mRoundWidth / 2;

		// 外圆环
		mPaint.setAntiAlias(true);
		mPaint.setColor(mRoundColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRoundWidth);
		canvas.drawCircle(centre, centre, radius, mPaint);

		// 进度圆弧，从顶部顺时针
		float sweep = 360f * mProgress / mMax;
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius);
		mPaint.setColor(mRoundProgressColor);
		if (mStyle == FILL) {
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter true closes the arc through the centre into a pie; the ring branch leaves
			// it open.
			canvas.drawArc(oval, -90, sweep, true, mPaint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, mPaint);
		}

		// 中间的百分比
		if (mTextIsDisplayable) {
			// The value is truncated, so 2 of 3 shows 66%.
			int percent = (int) (100f * mProgress / mMax);
			String text = percent + "%";
			mPaint.setStrokeWidth(0);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			float textWidth = mPaint.measureText(text);
			// Centred horizontally by measured width. The baseline sits half the text size below
			// centre as an approximate vertical centre.
			canvas.drawText(text, centre - textWidth / 2, centre + mTextSize
					/ 2, mPaint);
		}
	}

	/**
	 * 设置最大进度
	 */
	public void setMax(int max) {
		// The version dialog passes the download's content length here, so a length of -1 throws
		// into that download's failure path.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		mMax = max;
		postInvalidate();
	}

	/**
	 * 设置当前进度
	 */
	public void setNowProgress(int progress) {
		// Not limited to 0..max; onDraw uses the value as given.
		mProgress = progress;
		postInvalidate();
	}
}
