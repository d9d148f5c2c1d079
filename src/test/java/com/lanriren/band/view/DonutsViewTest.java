package com.lanriren.band.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DonutsViewTest {

    /**
     * Progress is in degrees: the value is kept as set (the fragments' animation counts up to target+1, up to 361,
     * and stops only when getProgress() reaches it), while the drawn arc stays within 0..360.
     */
    @Test
    public void progressIsKeptAsSetAndDrawnWithinAFullRing() {
        Context context = RuntimeEnvironment.getApplication();
        // Both classes are checked, since DonutsProgressView is an InnerDonutsView.
        InnerDonutsView[] views = {new InnerDonutsView(context), new DonutsProgressView(context)};
        for (InnerDonutsView view : views) {
            // StepFragment's loop with the largest target (todegree = 360)
            int target = 360;
            int steps = 0;
            // If setProgress clamped at 360 this loop would never reach 361; the 1000-step cap
            // turns that into a failure instead of a hang.
            while (view.getProgress() < target + 1 && steps < 1000) {
                view.setProgress(view.getProgress() + 1);
                steps++;
            }
            assertEquals(361, steps);
            assertEquals(361, view.getProgress());
            // The arc stops at 360 while the progress keeps 361.
            assertEquals(360, view.getSweepAngle());

            view.setProgress(180);
            assertEquals(180, view.getSweepAngle());
            view.setProgress(-5);
            // A negative progress draws no arc.
            assertEquals(0, view.getSweepAngle());
        }
    }
}
