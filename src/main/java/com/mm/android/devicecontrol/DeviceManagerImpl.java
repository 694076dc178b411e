/*
 * Device operations for a router-registered provider, in two kinds. Asynchronous methods hand a
 * device API call to AsyncTasks.submit, a BusinessRunnable or the taskRunner queue, then answer
 * through the caller's Handler: what 1 carries the result in obj, and what 2 carries an error code
 * in arg1. Synchronous methods read or write the device cache from ProviderLocator. Two fields
 * hold state: taskRunner lives from init to release, and cachedDevice persists across
 * connectP2pDevice calls. Some methods call each other: savePassword uses verifyDevicePassword and
 * saveDevicePassword, and loadDevices fills a cache miss through getDevice.
 */
package com.mm.android.devicecontrol;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.device.control.DeviceOperator;
import com.mm.android.logic.user.rights.UserRightsChecker;
import com.mm.android.logic.device.p2plogin.P2pLoginManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.params.IntFlagPair;
import com.mm.android.logic.params.TextTriple;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.ExtraInfo;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.p2pDevice.model.P2pDeviceInfo;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.utils.CalendarUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.common.baseclass.ParamHolder;
import com.mm.android.common.util.AsyncTasks;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

@Route(path = "/apiModule/provider/DeviceProvider")
public class DeviceManagerImpl implements DeviceOperator<DHDevice> {

    /**
     * The Device that connectP2pDevice last resolved. It is kept across calls and reused while the
     * requested serial matches its getSN(). It is read and written only inside the task submitted
     * by that method.
     */
    Device cachedDevice;
    /**
     * Created in init and dropped in release. setAlarmSound and loadDevice queue work
     * on it, so they may only be called between init and release.
     */
    private ApiClientImpl taskRunner;

    @Override
    public void init(Context context) {
        taskRunner = new ApiClientImpl();
    }

    @Override
    public void release() {
        taskRunner.shutdown();
        taskRunner = null;
    }

    /**
     * Forwards the five strings and an empty string to setDeviceTimeZone, with a timeout of 15000.
     * A true or false result is posted as a Boolean.
     */
    @Override
    public void setTimeZoneInfo(final String deviceSN, final String devicePW, final String devicePort, final String serverSN, final String deviceName, final Handler handler) {
        AsyncTasks.submit(
                new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        try {
                            boolean result = ProviderLocator.getDeviceApi().setDeviceTimeZone(deviceSN, devicePW, devicePort, serverSN, deviceName, "", 15000);
                            if (null != handler)
                                handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The error shape shared by the methods that catch Exception: what 2,
                            // arg1 the BusinessException errorCode or 1 for any other exception,
                            // and arg2 always 1. For example, a NullPointerException here posts
                            // what 2, 1, 1.
                            if (null != handler)
                                handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                        }
                    }
                }
        );

    }

    /**
     * Changes the device password through modifyDevicePassword and posts the returned Boolean as
     * what 1.
     */
    @Override
    public void addDevice(final String deviceId, final String userName, final android.os.Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws com.mm.android.mobilecommon.exception.BusinessException {
                try {
                    // Both the literal "admin" and userName are encrypted with deviceId as the
                    // second argument. They are passed to modifyDevicePassword in that order,
                    // after the id.
                    String encryptedPassword = SecureStringUtils.encrypt(userName, deviceId);
                    String encryptedAdmin = SecureStringUtils.encrypt("admin", deviceId);
                    boolean result = ProviderLocator.getDeviceApi().modifyDevicePassword(deviceId, encryptedAdmin, encryptedPassword, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (null != handler)
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setDeviceAlias(String deviceId, String deviceName, final android.os.Handler handler) {

    }

    @Override
    public void modifyDeviceInfo(String deviceId, String channelId, String value, final android.os.Handler handler) {

    }

    @Override
    public boolean hasLoadedDevices() throws com.mm.android.mobilecommon.exception.BusinessException {
        return true;
    }

    @Override
    public void syncDeviceState(String deviceId, String status, final android.os.Handler handler) {

    }

    @Override
    public boolean hasDevice(String deviceId) {
        return false;
    }

    /**
     * Posts the UpgradeInfo from getUpgradeInfo as what 1, with a timeout of 30000.
     */
    @Override
    public void checkDeviceUpgrade(final String deviceId, final android.os.Handler handler) {
        AsyncTasks.submit(new Observable.OnSubscribe<Boolean>() {
                          @Override
                          public void call(Subscriber<? super Boolean> subscriber) {
                              try {
                                  UpgradeInfo info = ProviderLocator.getDeviceApi().getUpgradeInfo(deviceId, 30000);
                                  if (null != handler) {
                                      handler.obtainMessage(1, info).sendToTarget();
                                  }
                              } catch (BusinessException e) {
                                  e.printStackTrace();
                                  // The error shape shared by the methods that catch only
                                  // BusinessException: what 2, arg1 errorCode, arg2 expandCode and
                                  // obj errorDescription. This gives callers more detail than the
                                  // code-1 form.
                                  if (null != handler)
                                      handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                              }
                          }
                      }

        );
    }

    @Override
    public void refreshDevice(final String deviceId, final android.os.Handler handler) {
        AsyncTasks.submit(new Observable.OnSubscribe<Boolean>() {
                          @Override
                          public void call(Subscriber<? super Boolean> subscriber) {
                              try {
                                  // Posts upgrade progress rather than upgrade info; error
                                  // reporting is the same as in checkDeviceUpgrade.
                                  UpgradeInfo info = ProviderLocator.getDeviceApi().getUpgradeProgress(deviceId, 30000);
                                  if (null != handler) {
                                      handler.obtainMessage(1, info).sendToTarget();
                                  }
                              } catch (BusinessException e) {
                                  e.printStackTrace();
                                  if (null != handler)
                                      handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                              }
                          }
                      }

        );
    }

    /**
     * Logs the request, fetches the light mode as a ResponseMapInfo with a timeout of 15000, logs
     * the reply and posts it as what 1.
     */
    @Override
    public void getSearchLightMode(final String deviceId, final android.os.Handler handler) {
        LogUtils.log("32752", "getSearchLightModeAsync request params->deviceId: " + deviceId);
        AsyncTasks.submit(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    try {
                        ResponseMapInfo responseMapInfo = ProviderLocator.getDeviceApi().getSearchLightMode(deviceId, 15000);
                        // Calling toString on a null response throws NullPointerException. The
                        // catch below turns it into what 2 with arg1 1, so a null reply is never
                        // posted as what 1.
                        LogUtils.log("32752", "getSearchLightModeAsync  response result->" + responseMapInfo.toString());
                        if (null != handler) {
                            handler.obtainMessage(1, responseMapInfo).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != handler)
                            handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }

        );
    }

    @Override
    public void stopDeviceScan(String deviceId, String devicePW, android.os.Handler handler) {

    }

    /**
     * brightness is forwarded as an int to setSearchLightMode. Both the request and the boolean
     * reply are logged around the call.
     */
    @Override
    public void setSearchLightMode(final String deviceSn, final int brightness, final Handler handler) {
        LogUtils.log("32752", "setSearchLightModeAsync request params->deviceId: " + deviceSn + " value: " + brightness);
        AsyncTasks.submit(new Observable.OnSubscribe<Boolean>() {
                          @Override
                          public void call(Subscriber<? super Boolean> subscriber) {
                              try {
                                  boolean result = ProviderLocator.getDeviceApi().setSearchLightMode(deviceSn, brightness, 15000);
                                  LogUtils.log("32752", "setSearchLightModeAsync response result->" + result);

                                  if (null != handler) {
                                      handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                                  }
                              } catch (Exception e) {
                                  e.printStackTrace();
                                  if (null != handler)
                                      handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                              }
                          }
                      }

        );
    }

    @Override
    public void getSearchLightDuration(final String deviceId, final android.os.Handler handler) {
        LogUtils.log("32752", "getSearchLightTimeAsync request params->deviceId: " + deviceId);
        AsyncTasks.submit(new Observable.OnSubscribe<Boolean>() {
                          @Override
                          public void call(Subscriber<? super Boolean> subscriber) {
                              try {
                                  ResponseMapInfo responseMapInfo = ProviderLocator.getDeviceApi().getSearchLightTime(deviceId, 15000);
                                  // As in getSearchLightMode, a null response ends up as a code-1
                                  // failure.
                                  LogUtils.log("32752", "getSearchLightTimeAsync  response result->" + responseMapInfo.toString());
                                  if (null != handler) {
                                      handler.obtainMessage(1, responseMapInfo).sendToTarget();
                                  }
                              } catch (Exception e) {
                                  e.printStackTrace();
                                  if (null != handler)
                                      handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                              }
                          }
                      }

        );
    }

    /**
     * time is forwarded as an int to setSearchLightTime. It is logged and reported like
     * setSearchLightMode.
     */
    @Override
    public void setSearchLightDuration(final String deviceSn, final int time, final Handler handler) {
        LogUtils.log("32752", "setSearchLightTimeAsync request params->deviceId: " + deviceSn + " value: " + time);
        AsyncTasks.submit(new Observable.OnSubscribe<Boolean>() {
                          @Override
                          public void call(Subscriber<? super Boolean> subscriber) {
                              try {
                                  boolean result = ProviderLocator.getDeviceApi().setSearchLightTime(deviceSn, time, 15000);
                                  LogUtils.log("32752", "setSearchLightTimeAsync response result->" + result);

                                  if (null != handler) {
                                      handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                                  }
                              } catch (Exception e) {
                                  e.printStackTrace();
                                  if (null != handler)
                                      handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                              }
                          }
                      }

        );
    }

    /**
     * Posts the ExtraInfo from getDeviceTimeZone as what 1. Errors use the code-1 shape.
     */
    @Override
    public void getTimeZoneInfo(final String deviceId, final android.os.Handler handler) {
        AsyncTasks.submit(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    try {
                        ExtraInfo extraInfo = ProviderLocator.getDeviceApi().getDeviceTimeZone(deviceId, 15000);
                        if (null != handler) {
                            handler.obtainMessage(1, extraInfo).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != handler)
                            handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }

        );
    }

    /**
     * Queued on taskRunner rather than submitted. The parameter key is the fixed "alarm", and
     * enable maps to "on" or "off". The handler is used without a null check, so callers must pass
     * a non-null one.
     */
    @Override
    public void setAlarmSound(final String deviceSN, final String ability, final boolean enable, final Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void execute() throws com.mm.android.mobilecommon.exception.BusinessException {
                try {
                    boolean result = ProviderLocator.getDeviceApi().setDeviceParam(deviceSN, ability, "alarm", enable ? "on" : "off", 15000);
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                } catch (BusinessException e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                }
            }
        };
        // addTask needs the ApiClientImpl that init creates.
        taskRunner.addTask(handlerTask);
    }

    /**
     * Reads the device from the cache only, with no network fallback, so an uncached id posts what
     * 1 with a null obj. The handler must be non-null.
     */
    @Override
    public void loadDevice(final String devId, final boolean enable, final Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                DHDevice device = ProviderLocator.getDeviceCache().getDevice(devId);
                handler.obtainMessage(1, device).sendToTarget();
            }
        };
        taskRunner.addTask(handlerTask);
    }

    /**
     * True as soon as one access point cached for the device has type AlarmBell or SoundLight. A
     * null device, or no matching access point, gives false.
     */
    @Override
    public boolean isAlarmSoundSupported(DHDevice device) {
        if (device == null) {
            return false;
        }

        List<DHAp> dhAps = ProviderLocator.getDeviceCache().getAps(device.getDeviceId());
        for (DHAp dhAp : dhAps) {
            // The type names are compared without regard to case, so "alarmbell" and "ALARMBELL"
            // both match.
            if (DHAp.ApType.AlarmBell.name().equalsIgnoreCase(dhAp.getApType())
                    || DHAp.ApType.SoundLight.name().equalsIgnoreCase(dhAp.getApType())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Prefers the preview password and falls back to the cloud one. For example, preview "" and
     * cloud "c1" returns "c1". With no cached extra, the result is an empty string.
     */
    @Override
    public String getDevicePassword(String deviceId) {
        DHDeviceExtra deviceExtra = ProviderLocator.getDeviceCache().getDeviceExtra(deviceId);
        if (deviceExtra != null) {
            return TextUtils.isEmpty(deviceExtra.getPreviewEncryptPassword()) ?
                    deviceExtra.getCloudEncryptPassword() :
                    deviceExtra.getPreviewEncryptPassword();
        } else {
            return "";
        }
    }

    /**
     * The reverse of getDevicePassword: prefers the cloud password and falls back to the preview
     * one. For example, cloud "" and preview "p1" returns "p1".
     */
    @Override
    public String getCloudPassword(String deviceId) {
        DHDeviceExtra deviceExtra = ProviderLocator.getDeviceCache().getDeviceExtra(deviceId);
        if (deviceExtra != null) {
            return TextUtils.isEmpty(deviceExtra.getCloudEncryptPassword()) ?
                    deviceExtra.getPreviewEncryptPassword() :
                    deviceExtra.getCloudEncryptPassword();
        } else {
            return "";
        }
    }

    /**
     * Stored as the preview password, which getDevicePassword reads first.
     */
    @Override
    public void saveDevicePassword(String deviceId, String password) {
        ProviderLocator.getDeviceCache().setPreviewPassword(deviceId, password);
    }

    /**
     * Saves a new device password only when there is something to change. An empty password, a
     * skipped id match, an uncached device, or a password equal to the one in the password store
     * all return without any effect.
     */
    @Override
    public void savePassword(String deviceId, String password, boolean skipIfDeviceId) {
        if (TextUtils.isEmpty(password)) {
            return;
        }

        // When skipIfDeviceId is set, a password equal to the device id is ignored.
        if (skipIfDeviceId && TextUtils.equals(deviceId, password)) {
            return;
        }

        // The device must be in the cache. Otherwise nothing is written.
        DHDevice device = ProviderLocator.getDeviceCache().getDevice(deviceId);
        if (null != device) {
            boolean isTcm = device.hasAbility("TCM");
            // The comparison is against the password store, not the cache, so repeating the
            // current password does nothing.
            if (!TextUtils.equals(password, ProviderLocator.getPasswordStore().getDevicePassword(deviceId))) {
                // For TCM devices, the password is also encrypted with deviceId, written to the
                // cache, and uploaded.
                if (isTcm) {
                    String encryptedPassword = SecureStringUtils.encrypt(password, deviceId);
                    String parentUsername = device.getDeviceUsername();
                    ProviderLocator.getDeviceCache().updateDevicePassword(deviceId, encryptedPassword);
                    // A null handler means the upload result is not reported anywhere. Failures
                    // only print a stack trace.
                    this.verifyDevicePassword(deviceId, parentUsername, encryptedPassword, null);
                }
                // The plain password, not the encrypted one, is saved as the preview password.
                // This happens for TCM and other devices alike.
                saveDevicePassword(deviceId, password);
            }
        }
    }

    /**
     * Writes the given password through updateDevicePassword, the same cache call savePassword
     * uses for the encrypted value.
     */
    @Override
    public void clearDeviceCache(String deviceId, String password) {
        ProviderLocator.getDeviceCache().updateDevicePassword(deviceId, password);
    }

    /**
     * Posts the Boolean from uploadDevicePassword as what 1. A null handler is allowed and
     * suppresses every message.
     */
    @Override
    public void verifyDevicePassword(final String userName, final String babyName, final String subName, final Handler handler) {
        AsyncTasks.submit(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try {
                        // Arguments are forwarded in order. savePassword passes the device id,
                        // the device username and the encrypted password here.
                        boolean result = ProviderLocator.getDeviceApi().uploadDevicePassword(userName, babyName, subName, 15000);
                        if (null != handler)
                            handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != handler)
                            handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }

        );
    }

    /**
     * securityType is turned into a string for modifyChannelAttribute. The handler is used without
     * a null check, so callers must pass a non-null one.
     */
    @Override
    public void renameFavoritePoint(final String userName, final int securityType, final String babyName, final String subName, final Handler handler) {
        AsyncTasks.submit(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try {
                        boolean result = ProviderLocator.getDeviceApi().modifyChannelAttribute(userName, String.valueOf(securityType), babyName, subName, 15000);
                        handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }

        );
    }

    /**
     * Sends extraList whole to updateChannelList, with securityType as a string. The handler must
     * be non-null.
     */
    @Override
    public void deleteFavoritePoints(final String userName, final int securityType, final ArrayList<String> extraList, final Handler handler) {
        AsyncTasks.submit(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try {
                        boolean result = ProviderLocator.getDeviceApi().updateChannelList(userName, String.valueOf(securityType), extraList, 15000);
                        handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }

        );
    }

    /**
     * Posts the String returned by addCollectionPoint as what 1. The handler must be non-null.
     */
    @Override
    public void addCollectionPoint(final String deviceId, final int channelBind, final CollectionPointInfo collectionPoint, final Handler handler) {
        AsyncTasks.submit(new Observable.OnSubscribe<String>() {
                          @Override
                          public void call(Subscriber<? super String> subscriber) {
                              try {
                                  // The trailing arguments 0, false and "" are fixed for every
                                  // call from this method.
                                  String result = ProviderLocator.getDeviceApi().addCollectionPoint(deviceId, String.valueOf(channelBind), collectionPoint, 0, false, "", 15000);
                                  handler.obtainMessage(1, result).sendToTarget();
                              } catch (Exception e) {
                                  e.printStackTrace();
                                  handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                              }
                          }
                      }

        );
    }

    /**
     * Posts the list of CollectionPointInfo for the channel, which is passed as a string, as what
     * 1.
     */
    @Override
    public void getCollectionPoints(final String deviceId, final int channel, final Handler handler) {
        AsyncTasks.submit(new Observable.OnSubscribe<String>() {
                          @Override
                          public void call(Subscriber<? super String> subscriber) {
                              try {
                                  List<CollectionPointInfo> result = ProviderLocator.getDeviceApi().getCollectionPoints(deviceId, String.valueOf(channel), 15000);
                                  handler.obtainMessage(1, result).sendToTarget();
                              } catch (Exception e) {
                                  e.printStackTrace();
                                  handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                              }
                          }
                      }

        );
    }

    /**
     * Renames through modifyChannelName and posts its Boolean. The handler must be non-null.
     */
    @Override
    public void turnToCollectionPoint(final String deviceId, final int channelBind, final String name, final Handler handler) {
        AsyncTasks.submit(new Observable.OnSubscribe<String>() {
                          @Override
                          public void call(Subscriber<? super String> subscriber) {
                              try {
                                  boolean result = ProviderLocator.getDeviceApi().modifyChannelName(deviceId, String.valueOf(channelBind), name, 15000);
                                  handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                              } catch (Exception e) {
                                  e.printStackTrace();
                                  handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                              }
                          }
                      }

        );
    }

    /**
     * Logs in to the device over P2P and checks one right for its user. The result is posted as a
     * Boolean in what 1 when the check count is 0; otherwise it goes out as what 2.
     */
    @Override
    public void connectP2pDevice(final P2pDeviceInfo p2pDeviceModel, final Handler handler) {
        AsyncTasks.submit(new Observable.OnSubscribe<String>() {
                          @Override
                          public void call(Subscriber<? super String> subscriber) {
                              try {
                                  String deviceSn = p2pDeviceModel.sn;
                                  // The lookup by serial is skipped while cachedDevice already
                                  // holds this serial. If the lookup yields null, getUserName
                                  // throws, and the catch posts what 2 with arg1 1.
                                  if (cachedDevice == null || !cachedDevice.getSN().equals(deviceSn))
                                      cachedDevice = DeviceManager.getInstance().getDeviceBySN(deviceSn);
                                  // check the user's manual PTZ control right on the device
                                  TextTriple params = new TextTriple();
                                  params.first = cachedDevice.getUserName();
                                  params.second = "MPTZ";
                                  params.third = "AuthManuCtr";
                                  IntFlagPair checkResult = new IntFlagPair();
                                  // The true flag is passed unchanged to loginWithFlag.
                                  P2pLoginResult loginResult = P2pLoginManager.getInstance().loginWithFlag(cachedDevice, true);
                                  // With no login result, checkUserRights is not called, and
                                  // checkResult keeps the values of a freshly built IntFlagPair.
                                  if (loginResult != null)
                                      UserRightsChecker.getInstance().checkUserRights(loginResult.handle, params, checkResult);
                                  // A count of 0 means the check succeeded. The enabled flag then
                                  // decides between Boolean true and false in what 1.
                                  if (checkResult.count == 0) {
                                      if (checkResult.enabled) {
                                          handler.obtainMessage(1, Boolean.valueOf(true)).sendToTarget();
                                      } else {
                                          handler.obtainMessage(1, Boolean.valueOf(false)).sendToTarget();
                                      }
                                  } else {
                                      // This failure puts the count in obj as an Integer, while
                                      // arg1 stays 0, unlike the exception path, which uses arg1.
                                      handler.obtainMessage(2, Integer.valueOf(checkResult.count)).sendToTarget();
                                  }
                              } catch (Exception e) {
                                  e.printStackTrace();
                                  handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                              }
                          }
                      }

        );
    }

    /**
     * Checks whether a device is online. When it is, the cache is marked online and an EventBus
     * event announces it.
     */
    @Override
    public void wakeUpDevice(final String deviceId, final Handler handler) {
        AsyncTasks.submit(new Observable.OnSubscribe<String>() {
                          @Override
                          public void call(Subscriber<? super String> subscriber) {
                              try {
                                  DHDevice dhDevice = ProviderLocator.getDeviceCache().getDevice(deviceId);
                                  // A cached device already marked "offline", compared without
                                  // regard to case, ends the task with no message at all. A
                                  // missing device still goes on to the online check.
                                  if (dhDevice != null && "offline".equalsIgnoreCase(dhDevice.getStatus())) {
                                      return;
                                  }

                                  boolean result = ProviderLocator.getDeviceApi().checkDeviceOnline(deviceId, 15000);
                                  if (result) {
                                      // The cache is updated before the event is posted, so code
                                      // that reads the cache when the event arrives already sees
                                      // "online".
                                      ProviderLocator.getDeviceCache().setDeviceStatus(deviceId, "online");

                                      Bundle bundle = new Bundle();
                                      bundle.putString(LCConfiguration.EVENT_DEVICE_STATUS, "online");
                                      bundle.putString("devSN", deviceId);
                                      // The bundle carries the status under
                                      // LCConfiguration.EVENT_DEVICE_STATUS and the device id
                                      // under "devSN". The holder's text is set to the same key.
                                      ParamHolder paramHolder = new ParamHolder(bundle) {};
                                      paramHolder.setText(LCConfiguration.EVENT_DEVICE_STATUS);
                                      EventBus.getDefault().post(paramHolder);
                                  }

                                  if (null != handler) {
                                      handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                                  }
                              } catch (Exception e) {
                                  e.printStackTrace();
                                  if (null != handler)
                                      handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                              }
                          }
                      }

        );
    }

    /**
     * Sets an ability switch through setAbilitySwitch. snapType is used as the channel id when the
     * local camera state is updated.
     */
    @Override
    public void setAbilityStatus(final String deviceId, final String snapType, final String switchType, final boolean switchAction, final Handler handler) {
        AsyncTasks.submit(new HandlerTask(handler) {
                          @Override
                          public void execute() throws com.mm.android.mobilecommon.exception.BusinessException {
                              boolean result = ProviderLocator.getDeviceApi().setAbilitySwitch(deviceId, snapType, switchType, switchAction, 15000);
                              // The local state changes only for the closeCamera switch, and only
                              // when the device call returned true.
                              if (DHDevice.AbilitysSwitch.closeCamera.name().equals(switchType) && result) {
                                  // An empty snapType means channel 0. For example, snapType ""
                                  // with switchAction true stores status on for channel "0" and
                                  // saves 0 in CalendarUtils.
                                  String channelId = TextUtils.isEmpty(snapType) ? "0" : snapType;
                                  DHChannel.CameraStatus status = switchAction ? DHChannel.CameraStatus.on : DHChannel.CameraStatus.off;
                                  ProviderLocator.getDeviceCache().updateCameraStatus(deviceId, channelId, status.name());
                                  // Integer.parseInt throws NumberFormatException for a
                                  // non-numeric snapType. By then the cache has already been
                                  // updated.
                                  CalendarUtils.saveCameraStatus(deviceId, TextUtils.isEmpty(snapType) ? 0 : Integer.parseInt(snapType), switchAction, ProviderLocator.getAccountProvider().getUserId());
                              }
                              // This is the task's own getHandler(), which shadows the method
                              // parameter of the same name.
                              Handler handler = getHandler();
                              if (handler != null) {
                                  handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                              }
                          }
                      }

        );
    }

    /**
     * Returns the device from the cache. On a miss it fetches the device from the network with a
     * timeout of 15000 and stores it in the cache before returning. Network failures surface as
     * BusinessException.
     */
    @Override
    public DHDevice getDevice(String deviceId) throws com.mm.android.mobilecommon.exception.BusinessException {
        DHDevice device = ProviderLocator.getDeviceCache().getDevice(deviceId);
        if (device == null) {
            device = ProviderLocator.getDeviceApi().getDeviceInfoFromNet(deviceId, 15000);
            ProviderLocator.getDeviceCache().saveDevice(device);
        }
        return device;
    }

    /**
     * The channel must be in the cache. Otherwise the method posts what 2 with arg1 1 and arg2 1
     * and makes no network call.
     */
    @Override
    public void setLinkage(final String deviceId, final String channel, final LinkageInfo linkage, final Handler handler) {
        AsyncTasks.submit(new Observable.OnSubscribe<Boolean>() {
                          @Override
                          public void call(Subscriber<? super Boolean> subscriber) {
                              try {
                                  DHChannel dhChannel = ProviderLocator.getDeviceCache().getChannel(deviceId, channel);
                                  if (dhChannel == null) {
                                      if (null != handler) {
                                          handler.obtainMessage(2, 1, 1).sendToTarget();
                                      }
                                      return;
                                  }

                                  // Uses a timeout of 30000, twice the 15000 most other calls here
                                  // use.
                                  boolean result = ProviderLocator.getDeviceApi().setLinkage(deviceId, channel, linkage, 30000);

                                  if (null != handler) {
                                      handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                                  }
                              } catch (BusinessException e) {
                                  e.printStackTrace();

                                  if (null != handler)
                                      handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                              }
                          }
                      }

        );
    }

    /**
     * Stored with setDevicePassword, a different cache call from the setPreviewPassword used by
     * saveDevicePassword.
     */
    @Override
    public void saveCloudPassword(String deviceId, String password) {
        ProviderLocator.getDeviceCache().setDevicePassword(deviceId, password);
    }

    @Override
    public DHChannel getChannel(String deviceId, String channelId) {
        return ProviderLocator.getDeviceCache().getChannel(deviceId, channelId);
    }

    @Override
    public DHAp getApByDeviceId(String deviceId, String apId) {
        return ProviderLocator.getDeviceCache().getAp(deviceId, apId);
    }

    /**
     * Returns an empty string when the device is not cached.
     */
    @Override
    public String getDeviceName(String deviceId) {
        DHDevice device = ProviderLocator.getDeviceCache().getDevice(deviceId);
        return device != null ? device.getName() : "";
    }

    @Override
    public void updateDeviceName(String deviceId, String name) {
        ProviderLocator.getDeviceCache().renameDevice(deviceId, name);
    }

    /**
     * This and the list getters below pass straight through to the device cache.
     */
    @Override
    public List<DHDevice> getDeviceList() {
        return ProviderLocator.getDeviceCache().getDeviceList();
    }

    @Override
    public List<DHDeviceLite> getDeviceLites() {
        return ProviderLocator.getDeviceCache().getDeviceLites();
    }

    @Override
    public List<DHDevice> getDevicesInGroup(long groupId) {
        return ProviderLocator.getDeviceCache().getDevicesByGroup(groupId);
    }

    @Override
    public List<DHGroup> getGroups() {
        return ProviderLocator.getDeviceCache().getGroups();
    }

    @Override
    public void deleteGroups(List<Long> groupIds) {
        ProviderLocator.getDeviceCache().removeGroupsByIds(groupIds);
    }

    @Override
    public void deleteDeviceMessages(String deviceId) throws BusinessException {
        // No alarm ids and no channel: every alarm message of the device.
        ProviderLocator.getDeviceApi().deleteAlarmMessages(deviceId, "", new ArrayList<Long>(), 15000);
    }

    /**
     * Resolves each id through getDevice, in order. A cache miss costs one network call per id,
     * and the posted list keeps the order and any repeats of deviceIds.
     */
    @Override
    public void loadDevices(final List<String> deviceIds, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                List<DHDevice> devices = new ArrayList<>();
                // A BusinessException for any id stops the loop, so no partial list is posted.
                for (String deviceId : deviceIds) {
                    devices.add(getDevice(deviceId));
                }
                if (null != handler)
                    handler.obtainMessage(1, devices).sendToTarget();
            }
        };
    }

    /**
     * A null device is ignored. Otherwise the device is wrapped in a one-item list for
     * DeviceLoginHelper.addDevices.
     */
    @Override
    public void processDevice(DHDevice device) {
        if (device != null) {
            DeviceLoginHelper.addDevices(Collections.singletonList(device));
        }
    }

    /**
     * Like setLinkage, but the access point must be in the cache. Its apId then takes the channel
     * argument of setLinkage.
     */
    @Override
    public void setApLinkage(final String deviceId, final String apId, final LinkageInfo linkage, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                // A missing access point posts what 2 with arg1 1 and arg2 1, the same as a
                // missing channel in setLinkage.
                if (ProviderLocator.getDeviceCache().getAp(deviceId, apId) == null) {
                    if (null != handler)
                        handler.obtainMessage(2, 1, 1).sendToTarget();
                    return;
                }
                boolean result = ProviderLocator.getDeviceApi().setLinkage(deviceId, apId, linkage, 30000);
                if (null != handler)
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    /**
     * Posts the Boolean from checkDeviceStatus, called with deviceId and a timeout of 15000.
     */
    @Override
    public void turnOffAlarmAudio(final String deviceId, final String model, final String imei, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean result = ProviderLocator.getDeviceApi().checkDeviceStatus(deviceId, 15000);
                if (null != handler)
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    /**
     * Posts the Boolean from bindChannel, which receives the device id, channel id and ability
     * unchanged.
     */
    @Override
    public void getAbilityStatus(final String deviceId, final String channelId, final String ability, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean result = ProviderLocator.getDeviceApi().bindChannel(deviceId, channelId, ability, 15000);
                if (null != handler)
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    /**
     * Posts whatever getSpeechInteraction returns as an untyped obj, so the receiver must know its
     * type.
     */
    @Override
    public void querySpeechState(final String deviceId, final String channelId, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                Object result = ProviderLocator.getDeviceApi().getSpeechInteraction(deviceId, channelId, 15000);
                if (null != handler)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * Posts the result of getDeviceLocation for the device and channel as an untyped obj.
     */
    @Override
    public void queryDeviceRegion(final String deviceId, final String channelId, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                Object result = ProviderLocator.getDeviceApi().getDeviceLocation(deviceId, channelId, 15000);
                if (null != handler)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * Forwards region unchanged to queryWeather and posts the result as obj.
     */
    @Override
    public void queryWeather(final String deviceId, final String region, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                Object result = ProviderLocator.getDeviceApi().queryWeather(deviceId, region, 15000);
                if (null != handler)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * Passes param whole to generateSnapKey and posts the returned object.
     */
    @Override
    public void generateSnapKey(final GenerateSnapKeyParam param, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                Object result = ProviderLocator.getDeviceApi().generateSnapKey(param, 15000);
                if (null != handler)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * Posts the result of isStringTripleSet, which receives the device id, snapKey and
     * snapKeyInfoId in that order.
     */
    @Override
    public void resetSnapKey(final String deviceId, final String snapKey, final String snapKeyInfoId, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                Object result = ProviderLocator.getDeviceApi().isStringTripleSet(deviceId, snapKey, snapKeyInfoId, 15000);
                if (null != handler)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    @Override
    public int getLinkageMode() {
        return 0;
    }

    @Override
    public int getPowerDisplayMode() {
        return 0;
    }
}
