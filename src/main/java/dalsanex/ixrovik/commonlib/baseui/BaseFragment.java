/*
 * Base fragment that reads a publish type from its arguments, reports a page visit on each resume
 * when tracking is on, and manages one loading dialog. buildArgumentsUsePublishType and
 * newInstance together create a configured instance by reflection, and onCreate then copies the
 * publish type out. mContext is set only in onActivityCreated, so it is null before that callback.
 */
package dalsanex.ixrovik.commonlib.baseui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import dalsanex.ixrovik.commonlib.widget.LoadingDialog;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.net.IxrovikLog;

public class BaseFragment extends Fragment {
    protected boolean mIsRecordTrack = false;
    protected Context mContext;
    private int mPublishType;
    protected Object mRecordTrackParam = null;
    //onResume是否已经执行过
    protected boolean mRecordTrackResume = false;

    /**
     * Empty hooks for subclasses; nothing in this class calls them.
     */
    public void show() {}

    public void hide() {}

    public static Bundle buildArgumentsUsePublishType(int publishType) {
        Bundle arguments = new Bundle();
        arguments.putInt("publish_type", publishType);
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mPublishType stays 0, and Bundle.getInt also returns 0 when the key is
        // absent.
        if (getArguments() != null)
            mPublishType = getArguments().getInt("publish_type");
    }

    @Override
    public void onResume() {
        super.onResume();
        startRecordTrack();
        // Set after the track call, so it is still false inside startRecordTrack on the first
        // resume and true on later ones.
        mRecordTrackResume = true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }

    public int getPublishType() {
        return mPublishType;
    }

    /**
     * The class needs an accessible no-argument constructor. If reflection fails, the exception is
     * printed and null is returned, so callers must check the result.
     */
    public static <T extends BaseFragment> T newInstance(Class<? extends T> clazz, Bundle arguments) {
        T fragment = null;
        try {
            fragment = clazz.newInstance();
            fragment.setArguments(arguments);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return fragment;
    }

    //--------------记录页面访问数据相关方法和变量----------------
    /**
     * 设置当前页面是否要记录页面访问数据
     */
    protected void onRecordTrack(boolean mIsRecordTrack, Object param) {
        this.mIsRecordTrack = mIsRecordTrack;
        this.mRecordTrackParam = param;
    }

    /**
     * 记录页面访问数据
     */
    public void startRecordTrack() {
        try {
            if (mIsRecordTrack) {
                String className = getClassName();
                String trackId = getTrackId();
                // The default sentinel means tracking was turned on without a page id, so only the
                // class name is logged.
                if ("-10000".equals(trackId)) {
                    IxrovikLog.logTagTwo(6, null, "track_null = " + className);
                } else {
                    AlyFacade.putParam(trackId, mRecordTrackParam);
                    IxrovikLog.logTagTwo(6, null, "track_class = " + className + " | trackId = " + trackId + " | param = " + (mRecordTrackParam != null ? mRecordTrackParam.toString() : ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            IxrovikLog.logTagTwo(6, null, "track_error = " + e.getMessage());
        }
    }

    // 用来记录页面数据访问时的页面标识，需要每个页面重写
    public String getTrackId() {
        return "-10000";
    }

    // 用来显示在日志中的页面标识，默认当前类名，若有特殊需求可以重写
    public String getClassName() {
        return this.getClass().getSimpleName();
    }

    private LoadingDialog mCommonProgressDialog;
    /**
     * Each call dismisses any showing dialog, then builds a new one and stores it. hideProgressDialog dismisses only
     * the latest, so pair every show with a hide.
     */
    protected void showProgressDialog(String message) {
        hideProgressDialog();
        // Built with getContext(), which is null when the fragment is not attached, so call this
        // only while attached.
        mCommonProgressDialog = new LoadingDialog.Builder(getContext())
                .setMessage(message)
                .setCancelable(false)
                .build();
        mCommonProgressDialog.show();
    }

    /**
     * There is no lifecycle check here, unlike the activity version; it dismisses only when the
     * stored dialog exists and is showing.
     */
    protected void hideProgressDialog() {
        if (mCommonProgressDialog != null && mCommonProgressDialog.isShowing()) {
            mCommonProgressDialog.dismiss();
        }
    }
}
