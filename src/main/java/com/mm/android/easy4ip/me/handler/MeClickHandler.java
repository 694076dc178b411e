/*
 * Turns clicks on the Me tab's views into navigation chosen by view id, and relays avatar bitmaps
 * from AvatarLoader to a BitmapCallback. MeTabFragment creates one instance, attaches it to its
 * views and calls uploadHeadIcon. The result of that call returns through onAvatarLoaded to the
 * fragment's onHeadBitmap.
 */
package com.mm.android.easy4ip.me.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.devicemanager.p_devicelist.DeviceListActivity;
import com.mm.android.easy4ip.me.localfile.LocalFileActivity;
import com.mm.android.easy4ip.me.p_geofence.GeofenceActivity;
import com.mm.android.easy4ip.me.settings.MoreServicesActivity;
import com.mm.android.easy4ip.me.settings.SettingsActivity;
import com.mm.android.easy4ip.me.settings.ToolsActivity;
import com.mm.android.easy4ip.me.settings.mycloud.MyCloudActivity;
import com.mm.android.easy4ip.share.listener.FlurryClickListener;
import com.mm.android.logic.user.task.AvatarLoader;
import com.mm.android.playmodule.downloadmanager.ui.DownloadManagerActivity;
import com.mm.android.smartlife.R;

/**
 * 
 * 该类处理，我里面各模块的点击事件
 */
public class MeClickHandler extends FlurryClickListener implements AvatarLoader.AvatarCallback
{

	/**
	 * Used to start every Activity; MeTabFragment passes its own activity here.
	 */
	private Context context;
	/**
	 * Receiver for loaded avatars; when it is null, onAvatarLoaded drops the bitmap.
	 */
	private BitmapCallback listener;

	public MeClickHandler( Context context , BitmapCallback listener ) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Passes this handler as AvatarLoader's callback, so the bitmap fetched from url lands in
	 * onAvatarLoaded.
	 */
	public void uploadHeadIcon( String url ) {
		AvatarLoader.loadAvatar( this , url );
	}

	@Override
	public void onClick( View view ) {
		// The FlurryClickListener parent gets every click before the id dispatch runs.
		super.onClick( view );
		switch ( view.getId() )
		{
		// The title bar, nickname and photo all open the same user info screen, through an ARouter
		// path rather than an explicit Intent.
		case R.id.me_tab_title_layout:
		case R.id.me_nick_name:
		case R.id.me_user_photo:
			ARouter.getInstance().build( "/UserModule/activity/UserInfoActivity" ).navigation();
			break;

		case R.id.me_my_order:
			Intent myorder = new Intent( context , MyCloudActivity.class );
			context.startActivity( myorder );
			break;

		case R.id.me_my_devices:
			context.startActivity( new Intent( context , DeviceListActivity.class ) );
			break;

		case R.id.me_download_list:
			context.startActivity( new Intent( context , DownloadManagerActivity.class ) );
			break;

		case R.id.me_local_file:
			context.startActivity( new Intent( context , LocalFileActivity.class ) );
			break;
		case R.id.me_tool_settings:
			context.startActivity( new Intent( context , ToolsActivity.class ) );
			break;
		case R.id.me_tool_geofencing:
			context.startActivity( new Intent( context , GeofenceActivity.class ) );
			break;
		case R.id.me_more_services:
			Intent moreService = new Intent( context , MoreServicesActivity.class );
			context.startActivity( moreService );
			break;
		case R.id.me_settings:
			context.startActivity( new Intent( context , SettingsActivity.class ) );
			break;

		// Ids not listed above are ignored.
		default:
			break;
		}

	}

	@Override
	public void onAvatarLoaded( Bitmap bitmap ) {
		if ( listener != null )
		{
			listener.onHeadBitmap( bitmap );
		}
	}

}
