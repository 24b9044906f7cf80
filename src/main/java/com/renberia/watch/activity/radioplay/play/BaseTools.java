/*
 * Static helpers. One drops clicks that come too soon after the last accepted click, using a time
 * stamp shared by every caller. The other turns a 15- or 18-character ID number into birthday, age
 * and sex strings in a map.
 */
package com.renberia.watch.activity.radioplay.play;

import android.text.TextUtils;

import com.renberia.watch.App;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BaseTools {

    // 上次点击的时间
    private static long lastClickTime = 0;

    /**
     * Example with costTime 500: an accepted click at 1000 stores 1000; a click at 1300 differs by
     * 300 and returns true without updating; a click at 1600 differs by 600, returns false and
     * stores 1600. A difference of zero or less counts as not fast.
     */
    public static boolean isFastDoubleClick(int costTime, String toastMsg) {
        // 获取当前系统时间
        long time = System.currentTimeMillis();
        // 进行时间差判断
        long timeD = time - lastClickTime;
        // 小于指定的时间，则视为快速点击
        if (0 < timeD && timeD < costTime) {
            if (!TextUtils.isEmpty(toastMsg)) {
                App.showToast(toastMsg);
            }
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 获取身份证信息
     */
    public static Map<String, String> getBirthdayAgeSex(String IDCard) {
        int baseYear = Calendar.getInstance().get(Calendar.YEAR);
        //判断是否为15位或18位身份证
        boolean isInt = true;
        // For 15 characters every one must be a digit; for 18, the last is not checked. isInt is
        // tested before each character, so only a non-digit found before the final checked index
        // returns an empty map.
        if ((IDCard.toCharArray()).length == 15) {
            for (int i = 0; i < (IDCard.toCharArray()).length; i++) {
                if (isInt) {
                    isInt = Character.isDigit((IDCard.toCharArray())[i]);
                } else {
                    return new HashMap<>();
                }
            }
        } else if ((IDCard.toCharArray()).length == 18) {
            for (int i = 0; i < (IDCard.toCharArray()).length - 1; i++) {
                if (isInt) {
                    isInt = Character.isDigit((IDCard.toCharArray())[i]);
                } else {
                    return new HashMap<>();
                }
            }
        }
        //从号码中得到生日和性别代码
        String birthday = "";
        String age = "";
        String sex = "0";//1 为男性 0 为女性
        // A non-digit at the last checked index, or any length other than 15 or 18, skips both
        // branches and yields "" for age and sex and "" for birthday.
        if (isInt && (IDCard.toCharArray()).length == 15) {
            // Example: characters 6 to 11 "850312" give "1985-03-12"; the century is always taken
            // as 19.
            birthday = "19" + IDCard.substring(6, 8) + "-" + IDCard.substring(8, 10) + "-" + IDCard.substring(10, 12);
            // An odd value in the last three digits marks male ("1"), otherwise female ("0").
            if (Integer.parseInt(IDCard.substring(IDCard.length() - 3, IDCard.length())) % 2 != 0) {
                sex = "1";
            }
            // Age is the current year minus the birth year, ignoring month and day.
            age = (baseYear - Integer.parseInt("19" + IDCard.substring(6, 8))) + "";
        } else if (isInt && (IDCard.toCharArray()).length == 18) {
            birthday = IDCard.substring(6, 10) + "-" + IDCard.substring(10, 12) + "-" + IDCard.substring(12, 14);
            // Takes the three digits before the final character, positions 14 to 16, so the final
            // character, which may be a non-digit, plays no part.
            if (Integer.parseInt(IDCard.substring(IDCard.length() - 4, IDCard.length() - 1)) % 2 != 0) {
                sex = "1";
            }
            age = (baseYear - Integer.parseInt(IDCard.substring(6, 10))) + "";
        } else {
            age = "";
            sex = "";
        }
        Map<String, String> infoMap = new HashMap();
        infoMap.put("birthday", birthday);
        infoMap.put("age", age);
        infoMap.put("sex", sex);
        return infoMap;
    }
}
