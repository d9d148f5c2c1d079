package com.lanriren.band;

import android.app.Activity;
import android.widget.EditText;

import com.lanriren.band.host.Band;
import com.lanriren.band.host.Host;
import com.lanriren.band.ui.activity.AppStartActivity;
import com.lanriren.band.ui.activity.BindingDeviceActivity;
import com.lanriren.band.ui.activity.DeviceManagementActivity;
import com.lanriren.band.ui.activity.HelpActivity;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as a phone would, under Robolectric, with the server and band stand-ins
 * ({@code mvn -q test -Dtest=AppStart}). Robolectric creates AppContext from the manifest; this opens the launcher
 * activity and each screen the app goes to, printing them. On the login screen it plays a user: signs in with the
 * server stand-in's account 13800000000 / 123456, taps through the help pages, and binds the band from the device
 * screen, then prints what the band was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private Host mHost;
    private Activity mScreen;

    @Test
    public void start() throws Exception {
        // Seed comes from -Dband.seed, default 1, so every run gets the same seed unless the
        // property is set.
        mHost = new Host(Long.getLong("band.seed", 1L));
        try {
            show(mHost.open(AppStartActivity.class, null));
            // Wait up to 4 s for the first screen change, then keep following until none comes.
            follow(4000);
            // Any screen other than login ends the run; finally still closes the host.
            if (!(mScreen instanceof LoginActivity)) {
                return;
            }
            System.out.println("user: signs in as 13800000000");
            ((EditText) mScreen.findViewById(R.id.et_phone_or_email)).setText("13800000000");
            ((EditText) mScreen.findViewById(R.id.et_password)).setText("123456");
            tap(R.id.tv_login);
            // Each tap on the help image moves on; the loop ends once a non-help screen shows.
            while (mScreen instanceof HelpActivity) {
                tap(R.id.iv_help);
            }
            if (!(mScreen instanceof MainActivity)) {
                return;
            }
            System.out.println("user: opens the device screen and binds the band");
            tap(R.id.left_device_manager);
            // The device screen may not appear; the band row is tapped only when it is the one
            // shown.
            if (mScreen instanceof DeviceManagementActivity) {
                tap(R.id.rel_device_band_manager);
            }
            if (mScreen instanceof BindingDeviceActivity) {
                // Binding is followed only if the host found the band; the sent commands are
                // printed either way.
                if (mHost.pickBand(mScreen)) {
                    System.out.println("band found: " + Band.NAME);
                    follow(8000);
                }
            }
            System.out.println("band was sent: " + mHost.band.commands());
        } finally {
            // Runs on every path, including the early returns.
            mHost.close();
        }
    }

    private void tap(int id) {
        // Every tap is followed by up to 3 s for the resulting screen.
        mScreen.findViewById(id).performClick();
        follow(3000);
    }

    private void follow(long ms) {
        // The first change waits ms and later ones 1 s each; the loop ends when a wait brings no
        // new activity.
        for (Activity next = mHost.follow(ms); next != null; next = mHost.follow(1000)) {
            show(next);
        }
    }

    private void show(Activity screen) {
        mScreen = screen;
        System.out.println("screen: " + screen.getClass().getSimpleName());
    }
}
