/*
 * Base fragment whose subclasses build their view in createView, and the result passes through
 * ViewInjector before being returned. onCreate registers a broadcast receiver when getIntentFilter
 * yields actions, subscribes to the default EventBus and creates a MessageDispatchHandler that
 * routes messages through handleMessage to processMessage. onDestroy undoes all three and releases
 * the HandlerRegistry. Between onStart and onStop the page is reported under a class-derived name,
 * and helpers show a reused toast and hide the keyboard.
 */
package com.mm.android.common.baseclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mm.android.common.customview.CommonProgressDialog;
import com.mm.android.common.inject.ViewInjector;
import com.mm.android.common.util.Reporter;
import com.mm.android.mobilecommon.common.HandlerRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements MessageHandler {
    private Toast toast = null;

    private String pageName = null;

    private CommonProgressDialog progressDialog = null;

    /**
     * Routes messages to handleMessage below; it is created in onCreate only when not already set.
     */
    protected MessageDispatchHandler handler;

    protected HandlerRegistry handlerRegistry;

    private BroadcastReceiver receiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadcast();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (handler == null) {
            handler = new MessageDispatchHandler(this);
        }
        // A new registry is made on each onCreate and released in onDestroy.
        handlerRegistry = new HandlerRegistry();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (handler != null) {
            // A null token removes every pending callback and message, so none reaches
            // processMessage after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        handlerRegistry.releaseAll();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (pageName == null) {
            // For example, a subclass LoginFragment reports as "page_LoginFragment", and the name
            // is kept for the matching release in onStop.
            pageName = "page_" + getClass().getSimpleName();
        }
        Reporter.prepare(getActivity(), pageName);
    }

    @Override
    public void onStop() {
        super.onStop();
        Reporter.release(getActivity(), pageName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = createView(inflater, container, savedInstanceState);
        // Injection runs on the freshly built root, so @InjectView fields and @OnViewClick
        // handlers are ready when onCreateView returns.
        ViewInjector.inject(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.hideKeyboard();
    }

    /**
     * Override this method to create specified view.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /******************************* Message ************************************/
    /**
     * Passes handler messages on to processMessage; override processMessage to handle them.
     */
    @Override
    public void handleMessage(Message message) {
        int ret = message.what;

        processMessage(message);
    }

    /**
     * Empty by default; subclasses override it to act on messages sent through handler.
     */
    public void processMessage(Message message) {

    }

    /**
     * Override this method to receive broadcasts matching the returned intent filter.
     */
    protected IntentFilter getIntentFilter() {
        // Called from onCreate before any subclass code that follows super.onCreate, so the filter
        // cannot depend on state set there.
        return null;
    }

    /******************************* Receiver functions *************************************/
    /**
     * handle broadcasts
     */
    protected void onBroadcastReceived(Context context, Intent intent) {

    }

    /**
     * Inner class receiving and dispatching broadcasts
     */
    private class ActionReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Receivers registered without a handler run on the main thread, and this one passes
            // each broadcast to the subclass hook.
            onBroadcastReceived(context, intent);
        }
    }

    /******************************* Popup hints *************************************/

    /**
     * show pop hint
     */
    public void showToast(final String msg) {
        // Returns silently when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                    // The duration is reset each time the reused toast is shown again.
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    /******************************* Soft keyboard *************************************/
    /**
     * close soft keyboard
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden against the activity's content view, so this works whichever view
        // has focus.
        if (imm.isActive() || getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    /******************************* Broadcasts *************************************/
    private void registerBroadcast() {
        IntentFilter filter = getIntentFilter();

        // A receiver is created only when the filter has at least one action; it is registered on
        // the activity and unregistered there in onDestroy.
        if ((filter != null) && (filter.countActions() > 0)) {
            receiver = new ActionReceiver();
            if (getActivity() != null) {
                getActivity().registerReceiver(receiver, filter);
            }
        }
    }

    private void unregisterBroadcast() {
        if (receiver != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(receiver);
            }
            receiver = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ParamHolder params) {}
}
