/*
 * Shows a web page inside WebViewFragment. onCreate copies the URL and display options from the
 * launching intent into the fragment's arguments, then adds the fragment to the container. Back
 * presses are handed entirely to the fragment. The fromFeedback extra is read once in onCreate and
 * decides both the tracking setup in onResume and the page name. onDestroy clears the window's
 * views and releases the advert setup made at creation.
 */
package com.evronia.readfree.module.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.AdvertUtils;
import dalsanex.ixrovik.commonlib.utils.FragmentUtils;

import com.evronia.readfree.R;

public class WebViewActivity extends BaseActivity {
	WebViewFragment fragment;
	private boolean fromFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_act_webview);
		AdvertUtils.setup(this, true);

		Intent intent = getIntent();

		fragment = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("priority_title", intent.getStringExtra("priority_title"));
		String url = "";
		// "key_url" wins over "url"; with neither extra the fragment receives an empty URL.
		if (intent.hasExtra("key_url")) {
			url = intent.getStringExtra("key_url");
		} else if (intent.hasExtra("url")) {
			url = intent.getStringExtra("url");
		}
		fromFeedback = intent.getBooleanExtra("fromFeedback", false);
		WebViewUtils.init(this);
		bundle.putString("key_url", url);
		bundle.putBoolean("need_share", intent.getBooleanExtra("need_share", true));
		bundle.putBoolean("need_upload", intent.getBooleanExtra("need_upload", false));
		bundle.putLong("actionId", intent.getLongExtra("actionId", 0));
		bundle.putBoolean("isFirstAwaken", intent.getBooleanExtra("isFirstAwaken", false));
		fragment.setArguments(bundle);
		FragmentUtils.addFragment(getSupportFragmentManager(), R.id.frg_container, fragment);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so leaving the page depends on the fragment's own back handling.
		if (fragment != null) {
			fragment.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		if (fromFeedback) {
			super.setTrackParams(true, null);
		}
		super.onResume();
	}


	@Override
	public String getPageName() {
		return fromFeedback ? "l1" : "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewGroup group = (ViewGroup) getWindow().getDecorView();
		if (group != null) {
			group.removeAllViews();
		}
		AdvertUtils.release(this);
	}

}
