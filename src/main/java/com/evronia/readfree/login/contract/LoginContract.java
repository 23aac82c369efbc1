/*
 * Declares the login contract between the screen and its presenter. The Presenter issues either a
 * password login or a login that carries a verification code and token. View and View2 show a
 * loading state and receive DataResult<User> outcomes tagged with the login type.
 */
package com.evronia.readfree.login.contract;

import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.baseui.contract.BaseContract;

/**
 * 描述：登录
 */
public interface LoginContract {
    interface Presenter extends BaseContract.Presenter<View> {
        void requestLogin(int loginLastType,String account,String psw);

        void requestLoginWithCode(int loginLastType, String number, String password, String code, String logintoken);
    }

    interface View extends BaseContract.BaseView {
        void showLoading(boolean show);

        void onLoginResult(DataResult<User> result, int type);

        void onLoginFailed(DataResult<User> result);

        void onResult(int type, DataResult<User> result);
    }

    /**
     * View2 has the same loading and result callbacks as View, with the arguments of onResult in
     * the opposite order and a separate success callback.
     */
    interface View2 extends BaseContract.BaseView{
        void showLoading(boolean show);
        void onLoginSuccess(DataResult<User> dataResult);
        void onLoginResult(int loginLastType, DataResult<User> userDataResult);

        void onResult(DataResult<User> dataResult, int loginLastType);
    }
}
