package com.lanriren.band.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.lanriren.band.R;
import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.bean.StepTotal;
import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepTotalDAL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchScreensTest {
    static void dump(View v, String name) throws Exception {
        System.out.println(name + " " + v + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility());
        int w = v.getWidth() > 0 ? v.getWidth() : 480, h = v.getHeight() > 0 ? v.getHeight() : 300;
        if (v.getWidth() == 0) { v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)); v.layout(0, 0, w, h); }
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/s_" + name + ".png");
        b.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
    }
    @Test
    public void run() throws Exception {
        BaseSQLiteDAL.initDatabase(RuntimeEnvironment.getApplication());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        new StepTotalDAL().insertOrUpdate(new StepTotal(null, today, 1800, 6000, 4000f, 200000f));
        new StepDetailsDAL().insertOrUpdate(new StepDetails(null, "HI_BAND", "mac", today, 900, 1800,
                "32,33,40,50,70", "2000,1500,900,300,1200", "1,2,3,4,5", "1,2,3,4,5", false));
        new SleepDetailsDAL().insertOrUpdate(new SleepDetails(null, "HI_BAND", "mac", today, 900,
                "0,1,2,3,4,5,6,7,8,9,10,11", "30,30,100,200,40,40,90,90,30,100,130,60", false));
        StepHistoryActivity sa = Robolectric.buildActivity(StepHistoryActivity.class).setup().get();
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
        dump(sa.findViewById(R.id.barchart_today_step_details), "step");
        System.out.println(((android.widget.TextView) sa.findViewById(R.id.analyse_day_score)).getText() + " cal=" + ((android.widget.TextView) sa.findViewById(R.id.analyse_day_calorie)).getText());
        SleepHistoryActivity sl = Robolectric.buildActivity(SleepHistoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup chart = (ViewGroup) sl.findViewById(R.id.layout_chart);
        System.out.println("sleep children " + chart.getChildCount());
        if (chart.getChildCount() > 0) dump(chart.getChildAt(0), "sleep");
        System.out.println("score " + ((android.widget.TextView) sl.findViewById(R.id.analyse_day_score)).getText());
    }
}
