package com.drarelio.api.iminect;

/**
 * Property ids handed to the device as plain ints. The values are not contiguous and are not
 * ordered by name, so each constant must keep its exact number.
 */
public class ImiPropertIds {
/// <summary>
/// Serial Number, 64-characters.
/// </summary>
public static final  int IMI_PROPERTY_GENERAL_SERIAL_NUMBER = 1;

/// <summary>
/// Reset device.
/// </summary>
public static final  int IMI_PROPERTY_RESET_DEVICE = 6;



/// <summary>
/// Image mirroring property. boolean.
/// </summary>
public static final  int IMI_PROPERTY_IMAGE_MIRROR = 0x13;

/// <summary>
/// Depth mirroring property. boolean.
/// </summary>
public static final  int IMI_PROPERTY_DEPTH_MIRROR = 0x34;

/// <summary>
/// Image intrinsic parameters property. ImiIntrinsicParams.
/// </summary>
public static final  int IMI_PROPERTY_IMAGE_INTRINSIC_PARAMS = 0x1D;

/// <summary>
/// depth intrinsic parameters property. ImiIntrinsicParams.
/// </summary>
public static final  int IMI_PROPERTY_DEPTH_INTRINSIC_PARAMS = 0x36;

/// <summary>
/// Depth denoise property. boolean.
/// </summary>
public static final  int IMI_PROPERTY_DEPTH_DENOISE = 0x37;


/// <summary>
/// Depth hole filter property. boolean.
/// </summary>
public static final  int IMI_PROPERTY_DEPTH_HOLE_FILTER = 0x33;

/// <summary>
/// Image Registration property. boolean. When it is set to TRUE, IR registration is executed.
/// </summary>
public static final  int IMI_PROPERTY_IMAGE_REGISTRATION = 0x03;


/// <summary>
/// Skeleton Mirroring property. boolean.
/// </summary>
public static final  int IMI_PROPERTY_SKELETON_MIRROR = 0x41;

/// <summary>
/// skeleton user selector property. boolean.
/// </summary>
public static final  int IMI_PROPERTY_SKELETON_USER_SELECTOR_MODE = 0x53;

/// <summary>
/// skeleton specific user selection.
/// </summary>
public static final  int IMI_PROPERTY_SKELETON_SELECT_TRACK_USER = 0x54;

/// <summary>
/// skeleton specific de-select user selection.
/// </summary>
public static final  int IMI_PROPERTY_SKELETON_UNSELECT_TRACK_USER = 0x55;

/// <summary>
/// skeleton calibration param data. ImiSkeletonCalibrationParamData.
/// </summary>
public static final  int IMI_PROPERTY_SKELETON_CALIBRATION = 0x57;

/// <summary>
/// Ground equation property.
/// </summary>
public static final  int IMI_PROPERTY_GROUND_EQUATION = 0x70;

/// <summary>
/// Ground cleanup property.
/// </summary>
public static final  int IMI_PROPERTY_GROUND_CLEANUP = 0x71;

/// <summary>
/// LD Operation property. boolean.
/// </summary>
public static final  int IMI_PROPERTY_LD_OPERATE = 0x80;

/// <summary>
/// Floodlight Operation property. boolean.
/// </summary>
public static final  int IMI_PROPERTY_FLOODLIGHT = 0x90;

/// <summary>
/// Laser safety mode property.
/// </summary>
public static final  int IMI_PROPERTY_LASER_SAFETY_MODE = 0x99;

/**
 * The color camera properties use the IMI_CAM_ prefix and take the consecutive ids 0xA0 to 0xA2.
 */
public static final  int IMI_CAM_PROPERTY_COLOR_AE_MODE = 0xA0;

public static final  int IMI_CAM_PROPERTY_COLOR_EXPOSURE_ABSOLUTE_TIME = 0xA1;

public static final  int IMI_CAM_PROPERTY_COLOR_BACKLIGHT_COMPENSATION = 0xA2;

/**
 * The IR intrinsic id sits apart from the image (0x1D) and depth (0x36) intrinsic ids.
 */
public static final  int IMI_PROPERTY_IR_INTRINSIC_PARAMS = 0x60;

/**
 * From 0x100 upward the ids need more than 8 bits, so they must not be narrowed to a byte. For
 * example, 0x105 cast to byte becomes 0x05.
 */
public static final  int IMI_PROPERTY_SAFETY_DIST  = 0x100;
public static final  int IMI_PROPERTY_LIGHT_THRESHOLD = 0x101;
public static final  int IMI_PROPERTY_AMBIENT_LIGHT_MODE = 0x102;
public static final  int IMI_PROPERTY_REAL_SAFETY_DIST = 0x103;
public static final  int IMI_PROPERTY_REAL_LIGHT_THRESHOLD = 0x104;
public static final  int IMI_PROPERTY_DEPTH_IR_MIRROR = 0x105;
/**
 * This id is 0x1045, not the next value in the 0x100 series.
 */
public static final  int IMI_PROPERTY_IR_MIRROR = 0x1045;
}
