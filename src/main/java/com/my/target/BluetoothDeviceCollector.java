/*
 * Reports, as the parameter bdn, the Base64-encoded names of bonded Bluetooth devices that are
 * currently connected, skipping devices whose class is in an exclusion list. The constructor looks
 * up isConnected by reflection once. reportBondedDevices does nothing if that lookup failed and
 * calls clear() when the permission is missing or the adapter is absent or off. Otherwise it
 * gathers names through collectConnectedNames.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public final class BluetoothDeviceCollector extends BaseCollector {

    /**
     * Must stay sorted, because membership is tested with Arrays.binarySearch.
     */
    private static final int[] excludedClasses;

    private Method isConnectedMethod;

    static {
        // computer and phone device classes
        excludedClasses = CollectionUtils.sortedArray(
                260, 272, 268, 276, 516, 520, 532, 528, 524, 512, 264, 256, 280
        );
    }

    public BluetoothDeviceCollector() {
        try {
            // If the lookup throws, the field stays null and reportBondedDevices returns at once.
            isConnectedMethod = BluetoothDevice.class.getMethod("isConnected");
        } catch (Throwable ignored) {}
    }

    @SuppressLint("MissingPermission")
    private static List<String> collectConnectedNames(BluetoothAdapter adapter, Method isConnectedMethod) {
        List<String> names = new ArrayList<>();
        // Any failure, such as a device with no Bluetooth class or a failing reflective call,
        // stops the loop and returns the names gathered so far.
        try {
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            for (BluetoothDevice device : devices) {
                if (Arrays.binarySearch(excludedClasses, device.getBluetoothClass().getDeviceClass()) >= 0) {
                    continue;
                }
                Boolean isActive = (Boolean) isConnectedMethod.invoke(device);
                // A null result would throw on unboxing and end the scan through the catch below.
                if (isActive) {
                    String name = device.getName();
                    if (!TextUtils.isEmpty(name)) {
                        // Encodes the name's default-charset bytes as Base64 with no line breaks;
                        // Base64 output is ASCII, so reading it back as UTF-8 loses nothing.
                        name = new String(Base64.encode(name.getBytes(), Base64.NO_WRAP), "UTF-8");
                        names.add(name);
                    }
                }
            }
        } catch (Throwable ignored) { }

        return names;
    }

    @SuppressLint("MissingPermission")
    public void reportBondedDevices(Context context) {
        if (isConnectedMethod == null) {
            return;
        }
        if (BaseCollector.hasPermission("android.permission.BLUETOOTH", context)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) {
                clear();
            } else {
                List<String> names = collectConnectedNames(adapter, isConnectedMethod);
                // No connected names sends null rather than an empty joined string.
                String namesString = names.isEmpty() ? null : CollectionUtils.join(names);
                addParam("bdn", namesString);
            }
        } else {
            clear();
        }
    }
}
