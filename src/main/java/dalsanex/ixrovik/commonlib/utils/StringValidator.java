/*
 * Checks text against fixed formats for phone numbers, masked phone numbers, nicknames, email
 * addresses, passwords and account names; every method returns false for null or empty input.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串合法性验证工具类
 */

public class StringValidator {
    /**
     * 验证一个手机号是否合法
     *
     * @param phone 电话号码
     * @return 是否合法
     */
    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        // Accepts exactly 11 digits starting with 1, e.g. "13800000000"; spaces, a leading + or a
        // country code make it fail.
        return phone.matches("[1]\\d{10}") && phone.length() == 11;
    }

    /**
     * 验证掩码的手机号是否合法
     *
     * @param phone 电话号码
     * @return 是否合法
     */
    public static boolean isMaskedPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Requires 1, two digits, any four non-whitespace characters and four digits, so a form
        // such as "138****0000" passes.
        return phone.matches("[1]\\d{2}\\S{4}\\d{4}") && phone.length() == 11;
    }

    /**
     * 校验用户输入的昵称是否合法，(匹配中英文、数字、减号或下划线)
     *
     * @param nickname 用户输入的昵称
     * @return 返回true表示合法，返回false表示不合法
     */
    public static boolean isValidNickname(String nickname) {
        boolean isValidName = false;

        if (!TextUtils.isEmpty(nickname)) {
            int len = 0;

            try {
                // Length is counted in GBK bytes, where an ASCII character takes 1 and a Chinese
                // character 2, so "ab" (2) fails, "张三" (4) passes and at most 10 Chinese
                // characters fit; if GBK is unavailable len stays 0 and the name fails.
                len = nickname.getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            //合法性验证
            if (len >= 4 && len <= 20) {
                Pattern pattern = Pattern.compile("[\u4e00-\u9fa5a-zA-Z0-9_-]{1,20}");
                Matcher matcher = pattern.matcher(nickname);
                isValidName = matcher.matches();
            }
        }

        return isValidName;
    }

    /**
     * 校验用户输入的Email是否合法
     *
     * @param email 用户输入的Email
     * @return 返回true表示合法，返回false表示不合法
     */
    public static boolean isValidEmail(String email) {
        boolean isValidEmail = false;
        if (!TextUtils.isEmpty(email)) {
            // Accepts a local part of letters, digits, _, - or ., then either a bracketed numeric
            // prefix or dotted labels, ending with 2 to 4 letters or 1 to 3 digits plus an
            // optional closing bracket.
            Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
            Matcher matcher = pattern.matcher(email);
            isValidEmail = matcher.matches();
        }

        return isValidEmail;
    }

    /**
     * 校验字符串是否为合法的密码(6-20位字母和数字的组合)
     *
     * @param password 需要校验的密码
     * @return true表示合法，false表示不合法
     */
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }

        // Letters and digits only, 6 to 20 long; a mix is not required, so "123456" passes.
        return password.matches("[a-zA-Z0-9]{6,20}");

    }

    /**
     * 校验字符串是否为合法的账户(字母、数字、下划线、减号、点或@的组合)
     *
     * @param account 需要校验的字符串
     * @return true表示合法，false表示不合法
     */
    public static boolean isValidAccount(String account) {
        if (!TextUtils.isEmpty(account)) {
            Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\\.@]+");
            Matcher matcher = pattern.matcher(account);
            return matcher.matches();
        }
        return false;
    }
}
