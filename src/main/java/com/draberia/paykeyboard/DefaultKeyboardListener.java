package com.draberia.paykeyboard;

/**
 * The Class DefaultKeyboardListener. Receives the events of a PayKeyboard; every method does
 * nothing, so a subclass overrides only the events it needs. Events come on the thread the keypad
 * reports on, not on the main thread.
 */
public class DefaultKeyboardListener {

	/**
	 * Called when the keyboard is released (by release() or because the keypad was unplugged);
	 * the instance cannot be opened again.
	 */
	public void onRelease() {
	}

	/**
	 * Called when open() has connected to the keypad.
	 */
	public void onAvailable() {
	}

	/**
	 * Called when open() fails: no keypad, a lost link, or a PermissonDeniedException.
	 *
	 * @param e the exception
	 */
	public void onException(Exception e) {
	}

	/**
	 * Called when the pay key is pressed, with the amount typed so far.
	 *
	 * @param request the request
	 */
	public void onPay(IPayRequest request) {
	}

	/**
	 * Called for every key pressed.
	 *
	 * @param keyCode the key code (see PayKeyboard)
	 * @param keyName the key name
	 */
	public void onKeyDown(int keyCode, String keyName) {
	}

	/**
	 * Called for every key released.
	 *
	 * @param keyCode the key code (see PayKeyboard)
	 * @param keyName the key name
	 */
	public void onKeyUp(int keyCode, String keyName) {
	}
}
