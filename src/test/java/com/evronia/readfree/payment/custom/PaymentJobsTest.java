package com.evronia.readfree.payment.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;
import com.evronia.readfree.login.AccountTestSupport;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.data.ReadFreeApi;
import com.evronia.readfree.ui.activity.BookPackageActivity;
import com.evronia.readfree.ui.activity.ReaderActivity;
import com.evronia.readfree.widget.ReaderPageView;
import com.evronia.readfree.widget.ReaderView;

import dalsanex.ixrovik.commonlib.account.AccountManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The payment dialogs, opened from the reader's buy menu and the package
 * screen. Paying is billing: the server stand-in gives no coins and places no purchase on its own.
 */
public class PaymentJobsTest extends AppTestBase {

    @Before
    public void freshReader() throws Exception {
        ReadDataStore.getInstance().clearChapters();
        ReadDataStore.getInstance().clearCaches();
        ReadDataStore.getInstance().clearHistories();
    }

    @After
    public void signOut() {
        AccountManager.logout();
    }

    // ---- the user's steps ----

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    /** Opens the reader on a locked chapter and taps the menu's buy entry; returns the dialog that opens. */
    private <D extends Dialog> D buyFromReader(long bookId, int section, Class<D> dialog) {
        ReaderActivity reader = open(ReaderActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra("id", bookId).putExtra("resId", bookId * 1000 + section).putExtra("playpos", 0));
        idleUntil(() -> {
            ReaderView view = reader.findViewById(R.id.reader_view);
            ReaderPageView page = view == null ? null : view.getCurrPage();
            return page != null && page.findViewById(R.id.layout_page_error).getVisibility() == View.VISIBLE;
        });
        reader.findViewById(R.id.layout_buy).performClick();
        idleUntil(() -> dialog.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return dialog.cast(ShadowDialog.getLatestDialog());
    }

    /** Opens the package screen and, once the server's package shows, taps its buy button. */
    private PackagePaymentDialog buyPackage(long packageId) {
        BookPackageActivity screen = open(BookPackageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookPackageActivity.class).putExtra("id", packageId));
        TextView buy = screen.findViewById(R.id.tv_buy);
        idleUntil(() -> buy.getText().length() > 0);
        buy.performClick();
        return (PackagePaymentDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** What the server holds as bought of a book (the app's own price request). */
    private static String boughtOnServer(long bookId) {
        return ReadFreeApi.getPaymentPrices(bookId, 4, 0).data.get(0).buys;
    }

    // ---- one test per job ----

    @Test
    public void buyingChaptersInTheReaderOffersTheServersChaptersAndSaysTheBalanceIsTooLow() {
        // 星海纪元: chapter 1 free, chapters 2 and 3 at 10 each; this reader has no coins
        AccountTestSupport.signIn("13800138000", "test1234");
        ChapterPayPanel panel = buyFromReader(1002, 2, ChapterPayPanel.class);

        assertEquals(" 第二章 风起 ", text(panel, R.id.tv_words_title));
        GridView presets = panel.findViewById(R.id.grid_view);
        assertEquals(3, presets.getAdapter().getCount()); // this chapter, the next 2, a count of one's own
        assertEquals("选购章节：1", text(panel, R.id.tv_choose_desc));
        assertEquals("0.01", text(panel, R.id.tv_real_price));
        assertEquals("0", text(panel, R.id.tv_balance_price));
        assertEquals(string(R.string.common_pay_balance_insufficient), text(panel, R.id.bt_commit));

        // both chapters: the total follows
        presets.performItemClick(null, 1, 0);
        assertEquals("选购章节：2", text(panel, R.id.tv_choose_desc));
        assertEquals("0.02", text(panel, R.id.tv_real_price));

        // the own count opens the count dialog, which takes at most the chapters left
        presets.performItemClick(null, 2, 0);
        Dialog count = ShadowDialog.getLatestDialog();
        assertTrue(count instanceof CustomSectionPayDialog);
        assertEquals("2", text(count, R.id.tv_residue_count));

        // too little balance: the button only closes the panel, and nothing is bought
        panel.findViewById(R.id.bt_commit).performClick();
        assertFalse(panel.isShowing());
        assertEquals("", boughtOnServer(1002));
    }

    @Test
    public void buyingTheWholeBookInTheReaderShowsTheBooksPrice() {
        // 万象归墟 is sold whole at 300, chapter 1 free
        AccountTestSupport.signIn("13800138000", "test1234");
        WholeBuyPaymentDialog dialog = buyFromReader(1006, 2, WholeBuyPaymentDialog.class);

        assertEquals("万象归墟", text(dialog, R.id.tv_title));
        assertEquals("选购章节：2", text(dialog, R.id.tv_choose_desc));
        assertEquals("0.3", text(dialog, R.id.tv_real_price));
        assertEquals("0", text(dialog, R.id.tv_balance_price));
        assertEquals(string(R.string.common_pay_balance_insufficient), text(dialog, R.id.bt_commit));
    }

    @Test
    public void buyingAReadPackageSignedOutShowsItsPricesAndAsksForSignIn() {
        Dialog dialog = buyPackage(901);

        // 玄幻科幻合集: 4.80 for everyone, 4.20 for VIPs
        assertEquals("购买合辑", text(dialog, R.id.tv_title));
        assertEquals("4.8", text(dialog, R.id.tv_real_price));
        assertEquals(string(R.string.common_pay_price_vip, "4.2"), text(dialog, R.id.tv_vip_price));
        assertEquals(string(R.string.common_buy_login), text(dialog, R.id.bt_commit));

        dialog.findViewById(R.id.bt_commit).performClick();
        assertFalse(dialog.isShowing());
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.evronia.readfree.login.ui.activity.LoginActivity", next[0].getComponent().getClassName());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void withEnoughCoinsConfirmingShowsThePayingStateAndTheServerStillSellsNothing() {
        // a new reader of the server's, so that the coins this test gives it stay with this test
        long user = AccountTestSupport.registerUser("13900002001", "付费读者", "pay1234");
        server.grantCoins(user, 1);
        AccountTestSupport.signIn("13900002001", "pay1234");
        ChapterPayPanel panel = buyFromReader(1002, 2, ChapterPayPanel.class);

        assertEquals("0.1", text(panel, R.id.tv_balance_price));
        assertEquals(string(R.string.common_pay_confirm), text(panel, R.id.bt_commit));
        assertEquals(View.GONE, panel.findViewById(R.id.loading_layout).getVisibility());
        panel.findViewById(R.id.bt_commit).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.loading_layout).getVisibility());
        assertTrue(panel.isShowing());
        // no order is placed: the chapter stays unbought
        assertEquals("", boughtOnServer(1002));
    }

    @Test
    public void aVipPaysThePackagesMemberPrice() {
        AccountTestSupport.signIn("13800138001", "reader2");
        AccountManager.saveValue("userState", AccountManager.FLAG_VIP);
        Dialog dialog = buyPackage(901);

        assertEquals("4.2", text(dialog, R.id.tv_real_price));
        assertEquals(string(R.string.common_pay_price_custom, "4.8"), text(dialog, R.id.tv_vip_price));
        assertEquals(string(R.string.common_pay_balance_insufficient), text(dialog, R.id.bt_commit));
    }
}
