/*
 * Declares getters only, with no setters. Most return Strings such as ids, versions, names and
 * region. getHardwareInfo, getSelfCheckInfo, getSystemInfo and getLauncherMode return SDK model
 * objects, and isRootAccess and isDebugMode return booleans.
 */
package app.device;

import com.renvivex.sdk.model.SDKHardwareInfo;
import com.renvivex.sdk.model.SDKLauncherMode;
import com.renvivex.sdk.model.SDKSelfCheckInfo;
import com.renvivex.sdk.model.SDKSystemInfo;

public interface SystemInfoProvider {
    String getHardwareId();

    String getKernelVersion();

    String getBuildType();

    boolean isRootAccess();

    String getUpdateDate();

    String getBootloader();

    boolean isDebugMode();

    String getDisplayInfo();

    String getPlatformCode();

    String getSerialNo();

    SDKHardwareInfo getHardwareInfo();

    String getProductName();

    String getVendor();

    SDKSelfCheckInfo getSelfCheckInfo();

    String getGuid();

    SDKSystemInfo getSystemInfo();

    SDKLauncherMode getLauncherMode();

    String getPlatformName();

    String getVersionName();

    String getNetworkName();

    String getCpuInfo();

    String getOsName();

    String getBuildNumber();

    String getStorageInfo();

    String getRegion();

    String getBrandName();

    String getModelName();
}
