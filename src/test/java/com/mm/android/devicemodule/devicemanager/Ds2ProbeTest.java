package com.mm.android.devicemodule.devicemanager;

import android.Manifest;
import android.app.Activity;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.common.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class Ds2ProbeTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    private android.app.Activity last;

    @Test
    public void probe() throws Exception {
        host.print = true;
        host.startCloud();
        host.cloud.seedAccount("u@mail.com", com.mm.android.mobilecommon.utils.DeviceAddressUtils.encodePassword("Pass1234"));
        cloudserver.CloudState.Device d = host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", Integer.parseInt(System.getProperty("chn", "1")));
        d.props.put("ability", System.getProperty("ab", "AlarmMD,MotionDetect,SmartTrack,AlarmSound,AbAlarmSound,TimedCruise,WhiteLight,SirenTime,CloseCamera,AudioEncodeControl,LocalStorage,SearchLight"));
        for (String p : System.getProperty("props", "").split(";")) {
            if (!p.isEmpty()) d.props.put(p.split("=", 2)[0], p.split("=", 2)[1]);
        }
        for (String p : System.getProperty("chprops", "").split(";")) {
            if (!p.isEmpty()) d.channels.get(0).props.put(p.split("=", 2)[0], p.split("=", 2)[1]);
        }
        for (String p : System.getProperty("kv", "").split(";;")) {
            if (!p.isEmpty()) host.cloud.put(p.split("@@")[0], p.split("@@")[1], p.split("@@")[2]);
        }
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        com.mm.android.router.ProviderLocator.getAppProvider().setServer("127.0.0.1", 18080);
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    com.mm.android.usermodule.provider.AccountManagerImpl.getInstance().login("u@mail.com", "Pass1234", 0, 0, true, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
        t.join();
        com.mm.android.router.ProviderLocator.getDeviceCacheManager().queryDeviceInfo("SN0001", new android.os.Handler(android.os.Looper.getMainLooper()));
        host.settle(1500);
        android.content.Intent intent = new android.content.Intent(host.app(), com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity.class);
        intent.putExtras(DeviceMainPageHelper.buildSettingsBundle("ap".equals(System.getProperty("type")) ? Constants.ChildType.AP : Constants.ChildType.CHANNEL,
                "SN0001", System.getProperty("ch", "0"),
                Constants.DeviceSettingType.values()[Integer.parseInt(System.getProperty("st", String.valueOf(Constants.DeviceSettingType.DEV_SETTING.ordinal())))], 0));
        host.launch(com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity.class, intent);
        host.settle(2000);
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) continue;
            System.out.println("[step] " + step);
            last = host.top();
            String[] part = step.split(":", 2);
            try {
                switch (part[0]) {
                    case "type": host.type(part[1].split("=", 2)[0], part[1].split("=", 2)[1]); break;
                    case "click": host.click(part[1]); break;
                    case "near": host.clickNear(part[1]); break;
                    case "back": host.back(); break;
                    case "result": { android.app.Activity caller = host.top(); org.robolectric.shadows.ShadowActivity.IntentForResult asked;
                        while ((asked = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivityForResult()) != null) {
                            if (last != null && asked.intent.getComponent().getClassName().equals(last.getClass().getName())) {
                                org.robolectric.Shadows.shadowOf(caller).receiveResult(asked.intent, org.robolectric.Shadows.shadowOf(last).getResultCode(), org.robolectric.Shadows.shadowOf(last).getResultIntent()); break; } }
                        host.settle(200); break; }
                    case "touch": { android.view.View v = host.find(part[1].split(":")[0]); float x = v.getWidth() * Float.parseFloat(part[1].split(":")[1]); float y = v.getHeight() * Float.parseFloat(part[1].split(":")[2]);
                        System.out.println("[size] " + v.getWidth() + "x" + v.getHeight());
                        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0)); break; }
                    case "seek": ((android.widget.SeekBar) host.find(part[1].split(":")[0])).setProgress(Integer.parseInt(part[1].split(":")[1])); break;
                    case "itemtext": host.clickItem(part[1]); break;
                    case "title": ((android.view.ViewGroup) host.find(part[1].split(":")[0])).getChildAt(Integer.parseInt(part[1].split(":")[1])).performClick(); break;
                    case "item": { android.widget.AdapterView<?> l = (android.widget.AdapterView<?>) host.find(part[1].split(":")[0]); int pos = Integer.parseInt(part[1].split(":")[1]); l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos); break; }
                    case "wait": host.settle(Long.parseLong(part[1])); break;
                }
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
            host.settle(1000);
            System.out.println("[texts] " + (host.top() == null ? "" : host.top().getClass().getSimpleName()) + " " + host.texts());
        }
    }
}
