/*
 * Holds SDK, firmware and hardware version numbers as ints, plus two version strings, and exposes
 * them only through getters. An instance is passed to NativeMethods.imiGetVersion together with a
 * device handle. There are no setters or constructor, so each field keeps its default of 0 or null
 * unless it is assigned from within the package or by native code.
 */
package com.drarelio.api.iminect;

public class ImiVersions {
    int sdkMajor;
    int sdkMinor;
    int sdkRevision;
    int fwMajor;
    int fwMinor ;
    int fwRevision ;
    int fwApmajor ;
    int fwApminor ;
    int fwApversion;
    int hwHardware ;
    int hwChip ;
    int hwApHardware ;
    String bridge_fw_version ;
    String uvc_color_Version;

    public int getSdkMajor() {
        return sdkMajor;
    }

    public int getSdkMinor() {
        return sdkMinor;
    }

    public int getSdkRevision() {
        return sdkRevision;
    }

    public int getFwMajor() {
        return fwMajor;
    }

    public int getFwMinor() {
        return fwMinor;
    }

    public int getFwRevision() {
        return fwRevision;
    }

    public int getFwApmajor() {
        return fwApmajor;
    }

    public int getFwApminor() {
        return fwApminor;
    }

    public int getFwApversion() {
        return fwApversion;
    }

    public int getHwHardware() {
        return hwHardware;
    }

    public int getHwChip() {
        return hwChip;
    }

    public int getHwApHardware() {
        return hwApHardware;
    }

    /**
     * This and getBridgeFwVersion return null while their field is unassigned.
     */
    public String getUvcColorVersion() {
        return uvc_color_Version;
    }

    public String getBridgeFwVersion() {
        return bridge_fw_version;
    }


}
