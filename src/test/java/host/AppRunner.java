package host;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.login.LoginManager;
import com.mm.android.easy4ip.SplashActivity;
import com.mm.android.messagemodule.RealTabHostShadow;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host part, the README's start command: runs the app under Robolectric with the cloud stand-in
 * up and prints each screen it reaches. Not a test (its name keeps it out of the test run).
 * <pre>
 * -Dapp.seed="account:user@mail.com:Pass1234;device:user@mail.com:SN0001:Door camera:1"
 *          also prop:serial:key:value (a device's property), put:group:scope:json (what a device
 *          or the operator publishes, see CloudServer.put), message:kind:serial:json (a record),
 *          alarm:serial:channel:type (an alarm the device raises on its channel, e.g. human)
 * -Dapp.from=splash|main   splash: the launcher (the signature check ends the process 2 s later
 *                          under the host, so nothing runs after the launch); main: the route to
 *                          the main screen, behind the splash
 * -Dapp.steps="type:id=text;click:id;back;wait:ms;shot:file.png;tap:text;item:text;titleright:id;code:id=account;expire;restart;push:serial:channel:type:body;lan:serial:password:ssid;wifi:ssid;return:action;facebook:user;notification"
 *                          ids are resource id names (the view on screen where several have
 *                          one, else a dialog's); shot draws the screen on top into a PNG
 *                          file; tap taps the line that shows text, item the list entry that
 *                          shows text, titleright the right button of the title bar id; code
 *                          types the last code the cloud sent to account (as
 *                          read from the mail) into the shown field id; expire ends every session
 *                          in the cloud (the saved token is refused); restart starts the app
 *                          again as a new process, as the splash does; push hands an alarm push
 *                          to the app and prints its notifications; lan: a device comes up on the
 *                          LAN, or on its own hotspot, seeing the Wi-Fi network ssid; wifi: the
 *                          phone joins ssid; return: the user comes back from the system screen
 *                          of action; facebook: the user finishes the Facebook sign-in page as
 *                          the Facebook user of that id (return:com.facebook.login.SIGN_IN leaves
 *                          it); notification: the user taps the app's notification
 * seeds take an optional nickname, status and camera model: account:user:password:nickname,
 * device:owner:serial:name:channels:offline:IPC-C22
 * Each screen is printed with its visible texts, and "[unusable]" lines name the controls a user
 * can't see or tap (no size, outside the window, no text, hint or image).
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class, com.mm.android.easy4ip.TextViewToastShadow.class})
public class AppRunner {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void run() throws Exception {
        host.print = true;
        host.startCloud();
        for (String seed : System.getProperty("app.seed", "").split(";")) {
            String[] part = seed.split(":");
            if ("account".equals(part[0])) {
                host.cloud.seedAccount(part[1], DeviceAddressUtils.encodePassword(part[2])).nickname = part.length > 3 ? part[3] : null;
            } else if ("device".equals(part[0])) {
                cloudserver.CloudState.Device device = host.cloud.seedDevice(part[1], part[2], part[3], Integer.parseInt(part[4]));
                device.status = part.length > 5 ? part[5] : device.status;
                if (part.length > 6) {
                    device.props.put("accessType", "PaaS");
                    device.props.put("deviceModel", part[6]);
                    device.props.put("deviceModelName", part[6]);
                }
            } else if ("prop".equals(part[0])) {
                host.cloud.state().devices.get(part[1]).props.put(part[2], part[3]);
            } else if ("put".equals(part[0])) {
                part = seed.split(":", 4);
                host.cloud.put(part[1], part[2], part[3]);
            } else if ("message".equals(part[0])) {
                part = seed.split(":", 4);
                host.cloud.state().addMessage(part[1], part[2], null, 0, System.currentTimeMillis(),
                        com.google.gson.JsonParser.parseString(part[3]).getAsJsonObject());
            } else if ("alarm".equals(part[0])) {
                host.cloud.addAlarm(part[1], part[2], part[3]);
            }
        }
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        if ("main".equals(System.getProperty("app.from"))) {
            host.wifiAndStorage();
            host.inRecentTasks(1);
            host.bindable(com.mm.android.deviceaddmodule.SeachDeviceService.class);
            ARouter.getInstance().build("/app/activity/MainActivity").navigation(host.app());
            host.settle(1000);
        } else {
            host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            host.settle(1200);
            return;
        }
        for (String step : System.getProperty("app.steps", "").split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("[step] " + step);
            String[] part = step.split(":", 2);
            switch (part[0]) {
                case "type":
                    String[] field = part[1].split("=", 2);
                    try {
                        host.typeShown(field[0], field[1]);
                    } catch (IllegalStateException notShown) {
                        host.type(field[0], field[1]);
                    }
                    break;
                case "click":
                    try {
                        host.clickShown(part[1]);
                    } catch (IllegalStateException notShown) {
                        host.click(part[1]);
                    }
                    break;
                case "back":
                    host.back();
                    break;
                case "shot":
                    View decor = host.top().getWindow().getDecorView();
                    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                    decor.draw(new Canvas(bitmap));
                    try (FileOutputStream out = new FileOutputStream(part[1])) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    break;
                case "lan":
                    String[] lan = part[1].split(":");
                    host.lanDevice(lan[0], lan[1], lan[2]);
                    break;
                case "wifi":
                    host.phoneOnWifi(part[1]);
                    break;
                case "notification":
                    host.tapNotification();
                    break;
                case "return":
                    shadowOf(host.top()).receiveResult(new Intent(part[1]), android.app.Activity.RESULT_CANCELED, null);
                    break;
                case "facebook":
                    shadowOf(host.top()).receiveResult(new Intent(LoginManager.SIGN_IN_ACTION), android.app.Activity.RESULT_OK,
                            new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token-" + part[1]).putExtra(LoginManager.EXTRA_USER_ID, part[1]));
                    break;
                case "expire":
                    synchronized (host.cloud.state()) {
                        for (String token : new java.util.ArrayList<>(host.cloud.state().sessions.keySet())) {
                            host.cloud.state().endSession(token);
                        }
                    }
                    break;
                case "tap":
                    host.clickNear(part[1]);
                    break;
                case "item":
                    host.clickItem(part[1]);
                    break;
                case "titleright":
                    host.titleRight(part[1]);
                    break;
                case "code":
                    String[] code = part[1].split("=", 2);
                    host.typeShown(code[0], host.cloud.lastValidCode(code[1]));
                    break;
                case "push":
                    String[] push = part[1].split(":", 4);
                    host.pushAlarm(System.currentTimeMillis(), push[0], push[1], push[2], push[3]);
                    for (android.app.Notification shown : org.robolectric.Shadows.shadowOf((android.app.NotificationManager)
                            host.app().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                        System.out.println("[notification] " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                                + " | " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                    }
                    break;
                case "restart":
                    host.restartProcess();
                    ARouter.getInstance().build("/app/activity/MainActivity").withBoolean("splash2Main", true).navigation(host.app());
                    break;
                case "wait":
                    host.settle(Long.parseLong(part[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            host.settle(1000);
        }
    }
}
