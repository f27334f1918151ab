/*
 * Describes one camera stream mode, made of a pixel format, width, height and frame rate; there
 * are no setters, so values are fixed at construction.
 */
package com.drarelio.api.iminect;

public class ImiCameraFrameMode {
	private ImiCameraPixelFormat mPixelFormat;
	private int mResolutionX;
	private int mResolutionY;
	private int mFps;
	public ImiCameraPixelFormat getPixelFormat() {
		return mPixelFormat;
	}
	/**
	 * Width and height come from the resolutionX and resolutionY fields.
	 */
	public int getWidth() {
		return mResolutionX;
	}
	public int getHeight() {
		return mResolutionY;
	}
	public int getFps() {
		return mFps;
	}
	/**
	 * This constructor leaves the format null and every number zero.
	 */
	public ImiCameraFrameMode() {
	}
	public ImiCameraFrameMode(ImiCameraPixelFormat pixelFormat,
			int resolutionX, int resolutionY, int fps) {
		super();
		this.mPixelFormat = pixelFormat;
		this.mResolutionX = resolutionX;
		this.mResolutionY = resolutionY;
		this.mFps = fps;
	}

}
