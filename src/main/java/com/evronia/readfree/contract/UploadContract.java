/*
 * A base view that gets three results: the profile upload with its key and value, the upload token
 * with the image uri, and the finished upload. The presenter uploads an image uri either for an
 * int purpose or under a given key.
 */
package com.evronia.readfree.contract;

import android.net.Uri;

import dalsanex.ixrovik.commonlib.baseui.contract.BaseContract;

import com.evronia.readfree.qiniu.QiniuToken;

/**
 * 用户资料修改与头像上传
 */
public interface UploadContract {

    interface UploadView extends BaseContract.BaseView {
        /**
         * @param success 是否成功
         * @param status  服务器返回的状态，失败时为 -1
         */
        void onUploadResult(boolean success, int status, String key, String value);

        /**
         * 获取上传凭证的结果，失败时两者均为 null
         */
        void onTokenReceived(QiniuToken token, Uri uri);

        void onUploadFinished(boolean success, Uri uri);
    }

    interface Presenter {
        void uploadFile(Uri imageUri, int purpose);

        void uploadFileWithKey(String key, Uri imageUri);
    }
}
