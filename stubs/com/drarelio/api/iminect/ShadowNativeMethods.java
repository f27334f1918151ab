// Stand-in for the depth camera's native driver (the JNI libraries behind NativeMethods), a device
// driver that can't be had here. Under Robolectric, the app's host, it replaces the natives that the
// app's colour-scan path reaches on a non-UVC depth camera; the others keep Robolectric's empty
// bodies. The camera "sees" the image file named by the system property "wxfacepay.camera.image"
// (PNG or JPEG; read again when the property names another file, as when something else is held up
// to the camera), fitted into each RGB24 frame of the current frame mode on a white ground; without
// it no frame arrives. Frames come at the frame rate. Its serial number (property 1) is that of the
// USB device opened.
// The USB device itself is presented by the host (see ShadowCameraUsbConnection).
package com.drarelio.api.iminect;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

@Implements(NativeMethods.class)
public class ShadowNativeMethods {
    private static final String IMAGE_PROPERTY = "wxfacepay.camera.image";
    private static final int COLOR = 4;
    private static final AtomicLong HANDLES = new AtomicLong();
    private static int width = 640, height = 480, fps = 30, frameNum;
    private static String imagePath, devicePath;
    private static byte[] image;

    @Implementation
    public static int imiOpenDevice2(int vid, int pid, int fd, String path, ImiDevice device, int flags) throws Exception {
        set(ImiDevice.class, device, "m_deviceHandle", HANDLES.incrementAndGet());
        devicePath = path;
        return 0;
    }

    /** Property 1, the serial number: its length in byte 0, then its text. */
    @Implementation
    public static int imiGetDevProperty(long handle, int property, ByteBuffer data) {
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        UsbDevice device = usb.getDeviceList().get(devicePath);
        if (property == 1 && device != null) {
            byte[] serial = device.getSerialNumber().getBytes();
            data.put(0, (byte) serial.length);
            for (int i = 0; i < serial.length; i++) data.put(1 + i, serial[i]);
        }
        return 0;
    }

    @Implementation
    public static int imiGetSupportFrameMode(long handle, int frameType, ArrayList<ImiFrameMode> modes) {
        if (frameType == COLOR) {
            modes.add(new ImiFrameMode(ImiPixelFormat.IMI_PIXEL_FORMAT_IMAGE_RGB24, 640, 480, 30));
        }
        return 0;
    }

    @Implementation
    public static int imiSetFrameMode(long handle, int frameType, int w, int h, int rate, int format, int extra) {
        if (frameType == COLOR) {
            width = w;
            height = h;
            fps = rate;
        }
        return 0;
    }

    @Implementation
    public static int imiOpenStream(long handle, int frameType, OutArg<Long> out) {
        out.mData = HANDLES.incrementAndGet();
        return 0;
    }

    @Implementation
    public static int imiReadNextFrame(long streamHandle, OutArg<ImiImageFrame> out, long timeout) throws Exception {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null ? imagePath != null : !path.equals(imagePath)) {
            image = load(path);
            imagePath = path;
        }
        byte[] pixels = image;
        if (pixels == null) {
            Thread.sleep(timeout);
            return ImiErrorCode.IMI_FAILURE.toNative();
        }
        Thread.sleep(1000 / fps);
        Constructor<ImiImageFrame> c = ImiImageFrame.class.getDeclaredConstructor(int.class);
        c.setAccessible(true);
        ImiImageFrame frame = c.newInstance(0);
        set(ImiImageFrame.class, frame, "type", COLOR);
        set(ImiImageFrame.class, frame, "width", width);
        set(ImiImageFrame.class, frame, "height", height);
        set(ImiImageFrame.class, frame, "size", pixels.length);
        set(ImiImageFrame.class, frame, "fps", fps);
        set(ImiImageFrame.class, frame, "frameNum", ++frameNum);
        set(ImiImageFrame.class, frame, "timeStamp", System.currentTimeMillis());
        set(ImiImageFrame.class, frame, "mData", ByteBuffer.wrap(pixels.clone()));
        out.mData = frame;
        return 0;
    }

    /** The image fitted into the frame, as R, G, B bytes row by row; null without an image. */
    private static byte[] load(String path) throws Exception {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BufferedImage src = ImageIO.read(new File(path));
        BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        double scale = Math.min((double) width / src.getWidth(), (double) height / src.getHeight());
        int w = (int) (src.getWidth() * scale), h = (int) (src.getHeight() * scale);
        Graphics2D g = frame.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.drawImage(src, (width - w) / 2, (height - h) / 2, w, h, null);
        g.dispose();
        byte[] rgb = new byte[width * height * 3];
        for (int y = 0, i = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = frame.getRGB(x, y);
                rgb[i++] = (byte) (p >> 16);
                rgb[i++] = (byte) (p >> 8);
                rgb[i++] = (byte) p;
            }
        }
        return rgb;
    }

    private static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
