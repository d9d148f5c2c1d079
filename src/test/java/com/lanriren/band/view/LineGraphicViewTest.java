package com.lanriren.band.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LineGraphicViewTest {

    /**
     * The fatigue screens pass averageValue 0, which means an automatic grid step (not a division by zero), fewer
     * y values than x labels (or none), and add the view without layout params, so it measures a height of its own.
     */
    @Test
    public void zeroStepIsAutomaticAndShortDataDraws() {
        LineGraphicView view = new LineGraphicView(RuntimeEnvironment.getApplication());
        // Six x labels, four of them empty, against only two y values.
        ArrayList<String> x = new ArrayList<>(Arrays.asList("08:00", "09:30", "", "", "", ""));
        // With a maximum of 100 and a step of 0, the automatic step is 20, which gives five grid
        // rows.
        view.setData(new ArrayList<>(Arrays.asList(35.0, 90.0)), x, 100, 0);
        assertEquals(20, view.getGridStep());
        // An explicit step is kept as given, and an empty y list is accepted.
        view.setData(new ArrayList<Double>(), x, 100, 25);
        assertEquals(25, view.getGridStep());

        // An unspecified height, as from a parent without layout params; the width takes the whole
        // 480 allowed.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(480, view.getMeasuredWidth());
        assertTrue(view.getMeasuredHeight() > 0);
        view.layout(0, 0, 480, view.getMeasuredHeight());
        view.setData(new ArrayList<>(Arrays.asList(35.0, 90.0)), x, 100, 0);
        // Drawing must not throw with fewer y values than labels, or with none at all.
        view.draw(new Canvas(Bitmap.createBitmap(480, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        view.setData(new ArrayList<Double>(), x, 100, 0);
        view.draw(new Canvas(Bitmap.createBitmap(480, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
    }
}
