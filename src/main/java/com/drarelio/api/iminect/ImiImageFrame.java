/*
 * Read-only carrier for one frame taken from a read loop: type code, sequence number, timestamp,
 * rate, size, pixel buffer and skeleton array. Only the handle is set in this class.
 */
package com.drarelio.api.iminect;

import java.nio.ByteBuffer;

/**
 * <p>ImiImageFrame类用于在循环读取时接收帧数据</p>
 * 
**/
	
public class ImiImageFrame {
	/**
	 * The type is a raw int; ImiFrameType.fromNative converts it and throws on codes it does not
	 * know.
	 */
	public int getType() {
		return type;
	}
	public int getFrameNum() {
		return frameNum;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public int getFps() {
		return fps;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public ByteBuffer getData() {
		return mData;
	}
	public int getSize() {
		return size;
	}
	private ImiImageFrame(int frameHandle) {
		this.mFrameHandle = frameHandle;
	}
	public long getFrameHandle() {
		return mFrameHandle;
	}
	/**
	 * Returns the stored array itself, so callers share it and can change its elements.
	 */
	public ImiSkeletonData[] getSkeletonData(){
		return skeletonDatas;
	}
	private int type;
	private int frameNum;
	private long timeStamp;
	private int fps;
	private int width;
	private int height;
	private ByteBuffer mData;
	private int size;
	private ImiSkeletonData[] skeletonDatas;

	private long mFrameHandle;
}
