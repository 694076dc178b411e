/*
 * Serializable description of an AP sub-device: serial, parent serial, name, model, version,
 * status, enable flag, IO output count and capability list. Capabilities are kept both as a List
 * and as a comma-joined string. setApCapacityString and setApCapStr parse a string into the list,
 * getApCapacityString joins the list back into a string, and the constants name the known
 * capability values.
 */
package com.mm.android.logic.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String apSn;
	private String apName;
	private String apType;
	private String apModel;
	private String parentSn;
	private int ioType; //IO 输出端数量
	private String apVersion;
	private int apStatus; //sub device status
	private String apEnable;
	private List<String> apCapacity; //支持属性数组，如"magnetomer"、 "curtainsensor"、 "defence"、"alarmbell"
	private String apCapStr;
	private boolean addApTag; //是否添加过ap
	
	//磁窗属性
	public static final String MAGNETOMER = "magnetomer";
	//红外属性
	public static final String CURTAIN_SENSOR = "curtainsensor";
	//防区属性
	public static final String DEFENCE = "defence";
	//声光属性
	public static final String ALARM_BELL = "alarmbell";
	
	public String getParentSn() {
		return parentSn;
	}
	public void setParentSn(String parentSn) {
		this.parentSn = parentSn;
	}
	public String getApSn() {
		return apSn;
	}
	public void setApSn(String apSn) {
		this.apSn = apSn;
	}
	public String getApName() {
		return apName;
	}
	public void setApName(String apName) {
		this.apName = apName;
	}
	public String getApType() {
		return apType;
	}
	public void setApType(String apType) {
		this.apType = apType;
	}
	public String getApModel() {
		return apModel;
	}
	public void setApModel(String apModel) {
		this.apModel = apModel;
	}
	public int getIoType() {
		return ioType;
	}
	public void setIoType(int ioType) {
		this.ioType = ioType;
	}
	public String getApVersion() {
		return apVersion;
	}
	public void setApVersion(String apVersion) {
		this.apVersion = apVersion;
	}
	public int getApStatus() {
		return apStatus;
	}
	public void setApStatus(int apStatus) {
		this.apStatus = apStatus;
	}
	public String getApEnable() {
		return apEnable;
	}
	public void setApEnable(String apEnable) {
		this.apEnable = apEnable;
	}
	public List<String> getApCapacity() {
		return apCapacity;
	}
	/**
	 * Does not update apCapStr, so afterwards getApCapStr can differ from getApCapacityString.
	 */
	public void setApCapacity(List<String> mApCapacity) {
		this.apCapacity = mApCapacity;
	}

	/**
	 * Joins capabilities with commas, e.g. [magnetomer, defence] gives "magnetomer,defence"; a
	 * null or empty list gives an empty string.
	 */
	public String getApCapacityString() {
		if(apCapacity == null || apCapacity.size()==0){
			return "";
		}
		StringBuilder sb = new StringBuilder("");
		for(String cap : apCapacity){
			sb.append(cap).append(",");
		}
		// Drops the trailing comma that the loop leaves behind.
		if(sb.length()!=0){
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}

	/**
	 * Null or empty input returns before anything changes, so both the list and apCapStr keep
	 * their previous values.
	 */
	public void setApCapacityString(String capacitySring){
		if(capacitySring == null || capacitySring.length()==0){
			return;
		}
		// String.split drops trailing empty entries, so "a,b," yields two capabilities.
		String[] caps = capacitySring.split(",");
		if(apCapacity == null){
			apCapacity = new ArrayList<String>();
		}
		// Reuses the existing list object, so a list passed earlier to setApCapacity is cleared
		// and refilled in place.
		apCapacity.clear();
		for(String cap : caps){
			apCapacity.add(cap);
		}
		this.apCapStr = capacitySring;
	}

	public boolean isAddApTag() {
		return addApTag;
	}

	public void setAddApTag(boolean addApTag) {
		this.addApTag = addApTag;
	}

	public String getApCapStr() {
		return apCapStr;
	}

	/**
	 * Unlike setApCapacityString, this stores the string first, so null or empty input updates
	 * apCapStr but leaves the list untouched.
	 */
	public void setApCapStr(String apCapStr) {
		this.apCapStr = apCapStr;
		if(apCapStr == null || apCapStr.length()==0){
			return;
		}
		String[] caps = apCapStr.split(",");
		if(apCapacity == null){
			apCapacity = new ArrayList<String>();
		}
		apCapacity.clear();
		for(String cap : caps){
			apCapacity.add(cap);
		}
	}
}
