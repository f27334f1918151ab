package com.drarelio.api.iminect;

/// <summary>
/// A 4x4 float matrix, row by row; filled by the native side.
/// </summary>
public class ImiMatrix {
	private float[] m = new float[16];

	/// <summary>
	/// Gets the element at row and column (0..3).
	/// </summary>
	public float get(int row, int column) {
		return m[row * 4 + column];
	}
}
