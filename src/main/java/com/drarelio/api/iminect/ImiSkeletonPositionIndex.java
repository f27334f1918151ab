package com.drarelio.api.iminect;

/// <summary>
/// Position index of the bone joint in skeleton. 
/// </summary>
public enum ImiSkeletonPositionIndex
{
    /// <summary>
    /// HipCenter 
    /// </summary>
	IMI_SKELETON_POSITION_HIP_CENTER(0),

    /// <summary>
    ///Spine. 
    /// </summary>
	IMI_SKELETON_POSITION_SPINE(1),

    /// <summary>
    ///Shoulder Center. 
    /// </summary>
	IMI_SKELETON_POSITION_SHOULDER_CENTER(2),

    /// <summary>
    ///Head. 
    /// </summary>
	IMI_SKELETON_POSITION_HEAD(3),

    /// <summary>
    ///Shoulder Left. 
    /// </summary>
	IMI_SKELETON_POSITION_SHOULDER_LEFT(4),

    /// <summary>
    ///Elbow Left. 
    /// </summary>
	IMI_SKELETON_POSITION_ELBOW_LEFT(5),

    /// <summary>
    ///Wrist Left. 
    /// </summary>
	IMI_SKELETON_POSITION_WRIST_LEFT(6),

    /// <summary>
    ///Hand Left. 
    /// </summary>
	IMI_SKELETON_POSITION_HAND_LEFT(7),

    /// <summary>
    ///Shoulder Right. 
    /// </summary>
	IMI_SKELETON_POSITION_SHOULDER_RIGHT(8),

    /// <summary>
    ///Elbow Right. 
    /// </summary>
	IMI_SKELETON_POSITION_ELBOW_RIGHT(9),

    /// <summary>
    ///Wrist Right. 
    /// </summary>
	IMI_SKELETON_POSITION_WRIST_RIGHT(10),

    /// <summary>
    ///Hand Right. 
    /// </summary>
	IMI_SKELETON_POSITION_HAND_RIGHT(11),

    /// <summary>
    ///Hip Left. 
    /// </summary>
	IMI_SKELETON_POSITION_HIP_LEFT(12),

    /// <summary>
    ///Knee Left. 
    /// </summary>
	IMI_SKELETON_POSITION_KNEE_LEFT(13),

    /// <summary>
    ///Ankle Left. 
    /// </summary>
	IMI_SKELETON_POSITION_ANKLE_LEFT(14),

    /// <summary>
    ///Foot Left. 
    /// </summary>
	IMI_SKELETON_POSITION_FOOT_LEFT(15),

    /// <summary>
    ///Hip Right. 
    /// </summary>
	IMI_SKELETON_POSITION_HIP_RIGHT(16),

    /// <summary>
    ///Knee Right. 
    /// </summary>
	IMI_SKELETON_POSITION_KNEE_RIGHT(17),

    /// <summary>
    ///Ankle Right. 
    /// </summary>
	IMI_SKELETON_POSITION_ANKLE_RIGHT(18),

    /// <summary>
    ///Foot Right. 
    /// </summary>
	IMI_SKELETON_POSITION_FOOT_RIGHT(19),

    /// <summary>
    /// The Skeleton Position amount of Joint.
    /// </summary>
	IMI_SKELETON_POSITION_COUNT(20);

	/**
	 * Each value equals the constant's ordinal. COUNT (20) is the number of joints, not a joint,
	 * so use it as an array length and never as an index.
	 */
	private final int mValue;
	public int toNative() { return mValue; }
	/**
	 * There is no fromNative. Converting an int back through values()[i] only works while the
	 * declared order still matches the numbers, so keep both in step when editing.
	 */
	ImiSkeletonPositionIndex(int value) { mValue = value; }
}
