/*
 * Lets the user edit the nickname, sends it to the server and returns the accepted value to the
 * caller. onCreate first reads the stored nickname and creates the presenter, then finds the views
 * and fills the field, then attaches listeners; the order matters because the field is filled from
 * originalNickname and the listeners use clearButton. The finish button and the keyboard action
 * both go through submitNickname, which checks the text locally before calling
 * presenter.updateProfile. The reply arrives in onUploadResult, which on success stores the
 * nickname locally and finishes with RESULT_OK and EXTRA_NICKNAME.
 */
package com.evronia.readfree.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.contract.UploadContract;
import com.evronia.readfree.presenter.UploadPresenter;
import com.evronia.readfree.qiniu.QiniuToken;

/**
 * Description 修改昵称
 */
public class UserNickNameEditActivity extends BaseActivity implements View.OnClickListener, UploadContract.UploadView {
    private EditText nicknameEdit;
    private ImageButton clearButton;

    /**
     * Stored nickname cut to at most 20 characters; a submitted value equal to it skips the server
     * request.
     */
    private String originalNickname;
    private UploadPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_nickname_edit);

        isDestroyedOrFinishing();
        startReadHelperService();
        bindListeners();
    }

    /**
     * Reads the nickname with an empty default, so length() can be called, and keeps the first 20
     * characters; for example, a 25-character stored name becomes its first 20. Also creates the
     * presenter.
     */
    private void isDestroyedOrFinishing() {
        originalNickname = AccountManager.get("nickname", "");
        if (originalNickname.length() > 20) {
            originalNickname = originalNickname.substring(0, 20);
        }
        presenter = new UploadPresenter(this, this);
    }

    private void startReadHelperService() {
        DisplayUtils.setStatusBar(this, true);

        nicknameEdit = (EditText) findViewById(R.id.et_nickname_edit);
        clearButton = (ImageButton) findViewById(R.id.ib_nickname_edit_clear);

        nicknameEdit.setText(originalNickname);
        // Puts the cursor after the last character so typing appends.
        nicknameEdit.setSelection(originalNickname.length());
    }

    private void bindListeners() {
        findViewById(R.id.tv_nickname_edit_cancel).setOnClickListener(this);
        findViewById(R.id.tv_nickname_edit_finish).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field holds text and is hidden
                // (INVISIBLE, keeping its space) when the text is null or empty; visibility is set
                // only when it differs.
                if (null == s) {
                    if (clearButton.getVisibility() == View.VISIBLE) {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                } else if (s.length() > 0) {
                    if (clearButton.getVisibility() != View.VISIBLE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else if (clearButton.getVisibility() == View.VISIBLE) {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        nicknameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Send, Done or an Enter key-down submits, and returning true consumes the action;
                // an Enter key-up returns false.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()
                        && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {
                    submitNickname();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nickname_edit_cancel:
                finish();
                break;
            case R.id.tv_nickname_edit_finish:
                submitNickname();
                break;
            case R.id.ib_nickname_edit_clear:
                if (nicknameEdit.length() > 0) {
                    nicknameEdit.setText(null);
                }
                break;
            default:
                break;
        }
    }

    private void submitNickname() {
        // Input is trimmed before the checks, so a name of only spaces counts as empty.
        String nickname = nicknameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(nickname)) {
            ToastUtils.showToastRes(R.string.user_nickname_edit_not_null_prompt);
            return;
        }

        String nNewValue = nickname.trim();
        // Accepted lengths are 4 to 20 characters inclusive after trimming: "abc" (3) is rejected,
        // and a 20-character name passes.
        if ((nNewValue.length() < 4 || nNewValue.length() > 20)) {
            ToastUtils.showToastRes(R.string.user_nickname_edit_range_prompt);
            return;
        }

        // An unchanged name shows success and closes without a request and without setting a
        // result.
        if (TextUtils.equals(originalNickname, nNewValue)) {
            ToastUtils.showSuccessRes(UserNickNameEditActivity.this, R.string.update_success);
            finish();
            return;
        }

        // The remaining checks run in order and the first that fails shows its message; only when
        // the characters, the account flag and the network all pass is the progress dialog opened
        // and the update sent.
        if (DisplayUtils.containsInvalidChars(nNewValue)) {
            ToastUtils.showToastRes(R.string.tips_account_modity_has_emoji);
        } else if (AccountManager.hasFlag(256)) {
            ToastUtils.showToastRes(R.string.tips_account_modify_nickname_is_anchor);
        } else if (!NetworkUtils.isConnected(UserNickNameEditActivity.this)) {
            ToastUtils.showToastRes(R.string.tips_net_error);
        } else {
            //弹出菊花
            showProgressDialog(getString(R.string.progress_dispose));
            presenter.updateProfile("nickName", nNewValue);
        }
    }

    @Override
    public void onUploadResult(boolean success, int handlerId, String modifyKey, String newValue) {
        hideProgressDialog();
        if (success) {
            // handlerId 0 is success: the local account is updated and the new value is returned
            // as EXTRA_NICKNAME with RESULT_OK. 1006 and 999 share the nickname-taken message, and
            // on any other code, or on failure, the screen stays open for another try.
            switch (handlerId) {
                case 0:
                    ToastUtils.showSuccessRes(UserNickNameEditActivity.this, R.string.update_success);
                    AccountManager.update("nickname", newValue);
                    Intent intent = new Intent();
                    intent.putExtra("com.evronia.readfree.EXTRA_NICKNAME", newValue);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 1006:
                case 999:
                    ToastUtils.showFailRes(UserNickNameEditActivity.this, R.string.tips_account_nickname_exit);
                    break;
                case 1003:
                    ToastUtils.showFailRes(UserNickNameEditActivity.this, R.string.tips_account_modity_account_invalid);
                    break;
                case 1007:
                    ToastUtils.showFailRes(UserNickNameEditActivity.this, R.string.tips_account_eamil_not_matcher);
                    break;
                case 1008:
                    ToastUtils.showFailRes(UserNickNameEditActivity.this, R.string.tips_account_eamil_address_exit);
                    break;
                default:
                    ToastUtils.showFailRes(UserNickNameEditActivity.this, R.string.tips_account_modity_failed);
                    break;
            }
        } else {
            hideProgressDialog();
            ToastUtils.showFailRes(UserNickNameEditActivity.this, R.string.tips_account_modity_failed);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter if it was created.
        if (null != presenter) {
            presenter.destroy();
        }
    }

    /**
     * This screen only calls updateProfile, so the file-upload callbacks of the view contract have
     * nothing to handle.
     */
    @Override
    public void onTokenReceived(QiniuToken token, Uri uri) {
        // do nothing
    }

    @Override
    public void onUploadFinished(boolean success, Uri uri) {
        // do nothing
    }
}
