/*
 * Keeps the signed-in user in the "account_info" SharedPreferences and rebuilds it from there on
 * each read, with no in-memory cache, so every getter sees the latest committed value. saveUser,
 * saveValue and setToken write with commit, which finishes before they return. saveUser with login
 * set to true, and logout, post their events on the default EventBus after the write. isLogin ties
 * the pieces together: a positive user id that differs from the stored guest id, plus a non-empty
 * token.
 */
package dalsanex.ixrovik.commonlib.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import dalsanex.ixrovik.commonlib.utils.AppContext;

/**
 * 账户管理：当前登录用户的信息、凭证和状态保存在本地，登录/退出时发出账户事件。
 * 游客注册（TouristAccount）保存的用户 id 同时记在 tourist_user_id，用户 id 与它相同即为游客，未登录。
 */
public class AccountManager {

    private static final String PREFS_NAME = "account_info";

    // userState 中的标志位
    public static final long FLAG_ADMIN = 1L;
    /**
     * 16384 is 1 << 14, so this flag is bit 14 of userState, while FLAG_ADMIN is bit 0.
     */
    public static final long FLAG_VIP = 16384L;

    /**
     * A key saved by saveUser but absent from this list would outlive clearAccount and logout.
     */
    private static final String[] USER_KEYS = {"userId", "account", "nickname", "cover", "phone", "email",
            "sex", "description", "userState", "fcoin", "timeRemaining", "token", "is_upload_icon"};

    /**
     * Looks the file up through the application context on every call; if
     * AppContext.getApplication() returns null, this throws NullPointerException.
     */
    private static SharedPreferences prefs() {
        return AppContext.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 当前账户（未登录时为游客或空用户，其 user 不为 null）
     */
    public static User getUser() {
        SharedPreferences prefs = prefs();
        User.Users users = new User.Users();
        users.userId = prefs.getLong("userId", 0L);
        users.account = prefs.getString("account", "");
        users.nickName = prefs.getString("nickname", "");
        users.cover = prefs.getString("cover", "");
        users.phone = prefs.getString("phone", "");
        users.email = prefs.getString("email", "");
        users.sex = prefs.getInt("sex", 0);
        users.description = prefs.getString("description", "");
        users.userState = prefs.getLong("userState", 0L);
        users.fcoin = prefs.getInt("fcoin", 0);
        users.timeRemaining = prefs.getInt("timeRemaining", 0);
        users.token = prefs.getString("token", "");
        // isTourist is not stored but worked out here from isLogin, which reads the file again;
        // showGuide is never read back, so it stays 0.
        users.isTourist = isLogin() ? 0 : 1;
        User user = new User();
        user.user = users;
        return user;
    }

    /**
     * Same as getUser: each call builds a new object, and changing it changes nothing stored until
     * it goes back through saveUser.
     */
    public static User getInstance() {
        return getUser();
    }

    public static User getAccount() {
        return getUser();
    }

    public static User getCurrentAccount() {
        return getUser();
    }

    /**
     * 保存服务端返回的用户信息；login 为 true 表示本次是登录，保存后发出 LoginSucceedEvent
     */
    public static void saveUser(User user, boolean login) {
        // A null user or null inner Users is ignored without writing or posting anything.
        if (user == null || user.user == null) {
            return;
        }
        User.Users u = user.user;
        SharedPreferences.Editor editor = prefs().edit();
        editor.putLong("userId", u.userId);
        editor.putString("account", u.account);
        editor.putString("nickname", u.nickName);
        editor.putString("cover", u.cover);
        editor.putString("phone", u.phone);
        editor.putString("email", u.email);
        editor.putInt("sex", u.sex);
        editor.putString("description", u.description);
        editor.putLong("userState", u.userState);
        editor.putInt("fcoin", u.fcoin);
        editor.putInt("timeRemaining", u.timeRemaining);
        // 他人信息或刷新信息时不带 token，保留原有的
        if (!TextUtils.isEmpty(u.token)) {
            editor.putString("token", u.token);
        }
        // commit writes synchronously, so a subscriber to LoginSucceedEvent already reads the new
        // values.
        editor.commit();
        if (login) {
            EventBus.getDefault().post(new LoginSucceedEvent());
        }
    }

    public static void saveUserInfo(User user, boolean login) {
        saveUser(user, login);
    }

    public static boolean isLogin() {
        long userId = getUserId();
        // Example: userId 1002, tourist_user_id 1001 and token "abc" give true. If tourist_user_id
        // were also 1002, the user is a guest and the result is false. An empty token or a userId
        // of 0 also gives false.
        return userId > 0 && userId != getPreviousUserId() && !TextUtils.isEmpty(getToken());
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static boolean isCurrentUser(long userId) {
        // Compares with the stored id even when no one is logged in, so with nothing stored,
        // isCurrentUser(0) is true.
        return userId == getUserId();
    }

    public static long getUserId() {
        return prefs().getLong("userId", 0L);
    }

    /**
     * 登录前使用的（游客）用户 id
     */
    public static long getPreviousUserId() {
        return prefs().getLong("tourist_user_id", 0L);
    }

    public static String getAccountId(boolean needDecode) {
        // Gives the id as text, or "" when it is 0 or below.
        long userId = getUserId();
        return userId > 0 ? String.valueOf(userId) : "";
    }

    /**
     * 账号名，附在下载请求的 User-Agent 后
     */
    public static String getUserName() {
        return getString("account", "");
    }

    public static String getAccountKey() {
        return getUserName();
    }

    public static String getAccountInfo() {
        return getUserName();
    }

    public static long getUserState() {
        return prefs().getLong("userState", 0L);
    }

    public static long getUserFlag() {
        return getUserState();
    }

    public static boolean hasUserState(long flag, long userState) {
        // All bits of flag must be set: flag FLAG_ADMIN | FLAG_VIP (16385) against state 16384
        // gives 16384 != 16385, so false; a flag of 0 is always true.
        return (userState & flag) == flag;
    }

    public static boolean hasFlag(long flag) {
        return hasUserState(flag, getUserState());
    }

    public static boolean isVip() {
        // A guest's stored userState bits are ignored because isLogin is checked first.
        return isLogin() && hasFlag(FLAG_VIP);
    }

    public static boolean isAdmin() {
        return isLogin() && hasFlag(FLAG_ADMIN);
    }

    public static boolean isBindPhone() {
        // Only checks that a phone is stored, not that anyone is logged in.
        return !TextUtils.isEmpty(getString("phone", ""));
    }

    public static boolean isPhoneBound() {
        return isBindPhone();
    }

    public static boolean hasBoundPhone() {
        return isBindPhone();
    }

    public static String getToken() {
        return prefs().getString("token", "");
    }

    public static void setToken(String token) {
        // Writing an empty token makes isLogin false from then on.
        prefs().edit().putString("token", token).commit();
    }

    public static String getString(String key, String defValue) {
        // These readers accept any key in the file; SharedPreferences throws ClassCastException
        // when the key holds a value of another type.
        return prefs().getString(key, defValue);
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public static String getStringValue(String key, String defValue) {
        return getString(key, defValue);
    }

    public static String getAccountValue(String key, String defValue) {
        return getString(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static int getAssetValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    /**
     * 保存一项账户信息，按值的类型存放
     */
    public static void saveValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // The value's type decides how it is stored. saveValue("fcoin", 5) stores an int, which
        // getInt reads. saveValue("userId", 5) also stores an int, so getLong("userId") then
        // throws ClassCastException; long keys need 5L. Any other type, such as the Double 1.5, is
        // stored as the string "1.5".
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.commit();
    }

    public static void update(String key, Object value) {
        saveValue(key, value);
    }

    public static void saveStringValue(String key, String value) {
        saveValue(key, value);
    }

    /**
     * 清除当前账户及其凭证（游客 id 保留）
     */
    public static void clearAccount() {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * 退出登录，发出 AccountEvent
     */
    public static void logout() {
        // Clears before posting, so subscribers to AccountEvent see isLogin false.
        clearAccount();
        EventBus.getDefault().post(new AccountEvent());
    }
}
