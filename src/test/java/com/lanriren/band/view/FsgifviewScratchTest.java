package com.lanriren.band.view;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanriren.band.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FsgifviewScratchTest {
    @Test
    public void gif() {
        Fsgifview v = new Fsgifview(RuntimeEnvironment.getApplication());
        v.setImageResource(R.drawable.oxy);
        System.out.println("drawable after gif: " + v.getDrawable());
        v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        v.layout(0,0,100,100);
        v.draw(new Canvas(Bitmap.createBitmap(100,100,Bitmap.Config.ARGB_8888)));
        v.setImageResource(R.drawable.camera_ic_on);
        System.out.println("drawable after xml: " + v.getDrawable());
        CircleImageView c = new CircleImageView(RuntimeEnvironment.getApplication());
        c.setImageResource(R.drawable.user_logo);
        c.layout(0,0,100,100);
        c.draw(new Canvas(Bitmap.createBitmap(100,100,Bitmap.Config.ARGB_8888)));
        c.setImageResource(R.drawable.camera_ic_on);
        c.draw(new Canvas(Bitmap.createBitmap(100,100,Bitmap.Config.ARGB_8888)));
        InnerDonutsView d = new InnerDonutsView(RuntimeEnvironment.getApplication());
        d.layout(0,0,100,100); d.setProgress(100);
        d.draw(new Canvas(Bitmap.createBitmap(100,100,Bitmap.Config.ARGB_8888)));
        StatscsView s = new StatscsView(RuntimeEnvironment.getApplication());
        s.setDatas(new int[]{120,0}, new int[]{80,0}, new String[]{"08:00",""});
        s.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        s.layout(0,0,480,s.getMeasuredHeight());
        s.draw(new Canvas(Bitmap.createBitmap(480,s.getMeasuredHeight(),Bitmap.Config.ARGB_8888)));
        PickerView p = new PickerView(RuntimeEnvironment.getApplication());
        p.setData(java.util.Arrays.asList("00","01","02"));
        p.layout(0,0,100,300);
        p.draw(new Canvas(Bitmap.createBitmap(100,300,Bitmap.Config.ARGB_8888)));
        DialView dv = new DialView(RuntimeEnvironment.getApplication());
        dv.layout(0,0,100,100);
        dv.draw(new Canvas(Bitmap.createBitmap(100,100,Bitmap.Config.ARGB_8888)));
        ProgressCircle pc = new ProgressCircle(RuntimeEnvironment.getApplication());
        pc.setPercentage(101); pc.layout(0,0,100,100);
        pc.draw(new Canvas(Bitmap.createBitmap(100,100,Bitmap.Config.ARGB_8888)));
        new LoadingDialog(RuntimeEnvironment.getApplication(), R.style.loading_dialog);
        FileSelectView f = new FileSelectView(RuntimeEnvironment.getApplication(), ".xml;", null);
        System.out.println("files: " + f.getCount());
        new PullToZoomScrollViewEx(RuntimeEnvironment.getApplication(), null).setHeaderView(new View(RuntimeEnvironment.getApplication()));
    }
}
