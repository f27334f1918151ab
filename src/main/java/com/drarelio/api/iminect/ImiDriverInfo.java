package com.drarelio.api.iminect;

/**
 * <p>ImiDriverInfo类存储了Initialize2接口需要用到的参数<br/>
 * 其中:<br/>
 * 当IMI_DRIVER_USB,不需要给netListenPort和recordFIlePath赋值<br/>
 * 当IMI_DRIVER_NET,app作为服务端,data接收端,赋netListenPort值,不需要给recordFIlePath赋值<br/>
 * 当IMI_DRIVER_FILE,需要给recordFIlePath赋具体路径,不需要给netListenPort赋值</p>
 * 
**/
public class ImiDriverInfo 
{
	/**
	 * 获取当前驱动类型.
	 *
	 * @return the driver type
	 */
	public ImiDriverType getDriverType() {
		return driverType;
	}
	
	/**
	 * 设置驱动类型 ,默认为IMI_DRIVER_NONE.
	 *
	 * @param driverType the new driver type
	 */
	public void setDriverType(ImiDriverType driverType) {
		this.driverType = driverType;
	}
	
	/**
	 * 获取监听端口.
	 * 
	 * @return the net listen port
	 */
	public int getNetListenPort() {
		return netListenPort;
	}
	
	/**
	 * 设置监听端口.
	 * 
	 * @param netListenPort the new net listen port
	 */
	public void setNetListenPort(int netListenPort) {
		// The port is not range-checked here. ImiNect only uses it when it is greater than zero;
		// otherwise it sends 0.
		this.netListenPort = netListenPort;
	}
	
	/**
	 * 获取录制文件路径.
	 * 
	 * @return the record file path
	 */
	public String getRecordFilePath() {
		return recordFilePath;
	}
	
	/**
	 * 设置录制文件路径.
	 * 
	 * @param recordFilePath the new record file path
	 */
	public void setRecordFilePath(String recordFilePath) {
		this.recordFilePath = recordFilePath;
	}
	
	/**
	 * 默认构造函数,默认为IMI_DRIVER_NONE,driverType赋等同于IMI.Initialize(),不需要对netListenPort和recordFilePath赋值<br/> 
	 * 当IMI_DRIVER_NET,netListenPort赋值,不需要对recordFilePath赋值<br/> 
	 * 当IMI_DRIVER_FILE,recordFilePath赋值,不需要对netListenPort赋值<br/> 
	 */
	public ImiDriverInfo()
	{
		// The defaults are NONE, port 0 and an empty path, the same values
		// ImiNect.initialize(driverInfo) falls back to.
		this.driverType=ImiDriverType.IMI_DRIVER_NONE;
		this.netListenPort=0;
		this.recordFilePath="";
	}
	
	/**
	 * 有参构造函数,按driverType的状态赋netListenPort和recordFilePath的值.
	 * @param driverType
	 * @param netListenPort
	 * @param recordFilePath
	 */
	public ImiDriverInfo(ImiDriverType driverType,int netListenPort,String recordFilePath)
	{
		
		// No checks are made here. The port and path are kept even when they do not match the
		// driver type, and null is accepted for any argument.
		this.driverType=driverType;
		this.netListenPort=netListenPort;
		this.recordFilePath=recordFilePath;
	}

	/** The driver type. */
	private ImiDriverType driverType;
	
	/** The net listen port. */
	private int netListenPort;
	
	/** The record file path. */
	private String recordFilePath;
}
