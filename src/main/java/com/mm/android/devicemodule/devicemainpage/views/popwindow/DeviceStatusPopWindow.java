/*
 * Shows one kind of status in a popup: power, Wi-Fi, door lock, cellular signal, or a fixed
 * network type, for a device, one of its channels, or an attached AP. The constructors record the
 * popup type and the target. showAtActivity binds the views and picks a loader by type. Each
 * loader shows the progress bar and asks the device custom provider for data, passing a
 * MessageCallback. The callback copies the result into the cached entities, builds StatusInfo
 * rows, fills at most two row containers through showStatusList and hides the progress bar.
 * Dismissing the popup asks the provider to cancel its requests.
 */
package com.mm.android.devicemodule.devicemainpage.views.popwindow;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes2;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemainpage.views.popwindow.PopWindowFactory.PopWindowType;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApState;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class DeviceStatusPopWindow extends BasePopupWindow {

	/**
	 * One display row: main text, an optional second line that is hidden when empty, and a
	 * drawable resource id for the row icon.
	 */
	class StatusInfo {
		String text;
		String subText;
		int iconRes;

		public StatusInfo(String text, String subText, int iconRes) {
			this.text = text;
			this.subText = subText;
			this.iconRes = iconRes;
		}
	}


	/**
	 * device is assigned by every constructor. channel or ap is set only by its own constructor,
	 * and the loaders test these fields to choose between AP, channel and device-level requests.
	 */
	DHDevice device;
	DHChannel channel;
	DHAp ap;
	PopWindowType type;

	/**
	 * Assigned in showAtActivity. Every build method reads strings through it, so no status can be
	 * built before showAtActivity has run.
	 */
	Activity activity;

	protected DeviceStatusPopWindow(View contentView, int width, int height,
	                                PopWindowType type, DHChannel channel) {
		super(contentView, width, height);
		this.type = type;
		// The channel constructor does not receive the device; it looks it up in the cache manager
		// by the channel's device id.
		device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
		this.channel = channel;
	}

	protected DeviceStatusPopWindow(View contentView, int width, int height,
	                                PopWindowType type, DHAp ap) {
		super(contentView, width, height);
		this.type = type;
		this.device = ap.getDhDevice();
		this.ap = ap;
	}

	protected DeviceStatusPopWindow(View contentView, int width, int height,
	                                PopWindowType type, DHDevice device) {
		super(contentView, width, height);
		this.type = type;
		this.device = device;
	}

	/**
	 * Stores the activity and binds the views before dispatching, because the loaders call
	 * showLoading and showStatusList, which use progressBar and the containers.
	 */
	@Override
	public void showAtActivity(Activity activity) {
		this.activity = activity;
		View view = getContentView();

		ImageView closeImg = (ImageView) view.findViewById(IdRes2.close_img);
		statusContainer = (LinearLayout) view.findViewById(IdRes2.status_content_container);
		statusContainer2 = (LinearLayout) view.findViewById(IdRes2.status_content_container2);
		progressBar = (ProgressBar) view.findViewById(IdRes2.progressBar);
		closeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Only POWER, WIFI, LOCK and SIGNAL start a request. Every other type is rendered at once
		// from the type alone by showTypeStatus.
		if (type == PopWindowType.POWER) {
			loadPowerStatus();
		} else if (type == PopWindowType.WIFI) {
			loadWifiStatus();
		} else if (type == PopWindowType.LOCK) {
			loadLockStatus();
		} else if (type == PopWindowType.SIGNAL) {
			loadSignalStatus();
		} else {
			showTypeStatus();
		}

	}

	@Override
	public void dismiss() {
		super.dismiss();

		// Runs after the base dismiss so that pending provider queries are cancelled once the
		// popup is gone.
		ProviderLocator.getDHDeviceCustomProvider().cancelRequests();
	}

	/**
	 * statusContainer holds the first row and statusContainer2 the second. showLoading and
	 * hideLoading toggle only the first; the second becomes visible only when showStatusList
	 * receives two or more entries.
	 */
	LinearLayout statusContainer;
	LinearLayout statusContainer2;
	ProgressBar progressBar;

	/**
	 * what == 1 means success with a DeviceEletricInfo in obj, and any other value is treated as
	 * failure, which gives a "query failed" row. On success the four battery fields are copied
	 * onto device and channel. hideLoading runs on both paths.
	 */
	private MessageCallback electricListener = new MessageCallback() {

		@Override
		public void onHandleMessage(Message msg) {
			if (1 == msg.what) {
				DeviceEletricInfo eleInfo = (DeviceEletricInfo) msg.obj;
				if (device != null) {
					device.setElectricType(eleInfo.getType());
					device.setElectric(eleInfo.getElectric());
					device.setAlkElec(eleInfo.getAlkElec());
					device.setLitElec(eleInfo.getLitElec());
				}
				if (channel != null) {
					channel.setElectricType(eleInfo.getType());
					channel.setElectric(eleInfo.getElectric());
					channel.setAlkElec(eleInfo.getAlkElec());
					channel.setLitElec(eleInfo.getLitElec());
				}

				// The AP keeps only the general electric value, and only when it already has a
				// state object to update.
				if (ap != null && ap.getApState() != null) {
					DHApState state = ap.getApState();
					state.setElectric(eleInfo.getElectric());
					ap.setApState(state);
				}
				updateElectric(eleInfo);
			} else {
				updateElectric(null);
			}
			hideLoading();
		}
	};

	private MessageCallback wifiListener = new MessageCallback() {

		@Override
		public void onHandleMessage(Message msg) {
			// The link flag is stored on the entities as the strings "exist" or "noExist", and the
			// integer intensity is stored as its decimal string.
			if (1 == msg.what) {
				com.mm.android.mobilecommon.entity.things.WifiStateInfo wifiInfo = (com.mm.android.mobilecommon.entity.things.WifiStateInfo) msg.obj;

				if (device != null) {
					device.setWifiLinkEnable(wifiInfo.isLinkEnable() ? "exist" : "noExist");
					device.setWifiSsId(wifiInfo.getSSID());
					device.setWifiIntensity(String.valueOf(wifiInfo.getIntensity()));
				}
				if (channel != null) {
					channel.setWifiLinkEnable(wifiInfo.isLinkEnable() ? "exist" : "noExist");
					channel.setWifiSsId(wifiInfo.getSSID());
					channel.setWifiIntensity(String.valueOf(wifiInfo.getIntensity()));
				}
				if (ap != null && ap.getApState() != null) {
					DHApState state = ap.getApState();
					state.setSigIntensity(String.valueOf(wifiInfo.getIntensity()));
					ap.setApState(state);
				}
				updateWifi(wifiInfo);
			} else {
				updateWifi(null);
			}
			hideLoading();
		}
	};

	private MessageCallback lockListener = new MessageCallback() {

		@Override
		public void onHandleMessage(Message msg) {
			// The lock state is saved on the device before the row is built, so the cached device
			// reflects the latest query.
			if (1 == msg.what) {
				DHDoorLockState lockState = (DHDoorLockState) msg.obj;
				device.setLockState(lockState);
				updateLock(lockState);
			} else {
				updateLock(null);
			}
			hideLoading();
		}
	};
	
	private MessageCallback signalListener = new MessageCallback() {
		
		@Override
		public void onHandleMessage(Message msg) {
			if (1 == msg.what) {
				DHNetworkSignal signal = (DHNetworkSignal) msg.obj;
				// This must run before updateSignal: buildSignalInfoByType reads the type and
				// intensity from device.getNetworkSignal(), not from its argument.
				device.setNetworkSignal(signal);
				updateSignal(signal);
			} else {
				updateSignal(null);
			}
			hideLoading();
		}
	};

	/**
	 * App type 0 uses buildPowerInfo, which can produce a lithium row, an alkaline row and a
	 * general row. Any other app type gets the single row from buildMinPowerInfo, based on
	 * getMinElectric.
	 */
	private void updateElectric(DeviceEletricInfo info) {
		if (ProviderLocator.getAppProvider().getAppType() == 0) {
			showStatusList(buildPowerInfo(info));
		} else {
			showStatusList(buildMinPowerInfo(info));
		}
	}

	private void updateWifi(com.mm.android.mobilecommon.entity.things.WifiStateInfo wifi) {
		StatusInfo info = buildWifiInfo(wifi);
		List<StatusInfo> list = new ArrayList<>();
		list.add(info);
		showStatusList(list);
	}

	private void updateLock(DHDoorLockState lockState) {
		StatusInfo info = buildLockInfo(lockState);
		List<StatusInfo> list = new ArrayList<>();
		list.add(info);
		showStatusList(list);
	}
	
	private void updateSignal(DHNetworkSignal signal) {
		StatusInfo info = buildSignalInfoByType(signal);
		List<StatusInfo> list = new ArrayList<>();
		list.add(info);
		showStatusList(list);
	}

	/**
	 * Turns the cached sigStrength text into a row. Empty text leaves strength at 0, which means
	 * "query failed". Below -115 is weak, -115 to -109 inclusive is normal, and above -109 is
	 * strong. For example, "-112" gives normal, "-120" gives weak and "-100" gives strong.
	 */
	private StatusInfo buildSignalInfo(DHNetworkSignal signal) {
		String strengthStrText = "";
		int strength = 0;
		String txtStr = activity.getString(ResStrings.common_query_failed);
		int iconRes = DrawableRes2.home_frame_noquery;

		try {
			String signStrength = signal.getSigStrength();

			if (!TextUtils.isEmpty(signStrength)) {
				strength = Integer.parseInt(signStrength);
			}
		} catch (NumberFormatException e) {
			// strength stays 0 after a parse failure, so the strength == 0 branch shows the failed
			// text followed by this fixed suffix.
			strengthStrText = "服务转化强度失败";
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(activity.getString(ResStrings.device_signal_common_tip));
		if (strength == 0) {
			txtStr = activity.getString(ResStrings.common_query_failed) + strengthStrText;
			iconRes = DrawableRes2.home_frame_noquery;
		} else if (strength < -115) {
			iconRes = DrawableRes2.home_frame_signal_less;
			txtStr = sb.append(activity.getString(ResStrings.mobile_common_weak)).toString();
		} else if (strength >= -115 && strength <= -109) {
			iconRes = DrawableRes2.home_frame_signal_normal;
			txtStr = sb.append(activity.getString(ResStrings.mobile_common_normal)).toString();
		} else if (strength > -109) {
			iconRes = DrawableRes2.home_frame_signal_more;
			txtStr = sb.append(activity.getString(ResStrings.mobile_common_strong)).toString();
		}

		return new StatusInfo(txtStr, "", iconRes);
	}

	private void showTypeStatus() {
		StatusInfo info = buildTypeInfo(type);
		List<StatusInfo> list = new ArrayList<>();
		list.add(info);
		showStatusList(list);
	}

	/**
	 * Fills at most two slots. Entry 0 uses the first container's ids and entry 1 uses the ids
	 * ending in 2; later entries are ignored. An empty list changes nothing.
	 */
	private void showStatusList(List<StatusInfo> list) {
		int length = Math.min(list.size(), 2);
		for (int i = 0; i < length; i++) {
			View parent;
			TextView subTextView;
			TextView textView;
			ImageView imageView;
			if (i == 0) {
				parent = statusContainer;
				subTextView = (TextView) parent.findViewById(IdRes2.state_info_sub);
				textView = (TextView) parent.findViewById(IdRes2.state_info);
				imageView = (ImageView) parent.findViewById(IdRes2.state_img);
			} else {
				parent = statusContainer2;
				subTextView = (TextView) parent.findViewById(IdRes2.state_info_sub2);
				textView = (TextView) parent.findViewById(IdRes2.state_info2);
				imageView = (ImageView) parent.findViewById(IdRes2.state_img2);
			}

			StatusInfo statusInfo = list.get(i);
			// Makes the row visible here, because showLoading hides the first container and this
			// method also runs without a loading phase, as in loadSignalStatus.
			parent.setVisibility(View.VISIBLE);
			textView.setText(statusInfo.text);
			imageView.setImageResource(statusInfo.iconRes);
			if (!TextUtils.isEmpty(statusInfo.subText)) {
				subTextView.setVisibility(View.VISIBLE);
				subTextView.setText(statusInfo.subText);
			} else {
				subTextView.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * A popup built for an AP always uses the AP request. Otherwise the request uses the channel
	 * id, or "0" when no channel was given.
	 */
	private void loadPowerStatus() {
		showLoading();
		if (ap != null) {
			ProviderLocator.getDHDeviceCustomProvider().getApElectric(device.getDeviceId(), ap.getApId(), electricListener);
		} else {
			ProviderLocator.getDHDeviceCustomProvider().getElectric(
					device.getDeviceId(), channel == null ? "0" : channel.getChannelId(), electricListener);
		}
	}

	private void loadWifiStatus() {
		showLoading();
		if (ap != null) {
			ProviderLocator.getDHDeviceCustomProvider().getApWifiState(device.getDeviceId(), ap.getApId(), wifiListener);
		} else {
			ProviderLocator.getDHDeviceCustomProvider().getWifiState(
					device.getDeviceId(), channel == null ? "0" : channel.getChannelId(), wifiListener);
		}
	}

	private void loadLockStatus() {
		showLoading();
		ProviderLocator.getDHDeviceCustomProvider().getDoorLockState(device.getDeviceId(), lockListener);
	}
	
	/**
	 * If the device already carries signal data, the row is drawn at once with buildSignalInfo,
	 * which uses dBm-style thresholds, and no loading phase. Otherwise the request result goes
	 * through signalListener to buildSignalInfoByType, which uses 0–5 levels.
	 */
	private void loadSignalStatus() {
		if (DeviceUtils.hasNetworkSignal(device)) {
			List<StatusInfo> list = new ArrayList<>();
			list.add(buildSignalInfo(device.getNetworkSignal()));
			showStatusList(list);
		} else {
			showLoading();
			ProviderLocator.getDHDeviceCustomProvider().getNetworkSignal(
					device.getDeviceId(), channel == null ? "0" : channel.getChannelId(), signalListener);
		}
	}

	/**
	 * Hides only the first row container. A visible second container stays on screen while
	 * loading.
	 */
	private void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		statusContainer.setVisibility(View.GONE);
	}

	private void hideLoading() {
		progressBar.setVisibility(View.GONE);
		statusContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Maps the Wi-Fi result to a row. Null means "query failed" and an unlinked state means "not
	 * connected". Linked intensities 0–1 are weak, 2–3 normal and 4–5 strong; any other value
	 * means "query failed". For example, intensity 3 gives the strength label, a space, then
	 * "normal", with the normal Wi-Fi icon.
	 */
	private StatusInfo buildWifiInfo(com.mm.android.mobilecommon.entity.things.WifiStateInfo wifi) {
		String txtStr = activity.getString(ResStrings.common_query_failed);
		int iconRes = DrawableRes2.home_frame_noquery;
		if (wifi == null) {
			txtStr = activity.getString(ResStrings.common_query_failed);
			iconRes = DrawableRes2.home_frame_noquery;
		} else if (!wifi.isLinkEnable()) {
			txtStr = activity.getString(ResStrings.mobile_common_not_connect);
			iconRes = DrawableRes2.home_frame_wifi_nonetwork;
		} else {
			int intensity = wifi.getIntensity();
			StringBuilder sb = new StringBuilder();
			sb.append(activity.getString(ResStrings.device_manager_signal_strength ))
					.append(" ");
			switch (intensity) {
				case 0:
				case 1:
					txtStr = sb.append(activity.getString(ResStrings.mobile_common_weak)).toString();
					iconRes = DrawableRes2.home_frame_wifi_less;
					break;
				case 2:
				case 3:
					txtStr = sb.append(activity.getString(ResStrings.mobile_common_normal)).toString();
					iconRes = DrawableRes2.home_frame_wifi_normal;
					break;
				case 4:
				case 5:
					txtStr = sb.append(activity.getString(ResStrings.mobile_common_strong)).toString();
					iconRes = DrawableRes2.home_frame_wifi_more;
					break;
				default:
					txtStr = activity.getString(ResStrings.common_query_failed);
					iconRes = DrawableRes2.home_frame_noquery;
			}
		}
		return new StatusInfo(txtStr, "", iconRes);
	}
	
	/**
	 * Always returns exactly one row. On null input it returns a single "query failed" row.
	 */
	private List<StatusInfo> buildMinPowerInfo(DeviceEletricInfo eleInfo){

		List<StatusInfo> list = new ArrayList<StatusInfo>();
		
		if (null == eleInfo) {
			list.add(new StatusInfo(activity.getString(ResStrings.common_query_failed), "", DrawableRes2.home_frame_noquery));
			return list;
		}
		String eleType = eleInfo.getType();
		if (TextUtils.isEmpty(eleType)){
			// A missing power type is treated as battery power.
			eleType = "battery";
		}
		
		String txtStr = activity.getString(ResStrings.common_query_failed);
		String subTxtStr = "";
		// These defaults survive for an unrecognised power type, giving a "query failed" text with
		// the warning icon, and for a battery level outside 0–100.
		int iconRes = DrawableRes2.home_frame_electric_warning;

		int min = eleInfo.getMinElectric();
		if ("battery".equals(eleType)) {
			txtStr = activity.getString(ResStrings.device_power_using);
			// The sub line is the formatted tip with the level, plus a literal "%". For example, a
			// minimum of 35 falls in 20–39 and gets the normal icon.
			subTxtStr = String.format(activity.getResources().getString(ResStrings.device_power_status_tip), min) + "%";

			if (40 <= min && min <= 100) {
				iconRes = DrawableRes2.home_frame_electric_more;
			} else if (20 <= min && min < 40) {
				iconRes = DrawableRes2.home_frame_electric_normal;
			}
			// This check stands apart from the chain above, but the ranges do not overlap, so 0–19
			// always gets the "less" icon.
			if (min >= 0 && min < 20) {
				iconRes = DrawableRes2.home_frame_electric_less;
			}
		} else if ("adapter".equals(eleType)) {
			txtStr = activity.getString(ResStrings.device_power_adapter);
			iconRes = DrawableRes2.home_frame_electric_adapter;
		} else if ("batteryAdapter".equals(eleType)) {
			// With mixed battery and adapter power, only a level of exactly 100 counts as fully
			// charged; any other level shows charging. No percentage is shown in this case.
			if (min == 100) {
				txtStr = activity.getString(ResStrings.device_power_charge_completed);
				iconRes = DrawableRes2.home_frame_electric_success;
			} else {
				txtStr = activity.getString(ResStrings.device_power_charging);
				iconRes = DrawableRes2.home_frame_electric_charge;
			}
			subTxtStr = "";
		}

		list.add(new StatusInfo(txtStr, subTxtStr, iconRes));


		if (list.size() == 0) {
			list.add(new StatusInfo(txtStr, subTxtStr, iconRes));
		}

		return list;
	}

	/**
	 * Builds up to two rows. A lithium row is added when hasLitElec, then an alkaline row when
	 * hasAlkElec, then a general row only while fewer than two rows exist. For example, lithium
	 * plus alkaline gives two rows and the general value is skipped. The level strings are parsed
	 * with Integer.parseInt.
	 */
	private List<StatusInfo> buildPowerInfo(DeviceEletricInfo eleInfo) {

		List<StatusInfo> list = new ArrayList<StatusInfo>();

		if (null == eleInfo) {
			list.add(new StatusInfo(activity.getString(ResStrings.common_query_failed), "", DrawableRes2.home_frame_noquery));
			return list;
		}


		String eleType = eleInfo.getType();
		if (TextUtils.isEmpty(eleType)) {
			eleType = "battery";
		}

		String txtStr = activity.getString(ResStrings.common_query_failed);
		String subTxtStr = "";
		int iconRes = DrawableRes2.home_frame_electric_warning;


		if (eleInfo.hasLitElec()) {
			// The lithium row applies the same type rules as the general row, but with
			// lithium-specific texts for "using", "charging" and "full".
			int min = Integer.parseInt(eleInfo.getLitElec());
			if ("battery".equals(eleType)) {
				txtStr = activity.getString(ResStrings.device_liteelec_power_using);
				subTxtStr = String.format(activity.getResources().getString(ResStrings.device_power_status_tip), min) + "%";

				if (40 <= min && min <= 100) {
					iconRes = DrawableRes2.home_frame_electric_more;
				} else if (20 <= min && min < 40) {
					iconRes = DrawableRes2.home_frame_electric_normal;
				}
				if (min >= 0 && min < 20) {
					iconRes = DrawableRes2.home_frame_electric_less;
				}
			} else if ("adapter".equals(eleType)) {
				txtStr = activity.getString(ResStrings.device_power_adapter);
				iconRes = DrawableRes2.home_frame_electric_adapter;
			} else if ("batteryAdapter".equals(eleType)) {
				if (min == 100) {
					txtStr = activity.getString(ResStrings.device_liteelec_power_charging_full);
					iconRes = DrawableRes2.home_frame_electric_success;
				} else {
					txtStr = activity.getString(ResStrings.device_liteelec_power_charging);
					iconRes = DrawableRes2.home_frame_electric_charge;
				}
				subTxtStr = "";
			}
			list.add(new StatusInfo(txtStr, subTxtStr, iconRes));
		}

		// The alkaline row ignores the power type and always uses the battery layout and
		// thresholds.
		if (eleInfo.hasAlkElec()) {
			int min = Integer.parseInt(eleInfo.getAlkElec());
			txtStr = activity.getString(ResStrings.device_alkelec_power_using);
			subTxtStr = String.format(activity.getResources().getString(ResStrings.device_power_status_tip), min) + "%";

			if (40 <= min && min <= 100) {
				iconRes = DrawableRes2.home_frame_electric_more;
			} else if (20 <= min && min < 40) {
				iconRes = DrawableRes2.home_frame_electric_normal;
			}
			if (min >= 0 && min < 20) {
				iconRes = DrawableRes2.home_frame_electric_less;
			}

			list.add(new StatusInfo(txtStr, subTxtStr, iconRes));
		}

		// The size check keeps the result within the two slots that showStatusList can display.
		if (eleInfo.hasElectric() && list.size() < 2) {
			int min = Integer.parseInt(eleInfo.getElectric());
			if ("battery".equals(eleType)) {
				txtStr = activity.getString(ResStrings.device_power_using);
				subTxtStr = String.format(activity.getResources().getString(ResStrings.device_power_status_tip), min) + "%";

				if (40 <= min && min <= 100) {
					iconRes = DrawableRes2.home_frame_electric_more;
				} else if (20 <= min && min < 40) {
					iconRes = DrawableRes2.home_frame_electric_normal;
				}
				if (min >= 0 && min < 20) {
					iconRes = DrawableRes2.home_frame_electric_less;
				}
			} else if ("adapter".equals(eleType)) {
				txtStr = activity.getString(ResStrings.device_power_adapter);
				iconRes = DrawableRes2.home_frame_electric_adapter;
				subTxtStr = "";
			} else if ("batteryAdapter".equals(eleType)) {
				if (min == 100) {
					txtStr = activity.getString(ResStrings.device_power_charge_completed);
					iconRes = DrawableRes2.home_frame_electric_success;
				} else {
					txtStr = activity.getString(ResStrings.device_power_charging);
					iconRes = DrawableRes2.home_frame_electric_charge;
				}
				subTxtStr = "";
			} else {
				txtStr = activity.getString(ResStrings.common_query_failed);
				iconRes = DrawableRes2.home_frame_electric_warning;
				subTxtStr = "";
			}
			list.add(new StatusInfo(txtStr, subTxtStr, iconRes));
		}

		// Reached only when no electric field is present, so the row uses the initial "query
		// failed" text with the warning icon.
		if (list.size() == 0) {
			list.add(new StatusInfo(txtStr, subTxtStr, iconRes));
		}

		return list;
	}

	/**
	 * Picks the text and icon from the state together with objectType. An empty objectType or
	 * "door" uses the door variants, and "lock" uses the door-lock variants. Any other state or
	 * objectType keeps the "query failed" defaults.
	 */
	private StatusInfo buildLockInfo(DHDoorLockState lockState) {
		String txtStr = activity.getString(ResStrings.common_query_failed);
		int iconRes = DrawableRes2.home_frame_noquery;
		if (lockState == null) {
			txtStr = activity.getString(ResStrings.common_query_failed);
			iconRes = DrawableRes2.home_frame_noquery;
		} else if ("beClosed".equals(lockState.state)) {
			if ("door".equals(lockState.objectType) || TextUtils.isEmpty(lockState.objectType)) {
				txtStr = activity.getString(ResStrings.device_lock_be_closed);
				iconRes = DrawableRes2.home_frame_door_locked;
			} else if ("lock".equals(lockState.objectType)) {
				txtStr = activity.getString(ResStrings.device_doorlock_be_closed);
				iconRes = DrawableRes2.home_frame_doorlock_lockup;
			}
		} else if ("notClosed".equals(lockState.state)) {
			if ("door".equals(lockState.objectType) || TextUtils.isEmpty(lockState.objectType)) {
				txtStr = activity.getString(ResStrings.device_lock_not_closed);
				iconRes = DrawableRes2.home_frame_door_unlocked;
			} else if ("lock".equals(lockState.objectType)) {
				txtStr = activity.getString(ResStrings.device_doorlock_not_closed);
				iconRes = DrawableRes2.home_frame_doorlock_locked;
			}
		} else if ("falseLock".equals(lockState.state)) {
			if ("door".equals(lockState.objectType) || TextUtils.isEmpty(lockState.objectType)) {
				txtStr = activity.getString(ResStrings.device_lock_false_lock);
				iconRes = DrawableRes2.home_frame_door_lock;
			} else if ("lock".equals(lockState.objectType)) {
				txtStr = activity.getString(ResStrings.device_doorlock_false_lock);
				iconRes = DrawableRes2.home_frame_doorlock_lock;
			}
		} else if ("antiLock".equals(lockState.state)) {
			if ("door".equals(lockState.objectType) || TextUtils.isEmpty(lockState.objectType)) {
				txtStr = activity.getString(ResStrings.device_lock_anti_lock);
				iconRes = DrawableRes2.home_frame_door_antilock;
			} else if ("lock".equals(lockState.objectType)) {
				txtStr = activity.getString(ResStrings.device_doorlock_anti_lock);
				iconRes = DrawableRes2.home_frame_doorlock_antilock;
			}
		}
		return new StatusInfo(txtStr, "", iconRes);
	}
	
	/**
	 * 根据网络类型构建信号强度值
	 */
	private StatusInfo buildSignalInfoByType(DHNetworkSignal signal) {
		// Null input gives "query failed". The type and intensity are read from the device's
		// cached signal. An empty type, or the NOSIM type compared case-insensitively, gives the
		// "no SIM card" row. Empty intensity counts as 0 (weak). Levels 0–1 are weak, 2–3 normal
		// and 4–5 strong, and any other number also shows weak, unlike Wi-Fi. For example, "4"
		// gives strong.
		String txtStr = activity.getString(ResStrings.common_query_failed);
		int iconRes = DrawableRes2.home_frame_noquery;
		if(null == signal){
			return new StatusInfo(txtStr, "", iconRes);
		}
		String type = device.getNetworkSignal().getType();
		if(TextUtils.isEmpty(type) || DHDevice.SignalType.NOSIM.getSignalTypeStr().equalsIgnoreCase(type)){
			txtStr = activity.getString(ResStrings.device_netaccess_no_simcard_tip);
			iconRes = DrawableRes2.home_frame_nosim;
			return new StatusInfo(txtStr, "", iconRes);
		}
		
		String intensityText = device.getNetworkSignal().getIntensity();
		int intensity = -1;
		if(TextUtils.isEmpty(intensityText) ){
			intensity = 0;
		}else{
			intensity  = Integer.parseInt(intensityText);
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(activity.getString(ResStrings.device_signal_common_tip));
		switch (intensity) {
		case 0:
		case 1:
			iconRes = DrawableRes2.home_frame_signal_less;
			txtStr = sb.append(activity.getString(ResStrings.mobile_common_weak)).toString();
			break;
		case 2:
		case 3:
			iconRes = DrawableRes2.home_frame_signal_normal;
			txtStr = sb.append(activity.getString(ResStrings.mobile_common_normal)).toString();
			break;
		case 4:
		case 5:
			iconRes = DrawableRes2.home_frame_signal_more;
			txtStr = sb.append(activity.getString(ResStrings.mobile_common_strong)).toString();
			break;
		default:
			iconRes = DrawableRes2.home_frame_signal_less;
			txtStr = sb.append(activity.getString(ResStrings.mobile_common_weak)).toString();
		}
		
		return new StatusInfo(txtStr, "", iconRes);
	}

	/**
	 * Switches on the field this.type, not on the parameter. LAN shows wired, SIMCARD shows
	 * cellular and NO_SIMCARD shows "no SIM card"; any other type keeps the "query failed"
	 * defaults.
	 */
	private StatusInfo buildTypeInfo(PopWindowType type) {
		String txtStr = activity.getString(ResStrings.common_query_failed);
		int iconRes = DrawableRes2.home_frame_noquery;

		switch (this.type) {
			case LAN:
				iconRes = DrawableRes2.home_frame_wirenetwork;
				txtStr = activity.getString(ResStrings.mobile_common_wired);
				break;
			case SIMCARD:
				iconRes = DrawableRes2.home_frame_datenetwork;
				txtStr = activity.getString(ResStrings.mobile_common_cellular);
				break;
			case NO_SIMCARD:
				iconRes = DrawableRes2.home_frame_nosim;
				txtStr = activity.getString(ResStrings.device_netaccess_no_simcard_tip);
				break;
		}

		return new StatusInfo(txtStr, "", iconRes);
	}

}
