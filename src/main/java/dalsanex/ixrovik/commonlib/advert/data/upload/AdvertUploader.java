/*
 * Sends advert click events to the server as a JSON array in a single form field, then returns the
 * status from the parsed response, or -1 when nothing usable comes back. The array holds either
 * one event built from the scalar arguments or every event from advertEvents.
 */
package dalsanex.ixrovik.commonlib.advert.data.upload;

import android.text.TextUtils;

import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertEvent;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import ixrovik.dalsanex.json.GsonHelper;

public class AdvertUploader {

    /**
     * 上传广告点击事件。
     */
    public static int upload(long id, int type, int opAt, long time
            , List<AdvertEvent> advertEvents, long bookId, int materialType) {
        // Stays -1 if the request throws, returns empty text, or parsing yields null.
        int requestCode = -1;

        try {
            Map<String, String> params = new TreeMap<>();
            // 打包广告ID、动作、类型、时间戳
            if (advertEvents == null) {
                JSONArray params0 = new JSONArray();

                JSONObject json1 = new JSONObject();
                json1.put("id", id);
                json1.put("op", opAt);
                json1.put("type", type);
                json1.put("time", time);
                json1.put("bookId", bookId);
                json1.put("materialType", materialType);
                params0.put(json1);

                params.put("list", params0.toString());
            } else {
                JSONArray params0 = new JSONArray();
                for (int i = 0; i < advertEvents.size(); i++) {
                    JSONObject json1 = new JSONObject();
                    AdvertEvent event = advertEvents.get(i);
                    json1.put("id", event.getId());
                    json1.put("op", event.getOp());
                    json1.put("type", event.getType());
                    json1.put("time", event.getTime());
                    json1.put("bookId", event.getBookId());
                    json1.put("materialType", event.getMaterialType());
                    params0.put(json1);
                }
                params.put("list", params0.toString());
            }

            // The field always holds array text at this point, so this test passes whenever no
            // exception was thrown earlier.
            if (!TextUtils.isEmpty(params.get("list"))) {
                PostFormBuilder builder = OkHttpUtils.post();
                // execute() blocks until the response text is returned, so this method must not
                // run on the main thread.
                String result = builder.url(ApiConfig.baseUrl + "/readfree/upload/clickAdvert")
                        .params(params)
                        .build().execute();
                if (StringUtils.isNotNullOrEmpty(result)) {
                    GsonHelper helper = new GsonHelper();
                    DataResult dataResult = helper.fromJson(result, DataResult.class);
                    if (dataResult != null) {
                        requestCode = dataResult.status;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestCode;
    }
}
