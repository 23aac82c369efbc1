/*
 * Shows the page reached after a book's text ends. It reads the book passed in the intent extra
 * "data", labels the screen by the book's content state and asks the presenter for related books.
 * The grid is filled when the presenter calls back through showRelevant or hideRelevant. Share and
 * comment taps send a logged-out user to the login route, and commenting may go through a
 * phone-binding dialog first. A fast rightward swipe closes the page, and onDestroy releases the
 * presenter and dismisses any open dialog.
 */
package com.evronia.readfree.reading.ui;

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
import dalsanex.ixrovik.commonlib.utils.AdvertUtils;
import dalsanex.ixrovik.commonlib.widget.BindPhoneDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.base.BaseContainerActivity;
import com.evronia.readfree.mvp.contract.RecommContract;
import com.evronia.readfree.mvp.presenter.RecommPresenterImpl;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.Relevant;
import com.evronia.readfree.reader.R;
import com.evronia.readfree.social.constant.ShareConstants;
import com.evronia.readfree.social.share.core.ShareManager;
import com.evronia.readfree.social.share.model.ClientExtra;
import com.evronia.readfree.ui.adapter.BookListAdapter;
import com.evronia.readfree.ui.view.CustomGridView;

import java.util.List;

/**
 * 书籍推荐界面
 */
public class ReaderRecommActivity extends BaseContainerActivity implements View.OnClickListener, RecommContract.RecommView {
	private TextView statusView;
	private TextView descView;
	private Button backButton;
	private LinearLayout finishLayout;
	private CustomGridView gridView;
	private LinearLayout bottomLayout;

	private BookDetail.BookInfo bookInfo;
	private RecommContract.RecommPresenter presenter;
	private BindPhoneDialog bindPhoneDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the views inflated afterwards.
		setTheme(R.style.theme_day);
		super.onCreate(savedInstanceState);

		AdvertUtils.init(this, true);
	}

	@Override
	protected void inflateContent(LayoutInflater layoutInflater, ViewGroup parentView) {
		layoutInflater.inflate(R.layout.act_reader_recomm, parentView, true);
		initViews();
		initData();
	}

	private void initViews() {
		statusView = (TextView) findViewById(R.id.tv_book_status);
		descView = (TextView) findViewById(R.id.tv_desc);
		backButton = (Button) findViewById(R.id.bt_back);
		finishLayout = (LinearLayout) findViewById(R.id.layout_finish);
		gridView = (CustomGridView) findViewById(R.id.gridview);
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);

		findViewById(R.id.bt_back).setOnClickListener(this);
		findViewById(R.id.bt_share).setOnClickListener(this);
		findViewById(R.id.bt_comment).setOnClickListener(this);
	}

	private void initData() {
		presenter = new RecommPresenterImpl(this, this);
		// Everything else depends on this extra. Without it, no request is made, the labels keep
		// their layout defaults, and share and comment do nothing for a logged-in user.
		bookInfo = (BookDetail.BookInfo) getIntent().getSerializableExtra("data");

		if (bookInfo != null) {
			presenter.requestRelevant(bookInfo.id, 3);
			// States 1 and 3 get their own texts with the back button showing. State 2 and any
			// other value get the finished texts with the finish layout in place of the back
			// button.
			switch (bookInfo.contentState) {
				case 1: // 连载中
					setEndState(R.string.reader_end_recomm_serial, R.string.reader_end_recomm_serial_desc, false);
					break;
				case 2: // 完结
					setEndState(R.string.reader_end_recomm_finish, R.string.reader_end_recomm_finish_desc, true);
					break;
				case 3: // 终止
					setEndState(R.string.reader_end_recomm_stop, R.string.reader_end_recomm_stop_desc, false);
					break;
				default:
					setEndState(R.string.reader_end_recomm_finish, R.string.reader_end_recomm_finish_desc, true);
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.bt_comment)
			comment();
		else if (view.getId() == R.id.bt_share)
			share2();
		else if (view.getId() == R.id.bt_back)
			finish();
	}

	/**
	 * Exactly one of backButton and finishLayout ends up visible: showFinish true hides the back
	 * button and shows the finish layout, and false does the reverse.
	 */
	private void setEndState(int strId, int descId, boolean showFinish) {
		statusView.setText(strId);
		descView.setText(descId);
		if (showFinish) {
			backButton.setVisibility(View.GONE);
			finishLayout.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.VISIBLE);
			finishLayout.setVisibility(View.GONE);
		}
	}

	private void share2() {
		// A logged-out user is sent to the login route for a result, with request code 0, instead
		// of sharing.
		if (!AccountManager.isLoggedIn()) {
			ARouter.getInstance().build("/login/account/login").navigation(ReaderRecommActivity.this, 0);
		} else {
			if (bookInfo != null) {
				// The link is the share host and read path with the book id appended. It is sent
				// with the cover as its icon and the book's name and author as extra data.
				String url = ShareConstants.HOST + ShareConstants.READ_PATH + bookInfo.id;
				ShareManager.getInstance().shareBuilder()
						.targetUrl(url)
						.iconUrl(bookInfo.cover)
						.extraData(new ClientExtra(ClientExtra.Type.READ).entityName(bookInfo.name).ownerName(bookInfo.author))
						.share(this);
			}
		}
	}

	/**
	 * Takes one of three paths. A logged-out user goes to login. A logged-in user without a bound
	 * phone sees the bind-phone dialog, whose action opens the comment input. Anyone else opens
	 * the comment input directly. Both comment routes pass the book id, entity type 10 and a
	 * hidden rating bar, and nothing opens when bookInfo is null.
	 */
	private void comment() {
		if (!AccountManager.isLoggedIn()) {
			ARouter.getInstance().build("/login/account/login").navigation(ReaderRecommActivity.this, 0);
		} else if (bookInfo != null && !AccountManager.hasBoundPhone()) {
			// The dialog is kept in a field so onDestroy can dismiss it if it is still on screen.
			bindPhoneDialog = new BindPhoneDialog.Builder(ReaderRecommActivity.this)
					.setAction(BindPhoneDialog.Builder.Action.COMMENT).setType(0)
					.setOnActionListener(new BindPhoneDialog.Builder.OnActionListener() {
						@Override
						public void onAction() {
							ARouter.getInstance().build("/comment/input/activity")
									.withLong("entityId", bookInfo.id)
									.withInt("entityType", 10)
									.withBoolean("showRatingBar", false)
									.navigation();
						}
					}).build();
			bindPhoneDialog.show();
		} else if (bookInfo != null) {
			ARouter.getInstance().build("/comment/input/activity")
					.withLong("entityId", bookInfo.id)
					.withInt("entityType", 10)
					.withBoolean("showRatingBar", false)
					.navigation();
		}
	}

	@Override
	public void showRelevant(Relevant data) {
		// INVISIBLE rather than GONE keeps the bottom area's space in the layout. A null result, a
		// null list and an empty list all hide it the same way.
		if (data == null) {
			bottomLayout.setVisibility(View.INVISIBLE);
		} else {
			List<Relevant.BookList> booklist = data.bookList;
			if (booklist == null || booklist.size() == 0) {
				bottomLayout.setVisibility(View.INVISIBLE);
				return;
			}
			bottomLayout.setVisibility(View.VISIBLE);
			// A new adapter is set on every result, replacing any earlier list.
			gridView.setAdapter(new BookListAdapter(booklist));
		}
	}

	@Override
	public void hideRelevant() {
		bottomLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * The tracker is created lazily on the first event and recycled on ACTION_UP, so each gesture
	 * starts with a fresh one.
	 */
	private VelocityTracker velocityTracker;
	private float startX;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is added to the tracker before the switch, so getVelocityX always finds a
		// tracker during ACTION_MOVE.
		trackVelocity(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getRawX();
				break;
			case MotionEvent.ACTION_UP:
				releaseVelocityTracker();
				break;
			case MotionEvent.ACTION_MOVE: {
				// 向右快速滑动时关闭页面
				int moveX = (int) (event.getRawX() - startX);
				int velocityX = getVelocityX();
				// The page closes once the finger is more than 150 px right of its down point and
				// moving faster than 50 px/s. For example, down at x 100 and moving at x 300 at
				// 800 px/s gives moveX 200 and closes. The speed is unsigned, so only a positive
				// moveX fixes the direction.
				if (moveX > 150 && velocityX > 50)
					finish();
				break;
			}
		}
		// The base handling runs for every event, whether or not finish was just called.
		return super.onTouchEvent(event);
	}

	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		velocityTracker.recycle();
		velocityTracker = null;
	}

	/**
	 * Units of 1000 ms make the result pixels per second, and Math.abs drops the sign.
	 */
	private int getVelocityX() {
		int pixelPerSecond = 1000;
		velocityTracker.computeCurrentVelocity(pixelPerSecond);
		return Math.abs((int) velocityTracker.getXVelocity());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the presenter that initData created. The dialog is dismissed only if one was
		// built and is still showing.
		presenter.release();
		if (bindPhoneDialog != null && bindPhoneDialog.isShowing())
			bindPhoneDialog.dismiss();
	}

	@Override
	public String getPageName() {
		return "C3";
	}

	@Override
	protected void onResume() {
		// Page info is reported with the book id, or 0 when no book was passed, before the base
		// onResume runs.
		super.updatePageInfo(true, Long.valueOf(bookInfo == null ? 0L : bookInfo.id));
		super.onResume();
	}

}
