/*
 * Maps device connection states to native codes.
 */
package com.drarelio.api.iminect;

import java.util.NoSuchElementException;

public enum ImiDeviceState {
	/**
	 * Disconnect is 0x01 and connect is 0x00, the reverse of declaration order, so ordinal() must
	 * not stand in for the native value.
	 */
	IMI_DEVICE_STATE_DISCONNECT(0x01),
	IMI_DEVICE_STATE_CONNECT(0x00),
	;

	private final int mValue;

	public int toNative() {
		return mValue;
	}

	/**
	 * Any code other than 0 or 1 throws NoSuchElementException.
	 */
	public static ImiDeviceState fromNative(int value) {
		for(ImiDeviceState type : values()) {
			if(type.mValue == value) {
				return type;
			}
		}
		throw new NoSuchElementException();
	}

	private ImiDeviceState(int value) {
		mValue = value;
	}

}
