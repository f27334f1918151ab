/*
 * Finds depth sensors and their colour cameras on the USB bus by vendor and product id, asks
 * Android for permission to use them, and passes each opened connection's file descriptor to a
 * callback kept per device class. The constructor registers one broadcast receiver for the
 * package's own permission action and for attach and detach. Permission answers arrive at that
 * receiver. Attach and detach events go to the registered state listeners, and a depth-device
 * detach also goes to native code. requestDevice or findDevice must store the callback in
 * permissionWrappers before asking, because the reply path finds it by recomputing the flag from
 * the granted device. close() releases connections and the map, and destroy() unregisters the
 * receiver.
 */
package com.drarelio.api.iminect;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ImiUsbPermissionHelper {

	/**
	 * These ids are compared only with getVendorId and getProductId results. Depth-device and
	 * camera product ids share the 0x2DBB vendor, while 0x3580 is recognised only together with
	 * vendor 0x0AC8.
	 */
	private static final int IMI_DEVICE_PID_0x0001 = 1;
	private static final int IMI_DEVICE_PID_0x0002 = 2;
	private static final int IMI_DEVICE_PID_0x0004 = 4;
	private static final int IMI_DEVICE_PID_0x0005 = 5;
	private static final int IMI_DEVICE_PID_0x0300 = 0x0300;
	private static final int IMI_DEVICE_PID_0x0301 = 0x0301;
	private static final int IMI_DEVICE_PID_0x0302 = 0x0302;
	private static final int IMI_DEVICE_PID_0x0101 = 0x0101;
	private static final int IMI_CAMERA_PID_0x0204 = 0x0204;
	
	private static final int IMI_CAMERA_PID_0x0201 = 0x0201;
	private static final int IMI_CAMERA_PID_0x0202 = 0x0202;
	private static final int IMI_CAMERA_PID_0x0203 = 0x0203;
	private static final int IMI_DEVICE_PID_0x3580 = 0x3580;
	private static final int IMI_DEVICE_VID_0x0AC8 = 0x0AC8;
	private static final int IMI_DEVICE_VID_0x2DBB = 0x2dbb;
	
	/**
	 * Set once registerReceiver has run, so that destroy unregisters only a receiver that is
	 * really registered and a second destroy does nothing.
	 */
	private boolean mbRegistrated = false;
	/**
	 * Package-specific action, for example the package name followed by ".USB_PERMISSION". It
	 * names both the intent that the permission PendingIntent broadcasts and the filter the
	 * receiver matches, so the two must stay identical.
	 */
	private String mUsbPermissionAct = null;
	private Context mContext = null;
	/**
	 * Holds at most one wrapper per device class. A later request for the same flag replaces the
	 * callback but keeps the wrapper and its stored connection.
	 */
	private HashMap<ImiDeviceFlags, PermissionWrapper> permissionWrappers;
    /**
     * Kept free of duplicates by addDeviceListener and iterated by onDeviceStateChanged each time
     * an attach or detach broadcast concerns a recognised device.
     */
    private List<ImiDevice.DeviceStateListener> mDeviceListener;
	
    private class PermissionWrapper
	{
		public ImiDeviceFlags deviceFlag;
		public ImiPermissionCallbacks perMissionCallBack;
		/**
		 * Set only after a successful open, on either the immediate path or the broadcast path.
		 * close() closes it.
		 */
		public UsbDeviceConnection deviceConn;
	}
    
	/**
	 * Registers the receiver before returning, so listeners added afterwards hear attach and
	 * detach events until destroy() runs.
	 */
	public ImiUsbPermissionHelper(Context context)
	{
		mContext = context;
		mUsbPermissionAct = context.getPackageName() + ".USB_PERMISSION";
		permissionWrappers = new  HashMap<ImiDeviceFlags, PermissionWrapper>();
		mDeviceListener = new ArrayList<ImiDevice.DeviceStateListener>();
		registerReceiver();
	}
	
	/**
	 * Returns false and adds nothing when an equal listener is already present, so each listener
	 * is called once per event.
	 */
	public boolean addDeviceListener(ImiDevice.DeviceStateListener deviceListener)
	{
		boolean ret = false;
		if(!mDeviceListener.contains(deviceListener)) {
			mDeviceListener.add(deviceListener);
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Returns false when the listener was never added, which leaves the list unchanged.
	 */
	public boolean removeDeviceListener(ImiDevice.DeviceStateListener deviceListener)
	{
		boolean ret = false;
		if(mDeviceListener.contains(deviceListener)) {
			mDeviceListener.remove(deviceListener);
			ret = true;
		}
		return ret;
	}

	/**
	 * Calls listeners in the order they were added, on the thread that runs the receiver's
	 * onReceive.
	 */
	private void onDeviceStateChanged(String info,ImiDeviceState state)
	{
		for (ImiDevice.DeviceStateListener deviceListener : mDeviceListener){
			deviceListener.onDeviceStateChanged(info, state);
		}
	}

	/**
	 * Pairs the recognised depth device and its model with an optional camera. uvcDev is null when
	 * no camera id was seen.
	 */
	public static class ImiDeviceWrapper
	{
		private ImiDeviceType m_DevType;
		private UsbDevice mImiDev;
		private UsbDevice mUvcDev;
		
		public ImiDeviceWrapper(ImiDeviceType devType,UsbDevice imiDev,UsbDevice uvcDev)
		{
			m_DevType = devType;
			mImiDev = imiDev;
			mUvcDev = uvcDev;
		}
		
		ImiDeviceType getDeviceType()
		{
			return m_DevType;
		}
		
		UsbDevice getImiDev()
		{
			return mImiDev;
		}
		
		UsbDevice getUvcDev()
		{
			return mUvcDev;
		}
		
		
	}
	
	/**
	 * Scans every attached device once. The first recognised depth device fixes the model and
	 * device, and the first camera id under 0x2DBB fixes the camera. For example, attached
	 * 0x2DBB/0x0300 and 0x2DBB/0x0202 give an IMI_A200 wrapper holding both. Returns null when no
	 * depth device is recognised, even if a camera is present. When several depth devices are
	 * attached, the map's iteration order decides which one is taken.
	 */
	public ImiDeviceWrapper checkDevice()
	{
		UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		ImiDeviceType mDType = null;
		UsbDevice mImiDev = null;
		UsbDevice mUvcDev = null;
		
		for (UsbDevice device : deviceList.values()) 
		{
			int vendorId = device.getVendorId();
			int productId = device.getProductId();
			
			if (vendorId ==  IMI_DEVICE_VID_0x2DBB)
			{
				// only the first recognised depth device is taken
				if(mDType == null)
				{
					switch(productId)
					{
					case IMI_DEVICE_PID_0x0300:
					case IMI_DEVICE_PID_0x0301:
					case IMI_DEVICE_PID_0x0302:
						mDType = ImiDeviceType.IMI_A200;
						break;
					case IMI_DEVICE_PID_0x0001:
						mDType = ImiDeviceType.IMI_A100_3D;
						break;
					case IMI_DEVICE_PID_0x0002:
						mDType = ImiDeviceType.IMI_A100M;
						break;
					case IMI_DEVICE_PID_0x0004:
						mDType = ImiDeviceType.IMI_A100S_PLUS;
						break;
					case IMI_DEVICE_PID_0x0005:
						mDType = ImiDeviceType.IMI_A100S;
						break;
					case IMI_DEVICE_PID_0x0101:
						mDType = ImiDeviceType.IMI_A100;
						break;
					}
					
					// Unknown product ids leave mDType null, so an unlisted 0x2DBB device is
					// skipped and a later device in the scan can still be taken.
					if(mDType != null)
					{
						mImiDev = device;
					}
				}
				
				// The camera test runs for every 0x2DBB device, whether or not a depth device has
				// already been found, and keeps only the first match.
				if(mUvcDev == null
						&& (productId == IMI_CAMERA_PID_0x0201
						|| productId == IMI_CAMERA_PID_0x0202
						|| productId == IMI_CAMERA_PID_0x0203
						|| productId == IMI_CAMERA_PID_0x0204))
				{
					mUvcDev = device;
				}
			}
			else if(vendorId ==  IMI_DEVICE_VID_0x0AC8 && mDType == null)
			{
				// This branch is entered only while mDType is null, so a 0x0AC8 device never
				// replaces a depth device found earlier in the scan.
				switch(productId)
				{
				case IMI_DEVICE_PID_0x3580:
					mDType = ImiDeviceType.IMI_A200;
					break;
				}
				
				if(mDType != null)
				{
					mImiDev = device;
				}
			}
		}
		
		ImiDeviceWrapper wrapper = null;
		if(mDType != null)
		{
			wrapper = new ImiDeviceWrapper(mDType, mImiDev, mUvcDev);
		}
		
		return wrapper;
	}
	
	/**
	 * Uses the same id table as checkDevice but for one device. Camera ids and unknown pairs give
	 * null. For example, 0x0AC8 with 0x3580 gives IMI_A200, and 0x2DBB with 0x0201 gives null.
	 */
	public ImiDeviceType getDeviceType(UsbDevice device)
	{
		int vendorId = device.getVendorId();
		int productId = device.getProductId();
		ImiDeviceType mDType = null;
		
		if (vendorId ==  IMI_DEVICE_VID_0x2DBB)
		{
			switch(productId)
			{
			case IMI_DEVICE_PID_0x0300:
			case IMI_DEVICE_PID_0x0301:
			case IMI_DEVICE_PID_0x0302:
				mDType = ImiDeviceType.IMI_A200;
				break;
			case IMI_DEVICE_PID_0x0001:
				mDType = ImiDeviceType.IMI_A100_3D;
				break;
			case IMI_DEVICE_PID_0x0002:
				mDType = ImiDeviceType.IMI_A100M;
				break;
			case IMI_DEVICE_PID_0x0004:
				mDType = ImiDeviceType.IMI_A100S_PLUS;
				break;
			case IMI_DEVICE_PID_0x0005:
				mDType = ImiDeviceType.IMI_A100S;
				break;
			case IMI_DEVICE_PID_0x0101:
				mDType = ImiDeviceType.IMI_A100;
				break;
			}
		}
		else if(vendorId ==  IMI_DEVICE_VID_0x0AC8)
		{
			switch(productId)
			{
			case IMI_DEVICE_PID_0x3580:
				mDType = ImiDeviceType.IMI_A200;
				break;
			}
		}
		
		return mDType;
	}
	
	/**
	 * Returns false only for a null device, before the map is touched. Otherwise true means the
	 * request was started, not that permission was granted. The outcome reaches the callback
	 * either inside this call, when permission is already held, or later through the receiver. The
	 * callback is looked up again by the flag derived from the device's ids, so devFlags must
	 * match the device's class for the callback to fire.
	 */
	public boolean requestDevice(ImiDeviceFlags devFlags,UsbDevice device,ImiPermissionCallbacks callbacks)
	{
		boolean ret = false;
		
		if(device == null)
			return ret;
		
		if(permissionWrappers.get(devFlags) == null)
		{
			PermissionWrapper wrapper = new PermissionWrapper();
			permissionWrappers.put(devFlags, wrapper);
		}
		
		permissionWrappers.get(devFlags).perMissionCallBack = callbacks;
		RequestDevicePermission(device);
		
		return true;
	}
	
	/**
	 * A null flag defaults to IMI_DEVICE. The request goes to the first entry of the filtered map
	 * in its iteration order. Returns false only when no attached device matches the flag.
	 */
	public boolean findDevice(ImiDeviceFlags devFlags, ImiPermissionCallbacks callbacks)
	{
		if(devFlags == null)
			devFlags = ImiDeviceFlags.IMI_DEVICE;
		
		HashMap<String, UsbDevice> deviceList = getDeviceList(devFlags);
		
		if (deviceList.isEmpty()) {
			ImiLog.w("no device list");
			return false;
		}

		if(permissionWrappers.get(devFlags) == null)
		{
			PermissionWrapper wrapper = new PermissionWrapper();
			permissionWrappers.put(devFlags, wrapper);
		}
		
		permissionWrappers.get(devFlags).perMissionCallBack = callbacks;
		RequestDevicePermission((UsbDevice)deviceList.values().toArray()[0]);
		
		return true;
	}
	
	/**
	 * Filters the manager's map down to the requested class and returns it. Any flag other than
	 * the two handled cases keeps every device.
	 */
	public HashMap<String, UsbDevice> getDeviceList(ImiDeviceFlags deviceFlag) {
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();

        for (Iterator<UsbDevice> iterator = deviceList.values().iterator(); iterator.hasNext();) {
            UsbDevice device = iterator.next();
            boolean bRemove = false;
            int vendorId = device.getVendorId();
            int productId = device.getProductId();

            switch (deviceFlag) {
            case IMI_DEVICE:
        		// Vendor and product id are tested as the pairs getDeviceFlag knows.
        		if (getDeviceFlag(vendorId, productId) != ImiDeviceFlags.IMI_DEVICE) {
    				bRemove = true;
    			}
                break;
            case IMI_CAMERA:
        		// The empty branch keeps matching devices. Besides the 0x2DBB camera ids, this
        		// list also accepts the 0x05a3/0x9331 pair. getDeviceFlag gives null for that
        		// pair, so a permission reply for it finds no wrapper.
        		if ((vendorId ==  IMI_DEVICE_VID_0x2DBB && productId == IMI_CAMERA_PID_0x0201)
        				|| (vendorId == 0x05a3 && productId == 0x9331)
        				||(vendorId ==  IMI_DEVICE_VID_0x2DBB && productId == IMI_CAMERA_PID_0x0202)
        				|| (vendorId ==  IMI_DEVICE_VID_0x2DBB && productId == IMI_CAMERA_PID_0x0203)
        				|| (vendorId ==  IMI_DEVICE_VID_0x2DBB && productId == IMI_CAMERA_PID_0x0204)) {
    			}
    			else
    			{
    				bRemove = true;
    			}
                break;
            default:
                break;
            }
            // Removing through the iterator edits the map while it is being walked; calling remove
            // on the map inside this loop would throw ConcurrentModificationException.
            if (bRemove)
            	iterator.remove();
        }

        return deviceList;
    }
	
	private void registerReceiver() {
		
		// The filter combines the private permission action with the two system attach and detach
		// actions, so one receiver handles all three.
		IntentFilter filter = new IntentFilter(mUsbPermissionAct);
		filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
		filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
		mContext.registerReceiver(mUsbReceiver, filter);
		mbRegistrated = true;
		
	}
	
	/**
	 * Follows one of two paths. If permission is already held, it opens the device now and calls
	 * back synchronously, retrying the open once and reporting denial if the second attempt also
	 * fails. Otherwise it shows the system prompt, and the answer comes back as an
	 * mUsbPermissionAct broadcast carrying EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED. setPackage
	 * keeps that broadcast inside this app.
	 */
	private void RequestDevicePermission(UsbDevice device)
	{
		Intent intent = new Intent(mUsbPermissionAct);
		intent.setPackage(mContext.getPackageName());
		PendingIntent permissionIntent = PendingIntent.getBroadcast(mContext, 0,  intent, 0);
		UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		
		if(manager.hasPermission(device))
		{
			ImiLog.d("UsbDevice("+String.format("0x%04x",device.getProductId())+") already hasPermission");
			ImiDeviceFlags deviceFlag = getDeviceFlag(device);
			PermissionWrapper wrapper = permissionWrappers.get(deviceFlag);
			// With no wrapper or no callback for the device's class, nothing is opened and no
			// connection is stored, even though permission is held.
			if(wrapper != null && wrapper.perMissionCallBack != null)
			{
				UsbDeviceConnection deviceConn = this.openDevice(device);
				if (deviceConn != null) {
					ImiLog.d("open UsbDevice("+String.format("0x%04x",device.getProductId())+") success");
					wrapper.perMissionCallBack.onDevicePermissionGranted(deviceConn.getFileDescriptor(),device);
					// The callback receives only the file descriptor. The connection object stays
					// here so that close() can release it later.
					wrapper.deviceConn = deviceConn;
				} else {
					ImiLog.e("open UsbDevice("+String.format("0x%04x",device.getProductId())+") failed and retry");

                    UsbDeviceConnection deviceConn2 = this.openDevice(device);
                    if (deviceConn2 != null) {
                    	ImiLog.d("open UsbDevice("+String.format("0x%04x",device.getProductId())+") success");
                        wrapper.perMissionCallBack.onDevicePermissionGranted(deviceConn2.getFileDescriptor(),device);
                        wrapper.deviceConn = deviceConn2;
                    } else {
                    	ImiLog.e("open UsbDevice("+String.format("0x%04x",device.getProductId())+") failed");
                        wrapper.perMissionCallBack.onDevicePermissionDenied();
                    }
				}
			}
		}
		else
		{
			ImiLog.d("UsbDevice("+String.format("0x%04x",device.getProductId())+") requestPermission");
			manager.requestPermission(device, permissionIntent);
		}
	}
	
	/**
	 * The UsbManager returns null when the device cannot be opened, and both callers react to that
	 * by retrying once.
	 */
	private UsbDeviceConnection openDevice(UsbDevice device)
	{
		ImiLog.d("UsbDevice("+String.format("0x%04x",device.getProductId())+") do openDevice");
		UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		return  manager.openDevice(device);
	}
	
	private ImiDeviceFlags getDeviceFlag(UsbDevice usbDevice) {
        return getDeviceFlag(usbDevice.getVendorId(), usbDevice.getProductId());
    }

    /**
     * Camera ids are tested first. Every pair outside the three groups gives null, which callers
     * treat as not a device of theirs. For example, 0x2DBB/0x0204 gives IMI_CAMERA, 0x2DBB/0x0101
     * gives IMI_DEVICE, and 0x0AC8/0x0001 gives null.
     */
    private ImiDeviceFlags getDeviceFlag(int vid, int pid) {
        if (vid == IMI_DEVICE_VID_0x2DBB && (pid == IMI_CAMERA_PID_0x0201 || pid == IMI_CAMERA_PID_0x0202 || pid == IMI_CAMERA_PID_0x0203 || pid == IMI_CAMERA_PID_0x0204)) {
            return ImiDeviceFlags.IMI_CAMERA;
        } else if (vid == IMI_DEVICE_VID_0x2DBB
                && (pid == IMI_DEVICE_PID_0x0001 || pid == IMI_DEVICE_PID_0x0002 || pid == IMI_DEVICE_PID_0x0004 || pid == IMI_DEVICE_PID_0x0005 || pid == IMI_DEVICE_PID_0x0300 || pid == IMI_DEVICE_PID_0x0301 || pid == IMI_DEVICE_PID_0x0302 || pid == IMI_DEVICE_PID_0x0101)) {
            return ImiDeviceFlags.IMI_DEVICE;
        } else if (vid == IMI_DEVICE_VID_0x0AC8 && pid == IMI_DEVICE_PID_0x3580) {
            return ImiDeviceFlags.IMI_DEVICE;
        }
        return null;
    }
    
	/**
	 * Closes every stored connection. Any exception is swallowed, so a failure partway through
	 * leaves the remaining connections open without notice. A second call only logs, because the
	 * map is already null.
	 */
	public void close()
	{
	    try {
    		if( permissionWrappers == null ){
    		    ImiLog.e("permissionWrappers is null");
    		    return;
    		}
    		ImiLog.d("usbhelper: close");
    		Collection<PermissionWrapper> wrapperCollection = permissionWrappers.values();
    		for(Iterator<PermissionWrapper> it = wrapperCollection.iterator();it.hasNext();)
    		{
    			PermissionWrapper wrapper = it.next();
    			if(wrapper.deviceConn != null)
    				wrapper.deviceConn.close();
    		}
    		// After this the map is null, so requestDevice and findDevice must not be called again
    		// on this helper; the receiver stays registered until destroy() and drops the answers.
    		permissionWrappers.clear();
    		permissionWrappers = null;
	    } catch (Exception e) {

        }
	}
	
	/**
	 * Unregistering twice would throw IllegalArgumentException, which the flag prevents. After
	 * this call no permission answers or attach and detach events reach this helper.
	 */
	public void destroy()
	{
	    try {
	        if(mbRegistrated)
	        {
	            mContext.unregisterReceiver(mUsbReceiver);
	            mbRegistrated = false;
	        }
	    } catch (Exception e) {

        }
	        
	}
	
    /**
     * Counts the device as rooted when any listed directory contains a file named su. For example,
     * an existing /system/xbin/su gives true.
     */
    private boolean isRooted() {
        boolean bRoot = false;
        String[] strArray = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };

        for (String s: strArray) {
            File f = new File(s + "su");
            if (f.exists()) {
                bRoot = true;
                break;
            }
        }

        return bRoot;
    }

    /**
     * Returns -1 when the device is not rooted or no depth device is attached. Otherwise it
     * returns the result for the last device tried, stopping at the first failure: with two
     * devices where the first fails, the result is -1 and the second is never tried.
     */
    public int fixRootPermission() {
        int iRet = -1;

        if (isRooted()) {
            HashMap<String, UsbDevice> deviceList = getDeviceList(ImiDeviceFlags.IMI_DEVICE);
            for (Iterator<UsbDevice> iterator = deviceList.values().iterator(); iterator
                    .hasNext();) {
                UsbDevice device = iterator.next();
                iRet = setRootPermission(device);
                if (iRet != 0) {
                    break;
                }
            }
        }

        return iRet;
    }

    /**
     * Starts an su shell, writes one command line, closes the stream, waits, and then maps exit
     * status 0 to 0 and anything else to -1. The stream is closed in finally before waitFor, so
     * the shell sees the end of its input and exits; left open, waitFor could block indefinitely.
     */
    private int setRootPermission(UsbDevice device) {
        int iRet = -1;

        if (null == device)
            return iRet;

        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        OutputStreamWriter osw = null;
        StringBuilder sbstr = new StringBuilder();
        try {
            proc = runtime.exec("su");
            osw = new OutputStreamWriter(proc.getOutputStream());
            // The driver opens the node as this app's user, so the node passes to that user; the usb
            // group keeps its rights and other apps get none.
            sbstr.append("chown " + mContext.getApplicationInfo().uid + " " + device.getDeviceName() + "\n");
            osw.write(sbstr.toString());
            osw.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return iRet;
        } finally {
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (proc != null) {
            try {
                proc.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return iRet;
            }
        }
        if (proc.exitValue() != 0) {
            ImiLog.i("ImiUsbPermissionHelper", "Root refused to give permissions.");
            iRet = -1;
        } else {
            iRet = 0;
        }
        proc.destroy();

        return iRet;
    }

    /**
     * Runs on the thread that delivers broadcasts to a context-registered receiver, and handles
     * the three actions of the filter.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (mUsbPermissionAct.equals(action)) {
				// this is the anonymous receiver, so the lock serialises permission replies among
				// themselves but not against the helper's other methods.
				synchronized (this) {
					UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (device == null) {
						ImiLog.e("get UsbManager.EXTRA_DEVICE error");
						return;
					}
					ImiDeviceFlags currDeviceFlag = getDeviceFlag(device);
					// For an unrecognised device the flag is null; HashMap.get(null) then returns
					// null and no callback fires. After close() the map is null and no callback fires
					// either.
					PermissionWrapper wrapper = permissionWrappers == null ? null : permissionWrappers.get(currDeviceFlag);
					UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
					// A grant needs both the intent's granted extra and a fresh hasPermission
					// check. If either is false, the denied callback runs instead.
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
							&& manager != null && manager.hasPermission(device)) {
						if(wrapper != null && wrapper.perMissionCallBack != null)
						{
							UsbDeviceConnection deviceConn = openDevice(device);
							if (deviceConn != null) {
								ImiLog.d("open UsbDevice("+String.format("0x%04x",device.getProductId())+") success");
								wrapper.perMissionCallBack.onDevicePermissionGranted(deviceConn.getFileDescriptor(),device);
								wrapper.deviceConn = deviceConn;
							} else {
								ImiLog.e("open UsbDevice("+String.format("0x%04x",device.getProductId())+") failed and retry");

			                    UsbDeviceConnection deviceConn2 = openDevice(device);
			                    if (deviceConn2 != null) {
			                        ImiLog.d("open UsbDevice("+String.format("0x%04x",device.getProductId())+") success");
			                        wrapper.perMissionCallBack.onDevicePermissionGranted(deviceConn2.getFileDescriptor(),device);
			                        wrapper.deviceConn = deviceConn2;
			                    } else {
			                        ImiLog.e("open UsbDevice("+String.format("0x%04x",device.getProductId())+") failed");
			                        wrapper.perMissionCallBack.onDevicePermissionDenied();
			                    }
							}
						}
					} else {
                        // A denial is reported only when a callback is waiting for this device's
                        // class, and nothing is stored.
                        if (wrapper != null && wrapper.perMissionCallBack != null) wrapper.perMissionCallBack.onDevicePermissionDenied();
					}
				}
			}
			else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
			{
				UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (device == null) {
					ImiLog.e("[DETACHED] get UsbManager.EXTRA_DEVICE error");
				}
				else
				{
				    // Android device names are paths such as /dev/bus/usb/001/004. The last two
				    // segments give busnum 1 and devnum 4. An empty name leaves both at 0.
				    String deviceName  = device.getDeviceName();
                    String[] strArray = null;
                    int busnum = 0;
                    int devnum = 0;
                    if (!TextUtils.isEmpty(deviceName)) {
                        strArray = deviceName.split("/");
                    }
                    if (strArray != null)
                    {
                        busnum = Integer.parseInt(strArray[strArray.length-2]);
                        devnum = Integer.parseInt(strArray[strArray.length-1]);
                    }
				    
					 // Only depth devices are reported to native code, with vendor, product, bus
					 // and device numbers identifying the removed node. Cameras only notify
					 // listeners, and unrecognised devices produce no event.
					 if(getDeviceFlag(device) == ImiDeviceFlags.IMI_DEVICE)
					{
					    	NativeMethods.imiDeviceStatusChange(device.getVendorId(), device.getProductId(), busnum, devnum, ImiDeviceState.IMI_DEVICE_STATE_DISCONNECT.toNative());
						ImiLog.d("[Device] pid("+String.format("0x%04x",device.getProductId())+") "+device.getDeviceName()+" DISCONNECT");
						onDeviceStateChanged("[Device] pid("+String.format("0x%04x",device.getProductId())+") "+device.getDeviceName(),ImiDeviceState.IMI_DEVICE_STATE_DISCONNECT);
					}
					else if(getDeviceFlag(device) == ImiDeviceFlags.IMI_CAMERA)
					{
						ImiLog.d("[Camera] pid("+String.format("0x%04x",device.getProductId())+") "+device.getDeviceName()+" DISCONNECT");
						onDeviceStateChanged("[Camera] pid("+String.format("0x%04x",device.getProductId())+") "+device.getDeviceName(),ImiDeviceState.IMI_DEVICE_STATE_DISCONNECT);
					}
				}
			}
			else if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action))
			{
				UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (device == null) {
					ImiLog.e("[ATTACHED] get UsbManager.EXTRA_DEVICE error");
				}
				else
				{
					// On attach only listeners are told, with no native call. The info string
					// reads, for example, "[Device] pid(0x0300) /dev/bus/usb/001/004".
					if(getDeviceFlag(device) == ImiDeviceFlags.IMI_DEVICE)
					{
						ImiLog.d("[Device] pid("+String.format("0x%04x",device.getProductId())+") "+device.getDeviceName()+" CONNECT");
						onDeviceStateChanged("[Device] pid("+String.format("0x%04x",device.getProductId())+") "+device.getDeviceName(),ImiDeviceState.IMI_DEVICE_STATE_CONNECT);
					}
					else if(getDeviceFlag(device) == ImiDeviceFlags.IMI_CAMERA)
					{
						ImiLog.d("[Camera] pid("+String.format("0x%04x",device.getProductId())+") "+device.getDeviceName()+" CONNECT");
						onDeviceStateChanged("[Camera] pid("+String.format("0x%04x",device.getProductId())+") "+device.getDeviceName(),ImiDeviceState.IMI_DEVICE_STATE_CONNECT);
					}
				}
			}
		}
	};

	/**
	 * Each model carries a fixed number from 1 to 6 that is exchanged with native code.
	 */
	public enum ImiDeviceType {

		IMI_A100(1),

		IMI_A100_3D(2),
		
		IMI_A100M(3),
		
		IMI_A100S_PLUS(4),  //S PLUS
		
		IMI_A100S(5),
		
		IMI_A200(6);

		/**
		 * Returns the number given in the constructor, not the ordinal, so reordering the
		 * constants does not change it.
		 */
		public int toNative() {
			return mValue;
		}

		/**
		 * Linear search over the six constants. A value outside 1 to 6, such as 0 or 7, throws
		 * NoSuchElementException instead of returning null.
		 */
		public static ImiDeviceType fromNative(int value) {
			for (ImiDeviceType vp : ImiDeviceType.values()) {
				if (vp.mValue == value)
					return vp;
			}
			throw new NoSuchElementException();
		}

		private ImiDeviceType(int value) {
			mValue = value;
		}

		private final int mValue;

	}

}
