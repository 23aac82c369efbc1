/*
 * Test screen for the social module. One button shares fixed sample content, and four others start
 * authorization with different platform codes. Authorization runs through a handler from
 * AuthHandlerFactory, which reports back through this activity's AuthCallback methods. The handler
 * is kept in a field so that onActivityResult can forward results to it.
 */
package com.evronia.readfree.social.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.social.R;
import com.evronia.readfree.social.auth.callback.AuthCallback;
import com.evronia.readfree.social.auth.factory.AuthHandlerFactory;
import com.evronia.readfree.social.auth.handler.AuthHandler;
import com.evronia.readfree.social.auth.model.AuthBaseToken;
import com.evronia.readfree.social.share.launch.ShareLauncher;
import com.evronia.readfree.social.share.model.ClientExtra;

public class MainActivity extends Activity implements View.OnClickListener, AuthCallback {

    /**
     * Sample link placed into the shared content.
     */
    String targetUrl = "http://www.baidu.com";

    /**
     * Sample icon address placed into the shared content.
     */
    String iconUrl = "http://i0.letvimg.com/lc07_search/201711/07/18/11/f743f506a83bba0ae7c255d119a010ba.jpg";

    /**
     * Replaced on every startAuth call, so onActivityResult forwards to the handler created last.
     */
    private AuthHandler authController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // tv100 uses the activity's own onClick, which shares; the other four buttons each pass a
        // different platform code to startAuth.
        findViewById(R.id.tv100).setOnClickListener(this);
        findViewById(R.id.tv101).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAuth(2);
            }
        });
        findViewById(R.id.tv102).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAuth(0);
            }
        });
        findViewById(R.id.tv103).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAuth(1);
            }
        });
        findViewById(R.id.tv104).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAuth(3);
            }
        });
    }

    @Override
    public void onClick(View v) {
        shareContent();
    }


    /**
     * 分享
     */
    private void shareContent() {
        // Builds the content fluently with the link, the icon and a BOOK-type extra holding sample
        // entity and voice names, then starts sharing from this activity.
        ShareLauncher.getInstance().createContent()
                .targetUrl(targetUrl)
                .iconUrl(iconUrl)
                .extraData(new ClientExtra(ClientExtra.Type.BOOK)
                        .entityName("书名")
                        .voiceName("作者名"))
                .share(MainActivity.this);
    }

    /**
     * 授权
     */
    private void startAuth(int plt){
        // The factory picks the handler by plt; setCallback returns the handler, so authorize can
        // be chained onto it.
        authController = AuthHandlerFactory.create(MainActivity.this, plt);
        authController.setCallback(MainActivity.this).authorize();
    }

    @Override
    public void notifyToken(int plt, AuthBaseToken auth) {
        // On success, the token's open id is both printed and shown as a toast.
        System.out.println("success_token : " + auth.getOpenId());
        ToastUtils.showToastText("success_token : " + auth.getOpenId());
    }

    @Override
    public void notifyMessage(int plt, String auth) {
        // The failure text in auth is not used; only a fixed line is printed.
        System.out.println("failure : ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The field is null until the first startAuth call, so results that arrive before then are
        // not forwarded.
        if (authController != null) {
            authController.dispatchResult(requestCode, resultCode, data);
        }

    }
}
