/*
 * A ListView that combines pull-down refresh, pull-up load-more and rows that slide left to reveal
 * a menu, all driven from one onTouchEvent. The first move past the touch slop fixes mTouchState:
 * a mostly horizontal drag on a row with a menu becomes a swipe of that row's SwipeMenuLayout.
 * Otherwise a vertical drag can grow the refresh header while the list is at its top. Release
 * settles the swiped row open or closed, or starts or cancels a refresh, and may fire onLoadMore.
 * setAdapter wraps the caller's adapter in MenuAdapter, and callers end work with stopRefresh and
 * stopLoadMore.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.lanriren.band.R;
import com.lanriren.band.view.swipemenulistview.SwipeMenu;
import com.lanriren.band.view.swipemenulistview.SwipeMenuCreator;
import com.lanriren.band.view.swipemenulistview.SwipeMenuItem;

/**
 * 可下拉刷新、行可左滑出菜单的 ListView。
 * 构造时加入一个且只有一个自带的头部（下拉刷新头，显示提示和上次刷新时间），使用者的头部在其后，
 * 所以数据的第一行在位置 1 + 使用者头部数。左滑一行露出 SwipeMenuCreator 建的菜单，点菜单项回调
 * OnMenuItemClickListener，其中的 position 是数据（适配器）中的位置，不含头部。
 */
public class PullToRefreshSwipeMenuListView extends ListView {
    /** 手指下拉距离与刷新头增高的比例 */
    private static final float OFFSET_RATIO = 1.8f;
    /** 刷新头完全展开的高度（dp），下拉超过它松手即刷新 */
    private static final int HEADER_HEIGHT_DP = 60;

    /**
     * Gesture direction for the current touch: NONE until the finger passes the slop, then X for a
     * row swipe or Y for vertical movement, until release.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    /**
     * mHeaderView is the list header itself. mHeaderContent inside it is what grows, because its
     * LayoutParams height holds the visible pull distance.
     */
    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContent;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Full header height in px. Pulling beyond it arms a refresh, and the header is held at this
     * height while refreshing.
     */
    private int mHeaderContentHeight;

    private boolean mEnablePullRefresh = true;
    /**
     * mPullRefreshing blocks new pulls and refreshes until stopRefresh. mPullLoading blocks
     * further onLoadMore calls until stopLoadMore.
     */
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    private IXListViewListener mListViewListener;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private int mTouchSlop;
    private int mTouchState;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    /**
     * The row's offset at touch down, so dragging an already open row continues from its open
     * position.
     */
    private int mStartOffset;
    /**
     * mTouchView is the row under the current touch. mOpenedView is the single row left open, and
     * it closes when a touch lands on any other row.
     */
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenedView;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderContentHeight = dp(HEADER_HEIGHT_DP);
        initHeader(context);
        // Added in the constructor, ahead of any header the caller adds, so the refresh header is
        // always the first list position.
        addHeaderView(mHeaderView);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initHeader(Context context) {
        mHeaderView = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setVisibility(View.GONE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText(R.string.view_pull_to_refresh);
        mHeaderTime = new TextView(context);
        texts.addView(mHeaderHint);
        texts.addView(mHeaderTime);
        mHeaderContent.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(30), dp(30)));
        mHeaderContent.addView(texts);
        // The content starts at height 0, so the header is collapsed until pulled.
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    private int getVisibleHeight() {
        // Reads the LayoutParams height, not the measured height, so it reflects the last value
        // set even before layout runs.
        return mHeaderContent.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Negative heights from pulling back up are clamped at 0.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setVisibleHeight(0);
        }
    }

    /**
     * 上拉加载：打开后，列表已到底部时再上拉松手回调 onLoadMore
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setRefreshTime(String time) {
        // The time string is inserted into a formatted string resource under the hint.
        mHeaderTime.setText(getResources().getString(R.string.view_last_refresh, time));
    }

    /**
     * 刷新结束：收起刷新头
     */
    public void stopRefresh() {
        // Only acts while a refresh is running, so a second call does nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText(R.string.view_pull_to_refresh);
            setVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        mPullLoading = false;
    }

    /**
     * 把适配器的每一行包进可左滑出菜单的容器
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = ev.getY();
                mTouchState = TOUCH_STATE_NONE;
                // pointToPosition gives a list position, headers included, or -1 off any row.
                // Subtracting the first visible position turns it into a child index. getChildAt
                // returns null when that index is out of range. The header and empty space are not
                // SwipeMenuLayouts, so they leave mTouchView null.
                View child = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
                mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
                // Touching anywhere but the open row closes that row at once.
                if (mOpenedView != null && mOpenedView != mTouchView) {
                    mOpenedView.setOffset(0);
                    mOpenedView = null;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                float deltaY = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (mTouchState == TOUCH_STATE_NONE) {
                    // A swipe needs horizontal travel past the slop that also beats vertical
                    // travel, a row under the finger, and a non-empty menu. With a slop of 16, dx
                    // -30 and dy 10 start a swipe, while dx -30 and dy 40 become vertical.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                            && mTouchView != null && mTouchView.getMenuWidth() > 0) {
                        mTouchState = TOUCH_STATE_X;
                        // 取消列表对这次按下的点击处理
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_STATE_Y;
                    }
                }
                if (mTouchState == TOUCH_STATE_X) {
                    // dx is measured from the down point, so the offset is absolute rather than
                    // added up per event. setOffset clamps it, so dragging right on a closed row
                    // does nothing.
                    mTouchView.setOffset(mStartOffset + (int) dx);
                    // Returning here keeps ListView from scrolling while a row is being swiped.
                    return true;
                }
                // The header grows only when refresh is enabled and idle, the first list position
                // is visible, and either the header already shows or the finger moves down. With
                // the header showing, moving up shrinks it again.
                if (mTouchState == TOUCH_STATE_Y && mEnablePullRefresh && !mPullRefreshing
                        && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // The per-event change is divided by 1.8, so a 90 px finger move adds 50 px of
                    // header.
                    setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
                    mHeaderHint.setText(getVisibleHeight() > mHeaderContentHeight
                            ? R.string.view_release_to_refresh : R.string.view_pull_to_refresh);
                    // Keeping the selection at the first position holds the list at its top while
                    // the header grows.
                    setSelection(0);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mTouchState == TOUCH_STATE_X) {
                    // 拉出超过菜单一半就打开，否则收回
                    boolean open = -mTouchView.getOffset() > mTouchView.getMenuWidth() / 2;
                    mTouchView.setOffset(open ? -mTouchView.getMenuWidth() : 0);
                    mOpenedView = open ? mTouchView : null;
                    mTouchState = TOUCH_STATE_NONE;
                    return true;
                }
                // When released with the header showing and no refresh running, a header past full
                // height starts refreshing and settles at full height; anything shorter collapses.
                if (!mPullRefreshing && getVisibleHeight() > 0) {
                    if (mEnablePullRefresh && getVisibleHeight() > mHeaderContentHeight) {
                        mPullRefreshing = true;
                        mHeaderProgress.setVisibility(View.VISIBLE);
                        mHeaderHint.setText(R.string.view_refreshing);
                        setVisibleHeight(mHeaderContentHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setVisibleHeight(0);
                    }
                }
                // Load-more fires when the finger ends more than the slop above where it went down
                // and the last list position is visible. getCount includes the header.
                if (mEnablePullLoad && !mPullLoading && mDownY - ev.getY() > mTouchSlop
                        && getLastVisiblePosition() == getCount() - 1) {
                    mPullLoading = true;
                    if (mListViewListener != null) {
                        mListViewListener.onLoadMore();
                    }
                }
                mTouchState = TOUCH_STATE_NONE;
                break;
            }
        }
        // Every path except a horizontal swipe also reaches ListView, so taps, scrolling and
        // flings keep working during a pull.
        return super.onTouchEvent(ev);
    }

    /**
     * 一行：内容在左，菜单紧接在其右边；offset（≤0）为内容向左移的距离
     */
    private class SwipeMenuLayout extends ViewGroup {
        /**
         * mPosition is the adapter position last bound by MenuAdapter.getView, and it is reported
         * to the menu click listener.
         */
        private View mContentView;
        private LinearLayout mMenuView;
        private SwipeMenu mMenu;
        private int mPosition;
        private int mMenuWidth;
        private int mOffset;

        SwipeMenuLayout(View contentView, SwipeMenu menu) {
            super(contentView.getContext());
            mMenu = menu;
            mMenuView = new LinearLayout(getContext());
            // One TextView per menu item, each as wide as its item, so the menu width is their
            // sum; items of 90 and 110 px give 200.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView itemView = new TextView(getContext());
                itemView.setGravity(Gravity.CENTER);
                itemView.setBackground(item.getBackground());
                itemView.setText(item.getTitle());
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                itemView.setTextColor(item.getTitleColor());
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row closes before the listener runs.
                        setOffset(0);
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        }
                    }
                });
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
            setContentView(contentView);
            addView(mMenuView);
        }

        void setContentView(View contentView) {
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = contentView;
            // Index 0 keeps the content ahead of the menu in child order.
            addView(contentView, 0);
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        int getOffset() {
            return mOffset;
        }

        void setOffset(int offset) {
            // The offset stays within -menuWidth to 0: with a 200 px menu, -250 becomes -200 and
            // +30 becomes 0.
            mOffset = Math.max(-mMenuWidth, Math.min(0, offset));
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = mContentView.getLayoutParams();
            // The content gets exactly the row width and its own height, and the menu is then
            // measured to that same height, so the menu buttons match the row.
            mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = mContentView.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Both children shift by the offset: at -200 the content spans -200 to width-200, and
            // the menu fills the last 200 px.
            mContentView.layout(mOffset, 0, mOffset + width, height);
            mMenuView.layout(width + mOffset, 0, width + mOffset + mMenuWidth, height);
        }
    }

    /**
     * 包装使用者的适配器：数据和位置不变，每一行包进 SwipeMenuLayout
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Without a creator, rows are returned unwrapped, mTouchView stays null, and no swipe
            // can start.
            if (mMenuCreator == null) {
                return mAdapter.getView(position, convertView, parent);
            }
            SwipeMenuLayout layout;
            // A recycled row hands its content view back to the caller's adapter and replaces it
            // only if a different view comes back. The menu built for this layout is kept.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                View content = mAdapter.getView(position, layout.mContentView, parent);
                if (content != layout.mContentView) {
                    layout.setContentView(content);
                }
                // Closes the recycled row, so a row reused for another position does not appear
                // open.
                layout.setOffset(0);
            } else {
                // Each new layout gets its own menu from the creator; recycling reuses it rather
                // than calling the creator again.
                SwipeMenu menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                layout = new SwipeMenuLayout(mAdapter.getView(position, null, parent), menu);
            }
            // Set on every bind, because recycling moves layouts between positions.
            layout.mPosition = position;
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        /**
         * Observers go to the wrapped adapter, so its change notifications reach the list.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through, so a recycled row only returns to rows of the caller's same
            // type.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * 下拉刷新、上拉加载的回调
     */
    public interface IXListViewListener {
        /**
         * Called on release once the header was pulled past full height; the header stays open
         * until stopRefresh.
         */
        void onRefresh();

        /**
         * Called at most once until stopLoadMore clears the flag.
         */
        void onLoadMore();
    }

    /**
     * 菜单项点击：position 为数据中的位置（不含头部），index 为菜单项的序号
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
