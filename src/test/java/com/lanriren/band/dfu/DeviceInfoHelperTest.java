/*
 * Checks that DeviceInfoHelper.compareVersion answers true only when its second version is newer
 * than its first.
 */
package com.lanriren.band.dfu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 固件升级的判断：服务器上的版本（"major.minor-bBuild"）比手环上的新才升级
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoHelperTest {

    @Test
    public void updatesOnlyToANewerVersion() {
        assertTrue(DeviceInfoHelper.compareVersion("1.0-b10", "2.0-b1"));
        assertTrue(DeviceInfoHelper.compareVersion("1.0-b10", "1.1-b10"));
        // Spaces around the second version are tolerated, and b11 beats b10.
        assertTrue(DeviceInfoHelper.compareVersion("1.0-b10", " 1.0-b11 "));
        assertFalse(DeviceInfoHelper.compareVersion("1.1-b12", "1.1-b12"));
        assertFalse(DeviceInfoHelper.compareVersion("2.0-b10", "1.1-b12"));
        // Minor outranks build, so 1.2-b1 counts as newer than 1.1-b12 despite its lower build
        // number.
        assertFalse(DeviceInfoHelper.compareVersion("1.2-b1", "1.1-b12"));
        // An empty or non-version string on either side gives false rather than throwing.
        assertFalse(DeviceInfoHelper.compareVersion("", "1.1-b12"));
        assertFalse(DeviceInfoHelper.compareVersion("1.1-b12", "unknown"));
    }
}
