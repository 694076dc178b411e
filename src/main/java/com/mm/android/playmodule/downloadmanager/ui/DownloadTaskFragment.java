/*
 * Shows the stored record downloads as a list and lets the user start, stop, cancel, delete or
 * play each one. initEmptyView reads the stored tasks on a worker thread, marks each with its live
 * state from RecordDownloadManager, and passes the list to the inherited handleResult inside a
 * Message; createAdapter and updateAdapter read the list back from that Message's obj field. Row
 * taps and swipe actions branch on the task status. TaskCallback objects carry manager events back
 * to the UI thread and change the same DownloadTask objects the adapter shows. taskCallbacks must
 * be emptied through releaseTasks whenever the list is replaced and when the fragment is
 * destroyed.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.pulltorefreshlistview.Mode;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.RecordListener;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.alarmrecord.event.DownloadFailedEvent;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.downloadmanager.facade.DownloadStatusCallback;
import com.mm.android.playmodule.downloadmanager.facade.RecordDownloadManager;
import com.mm.android.playmodule.downloadmanager.facade.DownloadTaskListener;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows every stored download and keeps one TaskCallback per waiting or downloading task
 * registered with RecordDownloadManager, so the rows follow the manager's progress. Status values are
 * those listed in initEmptyView.
 */
public class DownloadTaskFragment extends PullRefreshFragment implements View.OnClickListener,
        RecordListener<DownloadTask>, CommonTitle.OnTitleClickListener, DownloadTaskListener,SwipeItemAdapter.ItemActionListener {
    /**
     * Created in createAdapter; the row actions, dialogs and callbacks below all dereference it
     * and expect the list to have been built first.
     */
    private DownloadListAdapter adapter;
    /**
     * Holds at most one message dialog at a time; each show method calls dismissDialog before
     * building a new one.
     */
    private MessageDialog dialog;
    /**
     * Every callback registered with the manager by addTask, kept so releaseTasks can unregister
     * each one with its own task.
     */
    private final List<TaskCallback> taskCallbacks = new LinkedList<TaskCallback>();
    private PasswordDialog passwordDialog;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts once the view exists, so the list can be filled when the result comes
        // back.
        initEmptyView();
    }

    private void initEmptyView() {
        // Lets onTasksReceived prepend tasks stored later. onDestroy drops this listener again.
        ProviderLocator.getDownloadDbProvider().addListener(this);

        // The database and manager queries run off the UI thread; only the finished list is posted
        // back.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The fragment may already be detached when the worker runs, and the later steps
                // need the activity.
                if (getActivity() == null) {
                    return;
                }

                final RecordDownloadManager manager =RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
                if (manager == null) {
                    return;
                }
                final List<DownloadTask> dbTasks = ProviderLocator.getDownloadDbProvider().getAllTasks();
                List<DownloadTask> tasks =manager.getTasks();
                // Reversing the stored order matches onTasksReceived, which also puts later tasks
                // at the top.
                Collections.reverse(dbTasks);
                // status: 0 downloading, 1 finished, 2 waiting, 3 paused
                for (final DownloadTask task : dbTasks) {
                    if (manager.isRunning(task)) {
                        task.setStatus(0);
                        // The stored task and the manager's task are separate objects found by
                        // equality, so progress is copied over. For example, a manager task at 0.4
                        // makes the stored row start at 0.4 instead of 0.
                        DownloadTask curTask = tasks.get(tasks.indexOf(task));
                        task.setProgress(curTask.getProgress());
                    } else if (manager.isWaiting(task)) {
                        task.setStatus(2);
                    } else {
                        // Any other task gets record status 3 unless its record status is already
                        // 1.
                        if (task.getRecordStatus() != 1) {
                            task.setRecordStatus(3);
                        }
                    }
                }

                final Message message = Message.obtain();
                // obj carries the list that createAdapter and updateAdapter later cast back to
                // List<DownloadTask>.
                message.obj = dbTasks;
                message.what = 1;
                message.arg1 = 0;

                // Checked again because the activity may have gone while the queries ran.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleResult(message);
                        }
                    });
                }
            }
        });

    }

    @Override
    protected int getEmptyLayoutId() {
        return PlayModuleResources.LayoutRes.play_module_fragment_download_task_empty;
    }

    @Override
    protected Mode getRefreshMode(){
        // Pull-to-refresh is off; the list is only reloaded through initEmptyView.
        return Mode.DISABLED;
    }

    @Override
    protected void initTitle(CommonTitle titleBar) {
        this.titleBar = titleBar;
        titleBar.initView(PlayModuleResources.DrawableRes2.play_module_common_title_back, PlayModuleResources.DrawableRes2.play_module_nav_icon_delete_selector, PlayModuleResources.StringRes2.common_download_list);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    protected BaseAdapter createAdapter(Message message) {
        // A null list becomes an empty one, so the adapter and addTasks always get a list.
        List<DownloadTask> tasks = (List<DownloadTask>) message.obj;
        if (null == tasks) {
            tasks = new LinkedList<DownloadTask>();
        }
        adapter = new DownloadListAdapter(PlayModuleResources.LayoutRes.play_module_listitem_download_manager, tasks, ProviderLocator.getAppProvider().getAppContext(), this, this,this);
        // Callbacks are registered only after the adapter exists, because each callback redraws
        // rows through it.
        addTasks(tasks);
        return adapter;
    }

    private void addTasks(List<DownloadTask> tasks) {
        for (DownloadTask task : tasks) {
            addTask(task);
        }
    }

    private void addTask(DownloadTask task) {
        // Only waiting (2) and downloading (0) tasks get a callback. Finished or paused tasks
        // receive no manager events until startDownload registers them.
        if (task.getStatus() == 2 || task.getStatus() == 0) {
            TaskCallback callback = new TaskCallback(task);
            taskCallbacks.add(callback);
            RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).addCallback(task, callback);
        }
    }

    @Override
    public void onTitleAction(int id) {
        switch (id) {
            // Id 0 closes the activity. Id 2 clears the whole list; onEmptyStateChanged disables
            // it while the list is empty.
            case CommonTitle.ID_LEFT:
                if (getActivity() == null) {
                    return;
                }

                getActivity().finish();
                break;
            case CommonTitle.ID_RIGHT:
                if (adapter.isEmpty()) {
                    return;
                }

                // Both dialogs end in clearAll; the choice only changes the warning shown when a
                // download is running.
                if (RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).hasRunningTask()) {
                    // 里面有下载的项
                    showClearRunningTaskDialog();
                } else {
                    showClearListDialog();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void updateAdapter(Message message,boolean remove) {
        List<DownloadTask> tasks = (List<DownloadTask>) message.obj;
        // The old callbacks are removed first so the manager stops updating tasks that are no
        // longer in the list, and then the new list gets its own callbacks.
        releaseTasks();
        ((SwipeItemAdapter)adapter).setItems(tasks);
        adapter.notifyDataSetChanged();
        addTasks(tasks);
    }

    private void showClearListDialog() {
        dismissDialog();
        dialog = new MessageDialog.MessageDialogBuilder(getActivity()).setTitleRes(PlayModuleResources.StringRes2.mobile_common_download_manager_if_clear_list).setRightButtonRes(PlayModuleResources.StringRes2.common_clear,
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        clearAll();
                    }
                }).setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, null).build();

        dialog.show(getFragmentManager(), null);
    }

    private void showClearRunningTaskDialog() {
        dismissDialog();
        dialog = new MessageDialog.MessageDialogBuilder(getActivity()).setTitleRes(PlayModuleResources.StringRes2.mobile_common_download_manager_prepare_clear_running_task).setRightButtonRes(PlayModuleResources.StringRes2.common_clear,
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        clearAll();
                    }
                }).setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, null).build();

        dialog.show(getFragmentManager(), null);
    }

    /**
     * The right button only closes the dialog and the download goes on. The left button cancels
     * it.
     */
    private void showCancelDownloadDialog(final DownloadTask task) {
        dismissDialog();
        dialog = new MessageDialog.MessageDialogBuilder(getActivity()).setTitleRes(PlayModuleResources.StringRes2.mobile_common_download_manager_if_cancel_download).setRightButtonRes(PlayModuleResources.StringRes2.common_download_continue,null).setLeftButtonRes(PlayModuleResources.StringRes2.mobile_common_download_manager_cancel_download,
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // The download may finish while the dialog is open, so a finished task is
                        // left alone. Otherwise the row is reset to paused with zero progress
                        // before the manager is told to stop.
                        if (task.getStatus() != 1) {
                            resetTask(task);
                            RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).stop(task);
                        }
                    }
                }).build();
        dialog.show(getFragmentManager(), null);
    }

    private void showDeleteDialog(final DownloadTask task){
        dismissDialog();
        dialog = new MessageDialog.MessageDialogBuilder(getActivity()).setTitleRes(PlayModuleResources.StringRes2.common_download_is_delete_downloading_file).
                setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel,null).setRightButtonRes(PlayModuleResources.StringRes2.common_delete, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                // Only the manager is told here; the row itself is left to TaskCallback.onDownloadCanceled.
                RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).delete(task);
            }
        }).build();
        dialog.show(getFragmentManager(),null);
    }

    private void showEncryptDialog(final DownloadTask task) {
        // The device check chooses between two title and message pairs; the encryption mode is
        // passed to the dialog either way.
        boolean swimlanePwd = PlayModuleUtils.hasTcmAbility(task.getDeviceSn());
        int titleTextRes=swimlanePwd? PlayModuleResources.StringRes2.play_module_dev_rtsp_auth_password_title:PlayModuleResources.StringRes2.mobile_common_custom_video_encryption;
        int contentTextRes=swimlanePwd?PlayModuleResources.StringRes2.play_module_dev_rtsp_auth_password_content:PlayModuleResources.StringRes2.mobile_common_input_video_password_tip;
        passwordDialog = new PasswordDialog(new PasswordDialog.CallViewListener() {
            @Override
            public void onPasswordInput(int windowId, String password) {
                task.setPassword(password);
                // Setting the error code to -1 stops startTask from asking for the password again
                // on the next start.
                task.setErrorCode(-1);
                startDownload(task);
                // The typed password is cleared and the keyboard hidden before the dialog closes,
                // so it does not stay in the dialog.
                passwordDialog.clearPassword();
                passwordDialog.hideSoftInput();
                passwordDialog.dismiss();
            }

            @Override
            public void onCancel() {
                passwordDialog.dismiss();
            }
        }, titleTextRes, contentTextRes, task.getEncryptMode());
        passwordDialog.setCancelable(true);
        passwordDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the manager and the database listener from calling into the
        // destroyed fragment.
        releaseTasks();
        ProviderLocator.getDownloadDbProvider().removeListener(this);
        dismissDialog();
    }

    private void releaseTasks() {
        for (TaskCallback callback : taskCallbacks) {
            // Each callback is removed with the task it was registered for, the same pair addTask
            // used.
            RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).removeCallback(callback.task, callback);
        }
        taskCallbacks.clear();

    }

    @Override
    public void onClick(View view) {
        // The tag set on the clicked view is read as the row's DownloadTask; the action depends on
        // its status.
        DownloadTask task = (DownloadTask) view.getTag();
       if (task.getStatus() == 2) {
           // A waiting task is simply stopped, so no confirmation is asked.
           RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).stop(task);
        } else if (task.getStatus() == 0) {
            showCancelDownloadDialog(task);
        } else if (task.getStatus() == 3) {
           // Network type 1 starts at once. Type 0 goes through checkNetworkAndStart, which may
           // show the mobile-network tip. Any other type does nothing.
           if (NetworkUtils.getNetworkType(getActivity())==1) {
               startTask(task);
           }else if(NetworkUtils.getNetworkType(getActivity())==0){
               checkNetworkAndStart(task);
           }

        } else if (task.getStatus() == 1) {
            // A finished row opens the local file in the media player through the router, or shows
            // a toast if the file is gone.
            if (!FileUtils.fileExists(task.getFilePath())) {
                Toast.makeText(getActivity(), PlayModuleResources.StringRes2.play_file_unexist, Toast.LENGTH_SHORT).show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_LOCAL_FILE_PLAY_BACK", true);
                bundle.putString("file_path", task.getFilePath());
                Postcard data = ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle);
                data.navigation();
                ProviderLocator.getStatisticsProvider().onEvent(
                        "mine_myFiles_record_play", "mine_myFiles_record_play");
            }
        }
    }

    @Override
    public void onItemAction(int type,int subType,int position) {
        // type and subType are not read; every swipe action on a row is handled as delete.
        DownloadTask task =adapter.getItem(position);
        if(task==null){
            return;
        }
        // Active tasks are deleted through the manager after confirmation. Other tasks are removed
        // from the database and the list at once.
        if(task.getStatus()==0
                ||task.getStatus()==2){
            showDeleteDialog(task);
        }else {
            ProviderLocator.getDownloadDbProvider().deleteTask(task);
            adapter.removeItem(task);
        }
    }

    private void resetTask(DownloadTask task) {
        // Status 3 with zero progress and size makes the row show as paused from the beginning.
        task.setStatus(3);
        task.setProgress(0.0F);
        task.setDownloadedSize(0L);
        adapter.refreshItem(task);
    }

    private void clearAll() {
        // Callbacks are removed before the manager clears, so no TaskCallback gets an event for a
        // row that clearAll has already removed.
        releaseTasks();
        RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).clearAll();
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    private void startTask(DownloadTask task) {
        // error code 11: the record needs a password
        if (task.getErrorCode() == 11) {
           showEncryptDialog(task);
        } else{
            startDownload(task);
        }
    }

    private void startDownload(DownloadTask task) {
        // The row shows as waiting with zero progress before the manager starts. addTask runs last
        // because only status 2 makes it register a callback.
        task.setStatus(2);
        task.setProgress(0.0F);
        adapter.notifyDataSetChanged();
        RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).start(task);
        addTask(task);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailed(DownloadFailedEvent event) {
        // Redraws the rows so a failure reported elsewhere shows up in the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEmptyStateChanged(boolean showEmptyView) {
        // Index 2 is the right title button, matching the id that clears the list.
        titleBar.setTitleEnabled(!showEmptyView, 2);
        // The list view stays visible even when the empty layout is shown.
        listView.getRefreshableView().setVisibility(View.VISIBLE);
    }

    ///////////////////////////////////////////////////////////////////////////// 下载管理

    class TaskCallback implements DownloadStatusCallback {

        /**
         * The same object as the adapter's row, so status and progress set here show up on the
         * next refreshItem.
         */
        private final DownloadTask task;

        public TaskCallback(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onDownloadComplete() {
            // The status is set on the manager's thread. Only the redraw is posted to the UI
            // thread, and it is skipped if the fragment is detached.
            task.setStatus(1);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refreshItem(task);
                    }
                });
            }
        }

        @Override
        public void onDownloadFail() {
            task.setStatus(3);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // resetTask sets status 3 again and also clears progress and size, so the
                        // failed row shows as paused from zero.
                        resetTask(task);
                    }
                });
            }
        }

        @Override
        public void onDownloadProgress(final long current, final long max, int percent) {
            int status = task.getStatus();
            // The status is checked before posting to skip useless work, and again on the UI
            // thread because a cancel or reset may have moved the task to 3 in between. For
            // example, current 512 and max 2048 give progress 0.25.
            if (status == 2 || status == 0) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int status = task.getStatus();
                            if (status == 2
                                    || status == 0) {
                                task.setStatus(0);
                                float p = (float) ((double) current / max);
                                task.setProgress(p);
                                adapter.refreshItem(task);
                            }

                        }
                    });
                }
            }

        }

        @Override
        public void onDownloadCanceled() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removal relies on DownloadTask equality. This is how a confirmed
                        // swipe-delete finally removes the row.
                        adapter.getItems().remove(task);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onDownloadStart() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        task.setStatus(0);
                        adapter.refreshItem(task);
                    }
                });
            }
        }

        @Override
        public void onDownloadError(final int errorCode) {
           if (getActivity() != null) {
              getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Context context=ProviderLocator.getAppProvider().getAppContext();
                        // 5001 only shows its error message. 11 is stored on the task so the next
                        // start asks for the password. Other codes are ignored.
                        if (errorCode == 5001) {
                            Toast.makeText(context, BecErrorMessages.getErrorMessage(errorCode, context), Toast.LENGTH_SHORT).show();
                        } else if (errorCode == 11) {
                            task.setErrorCode(errorCode);
                            adapter.refreshItem(task);
                        }
                    }
                });
           }
        }
    }

    @Override
    public void onTasksReceived(final List<DownloadTask> tasks) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Before the first list is built there is no adapter, and the received tasks
                    // are dropped here.
                    if (null == adapter) {
                        return;
                    }
                    List<DownloadTask> items = adapter.getItems();
                    for (DownloadTask task : tasks) {
                        if (!items.contains(task)) {
                            items.add(0, task);
                            addTask(task);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    private void showMobileNetworkTip(final DownloadTask task,int msg) {
        dismissDialog();
        dialog = new MessageDialog.MessageDialogBuilder(getActivity()).setTitleRes(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title).setMessageRes(msg)
                .setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, null).
                        setRightButtonRes(PlayModuleResources.StringRes2.common_download_continue,
                                new MessageDialog.ButtonClickListener() {

                                    @Override
                                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                                        // Continuing also turns off the shared tip flag, so later
                                        // starts skip this dialog.
                                        startTask(task);
                                        DownloadSettings.needMobileNetworkTip=false;
                                    }
                                }).build();

        dialog.show(getFragmentManager(), null);
    }

    private void dismissDialog(){
        // Only a visible dialog is dismissed, without a state-loss check so it also works after
        // the state is saved. Otherwise the field keeps its old dialog.
        if(dialog!=null&&dialog.isVisible()){
            dialog.dismissAllowingStateLoss();
            dialog=null;
        }
    }

    private void checkNetworkAndStart(DownloadTask task) {
        // No network shows a toast. With a network, the mobile-data tip is shown only while
        // DownloadSettings.needMobileNetworkTip is true.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if(DownloadSettings.needMobileNetworkTip){
                showMobileNetworkTip(task,PlayModuleResources.StringRes2.mobile_common_download_manager_use_mobile_msg);
            }else{
                startTask(task);
            }
        } else {
            showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_network_unusual);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEvent(Event event) {
        // A rename or delete success reloads the whole list through the same path as the first
        // load, and that load also adds the database listener again.
        if (event.getEventId() == PlayModuleResources.IdRes2.mobile_common_rename_file_success || event.getEventId() == PlayModuleResources.IdRes2.mobile_common_file_delete_success) {
            initEmptyView();
        }
    }
}
