/*
 * Walks a Host-driven app from its start screen through sign-in, the help pages, the side menu and
 * device management to binding, touching each control as a user would. arrive swaps in the screen
 * just opened, lets it settle and then walks its view tree, and checkControls hands every
 * clickable visible view to onScreen. touch re-checks its control, sends a down and an up at its
 * centre, draws thirty frames and returns whatever screen the host reports next.
 */
package com.lanriren.band;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanriren.band.host.Host;
import com.lanriren.band.ui.activity.AppStartActivity;
import com.lanriren.band.ui.activity.BindingDeviceActivity;
import com.lanriren.band.ui.activity.DeviceManagementActivity;
import com.lanriren.band.ui.activity.HelpActivity;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The way in from the start on a phone of 360 x 740 dp, by touch: every control of each screen reached has a size and
 * lies on the screen, and each touch lands on its control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
    private Host mHost;
    /**
     * The screen being walked; arrive replaces it, and touch and onScreen read it, so it must be
     * set before either runs.
     */
    private Activity mScreen;

    @Before
    public void setUp() throws Exception {
        mHost = new Host(1L);
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failed one.
        mHost.close();
    }

    @Test
    public void signInHelpMenuDeviceAndBindAreReachedByTouch() {
        mScreen = mHost.open(AppStartActivity.class, null);
        // The start screen opens sign-in by itself, so no touch is needed; follow is given up to
        // 4000 ms for it.
        arrive(mHost.follow(4000), LoginActivity.class);
        ((EditText) mScreen.findViewById(R.id.et_phone_or_email)).setText("13800000000");
        ((EditText) mScreen.findViewById(R.id.et_password)).setText("123456");
        arrive(touch(mScreen.findViewById(R.id.tv_login)), HelpActivity.class);
        Activity next = null;
        // Each touch on the help pages that opens no screen returns null, so the loop keeps
        // touching until one opens, at most 10 times.
        for (int page = 0; next == null && page < 10; page++) {
            next = touch(mScreen.findViewById(R.id.iv_help));
        }
        arrive(next, MainActivity.class);
        // The left title image must open no new screen, since the menu item touched next has to
        // lie inside the current one.
        assertEquals(null, touch(mScreen.findViewById(R.id.title_bar_left_image)));
        arrive(touch(mScreen.findViewById(R.id.left_device_manager)), DeviceManagementActivity.class);
        arrive(touch(mScreen.findViewById(R.id.rel_device_band_manager)), BindingDeviceActivity.class);
        ListView found = (ListView) mScreen.findViewById(R.id.lv_binding_device_found_devices);
        // Rows appear only once devices are found, so it waits up to 20000 ms before touching the
        // first.
        assertTrue(mHost.runUntil(20000, () -> found.getChildCount() > 0));
        arrive(touch(found.getChildAt(0)), MainActivity.class);
    }

    /** The screen opened is of the type expected, and each of its controls is usable. */
    private void arrive(Activity next, Class<? extends Activity> type) {
        // The message shows the screen actually reached, or "null" when none opened.
        assertTrue(String.valueOf(next), type.isInstance(next));
        mScreen = next;
        // Gives the new screen 500 ms to lay out before its controls are measured.
        mHost.run(500);
        checkControls(mScreen.getWindow().getDecorView());
    }

    private void checkControls(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isClickable()) {
            onScreen(view);
        }
        // A group with no visible part is not entered, so its children are not checked.
        if (view instanceof ViewGroup && view.getGlobalVisibleRect(new Rect())) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkControls(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void onScreen(View control) {
        Rect shown = new Rect();
        String name = mScreen.getClass().getSimpleName() + " " + control;
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        // The visible part must match the full size: a 48 px high control with 20 px past the edge
        // shows 28 px and fails.
        assertTrue(name + " is off the screen", control.getGlobalVisibleRect(shown)
                && shown.width() == control.getWidth() && shown.height() == control.getHeight());
    }

    /**
     * The user touches the middle of the control and the screen shows the frames that follow (Robolectric draws none,
     * so a scroll animation would not move); returns the screen this opened, or null when it opened none.
     */
    private Activity touch(View control) {
        onScreen(control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // For a 280 x 48 control at (40, 600) in the window, the touch lands at (180, 624).
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        mScreen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        mScreen.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        View window = mScreen.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Thirty frames 20 ms apart run 600 ms of time, and drawing each one runs the views'
        // drawing code.
        for (int frame = 0; frame < 30; frame++) {
            mHost.run(20);
            window.draw(new Canvas(screen));
        }
        return mHost.follow(3000);
    }
}
