/*
 * Holds one camera frame's number, timestamp, rate, size, format code and pixel buffer behind
 * getters only; nothing in this class assigns those fields, and the one constructor is private and
 * sets only the handle.
 */
package com.drarelio.api.iminect;

import java.nio.ByteBuffer;

public class ImiCameraFrame {
	public int getFrameNum() {
		return mFrameNum;
	}
	public long getTimeStamp() {
		return mTimeStamp;
	}
	public int getFps() {
		return mFps;
	}
	public int getWidth() {
		return mWidth;
	}
	public int getHeight() {
		return mHeight;
	}
	public ByteBuffer getData() {
		return mData;
	}
	public int getSize() {
		return mSize;
	}
	public int getPixelFormat() {
		return mPixelFormat;
	}
	/**
	 * The handle arrives as an int and is widened into the long field that getFrameHandle returns.
	 */
	private ImiCameraFrame(int frameHandle) {
		this.mFrameHandle = frameHandle;
	}
	public long getFrameHandle() {
		return mFrameHandle;
	}

	private int mFrameNum;
	private long mTimeStamp;
	private int mFps;
	private int mWidth;
	private int mHeight;
	private ByteBuffer mData;
	private int mSize;
	private int mPixelFormat;
	private long mFrameHandle;

}
