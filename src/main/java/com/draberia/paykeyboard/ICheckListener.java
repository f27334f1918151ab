package com.draberia.paykeyboard;

/**
 * The listener interface for keypad attach events, set on a USBDetector.
 */
public interface ICheckListener {

	/**
	 * Called when a pay keypad is plugged in.
	 */
	void onAttach();
}
