/*
 * Provides static checks for account form input. Each check returns false at the first rule that
 * fails, after a toast with that rule's string resource, and returns true only when all its rules
 * pass. Format rules come from StringValidator, so callers only test the boolean and show nothing
 * themselves.
 */
package com.evronia.readfree.login.helper;

import android.text.TextUtils;

import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.StringValidator;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.login.R;

/**
 * 描述：账号输入合法性
 */
public class InputValidator {

    /**
     * 验证手机号码
     *
     * @param number 手机号码
     */
    public static boolean checkPhone(String number) {

        // Emptiness is tested first, so a null or empty number shows the empty message, not the
        // format one.
        if (StringUtils.isNullOrEmpty(number)) {
            ToastUtils.showToastRes(R.string.tips_account_phone_empty);
            return false;
        }

        if (!StringValidator.isPhoneNumber(number)) {
            ToastUtils.showToastRes(R.string.tips_account_phone_not_matcher);
            return false;
        }

        return true;
    }

    /**
     * 验证邮箱地址
     *
     * @param email 邮箱地址
     */
    public static boolean checkEmail(String email) {

        if (StringUtils.isNullOrEmpty(email)) {
            ToastUtils.showToastRes(R.string.tips_account_eamil_empty);
            return false;
        }

        if (!StringValidator.isValidEmail(email)) {
            ToastUtils.showToastRes(R.string.tips_account_eamil_not_matcher);
            return false;
        }

        return true;
    }

    /**
     * 用户昵称校验
     *
     * @param nickName 用户昵称
     */
    public static boolean checkNickname(String nickName) {

        if (StringUtils.isNullOrEmpty(nickName)) {
            ToastUtils.showToastRes(R.string.tips_account_nickname_empty);
            return false;
        }

        if (!StringValidator.isValidNickname(nickName)) {
            ToastUtils.showToastRes(R.string.tips_account_nickname_not_matcher);
            return false;
        }

        return true;
    }

    /**
     * 验证密码
     *
     * @param password 密码
     */
    public static boolean checkPassword(String password) {

        // TextUtils.isEmpty is true only for null or length zero, so a string of spaces goes on to
        // the format check.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastRes(R.string.tips_account_password_empty);
            return false;
        }

        if (!StringValidator.isValidPassword(password)) {
            ToastUtils.showToastRes(R.string.tips_account_password_no_matcher);
            return false;
        }

        return true;
    }

    /**
     * 判断两次密码输入是否相同
     *
     * @param password        密码
     * @param confirmPassword 确认密码
     */
    public static boolean checkPasswordConfirm(String password, String confirmPassword) {

        // Rules run in this order: password empty, confirm empty, password format, then equality.
        // For example, password "abc123" with confirm "" shows the confirm-empty toast before the
        // format is checked.
        if (StringUtils.isNullOrEmpty(password)) {
            ToastUtils.showToastRes(R.string.tips_account_password_empty);
            return false;
        }

        if (StringUtils.isNullOrEmpty(confirmPassword)) {
            ToastUtils.showToastRes(R.string.tips_account_password_confirm_empty);
            return false;
        }

        if (!StringValidator.isValidPassword(password)) {
            ToastUtils.showToastRes(R.string.tips_account_password_no_matcher);
            return false;
        }

        // The confirm value needs no format check of its own, because equal strings share the
        // format already checked; equals is case-sensitive, so "Abc" and "abc" differ.
        if (!password.equals(confirmPassword)) {
            ToastUtils.showToastRes(R.string.tips_account_password_not_same);
            return false;
        }

        return true;
    }

}
