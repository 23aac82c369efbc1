/*
 * Runs the search screen, where one edit field drives a switch between a history fragment and a
 * result fragment in the same container. A text button reads cancel or search depending on whether
 * the field holds non-blank text. Each edit stores the keyword, shows history when the field is
 * empty or results otherwise, and posts a SearchEvent with the keyword and state 1 for empty or 0
 * for non-empty. An explicit search, from the keyboard or the button, sets the field, shows
 * results, hides the keyboard and saves the keyword to the search history database. Fragments are
 * looked up by class name first, so an existing one is reshown instead of created again.
 */
package com.evronia.readfree.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import dalsanex.ixrovik.commonlib.advert.data.db.SearchHistoryDatabase;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.search.UserVisibleCallback;
import dalsanex.ixrovik.commonlib.search.modle.HistoryInfo;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.FragmentUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.holder.SearchEvent;
import com.evronia.readfree.ui.fragment.SearchHistoryFragment;
import com.evronia.readfree.ui.fragment.SearchResultFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookSearchActivity extends BaseActivity implements View.OnClickListener {

    EditText searchEdit;

    ImageView clearIcon;

    TextView cancelOrSearchView;

    View backView;

    /**
     * Holds the latest text from afterTextChanged or performSearch; it is given to newly created
     * result fragments and sent in every SearchEvent.
     */
    private String keyword;
    /**
     * Final fields with constant initializers are compile-time constants, which lets them serve as
     * case labels in the switches below.
     */
    private final int historyMode = 0;
    private final int resultMode = 1;
    /**
     * True while the field is blank; it decides whether the text button closes the screen or runs
     * a search.
     */
    private boolean cancelMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        DisplayUtils.setStatusBar(this, true);
        initViews();
        // The screen always opens in history mode, before any text is typed.
        showFragmentForMode(historyMode);
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.et_keyword);
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        cancelOrSearchView = (TextView) findViewById(R.id.tv_cancel_or_search);
        backView = findViewById(R.id.iv_back);

        clearIcon.setOnClickListener(this);
        cancelOrSearchView.setOnClickListener(this);
        backView.setOnClickListener(this);

        // set listeners
        bindListeners();
    }

    private void showFragmentForMode(int newMode) {
        Fragment topFragment = null;
        // A mode other than the two constants leaves topFragment null.
        switch (newMode) {
            case historyMode:
                topFragment = FragmentUtils.findFragment(getSupportFragmentManager(), SearchHistoryFragment.class.getName());
                break;
            case resultMode:
                topFragment = FragmentUtils.findFragment(getSupportFragmentManager(), SearchResultFragment.class.getName());
        }
        switchFragment(topFragment, newMode);
    }

    private void switchFragment(Fragment topFragment, int newMode) {
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragmentList = manager.getFragments();

        // A result fragment created here gets the keyword under "bundle_data" only once; a reshown
        // one gets no new arguments, and the current keyword reaches it only through the
        // SearchEvent that callers post after switching.
        if (topFragment == null) {
            Bundle bundle = new Bundle();
            switch (newMode) {
                case historyMode:
                    topFragment = new SearchHistoryFragment();
                    break;
                case resultMode:
                    topFragment = new SearchResultFragment();
                    bundle.putString("bundle_data", this.keyword);
                    break;
            }
            topFragment.setArguments(bundle);
            FragmentUtils.switchFragment(getSupportFragmentManager(), R.id.layout_content, topFragment, fragmentList);
        } else {
            FragmentUtils.showFragment(getSupportFragmentManager(), topFragment, fragmentList);
            // Showing an existing fragment does not recreate it, so fragments that implement
            // UserVisibleCallback are told here that they are visible again.
            if (topFragment instanceof UserVisibleCallback) {
                ((UserVisibleCallback) topFragment).onUserVisible();
            }
        }
    }

    private void bindListeners() {
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(editorActionListener);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check trims, so "   " counts as blank and keeps cancel mode, while
            // afterTextChanged checks the untrimmed length and so switches to result mode for the
            // same text.
            if (StringUtils.isNotNullOrEmpty(s.toString().trim())) {
                cancelMode = false;
                clearIcon.setVisibility(View.VISIBLE);
                cancelOrSearchView.setTextColor(getResources().getColor(R.color.color_f25836));
                cancelOrSearchView.setText(R.string.reader_search_search);
            } else {
                cancelMode = true;
                clearIcon.setVisibility(View.GONE);
                cancelOrSearchView.setTextColor(getResources().getColor(R.color.color_333332));
                cancelOrSearchView.setText(R.string.reader_search_cancel);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs for every change, including the setText calls made by the clear icon and by
            // performSearch.
            BookSearchActivity.this.keyword = s.toString();
            if (s.length() == 0) {
                showFragmentForMode(historyMode);
                postSearchState(1);
            } else {
                showFragmentForMode(resultMode);
                postSearchState(0);
                // Whenever results are shown, the history fragment's delete state is reset if that
                // fragment exists.
                refreshSuggestions();
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the unspecified and search actions are handled, and only when a KeyEvent comes
            // with them; returning true consumes the action, false leaves it to default handling.
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (event != null) {
                    keyword = searchEdit.getText().toString();
                    performSearch(keyword);
                    return true;
                }
            }
            return false;
        }
    };

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private void postSearchState(int state) {
        EventBus.getDefault().post(new SearchEvent(this.keyword, state));
    }

    private void refreshSuggestions() {
        Fragment fragment = FragmentUtils.findFragment(getSupportFragmentManager(), SearchHistoryFragment.class.getName());
        if (fragment instanceof SearchHistoryFragment) {
            ((SearchHistoryFragment) fragment).resetDeleteState();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Clearing the field fires the watcher, which switches back to history and posts
                // state 1.
                searchEdit.setText("");
                break;
            case R.id.tv_cancel_or_search:
                if (cancelMode) {
                    finish();
                } else {
                    performSearch(searchEdit.getText().toString());
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void performSearch(String keyword) {
        // A non-null keyword that is empty after trimming, such as "  ", ends the call with
        // nothing changed.
        if (keyword != null && StringUtils.isNullOrEmpty(keyword.trim())) {
            return;
        }

        this.keyword = keyword;
        // Setting the text fires the watcher, which already switches to results and posts state 0;
        // the steps below then repeat that and also hide the keyboard.
        searchEdit.setText(this.keyword);
        showFragmentForMode(resultMode);
        postSearchState(0);
        refreshSuggestions();
        hideKeyboard();
        // The keyword is written to the history database after the screen has switched to results.
        SearchHistoryDatabase.getInstance().saveHistory(new HistoryInfo(keyword, 1));
    }

    @Override
    protected void onResume() {
        super.setRecordTrack(true,null);
        super.onResume();

    }
    @Override
    public String getTrackId() {
        return "e1";
    }
}
