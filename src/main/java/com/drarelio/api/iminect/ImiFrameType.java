package com.drarelio.api.iminect;

import java.util.NoSuchElementException;

/**
 * The Enum ImiFrameType.
 */
public enum ImiFrameType {
	/**
	 * Here the values equal the ordinals, but lookup still goes by the stored value. New constants
	 * must keep their own explicit numbers.
	 */
	DEPTH(0), DEPTH_SKELETON(1), 
	USER_INDEX_SKELETON(2), SKELETON(3),
	COLOR(4), DEPTH_IR(5),
	IR(6),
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
	 * @return the imi frame type
	 */
	public static ImiFrameType fromNative(int value) {
		for(ImiFrameType type : values()) {
			if(type.mValue == value) {
				return type;
			}
		}
		throw new NoSuchElementException();
	}
	
	private ImiFrameType(int value) {
		mValue = value;
	}
	
}
