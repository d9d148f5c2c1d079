package com.lanriren.band.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.lanriren.band.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingItemViewTest {

    /**
     * Inflated from the alarm layout, each row's toggle is its direct child carrying the row's tgl_* id; checking it
     * from code reports the change (once per change) and a click on the row reports the row itself.
     */
    @Test
    public void toggleCarriesItsIdAndReportsChangesFromCode() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        View root = inflater.inflate(R.layout.activity_alarm_clock, null);
        SettingItemView clock = (SettingItemView) root.findViewById(R.id.custom_alram_clock1);
        CompoundButton toggle = (CompoundButton) root.findViewById(R.id.tgl_alarm_clock1);
        assertSame(clock, toggle.getParent());
        assertSame(root.findViewById(R.id.custom_alarm_wechat), root.findViewById(R.id.tgl_alarm_wechat).getParent());

        final List<String> events = new ArrayList<>();
        clock.setOnCheckChangeListener(new SettingItemView.CheckChangeListener() {
            @Override
            public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                events.add(buttonView.getId() == R.id.tgl_alarm_clock1 ? "tgl1:" + isChecked : "other");
            }
        });
        clock.setOnItemClickListener(new SettingItemView.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                events.add(view.getId() == R.id.custom_alram_clock1 ? "item1" : "other");
            }
        });
        clock.setToggleChecked(true);
        clock.setToggleChecked(true);
        toggle.performClick();
        clock.performClick();
        assertEquals("[tgl1:true, tgl1:false, item1]", events.toString());

        SettingItemView drinkItem = new SettingItemView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@id/custom_drink_setting_item8").build());
        assertSame(drinkItem, drinkItem.findViewById(R.id.tgl_drink_setting_item8).getParent());
    }
}
