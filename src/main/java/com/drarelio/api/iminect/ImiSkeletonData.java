package com.drarelio.api.iminect;

/**
 * <summary>
 * This struct defines the skeleton of a tracked user. 
 * </summary>
 */
public class ImiSkeletonData {
    /// <summary>
    /// Tracking state of this skeleton
    /// </summary>
    private int trackingState;
    /// <summary>
    ///  TrackingID that uniquely identify a user.
    /// </summary>
    private long trackingID;
    /// <summary>
    /// Enrollment Index. EnrollmentID that uniquely identify a user with 2D and 3D data.
    /// </summary>
    private long enrollIndex;
    /// <summary>
    ///User Index. Index for a color/depth pixel indicated which user this pixel belongs to. 
    /// </summary>
    private long userIndex;
    /// <summary>
    ///The position of the user in world space.
    /// </summary>
    private ImiVector4 position;
    /// <summary>
    /// The joint positions of the user in world space. 
    /// </summary>
    private ImiVector4[] skeletonPositions;
    /// <summary>
    /// The tracking state for each entry in SkeletonPositions[].
    /// </summary>
    private int[] skeletonPositionTrackingState;
    /// <summary>
    /// The quality flags.
    /// </summary>
    private long qualityFlags;

    /**
     * Returns the raw int. Compare it with ImiSkeletonTrackingState.toNative(), because no
     * conversion is done here.
     */
    public int getTrackingState() {
        return trackingState;
    }

    public long getTrackingID() {
        return trackingID;
    }

    public long getEnrollmentIndex() {
        return enrollIndex;
    }

    public long getUserIndex() {
        return userIndex;
    }

    public ImiVector4 getPosition() {
        return position;
    }

    /**
     * Returns the array itself, not a copy, so changes made by the caller show up in this object.
     */
    public ImiVector4[] getSkeletonPositions() {
        return skeletonPositions;
    }

    /**
     * Parallel to getSkeletonPositions: the entry at index i gives the tracking state of joint
     * position i. Compare entries with ImiSkeletonPositionTrackingState.toNative().
     */
    public int[] geteSkeletonPositionTrackingState() {
        return skeletonPositionTrackingState;
    }

    public long getDwQualityFlags() {
        return qualityFlags;
    }

    private long pSkeleton;
}
