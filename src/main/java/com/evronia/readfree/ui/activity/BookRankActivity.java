/*
 * Declares a container activity whose onCreateContentView override inflates no views into the
 * given container.
 */
package com.evronia.readfree.ui.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evronia.readfree.base.BaseContainerActivity;

public class BookRankActivity extends BaseContainerActivity {
    @Override
    protected void onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {

    }
}
