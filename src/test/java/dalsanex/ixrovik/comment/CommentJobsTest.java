/*
 * Exercises the comment list, thread, composer and long-press menu screens against the test
 * server, which holds a separate comment list for each book id. Fragments are hosted in
 * FragmentActivity controllers collected in hosts, and each of them is torn down after every test,
 * followed by a sign-out. Server state is set up through the app's own CommentApi and LoginApi in
 * post and signInWithoutPhone. It is checked by fetching the comment list JSON directly in
 * serverComments. Rows are read only after a forced tall layout, so every loaded row is bound, and
 * menu options are picked by their label in the latest dialog.
 */
package dalsanex.ixrovik.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.login.AccountTestSupport;
import com.evronia.readfree.login.net.LoginApi;
import com.evronia.readfree.login.ui.activity.BindPhoneActivity;

import dalsanex.ixrovik.comment.model.bean.CommentReplyResult;
import dalsanex.ixrovik.comment.model.remote.CommentApi;
import dalsanex.ixrovik.comment.ui.Activity.CommentAnswerActivity;
import dalsanex.ixrovik.comment.ui.Activity.CommentDialogueActivity;
import dalsanex.ixrovik.comment.ui.Activity.CommentPopActivity;
import dalsanex.ixrovik.comment.ui.dialog.CommentCommonDialog;
import dalsanex.ixrovik.comment.ui.dialog.CommentMenuDialog;
import dalsanex.ixrovik.comment.ui.home.CommentHomeFragment;
import dalsanex.ixrovik.comment.ui.widget.RatingBarView;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.widget.BindPhoneDialog;

import io.reactivex.Observable;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The comment jobs against the server stand-in, each book its own. */
public class CommentJobsTest extends AccountTestSupport {

    /**
     * Every host that openList builds is kept here so closeHosts can take it through pause, stop
     * and destroy after the test.
     */
    private final List<ActivityController<?>> hosts = new ArrayList<>();

    @After
    public void closeHosts() {
        for (ActivityController<?> c : hosts) {
            c.pause().stop().destroy();
        }
        // Signing out after every test means the next starts signed out, which
        // writingSignedOutAsksForSignIn relies on.
        AccountManager.logout();
    }

    @Test
    public void listShowsTheServersCommentsPagedAndALikeIsSentAndShown() throws Exception {
        // Tops the book up to 23 comments, so the first page shows 20 and loading the next page
        // adds the remaining 3.
        JSONArray onServer = twoPagesOfComments(1010);
        RecyclerView list = list(openList(1010));

        idleUntil(() -> shown(list).size() == 20);
        assertEquals(onServer.getJSONObject(0).getString("commentContent"), shown(list).get(0));
        // Scrolling to the last bound row and then reporting the idle scroll state is what asks
        // the list for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        scrollStopped(list);
        idleUntil(() -> shown(list).size() == onServer.length());
        assertEquals(onServer.getJSONObject(onServer.length() - 1).getString("commentContent"),
                shown(list).get(onServer.length() - 1));

        // like the first one
        View first = row(list, 0);
        // The server count is polled before the row label, because the row shows "1" only after
        // the like request returns.
        first.findViewById(R.id.iv_comment_praise).performClick();
        idleUntil(() -> serverComment(1010, 0, 0).optInt("likeCounts") == 1);
        idleUntil(() -> "1".equals(((TextView) row(list, 0).findViewById(R.id.tv_comment_praise)).getText().toString()));
    }

    @Test
    public void writingSignedOutAsksForSignIn() {
        CommentHomeFragment fragment = openList(1009);
        fragment.getView().findViewById(R.id.tv_open_comment_tip).performClick();
        // Signed out, the tap routes to the login screen, which is checked by class name.
        assertEquals("com.evronia.readfree.login.ui.activity.LoginActivity", nextScreen().getComponent().getClassName());
    }

    @Test
    public void writingWithoutABoundPhoneAsksToBindOne() {
        signInWithoutPhone("qq_comment_nophone");
        // The phoneless sign-in is confirmed first, so the dialog below comes from the missing
        // phone and not from being signed out.
        assertFalse(AccountManager.isBindPhone());
        CommentHomeFragment fragment = openList(1009);
        fragment.getView().findViewById(R.id.tv_open_comment_tip).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Only the bind dialog appears; the application starts no screen.
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aCommentOfAtMost168CharactersWithItsStarsIsSentAndShown() throws Exception {
        signIn(PHONE, PASSWORD);
        CommentHomeFragment fragment = openList(1009);
        RecyclerView list = list(fragment);
        // Waits until the tip text is filled, so the fragment has finished loading before the tap.
        idleUntil(() -> ((TextView) fragment.getView().findViewById(R.id.tv_open_comment_tip)).getText().length() > 0);
        fragment.getView().findViewById(R.id.tv_open_comment_tip).performClick();
        Intent toPop = nextScreen();
        assertEquals(CommentPopActivity.class.getName(), toPop.getComponent().getClassName());
        // The extra is added to the routed intent before opening it by hand, so the composer shows
        // the star bar.
        toPop.putExtra("showRatingBar", true);
        CommentPopActivity pop = open(toPop);

        EditText edit = pop.findViewById(R.id.et_comment_content);
        StringBuilder longText = new StringBuilder();
        // Two hundred digits cycling 0 to 9 exceed the limit; the field keeps the first 168 and
        // the counter reads "168/168".
        for (int i = 0; i < 200; i++) {
            longText.append(i % 10);
        }
        edit.setText(longText);
        assertEquals(168, edit.getText().length());
        assertEquals("168/168", ((TextView) pop.findViewById(R.id.tv_comment_count)).getText().toString());
        edit.setText("这本书值得一读");
        RatingBarView stars = pop.findViewById(R.id.rb_comment_grade);
        // Clicking the third child, at index 2, gives three stars, which the server stores as
        // commentStar 3.
        stars.getChildAt(2).performClick();
        pop.findViewById(R.id.btn_comment_submit).performClick();

        // The composer finishes once the post succeeds, and the new comment is then first in the
        // server list.
        idleUntil(pop::isFinishing);
        JSONObject sent = serverComment(1009, 0, 0);
        assertEquals("这本书值得一读", sent.getString("commentContent"));
        assertEquals(3, sent.getInt("commentStar"));
        assertEquals(text(R.string.toast_commit_comments_success), lastToast());
        idleUntil(() -> shown(list).contains("这本书值得一读"));
    }

    @Test
    public void aThreadShowsTheRepliesOfOneComment() throws Exception {
        // Index 0 of the thread list for replyId 9002 is the father comment, which the thread
        // screen also shows first.
        JSONObject father = serverComment(1001, 9002, 0);
        ARouter.getInstance().build("/comment/dialog").withLong("entityId", 1001).withInt("entityType", 10)
                .withLong("replyId", 9002).navigation();
        CommentDialogueActivity thread = open(nextScreen());
        RecyclerView list = threadList(thread);
        JSONArray onServer = serverComments(1001, 9002);

        idleUntil(() -> shown(list).size() == onServer.length());
        assertEquals(father.getString("commentContent"), shown(list).get(0));
        // a reply is shown after the name of the one it answers
        JSONObject reply = onServer.getJSONObject(1);
        // A reply row joins replyNickName and the text with two spaces.
        assertEquals(reply.getString("replyNickName") + "  " + reply.getString("commentContent"), shown(list).get(1));
    }

    @Test
    public void aReplyFromTheMenuIsSentAndShownInTheThread() throws Exception {
        // A second account writes the comment, then the main account signs back in and opens its
        // thread.
        signIn("13800138001", "reader2");
        long otherId = post("长安的夜写得真好", 1008, 0);
        signIn(PHONE, PASSWORD);
        ARouter.getInstance().build("/comment/dialog").withLong("entityId", 1008).withInt("entityType", 10)
                .withLong("replyId", otherId).navigation();
        CommentDialogueActivity thread = open(nextScreen());
        RecyclerView list = threadList(thread);
        // Before replying, the thread holds only the father comment.
        idleUntil(() -> shown(list).size() == 1);

        row(list, 0).performClick();
        choose("回复");
        // The answer screen is started by the thread activity, so it is read from that activity's
        // shadow.
        CommentAnswerActivity answer = open(shadowOf(thread).getNextStartedActivity());
        ((EditText) answer.findViewById(R.id.et_comment_content)).setText("同感，尤其是结尾");
        answer.findViewById(R.id.common_title_right_tv).performClick();

        idleUntil(answer::isFinishing);
        // The new reply sits at index 1 of the thread list, right after its father.
        assertEquals("同感，尤其是结尾", serverComment(1008, otherId, 1).getString("commentContent"));
        assertTrue(shown(list).contains("林间读者  同感，尤其是结尾"));
    }

    @Test
    public void theMenuReportsAnothersCommentAndDeletesOwn() throws Exception {
        signIn("13800138002", "reader3");
        long othersId = post("雾都的谜题很烧脑", 1007, 0);
        signIn(PHONE, PASSWORD);
        post("我自己的一条评论", 1007, 0);
        RecyclerView list = list(openList(1007));
        idleUntil(() -> shown(list).contains("我自己的一条评论"));

        // On another account's comment the menu has no 删除 or 置顶; choosing 举报 ends in the report
        // success toast.
        row(list, shown(list).indexOf("雾都的谜题很烧脑")).performClick();
        assertFalse(options().contains("删除"));
        assertFalse(options().contains("置顶"));
        choose("举报");
        idleUntil(() -> text(R.string.comment_toast_report_success).equals(lastToast()));

        // On the user's own comment 举报 is missing, and 删除 asks for confirmation through a
        // CommentCommonDialog whose right button confirms.
        row(list, shown(list).indexOf("我自己的一条评论")).performClick();
        assertFalse(options().contains("举报"));
        choose("删除");
        CommentCommonDialog confirm = (CommentCommonDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_dialog_right_btn).performClick();
        idleUntil(() -> !shown(list).contains("我自己的一条评论"));
        assertEquals(text(R.string.comment_toast_delete_comment_success), lastToast());
        assertFalse(serverComments(1007, 0).toString().contains("我自己的一条评论"));
        // The other account's comment is still there, checked by its id in the server JSON.
        assertTrue(serverComments(1007, 0).toString().contains(String.valueOf(othersId)));
    }

    @Test
    public void theMenuOpensTheConversationOfAReplyInTheList() throws Exception {
        signIn("13800138001", "reader2");
        // Builds a chain of three: a top comment by the second account, a reply to it by the main
        // account, and a reply to that reply by the second account.
        long first = post("开头写得很慢", 1002, 0);
        signIn(PHONE, PASSWORD);
        long reply = post("慢才有味道", 1002, first);
        signIn("13800138001", "reader2");
        post("也有道理", 1002, reply);
        RecyclerView list = list(openList(1002));
        // The middle reply shows in the book's list with its replied-to nickname prefix.
        idleUntil(() -> shown(list).contains("林间读者  慢才有味道"));

        row(list, shown(list).indexOf("林间读者  慢才有味道")).performClick();
        choose("查看对话");
        Intent toConversation = nextScreen();
        // The conversation is opened for the reply's own id, not for the top comment's.
        assertEquals(reply, toConversation.getLongExtra("replyId", 0));
        RecyclerView conversation = threadList(open(toConversation));
        // That conversation holds the reply and the answer to it.
        idleUntil(() -> shown(conversation).size() == 2);
        assertEquals("书友小明  也有道理", shown(conversation).get(1));
    }

    @Test
    public void anAdminPinsACommentFromTheMenu() throws Exception {
        signIn("13800138001", "reader2");
        long id = post("值得置顶的评论", 1003, 0);
        // The 置顶 option must be offered to this account, since choose looks it up by label.
        signIn("13800138004", "admin5");
        RecyclerView list = list(openList(1003));
        idleUntil(() -> shown(list).contains("值得置顶的评论"));

        row(list, shown(list).indexOf("值得置顶的评论")).performClick();
        choose("置顶");
        idleUntil(() -> text(R.string.comment_toast_stick_success).equals(lastToast()));
        // Pinning sets bit 4 of commentType; masking with 4 yields 4 only when it is set, e.g.
        // commentType 5 & 4 = 4.
        assertEquals(4, byId(serverComments(1003, 0), id).getInt("commentType") & 4);
    }

    @Test
    public void aPinAfterLoadingTheNextPageShowsTheFirstPageAgain() throws Exception {
        JSONArray onServer = twoPagesOfComments(1010);
        signIn("13800138004", "admin5");
        RecyclerView list = list(openList(1010));
        idleUntil(() -> shown(list).size() == 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        scrollStopped(list);
        idleUntil(() -> shown(list).size() == onServer.length());

        row(list, 0).performClick();
        choose("置顶");
        idleUntil(() -> text(R.string.comment_toast_stick_success).equals(lastToast()));
        // After the pin the list reloads from the first page, so its size moves away from 23 and
        // the first row matches the server's first entry again.
        idleUntil(() -> shown(list).size() != onServer.length());
        assertEquals(onServer.getJSONObject(0).getString("commentContent"), shown(list).get(0));
    }

    // ---- faults ----

    @Test
    public void aSecondReportShowsTheServersRefusal() throws Exception {
        signIn("13800138002", "reader3");
        post("二次举报的对象", 1006, 0);
        signIn(PHONE, PASSWORD);
        RecyclerView list = list(openList(1006));
        idleUntil(() -> shown(list).contains("二次举报的对象"));
        // Reports the same comment twice; the second report is refused, and the server's own
        // message is shown as the toast.
        for (int i = 0; i < 2; i++) {
            row(list, shown(list).indexOf("二次举报的对象")).performClick();
            choose("举报");
        }
        idleUntil(() -> "您已经举报过了".equals(lastToast()));
    }

    @Test
    public void aSecondTapOnTheLikeTakesItBack() throws Exception {
        signIn(PHONE, PASSWORD);
        long id = post("点两次赞", 1005, 0);
        RecyclerView list = list(openList(1005));
        idleUntil(() -> shown(list).contains("点两次赞"));
        int at = shown(list).indexOf("点两次赞");

        row(list, at).findViewById(R.id.iv_comment_praise).performClick();
        // The first tap shows "1" and the second clears the label, while the server count goes
        // back to 0.
        idleUntil(() -> "1".equals(((TextView) row(list, at).findViewById(R.id.tv_comment_praise)).getText().toString()));
        row(list, at).findViewById(R.id.iv_comment_praise).performClick();
        idleUntil(() -> ((TextView) row(list, at).findViewById(R.id.tv_comment_praise)).getText().length() == 0);
        assertEquals(0, byId(serverComments(1005, 0), id).getInt("likeCounts"));
    }

    @Test
    public void aOneCharacterCommentIsRefusedAndNothingIsSent() throws Exception {
        signIn(PHONE, PASSWORD);
        int before = serverComments(1004, 0).length();
        CommentPopActivity pop = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommentPopActivity.class)
                .putExtra("entityId", 1004L).putExtra("entityType", 10));
        ((EditText) pop.findViewById(R.id.et_comment_content)).setText(" 好 ");
        pop.findViewById(R.id.btn_comment_submit).performClick();
        // The refusal happens without idling, the composer stays open and the server count is
        // unchanged.
        assertEquals(text(R.string.book_detail_toast_comment_format_wrong), lastToast());
        assertFalse(pop.isFinishing());
        assertEquals(before, serverComments(1004, 0).length());
    }

    @Test
    public void theServerRefusingAnAccountWithoutPhoneAsksToBind() throws Exception {
        signInWithoutPhone("qq_comment_refused");
        CommentPopActivity pop = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommentPopActivity.class)
                .putExtra("entityId", 1004L).putExtra("entityType", 10));
        ((EditText) pop.findViewById(R.id.et_comment_content)).setText("没有手机号的评论");
        pop.findViewById(R.id.btn_comment_submit).performClick();
        // The server refuses the post for a phoneless account, and the composer answers with the
        // bind dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        assertFalse(serverComments(1004, 0).toString().contains("没有手机号的评论"));

        // the screen stays, so its dialog does too, and leads to binding a phone
        assertFalse(pop.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.bind_tv).performClick();
        assertEquals(BindPhoneActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    // ---- helpers ----

    /** The list as the detail screen hosts it: newInstance(17, book id, 10, 1, count, false, false). */
    private CommentHomeFragment openList(long bookId) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        hosts.add(host);
        CommentHomeFragment fragment = CommentHomeFragment.newInstance(17, bookId, 10, 1, 0, false, false);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static RecyclerView list(CommentHomeFragment fragment) {
        return fragment.getView().findViewById(R.id.lv_comment);
    }

    private static RecyclerView threadList(CommentDialogueActivity thread) {
        // The thread screen's list may appear only after start, so this waits until the view
        // exists.
        idleUntil(() -> thread.findViewById(R.id.lv_comment) != null);
        return thread.findViewById(R.id.lv_comment);
    }

    /** The comment texts that the list shows, laid out tall enough for all of them. */
    private static List<String> shown(RecyclerView list) {
        // The layout comes first so rows get bound; only rows that contain a content view are
        // collected, and other row kinds are skipped.
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_comment_content);
            if (content != null) {
                texts.add(content.getText().toString());
            }
        }
        return texts;
    }

    private static View row(RecyclerView list, int index) {
        layout(list);
        // The index is a child position among bound rows, which the tall layout makes cover every
        // loaded row.
        return list.getChildAt(index);
    }

    private static void layout(RecyclerView list) {
        // The list is forced to exactly 1080 by 100000 pixels so every loaded row fits and is
        // bound at once; a normal height would bind only the visible few.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
    }

    /** The user lets go of the list at its end. */
    private static void scrollStopped(RecyclerView list) {
        layout(list);
        // Each registered listener is called directly with the idle state, because no real touch
        // scroll happens here.
        for (RecyclerView.OnScrollListener l : listeners(list)) {
            l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<RecyclerView.OnScrollListener> listeners(RecyclerView list) {
        try {
            // mScrollListeners is RecyclerView's private list of added listeners; it is copied so
            // a listener that changes the list while being called doesn't disturb the loop.
            java.lang.reflect.Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
            f.setAccessible(true);
            return new ArrayList<>((List<RecyclerView.OnScrollListener>) f.get(list));
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of silently skipping the scroll.
            throw new AssertionError(e);
        }
    }

    /** The rows of the comment menu that is showing. */
    private static List<String> options() {
        Dialog menu = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is the comment menu.
        assertTrue(menu instanceof CommentMenuDialog);
        ViewGroup rows = menu.findViewById(R.id.container_layout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.type_tv)).getText().toString());
        }
        return texts;
    }

    private static void choose(String option) {
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.container_layout);
        // A label that is absent gives index -1, getChildAt(-1) returns null and the click throws.
        // The main looper is idled afterwards so the work started by the click runs.
        rows.getChildAt(options().indexOf(option)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Posts a comment (or a reply under fatherId) as the signed-in user, through the app's CommentApi. */
    private static long post(String text, long bookId, long fatherId) {
        AtomicReference<DataResult<CommentReplyResult>> result = new AtomicReference<>();
        // Wraps the callback-style addComment in an Observable by passing it the emitter. Errors
        // are dropped, so a failed post leaves result null and idleUntil keeps waiting.
        Observable.<DataResult<CommentReplyResult>>create(e -> CommentApi.addComment(text, 0, 10, bookId, 0, fatherId, 0, 0, 0, e))
                .subscribe(result::set, e -> { });
        idleUntil(() -> result.get() != null);
        // The new comment's id comes back in the reply result.
        return result.get().data.getCommentId();
    }

    /** Signs in and posts until the book has 23 comments on the server (20 a page), and returns them. */
    private static JSONArray twoPagesOfComments(long bookId) throws Exception {
        signIn(PHONE, PASSWORD);
        // Counting starts at the current size, so a book that already has comments only gets the
        // missing ones; with 5 existing it posts "第5条评论" through "第22条评论".
        for (int i = serverComments(bookId, 0).length(); i < 23; i++) {
            post("第" + i + "条评论", bookId, 0);
        }
        return serverComments(bookId, 0);
    }

    /** Registers (once) and signs in an account that has no phone, through the app's LoginApi. */
    private static void signInWithoutPhone(String openId) {
        AtomicReference<Object> registered = new AtomicReference<>();
        // A registration error is stored too, so an openId that is already registered still goes
        // on to log in.
        LoginApi.thirdPartyRegister("1", openId, "token", "", "", "", "", "无手机书友", "1", "")
                .subscribe(registered::set, registered::set);
        idleUntil(() -> registered.get() != null);
        AtomicReference<DataResult<User>> login = new AtomicReference<>();
        LoginApi.thirdPartyLogin(openId, "token").subscribe(login::set, e -> { });
        idleUntil(() -> login.get() != null);
        // Stores the returned user as the signed-in account, which is how the phoneless state is
        // reached.
        AccountManager.saveUser(login.get().data, true);
    }

    private static JSONArray serverComments(long bookId, long replyId) throws Exception {
        // A page size of 100 fetches everything in one request; replyId is added only when
        // positive, so 0 means the book's top-level list.
        String url = server.baseUrl() + "/readfree/comment/bookCommentList?entityType=10&pageNum=1&pageSize=100&opType=H&entityId="
                + bookId + (replyId > 0 ? "&replyId=" + replyId : "");
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getJSONArray("commentList");
        }
    }

    private static JSONObject serverComment(long bookId, long replyId, int index) {
        try {
            return serverComments(bookId, replyId).getJSONObject(index);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject byId(JSONArray comments, long id) throws Exception {
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).getLong("commentId") == id) {
                return comments.getJSONObject(i);
            }
        }
        // An id that is not in the list fails the test.
        throw new AssertionError("no comment " + id);
    }
}
