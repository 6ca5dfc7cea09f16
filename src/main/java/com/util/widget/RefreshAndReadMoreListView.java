/*
 * A ListView whose header row sits hidden above the list through negative top padding. When the
 * list is at its top, a drag pulls the header into view, and releasing after pulling at least the
 * header's height triggers a refresh. onTouchEvent steps through the four state values and calls
 * changeHeaderViewByState on each change; that method sets the arrow, spinner and tip text, plus
 * the padding for REFRESHING and DONE. After onRefresh, the caller must call onRefreshComplete,
 * because pulls are ignored while REFRESHING. Without a listener, touches go straight to ListView.
 */
package com.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.util.utiltools.R;
import com.util.utiltools.UtilDate;
import com.util.utiltools.UtilImage;

/**
 * 下拉刷新的ListView，头部(refresh_readmore_head)是第0行，所以点击时数据下标是position - 1
 */
public class RefreshAndReadMoreListView extends ListView {

	/** 下拉刷新 */
	private final static int PULL_TO_REFRESH = 0;
	/** 松开刷新 */
	private final static int RELEASE_TO_REFRESH = 1;
	/** 正在刷新 */
	private final static int REFRESHING = 2;
	/** 刷新完成(头部隐藏) */
	private final static int DONE = 3;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	/** 头部高度 */
	private int mHeadContentHeight;
	/** 按下时的y坐标 */
	private int mStartY;
	/** 是否已记录按下位置 */
	private boolean mIsRecored;
	private int mState;
	private OnRefreshListener mRefreshListener;

	public RefreshAndReadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshAndReadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshAndReadMoreListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeadView = LayoutInflater.from(context).inflate(
				R.layout.refresh_readmore_head, null);
		mArrowImageView = (ImageView) mHeadView
				.findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) mHeadView
				.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView
				.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView
				.findViewById(R.id.head_lastUpdatedTextView);

		// The height is measured once here, and both the hide offset and the release threshold use
		// it.
		UtilImage.measureView(mHeadView);
		mHeadContentHeight = mHeadView.getMeasuredHeight();
		// 头部向上移出自身高度即隐藏
		mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
		// isSelectable false keeps the header from being clicked or selected.
		addHeaderView(mHeadView, null, false);

		mState = DONE;
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A start point is recorded only when row 0 is the first visible row, so a drag
				// begun mid-list is not a pull. The MOVE case can still record one once the list
				// reaches the top.
				if (getFirstVisiblePosition() == 0 && !mIsRecored) {
					mIsRecored = true;
					mStartY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!mIsRecored && getFirstVisiblePosition() == 0) {
					mIsRecored = true;
					mStartY = tempY;
				}
				if (mState != REFRESHING && mIsRecored) {
					// With a 100 px header, a 60 px drag sets padding -40 and PULL_TO_REFRESH. A
					// 130 px drag sets padding 30 and RELEASE_TO_REFRESH. The header follows the
					// finger one to one.
					int distance = tempY - mStartY;
					if (distance <= 0) {
						// 推回顶部
						if (mState != DONE) {
							mState = DONE;
							changeHeaderViewByState();
						}
					} else {
						setSelection(0);
						int state = distance >= mHeadContentHeight ? RELEASE_TO_REFRESH
								: PULL_TO_REFRESH;
						// Views are updated only when the state changes, not on every move event.
						if (state != mState) {
							mState = state;
							changeHeaderViewByState();
						}
						mHeadView.setPadding(0, distance - mHeadContentHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing short of the header's height hides it again. RELEASE_TO_REFRESH moves
				// to REFRESHING, which pins the header fully open at padding 0 before the listener
				// is called.
				if (mState == PULL_TO_REFRESH) {
					mState = DONE;
					changeHeaderViewByState();
				} else if (mState == RELEASE_TO_REFRESH) {
					mState = REFRESHING;
					changeHeaderViewByState();
					mRefreshListener.onRefresh();
				}
				// Cleared so the next gesture records a fresh start point.
				mIsRecored = false;
				break;
			}
		}
		// Every event also reaches ListView, so normal scrolling goes on during a pull.
		return super.onTouchEvent(event);
	}

	/**
	 * 按状态改变头部的显示
	 */
	private void changeHeaderViewByState() {
		switch (mState) {
		case PULL_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.refresh_list_header_pull_down);
			break;
		case RELEASE_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.refresh_list_header_release_refresh);
			break;
		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);
			mProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.refresh_list_header_loading_now);
			break;
		case DONE:
			mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.refresh_list_header_pull_down);
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 刷新完成：显示更新时间并隐藏头部
	 */
	public void onRefreshComplete() {
		// The current state is not checked, so a call while not refreshing still stamps the time
		// and hides the header.
		mState = DONE;
		mLastUpdatedTextView.setText(getContext().getString(
				R.string.refresh_list_header_last_update)
				+ UtilDate.getNowDate());
		changeHeaderViewByState();
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
