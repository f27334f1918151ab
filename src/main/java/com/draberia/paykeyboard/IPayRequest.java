package com.draberia.paykeyboard;

/**
 * A payment asked for on the keypad: the amount typed before the pay key.
 */
public interface IPayRequest {

	/**
	 * Gets the money.
	 *
	 * @return the amount in yuan, 0 when nothing was typed
	 */
	double getMoney();
}
