// Stand-in for SmartRefreshLayout: around one list, a pull down at its top refreshes and reaching its last row loads more.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final int touchSlop;
    private final int triggerDistance;
    private View content;
    private View header;
    private View footer;
    private int[] colors;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    // The one child from the layout is the content; it takes the room left by header and footer.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Called during layout too, so the load starts after it.
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        post(() -> autoLoadMore());
                    }
                }
            });
        }
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = getContext().getColor(colorIds[i]);
        }
        applyColors();
    }

    @Override
    public void setRefreshHeader(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyColors();
        setState(state);
    }

    @Override
    public void setRefreshFooter(View footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyColors();
        setState(state);
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        setState(state);
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * The refresh listener runs before this call returns and the header simply appears, while
     * SmartRefreshLayout first animates the header open and calls onRefresh afterwards.
     */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public void finishRefresh() {
        finishRefresh(true);
    }

    @Override
    public void finishRefresh(boolean success) {
        // The success flag is ignored and the header is hidden at once, while SmartRefreshLayout
        // shows a finished or failed message and then animates the header closed.
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.None);
        }
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(true);
    }

    @Override
    public void finishLoadMore(boolean success) {
        // As with finishRefresh, the success flag is ignored and the footer is hidden at once,
        // with no failure message.
        if (state == RefreshState.Loading) {
            setState(RefreshState.None);
        }
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        setState(state);
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The header stays hidden during the drag and only the distance at release decides
            // whether to refresh, while SmartRefreshLayout moves the header with the finger.
            if (action == MotionEvent.ACTION_UP && dragging && ev.getY() - downY >= triggerDistance) {
                autoRefresh();
            }
            dragging = false;
            return true;
        }
        return dragging || canPull();
    }

    // A drag starts once the finger moves down past the touch slop while the content is at its top.
    private void trackDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && canPull()
                && ev.getY() - downY > touchSlop) {
            dragging = true;
        }
    }

    private boolean canPull() {
        return enableRefresh && state == RefreshState.None && content != null && !content.canScrollVertically(-1);
    }

    private void autoLoadMore() {
        if (enableLoadMore && enableAutoLoadMore && !noMoreData && state == RefreshState.None) {
            setState(RefreshState.Loading);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        }
    }

    // The header shows while refreshing; the footer while loading, or once there is no more data.
    private void setState(RefreshState state) {
        this.state = state;
        if (header != null) {
            header.setVisibility(state == RefreshState.Refreshing ? VISIBLE : GONE);
        }
        if (footer != null) {
            footer.setVisibility(enableLoadMore && (state == RefreshState.Loading || noMoreData) ? VISIBLE : GONE);
            if (footer instanceof ClassicsFooter) {
                ((ClassicsFooter) footer).setNoMoreData(noMoreData);
            }
        }
    }

    // The first colour is the header's and footer's background, the second the footer's text.
    private void applyColors() {
        if (colors == null) {
            return;
        }
        for (View view : new View[]{header, footer}) {
            if (view != null && colors.length > 0) {
                view.setBackgroundColor(colors[0]);
            }
            if (view instanceof TextView && colors.length > 1) {
                ((TextView) view).setTextColor(colors[1]);
            }
        }
    }
}
