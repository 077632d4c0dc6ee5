/*
 * Decides whether the app runs on physical hardware by combining five separate emulator signals:
 * no Bluetooth, no light sensor, emulator-like build properties, an Intel or AMD CPU string in
 * /proc/cpuinfo, and QEMU device pipes. isRealPhone runs every check, logs each flag, and returns
 * true only when all five are false. If reading the CPU info fails, it falls back to an empty
 * string, so that signal reads as not x86.
 */
package com.drarezo

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.drarezo.log.MLog
import com.drarezo.util.RomUtils

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

object RealPhoneChecker {

    @JvmStatic
    fun isMiui() = RomUtils.isMIUI()

    @JvmStatic
    fun isRealPhone(context: Context): Boolean {
        // Every check runs before the results are combined, with no short-circuiting, so the log
        // line always reports every flag.
        val notHasBlueTooth = hasNoBluetooth(context)
        val notHasLightSensorManager = hasNoLightSensor(context)
        val isFeatures = isEmulatorBuild()
        val checkIsNotRealPhone = isX86Cpu()
        val checkPipes = hasEmulatorPipes()
        val res =
            !notHasBlueTooth && !notHasLightSensorManager && !isFeatures && !checkIsNotRealPhone && !checkPipes
        MLog.i("isRealPhone result:$res[notHasBlueTooth:$notHasBlueTooth, notHasLightSensorManager:$notHasLightSensorManager, " +
                "isFeatures:$isFeatures,checkIsNotRealPhone:$checkIsNotRealPhone, checkPipes:$checkPipes]")
        return res
    }

    private fun isX86Cpu(): Boolean {
        val result = readCpuInfo()
        // readCpuInfo lowercases the text, so these lowercase search strings match any case in the
        // file.
        return result.contains("intel") || result.contains("amd")
    }

    private fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED

    private val QEMU_PIPES = arrayOf(
        "/dev/socket/qemud",
        "/dev/qemu_pipe"
    )

    private fun hasEmulatorPipes(): Boolean {
        // Returns true at the first pipe path that exists. Paths that are missing or that the app
        // cannot see count as absent.
        for (pipe in QEMU_PIPES) {
            val file = File(pipe)
            if (file.exists()) {
                MLog.v("Result: Find pipes!")
                return true
            }
        }
        MLog.i("Result: Not Find pipes!")
        return false
    }

    private fun isEmulatorBuild(): Boolean {
        // Any single match marks an emulator build. FINGERPRINT is lowercased only for the vbox
        // and test-keys tests, and BRAND and DEVICE must both start with generic.
        return (Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.lowercase().contains("vbox")
            || Build.FINGERPRINT.lowercase().contains("test-keys")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || Build.MANUFACTURER.contains("Genymotion")
            || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
            || "google_sdk" == Build.PRODUCT)
    }

    private fun hasNoBluetooth(context: Context): Boolean {
        val bluetoothManager: BluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // From API 31, the adapter name is read only when all three Bluetooth permissions are
        // granted. Otherwise, only a null adapter counts as no Bluetooth.
        if (Build.VERSION.SDK_INT >= 31 /*Android 12*/) {
            // Ensure necessary run time permissions (Android 12) are granted before accessing
            var permissionsGranted = true
            if (!hasPermission(context, Manifest.permission.BLUETOOTH_CONNECT)) permissionsGranted =
                false
            if (!hasPermission(context, Manifest.permission.BLUETOOTH_SCAN)) permissionsGranted =
                false
            if (!hasPermission(context, Manifest.permission.BLUETOOTH_ADVERTISE)) permissionsGranted =
                false
            if (!permissionsGranted) {
                // Without the permissions, only check that the bluetooth adapter exists
                return bluetoothManager.adapter == null
            } else {
                // With the permissions granted, a null adapter, a null name or an empty name all
                // count as no Bluetooth.
                val adapter = bluetoothManager.adapter ?: return true
                val name = adapter.name
                return name.isNullOrEmpty()
            }
        } else {
            return bluetoothManager.adapter == null
        }
    }

    private fun hasNoLightSensor(context: Context): Boolean {
        val sensor =
            (context.getSystemService(Context.SENSOR_SERVICE) as SensorManager).getDefaultSensor(
                Sensor.TYPE_LIGHT
            )
        return null == sensor
    }

    private fun readCpuInfo(): String = runCatching {
        // Runs cat on /proc/cpuinfo as a child process and joins the lines with no separator. The
        // finally block closes the reader and destroys the process even when reading throws, and
        // any exception returns an empty string.
        val commands = arrayOf("/system/bin/cat", "/proc/cpuinfo")
        val cmd = ProcessBuilder(*commands)
        val strBuilder = StringBuffer()
        val process = cmd.start()
        val reader = BufferedReader(InputStreamReader(process.inputStream, "utf-8"))
        try {
            var line: String? = null
            line = reader.readLine()
            while (line != null) {
                strBuilder.append(line)
                line = reader.readLine()
            }
        } finally {
            reader.close()
            process.destroy()
        }
        strBuilder.toString().lowercase()
    }.getOrDefault("")
}
