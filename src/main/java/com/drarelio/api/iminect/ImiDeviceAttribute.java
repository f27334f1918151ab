package com.drarelio.api.iminect;

/**
 * <p>ImiDeviceAttribute类存储了设备状态改变通知中对应设备的设备信息</p>
 * 
**/
public class ImiDeviceAttribute {

	// The Constant DRARELIO.
	private static final String DRARELIO = "Drarelio";

	// The Constant BLANK.
	private static final String BLANK = " ";

	// 基础设备类型包含A100/A200
	private static final String[] DEVICE_BASE_TYPES = { "A100", "A200" };

	ImiDeviceAttribute(int vendorId, short productId, int deviceAddress, String serialNumber, String uri) {
		this.vendorId = vendorId;
		this.productId = productId;
		this.deviceAddress = deviceAddress;
		this.serialNumber = serialNumber;
		this.uri = uri;
		this.deviceDescribeName = getNameFromSerialNumber(serialNumber);
	}

	/**
	 * 由序列号返回设备名称.
	 * @param serialNumber 设备序列号
	 * @return 设备名称
	 */
	private String getNameFromSerialNumber(String serialNumber) {
		String name = null;
		String baseType = getBaseTypeFromSerialNumber(serialNumber);
		if (baseType != null) {
			// Builds names such as "Drarelio A200S Pro Mini" from a serial containing "A200" followed
			// by "SPM".
			StringBuffer buffer = new StringBuffer(DRARELIO).append(BLANK).append(baseType);
			// Only the text after the first occurrence of the base type is examined. Three blanks pad
			// it, so where fewer than three characters follow, the missing ones add nothing.
			String[] tmp = (serialNumber + "   ").split(baseType, 2);
			int i = 0;
			// First character: S, M or C is appended directly to the base type; any other letter
			// adds nothing.
			char ch = tmp[1].charAt(i++);
			if (ch == 'S' || ch == 'M' || ch == 'C') {
				buffer.append(ch);
			}
			// Second character: P adds " Pro".
			ch = tmp[1].charAt(i++);
			if (ch == 'P') {
				buffer.append(BLANK).append("Pro");
			}
			// Third character: M adds " Mini". For example, "A100xxM" gives "Drarelio A100 Mini".
			ch = tmp[1].charAt(i++);
			if (ch == 'M') {
				buffer.append(BLANK).append("Mini");
			}
			name = buffer.toString();
		}
		// This is null when the serial contains neither A100 nor A200.
		return name;
	}

	/**
	 * Gets the base type from serial number.
	 * 
	 * @param serialNumber
	 *            the serial number
	 * @return the base type from serial number
	 */
	private String getBaseTypeFromSerialNumber(String serialNumber) {
		String bsType = null;
		// A100 is tested before A200, so a serial containing both is named A100.
		for (int i = 0; i < DEVICE_BASE_TYPES.length; i++) {
			if (serialNumber.contains(DEVICE_BASE_TYPES[i])) {
				bsType = DEVICE_BASE_TYPES[i];
				break;
			}
		}

		return bsType;
	}

	/**
	 * Gets the vendor id.
	 *
	 * @return the vendor id
	 */
	public int getVendorId() {
		return vendorId;
	}

	/**
	 * Gets the product id.
	 *
	 * @return the product id
	 */
	public short getProductId() {
		return productId;
	}

	/**
	 * Gets the serial number.
	 *
	 * @return the serial number
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Gets the uri.
	 *
	 * @return the uri
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * Gets the device address.
	 *
	 * @return the device address
	 */
	public int getDeviceAddress() {
		return deviceAddress;
	}

	/**
	 * Gets the device describe name.
	 *
	 * @return the device describe name
	 */
	public String getDeviceDescribeName() {
		return deviceDescribeName;
	}

	/** The vendor id. */
	private int vendorId;

	/** The product id. */
	private short productId;

	/** The device address. */
	private int deviceAddress;

	/** The serial number. */
	private String serialNumber;

	/** The uri. */
	private String uri;

	/** The device describe name. */
	private String deviceDescribeName;

}
