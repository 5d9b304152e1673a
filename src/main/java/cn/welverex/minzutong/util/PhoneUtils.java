/*
 * Reads the device's line-1 number through TelephonyManager and checks mobile-number format with a
 * regular expression.
 */
package cn.welverex.minzutong.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneUtils {

    /**
     * 获取手机号码
     * 
     * @param context
     *            上下文
     * @return 返回手机号码 <!-- 获得手机状态的权限 -->
     *            <uses-permission
     *            android:name="android.permission.READ_PHONE_STATE"></uses-permission>
     */
    public String getMyPhoneNumber(final Context context) {
        // 电话管理对象
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 获得本机号码
        return tm.getLine1Number();
    }

    /**
     * 判断手机号码是否合法
     * 正确的手机号码为以1开头的11位数字
     * @param mobiles
     * @return 验证通过返回true
     */
    public static boolean isMobileNumber(String mobiles) {
        // matches() must cover the whole string. "13812345678" passes, while "12812345678" fails
        // on its second digit and a 10-digit number fails on length.
        String telRegex = "[1][3578]\\d{9}";//"[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input returns false before the regex runs.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

}
