package com.drarelio.api.iminect;

/// <summary>
/// The orientation of a bone 
/// expressed in the form of a rotation matrix and a rotation quaternion. 
/// </summary>
public class ImiSkeletonBoneRotation {
	/// <summary>
	/// Rotation matrix that represents the bone orientation. 
	/// </summary>
	private ImiMatrix rotationMatrix;


	/// <summary>
	/// Rotation quaternion that represents the bone orientation, where X, Y, Z is imaginary and W is real part. 
	/// </summary>
	private ImiVector4 rotationQuaternion ;

	/// <summary>
	///Gets the rotation matrix that represents the bone orientation. 
	/// </summary>
	public ImiMatrix getRotationMatrix() {
		// Nothing in this class assigns this field, so it stays null unless set from outside Java.
		return rotationMatrix;
	}
	/// <summary>
	/// Gets the rotation quaternion that represents the bone orientation, where X, Y, Z is imaginary and W is real part. 
	/// </summary>
	public ImiVector4 getRotationQuaternion() {
		// The quaternion stores X, Y and Z as the imaginary part and W as the real part.
		return rotationQuaternion;
	}
}
