/*
 * Periodically pulls online configuration entries from the server and stores them as key/value
 * strings in a private SharedPreferences file. startUpdateConfigThread reads the polling interval,
 * then builds a CountDownTimer on the main looper. Each tick starts a new thread running
 * ConfigFetchTask, which calls getConfigParam once the library is initialized. getConfigParam
 * saves the returned version and every returned entry, and wipes the stored entries when no
 * version has been saved yet. onDestroy cancels the timer.
 */
package dalsanex.ixrovik.lib.aly.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.AlyInitChecker;
import dalsanex.ixrovik.lib.aly.model.BaseModel;
import dalsanex.ixrovik.lib.aly.model.DataResult;
import dalsanex.ixrovik.lib.aly.api.ApiRequestClient;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.ConfigParamItem;

import java.util.List;

/**
 * @Description: 在线参数
 */
public class ConfigParam extends BaseModel {

    private static final long serialVersionUID = -3740269685116086747L;
    public static ConfigParam instance;

    /**
     * Polling period in milliseconds; defaults to 10 minutes and is overwritten by initInterval
     * before the timer is built.
     */
    private long mUpdateInterval = 10 * 1000 * 60;
    private int TIME_INTERVAL = 1 * 1000 * 60;
    private CountDownTimer mTimer;
    private long mPreTime = 0;
    private boolean isReStart = false;
    private int mPreUpdateInterval = 0;
    private SharedPreferences sharedPreferences;

    /**
     * Lazily creates the shared instance, locking on the class only while the field is still null.
     */
    public static ConfigParam getInstance() {
        if (instance == null) {
            synchronized (ConfigParam.class) {
                if (instance == null) {
                    instance = new ConfigParam();
                }
            }
        }
        return instance;
    }

    /**
     * 获取在线参数配置信息
     */
    public void getConfigParam(Context context) {
        sharedPreferences = context.getSharedPreferences("preference_config_param_name", Context.MODE_PRIVATE);
        // A saved version of 0, including the default when nothing was stored, is treated as a
        // first run, so the editor is told to clear the file.
        long preVersion = sharedPreferences.getLong("config_api_last_version", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (preVersion == 0) {
            editor.clear();
        }

        DataResult dataResult = ApiRequestClient.fetchConfigList(OnlineConfigManager.startTime);
        if (dataResult != null && dataResult.status == 0) {
            editor.putLong("config_api_last_version", dataResult.version);
            ConfigParamItem configParamItem = (ConfigParamItem) dataResult.list;
            if (configParamItem != null) {
                List<ConfigParamItem.ConfigList> configList = configParamItem.configList;
                if (configList != null && configList.size() > 0) {

                    for (int i = 0; i < configList.size(); i++) {
                        editor.putString(configList.get(i).getKey(), configList.get(i).getValue());
                    }
                }
            }
        }
        // Commits even when the fetch failed, so a requested clear still happens; Android applies
        // clear before the puts at commit, so freshly fetched entries survive it. commit writes
        // synchronously on this worker thread.
        editor.commit();
    }

    public void startUpdateConfigThread() {
        mPreTime = 0;
        Handler handler = new Handler(Looper.getMainLooper());
        initInterval();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Counts down Integer.MAX_VALUE ms (about 24.8 days), ticking every
                // mUpdateInterval ms with the first tick right after start; when the countdown
                // ends onFinish does nothing, so polling stops.
                mTimer = new CountDownTimer(Integer.MAX_VALUE, mUpdateInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        new Thread(new ConfigFetchTask()).start();
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                mTimer.start();
            }
        });

    }

    /**
     * 获取更新配置的检查时间间隔
     */
    private void initInterval() {
        // The stored value is in minutes: "15" gives 900000 ms, "5" gives 300000 and is raised to
        // the 600000 ms floor, and a missing or non-numeric value throws and also falls back to
        // 600000.
        try {
            String interval = AlyFacade.getPreferenceConfig(AlyFacade.AppInfoHolder.getContext(), "config_param_interval");
            mUpdateInterval = 60 * 1000 * Long.parseLong(interval);

            //对于间隔可以做一个最小值的限制
            if (mUpdateInterval < 600000L) {
                mUpdateInterval = 600000L;
            }
        } catch (Exception e) {
            mUpdateInterval = 600000L;
        }
    }

    /**
     * 参数获取线程
     */
    class ConfigFetchTask implements Runnable {

        public ConfigFetchTask() {
        }

        @Override
        public void run() {
            // Skips this tick until AlyInitChecker reports the library initialized; the next tick
            // tries again.
            if (AlyInitChecker.isUninitialized())
                return;

            ConfigParam.this.getConfigParam(AlyFacade.AppInfoHolder.getContext());
        }
    }

    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
