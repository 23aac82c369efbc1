/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.evronia.readfree.ui.activity;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;

public class ReaderHomeTabActivity extends BaseActivity {
}
