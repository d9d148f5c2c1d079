package com.lanriren.band.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.bean.DfuInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * 固件版本说明：显示 FirmwareVersionActvitiy 传入的版本、日期和说明
 */
@RunWith(RobolectricTestRunner.class)
public class VersionIntroductionActivityTest {

    @Test
    public void showsTheVersionDateAndNotesItWasGiven() {
        DfuInfo info = new DfuInfo();
        info.setVersion("1.1-b12");
        info.setDate("2016-05-20");
        info.setDesc("Better sleep detection");
        Intent intent = new Intent().putExtra(FirmwareVersionActvitiy.EXTRA_DFU_INFO, info);
        VersionIntroductionActivity activity =
                Robolectric.buildActivity(VersionIntroductionActivity.class, intent).setup().get();
        assertEquals("1.1-b12", ((TextView) activity.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("2016-05-20", ((TextView) activity.findViewById(R.id.tv_version_date)).getText().toString());
        assertEquals("Better sleep detection", ((TextView) activity.findViewById(R.id.tv_version_desc)).getText().toString());
    }
}
