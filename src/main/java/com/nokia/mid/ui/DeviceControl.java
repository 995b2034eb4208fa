/*
 * Forwards light and vibration requests to mirror targets over pooled mirror connection 1. On the
 * first request, a single query asks the UI config mirror for an int array of supported controls
 * and caches it in static state. Index 0 gates vibration and index 1 gates lights. Each public
 * method validates its arguments, loads the flags, and, only if the matching flag is 1, reserves
 * the connection, writes the target header and arguments, flushes, and releases the connection. No
 * reply is read for these requests, and transport exceptions are printed and swallowed.
 */
package com.nokia.mid.ui;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

public class DeviceControl {
    private static final String CONTROL_PATH = "com.nokia.phone.sdk.concept.mirrors.mid.ui.DeviceControl";
    private static final String UI_CONFIG_PATH = "com.nokia.phone.sdk.concept.mirrors.mid.NokiaUIConfig";

    /**
     * A value of 1 means the control is supported. It starts as two zeros, so before loading, or
     * if loading fails, both controls count as unsupported.
     */
    private static int[] supportedControls = new int[2];
    /**
     * Set after the first load attempt whether it succeeded or not, so later calls skip the query.
     */
    private static boolean loaded = false;
    
    private DeviceControl() {}
    
    /**
     * The connection is released in finally, so it is freed even when the write, the read or the
     * error check throws. An error reply becomes a RuntimeException that the catch prints, which
     * leaves the current array in place.
     */
    private static void loadSupportedControls()
    {
        if(!loaded)
        {
            MirrorConnection mirror = MEMirrorConnectionPool.getInstance().getConnection(1);
            mirror.reserve();
            try
            {
                MirrorOutputStream out = mirror.getMirrorOutput();
                MirrorInputStream in = mirror.getMirrorInput();
                out.write(MirrorOutputStream.mirrorTargetToBytes(UI_CONFIG_PATH, "getSupportedDeviceControls",false));
                out.flush();
                
                // The header has to be read before isError can report the outcome and before the
                // payload array is read.
                in.readResponseHeader();
                if(in.isError()) throw new RuntimeException(in.getErrorClassName() + ":" + in.getErrorMsg());
                supportedControls = in.readIntArray();
            }catch(Exception e){e.printStackTrace();}
            finally
            {
                mirror.release();
            }
            loaded = true;
        }
    }
    
    /** Sets the lights.
     *  @param flashLightID  Defines what kind of flash light
     *  @param level          Level of illumination 0 to 100%.
     *  @throws IllegalArgumentException if the argument is out of range. */
    public static void setLights(int flashLightID, int level) {
        // Only light ID 0 is accepted, and level must lie in 0..100. For example, ID 1 or level
        // 101 throws before any mirror traffic.
        if(flashLightID != 0 || level>100 || level < 0)
        {
            throw new IllegalArgumentException();
        }
        
        // Validation comes first, so bad arguments never trigger the config query.
        loadSupportedControls();
        
        // When the lights flag is not 1, the call returns without doing anything.
        if(supportedControls[1] == 1)
        {
            MirrorConnection mirror = MEMirrorConnectionPool.getInstance().getConnection(1);
            mirror.reserve();
            try
            {
                MirrorOutputStream out = mirror.getMirrorOutput();
                // The arguments follow the header as two ints, ID first and level second.
                out.write(MirrorOutputStream.mirrorTargetToBytes(CONTROL_PATH, "setLights", true));
                out.writeInt(flashLightID);
                out.writeInt(level);
                out.flush();
            }catch(Exception e){e.printStackTrace();}
            finally
            {
                mirror.release();
            }
        }
    }

    /** Flashes (turns on exactly the given amount of time) the lights.
     *  @param msec  Duration of the flash in milliseconds.
     *  @throws IllegalArgumentException if the msec <0 */
    public static void flashLights(long msec) {
        // Zero passes the check; only negative durations are rejected.
        if(msec<0)
        {
            throw new IllegalArgumentException();
        }
        
        loadSupportedControls();
        
        // Flashing is gated by the same lights flag as setLights.
        if(supportedControls[1] == 1)
        {
            MirrorConnection mirror = MEMirrorConnectionPool.getInstance().getConnection(1);
            mirror.reserve();
            try
            {
                MirrorOutputStream out = mirror.getMirrorOutput();
                out.write(MirrorOutputStream.mirrorTargetToBytes(CONTROL_PATH, "flashLights", true));
                // The duration is sent as a 64-bit long.
                out.writeLong(msec);
                out.flush();
            }catch(Exception e){e.printStackTrace();}
            finally
            {
                mirror.release();
            }
        }
    }

    /** Starts vibra.
     *  @param intensity 0-100
     *  @param timeout    Provides an explicit timeout in milliseconds. Use 0 for no timeout.
     *  @throws IllegalArgumentException if the timeout is < 0 or the intensity is out of range. */
    public static void startVibra(int intensity, long timeout) {
        // Both ends of 0..100 are valid intensities, and a timeout of 0 passes.
        if(intensity<0 || intensity>100 || timeout<0)
        {
            throw new IllegalArgumentException();
        }
        
        loadSupportedControls();
        
        // Vibration calls check index 0, not index 1.
        if(supportedControls[0] == 1)
        {
            MirrorConnection mirror = MEMirrorConnectionPool.getInstance().getConnection(1);
            mirror.reserve();
            try
            {
                MirrorOutputStream out = mirror.getMirrorOutput();
                out.write(MirrorOutputStream.mirrorTargetToBytes(CONTROL_PATH, "startVibra", true));
                // The intensity is written as an int and the timeout as a long, in that order.
                out.writeInt(intensity);
                out.writeLong(timeout);
                out.flush();
            }catch(Exception e){e.printStackTrace();}
            finally
            {
                mirror.release();
            }
        }
    }

    /** Stops vibra. */
    public static void stopVibra() {
        // There are no arguments to check, but the flags are still loaded, and nothing is sent if
        // vibration is unsupported.
        loadSupportedControls();
        
        if(supportedControls[0] == 1)
        {
            MirrorConnection mirror = MEMirrorConnectionPool.getInstance().getConnection(1);
            mirror.reserve();
            try
            {
                MirrorOutputStream out = mirror.getMirrorOutput();
                out.write(MirrorOutputStream.mirrorTargetToBytes(CONTROL_PATH, "stopVibra", true));
                out.flush();
            }catch(Exception e){e.printStackTrace();}
            finally
            {
                mirror.release();
            }
        }
    }
}
