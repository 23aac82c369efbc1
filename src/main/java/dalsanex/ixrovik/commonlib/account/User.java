/*
 * Wraps the server's user payload in a nested Users object. AccountManager both builds Users from
 * locally stored values and saves one back. Outside this package the fields can only be read,
 * through the getters.
 */
package dalsanex.ixrovik.commonlib.account;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

/**
 * 用户信息：服务端返回的 {user:{...}}
 */
public class User extends BaseModel {
    /**
     * Changing this value stops Java serialization from reading instances written with the old
     * one.
     */
    private static final long serialVersionUID = 4735187362145862291L;

    /**
     * May be null; AccountManager.saveUser then saves nothing.
     */
    public Users user;

    public static class Users extends BaseModel {
        // 字段包内可见，AccountManager 由本地保存的值还原当前用户
        private static final long serialVersionUID = -2956830402718835412L;

        /**
         * With no setters, code outside this package can read these fields but can't change them.
         */
        long userId;
        String account;
        String nickName;
        String cover;
        String phone;
        String email;
        int sex;
        String description;
        long userState;
        int fcoin;
        int timeRemaining;
        /**
         * Never stored; AccountManager sets it to 0 when logged in and 1 otherwise.
         */
        int isTourist;
        String token;
        /**
         * Not stored locally, so a user rebuilt by AccountManager always has 0 here.
         */
        int showGuide;

        public long getUserId() {
            return userId;
        }

        public String getAccount() {
            return account;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCover() {
            return cover;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public int getSex() {
            return sex;
        }

        public String getDescription() {
            return description;
        }

        public long getUserState() {
            return userState;
        }

        public int getFcoin() {
            return fcoin;
        }

        // 会员剩余天数
        public int getTimeRemaining() {
            return timeRemaining;
        }

        public int getIsTourist() {
            return isTourist;
        }

        public String getToken() {
            return token;
        }

        // 登录后是否显示新手引导
        public int showGudie() {
            return showGuide;
        }
    }
}
