/*
 * Hosts a WebViewFragment. onCreate copies the launching intent's extras into fragment arguments,
 * taking the URL from "key_url", else "url", else an empty string. It then attaches
 * SoftKeyboardResizer and places the fragment in frg_container. Back presses go to the fragment,
 * tracking is on only when opened from feedback, and onDestroy clears the decor view and calls the
 * input-method leak helper.
 */
package com.evronia.readfree.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.FragmentUtils;

import com.evronia.readfree.R;

/**
 * webview的容器
 */
public class WebViewActivity extends BaseActivity {
    WebViewFragment fragment;
    private boolean fromFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_act_webview);
        DisplayUtils.setStatusBar(this, true);
        final Intent intent = getIntent();
        fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("priority_title", intent.getStringExtra("priority_title"));
        String stringExtra;
        if (intent.hasExtra("key_url")) {
            stringExtra = intent.getStringExtra("key_url");
        } else if (intent.hasExtra("url")) {
            stringExtra = intent.getStringExtra("url");
        } else {
            stringExtra = "";
        }
        fromFeedback = intent.getBooleanExtra("fromFeedback", false);
        // Must follow setContentView, because the resizer reads the first child of
        // android.R.id.content at once.
        SoftKeyboardResizer.attach(this);
        args.putString("key_url", stringExtra);
        // Defaults when extras are missing: need_share 2, need_upload false, actionId 0,
        // isFirstAwaken false.
        args.putInt("need_share", intent.getIntExtra("need_share", 2));
        args.putBoolean("need_upload", intent.getBooleanExtra("need_upload", false));
        args.putLong("actionId", intent.getLongExtra("actionId", 0));
        args.putBoolean("isFirstAwaken", intent.getBooleanExtra("isFirstAwaken", false));
        fragment.setArguments(args);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.frg_container, fragment);
    }

    @Override
    public void onBackPressed() {
        // The base class's back handling is not called, so the activity only closes if the
        // fragment finishes it.
        if (fragment != null)
            fragment.handleBack();
    }

    @Override
    protected void onResume() {
        // Only feedback launches set the flag, and they set it before the base class's resume
        // handling.
        if (fromFeedback)
            super.setRecordTrack(true, null);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return fromFeedback ? "l1" : "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and detaches every view, including the fragment's web view,
        // from the window.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        if (rootView != null) {
            rootView.removeAllViews();
        }
        DisplayUtils.fixInputMethodLeak(this);
    }
}
