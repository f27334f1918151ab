package com.drarelio.api.iminect;

/// <summary>
/// A point with int components (depth-image coordinates); filled by the native side.
/// </summary>
public class ImiVector4I {
	private int x;
	private int y;
	private int z;
	private int w;

	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getZ() {
		return z;
	}
	public int getW() {
		return w;
	}
}
