/*
 * Bottom menu of device-add actions whose rows are string resource ids chosen by the popup type.
 * setType fills the options list, initContent binds that list to the ListView through
 * OptionAdapter, and onItemClick maps the tapped position back onto the same per-type order, so
 * the two switches must stay aligned. Row 0 is always restart and the last row is always cancel.
 * The middle rows switch the add method by posting a DeviceAddEvent and updating the shared add
 * info held by DeviceAddManager.
 */
package com.mm.android.deviceaddmodule.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.views.popwindow.PopWindowFactory.PopWindowType;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreOptionsPopWindow extends BasePopWindow implements OnItemClickListener{

	ListView optionList;
	OptionAdapter adapter;
	PopWindowType type;
	/**
	 * Set in initContent; onItemClick needs it to finish the activity or to pop its fragments.
	 */
	FragmentActivity activity;
	/**
	 * Row labels as string resource ids; an entry's index here is the position onItemClick
	 * receives.
	 */
	List<Integer> options = new ArrayList<>();

	MoreOptionsPopWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}
	
	/**
	 * Appends without clearing, so it must run once and before initContent, because a second call
	 * would duplicate every row. LOADING, or any type not listed, leaves the list empty.
	 */
	public void setType(PopWindowType type) {
		this.type = type;
		switch (type) {
		case OPTION1:
			options.add(DeviceAddResources.String.add_device_restart);
			options.add(DeviceAddResources.String.common_cancel);
			break;
		case OPTION2:
			options.add(DeviceAddResources.String.add_device_restart);
			options.add(DeviceAddResources.String.add_device_switch_to_wired_add);
			options.add(DeviceAddResources.String.common_cancel);
			break;
		case OPTION3:
			options.add(DeviceAddResources.String.add_device_restart);
			options.add(DeviceAddResources.String.add_device_switch_to_wireless_add);
			options.add(DeviceAddResources.String.common_cancel);
			break;
		case OPTION4:
			options.add(DeviceAddResources.String.add_device_restart);
			options.add(DeviceAddResources.String.add_device_switch_to_soft_ap_add);
			options.add(DeviceAddResources.String.common_cancel);
			break;
		case OPTION5:
			options.add(DeviceAddResources.String.add_device_restart);
			options.add(DeviceAddResources.String.add_device_switch_to_wired_add);
			options.add(DeviceAddResources.String.add_device_switch_to_wireless_add);
			options.add(DeviceAddResources.String.common_cancel);
			break;
		case OPTION6:
			options.add(DeviceAddResources.String.add_device_restart);
			options.add(DeviceAddResources.String.add_device_switch_to_wireless_add);
			options.add(DeviceAddResources.String.add_device_switch_to_soft_ap_add);
			options.add(DeviceAddResources.String.common_cancel);
			break;
		case OPTION7:
			options.add(DeviceAddResources.String.add_device_restart);
			options.add(DeviceAddResources.String.add_device_switch_to_wired_add);
			options.add(DeviceAddResources.String.add_device_switch_to_soft_ap_add);
			options.add(DeviceAddResources.String.common_cancel);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void initContent(Activity context) {
		// The cast fails for an activity that is not a FragmentActivity, and the restart path
		// needs its support fragment manager.
		this.activity = (FragmentActivity) context;
		optionList = (ListView)getContentView().findViewById(DeviceAddResources.Id.option_list);
		adapter = new OptionAdapter(DeviceAddResources.Layout2.option_item,options,context);
		optionList.setAdapter(adapter);
		optionList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The first entry always restarts the add flow
		if (0 == position) {
			// Offline Wi-Fi mode or a HUB add closes the whole activity. Any other flow pops every
			// back-stacked fragment transaction, since a null name with POP_BACK_STACK_INCLUSIVE
			// matches all entries.
			if (DeviceAddManager.getInstance().getDeviceAddInfo().isWifiOfflineMode()||DeviceAddInfo.DeviceAddType.HUB.equals(DeviceAddManager.getInstance().getDeviceAddInfo().getCurDeviceAddType())) {
				activity.finish();
			}else {
				activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);				
			}
		}else {
			// Positions follow the order built in setType. The cancel row matches no branch, and
			// neither does any OPTION1 row past 0, so those taps only dismiss. For OPTION5,
			// position 2 is the wireless row and position 3 is cancel.
			switch (type) {
			case OPTION2:
				if (1 == position) {
					EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SWITCH_TO_WIRED));
					DeviceAddManager.getInstance().getDeviceAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.LAN);
					// Only the OPTION2 and OPTION3 switches also report to the statistics service
					// and EventReporter.
					ProviderLocator.getStatisticsService().onEvent(
									"J13_device_connecting_wireless_wired",
									"J13_device_connecting_wireless_wired"
									);
					EventReporter.report(EventBean.EventType.ad_wireless_switch_cable.type, 
							 		EventBean.EventType.ad_wireless_switch_cable.object, 
							 		EventBean.EventType.ad_wireless_switch_cable.name);
				}
				break;
			case OPTION3:
				if (1 == position) {
					EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SWITCH_TO_WIRELESS));
					DeviceAddManager.getInstance().getDeviceAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.WLAN);
					ProviderLocator.getStatisticsService().onEvent(
									"J14_device_connecting_wired_wireless",
									"J14_device_connecting_wired_wireless"
									);
					EventReporter.report(EventBean.EventType.ad_cable_switch_wireless.type, 
							 		EventBean.EventType.ad_cable_switch_wireless.object, 
							 		EventBean.EventType.ad_cable_switch_wireless.name);
				}
				break;
			case OPTION4:
				if (1 == position) {
					EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SWITCH_TO_SOFT_AP));
					DeviceAddManager.getInstance().getDeviceAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.SOFTAP);
				}
				break;
			case OPTION5:
				if (1 == position) {
					EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SWITCH_TO_WIRED));
					DeviceAddManager.getInstance().getDeviceAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.LAN);
				}else if (2 == position) {
					EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SWITCH_TO_WIRELESS));
					DeviceAddManager.getInstance().getDeviceAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.WLAN);
				}
				break;
			case OPTION6:
				if (1 == position) {
					EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SWITCH_TO_WIRELESS));
					DeviceAddManager.getInstance().getDeviceAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.WLAN);
				}else if (2 == position) {
					EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SWITCH_TO_SOFT_AP));
					DeviceAddManager.getInstance().getDeviceAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.SOFTAP);
				}
				break;
			case OPTION7:
				if (1 == position) {
					EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SWITCH_TO_WIRED));
					DeviceAddManager.getInstance().getDeviceAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.LAN);
				}else if (2 == position) {
					EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SWITCH_TO_SOFT_AP));
					DeviceAddManager.getInstance().getDeviceAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.SOFTAP);
				}
				break;
			default:
				break;
			}
		}
		// Every tap, including restart and cancel, closes the popup, which also runs the dismiss
		// listener set by the factory.
		dismiss();
		
	}
	
	/**
	 * Renders each resource id in the options list as one row label.
	 */
	class OptionAdapter extends BaseListAdapter<Integer> {

		public OptionAdapter(int itemLayoutResId, List<Integer> list, Context context) {
			super(itemLayoutResId, list, context);
		}

		@Override
		public void convert(ViewHolder helper, Integer item, int position, ViewGroup parent) {
			TextView optionName = (TextView) helper.findView(DeviceAddResources.Id.option_name);
			// The Integer unboxes to setText(int), so it is read as a string resource id and not
			// shown as a number.
			optionName.setText(item);
			// Only the last row, which is cancel for every type setType fills, gets color c30; the
			// other rows get c40.
			if (position == getCount()-1) {
				optionName.setTextColor(context.getResources().getColor(DeviceAddResources.Color.c30));
			}else {
				optionName.setTextColor(context.getResources().getColor(DeviceAddResources.Color.c40));
			}
		}
		
	}

}
