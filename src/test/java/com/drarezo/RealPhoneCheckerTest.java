/*
 * Checks RealPhoneChecker.isRealPhone on one Robolectric context in an order that matters: first
 * without a light sensor, then with one added to the shadow SensorManager, then with an
 * emulator-style build fingerprint patched in.
 */
package com.drarezo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The real-phone check: a phone with Bluetooth and a light sensor passes, an emulator's build or a missing sensor fails it. */
@RunWith(RobolectricTestRunner.class)
public class RealPhoneCheckerTest {

    @Test
    public void aPhoneWithItsSensorsPassesAndAnEmulatorDoesNot() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse("no light sensor", RealPhoneChecker.isRealPhone(context));

        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The added sensor stays registered for the rest of this test, so the fingerprint check
        // below fails on the build alone.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertTrue(RealPhoneChecker.isRealPhone(context));

        String fingerprint = Build.FINGERPRINT;
        ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/test-keys");
        try {
            assertFalse(RealPhoneChecker.isRealPhone(context));
        } finally {
            // Build.FINGERPRINT is a static field, so the finally block puts back the saved value
            // even when the assertion fails.
            ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", fingerprint);
        }
    }
}
