package com.drarelio.api.iminect;

import java.util.NoSuchElementException;

/**
 * The Enum ImiDriverType.
 */
public enum ImiDriverType {
	
	/** The IMI_ diver _ none. */
	IMI_DRIVER_NONE(0),
	
	/** The IMI_ diver _ usb. */
	IMI_DRIVER_USB(1),
	
	/** The IMI_ diver _ file. */
	IMI_DRIVER_FILE(2), 
	
	/** The IMI_ diver _ net. */
	IMI_DRIVER_NET(3);
	
	/** The Constant mValue. */
	private final int mValue;
	
	/**
	 * To native.
	 *
	 * @return the int
	 */
	public int toNative()
	{
		// The native value is 0 to 3 in declared order. Keep it stable, since ImiNect sends it to
		// the native initializer.
		return mValue;
	}
	
	
	/**
	 * From native.
	 *
	 * @param value the value
	 * @return the imi diver type
	 */
	public static ImiDriverType fromNative(int value)
	{
		for (ImiDriverType type : values()) {
			if (type.mValue == value) {
				return type;
			}
		}
		
		// An unknown native value throws NoSuchElementException rather than mapping to NONE.
		throw new NoSuchElementException();
	}
	
	/**
	 * Instantiates a new imi diver type.
	 *
	 * @param value the value
	 */
	private ImiDriverType(int value)
	{
		mValue = value;
	}
}
