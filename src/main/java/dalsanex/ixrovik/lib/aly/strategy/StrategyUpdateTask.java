/*
 * Runs a sync of strategy records between a server and the local StrategyDatabase, at most once
 * per date version. It builds a date version from the configured update time and stops early when
 * it matches the one stored in preferences. Otherwise it fetches the server's strategy list and
 * collects the types whose local copy is missing or has a different incDecValue. It then refetches
 * those types and replaces them type by type, and afterwards replaces the whole table with the
 * first list. It may broadcast a version-update intent, and saves the new date version only when
 * the first list was non-empty and no early return happened.
 */
package dalsanex.ixrovik.lib.aly.strategy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import dalsanex.ixrovik.cfglib.ParseUtil;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.model.DataResult;
import dalsanex.ixrovik.lib.aly.model.JsonResult;
import dalsanex.ixrovik.lib.aly.api.ApiRequestClient;
import dalsanex.ixrovik.lib.aly.net.DateVersionUtil;
import dalsanex.ixrovik.lib.aly.strategy.model.StrategyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取策略更新的对象
 */
public class StrategyUpdateTask implements Runnable {
    /**
     * Preferences file that keeps the last synced date version between runs; it is opened once in
     * the constructor.
     */
    private SharedPreferences sp = null;
    private Context mContext;

    /**
     * Needs a non-null Context, because the preferences file is opened here before run is ever
     * called.
     */
    @SuppressLint("NewApi")
    public StrategyUpdateTask(Context mContext) {
        super();
        this.mContext = mContext;
        sp = this.mContext.getSharedPreferences("dalsanex.ixrovik.newconfig", Context.MODE_PRIVATE);
    }

    @Override
    public void run() {
        // "last_update_strategy_date_version":上次更新的日期版本
        long lastUpdateStrategyDateVer = sp.getLong("last_update_strategy_date_version", 0);
        // 配置的策略更新时间
        long loadNetDate = -1;
        if (mContext != null) {
            loadNetDate = ParseUtil.parseLongOrDefault(AlyFacade.getPreferenceConfig(mContext, "strategy_update_time"), -1);
        }
        long dateVersion;
        // A missing config and an unparseable config both give -1, so the date version falls back
        // to an argument of 1.
        if (loadNetDate < 0) {
            // 未配置时使用默认值
            dateVersion = DateVersionUtil.getDateVersion(1);
        } else {
            dateVersion = DateVersionUtil.getDateVersion(loadNetDate);
        }
        // Equal versions mean this period was already synced; when nothing is stored yet, the
        // default 0 forces a sync whenever the computed version is non-zero.
        if (lastUpdateStrategyDateVer == dateVersion){
            // 与上次更新的日期版本一致，不更新
            return;
        }

        SharedPreferences.Editor editor = null;
        editor = sp.edit();
        sp.getString("strategy_version", "0");
        boolean isUpdate = false;
        // 和服务端一一对比
        JsonResult<StrategyItem> list = null;
        list = ApiRequestClient.fetchStrategyTypes(1);
        List<StrategyItem.StrategyList> dataList = null;
        List<Integer> typesList = null;
        String newVersion = null;
        // Only a non-null response with state 0 and non-null data fills dataList and typesList;
        // otherwise both stay null and every later step except the broadcast check is skipped.
        if (list != null && list.getState() == 0) {
            StrategyItem items = list.getData();
            if (items != null) {
                dataList = items.strategyList;
                int count = 0;
                typesList = new ArrayList<Integer>();
                if (dataList != null && dataList.size() > 0) {
                    count = dataList.size();
                    for (int i = 0; i < count; i++) {
                        StrategyItem.StrategyList strategyItem = dataList.get(i);
                        // If several entries carry this mark, the incDecValue of the last one
                        // wins.
                        if ("AndroidVersion".equals(strategyItem.getStrategyMark()))
                        {
                            newVersion = strategyItem.getIncDecValue();
                        }
                        // The lookup is by mark, but it is the web entry's type that gets queued,
                        // and only the first local match is compared; for example, mark A (type 2)
                        // unchanged and mark B (type 5) absent locally gives typesList [5].
                        ArrayList<StrategyItem.StrategyList> sameType = StrategyDatabase.getInstance().queryByMarks(strategyItem.getStrategyMark());
                        if (sameType == null || sameType.size() == 0) {
                            //当前type在数据库中为空
                            typesList.add(strategyItem.getType());
                        } else {
                            // 数据库和网络传递过来类型匹配
                            String localIncDecValue = sameType.get(0).getIncDecValue();
                            String webIncDecValue = strategyItem.getIncDecValue();
                            if (!localIncDecValue.equals(webIncDecValue)) {
                                typesList.add(strategyItem.getType());
                            }
                        }
                    }
                    // Set only for a non-empty list, so an empty server list never advances the
                    // stored date version.
                    isUpdate = true;
                }
            }
        }
        // typesList 与本地数据库对比后需要更新的类型
        if (typesList != null && typesList.size() > 0) {
            // Joins the types into a comma list: [5, 7] becomes "5,7" once the trailing comma is
            // removed.
            StringBuilder builder = new StringBuilder();
            int size = typesList.size();
            for (int i = 0; i < size; i++) {
                builder.append(typesList.get(i)).append(",");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            // 从服务端，获取特定类型策略，并放入到数据库中
            DataResult result = ApiRequestClient.fetchStrategyList(builder.toString());
            if (result == null || result.status != 0) {
                // A null or failed response returns before replaceAll and before the version is
                // saved, so the whole sync repeats.
                return;
            }
            if (result.status == 0) {
                // The second response's list is cast to StrategyItem; any other runtime type would
                // throw ClassCastException here.
                StrategyItem item = (StrategyItem) result.list;
                if (item != null) {
                    List<StrategyItem.StrategyList> itemList = item.strategyList;
                    // Each queued type gets a list of only its own entries from the second
                    // response, possibly empty, and that list replaces the stored rows of that
                    // type.
                    for (int i = 0; i < size; i++) {
                        ArrayList<StrategyItem.StrategyList> strategyItemList = new ArrayList<StrategyItem.StrategyList>();
                        int type = typesList.get(i);
                        for (StrategyItem.StrategyList strategyItem : itemList) {
                            if (strategyItem.getType() == type) {
                                strategyItemList.add(strategyItem);
                            }
                        }
                        StrategyDatabase.getInstance().replaceByType(strategyItemList, type);
                    }

                    // Reached only when the second fetch succeeded with a non-null item.
                    onUpdateFinished();
                }
            }
        }

        //写入数据库
        if (dataList != null) {
            // A non-zero per-type status returns before this point.
            StrategyDatabase.getInstance().replaceAll(dataList);
        }

        // 通知APP版本更新
        if (!TextUtils.isEmpty(newVersion)) {
            try {
                // The AndroidVersion entry's value goes out as newVersionInfo with savePromptDate
                // true; a failure to send is only printed and does not stop the version save.
                Intent intent = new Intent("dalsanex.ixrovik.action.VERSION_UPDATE_DIALOG");
                intent.putExtra("newVersionInfo", newVersion);
                intent.putExtra("savePromptDate", true);
                mContext.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // commit writes synchronously; when this is skipped because the first list was empty or
        // missing, the next run tries again.
        if (isUpdate) {
            editor.putLong("last_update_strategy_date_version", dateVersion).commit();
        }
    }

    /**
     * Empty hook that a subclass can override; it runs after the per-type replacement and before
     * replaceAll.
     */
    public void onUpdateFinished() {
    }
}
