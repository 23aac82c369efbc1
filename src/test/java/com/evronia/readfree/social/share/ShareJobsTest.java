/*
 * Tests sharing a book from building its content to the share panel's outcome. bookShare builds
 * the content, openPanel shares it from a throwaway activity and opens the panel that share
 * started, and tap clicks a panel item by its channel tag. Each test then reads what the panel
 * started, the last toast, the server's share count or whether a screen finished, using the base
 * class's helpers. The last test covers a free share while signed out: the login prompt comes
 * first, and after sign-in the same content reopens the panel.
 */
package com.evronia.readfree.social.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.readfree.R;
import com.evronia.readfree.login.AccountTestSupport;
import com.evronia.readfree.login.ui.activity.LoginActivity;
import com.evronia.readfree.social.config.ShareConfig;
import com.evronia.readfree.social.share.launch.ShareLauncher;
import com.evronia.readfree.social.share.model.ClientContent;
import com.evronia.readfree.social.share.model.ClientExtra;
import com.evronia.readfree.social.share.model.ShareUrlParams;
import com.evronia.readfree.social.share.ui.ClientShareActivity;
import com.evronia.readfree.social.share.ui.ClientShareLoginActivity;
import com.evronia.readfree.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Share: the panel, sharing after sign-in, and the platforms' answers. */
public class ShareJobsTest extends AccountTestSupport {

    /** A book's share, as the detail screen builds it (BookDetailTabActivity.buildShareUrl). */
    private static ClientContent bookShare() {
        // The target URL carries shareType 20 and entityId 1001, the pair the WeChat test counts
        // on the server. The extra data supplies the book and author names that the system-share
        // text quotes.
        return ShareLauncher.getInstance().createContent()
                .targetUrl(ShareConfig.apiHost + ShareConfig.sharePath + "?shareType=20&entityId=1001&sonId=0")
                .extraData(new ClientExtra(ClientExtra.Type.READ).entityName("青云剑歌").ownerName("林远"));
    }

    /** Shares from a screen, as the detail screen, the reader and web pages do. */
    private static ClientShareActivity openPanel(ClientContent content) {
        // A bare activity is used as the share origin so content.share has a screen to start the
        // panel from; nextScreenFor reads the start that share made.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        content.share(from);
        return open(nextScreenFor(from));
    }

    /**
     * Items are matched by an Integer tag equal to the channel. An unknown channel throws
     * AssertionError instead of clicking nothing.
     */
    private static void tap(ClientShareActivity panel, int channel) {
        LinearLayout row = panel.findViewById(R.id.layout_content);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (Integer.valueOf(channel).equals(row.getChildAt(i).getTag())) {
                row.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no item for channel " + channel);
    }

    @Test
    public void thePanelListsThePlatformsAndTheSystemShareHandsTheLinkToTheChooser() {
        // The system share looks for text/plain ACTION_SEND handlers, so one app is registered
        // here and the chooser's inner intent can name its package.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.setType("text/plain");
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "com.example.notes";
        notes.activityInfo.name = "com.example.notes.ShareActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, notes);

        ClientShareActivity panel = openPanel(bookShare());
        LinearLayout row = panel.findViewById(R.id.layout_content);
        // There is one row child for each entry in ShareConfig.shareClientPanels, in that order;
        // the second child is labelled 微信好友.
        assertEquals(ShareConfig.shareClientPanels.size(), row.getChildCount());
        assertEquals("微信好友", ((TextView) row.getChildAt(1).findViewById(R.id.itemNameTv)).getText().toString());

        // Channel 5 is the system share, and it starts a chooser instead of a platform SDK.
        tap(panel, 5);
        Intent chooser = shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The inner intent is addressed to the registered package. Its text quotes the author and
        // book names in a fixed phrase, followed by the full target URL.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.notes", target.getPackage());
        assertEquals("推荐一本好书：林远的《青云剑歌》，免费读：" + ShareConfig.apiHost + ShareConfig.sharePath
                + "?shareType=20&entityId=1001&sonId=0", target.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void weChatsAnswerIsPassedOnAndTheShareIsReportedToTheServer() {
        // The count is read first so the check below does not depend on shares that earlier tests
        // reported.
        int before = server.shareCount("20", "1001");
        ClientShareActivity panel = openPanel(bookShare());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // errCode 0 is the WeChat SDK's success code, handed to the entry activity as if WeChat
        // had answered.
        SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
        sent.errCode = 0;
        entry.onResp(sent);

        // The report reaches the server asynchronously, so the test waits for the count to rise by
        // exactly one, then for the panel to close.
        idleUntil(() -> server.shareCount("20", "1001") == before + 1);
        idleUntil(panel::isFinishing);
        assertEquals("分享成功", lastToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void withoutWeChatsAppTheWeChatShareSaysSoAndCloses() {
        ClientShareActivity panel = openPanel(bookShare());
        // Channel 0 is WeChat, and with no WeChat app on the test device the panel shows the
        // uninstalled tip and closes.
        tap(panel, 0);
        assertEquals(text(R.string.share_tips_uninstall_wx), lastToast());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void qqsFailureShowsTheShareError() {
        ClientShareActivity panel = openPanel(bookShare());
        // Channel 2 fails in this environment and ends with the generic share-error toast once the
        // panel finishes.
        tap(panel, 2);
        idleUntil(panel::isFinishing);
        assertEquals(text(R.string.tips_share_error), lastToast());
    }

    @Test
    public void aFreeShareWhileSignedOutAsksForSignInFirstThenShares() {
        // needGetUrl with ShareUrlParams makes the share depend on a server-built URL; 27 is the
        // share type that is checked again after sign-in.
        ClientContent free = bookShare().needGetUrl(true)
                .shareUrlParams(new ShareUrlParams(27, 9, ShareUrlParams.ENTITY_TYPE_BOOK, 1001));
        ClientShareActivity panel = openPanel(free);
        // While signed out, the panel closes at once and starts the share login prompt instead.
        assertTrue(panel.isFinishing());

        Intent prompt = shadowOf(panel).getNextStartedActivity();
        assertEquals(ClientShareLoginActivity.class.getName(), prompt.getComponent().getClassName());
        ActivityController<ClientShareLoginActivity> login = Robolectric.buildActivity(ClientShareLoginActivity.class, prompt).setup();
        assertEquals(text(R.string.share_for_free_desc_book),
                ((TextView) login.get().findViewById(R.id.tv_share_desc)).getText().toString());
        login.get().findViewById(R.id.tv_share_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());

        signIn(PHONE, PASSWORD);
        // The pause and resume let the prompt notice the new sign-in and start the panel again.
        // The content travels in the "data" extra, and share type 27 shows it survived
        // serialization.
        login.pause().resume();
        Intent again = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(ClientShareActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(27, ((ClientContent) again.getSerializableExtra("data")).getShareUrlParams().getShareType());
    }
}
