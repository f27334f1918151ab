package com.drarelio.api.iminect;

/// <summary>
/// Position Tracking state of the bone joint in skeleton. 
/// </summary>
public enum ImiSkeletonPositionTrackingState{
	/// <summary>
	/// None tracking 
	/// </summary>
	IMI_SKELETON_POSITION_NOT_TRACKED(0),

	/// <summary>
	/// Inferred tracking 
	/// </summary>
	IMI_SKELETON_POSITION_INFERRED(1),

	/// <summary>
	/// Tracking 
	/// </summary>
	IMI_SKELETON_POSITION_TRACKED(2);

	/**
	 * Ints read from ImiSkeletonData are compared against these values, so the numbers 0 to 2 must
	 * stay fixed.
	 */
	private final int mValue;
	public int toNative() { return mValue; }
	ImiSkeletonPositionTrackingState(int value) { mValue = value; }
}
