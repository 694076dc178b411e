/*
 * Maps integer error codes, mostly from a backend, to Android string resource ids and can resolve
 * those ids to display text. getErrorMessage first checks the Context, then passes the code to
 * getErrorStringId and hands the resulting id to Context.getString. getErrorStringId is a single
 * switch that starts from a generic tip resource and replaces it only for codes it lists, so any
 * unlisted code still gets a usable message. Both methods are static and the class holds no
 * fields, so calls share no state and need no order. Many codes deliberately share one resource
 * id, so editing that string's text changes the message for every code that points at it.
 */
package com.mm.android.mobilecommon.errors;

import android.content.Context;
import com.mm.android.mobilecommon.MobileCommonR;

/**
 * A stateless holder for the two static lookup methods. There is nothing to construct or
 * initialise before calling them, and no call depends on an earlier one.
 */
public class BecErrorMessages {

    /**
     * Returns the message for a code in two steps: getErrorStringId picks the resource id, then
     * the Context turns it into text. For example, code 3009 selects
     * mobile_common_bec_device_offline and the text comes from that resource. Code 10 has no case,
     * so it gets the text of mobile_common_bec_common_tip. The mapping step has no failing path of
     * its own, so an unknown code never needs special handling by the caller.
     */
    public static String getErrorMessage(int code, Context context) {
        // The null check comes before any lookup, so a null Context gives an empty string instead
        // of a NullPointerException. getErrorStringId is not even called on that path.
        if (null == context) {
            return "";
        } else {
            // getString reads the resource for the Context's current configuration, so the same
            // code can give different text under different locales. The id always comes from
            // getErrorStringId, so this line never sees a raw error code.
            return context.getString(getErrorStringId(code));
        }
    }

    /**
     * Pure mapping from code to resource id, with no Context and no side effects, so it can be
     * called anywhere, including before any UI exists. It always returns one of the
     * MobileCommonR.StringRes2 constants written in this method: either the fallback set before
     * the switch or the one assigned by the matching case. For example, 2010 gives
     * mobile_common_bec_common_password_error, while 4002, which has no case, keeps
     * mobile_common_bec_common_tip. Negative codes and codes above 100001 also fall through to the
     * fallback.
     */
    public static int getErrorStringId(int code) {
        // Setting the fallback first makes every unmatched code, and the empty default branch,
        // return the tip resource. It is also required for compilation: resId must be definitely
        // assigned before the return, and the default branch does not assign it.
        int resId = MobileCommonR.StringRes2.mobile_common_bec_common_tip;

        // An int switch matches by value, so the order of the cases does not affect the result.
        // Java rejects duplicate case labels, so a code can appear only once. To change the
        // message for a code that is already listed, edit its existing case rather than adding
        // another.
        switch (code) {
            // Code 0 is the only code mapped to mobile_common_bec_common_ok, so a success code
            // still gets a message when routed through here.
            case 0:
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_ok;
                break;
            // Codes 1 and 2 assign the same resource as the fallback. The result would be the same
            // without these cases; they only make the mapping explicit.
            case 1:
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_tip;
                break;
            case 2:
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_tip;
                break;
            case 3:
                // 认证错误
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_auth_error;
                break;
            case 4:
                // 鉴权失败
                resId = MobileCommonR.StringRes2.common_no_authority;
                break;
            // Like 1 and 2, code 5 resolves to the same tip resource that unlisted codes get.
            case 5:
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_tip;
                break;
            case 6:
                // 前置条件不满足
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_precondition_failed;
                break;
            // Codes 7, 8 and 9 also give the fallback tip. Code 10 has no case at all and ends up
            // with the same id through the default path.
            case 7:
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_tip;
                break;
            case 8:
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_tip;
                break;
            case 9:
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_tip;
                break;
            // Codes 11 to 13 each get their own resource, unlike the generic tip given to 1, 2 and
            // 5 to 10.
            case 11:
                // 请求超时
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_timeout;
                break;
            case 12:
                // 网络异常
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_network_unusual;
                break;
            case 13:
                // token过期
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_auth_expire;
                break;
            // 14009 sits among the small codes rather than with 14010, but because the switch
            // matches by value, its position has no effect on lookups.
            case 14009:
            	// 远程唤醒失败
            	resId = MobileCommonR.StringRes2.common_wakeup_failed;
            	break;
            // The 2001 to 2030 cases select resources whose names mostly carry user, account or
            // verification-code wording. Codes 2012 to 2014, 2016, 2017 and 2026 have no case and
            // fall back to the tip.
            case 2001:
                // 用户名已存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_user_name_exist;
                break;
            case 2002:
                // 手机号已存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_user_phone_exist;
                break;
            case 2003:
                // 不存在可用的认证信息
                resId = MobileCommonR.StringRes2.mobile_common_bec_user_valid_error;
                break;
            case 2004:
                // 发送验证码失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_valid_send_failed;
                break;
            case 2005:
                // 保存头像失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_user_save_icon_failed;
                break;
            case 2006:
                // 第三方账号认证错误
                resId = MobileCommonR.StringRes2.mobile_common_bec_user_third_account_valid_failed;
                break;
            case 2007:
                // 第三方账户已绑定其他账户
                resId = MobileCommonR.StringRes2.mobile_common_bec_user_third_account_bind_others;
                break;
            // mobile_common_bec_common_account_freeze is shared by 2008, 22004 and 100001.
            // Changing that string's text changes the message for all three codes.
            case 2008:
                // 当前用户被冻结
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_account_freeze;
                break;
            case 2009:
                // 第三方账号未绑定用户
                resId = MobileCommonR.StringRes2.mobile_common_bec_user_third_account_not_bind;
                break;
            case 2010:
                // 密码错误
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_password_error;
                break;
            // 2011 and 23023 both use mobile_common_bec_common_valid_too_many. 2024 and 23022,
            // whose comments read alike, use mobile_common_bec_common_valid_limit, a different
            // resource.
            case 2011:
                // 验证码尝试次数过多
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_valid_too_many;
                break;
            // 2015 and 3036 share mobile_common_bec_common_account_error, so both codes show the
            // same text.
            case 2015:
                // 用户无权操作该用户
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_account_error;
                break;
            case 2018:
                // 手机号异常
                resId = MobileCommonR.StringRes2.mobile_common_bec_user_invalid_phone;
                break;
            // 2019 and 23025 both select mobile_common_bec_common_valid_code_is_limit. In the same
            // way, 2022 and 23021 share mobile_common_bec_common_valid_expire.
            case 2019:
                // 验证码达到当日发送上限
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_valid_code_is_limit;
                break;
            case 2020:
                // 该用户下无摄像机
                resId = MobileCommonR.StringRes2.mobile_common_bec_dev_manager_cam_wifi_null;
                break;
            case 2021:
                // 账号异常
                resId = MobileCommonR.StringRes2.mobile_common_bec_user_invalid_account;
                break;
            case 2022:
                // 验证码过期
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_valid_expire;
                break;
            // 2023 and 23019 share mobile_common_bec_third_error. 2004 and 23024 likewise share
            // mobile_common_bec_common_valid_send_failed.
            case 2023:
                // 第三方账号异常
                resId = MobileCommonR.StringRes2.mobile_common_bec_third_error;
                break;
            case 2024:
                // 验证码尝试次数过多
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_valid_limit;
                break;
            case 2025:
                // 验证码已过期
                resId = MobileCommonR.StringRes2.mobile_common_bec_user_valid_is_expired;
                break;
            case 2027:
                // 单点登陆异常
                resId = MobileCommonR.StringRes2.mobile_common_bec_user_single_sign_error;
                break;
            // Code 2028 resolves to the same tip resource as the fallback, even though it sits
            // among codes that have specific messages.
            case 2028:
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_tip;
                break;
            // 2029 and 2030 carry no comment. Each gets its own resource, named for an IP-based
            // and a user-based request frequency limit respectively.
            case 2029:
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_frequency_limit_of_ip;
                break;
            case 2030:
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_frequency_limit_of_user;
                break;
            // The 3001 to 3064 block selects resources whose names mostly carry device, share,
            // cloud storage or report wording. Gaps such as 3010, 3011, 3030 to 3032, 3050 to
            // 3053, 3055 and 3059 have no case and give the tip resource.
            case 3001:
                // 设备不存在设备表中
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_not_exist;
                break;
            case 3002:
                // 注册码错误
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_regcode_error;
                break;
            case 3003:
                // 设备已添加，无需重复添加
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_add_by_yourself;
                break;
            case 3004:
                // 设备注册码工程不匹配
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_project_not_match;
                break;
            case 3005:
                // 设备未添加
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_not_added;
                break;
            case 3006:
                // 设备已被其他用户添加
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_add_by_other;
                break;
            case 3007:
                // 设备共享记录不存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_share_info_error;
                break;
            case 3008:
                // 通道名更新失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_update_channel_fail;
                break;
            case 3009:
                // 设备不在线
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_offline;
                break;
            // The resource name is used as it stands in MobileCommonR.StringRes2; only the
            // constant's name ties this code to its text.
            case 3012:
                // 用户不是本平台账户
                resId = MobileCommonR.StringRes2.mobile_common_bec_user_get_user_not_lorreno_user;
                break;
            case 3013:
                // 云录像生成未完成
                resId = MobileCommonR.StringRes2.mobile_common_bec_media_play_cloud_build_not_complete;
                break;
            case 3014:
                // 摄像机当前版本不支持
                resId = MobileCommonR.StringRes2.mobile_common_bec_media_play_camera_version_not_support;
                break;
            case 3015:
                // 分享后更新链接有效时间失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_live_share_update_end_time_failed;
                break;
            case 3016:
                // 设备已被删除
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_has_deleted;
                break;
            case 3017:
                // 单个设备的通道共享用户数超过限制
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_share_more_than_limit;
                break;
            case 3018:
                // 添加设备验证失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_add_device_valid_error;
                break;
            case 3019:
                // 添加设备失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_add_bind_device_error_tip;
                break;
            // 3020 to 3022 each point to a different resource whose name contains
            // cloud_storage_card.
            case 3020:
                // 设备的云存储套餐不存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_cloud_storage_card_not_exist;
                break;
            case 3021:
                // 设备云卡已被充值过
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_cloud_storage_card_charge_already;
                break;
            case 3022:
                // 设备的云存储套餐已过期
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_cloud_storage_card_expired;
                break;
            case 3023:
                // 设备升级地址请求错误
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_upgrade_address_error;
                break;
            case 3024:
                // 设备不需要升级
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_upgrade_not;
                break;
            case 3025:
                // 绑定的联动数量超过上限
                resId = MobileCommonR.StringRes2.mobile_common_bec_ap_linkage_limit;
                break;
            case 3026:
                // 设备联动数量达到上限
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_linkage_limit;
                break;
            case 3027:
                // 分享的过期时间非法
                resId = MobileCommonR.StringRes2.mobile_common_bec_live_share_expire_time_invalid;
                break;
            case 3028:
                // 没有绑定设备
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_no_link;
                break;
            case 3029:
                // 没有默认的套餐
                resId = MobileCommonR.StringRes2.mobile_common_bec_cloud_storage_no_default;
                break;
            case 3033:
                // 设备开锁次数没有了
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_unlock_no_more;
                break;
            case 3034:
                // 猫眼门铃拍照快照次数耗尽
                resId = MobileCommonR.StringRes2.mobile_common_bec_dev_manager_snapkey_no_more;
                break;
            case 3035:
                // 猫眼门铃输密码快照次数超出限制
                resId = MobileCommonR.StringRes2.mobile_common_bec_dev_manager_snapkey_times_over_limit;
                break;
            case 3036:
                // 无权操作
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_account_error;
                break;
            case 3037:
                // 绑定设备无法删除
                resId = MobileCommonR.StringRes2.mobile_common_bec_report_for_bind_device_not_delete;
                break;
            case 3038:
                // 报表名称已存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_report_rename_not_duplicate;
                break;
            case 3039:
                // 不支持的第三方支付方式
                resId = MobileCommonR.StringRes2.mobile_common_bec_report_third_pay_type_not_support;
                break;
            case 3040:
                // 策略名称重复
                resId = MobileCommonR.StringRes2.mobile_common_bec_report_strategy_not_duplicate_get;
                break;
            case 3041:
                // 策略不存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_report_strategy_not_exist;
                break;
            case 3042:
                // 策略与用户不匹配
                resId = MobileCommonR.StringRes2.mobile_common_bec_report_not_match;
                break;
            case 3043:
                // 策略有计划中的推送任务无法删除
                resId = MobileCommonR.StringRes2.mobile_common_bec_report_for_open_strategy_not_delete;
                break;
            case 3044:
                // 策略名称不匹配
                resId = MobileCommonR.StringRes2.mobile_common_bec_report_name_not_match;
                break;
            case 3045:
                // 报表不存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_report_not_exist;
                break;
            case 3046:
                // 设备无法删除
                resId = MobileCommonR.StringRes2.mobile_common_bec_report_device_unbind_table;
                break;
            case 3047:           
            	// 添加设备的设备已被其它账号绑定
            	resId = MobileCommonR.StringRes2.mobile_common_bec_device_bind_other_account;
            	break;
            case 3048:
            	// 设备被锁定
            	resId = MobileCommonR.StringRes2.mobile_common_bec_device_locked;
            	break;
            case 3049:
                // 设备绑定套餐上限
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_plan_upper_limit;
                break;
            // 3054 assigns the same resource as 3049 and 23037, so all three codes show identical
            // text.
            case 3054:
                // 设备绑定套餐上限
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_plan_upper_limit;
                break;
            case 3056:
                // 设备升级中，不能操作
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_upgrading_not_operate;
                break;
            case 3057:
                // 设备没有初始化
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_uninitialized;
                break;
            case 3058:
                // 设备初始化失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_initial_failed;
                break;
            case 3060:
                // 设备铃音被其他用户添加
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_ring_is_usering;
                break;
            case 3061:
                // 铃音重复添加
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_ring_repeat;
                break;
            case 3062:
                // 设备厂商不合法
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_vendor_invalid;
                break;
            // 3063 and 3064 use resources with the mobile_common_add_device prefix rather than
            // mobile_common_bec, so their text lives under different constant names from most
            // device codes.
            case 3063:
                // 在对应国家的设备黑名单中
                resId = MobileCommonR.StringRes2.mobile_common_add_device_balck_list_error;
                break;
            case 3064:
                // 在对应国家的设备型号黑名单中
                resId = MobileCommonR.StringRes2.mobile_common_add_device_model_balck_list_error;
                break;
            // Only 4001 and 4003 are handled in this range. 4002 falls to the fallback tip.
            case 4001:
                // 分页大小过大
                resId = MobileCommonR.StringRes2.mobile_common_bec_message_page_size_too_big;
                break;
            case 4003:
                // 消息数据为空
                resId = MobileCommonR.StringRes2.mobile_common_bec_message_no_more;
                break;
            // 5001 and 5003 are the only codes in the 5000 range; 5002 gets the tip resource.
            case 5001:
                // 录像未找到
                resId = MobileCommonR.StringRes2.mobile_common_bec_record_cloud_storage_not_found;
                break;
            case 5003:
                // 录像片段分享的数量超过限制
                resId = MobileCommonR.StringRes2.mobile_common_bec_record_share_limit;
                break;
            case 8003:
                // 第三方设备离线
                resId = MobileCommonR.StringRes2.mobile_common_bec_ap_device_offline;
                break;
            case 9001:
                // 未找到好友
                resId = MobileCommonR.StringRes2.mobile_common_bec_friend_no_found;
                break;
            case 9004:
                // 好友添加请求保存失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_friend_save_friend_failed;
                break;
            // 9005 has no body of its own and falls through to the 9009 body, so both codes return
            // mobile_common_bec_friend_already_added. Putting a break or a statement between these
            // two labels would separate them.
            case 9005:
            case 9009:
                // 已经添加好友
                resId = MobileCommonR.StringRes2.mobile_common_bec_friend_already_added;
                break;
            case 9008:
                // 该好友不存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_friend_add_not_exists;
                break;
            // The friend codes skip 9002, 9003, 9006 and 9007, which therefore resolve to the tip.
            case 9010:
                // 被添加对象已拒绝
                resId = MobileCommonR.StringRes2.mobile_common_bec_friend_add_invalidate_refuse;
                break;
            // 10001 has no comment and uses add_device_init_failed_tip, a constant outside the
            // mobile_common_bec naming used by its neighbours 10002 to 10006.
            case 10001:
                resId = MobileCommonR.StringRes2.add_device_init_failed_tip;
                break;
            case 10002:
                // 活动不存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_discovery_live_activity_not_exist;
                break;
            case 10003:
                // 活动已删除
                resId = MobileCommonR.StringRes2.mobile_common_bec_discovery_live_activity_no_more;
                break;
            case 10004:
                // 未评论
                resId = MobileCommonR.StringRes2.mobile_common_bec_discovery_live_detail_comment_not_comment_info;
                break;
            case 10005:
                // 评论被删除
                resId = MobileCommonR.StringRes2.mobile_common_bec_discovery_live_detail_comment_no_more;
                break;
            case 10006:
                // 活动来源类型不存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_discovery_live_activity_source_not_exist;
                break;
            // 10007 maps to mobile_common_device_encrypt_permisson, a name without the bec
            // segment; the constant is referenced exactly as spelled.
            case 10007:
                // 设备必须开启加密
                resId = MobileCommonR.StringRes2.mobile_common_device_encrypt_permisson;
                break;
            // The 12001 to 12006 cases select resources named for request format problems, plus
            // 12006 for device binding. 12004 has no case.
            case 12001:
                // 参数格式不正确
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_params_format_error;
                break;
            case 12002:
                // 当前请求方法不支持
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_method_not_support_error;
                break;
            case 12003:
                // CONTENT-TYPE定义非法
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_illegal_content_type;
                break;
            case 12005:
                // 缺少Content-Length
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_content_length_not_exist;
                break;
            case 12006:
                // 设备未绑定或频道无效
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_not_bind_or_channel_not_exist;
                break;
            // The 13000 to 13005 cases use resources prefixed group_add_bec rather than
            // mobile_common. 13004 has no case and gets the tip.
            case 13000:
                // 分组未同步
                resId = MobileCommonR.StringRes2.group_add_bec_not_synchro;
                break;
            case 13001:
                // 分组名称已存在
                resId = MobileCommonR.StringRes2.group_add_bec_name_exist;
                break;
            case 13002:
                // 分组不存在
                resId = MobileCommonR.StringRes2.group_add_bec_group_not_exist;
                break;
            case 13003:
                // 设备通道不在分组配置中
                resId = MobileCommonR.StringRes2.group_add_bec_channel_not_in_group;
                break;
            case 13005:
                // 分组数量上限
                resId = MobileCommonR.StringRes2.group_add_bec_group_max;
                break;
            case 14010:
                // 设备升级失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_upgrade_failed;
                break;
            case 14200:
                // 分享已存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_live_share_exist;
                break;
            // 14300 carries no comment and selects mobile_common_bec_device_custom_encryption.
            case 14300:
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_custom_encryption;
                break;
            case 14600:
                // 家人人脸数量达到上限
                resId = MobileCommonR.StringRes2.mobile_common_bec_add_family_face_limit;
                break;
            case 14700:
                //无此文件失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_no_such_medium_error;
                break;
            // 22004 gives the same text as 2008 and 100001, because all three assign
            // mobile_common_bec_common_account_freeze.
            case 22004:
                // 用户被冻结
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_account_freeze;
                break;
            case 22005:
                // 锁屏中
                resId = MobileCommonR.StringRes2.mobile_common_bec_terminal_locked;
                break;
            // The 23002 to 23052 cases select resources mostly named for account, third-party,
            // verification-code, file and time-album conditions. Codes in this range without a
            // case, such as 23029 and 23031 to 23035, fall back to the tip.
            case 23002:
                // 手机号已经存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_account_phone_exist;
                break;
            case 23003:
                // 邮箱已经存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_account_email_exist;
                break;
            case 23004:
                // 手机号异常
                resId = MobileCommonR.StringRes2.mobile_common_bec_account_phone_error;
                break;
            case 23005:
                // 邮箱异常
                resId = MobileCommonR.StringRes2.mobile_common_bec_account_email_error;
                break;
            case 23006:
                // 密码错误
                resId = MobileCommonR.StringRes2.mobile_common_bec_account_password_error;
                break;
            case 23007:
                // 手机号已被绑定
                resId = MobileCommonR.StringRes2.mobile_common_bec_account_phone_bind;
                break;
            case 23008:
                // 邮箱已被绑定
                resId = MobileCommonR.StringRes2.mobile_common_bec_account_email_bind;
                break;
            // 23009 reuses mobile_common_bec_user_save_icon_failed, the same resource chosen for
            // 2005.
            case 23009:
                // 保存头像失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_user_save_icon_failed;
                break;
            // 23010, 23011 and 23017 all map to device_common_operate_fail_try_again, so these
            // three codes cannot be told apart by their message.
            case 23010:
                // 更新user失败
                resId = MobileCommonR.StringRes2.device_common_operate_fail_try_again;
                break;
            case 23011:
                // 保存user
                resId = MobileCommonR.StringRes2.device_common_operate_fail_try_again;
                break;
            case 23012:
                // 第三方账号未绑定用户
                resId = MobileCommonR.StringRes2.mobile_common_bec_third_not_bind_account;
                break;
            case 23013:
                // 第三方账户已绑定手机号
                resId = MobileCommonR.StringRes2.mobile_common_bec_third_phone_bind;
                break;
            case 23014:
                // 第三方账户已绑定邮箱
                resId = MobileCommonR.StringRes2.mobile_common_bec_third_email_bind;
                break;
            case 23015:
                // 新手机号已存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_third_phone_exist;
                break;
            case 23016:
                // 新邮箱已存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_third_email_exist;
                break;
            case 23017:
                // 更新第三方表失败
                resId = MobileCommonR.StringRes2.device_common_operate_fail_try_again;
                break;
            case 23018:
                // 新第三方账号已绑定
                resId = MobileCommonR.StringRes2.mobile_common_bec_third_exist;
                break;
            case 23019:
                // 第三方账号异常
                resId = MobileCommonR.StringRes2.mobile_common_bec_third_error;
                break;
            case 23020:
                // 验证码错误
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_valid_error;
                break;
            case 23021:
                // 验证码过期
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_valid_expire;
                break;
            case 23022:
                // 验证码尝试次数过多
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_valid_limit;
                break;
            case 23023:
                // 验证码次数过多
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_valid_too_many;
                break;
            case 23024:
                // 验证码发送错误
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_valid_send_failed;
                break;
            case 23025:
                // 验证码达到当日发送上限
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_valid_code_is_limit;
                break;
            case 23026:
                // 用户没有绑定手机
                resId = MobileCommonR.StringRes2.mobile_common_bec_account_phone_is_none;
                break;
            case 23027:
                // 用户没有绑定邮箱
                resId = MobileCommonR.StringRes2.mobile_common_bec_account_email_is_none;
                break;
            case 23028:
                // 仅支持账号注册的用户操作
                resId = MobileCommonR.StringRes2.mobile_common_bec_account_single_account;
                break;
            case 23030:
                // 正在通话中
                resId = MobileCommonR.StringRes2.mobile_common_bec_media_play_is_talking;
                break;
            case 23036:
                // 刷脸服务超过最大允许人员数
                resId = MobileCommonR.StringRes2.mobile_common_bec_face_check_exceed_allow;
                break;
            case 23037:
                // 设备绑定套餐上限
                resId = MobileCommonR.StringRes2.mobile_common_bec_device_plan_upper_limit;
                break;
            // 23038 to 23043 each select their own resource whose name contains time_album.
            case 23038:
                // 您尚未购买时光相册服务，如需使用此功能请先开通时光相册
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_time_album_no_power;
                break;
            case 23039:
                // 您尚未购买时光相册免费套餐，请在套餐中心中免费领取后使用
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_time_album_no_free_set_meal;
                break;
            case 23040:
                // 您已领取过免费套餐，每个用户仅能领取一次
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_time_album_already_open_free_set_meal;
                break;
            case 23041:
                // 您尚未开通时光相册套餐，请先开通再使用
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_time_album_no_open_set_meal;
                break;
            case 23042:
                // 您的时光相册套餐已过期，请续费后使用
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_time_album_set_meal_expire;
                break;
            case 23043:
                // 尚未新建库，请先在人脸库管理新建人脸库
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_time_album_no_face_libary;
                break;
            // 23044 to 23050 select resources named for file token, upload, delete, grant and
            // not-found cases. 23044 and 23049 use different constants even though both concern
            // the file token.
            case 23044:
                // 文件token非法
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_invalid_file_token;
                break;
            case 23045:
                // 文件上传失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_file_upload;
                break;
            case 23046:
                // 文件全部上传失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_file_all_upload;
                break;
            case 23047:
                // 文件删除失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_file_delete_failed;
                break;
            case 23048:
                // 文件授权失败
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_file_grant_failed;
                break;
            case 23049:
                // 文件token已过期
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_file_token_time_limit;
                break;
            case 23050:
                // 文件不存在
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_not_found_file;
                break;
            case 23051:
                // 该设备数量超过允许添加上限
                resId = MobileCommonR.StringRes2.mobile_common_bec_request_device_add_limit;
                break;
            case 23052:
                // 当前人脸已经存在于库中，不允许重复添加
                resId = MobileCommonR.StringRes2.mobile_common_bec_face_already_exist;
                break;
            // 100001 is the largest code handled. It shares
            // mobile_common_bec_common_account_freeze with 2008 and 22004.
            case 100001:
                // 用户被冻结
                resId = MobileCommonR.StringRes2.mobile_common_bec_common_account_freeze;
                break;
            // The default branch does nothing, so resId keeps the tip id assigned before the
            // switch. Any code not listed above, including negative values, ends here.
            default:
                break;
        }
        // Every case above ends with break, except the 9005 label that falls into 9009. Each path
        // therefore reaches this single return with exactly one assigned resource id.
        return resId;
    }
}
