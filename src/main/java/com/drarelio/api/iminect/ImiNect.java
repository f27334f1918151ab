/*
 * Static lifecycle manager for the native SDK. Either initialize overload first loads the native
 * libraries once, then calls the native initializer only while no earlier call has succeeded, and
 * records success in a shared flag. destroy tears down only when that flag is set, then clears the
 * flag and the stored driver info. All state is static and unsynchronized, so callers must
 * serialize these calls.
 */
package com.drarelio.api.iminect;

/**
 * <p>ImiNect用于管理初始化与反初始化<p>
 * 
**/
public class ImiNect 
{
	
	/**
	 * Instantiates a new imi nect.
	 */
	private ImiNect()
	{}
	
	/**
	 * 初始化 Imi SDK.
	 *
	 * @return dds_errorcode 初始化结果<p>需为ImiErrorCode.IMI_OK时才可正常使用<p>
	 */
	public static int initialize() 
	{
		loadLib();
		int ret=0;
		
		// A repeat call after success returns 0 without touching the native side; after a failure
		// the flag stays false, so the next call tries again.
		if(bInitialized)
		{
			ImiLog.d("already initialize");
		}
		else
		{
			tmpNectTime=System.currentTimeMillis();
			ret=NativeMethods.imiInitialize();
			if(0 == ret)
			{
				ImiLog.d("initialize success".concat(" use ")+(System.currentTimeMillis()-tmpNectTime));
				bInitialized = true;
			}
			else
			{
				ImiLog.e("initialize failed".concat("("+ret+") use ")+(System.currentTimeMillis()-tmpNectTime));
			}
		}
		return ret;
	}
	
	/**
	 * <p>支持device与file两类源的初始化</p>
	 * @param driverInfo 存储对应的驱动信息
	 * dds_errorcode 初始化结果<p>需为ImiErrorCode.IMI_OK时才可正常使用<p>
	 */
	public static int initialize(ImiDriverInfo driverInfo) 
	{
		loadLib();
		int ret=0;
		if(bInitialized)
		{
			ImiLog.d("already initialize");
		}
		else
		{
			tmpNectTime=System.currentTimeMillis();
			// Builds a new copy with defaults (NONE, 0, empty path) and overlays only usable
			// caller fields: a null type, a port of 0 or below, or a null path keeps the default.
			// For example, type NET with port -1 is sent as NET with port 0.
			m_driverInfo=new ImiDriverInfo(ImiDriverType.IMI_DRIVER_NONE, 0, "");
			// A null driverInfo throws NullPointerException here, after the libraries have loaded.
			if(null!=driverInfo.getDriverType())
			{
				m_driverInfo.setDriverType(driverInfo.getDriverType());
			}
			if(driverInfo.getNetListenPort()>0)
			{
				m_driverInfo.setNetListenPort(driverInfo.getNetListenPort());
			}
			if(null!=driverInfo.getRecordFilePath())
			{
				m_driverInfo.setRecordFilePath(driverInfo.getRecordFilePath());
			}
			ret=NativeMethods.imiInitialize2(m_driverInfo.getDriverType().toNative(), m_driverInfo.getNetListenPort(), m_driverInfo.getRecordFilePath());
			if(0 == ret)
			{
				ImiLog.d("initialize2 success".concat(" use ")+(System.currentTimeMillis()-tmpNectTime));
				bInitialized = true;
			}
			else
			{
				ImiLog.e("initialize2 failed".concat("("+ret+") use ")+(System.currentTimeMillis()-tmpNectTime));
			}
		}
		return ret;
	}
	
	/**
	 * 反初始化 Imi SDK.
	 */
	public static void destroy() {
		if(bInitialized) {
			tmpNectTime=System.currentTimeMillis();
			NativeMethods.imiDestroy();
			ImiLog.d("destroy use ".concat(
					""+(System.currentTimeMillis()-tmpNectTime)));
			bInitialized = false;
			// Cleared so get_DriverInfo returns null after teardown; the libraries stay loaded.
			m_driverInfo=null;
		}
	}
	
	/**
	 * Load lib.
	 */
	private static void loadLib() {
		if(!bLibraryLoaded) {
			// Libraries load in this fixed order. If one is missing, UnsatisfiedLinkError is
			// thrown before bLibraryLoaded is set, so the next call tries all four again.
			System.loadLibrary("ImiCamera.jni");
			System.loadLibrary("ImiSdk.jni");
			System.loadLibrary("ImiCamera");
			System.loadLibrary("iminect");
			bLibraryLoaded = true;
		}
	}
	
	/**
	 * <p>返回初始化是否完成的结果</p>
	 * @return 是否完成初始化
	 */
	public static boolean isInitialized() {
		return bInitialized;
	}
	
	/**
	 * <p>返回驱动信息</p>
	 * @return 驱动信息
	 */
	public static ImiDriverInfo get_DriverInfo()
	{
		// Set by initialize(ImiDriverInfo) before the native call, so it is non-null even when
		// that call failed; the no-argument initialize never sets it.
		return m_driverInfo;
	}
	
	/** The is library loaded. */
	private static boolean bLibraryLoaded = false;
	
	/** The is initialized. */
	private static boolean bInitialized = false;
	
	/** The tmp nect time. */
	private static long tmpNectTime=0;
	
	private static ImiDriverInfo m_driverInfo=null;
}
