/*
 * Serves a known byte pattern from a JDK HttpServer on loopback and starts UpdateAppActivity with
 * its URL. The test expects the activity to finish and launch a package-installer VIEW intent
 * whose file holds exactly the served bytes. A second start with a path that has no handler must
 * show the failure text, launch nothing and stay open.
 */
package com.lanriren.band.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.lanriren.band.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 应用更新：下载 downUrl 的安装包后打开安装界面；下载失败时提示，不安装
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppActivityTest {

    /**
     * The download URL is passed in the downUrl extra.
     */
    private static UpdateAppActivity start(String url) {
        Intent intent = new Intent().putExtra("downUrl", url);
        return Robolectric.buildActivity(UpdateAppActivity.class, intent).setup().get();
    }

    @Test
    public void downloadsTheApkAndOpensTheInstallerElseReportsFailure() throws Exception {
        // (byte) i wraps every 256, so the pattern changes along the file and a truncated or
        // reordered download fails the byte comparison.
        final byte[] apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port; the real port is read back from getAddress
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", ex -> {
            // The declared length equals the body length, so the client knows the full size up
            // front.
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(apk);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            final UpdateAppActivity activity = start(base + "/app.apk");
            // Finishing marks the end of the download and the launch of the installer.
            UserInfoActivityTest.waitFor(activity::isFinishing);
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The intent's data URI points at the downloaded file, which must match the served
            // bytes.
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

            // No context covers /missing.apk, so this request fails.
            final UpdateAppActivity failed = start(base + "/missing.apk");
            final TextView progress = (TextView) failed.findViewById(R.id.tv_update_progress);
            final String message = failed.getString(R.string.screens_update_app_failed);
            // The failure text appears in the progress view once the download gives up.
            UserInfoActivityTest.waitFor(() -> message.equals(progress.getText().toString()));
            assertNull(shadowOf(failed).getNextStartedActivity());
            assertFalse(failed.isFinishing());
        } finally {
            // Stop without delay, in finally, so a failed assertion still frees the port.
            server.stop(0);
        }
    }
}
