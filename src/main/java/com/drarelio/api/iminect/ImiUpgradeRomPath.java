/*
 * Holds three firmware image paths, for the main firmware, the UVC color firmware and the bridge
 * firmware, as a mutable bean with a getter and a setter for each.
 */
package com.drarelio.api.iminect;

public class ImiUpgradeRomPath {
    private String fw_RomPath;
    private String uvc_color_RomPath;
    private String bridge_fw_RomPath;

    public String getFwRomPath() {
        return fw_RomPath;
    }
    public String getUvcColorRomPath() {
        return uvc_color_RomPath;
    }
    public String getBridgeFwRomPath() {
        return bridge_fw_RomPath;
    }

    public void setFwRomPath(String fw_RomPath) {
        this.fw_RomPath = fw_RomPath;
    }
    public void setUvcColorRomPath(String uvc_color_RomPath) {
        this.uvc_color_RomPath = uvc_color_RomPath;
    }
    public void setBridgeFwRomPath(String bridge_fw_RomPath) {
        this.bridge_fw_RomPath = bridge_fw_RomPath;
    }

    /**
     * Every path starts as the empty string rather than null.
     */
    public ImiUpgradeRomPath() {
        this.fw_RomPath = "";
        this.uvc_color_RomPath = "";
        this.bridge_fw_RomPath = "";
    }

    /**
     * Stores the arguments as given, and null is not rejected.
     */
    public ImiUpgradeRomPath(String fw_RomPath,
                               String uvc_color_RomPath,
                               String bridge_fw_RomPath) {
        this.fw_RomPath = fw_RomPath;
        this.uvc_color_RomPath = uvc_color_RomPath;
        this.bridge_fw_RomPath = bridge_fw_RomPath;
    }
}
