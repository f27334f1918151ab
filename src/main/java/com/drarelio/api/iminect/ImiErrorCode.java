package com.drarelio.api.iminect;

import java.util.NoSuchElementException;

/**
 * The Enum ImiErrorCode.
 */
public enum ImiErrorCode 
{
	/**
	 * The values are negative and not in declared order: -12 comes after -51, and -88 and -100 are
	 * at the end. Compare codes through toNative or fromNative, never ordinal().
	 */
	IMI_OK(0), IMI_FAILURE(-1), IMI_INVALID_PARAM(-2),
	IMI_INVALID_OPERATION(-3), IMI_INVALID_VALUE(-4),
	IMI_NOT_OPEN(-5), IMI_NOT_FOUND(-6),
	IMI_NOT_INITIALIZED(-7), IMI_NOT_SUPPORTED(-8),
	IMI_NOT_IMPLEMENTED(-9), IMI_NOT_PERMITTED(-10),
	IMI_OUT_OF_MEMORY(-11), IMI_INVALID_DEVICE(-50),
	IMI_INVALID_MODE(-51),IMI_OUT_OF_FLOW(-12),
	IMI_DEVICE_BUSY(-88),IMI_TIME_OUT(-100)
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
	 * @return the imi error code
	 */
	public static ImiErrorCode fromNative(int value) {
		for(ImiErrorCode type : values()) {
			if(type.mValue == value) {
				return type;
			}
		}
		// A native return code not listed here throws NoSuchElementException, so callers
		// converting a raw result must handle that case.
		throw new NoSuchElementException();
	}
	
	/**
	 * Instantiates a new imi error code.
	 *
	 * @param value the value
	 */
	private ImiErrorCode(int value) {
		mValue = value;
	}


}
