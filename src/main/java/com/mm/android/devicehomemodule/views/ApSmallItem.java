/*
 * Displays one AP as a cell in a three-column grid, showing its name, offline, defend and share
 * indicators. Construction inflates the layout and caches the child views. bind stores the AP,
 * then sizes and margins the cell for its column, records the position and listener, and hands
 * filling the text and icons to DeviceHomeHelper.bindApView. A tap on the container reports the
 * stored position with the AP_SETTINGS click type, unless no listener is set or
 * UiUtils.isRapidClick reports a rapid click.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.utils.UiUtils;

public class ApSmallItem extends LinearLayout implements View.OnClickListener {

    private View apContainer;
    private View contentView;
    private TextView apText;
    private TextView apOfflineText;
    private TextView apDefendText;
    private ImageView apShareImg;

    protected DeviceMoreClickListener clickListener;
    /**
     * Grid position passed back to the listener on each container tap; bind or setPosition sets
     * it.
     */
    protected int position = 0;
    protected int childIndex = 0;
    private DHAp ap;

    public ApSmallItem(Context context) {
        super(context);
        initView(context);
    }

    public ApSmallItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ApSmallItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(DeviceHomeResources.Layout2.widget_ap_small_item, this);
        findViews();
    }

    private void findViews() {
        apContainer = findViewById(DeviceHomeResources.Id.ap_container);
        apText = findViewById(DeviceHomeResources.Id.ap_txt);
        apOfflineText = findViewById(DeviceHomeResources.Id.ap_offline_txt);
        apDefendText = findViewById(DeviceHomeResources.Id.ap_defend_txt);
        apShareImg = findViewById(DeviceHomeResources.Id.ap_share_img);
        contentView = findViewById(DeviceHomeResources.Id.content);
        // Only the container is registered, so the id check in onClick matches just this view.
        apContainer.setOnClickListener(this);
    }

    public void setItemClickListener(DeviceMoreClickListener listener) {
        this.clickListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    /**
     * index picks the column used for the margins, while position is the value onClick reports;
     * they are separate arguments.
     */
    public void bind(DHAp ap, int position, DeviceMoreClickListener listener, int index) {
        setApInfo(ap);
        setLayoutParam(index);
        setPosition(position);
        setItemClickListener(listener);
        DeviceHomeHelper.bindApView(getContext(), ap, apText, apOfflineText, apDefendText, apShareImg);
    }

    /**
     * A null AP leaves the previously stored one in place, though bind still passes the null on to
     * bindApView.
     */
    private void setApInfo(DHAp ap) {
        if (ap != null) {
            this.ap = ap;
        }
    }

    // Sizes the content area to 16:9 and sets margins by column (0 = left, 1 = middle, else right)
    private void setLayoutParam(int index) {
        // Example with a 1080 px screen at 3 px per dp: itemWidth = (1080 - 90) / 3 = 330,
        // contentWidth = (1080 - 240) / 3 = 280, marginLeft = 330 - 280 - 45 = 5, marginRight = 30
        // - 5 = 25.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int itemWidth = (screenWidth - UiUtils.dipToPx(getContext(), 30.0F)) / 3;
        int contentWidth = (screenWidth - UiUtils.dipToPx(getContext(), 80.0F)) / 3;
        int marginLeft = itemWidth - contentWidth - UiUtils.dipToPx(getContext(), 15.0F);
        int marginRight = UiUtils.dipToPx(getContext(), 10.0F) - marginLeft;
        // If either margin comes out negative, the content size and the margins are left as they
        // were.
        if (marginLeft >= 0 && marginRight >= 0) {
            // Integer math truncates, so 280 * 9 / 16 gives 157 rather than 157.5.
            int contentHeight = contentWidth * 9 / 16;
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // setLayoutParams requests a new layout, so it is skipped when the size already
            // matches.
            if (layoutParams.width != contentWidth || layoutParams.height != contentHeight) {
                layoutParams.width = contentWidth;
                layoutParams.height = contentHeight;
                contentView.setLayoutParams(layoutParams);
            }
            // In the example the three cells total 45+280+5, 25+280+25 and 5+280+45, each 330 px,
            // which equals itemWidth. The vertical margins are always 5 dp.
            if (index == 0) {
                UiUtils.setMargins(apContainer, UiUtils.dipToPx(getContext(), 15.0F), UiUtils.dipToPx(getContext(), 5.0F),
                        marginLeft, UiUtils.dipToPx(getContext(), 5.0F));
            } else if (index == 1) {
                UiUtils.setMargins(apContainer, marginRight, UiUtils.dipToPx(getContext(), 5.0F),
                        marginRight, UiUtils.dipToPx(getContext(), 5.0F));
            } else {
                UiUtils.setMargins(apContainer, marginLeft, UiUtils.dipToPx(getContext(), 5.0F),
                        UiUtils.dipToPx(getContext(), 15.0F), UiUtils.dipToPx(getContext(), 5.0F));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no listener is set or when UiUtils.isRapidClick reports a rapid
        // click.
        if (clickListener == null) {
            return;
        }
        if (UiUtils.isRapidClick()) {
            return;
        }
        if (v.getId() == DeviceHomeResources.Id.ap_container) {
            clickListener.onSettingClick(position, DeviceHomeHelper.ClickType.AP_SETTINGS);
        }
    }

}
