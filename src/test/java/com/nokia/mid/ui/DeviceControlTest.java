/*
 * Checks that DeviceControl's light and vibra calls reach the test host, which records them in
 * static fields, and that arguments just outside their ranges throw IllegalArgumentException.
 */
package com.nokia.mid.ui;

import static org.junit.Assert.*;

import com.nokia.phone.sdk.concept.TestHost;
import com.nokia.phone.sdk.concept.ui.Device;
import emulator.EmulatorHost;

import org.junit.BeforeClass;
import org.junit.Test;

public class DeviceControlTest {
    @BeforeClass
    public static void host() throws Exception {
        TestHost.start();
    }

    @Test
    public void lightsAndVibraReachTheHost() {
        DeviceControl.setLights(0, 40);
        DeviceControl.flashLights(250);
        DeviceControl.startVibra(70, 0);
        // The host answers requests on a connection in order, so after this reply it has the calls.
        Device.getDisplayWidth();
        assertEquals(40, EmulatorHost.lightLevel);
        assertEquals(250, EmulatorHost.lastFlash);
        assertEquals(70, EmulatorHost.vibraIntensity);
        DeviceControl.stopVibra();
        // Waits on a reply again, so the host has seen stopVibra, which sets the intensity back to
        // 0.
        Device.getDisplayWidth();
        assertEquals(0, EmulatorHost.vibraIntensity);
    }

    @Test
    public void outOfRangeArgumentsThrow() {
        // Each call steps one bound past the values the passing test uses: light number 1, level
        // 101, flash time -1, vibra intensity 101 and vibra duration -1.
        assertThrows(IllegalArgumentException.class, () -> DeviceControl.setLights(1, 50));
        assertThrows(IllegalArgumentException.class, () -> DeviceControl.setLights(0, 101));
        assertThrows(IllegalArgumentException.class, () -> DeviceControl.flashLights(-1));
        assertThrows(IllegalArgumentException.class, () -> DeviceControl.startVibra(101, 0));
        assertThrows(IllegalArgumentException.class, () -> DeviceControl.startVibra(50, -1));
    }
}
