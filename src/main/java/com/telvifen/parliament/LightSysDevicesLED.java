package com.telvifen.parliament;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Drives the flash by writing brightness values to a sysfs LED file. PATH is static and shared by
 * every caller.
 */
public class LightSysDevicesLED {
    private static final String PATH1 = "/sys/devices/platform/flashlight.0/leds/flashlight/brightness";
    private static final String PATH2 = "/sys/class/leds/flashlight/brightness";
    private static String PATH = PATH1;

    public LightSysDevicesLED() {
    }

    public static boolean isSupported() {
        // 先判断当前路径是否可用，再判断Path2是否可用
        File file1 = new File(PATH);
        File file2 = new File(PATH2);
        // PATH switches to PATH2 only when the current path is missing and PATH2 exists. The
        // switch then holds for the rest of the process.
        if (!file1.exists() && file2.exists()) {
            // 如果当前路径不可用，Path2可用 ---> 用Path2
            PATH = PATH2;
            file1 = file2;
        }

        // If path exists
        if (!file1.exists()) {
            return false;
        } else {
            // True if the OS will allow me to
            // write to this value.
            return file1.canWrite();
        }
    }

    /**
     * Writes to whichever PATH the last isSupported call chose, so isSupported must run first.
     */
    public static boolean ledOn() {
        return write("128\n");
    }

    public static boolean ledOff() {
        return write("0\n");
    }

    // Write to the file!
    private static boolean write(String text) {
        File file = new File(PATH);
        BufferedWriter writer = null;

        try {
            // Open stream
            writer = new BufferedWriter(new FileWriter(file));

            // Write data to it.
            writer.write(text);

            // Flush everything (as a precaution)
            writer.flush();

            // close the stream.
            writer.close();
        } catch (IOException e) {
            return false;
        } finally {
            // Clean up if anything was left opened.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }

        // The write succeeded, though whether the LED reacted is not checked.
        return true;
    }
}
