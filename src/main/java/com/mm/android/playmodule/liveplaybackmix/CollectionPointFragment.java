/*
 * Shows the saved favorite points of one device channel and lets the user rename one, delete one
 * or delete all of them. The device serial, channel index and point list come from the fragment
 * arguments. Each change is sent to the device provider, and the shared list and adapter change
 * only when the reply reports success. When the list becomes empty, an empty-state view replaces
 * the list. Deletion always passes through one or two confirmation dialogs. When the fragment is
 * destroyed, the current list is posted on EventBus as a FavItemList.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.liveplaybackmix.dialog.CollectionNameDialog;
import com.mm.android.playmodule.liveplaybackmix.dialog.PointSettingDialog;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;
import com.mm.android.playmodule.liveplaybackmix.model.FavItemList;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import com.mm.android.router.common.FileDecodingImageDecoder;

/**
 * Handles its own title-bar clicks: the left button finishes the activity with a result, and the
 * right button starts the delete-all confirmation.
 */
public class CollectionPointFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {

	private CommonTitle titleBar;
	private ListView listView;
	
	/**
	 * Read from the "DEVICE_SNCODE" argument and passed to every rename and delete call on the
	 * device provider.
	 */
	private String deviceSnCode;
	/**
	 * Read from "CHANNEL_INDEX" and stays 0 when that argument is missing.
	 */
	private int channelIndex;
	
	/**
	 * The same list object backs the adapter, the duplicate-name check and both delete paths. It
	 * is changed in place, so the list posted in onDestroy includes every rename and removal.
	 */
	private ArrayList<FavAdapterItemBean> favList; //收藏点列表
	
	private BaseListAdapter<FavAdapterItemBean> adapter;
	
	/**
	 * The bundle should carry "DEVICE_SNCODE", "CHANNEL_INDEX" and "fav_point_list", the keys read
	 * in onCreate.
	 */
	public static CollectionPointFragment newInstance(Bundle bundle) {
        CollectionPointFragment fragment = new CollectionPointFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

	@Override
	public void onPause() {
		super.onPause();
		// Ends the statistics page that onResume started, under the same simple class name.
		ProviderLocator.getStatisticsProvider().onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		ProviderLocator.getStatisticsProvider().onPageStart(this.getClass().getSimpleName());
	}

	private DisplayImageOptions imageOptions;
	
	/**
	 * Built lazily once and shared by every row. The black cover drawable is shown while loading,
	 * for an empty URI and on failure. RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions getImageOptions() {
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(PlayModuleResources.DrawableRes2.play_module_fav_cover_black)
                    .showImageForEmptyUri(PlayModuleResources.DrawableRes2.play_module_fav_cover_black)
                    .showImageOnFail(PlayModuleResources.DrawableRes2.play_module_fav_cover_black)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        }
        return imageOptions;
    }
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			if (bundle.containsKey("DEVICE_SNCODE")) {
				deviceSnCode = bundle.getString("DEVICE_SNCODE");
			}
			if (bundle.containsKey("CHANNEL_INDEX")) {
				channelIndex = bundle.getInt("CHANNEL_INDEX");
			}
			if(bundle.containsKey("fav_point_list")) {
				favList = (ArrayList<FavAdapterItemBean>) bundle.getSerializable("fav_point_list");
			}
		}
		// The adapter is created here, before onCreateView, because onCreateView sets it on the
		// list view. The check keeps one adapter for each fragment instance.
		if(adapter == null) {
			adapter = new BaseListAdapter<FavAdapterItemBean>(
					PlayModuleResources.LayoutRes.play_module_collection_point_item, favList, getActivity()) {
				
				@Override
				public void convert(ViewHolder holder,
						final FavAdapterItemBean item, int position, ViewGroup parent) {
					ImageView imageView  = (ImageView) holder.findView(PlayModuleResources.IdRes2.image);
					TextView nameView = (TextView) holder.findView(PlayModuleResources.IdRes2.tv_collection_point_name);
					ImageView editView = (ImageView) holder.findView(PlayModuleResources.IdRes2.iv_edit);
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
					// The thumbnail is 2/5 of the screen width and has a 16:9 height plus 10dp. On
					// a 1080 px wide screen at density 3, width = 432 and height = 432*9/16 + 30 =
					// 273.
					int width = imageView.getContext().getResources().getDisplayMetrics().widthPixels * 2 / 5;
					int height = width * 9 / 16 + UiUtils.dipToPx(imageView.getContext(), 10.0f);
					param.width = width;
			        param.height = height;
			        imageView.setLayoutParams(param);
					nameView.setText(item.getName());
					// The decoder receives the item's own device serial, which may differ from the
					// fragment's deviceSnCode field.
					FileDecodingImageDecoder.displayImage(item.getPicUrl(),
							imageView, getImageOptions() , new DeviceImageDecoder(item.getDeviceSnCode()));
					editView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PointSettingDialog dialog = new PointSettingDialog();
							dialog.setListener(new PointSettingDialog.PointSettingListener() {

								@Override
								public void onRename() {
									// Ignores a second tap that comes too soon after the first
									// one, so two rename dialogs do not open.
									if (UiUtils.isRapidClick()) {
										return;
									}
									if(getActivity() == null || !isAdded() || !isVisible()) {
										return ;
									}
									final CollectionNameDialog dialog = new CollectionNameDialog();
									Bundle bundle = new Bundle();
									bundle.putString("DEFAULT_NAME", item.getName());
									dialog.setArguments(bundle);
									dialog.setCancelable(false);
									dialog.show(getActivity().getSupportFragmentManager(), getClass().getName());
									dialog.setOnConfirmListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// The confirm listener reads the entered name from the
											// tag of the clicked view.
											final String tag = (String) v.getTag();
											if(TextUtils.isEmpty(tag)) {
												showToast(
														PlayModuleResources.StringRes2.play_module_media_play_collection_name_not_null);
												return;
											}
											// The check compares case-sensitive names against
											// every entry, including the item being renamed.
											// Keeping the current name therefore shows the "name
											// exists" toast.
											if(favList != null && favList.size() > 0) {
												for(FavAdapterItemBean favItem : favList) {
													if(tag.equals(favItem.getName())) {
														showToast(
																PlayModuleResources.StringRes2.play_module_media_play_collection_name_exist);
														return ;
													}
												}
											}
											showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
											// Sends both the old and the new name. The item keeps
											// its old name until the reply reports success.
											ProviderLocator.getDeviceProvider().renameFavoritePoint(deviceSnCode, channelIndex,
													item.getName(), tag, new MessageCallback() {
														
														@Override
														public void handleResult(Message msg) {
															// The reply can arrive after the fragment has been
															// detached. In that case it does nothing, and the
															// progress dialog is not dismissed either.
															if(!isFragmentActive()) {
																return ;
															}
															dismissProgress();
															// Success requires both what == 1 and a true Boolean
															// in obj.
															if(msg.what == 1 && (Boolean)msg.obj) {
																if(dialog.isVisible()) {
																	dialog.dismiss();
																}
																// The item is the same object that is held in
																// favList, so changing its name and calling notify
																// is enough to redraw the row.
																item.setName(tag);
																adapter.notifyDataSetChanged();
															} else {
																showToast(PlayModuleResources.StringRes2.
																		play_file_rename_fail);
															}
														}
													});
										}
									});
								}
								
								@Override
								public void onDelete() {
									confirmDelete(false, item);
								}
							});
							dialog.show(getFragmentManager(),"CollectionPointNameDialog");
						}
					});
				}
			};
		}
	}

	/**
	 * Deletes one point by sending a one-name list. When that point was the only entry left,
	 * showEmptyState clears the list and switches to the empty view. Otherwise only this item is
	 * removed.
	 */
	private void deleteFavorite(final FavAdapterItemBean item) {
		showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
		ArrayList<String> nameList = new ArrayList<>();
		nameList.add(item.getName());
		ProviderLocator.getDeviceProvider().deleteFavoritePoints(deviceSnCode, channelIndex, nameList,
				new MessageCallback() {
			
			@Override
			public void handleResult(Message msg) {
				if(!isFragmentActive()) {
					return ;
				}
				dismissProgress();
				if(msg.what == 1 && (Boolean)msg.obj) {
					if(favList.size() == 1) {
						showEmptyState();
					} else {
						favList.remove(item);
						adapter.notifyDataSetChanged();
					}
				} else {
					showToast(PlayModuleResources.StringRes2.device_setting_delete_failed);
				}
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(PlayModuleResources.LayoutRes.play_module_collection_point_setting_layout
				, container, false);
		// Sets up the back icon on the left and the delete selector on the right. The right button
		// leads to the delete-all flow in onCommonTitleClick.
		titleBar = (CommonTitle)view.findViewById(PlayModuleResources.IdRes2.title);
		titleBar.initView(PlayModuleResources.DrawableRes2.play_module_common_title_back,
				   PlayModuleResources.DrawableRes2.play_module_common_title_delete_selector, 
				   PlayModuleResources.StringRes2.play_module_video_collection_title);
		listView = (ListView)view.findViewById(PlayModuleResources.IdRes2.list_view);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		return view;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered here rather than in onCreateView, so title clicks are handled only once the
		// view is fully created.
		titleBar.setOnTitleClickListener(this);
	}
	
	@Override
	public void onCommonTitleClick(int id) {
		switch(id) {
		case CommonTitle.ID_LEFT:
			finishWithResult();
			break;
		case CommonTitle.ID_RIGHT:
			confirmDelete(true, null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Collects the name of every entry and sends them in a single provider call. On success,
	 * showEmptyState clears the whole list.
	 */
	private void deleteAllFavorites() {
		showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
		ArrayList<String> deleteFavNames = new ArrayList<>();
		for (FavAdapterItemBean item : favList) {
			deleteFavNames.add(item.getName());
		}
		ProviderLocator.getDeviceProvider().deleteFavoritePoints(deviceSnCode, channelIndex,
				deleteFavNames, new MessageCallback() {
			
			@Override
			public void handleResult(Message msg) {
				if(!isFragmentActive()) {
					return ;
				}
				dismissProgress();
				if(msg.what == 1 && (Boolean)msg.obj) {
					//删除所有收藏列表
					showEmptyState();
				} else {
					showToast(PlayModuleResources.StringRes2.device_setting_delete_failed);
				}
			}
		});
	}
	
	/**
	 * Clears the shared list, so the FavItemList posted later is empty. Calls
	 * setTitleEnabled(false, 2) on the title bar. The tv_none view is looked up through the list
	 * view's parent, so it has to sit in the same parent as the list.
	 */
	private void showEmptyState() {
		favList.clear();
		adapter.notifyDataSetChanged();
		titleBar.setTitleEnabled(false, 2);
		listView.setVisibility(View.GONE);
		ViewGroup vg = (ViewGroup) listView.getParent();
		vg.findViewById(PlayModuleResources.IdRes2.tv_none).setVisibility(View.VISIBLE);
	}
	
	/**
	 * First confirmation dialog. Deleting all, or deleting one entry when two or fewer remain,
	 * goes on to a second dialog with an extra warning. Otherwise the item is deleted right away.
	 * Nothing is shown if the fragment is not attached and visible.
	 */
	private void confirmDelete(final boolean isAll, final FavAdapterItemBean favItem) {
		if(getActivity() == null) {
			return ;
		}
		if(!isAdded() || !isVisible()) {
			return ;
		}
		new MessageDialog.MessageDialogBuilder(getActivity())
		.setTitleRes(PlayModuleResources.StringRes2.common_hint)
		.setMessageRes(PlayModuleResources.StringRes2.
				device_mid_delete_dialog_title)
		.setRightButtonRes(PlayModuleResources.StringRes2.common_confirm,
		new MessageDialog.ButtonClickListener() {

			@Override
			public void onButtonClick(MessageDialog dialog,
					int which, boolean isChecked) {
				if(isAll) {
					confirmDeleteWithTip(true, favItem);
					return ;
				}
				// Example: with three points, confirming deletes at once. With two points, the
				// second warning dialog appears first.
				if (favList.size() <= 2) {
					confirmDeleteWithTip(false, favItem);
					return ;
				}
				deleteFavorite(favItem);
			}

		})
		.setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, null)
		.build().show(getFragmentManager(), "");
	}
	
	/**
	 * Second confirmation dialog. Confirming it runs the delete-all call or the single-item
	 * delete, depending on isAll.
	 */
	private void confirmDeleteWithTip(final boolean isAll,
			final FavAdapterItemBean favItem) {
		if(getActivity() == null) {
			return ;
		}
		if(!isAdded() || !isVisible()) {
			return ;
		}
		new MessageDialog.MessageDialogBuilder(getActivity()).setTitleRes(PlayModuleResources.StringRes2.common_hint)
		.setMessageRes(PlayModuleResources.StringRes2.
				play_module_media_play_delete_collections_timed_curse_tip)
		.setRightButtonRes(PlayModuleResources.StringRes2.common_confirm,
		new MessageDialog.ButtonClickListener() {

			@Override
			public void onButtonClick(MessageDialog dialog,
					int which, boolean isChecked) {
				if(isAll) {
					deleteAllFavorites();
					return ;
				}
				deleteFavorite(favItem);
			}

		})
		.setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, null)
		.build().show(getFragmentManager(), "");
	}

	/**
	 * Reports RESULT_OK whether or not anything changed. The changed list reaches other code
	 * through the EventBus post in onDestroy, not through an activity result.
	 */
	private void finishWithResult() {
		if(getActivity() == null) {
			return ;
		}
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}
	
	@Override
	public boolean isLoadingEnabled() {
		finishWithResult();
		return true;
	}
	
	@Override
	public void onDestroy() {
		// Posted before super.onDestroy. Receivers get the same list object, which is empty after
		// a successful delete-all or after deleting the last point.
		EventBus.getDefault().post(new FavItemList(favList));
		super.onDestroy();
	}
	
	/**
	 * Used by the provider callbacks, which can run after the fragment has detached. Unlike
	 * confirmDelete, this check does not require the fragment to be visible.
	 */
	private boolean isFragmentActive() {
		if (this.getActivity() == null) {
			return false;
		}
		if (!this.isAdded()) {
			return false;
		}
		return true;
	}
}
