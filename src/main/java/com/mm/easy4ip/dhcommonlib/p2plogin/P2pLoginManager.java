/*
 * Singleton that logs devices in through the SDK and registers batches of devices with it. Port
 * lookups are cached per serial number in portCache. A blocking login uses the cached port when
 * one exists. addDevices hands the batch to the SDK on an IO thread and then calls
 * fetchPortsAndAdd. That method looks up missing ports and, if any are found, calls addDevices
 * again with only those devices. portCache and devices are read and written inside blocks
 * synchronized on the manager.
 */
package com.mm.easy4ip.dhcommonlib.p2plogin;

import com.google.gson.Gson;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.common.util.AsyncTasks;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class P2pLoginManager
{
  private static P2pLoginManager instance;
  /**
   * Passed as the timeout argument of each WAN-info lookup.
   */
  private static int defaultTimeout = 10000;
  Gson gson = new Gson();
  /**
   * Maps serial number to a looked-up port. Only ports that are positive and not 37777 are stored.
   */
  HashMap<String, Integer> portCache = new HashMap();
  private Subscription subscription;
  /**
   * Holds only the device from the most recent login.
   */
  List<DeviceLoginParams> devices = new ArrayList();

  public static synchronized P2pLoginManager getInstance()
  {
    if (instance == null)
      instance = new P2pLoginManager();
    return instance;
  }

  public P2pLoginResult login(P2pLoginParams loginParams, char[] key, int type) {
    return loginSync(loginParams, key, false, type);
  }

  /**
   * Runs the login on a new thread, but the caller blocks on get() until the SDK returns a handle.
   */
  public P2pLoginResult loginSync(final P2pLoginParams loginParams, final char[] key, final boolean isReconnect, final int type)
  {
    try {
      FutureTask loginTask = new FutureTask(new Callable()
      {
        public P2pLoginResult call() throws Exception {
          P2pLoginResult loginResult = new P2pLoginResult();
          DeviceLoginParams loginParams1;
          synchronized (P2pLoginManager.this) {
            Integer cached = P2pLoginManager.this.portCache.get(loginParams.deviceSn);
            // A cached port takes priority over the port in the request.
            int port = cached == null ? loginParams.port : cached.intValue();
            loginParams1 = new DeviceLoginParams(loginParams.deviceSn, 0, port, loginParams.userName, loginParams.password);
            P2pLoginManager.this.devices.clear();
            P2pLoginManager.this.devices.add(loginParams1);
          }
          loginResult.handle = LCSDK_Login.getInstance().getNetSDKHandler(P2pLoginManager.this.gson.toJson(loginParams1), type, isReconnect);
          loginResult.errorCode = LCSDK_Login.getInstance().getErrNo(loginParams.deviceSn);
          loginResult.sn = loginParams.deviceSn;
          return loginResult;
        }
      });
      new Thread(loginTask).start();
      return (P2pLoginResult)loginTask.get();
    } catch (Exception e) {
      e.printStackTrace();
    }throw new RuntimeException("Get LoginHandle Error");
  }

  public boolean addDevices(List<DeviceLoginParams> paramsList)
  {
    if ((this.subscription != null) && (this.subscription.isUnsubscribed()))
      this.subscription.unsubscribe();

    // The list is serialised before the async task runs, so the SDK receives the batch as it was
    // at this call.
    final String json = this.gson.toJson(paramsList);
    this.subscription = AsyncTasks.subscribeOnIo(new Observable.OnSubscribe<String>() {
      public void call(Subscriber<? super String> subscriber) {
        LCSDK_Login.getInstance().addDevices(json);
      }
    });

    // The port lookup starts right after the SDK registration is scheduled. It does not wait for
    // that registration to finish.
    fetchPortsAndAdd(paramsList);
    return true;
  }

  public void reconnectAll()
  {
    AsyncTasks.subscribeOnIo(new Observable.OnSubscribe<String>() {
      public void call(Subscriber<? super String> subscriber) {
        LCSDK_Login.getInstance().reConnectAll();
      }
    });
  }

  public void disconnectAll()
  {
    AsyncTasks.subscribeOnIo(new Observable.OnSubscribe<String>() {
      public void call(Subscriber<? super String> subscriber) {
        LCSDK_Login.getInstance().disConnectAll();
      }
    });
  }

  /**
   * Recursion ends because a second round passes only devices whose ports are now cached. For
   * example, one device found with port 5000 is cached, and addDevices calls this method again.
   * That device is then skipped, added stays empty, and no further round runs.
   */
  public void fetchPortsAndAdd(final List<DeviceLoginParams> deviceList)
  {
    final List<DeviceLoginParams> added = new ArrayList<DeviceLoginParams>();
    Observable deferedObservaable = Observable.create(new Observable.OnSubscribe<List<DeviceLoginParams>>() {
      public void call(Subscriber<? super List<DeviceLoginParams>> subscriber) {
        Iterator iterator = deviceList.iterator();

        // Look up the WAN port of every device whose port is not cached yet
        while (iterator.hasNext()) {
          DeviceLoginParams deviceLoginParam = (DeviceLoginParams)iterator.next();

          synchronized (P2pLoginManager.this) {
            if (P2pLoginManager.this.portCache.get(deviceLoginParam.getSn()) != null) {
              continue;
            }
          }

          int port = -1;
          try
          {
            port = Integer.valueOf(ProviderLocator.getSaasProvider().getDeviceWanInfo(deviceLoginParam.getSn(), "", "", "", "", P2pLoginManager.defaultTimeout).getPort()).intValue();
          } catch (Exception e) {
            e.printStackTrace();
          }

          // Any lookup exception leaves port at -1, so that device is skipped and stays uncached.
          // It is looked up again in a later call.
          if ((port == 37777) || (port <= 0)) {
            continue;
          }

          synchronized (P2pLoginManager.this) {
            P2pLoginManager.this.portCache.put(deviceLoginParam.getSn(), Integer.valueOf(port));
          }
          // This changes the caller's DeviceLoginParams object itself, not a copy.
          deviceLoginParam.setPort(port);
          added.add(deviceLoginParam);
        }

        subscriber.onNext(added);
      }
    });

    AsyncTasks.subscribeWithAction(new Action1<List<DeviceLoginParams>>() {
      public void call(List<DeviceLoginParams> paramAnonymousList) {
        onPortsFetched(paramAnonymousList);
      }

      public void onPortsFetched(List<DeviceLoginParams> list) {
        // No new ports means no second addDevices round.
        if (added.size() == 0) {
          return;
        }
        P2pLoginManager.this.addDevices(added);
      }
    }
            , deferedObservaable);
  }

  public void onPortUpdated(String sn, int port)
  {
  }

  public void onConnectionChanged(boolean state)
  {
  }
}
