/*
 * Maps firmware-upgrade progress reported by native code onto Java types. Two enums pair each
 * constant with the int the native side uses, and fromNative turns an int back into a constant.
 * onUpgradeStepPromptUser converts the state and error ints that way and forwards them, with the
 * percentage and message, to one static listener. That listener slot is shared by the whole
 * process, so setting a new listener replaces the old one.
 */
package com.drarelio.api.iminect;

import java.util.NoSuchElementException;

public class ImiUpgrade {
	public enum UpgradeStatus
	{
		/** 固件开始进入下载 */
		IMI_DOWNLOAD_START(0),
		 /** 固件下载中*/
		IMI_DOWNLOADING(1),
		 /** 固件下载成功*/
		IMI_DOWNLOAD_SUCCESS(2),
		 /** 固件下载失败*/
		IMI_DOWNLOAD_FAILED(3),
		 /** 固件升级开始*/
		IMI_UPGRADE_START(4),
		 /** 固件data片上传开始*/
		IMI_UPLOADBLOCK_START(5),
		 /** 固件data片升级中*/
		IMI_UPLOADBLOCK_UPLOADING(6),
		 /** 固件data片升级成功*/
		IMI_UPLOADBLOCK_SUCCESS(7),
		 /** 固件data片升级失败*/
		IMI_UPLOADBLOCK_FAILED(8),
		 /**固件升级check开始*/
		IMI_CHECK_START(9),
		 /**固件升级check中*/
		IMI_CHECK_CHECKING(10),
		 /** 固件升级check成功*/
		IMI_CHECK_SUCCESS(11),
		 /**固件升级check失败*/
		IMI_CHECK_FAILED(12),
		 /** 固件升级成功*/
		IMI_UPGRADE_SUCCESS(13),
		 /** 固件升级成功 需重启生效*/
		IMI_UPGRADE_SUCCESS_NEED_REBOOT(14),
		 /** 固件升级失败*/
		IMI_UPGRADE_FAILED(15);

		private final int mValue;
		public int toNative() { return mValue; }
		UpgradeStatus(int value) { mValue = value; }
		/**
		 * Linear scan over all constants. An int with no matching constant throws
		 * NoSuchElementException; for example, 16 has no match.
		 */
		public static UpgradeStatus fromNative(int value) {
			for (UpgradeStatus type : UpgradeStatus.values()) {
				if (type.mValue == value) {
					return type;
				}
			}
			throw new NoSuchElementException();
		}
	}

	/**
	 * Negative codes are refusals before the upgrade runs, 0 means no error, and positive codes
	 * are failures during download, upload, check or disconnection.
	 */
	public enum UpgradeErrCode
	{
		IMI_UPGRADEERR_VERSION_NOT_CORRECT(-11),///< 未进行序列号校验就进行固件版本校验       
		IMI_UPGRADEERR_SN_NOT_CORRECT(-10),///< 序列号校验失败，非法序列号
		IMI_UPGRADEERR_NOT_CONNECT_NET(-9),///< 无网络，不能进行网络版本校验
		IMI_UPGRADEERR_NOT_SUPPORT(-8),///< 当前设备未进行固件灌写
		IMI_UPGRADEERR_NOT_FOUND(-6),///< 未检测到当前设备
		IMI_UPGRADEERR_NOT_OPEN(-5),///< 当前设备未打开
		IMI_UPGRADEERR_CHECK_UPGRADEINFO_FAILED(-4),///< 与服务器固件json信息校验失败
		IMI_UPGRADEERR_NO_NEED_UPGRADE(-3),///< 无需升级
		IMI_UPGRADEERR_DEVICE_UPGRADE_DISABLED(-2),///< 当前设备已经关闭升级功能
		IMI_UPGRADEERR_NOT_INIT(-1),	///< 未进行初始化
		IMI_UPGRADEERR_OK(0),				///< 无错误
		IMI_UPGRADEERR_DOWNLOAD_FAILED(1),		///< 升级固件下载失败
		IMI_UPGRADEERR_PACKAGE_NOT_EXIST(2),	///< 升级固件未下载
		IMI_UPGRADEERR_UPLOADBLOCK_FAILED(3),///< 升级固件上传失败
		IMI_UPGRADEERR_CHECK_FAILED(4),	///< 升级固件校验失败
		IMI_UPGRADEERR_DEVICE_DISCONNECT(5);	///< 固件升级过程中，设备断开连接

		private final int mValue;
		public int toNative() { return mValue; }
		UpgradeErrCode(int value) { mValue = value; }
		/**
		 * Same lookup as UpgradeStatus.fromNative. The codes run from -11 to 5 with -7 absent, so
		 * fromNative(-7) throws.
		 */
		public static UpgradeErrCode fromNative(int value) {
			for (UpgradeErrCode type : UpgradeErrCode.values()) {
				if (type.mValue == value) {
					return type;
				}
			}
			throw new NoSuchElementException();
		}
	}
	/** 固件升级进度提示回调函数*/
	public static interface UpgradeCheckedListener
	{
		void onUpgradeStepPrompt(
				UpgradeStatus state,
				float fPercent,
				UpgradeErrCode code,
				String pErrDescription);
	}

	/**
	 * Static, so one listener serves every upgrade. While it is null, progress steps are dropped.
	 */
	private static UpgradeCheckedListener mUpgradeCheckedListener = null;

	public static void setUpgradeCheckedListener(UpgradeCheckedListener listener)
	{
		// Passing null turns forwarding off.
		mUpgradeCheckedListener = listener;
	}

	// 由本地代码回调，转发固件升级进度
	private static void onUpgradeStepPromptUser(int enumState, float fPercent, int enumErrorCode, String strErrorMsg){
		if(mUpgradeCheckedListener != null) {
			// Both conversions run before the listener is called. An unknown state or error int
			// therefore throws, and the listener never sees that step.
			mUpgradeCheckedListener.onUpgradeStepPrompt(UpgradeStatus.fromNative(enumState),fPercent,UpgradeErrCode.fromNative(enumErrorCode),strErrorMsg);
		}
	}
}
