package com.drarelio.api.iminect;

/// <summary>
/// Filtered joint rotation 
/// </summary>
public class ImiSkeletonJointOrientation {
	/// <summary>
	/// Start joint of a bone. 
	/// </summary>
	private int startJoint;

	/// <summary>
	///  End joint of a bone. 
	/// </summary>
	private int endIndex;

	/// <summary>
	///  Rotation matrix and quaternion of this bone. 
	/// </summary>
	private ImiSkeletonBoneRotation hierarchicalRotation;

	/// <summary>
	///  Rotation matrix and quaternion of this bone. 
	/// </summary>
	private ImiSkeletonBoneRotation  absoluteRotation;

	/// <summary>
	/// Gets absolute rotation matrix and quaternion of this bone. 
	/// </summary>
	public ImiSkeletonBoneRotation getAbsoluteRotation() {
		// Both rotations have the same type. This getter returns the absolute one.
		return absoluteRotation;
	}
	/// <summary>
	///  Gets end joint of a bone. 
	/// </summary>
	public int getEndIndex() {
		// Holds the end joint of the bone, despite being named differently from startJoint. The
		// value is a raw int.
		return endIndex;
	}
	/// <summary>
	/// Gets hierarchical rotation matrix and quaternion of this bone. 
	/// </summary>
	public ImiSkeletonBoneRotation getHierarchicalRotation() {
		return hierarchicalRotation;
	}
	/// <summary>
	/// Gets start joint of a bone. 
	/// </summary>
	public int getStartJoint() {
		// Compare the result with ImiSkeletonPositionIndex.toNative().
		return startJoint;
	}
}
