package com.drarelio.api.iminect;

/// <summary>
/// Tracking State of the skeleton
/// </summary>
public enum ImiSkeletonTrackingState
{
    /// <summary>
    /// No tracking 
    /// </summary>
	IMI_SKELETON_NOT_TRACKED(0),

    /// <summary>
    /// Position-only tracking 
    /// </summary>
	IMI_SKELETON_POSITION_ONLY(1),

    /// <summary>
    /// Full Tracking 
    /// </summary>
	IMI_SKELETON_TRACKED(2);

	/**
	 * getTrackingState returns a raw int matched against these values. There is no reverse lookup
	 * here.
	 */
	private final int mValue;
	public int toNative() { return mValue; }
	ImiSkeletonTrackingState(int value) { mValue = value; }
}
