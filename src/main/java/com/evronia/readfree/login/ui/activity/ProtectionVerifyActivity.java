/*
 * Checks a user's answers to two security questions, in one of two modes chosen by the "option"
 * intent extra. Option 0, shown with the password-recovery title, takes the questions and account
 * from the intent and submits the answers through backToPassword. Any other value, shown with the
 * protection-setting title, takes the account from AccountManager, loads the questions with
 * fetchQuestions and submits through checkPwdAnswer. Both modes share question1, question2 and
 * account, which the submit calls send along with the trimmed answers. Every request is held in
 * one CompositeDisposable that onDestroy disposes.
 */
package com.evronia.readfree.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;

import com.evronia.readfree.login.R;
import com.evronia.readfree.login.model.ProtectionQuesion;
import com.evronia.readfree.login.net.LoginApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;

/**
 * Description : 密保问题验证
 */
public class ProtectionVerifyActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    /**
     * 0 selects password recovery; any other value selects the protection-setting mode.
     */
    private int option;
    private CompositeDisposable disposables;
    private EditText answerOneEdit;
    private EditText answerTwoEdit;
    private TextView questionOneView;
    private TextView questionTwoView;
    /**
     * Question texts sent back with the answers. They come from the intent in option 0, or from
     * the fetch reply otherwise.
     */
    private String question1;
    private String question2;
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_protection_verify);
        DisplayUtils.setStatusBar(this, true);

        // findViews must come first, because startReadHelperService sets the title and reads the
        // answer fields through the views bound there.
        findViews();
        startReadHelperService();
    }

    private void findViews() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        questionOneView = (TextView) findViewById(R.id.question_one_tv);
        questionTwoView = (TextView) findViewById(R.id.question_two_tv);
        answerOneEdit = (EditText) findViewById(R.id.answer_one_et);
        answerTwoEdit = (EditText) findViewById(R.id.answer_two_et);
    }

    private void startReadHelperService() {
        // Created before loadBoundAccount, whose fetchQuestions adds its request to this
        // container.
        disposables = new CompositeDisposable();
        Intent intent = getIntent();
        option = intent.getIntExtra("option", 0);
        titleBar.setTitle(getString((option == 0) ? R.string.account_find_pwd_title
                : R.string.account_protection_setting_title));
        if (option == 0) {
            readIntent(intent);
        } else {
            loadBoundAccount();
        }

        View checkBt = findViewById(R.id.commit_bt);
        checkBt.setOnClickListener(this);
        // Sets the button's starting state from both answer fields. The two enableWhenAllFilled
        // calls follow, one per field, each naming the other field as its partner.
        checkBt.setEnabled(answerOneEdit.getText().toString().length() > 0
                && answerTwoEdit.getText().toString().length() > 0);
        DisplayUtils.enableWhenAllFilled(checkBt, answerOneEdit, new EditText[]{answerTwoEdit});
        DisplayUtils.enableWhenAllFilled(checkBt, answerTwoEdit, new EditText[]{answerOneEdit});
    }

    private void readIntent(Intent intent) {
        question1 = intent.getStringExtra("A");
        question2 = intent.getStringExtra("B");
        account = intent.getStringExtra("account");
        showQuestions();
    }

    private void loadBoundAccount() {
        // This toast is shown on entry to the mode, before any questions load.
        ToastUtils.showToastRes(R.string.tips_account_protection_already_setting);
        account = AccountManager.getStringValue("account", "");
        // With no stored account no request is made, so question1 and question2 stay null and the
        // question views keep their layout text.
        if (!TextUtils.isEmpty(account)) {
            fetchQuestions();
        }
    }

    private void showQuestions() {
        // An empty or null question leaves the view's existing text in place.
        if (!TextUtils.isEmpty(question1)) {
            questionOneView.setText(question1);
        }
        if (!TextUtils.isEmpty(question2)) {
            questionTwoView.setText(question2);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit_bt) {
            final String answerOne = answerOneEdit.getText().toString().trim();
            final String answerTwo = answerTwoEdit.getText().toString().trim();
            // checkAnswersInput returns true when the input must be rejected, so true means stop
            // here.
            if (checkAnswersInput(answerOne, answerTwo)) {
                return;
            }

            if (option == 0) {
                verifyAnswersForReset(answerOne, answerTwo);
            } else {
                submitAnswersForSetting(answerOne, answerTwo);
            }
        }
    }

    /**
     * Checks answer one, then answer two, then the network. The first failure shows its toast and
     * ends the check.
     */
    private boolean checkAnswersInput(String answerOne, String answerTwo) {
        if (TextUtils.isEmpty(answerOne)) {
            ToastUtils.showToastRes(R.string.tips_account_protection_answer_one_empty);
            return true;
        }

        if (TextUtils.isEmpty(answerTwo)) {
            ToastUtils.showToastRes(R.string.tips_account_protection_answer_two_empty);
            return true;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(R.string.tips_net_error);
            return true;
        }

        return false;
    }

    private void fetchQuestions() {
        showProgressDialog(getString(R.string.progress_requset_protection));
        disposables.add(LoginApi.getProtectionQuestion(account)
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        ProtectionQuesion resultModel = (ProtectionQuesion) value;
                        hideProgressDialog();
                        int status = resultModel.getStatus();
                        // Status 0 shows the questions, and 3 (no questions set) keeps the screen
                        // open. Status 2, any other status and a failed request each close the
                        // screen after their toast.
                        if (status == 0) {
                            question1 = resultModel.question_A;
                            question2 = resultModel.question_B;
                            showQuestions();
                        } else {
                            if (status == 3) {
                                ToastUtils.showToastText(getString(R.string.tips_account_protection_empty));
                            } else if (status == 2) {
                                ToastUtils.showToastText(getString(R.string.tips_account_protection_account_not_exit));
                                finish();
                            } else {
                                ToastUtils.showToastText(getString(R.string.tips_account_protection_get_error));
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        ToastUtils.showToastRes(R.string.tips_account_protection_get_error);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void verifyAnswersForReset(final String answerOne, final String answerTwo) {
        showProgressDialog(getString(R.string.progress_dispose));
        disposables.add(LoginApi.backToPassword(account, "", question1, answerOne, question2, answerTwo)
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        // This reply is a map. Its "status" is unboxed to int, and on success its
                        // "msg" is inserted into the reset-password toast.
                        HashMap<String, Object> result = (HashMap<String, Object>) value;
                        hideProgressDialog();
                        int status = (Integer) result.get("status");
                        String msg = (String) result.get("msg");
                        if (status == 0) {
                            ToastUtils.showToastTextDuration(getString(R.string.tips_account_protection_reset_pwd, msg), 1);
                            finish();
                        } else {
                            // Every failure keeps the screen open so the answers can be retried: 3
                            // means no questions set, 2 an unknown account, 4 a wrong first answer
                            // and 6 a wrong second answer; anything else gets the generic error.
                            switch (status) {
                                case 3:
                                    ToastUtils.showToastRes(R.string.tips_account_protection_empty);
                                    break;
                                case 2:
                                    ToastUtils.showToastRes(R.string.tips_account_protection_account_not_exit);
                                    break;
                                case 4:
                                    ToastUtils.showToastRes(R.string.tips_account_protection_answer_one_error);
                                    break;
                                case 6:
                                    ToastUtils.showToastRes(R.string.tips_account_protection_answer_two_error);
                                    break;
                                default:
                                    ToastUtils.showToastRes(R.string.tips_account_protection_answer_error);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        ToastUtils.showToastRes(R.string.tips_account_protection_answer_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void submitAnswersForSetting(final String answerOne, final String answerTwo) {
        showProgressDialog(getString(R.string.progress_dispose));
        disposables.add(LoginApi.checkPwdAnswer(account, "", question1, answerOne, question2, answerTwo)
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        hideProgressDialog();
                        // This reply is the status itself, as an Integer.
                        int status = (Integer) value;
                        if (status == 0) {
                            ToastUtils.showToastRes(R.string.tips_account_protection_answer_succeed);
                            finish();
                        } else {
                            // Unlike recovery mode, 3 and 2 close the screen here, while 4, 6 and
                            // other codes leave it open for another try.
                            switch (status) {
                                case 3:
                                    ToastUtils.showToastRes(R.string.tips_account_protection_empty);
                                    finish();
                                    break;
                                case 2:
                                    ToastUtils.showToastRes(R.string.tips_account_protection_account_not_exit);
                                    finish();
                                    break;
                                case 4:
                                    ToastUtils.showToastRes(R.string.tips_account_protection_answer_one_error);
                                    break;
                                case 6:
                                    ToastUtils.showToastRes(R.string.tips_account_protection_answer_two_error);
                                    break;
                                default:
                                    ToastUtils.showToastRes(R.string.tips_account_protection_answer_error);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        ToastUtils.showToastRes(R.string.tips_account_protection_answer_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.setRecordTrack(true, null);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending requests so their callbacks do not run against a finished
        // screen.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public String getTrackId() {
        return "";
    }
}
