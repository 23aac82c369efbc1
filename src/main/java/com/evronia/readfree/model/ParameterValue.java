/*
 * Fluent builder that collects Bundle extras, a target class and enter/exit animations, then hands
 * itself and the bundle to ActivityRouter.navigate in jump. Every with* method returns this for
 * chaining. publishType is -1 unless passed to the constructor, which also writes it into the
 * bundle under "publish_type".
 */
package com.evronia.readfree.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.evronia.readfree.router.ActivityRouter;

import java.io.Serializable;

public class ParameterValue {
    private int publishType = -1;
    private Bundle mBundle;
    private int enterAnim;
    private int exitAnim;
    private Class clazz;

    public ParameterValue() {
        this.mBundle = new Bundle();
    }

    public ParameterValue(int publishType) {
        this.publishType = publishType;
        this.mBundle = new Bundle();
        this.mBundle.putInt("publish_type", publishType);
    }

    /**
     * Replaces the whole bundle, dropping "publish_type" and any extras added earlier. Call it
     * before the other with* methods. A null argument keeps the current bundle.
     */
    public ParameterValue with(Bundle bundle) {
        if (null != bundle) {
            mBundle = bundle;
        }
        return this;
    }

    public ParameterValue withString(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public ParameterValue withInt(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    public ParameterValue withLong(String key, long value) {
        mBundle.putLong(key, value);
        return this;
    }

    public ParameterValue withBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
        return this;
    }

    public ParameterValue withFloat(String key, float value) {
        mBundle.putFloat(key, value);
        return this;
    }

    public ParameterValue withParcelable(String key, Parcelable value) {
        mBundle.putParcelable(key, value);
        return this;
    }

    public ParameterValue withSerializable(String key, Serializable value) {
        mBundle.putSerializable(key, value);
        return this;
    }

    /**
     * Both animations stay 0 when this is never called.
     */
    public ParameterValue withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public ParameterValue withClazz(Class clazz) {
        this.clazz = clazz;
        return this;
    }

    public Class getClazz() {
        return clazz;
    }

    public int getPublishType() {
        return publishType;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public void jump(Context context) {
        // Uses request code 0 when the caller gives none.
        jump(context, 0);
    }

    public void jump(Context context, int requestCode) {
        // The router receives this object, so getClazz, getPublishType and the animation getters
        // are available to it alongside the bundle.
        ActivityRouter.getInstance().navigate(context, this, requestCode, mBundle);
    }
}
