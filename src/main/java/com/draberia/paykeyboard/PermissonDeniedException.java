package com.draberia.paykeyboard;

/**
 * The Class PermissonDeniedException.
 */
class PermissonDeniedException extends Exception {

	/**
	 * Instantiates a new permisson denied exception.
	 *
	 * @param no_permisson the no_permisson
	 */
	public PermissonDeniedException(String no_permisson) {
		// Checked exception that passes its message through unchanged; package-private, so only
		// this package can throw it by name.
		super(no_permisson);
	}

}
