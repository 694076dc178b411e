/*
 * ORMLite-mapped alarm message stored in table ApAlarmMessage, adding the AP module type,
 * accessory gateway id and linkage flag to the fields it inherits from BaseAlarmMessage.
 */
package com.mm.android.logic.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ApAlarmMessage.TAB_NAME)
@Deprecated
public class ApAlarmMessage extends BaseAlarmMessage{

	/**
	 * 对象常量
	 */
	public static final String TAB_NAME="ApAlarmMessage";
	public static final String COL_AP_TYPE="apType";
	public static final String COL_ACCESSORY_GATEWAY_ID="accessoryGatewayId";
	public static final String COL_HAS_LINKAGE="hasLinkage";
	
	/**
	 * 告警AP的模组
	 */
	@DatabaseField(columnName=COL_AP_TYPE)
	String apType;
	
	@DatabaseField(columnName = COL_ACCESSORY_GATEWAY_ID)
	String accessoryGatewayId;
	
	/**
	 * Stored as an int rather than a boolean; this class gives its values no meaning.
	 */
	@DatabaseField(columnName = COL_HAS_LINKAGE)
	int hasLinkage;

	public String getApType() {
		return apType;
	}

	public void setApType(String apType) {
		this.apType = apType;
	}

	public String getAccessoryGatewayId() {
		return accessoryGatewayId;
	}

	public void setAccessoryGatewayId(String accessoryGatewayId) {
		this.accessoryGatewayId = accessoryGatewayId;
	}

	public int getHasLinkage() {
		return hasLinkage;
	}

	public void setHasLinkage(int hasLinkage) {
		this.hasLinkage = hasLinkage;
	}
	
	
}
