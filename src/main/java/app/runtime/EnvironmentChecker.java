package app.runtime;

import app.device.DeviceUtils;

/** Whether the SDK runs in a supported environment: a device that is not rooted. */
public class EnvironmentChecker {
    private static final EnvironmentChecker instance = new EnvironmentChecker();

    public static EnvironmentChecker getInstance() {
        return instance;
    }

    public boolean isSupported() {
        return !DeviceUtils.isRooted();
    }
}
