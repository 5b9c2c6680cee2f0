/*
 * Holds two independent device queries: whether fingerprint authentication can run now, and which
 * process a pid belongs to, read from the kernel's /proc cmdline file.
 */
package com.prirolia.qhhapp.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SystemUtil {

    /**
     * 设备有指纹硬件且已录入指纹
     */
    public static boolean isFingerprintAuthAvailable(Context context) {
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        // The short-circuit order matters: the manager is checked for null before either query,
        // and enrolled fingerprints count only when hardware is present.
        return fingerprintManager != null && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * 获取进程号对应的进程名，失败时返回null
     */
    public static String getProcessName(int pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            String processName = reader.readLine();
            // trim removes every leading and trailing character up to the space character, which
            // includes the NUL padding of cmdline.
            return processName == null ? null : processName.trim();
        } catch (IOException e) {
            // A missing /proc entry for the pid ends here as well, so the caller gets null rather
            // than an exception.
            return null;
        }
    }
}
