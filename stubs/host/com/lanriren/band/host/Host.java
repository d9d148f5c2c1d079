package com.lanriren.band.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.lanriren.band.R;

import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.btble.deviceService.DeviceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone around the app, under Robolectric: it starts the server and band stand-ins, points the
 * app's server setting at the server, gives the phone a default ringtone that its media player plays, binds the
 * app's own DeviceService and starts the services the app starts, as Android would (Robolectric does not run
 * services by itself), lets time pass on the main looper while the app's and the band's threads work, and opens
 * each activity the app starts, as the system would.
 */
public class Host {
    public final BandServer server = new BandServer();
    public final Band band;
    public final Application app;
    private final List<ActivityController<?>> mOpened = new ArrayList<>();
    private final List<ServiceConnection> mBound = new ArrayList<>();
    private final Map<String, Service> mServices = new HashMap<>();
    private IBinder mDeviceBinder;
    private int mStartId;

    public Host(long seed) throws IOException {
        server.start(0);
        OkHttpUtils.setServerUrl(server.getUrl());
        band = new Band(seed);
        app = RuntimeEnvironment.getApplication();
        /* the phone's default ringtone, which its media player can play */
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, ringtone);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo(3000, 0));
        bindServices();
    }

    /** Hands the app's DeviceService binder to every connection the app has bound and not yet been given. */
    public void bindServices() {
        for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            if (mDeviceBinder == null) {
                Intent intent = new Intent(app, DeviceService.class);
                mDeviceBinder = service(intent).onBind(intent);
            }
            if (!mBound.contains(connection)) {
                mBound.add(connection);
                connection.onServiceConnected(new ComponentName(app, DeviceService.class), mDeviceBinder);
            }
        }
    }

    /** Starts each service the app has started, as Android would: on the one running instance of its class. */
    public void startServices() {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
             intent = shadowOf(app).getNextStartedService()) {
            service(intent).onStartCommand(intent, 0, ++mStartId);
        }
    }

    /** The running instance of the app's service the intent names, created at its first start or bind. */
    private Service service(Intent intent) {
        String name = intent.getComponent().getClassName();
        if (!mServices.containsKey(name)) {
            try {
                Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
                mServices.put(name, Robolectric.buildService(type, intent).create().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return mServices.get(name);
    }

    /**
     * Lets ms of the phone's time pass: the main looper runs, the services the app starts run, the band is in reach
     * of any scan.
     */
    public void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            band.advertise();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            startServices();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs until the condition holds or the time (ms) is over; returns whether it holds. */
    public boolean runUntil(long ms, java.util.function.BooleanSupplier condition) {
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 100) {
            run(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * Opens an activity as the system would (created, started, resumed, visible). Its resources load the drawables
     * that framework XML names by class (a ProgressBar's spinner) from the app's classes, as on a phone; Robolectric's
     * default loader here also holds the android-all jar of the build's classpath.
     */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        try {
            Field loader = Resources.class.getDeclaredField("mClassLoader");
            loader.setAccessible(true);
            loader.set(controller.get().getResources(), Drawable.class.getClassLoader());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        controller.setup();
        mOpened.add(controller);
        return controller.get();
    }

    /** The user comes back to an opened screen: it is paused and resumed. */
    public void comeBack(Activity screen) {
        for (ActivityController<?> controller : mOpened) {
            if (controller.get() == screen) {
                controller.pause().resume();
            }
        }
    }

    /** Opens the next activity the app has started, or returns null when it started none. */
    @SuppressWarnings("unchecked")
    public Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return open(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens every activity the app starts within ms, the last one returned (null if none). */
    public Activity follow(long ms) {
        Activity last = null;
        for (long t = 0; t < ms; t += 100) {
            run(100);
            for (Activity a = next(); a != null; a = next()) {
                last = a;
                bindServices();
            }
        }
        return last;
    }

    /**
     * On the bind screen, the user waits (up to 20 s) for the band to show in the list of found devices and taps it.
     * Returns whether it was found.
     */
    public boolean pickBand(Activity bindScreen) {
        ListView found = (ListView) bindScreen.findViewById(R.id.lv_binding_device_found_devices);
        if (!runUntil(20000, () -> found.getAdapter() != null && found.getAdapter().getCount() > 0)) {
            return false;
        }
        found.performItemClick(found, 0, 0);
        return true;
    }

    /** The user taps the button with the given text on the dialog shown last; returns whether there was one. */
    public static boolean tapDialogButton(String text) {
        return tapButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static boolean tapButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapButton(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void close() {
        band.close();
        server.stop();
    }
}
