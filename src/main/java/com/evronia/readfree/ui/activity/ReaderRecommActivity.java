/*
 * Shows an end-of-book recommendation screen. It forces the day theme, inflates its layout, reads
 * the book info passed as "data", asks a RelevantPresenter for related books, and picks an
 * end-state message from the book's content state. Buttons handle back, share and comment. Share
 * and comment send logged-out users to the login route, and comment also makes users without a
 * bound phone confirm a dialog first. A fast rightward swipe tracked in onTouchEvent closes the
 * screen.
 */
package com.evronia.readfree.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.widget.BindPhoneDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerActivity;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.Relevant;
import com.evronia.readfree.contract.RelevantContract;
import com.evronia.readfree.presenter.RelevantPresenter;
import com.evronia.readfree.social.config.ShareConfig;
import com.evronia.readfree.social.share.launch.ShareLauncher;
import com.evronia.readfree.social.share.model.ClientExtra;
import com.evronia.readfree.ui.adapter.RelevantBookAdapter;
import com.evronia.readfree.widget.CustomGridView;

import java.util.List;

public class ReaderRecommActivity extends BaseContainerActivity implements View.OnClickListener, RelevantContract.RelevantView {
    private TextView tvBookStatus;
    private TextView tvDesc;
    private Button btBack;
    private LinearLayout layoutFinish;
    private CustomGridView gridView;
    private LinearLayout layoutBottom;
    private BookDetail.BookInfo bookInfo;
    private RelevantContract.RelevantPresenter relevantPresenter;
    /**
     * Obtained lazily for each gesture in trackTouch and recycled on ACTION_UP.
     */
    private VelocityTracker velocityTracker;
    /**
     * Raw X of the last ACTION_DOWN, used as the origin for the swipe distance.
     */
    private float downX;
    private BindPhoneDialog bindPhoneDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in place before any view is inflated.
        setTheme(R.style.theme_day);

        super.onCreate(savedInstanceState);
        DisplayUtils.setStatusBar(this, true);
    }

    @Override
    protected void onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.act_reader_recomm, parent, true);
        // Both helpers look up views in act_reader_recomm, so they must follow the inflate.
        initViews();
        initData();
    }

    private void initViews() {
        tvBookStatus = (TextView) findViewById(R.id.tv_book_status);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        btBack = (Button) findViewById(R.id.bt_back);
        layoutFinish = (LinearLayout) findViewById(R.id.layout_finish);
        gridView = (CustomGridView) findViewById(R.id.gridview);
        layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        findViewById(R.id.bt_back).setOnClickListener(this);
        findViewById(R.id.bt_share).setOnClickListener(this);
        findViewById(R.id.bt_comment).setOnClickListener(this);
    }

    private void initData() {
        relevantPresenter = new RelevantPresenter(this, this);
        bookInfo = (BookDetail.BookInfo) getIntent().getSerializableExtra("data");
        // Without the "data" extra, no related books are requested and no end-state text is set;
        // the views keep their layout defaults.
        if (bookInfo == null) return;
        relevantPresenter.loadRelevant(bookInfo.id, 3);

        // Content states 1 and 3 show the back button. State 2 and any unknown value show the
        // finish layout.
        switch (bookInfo.contentState) {
            // 连载
            case 1:
                showEndState(R.string.reader_end_recomm_serial, R.string.reader_end_recomm_serial_desc, false);
                break;
            case 2:
                // 完结
                showEndState(R.string.reader_end_recomm_finish, R.string.reader_end_recomm_finish_desc, true);
                break;
            case 3:
                // 断更
                showEndState(R.string.reader_end_recomm_stop, R.string.reader_end_recomm_stop_desc, false);
                break;
            default:
                showEndState(R.string.reader_end_recomm_finish, R.string.reader_end_recomm_finish_desc, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.bt_comment == v.getId()) {
            comment();
        } else if (R.id.bt_share == v.getId()) {
            share2();
        } else if (R.id.bt_back == v.getId()) {
            finish();
        }
    }

    private void showEndState(int strRes, int descId, boolean historyBtn) {
        tvBookStatus.setText(strRes);
        tvDesc.setText(descId);

        // Exactly one of btBack and layoutFinish is visible after each call.
        if (historyBtn) {
            btBack.setVisibility(View.GONE);
            layoutFinish.setVisibility(View.VISIBLE);
        } else {
            btBack.setVisibility(View.VISIBLE);
            layoutFinish.setVisibility(View.GONE);
        }
    }

    private void share2() {
        if (!AccountManager.isLogin()) {
            // navigation(this, 0) starts the login route with request code 0.
            ARouter.getInstance().build("/account/login").navigation(this, 0);
            return;
        }

        if (bookInfo == null) {
            return;
        }

        // The share link is apiHost, then shareUrlPrefix, then the book id; a book id of 15 ends
        // the URL with "15".
        String url = ShareConfig.apiHost + ShareConfig.shareUrlPrefix + bookInfo.id;
        ShareLauncher.getInstance().createContent().targetUrl(url)
                .iconUrl(bookInfo.cover)
                .extraData(new ClientExtra(ClientExtra.Type.READ)
                        .entityName(bookInfo.name)
                        .ownerName(bookInfo.author))
                .share(ReaderRecommActivity.this);
    }

    private void comment() {
        if (!AccountManager.isLogin()) {
            ARouter.getInstance().build("/account/login").navigation(this, 0);
            return;
        }

        if (bookInfo == null) {
            return;
        }

        // Without a bound phone, the comment route opens only after the dialog's confirm. With a
        // bound phone it opens at once, with the same entityType 10 and no rating bar.
        if (!AccountManager.isBindPhone()) {
            bindPhoneDialog = new BindPhoneDialog.Builder(this)
                    .setAction(BindPhoneDialog.Builder.Action.COMMENT)
                    .setPhoneType(0)
                    .setOnConfirmListener(new BindPhoneDialog.Builder.ConfirmListener() {
                @Override
                public void onConfirm() {
                    ARouter.getInstance().build("/comment/pop")
                            .withLong("entityId", bookInfo.id)
                            .withInt("entityType", 10)
                            .withBoolean("showRatingBar", false)
                            .navigation();
                }
            }).create();
            bindPhoneDialog.show();
            return;
        }

        ARouter.getInstance().build("/comment/pop")
                .withLong("entityId", bookInfo.id)
                .withInt("entityType", 10)
                .withBoolean("showRatingBar", false)
                .navigation();
    }

    @Override
    public void showRelevant(Relevant relevant) {
        // A null result or a null or empty book list hides the bottom area with INVISIBLE, which
        // keeps its space in the layout.
        if (relevant == null) {
            layoutBottom.setVisibility(View.INVISIBLE);
        } else {
            List<Relevant.BookList> bookLists = relevant.bookList;
            if (bookLists == null || bookLists.size() == 0) {
                layoutBottom.setVisibility(View.INVISIBLE);
            } else {
                layoutBottom.setVisibility(View.VISIBLE);
                gridView.setAdapter(new RelevantBookAdapter(bookLists));
            }
        }
    }

    @Override
    public void refreshRelevant() {
        layoutBottom.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is fed to the tracker before the switch, so the velocity read on ACTION_MOVE
        // includes the current point.
        trackTouch(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                break;

            case MotionEvent.ACTION_UP:
                recycleTracker();
                break;

            case MotionEvent.ACTION_MOVE:
                // The screen finishes when the finger is more than 150 px right of the down point
                // and moving faster than 50 px/s horizontally. For example, down at 100 and now at
                // 300 gives an offset of 200, and a speed of 80 then finishes the screen.
                int offsetX = (int) (event.getRawX() - downX);
                int xSpeed = computeVelocity();
                if (offsetX > 150 && xSpeed > 50) {
                    finish();
                }
                break;

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void trackTouch(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleTracker() {
        // Returns the tracker to the platform pool. Nulling it makes the next trackTouch obtain a
        // new one.
        velocityTracker.recycle();
        velocityTracker = null;
    }

    private int computeVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        // computeCurrentVelocity(1000) yields pixels per second, and the absolute value drops the
        // direction, which offsetX already checks.
        return Math.abs((int) velocityTracker.getXVelocity());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in initData and dismisses a bind-phone dialog if one is
        // still showing.
        relevantPresenter.destroy();

        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        // Records 0 when no book info was passed.
        super.setRecordTrack(true, bookInfo == null ? 0 : bookInfo.id);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "C3";
    }
}
