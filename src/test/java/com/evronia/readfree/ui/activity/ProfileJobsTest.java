/*
 * Tests the profile screen against the test server with users the base class registers or signs
 * in. The nickname test goes from the profile to the edit screen and back, checking the length
 * limit, the server record, the local account and the profile label. The avatar test answers the
 * gallery and crop intents by hand, writes a real JPEG at the crop output, then checks that the
 * bytes uploaded and served match the app's local avatar file. Logging out is confirmed through
 * the dialog's button found by its text.
 */
package com.evronia.readfree.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.evronia.readfree.R;
import com.evronia.readfree.login.AccountTestSupport;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The profile: nickname, avatar upload through Qiniu's form upload, log out. */
public class ProfileJobsTest extends AccountTestSupport {

    /**
     * Depth-first search that returns the first ListView in the tree, or null when there is none.
     * It is used to reach the menu inside a dialog's decor view.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static UserInfoActivity openProfile() {
        // An explicit intent opened through the base class, which sets the activity up.
        return open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
    }

    @Test
    public void nicknameEditIsSavedOnTheServerUpToTwentyCharacters() throws Exception {
        // The returned id is used to read the user's record on the server.
        long userId = registerUser("13900000401", "改昵称的人", "abc12345");
        UserInfoActivity profile = openProfile();
        profile.findViewById(R.id.view_user_info_nickname_bg).performClick();
        Intent toEdit = nextScreen();
        UserNickNameEditActivity edit = open(toEdit);
        EditText name = edit.findViewById(R.id.et_nickname_edit);
        assertEquals("改昵称的人", name.getText().toString());

        // 21 characters are refused with the range prompt; the 20-character name below is
        // accepted.
        name.setText("一二三四五六七八九十一二三四五六七八九十一");
        edit.findViewById(R.id.tv_nickname_edit_finish).performClick();
        assertEquals(text(R.string.user_nickname_edit_range_prompt), lastToast());

        name.setText("一二三四五六七八九十一二三四五六七八九十");
        edit.findViewById(R.id.tv_nickname_edit_finish).performClick();
        // The save is asynchronous, and the edit screen finishes only once it completes.
        idleUntil(edit::isFinishing);
        assertEquals("一二三四五六七八九十一二三四五六七八九十", serverUser(userId).getString("nickName"));
        assertEquals("一二三四五六七八九十一二三四五六七八九十", AccountManager.get("nickname", ""));

        // The edit screen's result is handed back by hand, and the profile then shows the saved
        // name.
        shadowOf(profile).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("一二三四五六七八九十一二三四五六七八九十",
                ((TextView) profile.findViewById(R.id.tv_user_info_nickname)).getText().toString());
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsUploadedAndShown() throws Exception {
        long userId = registerUser("13900000402", "换头像的人", "abc12345");
        // A gallery handler for ACTION_PICK is registered so the pick intent resolves on the test
        // device.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);

        UserInfoActivity profile = openProfile();
        profile.findViewById(R.id.view_user_info_avatar_bg).performClick();
        ListView menu = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Item 1 of the dialog menu is the gallery choice, and clicking it starts the pick.
        assertEquals(text(R.string.user_info_edit_dialog_gallery), menu.getAdapter().getItem(1));
        menu.performItemClick(null, 1, 1);

        // the gallery answers with a picture, the crop app writes the cropped one
        Intent toGallery = nextScreen();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // The picked file only has to exist and be readable; its bytes are never compared.
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(profile).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent toCrop = nextScreen();
        assertEquals("com.android.camera.action.CROP", toCrop.getAction());
        // The crop intent names its output file. A real 8x8 JPEG is written there after creating
        // its folder, because that is the file that gets uploaded.
        File cropped = new File(((Uri) toCrop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        // The crop result carries no data intent; the app takes the image from the output path it
        // chose.
        shadowOf(profile).receiveResult(toCrop, Activity.RESULT_OK, null);

        // The upload runs in the background, so the test waits for the success toast before
        // reading the server.
        idleUntil(() -> text(R.string.tips_account_upload_succeed).equals(lastToast()));
        String cover = serverUser(userId).getString("cover");
        byte[] avatar = Files.readAllBytes(new File(DisplayUtils.getAvatarImagePath()).toPath());
        assertTrue(cover, cover.startsWith(server.baseUrl() + "/upload/1/"));
        // Dropping the base URL and its slash gives the stored key: base + "/upload/1/x" becomes
        // "upload/1/x". The upload must equal the local avatar file byte for byte.
        assertArrayEquals(avatar, server.uploadedFile(cover.substring(server.baseUrl().length() + 1)));
        // Fetching the cover URL checks that the server also serves those same bytes.
        try (InputStream in = new URL(cover).openStream()) {
            assertArrayEquals(avatar, in.readAllBytes());
        }
    }

    @Test
    public void logOutClearsTheAccount() {
        signIn(PHONE, PASSWORD);
        UserInfoActivity profile = openProfile();
        profile.findViewById(R.id.tv_logout).performClick();
        // The confirm button is found by its text, because the dialog's layout is not addressed by
        // id here.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(R.string.dialog_confirm)).performClick();

        assertFalse(AccountManager.isLogin());
        // After logging out, the user id falls back to 0 and the profile screen closes.
        assertEquals(0L, AccountManager.getUserId());
        assertTrue(profile.isFinishing());
    }
}
