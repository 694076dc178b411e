/*
 * Shows one alarm message as an icon plus a line of text. createPresenter builds the presenter and
 * hands it the fragment arguments. onViewCreated then calls loadDetail, and results come back
 * through the AlarmDetailView callbacks below. Each callback writes to imageView and textView, so
 * findViews must already have run through setupView. Most callbacks ignore what their names
 * suggest and show fixed battery-status texts: their String parameter is turned into a percentage
 * inside a string resource.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmDetailContract.AlarmDetailPresenter;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmDetailContract.AlarmDetailView;
import com.mm.android.messagemodule.ui.mvp.presenter.AlarmMessagePresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

public class MessageContentFragment<T extends AlarmDetailPresenter> extends
        BaseMvpFragment<T> implements AlarmDetailView {

    protected ImageView imageView;
    protected TextView textView;

    @Override
    protected void initData() {

    }

    @Override
    protected void setupView(View v) {
        initViews(v);
    }

    @Override
    public void createPresenter() {
        this.presenter = (T) new AlarmMessagePresenter<>(this);
        // Arguments are parsed here, before loadContent can call loadDetail.
        presenter.parseArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = layoutInflater.inflate(R.layout.message_module_activity_general_message_content, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the view exists, so the callbacks can find the widgets.
        loadContent();
    }

    protected void initViews(View rootView) {
        findViews(rootView);
    }

    protected void findViews(View rootView) {
        imageView = (ImageView) rootView.findViewById(R.id.iv_content);
        textView = (TextView) rootView.findViewById(R.id.tv_content);
    }

    protected void loadContent() {
        presenter.loadDetail();
    }

    @Override
    public void showTitle(String title) {
        // The parameter becomes a percentage: "15" is formatted into the resource as "15%".
        // showTime and showChannel do the same with their own resources.
        String content = getResources().getString(R.string.message_content_low_power_of_alkelec, title + "%");
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.message_module_massage_alarm_lowquantity);
        textView.setText(content);
    }

    @Override
    public void showTime(String title) {
        String content = getResources().getString(R.string.message_content_low_power_of_litelec, title + "%");
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.message_module_massage_alarm_lowquantity);
        textView.setText(content);
    }

    @Override
    public void showChannel(String title) {
        String content = getResources().getString(R.string.message_content_db10_low_power, title + "%");
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.message_module_massage_alarm_lowquantity);
        textView.setText(content);
    }

    @Override
    public void showDescription(String title) {
        // The parameter is ignored. The fixed text is shown with the full-power icon instead of
        // the low-power one.
        String content = getResources().getString(R.string.device_power_charge_completed);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.message_module_massage_alarm_fullpower);
        textView.setText(content);
    }

    @Override
    public void clearAlarm() {
        // Shows a fixed low-power text with no argument; it does not clear anything on screen.
        String content = getResources().getString(R.string.message_msgtype_wirelessdevlowpower);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.message_module_massage_alarm_lowquantity);
        textView.setText(content);
    }

    @Override
    public void showAlarm(UniAlarmMessageInfo alarmMessageInfo) {
        // The time goes on the first line in yyyy-MM-dd HH:mm:ss form and the title on the second,
        // next to the remote-alarm icon.
        String time = DateUtils.format(alarmMessageInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
        String title = alarmMessageInfo.getTitle();
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.message_state_remote);
        textView.setText(time + "\n" + title);
    }
}
