package com.drarelio.api.iminect;

import java.util.NoSuchElementException;

/**
 * The Enum ImiDataType.
 */
public enum ImiDataType {
	/**
	 * Lookup is by exact value, not ordinal. The values skip numbers, for example 0x00, then 0x04,
	 * then 0x05.
	 */
	COLOR_DATA(0x00),
	DEPTH_DATA(0x04),
	DEPTH_ORG_DATA(0x05),
	DEPTH_SKELETON_DATA(0x08),
	USER_INDEX_SKELETON_DATA(0x0c),
	SKELETON_DATA(0x10),
	
	;
	
	/** The Constant mValue. */
	private final int mValue;
	
	/**
	 * To native.
	 *
	 * @return the int
	 */
	public int toNative() {
		return mValue;
	}
	
	/**
	 * From native.
	 *
	 * @param value the value
	 * @return the imi data type
	 */
	public static ImiDataType fromNative(int value) {
		for(ImiDataType type : values()) {
			if(type.mValue == value) {
				return type;
			}
		}
		// Any value not listed exactly, including combinations of listed ones, throws
		// NoSuchElementException.
		throw new NoSuchElementException();
	}
	
	/**
	 * Instantiates a new imi data type.
	 *
	 * @param value the value
	 */
	private ImiDataType(int value) {
		mValue = value;
	}

}
