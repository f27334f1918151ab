/*
 * Callback pair that reports the outcome of a USB device permission request.
 */
package com.drarelio.api.iminect;

import android.hardware.usb.UsbDevice;

public interface ImiPermissionCallbacks {

	public void onDevicePermissionGranted(int fd, UsbDevice device);

	public void onDevicePermissionDenied();
}
