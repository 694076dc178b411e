/*
 * Builds the create-or-edit screen for a device group and turns the user's final selection into a
 * save request. dispatchIntentData must run first: it takes the group id, the name and the cached
 * device list. initTitleAndName fills in the title and name, and loadDevices splits every channel
 * and AP channel into this group's list or the other-groups list. It also records which ids were
 * members when loaded. saveGroup then compares the current list against that record and passes the
 * new ids, the leftover ids and a channel-to-previous-group map to GroupEditModel. A callback
 * updates the group provider on success or shows an error.
 */
package com.mm.android.devicehomemodule.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.R;
import com.mm.android.devicehomemodule.constract.GroupManagerContract;
import com.mm.android.devicehomemodule.model.GroupEditModel;
import com.mm.android.devicehomemodule.p_group.GroupModifyNameActivity;
import com.mm.android.devicehomemodule.p_group.cache.GroupDeviceCache;
import com.mm.android.devicehomemodule.p_group.entity.GroupChannelLite;
import com.mm.android.devicehomemodule.p_group.entity.GroupChildItem;
import com.mm.android.devicehomemodule.p_group.entity.GroupDeviceLite;
import com.mm.android.devicehomemodule.p_group.entity.GroupExpandableItem;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupEditPresenter<T extends GroupManagerContract.GroupManagerView>
        extends BasePresenter<T> implements GroupManagerContract.GroupManagerPresenter {
    protected GroupEditModel model;
    /**
     * Head items for devices that have channels outside this group; each child carries the label
     * and id of the group it currently belongs to.
     */
    private ArrayList<MultiItemEntity> otherGroupItems = new ArrayList<>();
    /**
     * Items for devices with channels in this group. The same list object is handed to the view
     * and later read by saveGroup as the wanted membership.
     */
    private ArrayList<MultiItemEntity> groupItems = new ArrayList<>();
    /**
     * Device id to the video channel ids that were in this group at load time. saveGroup removes
     * each id it finds still listed, so whatever remains is a dropped member.
     */
    private Map<String, List<String>> groupChannelIds = new HashMap<>();//包含局域网的通道ln_视频
    /**
     * Device id to the AP channel ids that were in this group at load time, consumed by saveGroup
     * the same way as groupChannelIds.
     */
    private Map<String, List<String>> groupApIds = new HashMap<>();//局域网通道ln_传感器
    private long groupId;
    private String groupName;
    private List<GroupDeviceLite> groupDeviceLites;
    private CallbackHandler saveCallback;
    /**
     * Names of all groups known to the group provider, filled only in create mode to avoid a clash
     * with the default name.
     */
    private Set<String> existingGroupNames = new HashSet<>();
    /**
     * Candidate suffixes 1 through 119 for the default group name, tried in ascending order.
     */
    private List<Integer> numberSuffixes = new ArrayList<>();

    public GroupEditPresenter(T t) {
        super(t);
        model = new GroupEditModel();
        int i = 1;
        while (i < 120) {
            numberSuffixes.add(i);
            i++;
        }

    }

    /**
     * Must run before initTitleAndName and loadDevices, since both read groupId and
     * groupDeviceLites. With a null intent those keep their defaults: groupId stays 0 and the
     * device list stays null.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);

        if (intent != null) {
            groupDeviceLites = GroupDeviceCache.getInstance().getGroupDevices();
            // A missing "group_id" extra yields -1, which the rest of the class treats as creating
            // a new group.
            groupId = intent.getLongExtra("group_id", -1);
            groupName = intent.getStringExtra("group_name");
        }
    }

    @Override
    public void initTitleAndName() {
        // Create mode picks the first unused default name. For example, if "Group1" and "Group2"
        // exist and the base string is "Group", the name becomes "Group3". If all 119 suffixes are
        // taken, no name is set and the hint is shown instead.
        if (groupId == -1) {
            //添加分组
            viewRef.get().showTitle(R.string.home_group_title_create_group);
            List<DHGroup> groups = ProviderLocator.getGroupProvider().getGroups();
            for (DHGroup group : groups) {
                existingGroupNames.add(group.getGroupName());
            }
            String baseName = viewRef.get().getViewContext().getResources().getString(R.string.home_add_group_default_name);
            for (Integer numberSuffix : numberSuffixes) {
                if (!existingGroupNames.contains(baseName + numberSuffix)) {
                    viewRef.get().setNameText(baseName + numberSuffix);
                    return;
                }
            }
            viewRef.get().showNameHint(true);
        } else {
            //修改名称
            viewRef.get().showTitle(R.string.home_group_title_manager_group);
            viewRef.get().setNameText(groupName);
            viewRef.get().showNameHint(false);
        }
    }

    /**
     * Builds two items per device, a head item for the other-groups list and a manager item for
     * this group's list. Each item is added only if it gets content. A device with no channels and
     * no AP channels is skipped entirely. The two lists go to the view once, at the end.
     */
    @Override
    public void loadDevices() {
        if (groupDeviceLites == null) {
            return;
        }
        for (GroupDeviceLite deviceLite : groupDeviceLites) {
            if (deviceLite.getChannelList().size() == 0 && deviceLite.getAplList().size() == 0) {
                //不显示
                continue;
            }
            GroupExpandableItem headItem = new GroupExpandableItem();
            headItem.setDeviceId(deviceLite.getDeviceId());
            headItem.setDeviceName(deviceLite.getDeviceName());
            headItem.setCatalog(deviceLite.getCatalog());
            headItem.setChannelNum(deviceLite.getChannelNum());

            GroupExpandableItem managerItem = new GroupExpandableItem();
            managerItem.setDeviceId(deviceLite.getDeviceId());
            managerItem.setDeviceName(deviceLite.getDeviceName());
            managerItem.setCatalog(deviceLite.getCatalog());
            managerItem.setChannelNum(deviceLite.getChannelNum());
            List<String> channelIds = new ArrayList<>();
            List<String> apIds = new ArrayList<>();
            boolean hasChannelJustOne = false;
            // A device with at most one video channel is normally shown without children.
            // saveGroup then sends it as the single channel "0" or "-1".
            if (deviceLite.getChannelNum() <= 1) {
                //只有一个通道
                if (deviceLite.getAplList().size() != 0) {
                    // With AP channels present, the count is forced to 2 so the device behaves
                    // like a multi-channel one. saveGroup then walks its children instead of
                    // sending the fixed single channel id.
                    headItem.setChannelNum(2);
                    managerItem.setChannelNum(2);
                    if (deviceLite.getChannelList().size() > 0) {
                        if (deviceLite.getChannelList().get(0).getGroupId() == groupId) {
                            channelIds.add(deviceLite.getChannelList().get(0).getChannelId());
                            //管理页面显示的内容
                            GroupChildItem item = new GroupChildItem();
                            item.setChannelId(deviceLite.getChannelList().get(0).getChannelId());
                            item.setChannelName(deviceLite.getChannelList().get(0).getChannelName());
                            item.setType(deviceLite.getChannelList().get(0).getType());
                            managerItem.addSubItem(item);
                            // This and the add below can put the item in a list early, which is
                            // why the AP pass later checks contains before adding again.
                            groupItems.add(managerItem);
                            //当前通道已加入当前组，上面的列表要显示
                            groupChannelIds.put(deviceLite.getDeviceId(), channelIds);
                        } else {
                            GroupChildItem item = new GroupChildItem();
                            item.setChannelId(deviceLite.getChannelList().get(0).getChannelId());
                            item.setChannelName(deviceLite.getChannelList().get(0).getChannelName());
                            item.setType(deviceLite.getChannelList().get(0).getType());
                            item.setGroupLabel(deviceLite.getChannelList().get(0).getGroupName());
                            item.setGroupId(deviceLite.getChannelList().get(0).getGroupId());
                            headItem.addSubItem(item);
                            otherGroupItems.add(headItem);
                        }
                    } else {
                        //有ap，但是没有通道
                        headItem.setApOnly(true);
                        managerItem.setApOnly(true);
                        // An AP-only device has no video channel. If any AP channel is in this
                        // group, this flag makes the AP pass store an empty video-id list for it
                        // under groupChannelIds.
                        hasChannelJustOne = true;
                    }
                } else {
                    //没有ap，就一个通道
                    if (deviceLite.getChannelList().get(0).getGroupId() == groupId) {
                        channelIds.add(deviceLite.getChannelList().get(0).getChannelId());
                        groupItems.add(managerItem);
                        groupChannelIds.put(deviceLite.getDeviceId(), channelIds);
                    } else {
                        // A lone channel in another group is labelled on the head item itself,
                        // since the item has no children.
                        headItem.setGroupLabel(deviceLite.getChannelList().get(0).getGroupName());
                        headItem.setGroupId(deviceLite.getChannelList().get(0).getGroupId());
                        otherGroupItems.add(headItem);
                    }
                }
            } else {
                //多通道
                boolean hasChannel = false;
                for (GroupChannelLite channelLite : deviceLite.getChannelList()) {
                    if (channelLite.getGroupId() == groupId) {
                        GroupChildItem item = new GroupChildItem();
                        item.setChannelId(channelLite.getChannelId());
                        item.setChannelName(channelLite.getChannelName());
                        item.setType(channelLite.getType());
                        managerItem.addSubItem(item);
                        channelIds.add(channelLite.getChannelId());
                        //当前通道已加入当前组，上面的列表要显示
                        hasChannel = true;
                    } else {
                        //这个一定显示
                        GroupChildItem item = new GroupChildItem();
                        item.setChannelId(channelLite.getChannelId());
                        item.setChannelName(channelLite.getChannelName());
                        item.setType(channelLite.getType());
                        item.setGroupLabel(channelLite.getGroupName());
                        item.setGroupId(channelLite.getGroupId());
                        headItem.addSubItem(item);
                    }
                }
                if (hasChannel) {
                    groupItems.add(managerItem);
                    groupChannelIds.put(deviceLite.getDeviceId(), channelIds);
                }
                if (headItem.hasSubItem()) {
                    otherGroupItems.add(headItem);
                }
            }
            // Runs for every device, so AP channels add children to whichever of the two items
            // already exist for it.
            boolean hasLan = false;
            for (GroupChannelLite channelLite : deviceLite.getAplList()) {
                if (channelLite.getGroupId() == groupId) {
                    //管理页面显示的内容
                    GroupChildItem item = new GroupChildItem();
                    item.setChannelId(channelLite.getChannelId());
                    item.setChannelName(channelLite.getChannelName());
                    item.setType(channelLite.getType());
                    managerItem.addSubItem(item);
                    apIds.add(channelLite.getChannelId());
                    //当前通道已加入当前组，上面的列表要显示
                    hasLan = true;
                } else {
                    GroupChildItem item = new GroupChildItem();
                    item.setChannelId(channelLite.getChannelId());
                    item.setChannelName(channelLite.getChannelName());
                    item.setType(channelLite.getType());
                    item.setGroupLabel(channelLite.getGroupName());
                    item.setGroupId(channelLite.getGroupId());
                    headItem.addSubItem(item);
                }
            }
            if (hasLan) {
                if (!groupItems.contains(managerItem)) {
                    groupItems.add(managerItem);
                }
                if (hasChannelJustOne) {
                    groupChannelIds.put(deviceLite.getDeviceId(), channelIds);
                }
                groupApIds.put(deviceLite.getDeviceId(), apIds);
            }
            if (!otherGroupItems.contains(headItem) && headItem.hasSubItem()) {
                otherGroupItems.add(headItem);
            }
        }
        viewRef.get().showDeviceLists(otherGroupItems, groupItems);
    }

    /**
     * Ids listed now but absent from the load-time maps go into channels, one entry per device.
     * After matching, the ids left in groupChannelIds and groupApIds go into channels2.
     * latestTimeMap records "deviceId_channelId" to previous group id for children that came from
     * another group.
     */
    @Override
    public void saveGroup(String name) {
        viewRef.get().showProgressDialog();
        //全部的channel的ids
        List<BaseDeviceLite> channels = new ArrayList<>();
        Map<String, Long> latestTimeMap = new HashMap<>();
        for (MultiItemEntity multiItemEntity : groupItems) {
            if (multiItemEntity instanceof GroupExpandableItem) {
                UniChannelLatestMessageParams params = new UniChannelLatestMessageParams();
                List<String> temp = new ArrayList<>();
                List<String> apCha = new ArrayList<>();
                GroupExpandableItem headItem = (GroupExpandableItem) multiItemEntity;
                params.setDeviceId(headItem.getDeviceId());

                // A device with no groupChannelIds key had no video channel in this group when
                // loaded, so its listed video channels are new; loaded AP ids are consumed.
                if (!groupChannelIds.containsKey(headItem.getDeviceId())) {//统一的
                    // A device without children is sent as one channel: "-1" for Chime or HY
                    // catalogs, otherwise "0". For a Chime device "d1" taken from group 5, the map
                    // gets "d1_-1" to 5.
                    if (headItem.getChannelNum() <= 1) {
                        if (isSpecialCatalog(headItem.getCatalog())) {
                            if (headItem.getGroupId() >= 0) {
                                latestTimeMap.put(headItem.getDeviceId() + "_" + "-1", headItem.getGroupId());
                            }
                            temp.add("-1");
                        } else {
                            if (headItem.getGroupId() >= 0) {
                                latestTimeMap.put(headItem.getDeviceId() + "_" + "0", headItem.getGroupId());
                            }
                            temp.add("0");
                        }
                    } else {
                        // Video children are all new here because the device had no video key. AP
                        // children are checked and removed against groupApIds, so only AP ids not
                        // loaded as members count as added.
                        for (GroupChildItem item : headItem.getSubItems()) {
                            if (item.getType() == 0) {
                                temp.add(item.getChannelId());
                            } else if (item.getType() == 1) {
                                if (groupApIds.get(headItem.getDeviceId()) == null || !groupApIds.get(headItem.getDeviceId()).remove(item.getChannelId())) {
                                    apCha.add(item.getChannelId());
                                }
                            }
                            // Only children from another group carry a group id of 0 or more;
                            // items built for this group leave it unset.
                            if (item.getGroupId() >= 0) {
                                latestTimeMap.put(headItem.getDeviceId() + "_" + item.getChannelId(), item.getGroupId());
                            }
                        }
                    }
                } else {
                    if (headItem.getSubItems() != null) {
                        for (GroupChildItem item : headItem.getSubItems()) {
                            if (item.getType() == 0) {
                                if (groupChannelIds.get(headItem.getDeviceId()) == null || !groupChannelIds.get(headItem.getDeviceId()).contains(item.getChannelId())) {
                                    temp.add(item.getChannelId());
                                } else {
                                    // A still-listed member is removed from the map, so it is
                                    // neither added nor sent as leftover.
                                    groupChannelIds.get(headItem.getDeviceId()).remove(item.getChannelId());
                                }
                            } else if (item.getType() == 1) {//局域网的通道
                                if (groupApIds.get(headItem.getDeviceId()) == null || !groupApIds.get(headItem.getDeviceId()).contains(item.getChannelId())) {
                                    apCha.add(item.getChannelId());
                                } else {
                                    groupApIds.get(headItem.getDeviceId()).remove(item.getChannelId());
                                }
                            }
                            if (item.getGroupId() >= 0) {
                                latestTimeMap.put(headItem.getDeviceId() + "_" + item.getChannelId(), item.getGroupId());
                            }
                        }
                    } else {
                        //全部删除了
                        groupChannelIds.remove(headItem.getDeviceId());
                    }
                }
                // Devices with nothing new are not sent.
                if (temp.size() != 0 || apCha.size() != 0) {
                    params.setChannelIds(temp);
                    params.setApIds(apCha);
                    channels.add(params);
                }
            }
        }
        List<BaseDeviceLite> channels2 = new ArrayList<>();

        // Devices without a video-channel key send removals only from the AP map. Each
        // video-channel key is sent together with that device's remaining AP ids.
        if (groupApIds.size() != 0) {
            // Skips devices that also have a video key, because the next loop sends their AP ids
            // together with their video ids.
            for (String temp : groupApIds.keySet()) {
                if (groupChannelIds.containsKey(temp)) {
                    continue;
                }
                UniChannelLatestMessageParams params = new UniChannelLatestMessageParams();
                List<String> apCha = new ArrayList<>();
                params.setDeviceId(temp);
                if (groupApIds.containsKey(temp)) {
                    for (String id : groupApIds.get(temp)) {
                        apCha.add(id);
                    }
                }
                if (apCha.size() == 0) {
                    continue;
                }
                params.setApIds(apCha);
                channels2.add(params);
            }
        }
        if (groupChannelIds.size() != 0) {
            for (String temp : groupChannelIds.keySet()) {
                UniChannelLatestMessageParams params = new UniChannelLatestMessageParams();
                List<String> channelIds = new ArrayList<>();
                List<String> apCha = new ArrayList<>();
                params.setDeviceId(temp);
                for (String id : groupChannelIds.get(temp)) {
                    channelIds.add(id);
                }

                if (groupApIds.containsKey(temp)) {
                    for (String id : groupApIds.get(temp)) {
                        apCha.add(id);
                    }
                }
                // A device whose loaded ids were all matched has nothing left and is left out of
                // channels2.
                if (channelIds.size() == 0 && apCha.size() == 0) {
                    continue;
                }
                params.setChannelIds(channelIds);
                params.setApIds(apCha);
                channels2.add(params);
            }
        }

        saveCallback = new CallbackHandler(viewRef) {
            @Override
            protected void onFinish() {
                viewRef.get().dismissProgressDialog();
            }

            @Override
            public void onCancel() {

            }

            @Override
            protected void handleBusiness(Message message) {
                // what == 1 carries the saved DHGroup, which is pushed into the group provider
                // before the screen closes. Any other value maps arg1 to an error string.
                if (message.what == 1) {
                    DHGroup dhGroup = (DHGroup) message.obj;
                    List<DHGroup> groups = new ArrayList<>();
                    groups.add(dhGroup);
                    ProviderLocator.getGroupProvider().updateGroups(groups);
                    viewRef.get().finish();
                } else {
                    viewRef.get().showToast(BecErrorMessages.getErrorStringId(message.arg1));
                }
            }
        };
        model.saveGroup(groupId, name, channels, channels2, latestTimeMap, saveCallback);
    }

    @Override
    public void startModifyName(Activity activity, String groupname) {
        Intent intent = new Intent(activity, GroupModifyNameActivity.class);
        intent.putExtra("group_name", groupname);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * True only when the catalog string equals the Chime or HY enum name exactly; null or any
     * other value gives false.
     */
    public boolean isSpecialCatalog(String deviceCatalog) {
        return DHDevice.DeviceCatalog.Chime.name().equals(deviceCatalog)
                || DHDevice.DeviceCatalog.HY.name().equals(deviceCatalog);
    }
}
