// Stand-in for the kernel side of an opened USB device under Robolectric: Robolectric's
// UsbDeviceConnection has no file descriptor (0), which the depth camera SDK refuses, so each
// connection gets its own positive descriptor number. The camera device itself is listed in the
// UsbManager by the host (the tests' AppHost.plugCamera()).
package com.drarelio.api.iminect;

import android.hardware.usb.UsbDeviceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.concurrent.atomic.AtomicInteger;

@Implements(UsbDeviceConnection.class)
public class ShadowCameraUsbConnection extends ShadowUsbDeviceConnection {
    private static final AtomicInteger NEXT_FD = new AtomicInteger(100);
    private final int fd = NEXT_FD.incrementAndGet();

    @Implementation
    protected int getFileDescriptor() {
        return fd;
    }
}
