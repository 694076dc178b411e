/*
 * Shows a device's SD card state and lets the user format it. initData reads the device id, an
 * optional capacity pair and an auto-return flag from the arguments, then draws the card state
 * from the cached device. Formatting goes from the confirm dialog to startFormat to
 * DeviceModel.formatSdcard, whose callback updates the button and posts a RECOVER_SUCCESS
 * LocalStorageEvent once formatting completes. Incoming LocalStorageEvents for the same device
 * re-read the cache and redraw. A pending format callback is cancelled when a new format starts
 * and when the view is destroyed.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.event.LocalStorageEvent;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.views.StorageStatusView;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/***
 * 类描述：sd 卡状态与格式化页面
 */
public class SdcardFormatFragment<F extends DeviceModel> extends PopWindowFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * When true, back finishes the host activity instead of popping this fragment off the back
     * stack.
     */
    private boolean autoGoPage = false;
	/**
	 * The argument keys written here are the ones initData reads, with data as the total and used
	 * capacity pair.
	 */
	public static SdcardFormatFragment newInstance(String deviceId, long[] data, boolean autoGoPage) {
        SdcardFormatFragment fragment = new SdcardFormatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putBoolean("AUTO_GO_PAGE", autoGoPage);
        bundle.putLongArray("SDCARD_CAPACITY", data);
        fragment.setArguments(bundle);
        return fragment;
    }
	
	protected CommonTitle titleBar;
	protected String deviceId;
	
	protected TextView statusText;
	protected StorageStatusView storageStatusView;
	protected TextView formatButton;
	protected DHDevice device;
	
	protected F deviceModel;
	protected CallbackHandler formatCallback;

	/**
	 * The remembered total lets a finished format redraw the bar as the total with zero used.
	 */
	protected long totalCapacity;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sdcard_format, container, false);
	}

	@Override
	protected View createAnchorView(View view) {
		titleBar = (CommonTitle)view.findViewById(R.id.title);
		titleBar.initView(R.drawable.common_image_nav_back, 0,R.string.device_manager_sd_card);
		titleBar.setOnTitleClickListener(this);
		return titleBar;
	}

	@Override
	protected void initViews(View view) {
		statusText = (TextView)view.findViewById(R.id.format_storage_status_tv);
		formatButton = (TextView)view.findViewById(R.id.format_storage_tv);
		storageStatusView = (StorageStatusView)view.findViewById(R.id.format_storage_status_view);
		storageStatusView.setStorageStatusLayoutVisible(false);
		formatButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		if (getArguments() == null) {
            return;
        }
		
		deviceId = getArguments().getString("device_id", "");
		final long[] data = getArguments().getLongArray("SDCARD_CAPACITY");
		// For example, {64, 10} draws 10 of 64 used and keeps 64 as the total. A missing array or
		// a zero total leaves the bar untouched.
		if (data != null && data[0] > 0) {
			storageStatusView.updateSpace(data[0], data[1]);
			totalCapacity = data[0];
		}
		// The flag is overwritten only when the key is present, so an absent key keeps the false
		// default.
		if (getArguments().containsKey("AUTO_GO_PAGE")) {
			autoGoPage = getArguments().getBoolean("AUTO_GO_PAGE");
		}
		device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
		// Without a cached device nothing is drawn and the format button is disabled.
		deviceModel = (F) new DeviceModelImpl();
		if(device == null) {
			formatButton.setEnabled(false);
			return;
		}
		// refreshSdcardStatus dereferences device, which is why it runs only after the null check.
		refreshSdcardStatus();
	}

	@Override
	public void onMessageEvent(BaseEvent event) {
		super.onMessageEvent(event);
		// Events arriving while the view is inactive are dropped, and events for other devices are
		// ignored by the id check below.
		if(!isViewActive()) return;
		if(event instanceof LocalStorageEvent) {
			LocalStorageEvent storageEvent = (LocalStorageEvent)event;
			String deviceId = storageEvent.getData().getString("device_id");
			if(this.deviceId == null || !this.deviceId.equals(deviceId)) return;

			// The cache is re-read before any branch, so the refresh draws the latest cached
			// status.
			device = ProviderLocator.getDeviceCacheManager().getDevice(this.deviceId);
            if (LocalStorageEvent.RECOVER_SUCCESS.equalsIgnoreCase(event.getCode())) {
                showToast(R.string.device_manager_format_success);
                refreshSdcardStatus();
                // After a successful format, the used space is drawn as zero against the
                // remembered total.
                storageStatusView.updateSpace(totalCapacity, 0L);
            } else if (LocalStorageEvent.RECOVER_FAILED.equalsIgnoreCase(event.getCode())) {
                showToast(R.string.device_manager_format_fail);
                refreshSdcardStatus();
            } else if (LocalStorageEvent.RECOVER_ABNORMAL.equalsIgnoreCase(event.getCode())) {
                refreshSdcardStatus();
            } else if (LocalStorageEvent.RECOVER_EMPTY.equalsIgnoreCase(event.getCode())) {
                refreshSdcardStatus();
            } else if (LocalStorageEvent.GET_STORAGE_UPDATE.equalsIgnoreCase(event.getCode())) {
                // A capacity update replaces the remembered total and resets used space to zero.
                totalCapacity = storageEvent.getData().getLong("sd_storage_total");
                storageStatusView.updateSpace(totalCapacity, 0L);
            }
			
		}
	}

	/**
	 * Chooses the state from the cached status, compared case-insensitively, and needs device to
	 * be non-null. The button is enabled first; only the empty and recovering states disable it
	 * again. An unrecognised status keeps the previous text and icons.
	 */
	private void refreshSdcardStatus(){
		formatButton.setEnabled(true);
		if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(device.getSdcardStatus())){
			statusText.setText(R.string.device_manager_storage_abnormal);
			statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_abnormal, 0, 0);
			storageStatusView.setVisibility(View.GONE);
			formatButton.setText(R.string.device_manager_format_start);
		}else if (DHDevice.SdcardStatus.normal.name().equalsIgnoreCase(device.getSdcardStatus())){
			statusText.setText(R.string.device_manager_storage_normal);
			statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_normal, 0, 0);
			storageStatusView.setVisibility(View.VISIBLE);
			formatButton.setText(R.string.device_manager_init_storage);
        }else if (DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(device.getSdcardStatus())){
            statusText.setText(R.string.device_manager_no_storage);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_abnormal, 0, 0);
            storageStatusView.setVisibility(View.GONE);
            formatButton.setText(R.string.device_manager_format_start);
            formatButton.setEnabled(false);
        } else if (DHDevice.SdcardStatus.recovering.name().equalsIgnoreCase(device.getSdcardStatus())){
			statusText.setText(R.string.device_manager_formatting);
			statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard, 0, 0);
			formatButton.setText(R.string.device_manager_formatting);
			storageStatusView.setVisibility(View.GONE);
			formatButton.setEnabled(false);
		}
	}
	
	@Override
	public void onTitleClick(int id) {
		if(id == CommonTitle.ID_LEFT) {
			goBack();
		}
	}

	protected void goBack() {
		// Pops only when auto-return is off and a back stack entry exists. Otherwise the host
		// activity closes, provided arguments were set.
		if (autoGoPage == false && getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else if (getArguments() != null){
			getActivity().finish();
		}
	}

	@Override
	public boolean handleBackPress() {
		// Returns true in every case: either the base class handled back, or goBack ran.
		boolean flag = super.handleBackPress();
		if(!flag) {
			goBack();
			return true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		if(v == formatButton) {
			// The event is reported on the tap, before the user confirms.
			EventReporter.report(EventBean.EventType.sd_card_formatting.type);
			showFormatConfirmDialog();
		}
	}
	
	private void showFormatConfirmDialog() {
		
		MessageDialog dialog = new MessageDialog.MessageDialogBuilder(getActivity())
		.setTitle(R.string.device_manager_init_storage)
	    .setMessage(R.string.device_manager_start_format_tip)
	    .setPositiveButton(R.string.device_manager_format, new MessageDialog.ButtonClickListener() {
			@Override
			public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
				startFormat();
			}
		})
	    .setNegativeButton(R.string.common_cancel,null)
	    .build();

        // Shown on the activity's fragment manager rather than this fragment's child manager.
        dialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");

	}

	private void startFormat(){
		// Only the newest callback is kept, so the earlier one is cancelled before a new request
		// starts.
		if(formatCallback != null) {
			formatCallback.cancel();
			formatCallback = null;
		}

		formatCallback = new CallbackHandler(new WeakReference<>(this)) {
			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			protected void onFinish() {
				dismissProgressDialog();
			}

			@Override
			protected void handleBusinessMessage(Message msg) {
				if(!isViewActive()) {
					return;
				}
				
				// what == 1 carries a status string. Any other what counts as failure: the error
				// code in arg1 is turned into a message and the button is enabled again.
				if (msg.what == 1) {
					String data = (String)msg.obj;
					if(!TextUtils.isEmpty(data)) {
						// Both format and formating mean the device is still working, so the
						// button stays disabled.
						if(DeviceConstant.FormatStatus.format.name().equalsIgnoreCase(data) || DeviceConstant.FormatStatus.formating.name().equalsIgnoreCase(data)) {
							formatButton.setText(R.string.device_manager_formatting);
							formatButton.setEnabled(false);
						} else if(DeviceConstant.FormatStatus.formated.name().equalsIgnoreCase(data)) {
							showToast(R.string.device_manager_format_success);
							formatButton.setText(R.string.device_manager_init_storage);
							storageStatusView.updateSpace(totalCapacity, 0L);
							
							LocalStorageEvent polity = new LocalStorageEvent(LocalStorageEvent.RECOVER_SUCCESS);
			                Bundle b = new Bundle();
			                b.putString("device_id", device.getDeviceId());
			                b.putBoolean(LocalStorageEvent.RECOVER_SUCCESS, true);
			                polity.setData(b);
			                EventBus.getDefault().post(polity);
						}	
					}
				} else {
					formatButton.setEnabled(true);
					showToastMessage(BecErrorMessages.getErrorMessage(msg.arg1, getContext()));
				}
			}
		};
			
		deviceModel.formatSdcard(deviceId, formatCallback);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling here keeps a late reply from reaching this fragment after its views are gone.
		if(formatCallback != null) {
			formatCallback.cancel();
			formatCallback = null;
		}
	}
}
