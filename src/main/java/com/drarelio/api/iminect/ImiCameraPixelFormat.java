/*
 * Maps camera pixel formats to and from native integer codes; -1 marks an unsupported format.
 */
package com.drarelio.api.iminect;

public enum ImiCameraPixelFormat {
	IMI_CAMERA_PIXEL_FORMAT_NOT_SUPPORT(-1),
	IMI_CAMERA_PIXEL_FORMAT_RGB888(0), /**< RGB24*/
	IMI_CAMERA_PIXEL_FORMAT_MJPEG(1), /**< MJPEG */
	IMI_CAMERA_PIXEL_FORMAT_YUYV(2), /**< YUV422 */
	IMI_CAMERA_PIXEL_FORMAT_YUV420SP(3); /**<  YUV420 */

	private final int mValue;

	public int toNative() {
		return mValue;
	}

	/**
	 * Linear search over values(). An unknown code such as 7 yields
	 * IMI_CAMERA_PIXEL_FORMAT_NOT_SUPPORT instead of throwing.
	 */
	public static ImiCameraPixelFormat fromNative(int value) {
		for(ImiCameraPixelFormat type : values()) {
			if(type.mValue == value) {
				return type;
			}
		}
		return IMI_CAMERA_PIXEL_FORMAT_NOT_SUPPORT;
	}

	private ImiCameraPixelFormat(int value) {
		mValue = value;
	}
}
