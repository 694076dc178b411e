/*
 * Serializable holder for the details gathered about a device being added: identifiers, family and
 * class, existing users, platform, online state, Wi-Fi band and how it pairs. Most members are
 * plain accessors. The one piece of logic is setPairMode(int), which turns a bitmask into a
 * DevicePairMode by testing its lowest bits, while setPairMode(DevicePairMode) sets the mode
 * directly.
 */
package com.mm.android.logic.db;

import java.io.Serializable;
import java.util.List;

public class AddDeviceInfo implements Serializable {

	private String deviceSN;
	private String deviceSerial;
	/**
	 * 设备类型
	 */
	private String deviceFamily;
	private String devExist;
	private List<String> users;
	private int platForm;
	private int onOffLine;
	private DevicePairMode devicePairMode;
	/**
	 * 是否是软ap
	 */
	private boolean isAP;
	/**
	 * 设备分类
	 */
	private String mClass;
	/**
	 * 设备支持2.4G/5G wifi
	 * 1-2.4  2-5
	 */
	private int wifiBand;

	public String getDeviceSN() {
		return deviceSN;
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public String getDeviceFamily() {
		return deviceFamily;
	}

	public void setDeviceFamily(String deviceFamily) {
		this.deviceFamily = deviceFamily;
	}

	public String getDevExist() {
		return devExist;
	}

	public void setDevExist(String devExist) {
		this.devExist = devExist;
	}

	public List<String> getUsers() {
		return users;
	}

	public void setUsers(List<String> users) {
		this.users = users;
	}

	public int getPlatForm() {
		return platForm;
	}

	public void setPlatForm(int platForm) {
		this.platForm = platForm;
	}

	public int getOnOffLine() {
		return onOffLine;
	}

	public void setOnOffLine(int onOffLine) {
		this.onOffLine = onOffLine;
	}

	/**
	 * Result of setPairMode(int); other is the fallback when no bit pattern matches.
	 */
	public enum DevicePairMode {
		wifi,
		wired,
		ap,
		other
	}

	public DevicePairMode getPairMode() {
		return  this.devicePairMode;
	}

	public void setPairMode(DevicePairMode pairMode) {
		this.devicePairMode = pairMode;
	}

	/**
	 * Decodes the low bits of devicePairType, checked in this order: ap when bits 0-2 are clear
	 * and bit 3 is set (8 or 24), wired when bit 0 is set and bit 1 is clear (1 or 5), wifi when
	 * bit 1 is set and bit 0 is clear (2 or 6), otherwise other (0, 3, 4 or 12).
	 */
	public void setPairMode(int devicePairType) {
		// Starts from other so that an unmatched pattern never leaves the previous mode in place.
		this.devicePairMode = DevicePairMode.other;
		String binary = Integer.toBinaryString(devicePairType);
		if (binary != null && binary.length() > 0) {
			// Needs at least four binary digits so that all four substrings exist; 8 ("1000") is
			// the smallest value that passes.
			if (binary.length() > 3 && binary.substring(binary.length() - 1, binary.length()).equals("0")
					&& binary.substring(binary.length() - 2, binary.length() - 1).equals("0")
					&& binary.substring(binary.length() - 3, binary.length() - 2).equals("0")
					&& binary.substring(binary.length() - 4, binary.length() - 3).equals("1")) {
				devicePairMode = DevicePairMode.ap;
			} else if ((binary.length() == 1 && binary.equals("1")) ||
					(binary.length() > 1 && binary.substring(binary.length() - 1, binary.length()).equals("1")
							&& binary.substring(binary.length() - 2, binary.length() - 1).equals("0"))) {
				devicePairMode = DevicePairMode.wired;
			} else if (binary.length() > 1 && binary.substring(binary.length() - 1, binary.length()).equals("0")
					&& binary.substring(binary.length() - 2, binary.length() - 1).equals("1")) {
				devicePairMode = DevicePairMode.wifi;
			}
		}
	}

	public boolean getIsAP() {
		return isAP;
	}

	public void setIsAP(boolean isAP) {
		this.isAP = isAP;
	}

	public String getmClass() {
		return mClass;
	}

	public void setmClass(String mClass) {
		this.mClass = mClass;
	}

	public int getWifiBand() {
		return wifiBand;
	}

	public void setWifiBand(int wifiBand) {
		this.wifiBand = wifiBand;
	}
}
