/*
 * Base FragmentActivity with the same portrait, no-title setup, analytics calls, visit tracking
 * and foreground/background bookkeeping as BaseActivity. It has no switch to turn tracking off and
 * no loading dialog. onResume always reports to the analytics SDK and calls recordTrack, and
 * onStop records background timestamps.
 */
package dalsanex.ixrovik.commonlib.baseui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import dalsanex.ixrovik.commonlib.utils.AppStateUtils;
import dalsanex.ixrovik.commonlib.utils.ForegroundUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.net.IxrovikLog;

import com.umeng.analytics.MobclickAgent;

/**
 *     说明 : baseFragmentActivity
 */
public class BaseFragmentActivity extends FragmentActivity {
    protected boolean isRecordTrack = false;//是否需要记录日志
    protected Object recordTrackParam = null; //记录日志需要的参数，可配置相关id或其它数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate, the reverse of BaseActivity's order; it still has to
        // happen before any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * onStart, onRestart and onDestroy only call super and add no behaviour.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        this.recordTrack();

        // 应用处于前台，更新前台标记
        if (!AppStateUtils.getInstance().isAppState()) {
            AppStateUtils.getInstance().setAppState(true);
            startReadHelperService();
        }
    }

    private void startReadHelperService() {
        // Exceptions from startService are ignored so onResume completes.
        try {
            Intent intent = new Intent();
            intent.setClassName(this, "com.evronia.readfree.service.ReadHelperService");
            intent.putExtra("com.evronia.yayagushi.server.EXTRA_TYPE", 3);
            startService(intent);
        } catch (Exception ignored) {
        }
    }


    @Override
    protected void onStop() {
        // 判断当前程序状态，如果切到后台，保存时间点
        if (!ForegroundUtils.isForeground(this)) {
            SharedPrefsManager.getInstance().putLong2("app_into_background_time", System.currentTimeMillis());
            SharedPrefsManager.getInstance().putLong2("last_recent_time", System.currentTimeMillis());
            AppStateUtils.getInstance().setAppState(false);
        }

        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置当前activity是否要记录页面访问数据
     */
    protected void setRecordTrack(boolean isRecordTrack, Object param) {
        this.isRecordTrack = isRecordTrack;
        this.recordTrackParam = param;
    }

    /**
     * 记录页面访问数据
     */
    public void recordTrack() {
        try {
            if (isRecordTrack) {
                String className = getClassName();
                String trackId = getTrackId();
                // The sentinel means tracking was turned on without a page id, so only the class
                // name is logged and nothing is sent.
                if ("-10000".equals(trackId)) {
                    IxrovikLog.logTagTwo(6, null, "track_null = " + className);
                } else {
                    AlyFacade.putParam(trackId, recordTrackParam);
                    IxrovikLog.logTagTwo(6, null, "track_class = " + className + " | trackId = " + trackId + " | param = " + (recordTrackParam != null ? recordTrackParam.toString() : ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            IxrovikLog.logTagTwo(6, null, "track_error = " + e.getMessage());
        }
    }

    /**
     * Default sentinel; a subclass that calls setRecordTrack(true, ...) must override this for any
     * data to be sent.
     */
    public String getTrackId() {
        return "-10000";
    }

    public String getClassName() {
        return this.getClass().getSimpleName();
    }
}
