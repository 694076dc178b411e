/*
 * Queries a device's user table through the network SDK and reports whether a named user holds a
 * named right. It first finds a right ID by matching right names against the second, and
 * optionally third, fragment of userGroup. Next it finds the user whose trimmed name equals the
 * first fragment. Finally it tests whether that user's rights contain the ID. The answer is both
 * returned and stored in the IntFlagPair, whose count holds 0 on success or the SDK error code on
 * failure.
 */
package com.mm.android.logic.user.rights;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;
import com.mm.android.logic.params.IntFlagPair;
import com.mm.android.logic.params.TextTriple;

@SuppressLint({"UseValueOf"})
public class UserRightsChecker {
    private static UserRightsChecker sInstance;

    // Created lazily on the first call; the class has no instance state.
    public static UserRightsChecker getInstance() {
        if (sInstance == null) {
            sInstance = new UserRightsChecker();
        }
        return sInstance;
    }

    public boolean checkUserRights(long lForderId, TextTriple userGroup, IntFlagPair rightNo) {
        USER_MANAGE_INFO_NEW userManage = new USER_MANAGE_INFO_NEW();
        if (INetSDK.QueryUserInfoNew(lForderId, userManage, 10000)) {
            rightNo.count = 0;
            // Stays -1 when no right name matches, so the user check below fails unless a right
            // equals -1.
            int rightNO = -1;
            int rightsLen = userManage.rightList.length;
            for (int i = 0; i < rightsLen; i++) {
                // Matching is by substring and the first match wins. For example, second "Monitor"
                // matches a right named "Monitor_01". With an empty third, only second is tried.
                if (TextUtils.isEmpty(userGroup.third)) {
                    if (String.valueOf(userManage.rightList[i].name).contains(userGroup.second)) {
                        rightNO = userManage.rightList[i].dwID;
                        break;
                    }
                } else if (String.valueOf(userManage.rightList[i].name).contains(userGroup.second) || String.valueOf(userManage.rightList[i].name).contains(userGroup.third)) {
                    rightNO = userManage.rightList[i].dwID;
                    break;
                }
            }
            int[] rights = null;
            int userCount = userManage.userList.length;
            for (int i2 = 0; i2 < userCount; i2++) {
                // trim also strips NUL and other control characters up to space, so padded
                // fixed-length names compare equal to the plain name.
                String userName = new String(userManage.userList[i2].name).trim();
                if (userName.equals(userGroup.first)) {
                    rights = userManage.userList[i2].rights;
                    break;
                }
            }
            // Reset here so that a missing user, or a user without the right, reports false.
            rightNo.enabled = false;
            if (rights != null) {
                for (int right : rights) {
                    if (rightNO == right) {
                        rightNo.enabled = true;
                        break;
                    }
                }
            }
            return rightNo.enabled;
        }
        // On query failure, enabled keeps whatever value the caller passed in; only count is
        // updated.
        rightNo.count = INetSDK.GetLastError();
        return false;
    }
}
