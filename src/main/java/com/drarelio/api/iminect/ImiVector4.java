package com.drarelio.api.iminect;

/// <summary>
/// A point or quaternion with float components; filled by the native side.
/// </summary>
public class ImiVector4 {
	private float x;
	private float y;
	private float z;
	private float w;

	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
	public float getZ() {
		return z;
	}
	public float getW() {
		return w;
	}
}
