/*
 * Reads the current user's profile fields from the QiWuService singleton. When getUserInfo()
 * returns null, each profile getter returns "" or false, so callers never have to check for null
 * themselves. Every getter fetches getUserInfo() again instead of keeping a copy, so it reads
 * whatever object the service holds at that moment. The token getters read QiWuService directly,
 * and the device id comes from SPUtils; none of these three goes through the null check.
 */
package com.renberia.watch.utils;

import android.text.TextUtils;

import com.dravavio.qiwuservice.QiWuService;

public class UserUtils {

    /** 用户是否登录 */
    public static boolean isLogin() {
        // A user counts as logged in only when user info exists and its phone is non-empty.
        // TextUtils.isEmpty treats a null phone as empty, so info without a phone means not logged
        // in.
        return QiWuService.getInstance().getUserInfo() != null && !TextUtils.isEmpty(QiWuService.getInstance().getUserInfo().getUserPhone());
    }

    public static String getNickname() {
        if (QiWuService.getInstance().getUserInfo() != null) {
            return QiWuService.getInstance().getUserInfo().getNickName();
        }
        return "";
    }

    public static String getUserGender() {
        if (QiWuService.getInstance().getUserInfo() != null) {
            return QiWuService.getInstance().getUserInfo().getUserSexType();
        }
        return "";
    }

    public static boolean isNewUser() {
        if (QiWuService.getInstance().getUserInfo() != null) {
            return QiWuService.getInstance().getUserInfo().isNewUser();
        }
        return false;
    }

    public static String getUserAge() {
        if (QiWuService.getInstance().getUserInfo() != null) {
            return QiWuService.getInstance().getUserInfo().getUserAgeType();
        }
        return "";
    }
    /**
     * Reads getUserAgeTypeValue, a different field from getUserAgeType, which getUserAge returns.
     */
    public static String getUserAgeValue() {
        if (QiWuService.getInstance().getUserInfo() != null) {
            return QiWuService.getInstance().getUserInfo().getUserAgeTypeValue();
        }
        return "";
    }
    public static String getUserInviteCode() {
        if (QiWuService.getInstance().getUserInfo() != null) {
            return QiWuService.getInstance().getUserInfo().getInviteCode();
        }
        return "";
    }
    public static String getUserDucationAgeShowedName() {
        if (QiWuService.getInstance().getUserInfo() != null) {
            return QiWuService.getInstance().getUserInfo().getEducationAgeShowedName();
        }
        return "";
    }

    public static String getUserAvatar() {
        if (QiWuService.getInstance().getUserInfo() != null) {
            // The uploaded photo name is used when it is non-empty. Otherwise the default photo is
            // returned, even if that is empty.
            if (!TextUtils.isEmpty(QiWuService.getInstance().getUserInfo().getPhotoName())) {
                return QiWuService.getInstance().getUserInfo().getPhotoName();
            }
            return QiWuService.getInstance().getUserInfo().getDefaultPhoto();
        }
        return "";
    }

    public static String getUserLabel() {
        if (QiWuService.getInstance().getUserInfo() != null) {
            // Turns comma-separated labels into lines that each start with "/". For example, "a,b"
            // becomes "/a\n/b". An empty labels string splits to [""] and gives "/". Trailing
            // commas are dropped by split, so "a," gives "/a".
            String[] list = QiWuService.getInstance().getUserInfo().getUserLabels().split(",");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.length; i++) {
                if (i == 0)
                    stringBuilder.append("/").append(list[i]);
                else
                    stringBuilder.append("\n/").append(list[i]);
            }
            return stringBuilder.toString();
        }
        return "";
    }

    public static String getUserID() {
        if (QiWuService.getInstance().getUserInfo() != null) {
            return QiWuService.getInstance().getUserInfo().getId();
        }
        return "";
    }

    /**
     * Returns the same field as getUserAge.
     */
    public static String getUserAgeType() {
        if (QiWuService.getInstance().getUserInfo() != null) {
            return QiWuService.getInstance().getUserInfo().getUserAgeType();
        }
        return "";
    }

    /**
     * Comes from SPUtils under the "devicesID" key rather than from the user info, so it is
     * available before login.
     */
    public static String getDevicesID() {
        return com.dravavio.tool.utils.SPUtils.getInstance().getString("devicesID");
    }

    public static String getUserToken() {
        return QiWuService.getInstance().getAccessToken();
    }

    public static String getUserTokenType() {
        return QiWuService.getInstance().getTokenType();
    }

}
