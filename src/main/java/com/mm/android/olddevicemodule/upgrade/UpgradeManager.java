/*
 * Lazily created singleton whose only operation passes the device, version and listener unchanged
 * to CloudVersionManager, which decrypts the device password and starts the upgrade.
 */
package com.mm.android.olddevicemodule.upgrade;

import com.mm.android.logic.db.Device;
import com.mm.easy4IpApi.IAppListener;

/**
 * Entry point that hands upgrades straight to CloudVersionManager.startUpgrade.
 */
public class UpgradeManager {

	private static UpgradeManager instance;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static UpgradeManager getInstance(){
		if(null == instance)
			instance = new UpgradeManager();
		return instance;
	}
	
	public void startUpgrade(Device device,String version, IAppListener appListener) {
		CloudVersionManager.getInstance().startUpgrade( device, version,  appListener);
	}
}
