/*
 * Shows the signed-in user's avatar and nickname, and lets the user change either or log out.
 * Nickname edits go to UserNickNameEditActivity and come back through onActivityResult. A new
 * avatar runs camera or gallery, then a system crop and a 720-pixel JPEG save, then a token
 * request through the presenter, an upload through qiniuUploader and a key report back to the
 * presenter, ending in onUploadFinished. The hasChanged flag records whether anything was saved
 * and is returned to the caller when the screen is left by back key or title bar. An EventBus
 * subscription closes the screen when an EmptyAccountStub is posted, including by its own logout
 * dialog.
 */
package com.evronia.readfree.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.EmptyAccountStub;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.BitmapUtils;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;
import dalsanex.ixrovik.commonlib.utils.StorageUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.utils.permission2.PermissionListener;
import dalsanex.ixrovik.commonlib.utils.permission2.PermissionManager;
import dalsanex.ixrovik.commonlib.utils.permission.Permission;
import dalsanex.ixrovik.commonlib.utils.qiyu.QiyuService;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;
import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.widget.dialog.CommonDialog;
import dalsanex.ixrovik.widget.dialog.DialogButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.evronia.readfree.R;
import com.evronia.readfree.helper.LocalDataCleaner;
import com.evronia.readfree.contract.UploadContract;
import com.evronia.readfree.presenter.UploadPresenter;
import com.evronia.readfree.qiniu.QiniuToken;
import com.evronia.readfree.qiniu.QiniuUploader;
import com.evronia.readfree.qiniu.UploadCallback;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Description 修改个人信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, UploadContract.UploadView {
    /**
     * Fixed file the camera writes its photo to; request code 2 rebuilds the URI from this path to
     * start cropping.
     */
    private static final String cameraImagePath = StoragePaths.getPicDir() + "temp1.jpg";
    /**
     * Fixed file the crop activity writes to; request code 4 decodes the avatar from here.
     */
    private static final String cropImagePath = StoragePaths.getPicDir() + "temp2.jpg";
    /**
     * Passed to presenter.uploadFile as the upload type of the avatar request.
     */
    private final int editType = 1;

    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private TextView logoutView;

    private UploadContract.Presenter presenter;
    private QiniuUploader qiniuUploader;
    /**
     * Set once a nickname result or an avatar upload succeeds; finishWithResult reports it to the
     * caller as EXTRA_HAS_CHANGE.
     */
    private boolean hasChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info);
        startReadHelperService();

        initViews();
        bindClickListeners();

        // Pairs with the unregister in onDestroy; while registered, a posted EmptyAccountStub
        // finishes this screen.
        EventBus.getDefault().register(this);
    }

    /**
     * Creates the presenter and uploader used by the avatar flow; both exist before any click can
     * lead to onActivityResult or the upload callbacks.
     */
    private void startReadHelperService() {
        presenter = new UploadPresenter(this, this);
        qiniuUploader = new QiniuUploader();
    }

    private void initViews() {
        DisplayUtils.setStatusBar(this, true);

        avatarView = (SimpleDraweeView) findViewById(R.id.rdv_user_info_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_user_info_nickname);
        logoutView = (TextView) findViewById(R.id.tv_logout);
        logoutView.setOnClickListener(this);

        refreshUserInfo();
    }

    /**
     * Fills the views from the cached account and does nothing when there is no user or no user
     * details, leaving the views as they are. Also called after a failed profile update so the
     * views show the stored values again.
     */
    private void refreshUserInfo() {
        User user = AccountManager.getUser();
        if (null != user && null != user.user) {
            nicknameView.setText(getNicknameOrPlaceholder(user.user.getNickName()));
            avatarView.setImageURI(DisplayUtils.toUri(user.user.getCover()));
        }
    }

    /**
     * Returns a placeholder string for a null or empty nickname, so the row is never blank.
     */
    private String getNicknameOrPlaceholder(String nickname) {
        if (StringUtils.isNullOrEmpty(nickname)) {
            return getString(R.string.account_personal_item_empty);
        }

        return nickname;
    }

    private void bindClickListeners() {
        findViewById(R.id.view_user_info_avatar_bg).setOnClickListener(this);
        findViewById(R.id.view_user_info_nickname_bg).setOnClickListener(this);

        final TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setLeftClickIVListener(new TitleBarView.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finishWithResult();
            }
        });

        findViewById(R.id.view_logout_bg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_user_info_avatar_bg:
                showAvatarPickerDialog();
                break;
            case R.id.view_user_info_nickname_bg:
                Intent intent = new Intent(this, UserNickNameEditActivity.class);
                // Request code 1 is matched in onActivityResult to read the returned nickname.
                startActivityForResult(intent, 1);
                break;
            case R.id.view_logout_bg:
                // Opens the logout web page through the router, with the URL built from
                // ApiConfig.webUrl; the local logout is separate and is reached from tv_logout
                // through showLogoutDialog.
                ARouter.getInstance().build("/readfree/webview").withString("key_url",
                        ApiConfig.webUrl + "/logout").navigation();
                break;
            case R.id.tv_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Posted after a logout, including from showLogoutDialog here; finishing keeps this screen
     * from showing a signed-out account.
     */
    @Subscribe
    public void onEventMainThread(EmptyAccountStub accountStub) {
        finish();
    }

    /**
     * 弹出退出账号对话框，对话框点击确定后退出当前账号
     */
    private void showLogoutDialog() {
        new CommonDialog.MessageBuilder(this)
                .setTitleRes(R.string.dialog_prompt)
                .setMessageRes(R.string.account_sure_logout)
                .addEmptyButton(R.string.dialog_cancel)
                .addButton(R.string.dialog_confirm, new DialogButton.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        // Account and service logout, the shelf flag reset and local data clearing
                        // all run before the event is posted, so subscribers act on the cleared
                        // state. The screen then closes with finish(), not finishWithResult, so no
                        // EXTRA_HAS_CHANGE result is set.
                        AccountManager.logout();
                        QiyuService.logout();
                        // 重置书架是否更新状态
                        SharedPrefsManager.getInstance().putBoolean(SharedPrefsManager.PrefKeys.BOOK_SHELF_HAS_UPDATE_KEY, false);
                        // 清除本地数据
                        LocalDataCleaner.clearLocalData();
                        // 推送退出账号事件
                        EventBus.getDefault().post(new EmptyAccountStub());
                        dialog.dismiss();
                        UserInfoActivity.this.finish();
                    }
                })
                .create().show();
    }

    /**
     * 显示弹出修改头像方式选择对话框。
     */
    private void showAvatarPickerDialog() {
        new CommonDialog.MenuBuilder(this)
                .setItems(new String[]{
                        getString(R.string.user_info_edit_dialog_take_photo),
                        getString(R.string.user_info_edit_dialog_gallery)
                })
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // Position 0 is the take-photo item and 1 the gallery item, in the order
                        // given to setItems.
                        switch (position) {
                            case 0:
                                PermissionListener permissionListener = new PermissionListener() {
                                    @Override
                                    public void onPermissionResult(Permission permission) {
                                        //权限通过
                                        if (permission.granted) {
                                            // The camera starts only when permission is granted
                                            // and external storage is mounted; otherwise nothing
                                            // happens and no message is shown.
                                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                                // The picture directory must exist before the camera
                                                // is told to write cameraImagePath inside it.
                                                StorageUtils.ensureDirectory(StoragePaths.getPicDir());
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, pathToUri(cameraImagePath));
                                                UserInfoActivity.this.startActivityForResult(intent, 2);
                                            }
                                        }
                                    }
                                };
                                PermissionManager.getInstance().requestPermissions(UserInfoActivity.this, permissionListener, new String[]{Manifest.permission.CAMERA});
                                break;
                            case 1:
                                final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // Checks that some app can handle the pick intent before starting
                                // it, and shows a toast instead when none is found.
                                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 65536);
                                if (resInfo.size() != 0) {
                                    UserInfoActivity.this.startActivityForResult(intent, 3);
                                } else {
                                    ToastUtils.showToastText("未发现可用图库");
                                }
                                break;
                        }
                    }
                })
                .create().show();
    }

    /**
     * Since API 24, file URIs shared with other apps can raise FileUriExposedException, so a
     * content URI from the FileProvider with authority processName + ".fileprovider" is used
     * there; older versions get a plain file URI.
     */
    private Uri pathToUri(String path) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getApplicationInfo().processName + ".fileprovider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        return uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code. Codes: 1 nickname edit, 2 camera,
        // 3 gallery, 4 crop.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        nicknameView.setText(getNicknameOrPlaceholder(data.getStringExtra("com.evronia.readfree.EXTRA_NICKNAME")));
                        hasChanged = true;
                    }
                    break;
                case 2:
                    //拍照
                    startCropActivity(pathToUri(cameraImagePath));
                    break;
                case 3:
                    //来自图库
                    if (DisplayUtils.isGifIntent(this, data)) {
                        ToastUtils.showFailRes(this, R.string.account_personal_tips_gif_error);
                    } else {
                        startCropActivity(data.getData());
                    }
                    break;
                case 4:
                    // Crop output was requested at cropImagePath, so it is decoded from there; a
                    // missing or zero-height bitmap ends the flow silently.
                    Uri uri = pathToUri(cropImagePath);
                    // 读取裁剪后的头像图片
                    Bitmap bitmap = BitmapUtils.decodeUri(this, uri);
                    if (null == bitmap || bitmap.getHeight() == 0) {
                        return;
                    }

                    // 按720尺寸保存头像图片
                    uri = BitmapUtils.saveAsJpeg(bitmap, 720, DisplayUtils.getAvatarImagePath());
                    if (!NetworkUtils.isConnected(this)) {
                        ToastUtils.showFailRes(this, R.string.tips_net_error);
                    } else {
                        //请求上传图片，获取上传凭证
                        presenter.uploadFile(uri, editType);
                        //弹出菊花
                        showProgressDialog(getString(R.string.progress_upload_user_icon));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks a crop app for a square (aspectX = aspectY = 1) 720 by 720 JPEG written to
     * cropImagePath; with return-data false the image is not sent back in the intent, so request
     * code 4 reads the file.
     */
    private void startCropActivity(Uri selectedImage) {
        StorageUtils.ensureDirectory(StoragePaths.getPicDir());
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // Lets the crop app read a content URI, such as one pathToUri returns on API 24 and
            // above.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // 裁剪图片的宽高类型
        intent.setDataAndType(selectedImage, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 720);
        intent.putExtra("outputY", 720);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropImagePath)));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, 4);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the screen leaves through finishWithResult and the caller
        // receives hasChanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always sets RESULT_OK; the caller learns from EXTRA_HAS_CHANGE whether a nickname or avatar
     * was saved.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("com.evronia.readfree.EXTRA_HAS_CHANGE", hasChanged);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onUploadResult(boolean success, int event, String key, String msg) {
        hideProgressDialog();
        if (success) {
            switch (event) {
                case 0:
                    String nNewValue = msg;
                    if (key.equals("sex")) {
                        AccountManager.update(key, NumberParser.parseInt(nNewValue));
                    } else {
                        AccountManager.update(key, nNewValue);
                    }
                    break;
                case 1:
                case 2:
                    ToastUtils.showFailRes(UserInfoActivity.this, R.string.tips_account_modity_failed);
                    break;
                case 1003:
                    ToastUtils.showFailRes(UserInfoActivity.this, R.string.tips_account_modity_account_invalid);
                    break;
                case 1006:
                    ToastUtils.showFailRes(UserInfoActivity.this, R.string.tips_account_nickname_exit);
                    break;
                case 1007:
                    ToastUtils.showFailRes(UserInfoActivity.this, R.string.tips_account_eamil_not_matcher);
                    break;
                case 1008:
                    ToastUtils.showFailRes(UserInfoActivity.this, R.string.tips_account_eamil_address_exit);
                    break;
                default:
                    ToastUtils.showFailRes(UserInfoActivity.this, R.string.tips_account_modity_failed);
                    break;
            }
        } else {
            hideProgressDialog();
            ToastUtils.showFailRes(UserInfoActivity.this, R.string.tips_account_modity_failed);
            refreshUserInfo();
        }
    }

    @Override
    public void onTokenReceived(QiniuToken token, final Uri uri) {
        // A token and URI from presenter.uploadFile start the file upload; if either is null the
        // dialog is closed and an upload error is shown.
        if (token == null || uri == null) {
            hideProgressDialog();
            ToastUtils.showFailRes(UserInfoActivity.this, R.string.tips_account_upload_error);
        } else {
            uploadAvatar(token, uri);
        }
    }

    private void uploadAvatar(QiniuToken token, final Uri uri) {
        // Returns without starting a second upload while one is running.
        if (qiniuUploader.isUploading()) {
            return;
        }

        qiniuUploader.upload(token, uri, new UploadCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                hideProgressDialog();
                // The key parsed from the upload response goes back with the URI through
                // uploadFileWithKey, whose outcome arrives in onUploadFinished; an empty key ends
                // the flow with an error.
                String url = qiniuUploader.parseKey(response);
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showFailRes(UserInfoActivity.this, R.string.tips_account_upload_error);
                } else {
                    //修改本地数据
                    AccountManager.update("is_upload_icon", true);
                    presenter.uploadFileWithKey(url, uri);
                }
            }

            @Override
            public void onFailure(String msg) {
                hideProgressDialog();
                ToastUtils.showFailRes(UserInfoActivity.this, R.string.tips_account_upload_error);
            }
        });
    }

    @Override
    public void onUploadFinished(boolean success, Uri uri) {
        if (success) {
            hasChanged = true;
            ToastUtils.showSuccessRes(UserInfoActivity.this, R.string.tips_account_upload_succeed);

            // Evicting the URI from memory and disk caches makes Fresco load the new file instead
            // of an older cached avatar under the same URI.
            Uri dUri = pathToUri(uri.toString());
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.evictFromCache(dUri);
            imagePipeline.evictFromMemoryCache(dUri);
            imagePipeline.evictFromDiskCache(dUri);

            avatarView.setImageURI(dUri);
        } else {
            ToastUtils.showFailRes(UserInfoActivity.this, R.string.tips_account_upload_error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
