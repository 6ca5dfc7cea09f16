/*
 * ListView that shows a footer loader and asks its IloadListener for more rows when scrolling
 * stops at the end. onScroll records how far the visible rows reach, and onScrollStateChanged
 * compares that with the item count when scrolling goes idle, sets isLoading, shows the footer and
 * calls onLoad. The owner must call setInterface before the user reaches the bottom, and must call
 * LoadComplete when the data arrives, or no further loads start.
 */
package com.velreren.newo2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velreren.newo2o.R;

/**
 * 滑动到底部时加载更多的ListView
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    View footer;
    int totalItemCount;
    int lastVisibleItem;
    Boolean isLoading = false;
    IloadListener iloadListener;


    public LoadListView(Context context) {
        super(context);
        InitView(context);
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InitView(context);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    private void InitView(Context context) {
        // The footer starts hidden, but it is still counted in totalItemCount.
        footer = LayoutInflater.from(getContext()).inflate(R.layout.footer_layout, null);
        footer.findViewById(R.id.Load_layout).setVisibility(View.GONE);
        this.addFooterView(footer);
        this.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastVisibleItem is one past the last visible position: with 10 rows plus the footer (11
        // items) and positions 5 to 10 visible, 5+6=11 matches totalItemCount.
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            if (!isLoading) {
                isLoading = true;
                footer.findViewById(R.id.Load_layout).setVisibility(View.VISIBLE);
                // If setInterface was never called, this throws NullPointerException.
                iloadListener.onLoad();
            }
        }
    }

    public void LoadComplete() {
        isLoading = false;
        // Clears the flag so the next idle at the bottom can load again, and schedules a redraw in
        // 2000 ms.
        this.postInvalidateDelayed(2000);
        footer.findViewById(R.id.Load_layout).setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }


    public void setInterface(IloadListener iloadListener) {
        this.iloadListener = iloadListener;
    }


    public interface IloadListener {
        public void onLoad();
    }
}
