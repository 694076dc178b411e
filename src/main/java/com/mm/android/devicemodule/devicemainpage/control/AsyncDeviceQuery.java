/*
 * Runs three device queries through the SaaS provider on a task executor and reports each result
 * to a Handler. Each query is wrapped in a HandlerTask and queued on one ApiClientImpl. The result
 * goes back as a message with what = 1 whose obj is the provider's return value: text, a list of
 * names, or a boolean. Every provider call gets a timeout argument of 15 * 1000, and release
 * cancels every task on the shared executor.
 */
package com.mm.android.devicemodule.devicemainpage.control;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.router.ProviderLocator;

import java.util.List;

public class AsyncDeviceQuery implements DeviceQuery{

    /**
     * Created once in the constructor; all three queries and release use this same instance, so
     * release also cancels queries queued by the other methods.
     */
    private ApiClientImpl taskExecutor;

    public AsyncDeviceQuery() {
        this.taskExecutor = new ApiClientImpl();
    }

    @Override
    public void modifySceneMode(String deviceId, String sessionId, Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Fetches text for the device within the same 15 * 1000 timeout used by the other
                // two queries.
                String info = ProviderLocator.getSaasProvider().queryDeviceText(deviceId, sessionId, 15 * 1000);
                Handler target = getHandler();
                // The task's handler can be null, in which case the result is dropped instead of
                // sent.
                if (target != null) {
                    target.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        taskExecutor.addTask(task);
    }

    @Override
    public void getSceneModeApList(final String deviceId, final String sessionId, Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                List<String> info = ProviderLocator.getSaasProvider().queryDeviceNames(deviceId, sessionId, 15 * 1000);
                Handler target = getHandler();
                if (target != null) {
                    target.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        taskExecutor.addTask(task);
    }

    @Override
    public void setSceneModeApList(final String deviceId, final String sessionId, final List<String> ids, Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Sends the ids list to the provider and reports the returned boolean as the
                // message obj.
                boolean info = ProviderLocator.getSaasProvider().applyDeviceList(deviceId, sessionId, ids, 15 * 1000);
                Handler target = getHandler();
                if (target != null) {
                    target.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        taskExecutor.addTask(task);
    }

    @Override
    public void release() {
        taskExecutor.cancelAll();
    }

}
