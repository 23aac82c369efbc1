/*
 * Drives InputValidator's password, nickname, phone and e-mail checks with good and bad inputs.
 * After each failure it compares the text of the latest toast with the string resource that
 * failure should show, using AccountTestSupport's lastToast and text helpers.
 */
package com.evronia.readfree.login.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evronia.readfree.R;
import com.evronia.readfree.login.AccountTestSupport;

import org.junit.Test;

/** The input rules that sign-up, password and e-mail screens rest on, and the message each failure shows. */
public class InputValidatorTest extends AccountTestSupport {

    @Test
    public void passwordPairIsCheckedForEmptinessThenFormatThenEquality() {
        assertFalse(InputValidator.checkPasswordConfirm("", ""));
        assertEquals(text(R.string.tips_account_password_empty), lastToast());
        assertFalse(InputValidator.checkPasswordConfirm("abc12345", ""));
        assertEquals(text(R.string.tips_account_password_confirm_empty), lastToast());
        // the format is checked before the two are compared
        assertFalse(InputValidator.checkPasswordConfirm("ab1", "ab2"));
        assertEquals(text(R.string.tips_account_password_no_matcher), lastToast());
        assertFalse(InputValidator.checkPasswordConfirm("abc12345", "abc12346"));
        assertEquals(text(R.string.tips_account_password_not_same), lastToast());
        assertTrue(InputValidator.checkPasswordConfirm("abc12345", "abc12345"));
        // 21 characters are one too many
        assertFalse(InputValidator.checkPassword("abcdefghij0123456789x"));
    }

    @Test
    public void nicknameLengthCountsChineseCharactersTwiceAndPhoneNeedsElevenDigits() {
        // Two Chinese characters count as 4 and pass, three Latin letters count as 3 and fail, and
        // eleven Chinese characters count as 22 and fail, so a counted length from 4 up to below
        // 22 is accepted.
        assertTrue(InputValidator.checkNickname("书友"));
        assertFalse(InputValidator.checkNickname("abc"));
        assertEquals(text(R.string.tips_account_nickname_not_matcher), lastToast());
        assertFalse(InputValidator.checkNickname("一二三四五六七八九十一"));
        // A "!" is refused even at a valid length, so the character set is checked as well as the
        // length.
        assertFalse(InputValidator.checkNickname("书友!"));

        // Ten digits fail, and so do eleven digits that start with 2, so the first digit is
        // checked as well as the count.
        assertFalse(InputValidator.checkPhone("1380013800"));
        assertEquals(text(R.string.tips_account_phone_not_matcher), lastToast());
        assertFalse(InputValidator.checkPhone("23800138000"));
        assertTrue(InputValidator.checkPhone(PHONE));

        // An address with no dot after the @ is refused.
        assertFalse(InputValidator.checkEmail("reader@example"));
        assertEquals(text(R.string.tips_account_eamil_not_matcher), lastToast());
        assertTrue(InputValidator.checkEmail("reader@example.com"));
    }
}
