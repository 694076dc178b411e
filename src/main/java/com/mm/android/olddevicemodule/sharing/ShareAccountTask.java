/*
 * AsyncTask that shares a device with one account, or cancels that share, through the SaaS
 * provider. It then updates a locally kept share counter and the device cache's share state.
 * useAccount picks the direction, and params are not read. The result is 20000 on success, 60002
 * when the provider reports failure without an exception, or the BusinessException's errorCode.
 * That code reaches the callback with the SharedAccount built on a successful share, which is null
 * otherwise.
 */
package com.mm.android.olddevicemodule.sharing;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.olddevicemodule.entity.SharedAccount;
import com.mm.android.olddevicemodule.share.helper.AlarmPrefs;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class ShareAccountTask extends AsyncTask<Integer, Integer, Integer>{
	
	private ShareCancelCallback callback;
	// true -- match and share, false -- cancel
	private boolean useAccount;

	private String toAccount;

	private String deviceSn;
	
	/**
	 * Set only after a successful share; it stays null for cancels and failures, and the callback
	 * receives it as it is.
	 */
	private SharedAccount sharedAccount;

	public ShareAccountTask(boolean useAccount, String deviceSn, String toAccount, ShareCancelCallback callback) {
		this.callback = callback;
		this.useAccount = useAccount;
		this.deviceSn = deviceSn;
		this.toAccount = toAccount;
	}
	
	public interface ShareCancelCallback{
		public void onShareResult(int result, SharedAccount sharedAccount);
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {
		return executeShare(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
	
	protected Integer executeShare(Integer... params) {
		int code;
		
		// A single account is sent per request
		List<ShareInfo> shareAccountList = new ArrayList<ShareInfo>();
		ShareInfo shareAccountInfo = new ShareInfo();
		shareAccountInfo.setAccount(toAccount);
		shareAccountInfo.setFunctions("");
		// Sharing sends the account as an email type; the cancel branch changes this to "userId"
		// before sending.
		shareAccountInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email.name());
		shareAccountList.add(shareAccountInfo);
		String toUserId = "";
		
		boolean bSuccess;
		try {
			if(useAccount){
				// A null or empty returned user id counts as failure.
				toUserId = ProviderLocator.getSaasProvider().shareDevice(deviceSn, "", shareAccountList,15000);
				bSuccess = !TextUtils.isEmpty(toUserId);
			}
			else {
				// Edits the same object already in the list, so the cancel request carries the
				// changed type.
				shareAccountInfo.setAccountType("userId");
				bSuccess = ProviderLocator.getSaasProvider().cancelShareDevice(deviceSn, "", shareAccountList,15000);
			}

			if (!bSuccess) {
				code = 60002;
			} else {
				code = 20000;
			}
		} catch (BusinessException e) {
			e.printStackTrace();

			code = e.errorCode;
		}
		
		if(code == 20000){
			// The counter starts from the stored count for this serial. A share adds one; a cancel
			// subtracts one but never goes below zero.
			int sharedCount = AlarmPrefs.getSharedDeviceCount(deviceSn);
			String shareState;
			if(useAccount){
				sharedAccount = new SharedAccount();
				sharedAccount.setDeviceSN(deviceSn);
				// Only a masked form of the account is kept in the result object.
				sharedAccount.setToAccount(SecureStringUtils.maskAccount(toAccount));
				sharedAccount.setToUserId(toUserId);
				AlarmPrefs.setSharedDeviceCount(deviceSn, ++sharedCount);
				shareState = DHChannel.ShareToOthersState.shareToOthers.name();
			}else{
				if(sharedCount > 0){
					AlarmPrefs.setSharedDeviceCount(deviceSn, sharedCount - 1);
				}
				// The state is decided from the count before the decrement. With 2 shares, one
				// cancel leaves 1 and keeps shareToOthers; with 1 or 0 the state becomes none.
				if(sharedCount <= 1){
					shareState = DHChannel.ShareToOthersState.none.name();
				}else{
					shareState = DHChannel.ShareToOthersState.shareToOthers.name();
				}
			}
			// Runs on the background thread, before the callback sees the result.
			ProviderLocator.getDeviceCacheManager().updateShareState(deviceSn,shareState);
		}
		
		return code;
	}
	
	protected void notifyResult(Integer result) {
		if (callback != null) {
			callback.onShareResult(result, sharedAccount);
		}
	}

}
