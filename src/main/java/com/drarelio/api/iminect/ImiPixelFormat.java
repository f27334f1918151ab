/*
 * Maps stream pixel formats to native integer codes. The codes have gaps at 6–8 and 10–15, and -1
 * marks an unsupported format.
 */
package com.drarelio.api.iminect;

public enum ImiPixelFormat {
	NOT_SUPPORT(-1),
	IMI_PIXEL_FORMAT_DEP_16BIT(0), /**< 16bits of depth levels*/
	IMI_PIXEL_FORMAT_IMAGE_YUV422(1),
	IMI_PIXEL_FORMAT_IMAGE_H264(2),
	IMI_PIXEL_FORMAT_IMAGE_RGB24(3), /**< RGB24*/
	IMI_PIXEL_FORMAT_IMAGE_YUV420SP(4), /**<  YUV420 */
	IMI_PIXEL_FORMAT_DEP_IR_16BIT(5), /**< depth and ir levels */
	IMI_PIXEL_FORMAT_IR_16BIT(9), /**< ir levels */
	IMI_PIXEL_FORMAT_IMAGE_MJPEG(16); /**< MJPEG */

	private final int mValue;

	public int toNative() {
		return mValue;
	}

	/**
	 * Unknown codes, such as 6, fall back to NOT_SUPPORT instead of throwing, so callers must
	 * check for that value.
	 */
	public static ImiPixelFormat fromNative(int value) {
		for(ImiPixelFormat type : values()) {
			if(type.mValue == value) {
				return type;
			}
		}
		return NOT_SUPPORT;
	}

	private ImiPixelFormat(int value) {
		mValue = value;
	}
}
