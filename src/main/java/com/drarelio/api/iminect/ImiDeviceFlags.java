/*
 * Maps the two device flags to native integer codes.
 */
package com.drarelio.api.iminect;

import java.util.NoSuchElementException;

public enum ImiDeviceFlags {
	IMI_DEVICE(0x0001),
	IMI_CAMERA(0x0002);

	private final int mValue;

	public int toNative() {
		return mValue;
	}

	/**
	 * Only exact matches count, so a combined value such as 0x0003 matches neither flag and throws
	 * NoSuchElementException.
	 */
	public static ImiDeviceFlags fromNative(int value) {
		for(ImiDeviceFlags type : values()) {
			if(type.mValue == value) {
				return type;
			}
		}
		throw new NoSuchElementException();
	}

	private ImiDeviceFlags(int value) {
		mValue = value;
	}

}
