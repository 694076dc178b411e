package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cloudserver.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host part: drives the app under Robolectric as a user would. It starts the activities the app
 * asks for, lets the main looper and the app's background threads run, and reads or taps the
 * views of the screen on top. The cloud stand-in runs on 127.0.0.1:18080, where the OEM server
 * config points.
 */
public class AppHost {

    public static final int CLOUD_PORT = 18080;

    public final CloudServer cloud = new CloudServer();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private String lastScreen = "";
    private CharSequence lastToast;
    public boolean print = System.getProperty("app.print") != null;

    public AppHost startCloud() throws Exception {
        if (System.getProperty("app.log") != null) {
            ShadowLog.stream = System.out;
        }
        cloud.start(CLOUD_PORT);
        return this;
    }

    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that already finished itself
            }
        }
        cloud.stop();
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants runtime permissions, as a user answering "allow". */
    public void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    public Activity launch(Class<? extends Activity> activity, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).setup();
        stack.add(controller);
        settle(200);
        return top();
    }

    /**
     * Runs the app for a while: the main looper advances by ms of app time in small steps, the
     * background threads get real time, and each activity the app starts is created on top.
     */
    public void settle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            startRequested();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
            startRequested();
            report();
        }
    }

    /** Waits until the screen on top is an instance of the given class, up to ms of app time. */
    public Activity await(Class<? extends Activity> activity, long ms) {
        for (long t = 0; t < ms; t += 100) {
            Activity top = top();
            if (top != null && activity.isInstance(top)) {
                return top;
            }
            settle(100);
        }
        return top();
    }

    private void startRequested() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                if (print) {
                    System.out.println("[start] " + next);
                }
                stack.add(Robolectric.buildActivity(type, next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The screen on top: the newest activity that has not finished. */
    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    public View find(String idName) {
        Activity top = top();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = top.findViewById(id);
        }
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " on " + top.getClass().getSimpleName());
        }
        return view;
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle(50);
    }

    public void click(String idName) {
        View view = find(idName);
        if (!view.performClick()) {
            throw new IllegalStateException(idName + " has no click listener");
        }
        settle(200);
    }

    public void back() {
        top().onBackPressed();
        settle(200);
    }

    public CharSequence toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible texts of the screen on top, and of a dialog over it. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        Activity top = top();
        if (top != null) {
            collect(top.getWindow().getDecorView(), texts);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("(" + hint + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private void report() {
        if (!print) {
            return;
        }
        Activity top = top();
        String screen = top == null ? "(no screen)" : top.getClass().getName() + " " + texts();
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            System.out.println("[screen] " + screen);
        }
        CharSequence toast = toast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("[toast] " + toast);
        }
    }
}
