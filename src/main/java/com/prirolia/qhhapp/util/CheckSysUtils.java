/*
 * Heuristic checks for whether the device is rooted or running as an emulator, each answering true
 * on the first sign found. isDeviceRoot tries build tags, a Superuser APK, su binaries and a
 * write-then-read test under /data, in that order, and stops at the first hit. isEmulator ORs the
 * Bluetooth, light sensor, build property, CPU vendor and QEMU pipe checks with short-circuiting.
 * An exception inside a check is logged and counted as no evidence.
 */
package com.prirolia.qhhapp.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 检测设备是否是模拟器 或者设备是否已经Root
 */
public class CheckSysUtils {

    /**
     * The fully qualified class name is used as the log tag.
     */
    private final static String LOG_TAG = CheckSysUtils.class.getName();

    /**
     * 检测设备是否是root过的
     */
    public static boolean isDeviceRoot() {
        //检测系统标签是否为test-keys
        if (checkDeviceDebuggable()) {
            return true;
        }
        //检测是否安装上📛superuser
        if (checkSuperuserApk()) {
            return true;
        }
        //检测是否有su这个文件，以及其是否属于root🔍
        if (checkRootPathSu()) {
            return true;
        }
        //检测是否可以读取Root的数据
        if (checkAccessRootData()) {
            return true;
        }

        return false;
    }

    /**
     * 检查是否在电脑模拟器上
     */
    public static boolean isEmulator(Context context) {

        return  notHasBlueTooth()
                || notHasLightSensorManager(context)
                || isFeatures()
                || checkIsNotRealPhone()
                || checkPipes();
    }


//---------------------检测Root设备---------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * 检查系统的标签
     */
    private static boolean checkDeviceDebuggable() {
        // Build.TAGS can be null, so it is checked before contains.
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            Log.i(LOG_TAG, "buildTags="+buildTags);
            return true;
        }

        return false;
    }

    /**
     * 判断是否Root
     */
    private static boolean checkSuperuserApk() {
        try {
            // Only this single fixed path is checked; an exception while checking counts as not
            // rooted.
            File file =  new File("/system/app/Superuser.apk");
            if (file.exists()) {
                Log.i(LOG_TAG, "/system/app/Superuser.apk exist");
                return  true;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG,e.toString());
        }

        return false;
    }

    /**
     * 判断su文件的路径
     */
    private static boolean checkRootPathSu() {
        File file = null;
        // The directories where an su binary is looked for.
        final String  kSuSearchPaths[] = { "/system/xbin/", "/system/bin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};

        try {
            for (int i = 0 ; i < kSuSearchPaths.length; i++) {
                file = new File(kSuSearchPaths[i] + "su");
                // Returns at the first directory where su exists, without checking the rest.
                if (file.exists()) {
                    String[] command = {"ls", "-l", kSuSearchPaths[i] + "su"};
                    String execResult = exec(command);
                    Log.d(LOG_TAG, "isRooted=" + execResult);

                    // Requires "root" to appear at least twice in the ls -l line, as when both
                    // owner and group are root. For "-rwsr-xr-x root root ... su", indexOf and
                    // lastIndexOf differ, so the result is true.
                    return  !TextUtils.isEmpty(execResult) && execResult.indexOf("root") != execResult.lastIndexOf("root");
                }
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
        }

        return  false;
    }

    /**
     * 检测是否允许读取root的数据
     */
    private static boolean checkAccessRootData() {

        boolean rootData = false;
        try {
            Log.i(LOG_TAG,"to write /data");
            // The read below runs even if this write fails.
            Boolean isWrite = writeFile("/data/su_test", "test_ok");
            if (isWrite) {
                Log.i(LOG_TAG,"write ok");
            } else {
                Log.i(LOG_TAG,"write failed");
            }

            Log.i(LOG_TAG,"to read /data");
            String strRead = readFile("/data/su_test");
            Log.i(LOG_TAG,"strRead="+strRead);
            // readFile returns null on failure, and equals(null) is false, so an unreadable file
            // counts as not rooted.
            rootData = "test_ok".equals(strRead);

        } catch (Exception e) {
            Log.e(LOG_TAG,e.toString());
        }

        return  rootData;
    }

    /**
     * 写入文本文件
     */
    private static Boolean writeFile(String fileS, String strContent) {
        // Any failure, including permission denied, returns false.
        try {
            FileOutputStream outputStream = new FileOutputStream(fileS);
            outputStream.write(strContent.getBytes());
            outputStream.close();

        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
            return  false;
        }

        return true;
    }

    private static String readFile(String path) {
        File file = new File(path);
        String string = null;
        try {
            FileInputStream inputStream = new FileInputStream(file);
            byte ch[] = new byte[1024];

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true){
                int len = inputStream.read(ch);
                // Stops at the end of the stream (-1). 0 is treated the same way.
                if(len<=0){
                    break;
                }
                baos.write(ch, 0, len);
            }
            inputStream.close();

            // Decodes with the platform default charset.
            string = new String(baos.toByteArray());
            Log.i(LOG_TAG,string);
        }catch (Exception e){
            Log.e(LOG_TAG,e.toString());
            return null;
        }

        return string;
    }

    /**
     * 用ProcessBuilder执行命令，返回其输出
     */
    private static String exec(String[] command) {
        // A null or empty command returns null, while a failed start returns "".
        if (command == null || command.length <= 0)
        {
            return null;
        }
        StringBuilder result = new StringBuilder();
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        Process process = null;
        try {
            process = processBuilder.start();
            BufferedReader read = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String msgLine;
            while ((msgLine = read.readLine()) != null) {
                // Lines are joined with no separator, so callers see the whole output as one
                // string.
                result.append(msgLine);
            }
            process.getInputStream().close();
            process.destroy();
        }catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
        }

        return result.toString();
    }

//---------------------检测是否是模拟器设备---------------------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * 检查不是蓝牙
     */
    public static boolean notHasBlueTooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        //模拟器是没有蓝牙的，所以这里检测是否有蓝牙
        boolean noBluetooth;
        // A missing adapter or an empty adapter name both count as emulator evidence.
        if (bluetoothAdapter == null) {
            // Device does not support Bluetooth
            noBluetooth = true;
        } else {
            if (TextUtils.isEmpty(bluetoothAdapter.getName())) {
                noBluetooth = true;
            } else {
                noBluetooth = false;
            }
        }

        return  noBluetooth;
    }

    /**
     * 在不支持光线的传感器，通常在模拟器中
     */
    public static Boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when no light sensor exists, which counts as emulator
        // evidence.
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        //判断模拟器拿不到传感器数据
        boolean noLightSensor = false;
        if (lightSensor == null) {
            noLightSensor = true;
        }
        return noLightSensor;
    }

    /**
     * 检查是否有特征
     */
    public static boolean isFeatures() {
        //检查设置信息
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static boolean checkIsNotRealPhone() {
        String cpuInfo = readCpuInfo();
        // readCpuInfo has already lowercased the text, so "GenuineIntel" matches "intel". If
        // cpuinfo could not be read, the empty string gives false.
        if ((cpuInfo.contains("intel") || cpuInfo.contains("amd"))) {
            return true;
        }
        return false;
    }


    public static String readCpuInfo() {
        String result = "";
        try {
            // Runs cat through ProcessBuilder rather than opening the file directly.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            process.destroy();
            // Lines are joined with no separator and lowercased. On an IOException the result
            // stays "".
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        }
        return result;
    }

    /**
     * QEMU模拟器的管道
     */
    private static String[] known_pipes = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe"
    };

    public static boolean checkPipes() {
        for (int i = 0; i < known_pipes.length; i++) {
            String pipes = known_pipes[i];
            File qemu_socket = new File(pipes);
            // The existence of either path is enough to return true.
            if (qemu_socket.exists()) {
                Log.v("Result:", "Find pipes!");
                return true;
            }
        }
        Log.i("Result:", "Not Find pipes!");
        return false;
    }
}
