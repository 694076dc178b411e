package com.mm.android.devicehomemodule;

import android.Manifest;
import android.view.ViewGroup;

import com.mm.android.devicehomemodule.p_group.GroupListActivity;
import com.mm.android.devicehomemodule.p_group.GroupManagerActivity;
import com.mm.android.devicehomemodule.p_group.GroupModifyNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Device groups from the home tab: sync, create with channels, rename, delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DeviceGroupTest {
    private static final String USER = "u@mail.com";
    private static final String PASSWORD = "Pass1234";

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        CloudState.Account account = host.startCloudWith(USER, PASSWORD);
        account.country = "FR";
        account.nickname = "Tom";
        host.cloud.seedDevice(USER, "SN0001", "Front door", 1);
        host.cloud.seedDevice(USER, "SN0002", "Garden", 2);
        host.grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps a button of the screen's title bar: 0 left, 1 right. */
    private void title(int button) {
        ((ViewGroup) host.find("common_title")).getChildAt(button).performClick();
        host.settle(1000);
    }

    private void groupList() {
        host.signIn(USER, PASSWORD);
        host.settle(2000);
        host.click("group_manager_image");
        if (!(host.top() instanceof GroupListActivity)) {
            host.clickNear("Confirm synchronization");
            host.settle(2000);
        }
        assertTrue(host.top() instanceof GroupListActivity);
    }

    private CloudState.Group group(long id, String name) {
        CloudState.Group group = new CloudState.Group();
        group.groupId = id;
        group.userId = host.cloud.state().findAccount(USER).userId;
        group.name = name;
        host.cloud.state().groups.add(group);
        return group;
    }

    @Test
    public void createAGroupWithAChannel() {
        groupList();
        host.click("group_add_tv");
        assertTrue(host.top() instanceof GroupManagerActivity);
        host.click("group_manager_name_rl");
        assertTrue(host.top() instanceof GroupModifyNameActivity);
        host.type("group_modify_name_tv", "Outside");
        title(0);
        assertTrue(host.texts().contains("Outside"));
        host.clickShown("group_device_op");
        title(1);
        assertEquals(1, host.cloud.state().groups.size());
        CloudState.Group saved = host.cloud.state().groups.get(0);
        assertEquals("Outside", saved.name);
        assertEquals(1, saved.members.size());
        assertTrue(host.top() instanceof GroupListActivity);
    }

    @Test
    public void renameThenDeleteAGroup() {
        group(50, "Yard");
        groupList();
        host.clickNear("Yard");
        assertTrue(host.top() instanceof GroupManagerActivity);
        host.click("group_manager_name_rl");
        // A blank name is refused and the screen stays.
        host.type("group_modify_name_tv", " ");
        title(0);
        assertTrue(host.top() instanceof GroupModifyNameActivity);
        assertEquals("Group name not null", host.toast());
        host.type("group_modify_name_tv", "Patio");
        title(0);
        title(1);
        assertEquals("Patio", host.cloud.state().groups.get(0).name);
        title(1);
        title(0);
        host.click("group_delete_tv");
        host.clickNear("Confirm");
        host.settle(1000);
        assertEquals(0, host.cloud.state().groups.size());
    }
}
