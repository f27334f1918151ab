/*
 * Name and address of one Bluetooth device found in a scan. Both are set through setters and stay
 * null until set.
 */
package com.lorrovex.insist.wxfacepay.bean;

/**
 * 搜索到的蓝牙设备
 */
public class BluetoothBean {

    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
