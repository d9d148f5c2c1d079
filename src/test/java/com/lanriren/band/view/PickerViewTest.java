package com.lanriren.band.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerViewTest {
    private PickerView mPicker;
    private List<String> mSelected = new ArrayList<>();

    @Before
    public void setUp() {
        mPicker = new PickerView(RuntimeEnvironment.getApplication());
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(String.format("%02d", i));
        }
        mPicker.setData(hours);
        mPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelected.add(text);
            }
        });
        // 5 rows of 100 px
        mPicker.layout(0, 0, 200, 500);
    }

    private String drag(float dy) {
        long t = SystemClock.uptimeMillis();
        mPicker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250, 0));
        mPicker.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 250 + dy, 0));
        mPicker.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 250 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(1, mSelected.size());
        return mSelected.remove(0);
    }

    /**
     * setSelected(String) centres the matching item (unknown text leaves it); a drag moves the selection by the rows
     * dragged past (rounded), wraps around the ends, and reports the item it settles on.
     */
    @Test
    public void selectionFollowsSetSelectedAndDrags() {
        mPicker.setSelected("07");
        assertEquals("06", drag(100));
        assertEquals("08", drag(-200));
        assertEquals("08", drag(40));

        mPicker.setSelected("99");
        assertEquals("07", drag(70));

        mPicker.setSelected("00");
        assertEquals("23", drag(100));
        assertEquals("01", drag(-240));
    }
}
