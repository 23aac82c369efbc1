/*
 * Base activity that fixes every screen to portrait with no title bar and ties each lifecycle step
 * to app-wide bookkeeping. When isTrackEnabled allows, onCreate starts push handling, onResume and
 * onPause notify the analytics SDK, and onResume also reports a page visit through recordTrack. On
 * resume, a shared app-state flag reading background is flipped to foreground and a helper service
 * is started by class name. onStop writes background timestamps and clears that flag, so resume
 * and stop together drive the flag for every subclass. Subclasses opt into visit tracking with
 * setRecordTrack and an overridden getTrackId.
 */
package dalsanex.ixrovik.commonlib.baseui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import dalsanex.plugs.push.PushManager;
import dalsanex.ixrovik.commonlib.utils.AppStateUtils;
import dalsanex.ixrovik.commonlib.utils.ForegroundUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.widget.LoadingDialog;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.net.IxrovikLog;

import com.umeng.analytics.MobclickAgent;

/**
 *     说明 : baseActivity
 */
public class BaseActivity extends AppCompatActivity {
    protected boolean resumed = false;
    private LoadingDialog progressDialog;
    protected boolean isRecordTrack = false;
    protected Object recordTrackParam = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before any subclass setContentView, since window
        // features cannot be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (isTrackEnabled()) {
            PushManager.getInstance().onAppStart(this);
        }
    }

    protected void showProgressDialog(String message) {
        // The dialog is built once and then reused, so the message passed on later calls is
        // ignored and the first message keeps showing.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog.Builder(this)
                    .setMessage(message)
                    .setCancelable(false)
                    .build();
        }
        progressDialog.show();
    }

    protected void hideProgressDialog() {
        // Skips the dismiss once the activity is destroyed or finishing, so it never acts on a
        // window that may already be gone.
        if (!isDestroyedOrFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private boolean isDestroyedOrFinishing() {
        // isDestroyed exists only from API 17, so older devices fall back to isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed() || isFinishing();
        } else {
            return isFinishing();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isTrackEnabled()) {
            MobclickAgent.onResume(this);
            this.recordTrack();
        }
        resumed = true;

        // 应用处于前台，更新前台标记
        if (!AppStateUtils.getInstance().isAppState()) {
            AppStateUtils.getInstance().setAppState(true);
            startReadHelperService();
        }
    }

    private void startReadHelperService() {
        // Any failure to start the service is swallowed so it cannot break onResume.
        try {
            Intent intent = new Intent();
            intent.setClassName(this, "com.evronia.readfree.service.ReadHelperService");
            intent.putExtra("com.evronia.yayagushi.server.EXTRA_TYPE", 3);
            startService(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isTrackEnabled()) {
            MobclickAgent.onPause(this);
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

    /**
     * 设置当前activity是否要记录页面访问数据
     */
    protected void setRecordTrack(boolean isRecordTrack, Object param) {
        this.isRecordTrack = isRecordTrack;
        recordTrackParam = param;
    }

    /**
     * 记录页面访问数据
     */
    public void recordTrack() {
        try {
            if (isRecordTrack) {
                String className = getClassName();
                String trackId = getTrackId();
                // "-10000" is the default getTrackId value, so a subclass that enabled tracking
                // without overriding getTrackId only logs its class name and sends no parameter.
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

    // 用来记录页面数据访问时的页面标识，需要每个页面重写
    public String getTrackId() {
        return "-10000";
    }

    // 用来显示在日志中的页面标识，默认当前类名，若有特殊需求可以重写
    public String getClassName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Override to return false to skip the push start-up and analytics calls; recordTrack then
     * also stops, because it runs only inside the same check.
     */
    protected boolean isTrackEnabled() {
        return true;
    }

}
