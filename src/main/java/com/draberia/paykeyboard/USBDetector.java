package com.draberia.paykeyboard;

/**
 * The Class USBDetector.
 */
public class USBDetector {
	
	/** The listener. */
	private ICheckListener listener = null;
	

	
	/**
	 * Does nothing until a listener is set, so an attach before setListener is dropped rather than
	 * queued.
	 */
	public void onAttach() {
		if (null != listener) {
			listener.onAttach();
		}
	}
	
	/**
	 * Sets the listener.
	 *
	 * @param listener the new listener
	 */
	public void setListener(ICheckListener listener) {
		// Replaces any earlier listener; passing null turns attach notifications off again.
		this.listener = listener;
	}


	/**
	 * Release.
	 */
	public void release() {

	}
}
