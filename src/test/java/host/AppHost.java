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
                stack.get(i).close();
            } catch (RuntimeException ignored) {
                // a screen that already finished itself
            }
        }
        cloud.stop();
        try {
            // lets the app's background calls end (the server is gone) before the singletons go,
            // so that none is built again for the next test
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        dropSingletons();
        // Each test has its own storage, but the app's file paths are fixed at class load in the
        // first test's storage: what a test saved there is removed.
        deleteTree(new java.io.File(org.robolectric.util.ReflectionHelpers.<String>getStaticField(
                com.mm.android.logic.support.FilePaths.class, "baseDir")));
    }

    private static void deleteTree(java.io.File file) {
        java.io.File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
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
     * background threads get real time, each activity the app starts is created on top of the one
     * it covers, and the ones that finished are taken down.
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
            closeFinished();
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
                // the screen it covers is paused, and stopped once the new one shows, as on a device
                ActivityController<? extends Activity> covered = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if (covered != null) {
                    covered.pause();
                }
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0 || !toFront(type, next)) {
                    Activity starter = top();
                    stack.add(Robolectric.buildActivity(type, next).setup());
                    awaitResult(starter, stack.get(stack.size() - 1).get(), next);
                }
                if (covered != null && covered != stack.get(stack.size() - 1)) {
                    covered.stop();
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A screen started with FLAG_ACTIVITY_REORDER_TO_FRONT that is open comes to the top again and
     * gets the intent, as on a device; false when none is open.
     */
    private boolean toFront(Class<? extends Activity> type, Intent intent) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().getClass() == type && !controller.get().isFinishing() && !controller.get().isDestroyed()) {
                if (i < stack.size() - 1) {
                    stack.add(stack.remove(i));
                    controller.restart().start();
                }
                controller.newIntent(intent).resume();
                return true;
            }
        }
        return false;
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
        // a check box toggles without a click listener of its own
        if (!view.performClick() && !(view instanceof android.widget.CompoundButton)) {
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        // a change that is not laid out yet is not what a user sees: it is reported after the next frame
        if (top != null && top.getWindow().getDecorView().isLayoutRequested() || dialog != null && dialog.isShowing()
                && dialog.getWindow() != null && dialog.getWindow().getDecorView().isLayoutRequested()) {
            return;
        }
        String screen = top == null ? "(no screen)" : top.getClass().getName() + " " + texts();
        List<String> unusable = unusable();
        if (!(screen + unusable).equals(lastScreen)) {
            lastScreen = screen + unusable;
            System.out.println("[screen] " + screen);
            for (String control : unusable) {
                System.out.println("[unusable] " + control);
            }
        }
        CharSequence toast = toast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("[toast] " + toast);
        }
    }

    /**
     * The controls of the screen on top (and of a dialog over it) that a user can't use: a view
     * with a click listener, or a field, that is shown but has no size, lies outside the window,
     * or shows no text, hint or image.
     */
    public List<String> unusable() {
        List<String> found = new ArrayList<>();
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        for (View root : roots) {
            for (View view : descendants(root)) {
                if (!view.isShown() || !(view.hasOnClickListeners() || view instanceof EditText)) {
                    continue;
                }
                String problem = view.getWidth() == 0 || view.getHeight() == 0 ? "size 0"
                        : !view.getGlobalVisibleRect(new android.graphics.Rect()) && !scrollsTo(view) ? "outside the window"
                        : !showsSomething(view) ? "blank" : null;
                if (problem != null) {
                    String name = view.getId() >>> 24 == 0 || view.getId() == View.NO_ID ? "#" + view.getId()
                            : view.getResources().getResourceEntryName(view.getId());
                    found.add(name + " (" + view.getClass().getSimpleName() + " " + view.getWidth() + "x"
                            + view.getHeight() + "): " + problem);
                }
            }
        }
        return found;
    }

    /** Whether a view around this one scrolls (a list, a long page, a pager's other tab), so a user can bring it into the window. */
    private static boolean scrollsTo(View view) {
        for (View v = view; v.getParent() instanceof View; ) {
            v = (View) v.getParent();
            if (v.canScrollVertically(1) || v.canScrollVertically(-1) || v.canScrollHorizontally(1) || v.canScrollHorizontally(-1)) {
                return true;
            }
        }
        return false;
    }

    private static boolean showsSomething(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            for (android.graphics.drawable.Drawable drawable : text.getCompoundDrawables()) {
                if (drawable != null) {
                    return true;
                }
            }
            if (text.length() > 0 || (text.getHint() != null && text.getHint().length() > 0)
                    || (view instanceof android.widget.CompoundButton
                    && ((android.widget.CompoundButton) view).getButtonDrawable() != null)) {
                return true;
            }
        }
        if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && child.getWidth() > 0 && child.getHeight() > 0
                        && showsSomething(child)) {
                    return true;
                }
            }
            return false;
        }
        return !(view instanceof TextView) && view.getBackground() != null;
    }

    /**
     * Lets bindService reach one of the app's own services as on a device (the host hands a null
     * binder otherwise): the service is created and its binder given to whoever binds it.
     */
    public <S extends android.app.Service> S bindable(Class<S> type) {
        Intent intent = new Intent(app(), type);
        S service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new android.content.ComponentName(app(), type), service.onBind(intent));
        return service;
    }

    /**
     * Signs in as a user would: the account is seeded in the cloud stand-in (unless it is there),
     * the route to the main screen opens the login screen, the user types account and password and
     * taps login. Returns the main screen; throws with what the screen shows when it isn't reached.
     */
    public Activity signIn(String account, String password) {
        freshProcess();
        synchronized (cloud.state()) {
            if (cloud.state().findAccount(account) == null) {
                cloud.seedAccount(account, com.mm.android.mobilecommon.utils.DeviceAddressUtils.encodePassword(password));
            }
        }
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/activity/MainActivity").navigation(app());
        for (int t = 0; t < 3000 && top() == null; t += 100) {
            settle(100);
        }
        if (!(top() instanceof com.mm.android.easy4ip.MainActivity)) {
            type("login_username", account);
            type("login_password", password);
            click("login_login");
        }
        Activity main = await(com.mm.android.easy4ip.MainActivity.class, 5000);
        if (!(main instanceof com.mm.android.easy4ip.MainActivity)) {
            throw new IllegalStateException("not signed in: " + (main == null ? "(no screen)" : main.getClass().getSimpleName())
                    + " " + texts() + " toast " + toast());
        }
        return main;
    }

    /**
     * Taps what a user taps to act on a labelled line: from the text view showing text (on the
     * screen on top, or a dialog over it), the nearest view with a click listener in the line
     * around it (the text itself, a row or a switch beside it).
     */
    public void clickNear(String text) {
        View label = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            label = findText(dialog.getWindow().getDecorView(), text);
        }
        if (label == null) {
            label = findText(top().getWindow().getDecorView(), text);
        }
        if (label == null) {
            throw new IllegalStateException("no text " + text + " on " + top().getClass().getSimpleName() + " " + texts());
        }
        for (View v = label; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() && !v.isEnabled()) {
                return; // a disabled control takes the tap and does nothing
            }
            View target = clickable(v);
            if (target != null) {
                target.performClick();
                settle(200);
                return;
            }
        }
        throw new IllegalStateException(text + " has nothing to tap");
    }

    /** The view that shows text, one in the window (rather than on a tab behind it) where there is one. */
    private static View findText(View view, String text) {
        View inWindow = findText(view, text, true);
        return inWindow != null ? inWindow : findText(view, text, false);
    }

    private static View findText(View view, String text, boolean inWindow) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && (!inWindow || view.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text, inWindow);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.hasOnClickListeners() && view.isEnabled()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Answers the permission request of the screen on top as a user would, allowing or denying
     * every permission it asked for.
     */
    public void answerPermissions(boolean allow) {
        Activity top = top();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (allow) {
            grant(request.requestedPermissions);
        }
        Intent answer = new Intent("android.content.pm.action.REQUEST_PERMISSIONS")
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, top, "dispatchRequestPermissionsResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        settle(200);
    }

    /**
     * One JVM runs every test, and each test gets a new Application while the app's statics live
     * on from the test before. After an earlier test this starts the app as a new process would
     * (restartProcess); the first test of the JVM is one already.
     */
    public void freshProcess() {
        if (routerContext() != null && routerContext() != app()) {
            restartProcess();
        }
    }

    /**
     * The app starts over as after its process ended, its storage kept: the screens are closed, the
     * singletons holding storage, sign-in and server are dropped, and the application starts again
     * (so the router serves this application; else the screens it opens go to an old one).
     */
    public void restartProcess() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).close();
            } catch (RuntimeException ignored) {
                // a screen that already finished itself
            }
        }
        stack.clear();
        dropSingletons();
        com.mm.android.easy4ip.Easy4ipApplication.fingerprintChecked = false;
        app().onCreate();
        settle(100);
    }

    /** Drops the singletons that hold storage, sign-in and server, as a process's end does. */
    private static void dropSingletons() {
        try {
            for (String type : new String[]{"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"}) {
                java.lang.reflect.Field hasInit = Class.forName(type).getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.setBoolean(null, false);
            }
            // else the next test's first navigation skips interceptors that are still loading
            java.lang.reflect.Field interceptorHasInit = com.alibaba.android.arouter.core.InterceptorServiceImpl.class.getDeclaredField("interceptorHasInit");
            interceptorHasInit.setAccessible(true);
            interceptorHasInit.setBoolean(null, false);
            com.alibaba.android.arouter.core.LogisticsCenter.suspend();
            for (String type : new String[]{"com.mm.android.mobilecommon.utils.PreferenceHelper",
                    "com.mm.android.usermodule.provider.AccountManagerImpl", "com.mm.android.device.HsviewSessionClient",
                    "com.mm.android.logic.db.EntityDbHelper", "com.mm.android.logic.db.DeviceManager",
                    "com.mm.android.logic.db.ChannelDbManager", "com.mm.android.app.device.ChannelCacheManager",
                    "com.mm.android.app.device.ApCacheManager", "com.mm.android.app.device.DeviceServiceImpl", "com.mm.android.app.device.GroupManager", "com.mm.android.logic.media.MediaFileIndex",
                    "com.mm.android.easy4ip.me.p_geofence.GeofenceManager", "com.mm.android.easy4ip.me.p_geofence.GeofenceDataManager",
                    "com.mm.android.startupad.StartUpAdvertiseCache",
                    "com.mm.android.messagemodule.provider.MessageManager", "com.mm.android.messagemodule.provider.MessageProvider",
                    "com.mm.android.messagemodule.data.ChannelAlarmMessageManager", "com.mm.android.messagemodule.data.ApAlarmMessageManager",
                    "com.mm.android.messagemodule.data.LatestMessageManager", "com.mm.android.mobilecommon.common.AppNotifier"}) {
                java.lang.reflect.Field instance = Class.forName(type).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // the play SDK's REST client, signed with the last session's token (a stream asked
            // for with it before the new session's P2P login re-inits it was refused, and the app
            // signed out)
            for (String type : new String[]{"com.lorreno.lcsdk.LCSDK_RestApi", "com.lorreno.lcsdk.rest.RestApi"}) {
                java.lang.reflect.Field instance = Class.forName(type).getDeclaredField("sInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object routerContext() {
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter").getDeclaredField("mContext");
            context.setAccessible(true);
            return context.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Taps the line of a list (ListView, ExpandableListView, GridView...) that shows text, as a
     * user taps a list entry: the list's item click goes to the entry holding the text.
     */
    public void clickItem(String text) {
        // a list popped up over the screen (a spinner's) first
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        View label = popup != null && popup.isShowing() ? findText(popup.getContentView(), text) : null;
        if (label == null) {
            label = findText(top().getWindow().getDecorView(), text);
        }
        if (label == null) {
            throw new IllegalStateException("no text " + text + " on " + top().getClass().getSimpleName() + " " + texts());
        }
        for (View v = label; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle(200);
                return;
            }
        }
        throw new IllegalStateException(text + " is not in a list");
    }

    /** Screens started for a result: the screen -> {starter, target, request code}. */
    private final java.util.Map<Activity, Object[]> resultsAwaited = new java.util.IdentityHashMap<>();

    /**
     * Notes a screen started with startActivityForResult (from an activity or a fragment of it), so
     * that its result reaches the starter's onActivityResult when it finishes, as on a device.
     */
    private void awaitResult(Activity starter, Activity started, Intent intent) {
        if (starter == null) {
            return;
        }
        Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
                ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        Object request;
        try {
            request = org.robolectric.util.ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        } catch (RuntimeException notRecorded) {
            return;
        }
        int requestCode = org.robolectric.util.ReflectionHelpers.<Integer>getField(request, "requestCode");
        if (requestCode >= 0) {
            resultsAwaited.put(started, new Object[]{starter, org.robolectric.util.ReflectionHelpers.getField(request, "target"), requestCode});
        }
    }

    /**
     * Takes down the screens that finished. Where the one on top did, the screen below comes back
     * (restarted, started, given the results it waits for, resumed), as on a device.
     */
    private void closeFinished() {
        ActivityController<? extends Activity> front = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get().isFinishing()) {
                finished.add(controller);
            }
        }
        stack.removeAll(finished);
        boolean comesBack = finished.contains(front) && !stack.isEmpty();
        if (comesBack) {
            front.pause();
            stack.get(stack.size() - 1).restart().start();
        }
        deliverResults();
        if (comesBack) {
            stack.get(stack.size() - 1).resume();
        }
        for (ActivityController<? extends Activity> controller : finished) {
            controller.close();
        }
    }

    private void deliverResults() {
        for (java.util.Iterator<java.util.Map.Entry<Activity, Object[]>> it = resultsAwaited.entrySet().iterator(); it.hasNext(); ) {
            java.util.Map.Entry<Activity, Object[]> entry = it.next();
            Activity started = entry.getKey();
            if (!started.isFinishing() && !started.isDestroyed()) {
                continue;
            }
            Object[] awaited = entry.getValue();
            it.remove();
            Activity starter = (Activity) awaited[0];
            if (!starter.isDestroyed()) {
                shadowOf(starter).internalCallDispatchActivityResult((String) awaited[1], (Integer) awaited[2],
                        shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
            }
        }
    }

    /**
     * Taps the view with this id that is on screen, where a hidden fragment below the shown one
     * holds a view of the same id.
     */
    public void clickShown(String idName) {
        Activity top = top();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        List<View> found = new ArrayList<>();
        collectById(top.getWindow().getDecorView(), id, found);
        for (View view : found) {
            if (view.isShown()) {
                if (!view.performClick() && !(view instanceof android.widget.CompoundButton)) {
                    throw new IllegalStateException(idName + " has no click listener");
                }
                settle(200);
                return;
            }
        }
        throw new IllegalStateException("no shown view " + idName + " on " + top.getClass().getSimpleName());
    }

    /** Types into the view with this id that is on screen (see clickShown). */
    public void typeShown(String idName, String text) {
        Activity top = top();
        List<View> found = new ArrayList<>();
        collectById(top.getWindow().getDecorView(), top.getResources().getIdentifier(idName, "id", top.getPackageName()), found);
        for (View view : found) {
            if (view.isShown()) {
                ((EditText) view).setText(text);
                settle(50);
                return;
            }
        }
        throw new IllegalStateException("no shown view " + idName + " on " + top.getClass().getSimpleName());
    }

    private static void collectById(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectById(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * The phone on Wi-Fi with external storage mounted and free space, as on a usual device (the
     * host starts on mobile data, with no storage mounted).
     */
    public void wifiAndStorage() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** The cloud's start-up advert: id 7, "Sale", a small JPEG as its pictures, opening /h5/sale. */
    public void seedStartupAdvert() {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        cloud.state().files.put("ad.jpg", jpeg.toByteArray());
        String file = "http://127.0.0.1:18080/files/ad.jpg";
        cloud.put("adverts", "all", "{\"items\":[{\"advertId\":7,\"title\":\"Sale\",\"countDown\":3,"
                + "\"advertUrl\":\"http://127.0.0.1:18080/h5/sale\",\"advertPicUrl\":\"" + file + "\",\"logoPicUrl\":\"" + file + "\"}]}");
    }

    /** The phone is on the Wi-Fi network ssid. */
    public void phoneOnWifi(String ssid) {
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((android.net.wifi.WifiManager) app().getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** A device (admin, password) comes up on the LAN, or on its own hotspot, and sees the Wi-Fi network ssid. */
    public com.company.NetSDK.SimulatedDevice lanDevice(String serial, String password, String ssid) {
        com.company.NetSDK.SimulatedDevice device = com.company.NetSDK.SimulatedDevice.add(serial, "127.0.0.1", 37777, "admin", password, 1);
        com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX seen = new com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX();
        seen.bWlanDevCount = 1;
        seen.lstWlanDev = new com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX.SDKDEV_WLAN_DEVICE[]{
                new com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX.SDKDEV_WLAN_DEVICE()};
        System.arraycopy(ssid.getBytes(), 0, seen.lstWlanDev[0].szSSID, 0, ssid.length());
        device.setConfig("26#0#0", new com.google.gson.Gson().toJson(seen));
        return device;
    }

    /** Waits until the screen on top (or a dialog over it) shows text, up to ms of app time. */
    public boolean awaitText(String text, long ms) {
        for (long t = 0; t < ms; t += 100) {
            if (texts().contains(text)) {
                return true;
            }
            settle(100);
        }
        return texts().contains(text);
    }

    /**
     * Opens the menu behind the shown view idName and taps its entry text, again while the screen
     * still fills in from the cloud (up to ms of app time); a menu without the entry is closed.
     */
    public void openMenuAndClick(String idName, String text, long ms) {
        for (long t = 0; ; t += 200) {
            try {
                clickShown(idName);
                clickNear(text);
                return;
            } catch (IllegalStateException notYet) {
                if (t >= ms) {
                    throw notYet;
                }
                Dialog menu = ShadowDialog.getLatestDialog();
                if (menu != null) {
                    menu.dismiss();
                }
                settle(200);
            }
        }
    }

    /** Starts the cloud stand-in holding an account of this password (kept as the app sends it). */
    public cloudserver.CloudState.Account startCloudWith(String account, String password) throws Exception {
        startCloud();
        return cloud.seedAccount(account, com.mm.android.mobilecommon.utils.DeviceAddressUtils.encodePassword(password));
    }

    /** Takes the route to the main screen with nobody signed in: the login screen opens. */
    public Activity openLogin() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/activity/MainActivity").navigation(app());
        return await(com.mm.android.usermodule.login.UserLoginActivity.class, 3000);
    }

    /** Opens the login screen and signs in with these, as a user types them. */
    public void typeLogin(String account, String password) {
        openLogin();
        type("login_username", account);
        type("login_password", password);
        click("login_login");
    }

    /** Signs in and opens "Me" > my devices, until it lists name. */
    public void openMyDevices(String account, String password, String name) {
        signIn(account, password);
        click("me_my_devices");
        awaitText(name, 3000);
    }

    /** Signs in and opens the settings of the device listed as name under "Me" > my devices. */
    public void openMyDevice(String account, String password, String name) {
        openMyDevices(account, password, name);
        clickItem(name);
        settle(1000);
    }

    /** The view and all views below it, level by level. */
    public static List<View> descendants(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) all.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    all.add(group.getChildAt(c));
                }
            }
        }
        return all;
    }

    /** Taps the view idName in the row (list item, card) that shows text. */
    public void tapIn(String text, String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        View row = findText(top().getWindow().getDecorView(), text);
        if (row == null) {
            throw new IllegalStateException("no text " + text + " on " + top().getClass().getSimpleName() + " " + texts());
        }
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        settle(1000);
    }

    /** Taps the switch of the settings row titled title (the row's own click opens its page). */
    public void tapRowSwitch(String title) {
        View label = findText(top().getWindow().getDecorView(), title);
        if (label == null) {
            throw new IllegalStateException("no text " + title + " on " + top().getClass().getSimpleName() + " " + texts());
        }
        View toggle = null;
        for (View v : descendants((View) label.getParent())) {
            if (v instanceof TextView && v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) {
                toggle = v;
            }
        }
        if (toggle == null) {
            throw new IllegalStateException("no switch by " + title);
        }
        toggle.performClick();
        settle(1000);
    }

    /** Taps the switch of a setting line (a CommonItem row). */
    public void tapSwitch(View line) {
        for (View v : descendants(line)) {
            if (!(v instanceof ViewGroup) && v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) {
                v.performClick();
                settle(1000);
                return;
            }
        }
        throw new IllegalStateException("no switch");
    }

    /** Taps the right button (save, add) of the title bar with this id. */
    public void titleRight(String idName) {
        ((ViewGroup) find(idName)).getChildAt(1).performClick();
        settle(1000);
    }

    /** A field of what the cloud stand-in holds under group and scope, as text (null where it holds none). */
    public String stored(String group, String scope, String field) {
        com.google.gson.JsonObject value = cloud.state().kvGet(group, scope);
        if (value == null || !value.has(field)) {
            return null;
        }
        return value.get(field).isJsonPrimitive() ? value.get(field).getAsString() : value.get(field).toString();
    }

    /** The on/off of an ability switch the device holds, whatever channel scope it was set with. */
    public String ability(String type) {
        for (java.util.Map.Entry<String, com.google.gson.JsonObject> e : cloud.state().kv.entrySet()) {
            if (e.getKey().startsWith("ability|") && e.getKey().endsWith("|" + type)) {
                return e.getValue().get("enable").getAsString();
            }
        }
        return null;
    }

    /** Adds an online accessory of this type to a device the cloud stand-in holds. */
    public cloudserver.CloudState.Ap addAp(cloudserver.CloudState.Device device, String apId, String name, String apType) {
        cloudserver.CloudState.Ap ap = new cloudserver.CloudState.Ap();
        ap.apId = apId;
        ap.name = name;
        ap.props.put("apType", apType);
        ap.props.put("apStatus", "online");
        device.aps.add(ap);
        return ap;
    }

    /** An alarm push reaches the app through its push service, as the push service hands it in. */
    public void pushAlarm(long id, String deviceId, String channelId, String type, String body) {
        String json = "{\"msgId\":\"" + id + "\",\"msgType\":\"" + type + "\",\"msgDeviceId\":\"" + deviceId + "\",\"msgChannelId\":\"" + channelId
                + "\",\"msgSource\":\"DEVICE\",\"msgDeviceTime\":\"" + (System.currentTimeMillis() / 1000) + "\",\"alert\":{\"body\":\"" + body + "\"}}";
        Robolectric.buildService(com.mm.android.easy4ip.services.ReceivePushMsgService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage("fcm", json, new java.util.HashMap<String, String>()));
        settle(500);
    }

    /** The app's task is in the phone's recent list, its main screen at the base, as on a phone where the app runs. */
    public void inRecentTasks(int taskId) {
        android.app.ActivityManager.RecentTaskInfo task = new android.app.ActivityManager.RecentTaskInfo();
        task.id = taskId;
        task.baseIntent = new Intent(app(), com.mm.android.easy4ip.MainActivity.class);
        shadowOf((android.app.ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setRecentTasks(java.util.Collections.singletonList(task));
    }

    /** The user taps the first notification the app shows. */
    public void tapNotification() {
        android.app.NotificationManager notifications = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        try {
            shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the tab at index of the main screen's tab bar (0 devices, 1 messages, 2 me). */
    public void selectTab(int index) {
        android.widget.TabHost tabs = (android.widget.TabHost) top().findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        settle(200);
    }

    /** A QR code of text, as a camera sees it. */
    public static android.graphics.Bitmap qrCode(String text) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
            }
        }
        return bitmap;
    }

    /** From the device home, taps "+" with the phone on Wi-Fi and the LAN search service bound: the add wizard opens. */
    public Activity openAddWizard() {
        settle(1000);
        wifiAndStorage();
        bindable(com.mm.android.deviceaddmodule.SeachDeviceService.class);
        click("add_device_image");
        Activity wizard = await(com.mm.android.deviceaddmodule.DeviceAddActivity.class, 2000);
        settle(500);
        return wizard;
    }

    /** The class name of the fragment shown in the container with this id on the screen on top (null where none). */
    public String fragmentIn(int id) {
        android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentActivity) top()).getSupportFragmentManager().findFragmentById(id);
        return page == null ? null : page.getClass().getSimpleName();
    }

    /** Shows the QR code of text to the code scanner on screen. */
    public void scanCode(String text) throws Exception {
        ((com.mm.android.dhqrscanner.DHScannerView) find("dh_scanview")).decodeImage(qrCode(text));
        settle(2000);
    }

    /** Today at 00:00:00.000. */
    public static java.util.Calendar startOfToday() {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        return day;
    }

    /**
     * Signs in and opens the record manager from the device's quick menu (the device list and its
     * channels' functions fill in once the cloud has answered).
     */
    public Activity openRecordManager(String account, String password) {
        signIn(account, password);
        openMenuAndClick("more_options_img", app().getString(com.mm.android.smartlife.R.string.home_more_dialog_all_records), 6000);
        settle(1000);
        return top();
    }

    /** In the record manager: the title's edit button, then the first record of the list shown. */
    public void selectFirstRecord() {
        for (View v : descendants(top().getWindow().getDecorView())) {
            if (v instanceof com.mm.android.mobilecommon.widget.CommonSwitchTitle && v.isShown()) {
                ((ViewGroup) v).getChildAt(1).performClick();
                settle(300);
                break;
            }
        }
        tapItem(shown(android.widget.GridView.class), 0);
        settle(300);
    }

    /** Taps the n-th item of a grid, as a user taps it (a grid's headers and the empty cells that end their rows are not items). */
    public void tapItem(android.widget.GridView grid, int n) {
        for (int position = 0; position < grid.getCount(); position++) {
            if (grid.getAdapter().isEnabled(position) && n-- == 0) {
                grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, grid.getItemIdAtPosition(position));
                return;
            }
        }
        throw new IllegalStateException("no such item " + texts());
    }

    /** The items a grid lists, without its headers and the empty cells that end their rows. */
    public static int items(android.widget.GridView grid) {
        int items = 0;
        for (int position = 0; position < grid.getCount(); position++) {
            items += grid.getAdapter().isEnabled(position) ? 1 : 0;
        }
        return items;
    }

    /** The first shown view of this type on the screen on top. */
    public <T extends View> T shown(Class<T> type) {
        for (View v : descendants(top().getWindow().getDecorView())) {
            if (type.isInstance(v) && v.isShown()) {
                return type.cast(v);
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName() + " " + texts());
    }

    /**
     * Taps the row of a shown ListView that shows text, as a user taps it (clickItem taps the first
     * text on screen, which may stand outside the list).
     */
    public void clickRow(String text) {
        for (View v : descendants(top().getWindow().getDecorView())) {
            if (!(v instanceof android.widget.ListView) || !v.isShown()) {
                continue;
            }
            android.widget.ListView list = (android.widget.ListView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                for (View c : descendants(list.getChildAt(i))) {
                    if (c instanceof TextView && c.isShown() && text.contentEquals(((TextView) c).getText())) {
                        int position = list.getFirstVisiblePosition() + i;
                        list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                        settle(1000);
                        return;
                    }
                }
            }
        }
        throw new IllegalStateException("no row " + text + " " + texts());
    }

    /** From the screen on top back to the main screen, then the Me tab's download list. */
    public Activity openDownloadList() {
        while (!(top() instanceof com.mm.android.easy4ip.MainActivity)) {
            back();
        }
        selectTab(2);
        settle(300);
        clickNear(app().getString(com.mm.android.smartlife.R.string.me_download_list));
        return top();
    }
}
