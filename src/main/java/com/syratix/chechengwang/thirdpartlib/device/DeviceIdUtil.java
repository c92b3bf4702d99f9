package com.syratix.chechengwang.thirdpartlib.device;

import com.orhanobut.hawk.Hawk;

import java.util.UUID;

/**
 * The device id sent with every request: made once at random and kept in storage.
 */
public class DeviceIdUtil {
    private static final String DEVICE_ID = "device_id";
    private static String deviceId;

    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            if (Hawk.isBuilt()) {
                deviceId = Hawk.get(DEVICE_ID, null);
            }
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                if (Hawk.isBuilt()) {
                    Hawk.put(DEVICE_ID, deviceId);
                }
            }
        }
        return deviceId;
    }
}
