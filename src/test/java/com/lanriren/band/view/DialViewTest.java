/*
 * Checks that DialView turns a drag around its centre into rotation callbacks, one per 30 degrees
 * of turn, with the direction deciding forward or backward. MotionEvents are fed straight into
 * onTouchEvent on a laid-out view under Robolectric, and the listener records each callback as "f"
 * or "b".
 */
package com.lanriren.band.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialViewTest {

    /**
     * Turning the knob clockwise reports one forward step per 30 degrees, anticlockwise one backward step,
     * including a turn across the ±180° line.
     */
    @Test
    public void turnsReportStepsInTheirDirection() {
        DialView dial = new DialView(RuntimeEnvironment.getApplication());
        // Laying the view out at 200 x 200 puts its centre at (100,100), around which the touch
        // points below are placed.
        dial.layout(0, 0, 200, 200);
        final List<String> steps = new ArrayList<>();
        dial.setOnRotationListener(new DialView.OnRotationListener() {
            @Override
            public void onRotateForward() {
                steps.add("f");
            }

            @Override
            public void onRotateBackward() {
                steps.add("b");
            }
        });
        long t = SystemClock.uptimeMillis();
        // centre (100,100): right (0°) -> bottom (90°, clockwise on screen) -> left (180°) -> top (-90°)
        dial.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 180, 100, 0));
        // A quarter turn is 90°, so 90 / 30 = 3 forward steps.
        dial.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 180, 0));
        assertEquals("[f, f, f]", steps.toString());
        dial.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20, 100, 0));
        // Two more quarter turns bring the total to 270°, that is 9 steps, although the last one
        // crosses from 180° to -90°.
        dial.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 20, 0));
        assertEquals(9, steps.size());
        steps.clear();
        // back anticlockwise from top to left (-90° -> -180°), across the line
        dial.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20, 100, 0));
        // -90° to -180° is 90° anticlockwise, so 3 backward steps rather than a jump of almost a
        // full turn.
        assertEquals("[b, b, b]", steps.toString());
        dial.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 100, 0));
    }
}
