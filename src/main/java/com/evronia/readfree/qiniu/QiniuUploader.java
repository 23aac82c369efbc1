/*
 * Uploads one local file with the Qiniu SDK and reports the result to an UploadCallback. upload
 * builds a new UploadManager on each call, takes the first token of the QiniuToken, and puts the
 * file under that token's key. uploading stays true until the completion handler runs or no usable
 * token is found. parseKey reads the key back from a success response.
 */
package com.evronia.readfree.qiniu;

import android.net.Uri;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.http.ResponseInfo;

import dalsanex.ixrovik.commonlib.config.ApiConfig;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class QiniuUploader {

    private boolean uploading;

    public void upload(QiniuToken tokenResult, Uri uri, final UploadCallback callback) {
        uploading = true;
        // Qiniu's upload service can't be had here: the upload goes to the host of the app's
        // base URL, whose server takes Qiniu's form upload.
        Uri host = Uri.parse(ApiConfig.baseUrl);
        // The zone is fixed to the base URL's authority (host and any port), and HTTPS is on only
        // when its scheme is exactly "https".
        UploadManager uploadManager = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{host.getAuthority()}))
                .useHttps("https".equals(host.getScheme()))
                .build());
        // Only the Uri's path is used, so the Uri must name a local file.
        File file = new File(uri.getPath());
        QiniuToken.TokenData data = tokenResult.getData();
        if (data != null) {
            List<QiniuToken.Token> list = data.getTokenList();
            if (list != null && list.size() > 0) {
                QiniuToken.Token token = list.get(0);
                if (token != null) {
                    uploadManager.put(file, token.getKey(), token.getToken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            uploading = false;
                            if (info.isOK()) {
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(info.error);
                                }
                            }
                        }
                    }, null);
                    return;
                }
            }
        }
        // Reached when data, the list or its first token is null, or the list is empty; the
        // failure is reported with a null message.
        uploading = false;
        if (callback != null) {
            callback.onFailure((String) null);
        }
    }

    public String parseKey(JSONObject response) {
        return response.optString("key", "");
    }

    public boolean isUploading() {
        return uploading;
    }
}
