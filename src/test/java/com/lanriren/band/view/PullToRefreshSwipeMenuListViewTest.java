package com.lanriren.band.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lanriren.band.view.swipemenulistview.SwipeMenu;
import com.lanriren.band.view.swipemenulistview.SwipeMenuCreator;
import com.lanriren.band.view.swipemenulistview.SwipeMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshSwipeMenuListViewTest {
    private final List<String> mEvents = new ArrayList<>();

    private PullToRefreshSwipeMenuListView newList(final Context context) {
        PullToRefreshSwipeMenuListView list = new PullToRefreshSwipeMenuListView(context, null);
        list.addHeaderView(new View(context));
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(context);
                item.setWidth(100);
                item.setTitle("delete");
                menu.addMenuItem(item);
            }
        });
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        list.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                mEvents.add("menu " + position + "/" + index);
            }
        });
        list.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mEvents.add("refresh");
            }

            @Override
            public void onLoadMore() {
                mEvents.add("more");
            }
        });
        return list;
    }

    /**
     * The list adds exactly one header of its own, so with the caller's header the data starts at position 2;
     * a menu item reports the data index (no header offset).
     */
    @Test
    public void dataStartsAfterOwnHeaderAndMenuReportsDataIndex() {
        PullToRefreshSwipeMenuListView list = newList(RuntimeEnvironment.getApplication());
        assertEquals(2, list.getHeaderViewsCount());
        assertEquals("a", list.getItemAtPosition(2));
        assertEquals("c", list.getItemAtPosition(4));

        ViewGroup row = (ViewGroup) list.getAdapter().getView(3, null, list);
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        menu.getChildAt(0).performClick();
        assertEquals("[menu 1/0]", mEvents.toString());
    }

    private void pull(PullToRefreshSwipeMenuListView list, float dy) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 10 + dy / 2, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 10 + dy, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
    }

    /**
     * Pulling the top down past the header's height refreshes once; a short pull or a pull while refreshing does
     * not; after stopRefresh a new pull refreshes again. Pull-up loading stays off when disabled.
     */
    @Test
    public void pullDownRefreshesOncePerStop() {
        PullToRefreshSwipeMenuListView list = newList(RuntimeEnvironment.getApplication());
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(false);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        pull(list, 60);
        assertEquals("[]", mEvents.toString());
        pull(list, 400);
        pull(list, 400);
        assertEquals("[refresh]", mEvents.toString());
        list.stopRefresh();
        list.stopLoadMore();
        pull(list, 400);
        pull(list, -400);
        assertEquals("[refresh, refresh]", mEvents.toString());
    }
}
