package com.draberia.paykeyboard;

import android.content.Context;
import android.util.Log;

import com.draberia.paykeyboard.device.KeypadDevice;

import java.io.IOException;

/**
 * The Class PayKeyboard. The USB pay keypad: the cashier types an amount on it and presses the pay
 * key. Every key is reported through onKeyDown/onKeyUp; digits, the dot and delete also edit the
 * amount shown on the keypad; the pay key reports the amount through onPay. reset() clears it.
 * <p>
 * Key codes: 0-9 the digits, 10 ".", 11 删除, 12 退款, 20 减, 21 加, 22 收款 (pay), 23 确定, 29 设置.
 */
public class PayKeyboard {

	private static final String TAG = "PayKeyboard";

	/** The Constant KEY_DOT. */
	private static final int KEY_DOT = 10;

	/** The Constant KEY_DELETE. */
	private static final int KEY_DELETE = 11;

	/** The Constant KEY_REFUND. */
	private static final int KEY_REFUND = 12;

	/** The Constant KEY_MINUS. */
	private static final int KEY_MINUS = 20;

	/** The Constant KEY_PLUS. */
	private static final int KEY_PLUS = 21;

	/** The Constant KEY_PAY. */
	private static final int KEY_PAY = 22;

	/** The Constant KEY_OK. */
	private static final int KEY_OK = 23;

	/** The Constant KEY_SETTING. */
	private static final int KEY_SETTING = 29;

	/** Digits before the dot: amounts up to 999999.99. */
	private static final int MAX_INTEGER_DIGITS = 6;

	/** Digits after the dot (fen). */
	private static final int MAX_DECIMAL_DIGITS = 2;

	private DefaultKeyboardListener listener = new DefaultKeyboardListener();
	private int layout = 0;
	private int baudRate = 9600;
	private KeypadDevice device;
	private volatile boolean released = false;
	private final StringBuilder amount = new StringBuilder();

	private PayKeyboard() {
	}

	/**
	 * Gets the detector that reports each time a keypad is plugged in.
	 *
	 * @param context the context
	 * @return the detector
	 */
	public static USBDetector getDetector(Context context) {
		final USBDetector detector = new USBDetector();
		KeypadDevice.addAttachListener(new KeypadDevice.AttachListener() {
			@Override
			public void onAttach() {
				detector.onAttach();
			}
		});
		return detector;
	}

	/**
	 * Gets a keyboard for the plugged-in keypad.
	 *
	 * @param context the context
	 * @return the keyboard, or null when no keypad is plugged in
	 */
	public static PayKeyboard get(Context context) {
		if (!KeypadDevice.isAttached()) {
			return null;
		}
		return new PayKeyboard();
	}

	/**
	 * Checks if is released.
	 *
	 * @return true after release() or after the keypad was unplugged
	 */
	public boolean isReleased() {
		return released;
	}

	/**
	 * Sets the key layout of the keypad; 0 is the standard layout, the only one there is.
	 *
	 * @param layout the new layout
	 */
	public void setLayout(int layout) {
		this.layout = layout;
	}

	/**
	 * Sets the baud rate of the keypad's serial link, used by open().
	 *
	 * @param baudRate the new baud rate
	 */
	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	/**
	 * Sets the listener; set it before open().
	 *
	 * @param listener the new listener
	 */
	public void setListener(DefaultKeyboardListener listener) {
		this.listener = listener != null ? listener : new DefaultKeyboardListener();
	}

	/**
	 * Sets a sign lamp of the keypad.
	 *
	 * @param sign  the lamp
	 * @param state its state
	 */
	public void updateSign(int sign, int state) {
		KeypadDevice d = device;
		if (d != null) {
			d.setSign(sign, state);
		}
	}

	/**
	 * Clears the amount typed so far.
	 */
	public void reset() {
		synchronized (amount) {
			amount.setLength(0);
		}
		show();
	}

	/**
	 * Connects to the keypad. onAvailable follows on success, onException on failure.
	 */
	public void open() {
		if (released) {
			listener.onException(new IOException("keyboard released"));
			return;
		}
		if (!KeypadDevice.isPermitted()) {
			listener.onException(new PermissonDeniedException("no_permisson"));
			return;
		}
		try {
			device = KeypadDevice.open(baudRate, new KeypadDevice.KeyListener() {
				@Override
				public void onKey(int keyCode) {
					onKeyPressed(keyCode);
				}

				@Override
				public void onDetached() {
					release();
				}
			});
		} catch (IOException e) {
			listener.onException(e);
			return;
		}
		Log.i(TAG, "open: layout " + layout + ", " + baudRate + " baud");
		show();
		listener.onAvailable();
	}

	/**
	 * Disconnects from the keypad; onRelease follows. The instance cannot be opened again.
	 */
	public void release() {
		if (released) {
			return;
		}
		released = true;
		KeypadDevice d = device;
		device = null;
		if (d != null) {
			d.close();
		}
		synchronized (amount) {
			amount.setLength(0);
		}
		listener.onRelease();
	}

	private void onKeyPressed(int keyCode) {
		if (released) {
			return;
		}
		String keyName = keyName(keyCode);
		listener.onKeyDown(keyCode, keyName);
		if (keyCode >= 0 && keyCode <= 9) {
			typeDigit((char) ('0' + keyCode));
		} else if (keyCode == KEY_DOT) {
			typeDot();
		} else if (keyCode == KEY_DELETE) {
			synchronized (amount) {
				if (amount.length() > 0) {
					amount.setLength(amount.length() - 1);
				}
			}
			show();
		} else if (keyCode == KEY_PAY) {
			final double money = money();
			listener.onPay(new IPayRequest() {
				@Override
				public double getMoney() {
					return money;
				}
			});
		}
		listener.onKeyUp(keyCode, keyName);
	}

	private void typeDigit(char digit) {
		synchronized (amount) {
			int dot = amount.indexOf(".");
			if (dot >= 0) {
				if (amount.length() - dot - 1 >= MAX_DECIMAL_DIGITS) {
					return;
				}
				amount.append(digit);
			} else if (amount.length() == 1 && amount.charAt(0) == '0') {
				// no leading zeros: "0" then "5" is "5"
				amount.setCharAt(0, digit);
			} else if (amount.length() < MAX_INTEGER_DIGITS) {
				amount.append(digit);
			}
		}
		show();
	}

	private void typeDot() {
		synchronized (amount) {
			if (amount.indexOf(".") >= 0) {
				return;
			}
			if (amount.length() == 0) {
				amount.append('0');
			}
			amount.append('.');
		}
		show();
	}

	/** The amount typed, in yuan; 0 when nothing (or only "0.") was typed. */
	private double money() {
		synchronized (amount) {
			if (amount.length() == 0) {
				return 0;
			}
			return Double.parseDouble(amount.toString());
		}
	}

	/** Shows the amount typed on the keypad's display. */
	private void show() {
		KeypadDevice d = device;
		if (d != null) {
			synchronized (amount) {
				d.display(amount.toString());
			}
		}
	}

	private static String keyName(int keyCode) {
		if (keyCode >= 0 && keyCode <= 9) {
			return String.valueOf(keyCode);
		}
		switch (keyCode) {
			case KEY_DOT:
				return ".";
			case KEY_DELETE:
				return "删除";
			case KEY_REFUND:
				return "退款";
			case KEY_MINUS:
				return "减";
			case KEY_PLUS:
				return "加";
			case KEY_PAY:
				return "收款";
			case KEY_OK:
				return "确定";
			case KEY_SETTING:
				return "设置";
			default:
				return String.valueOf(keyCode);
		}
	}
}
