package com.drarelio.api.iminect;

/**
 * Frame mode of a stream: pixel format, resolution and frame rate. The no-argument constructor
 * leaves the format null and the numbers at zero; the native side fills such instances
 * (imiGetSupportFrameMode, imiGetCurrentFrameMode).
 */
public class ImiFrameMode {
	private ImiPixelFormat mFormat;
	private int mResolutionX;
	private int mResolutionY;
	private int mFramerate;
	public ImiPixelFormat getFormat() {
		return mFormat;
	}
	public int getResolutionX() {
		return mResolutionX;
	}
	public int getResolutionY() {
		return mResolutionY;
	}
	public int getFramerate() {
		return mFramerate;
	}
	public ImiFrameMode() {
	}
	public ImiFrameMode(ImiPixelFormat format,
			int resolutionX, int resolutionY, int framerate) {
		super();
		this.mFormat = format;
		this.mResolutionX = resolutionX;
		this.mResolutionY = resolutionY;
		this.mFramerate = framerate;
	}

}
