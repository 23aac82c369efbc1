/*
 * Carries a login result as a Status code plus an optional token, exposed through BaseModel's
 * status getter.
 */
package com.evronia.readfree.social.auth.model;

import androidx.annotation.IntDef;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 授权状态
 */

public class AuthState extends BaseModel {

    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int CANCEL = 2;

    private static final long serialVersionUID = 8925110665433914584L;

    @IntDef({SUCCESS, FAILURE, CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * Stays null when built with the status-only constructor.
     */
    public AuthBaseToken baseToken;

    public @Status
    int status;

    public AuthState(@Status int status) {
        this(status, null);
    }

    public AuthState(@Status int status, AuthBaseToken token) {
        this.status = status;
        this.baseToken = token;
    }

    /**
     * Returns the public status field set by the constructor.
     */
    @Override
    public int getStatus() {
        return status;
    }
}
