/*
 * Rewrites a share's title and content in place for one target platform, chosen by an integer code
 * from 0 to 5. format routes each code to its own private formatter. Each formatter starts from
 * the content's current title and content. When extra data is attached, it replaces them according
 * to the action type, using the extra's entity, section and owner names inside localized string
 * resources. The two Weibo formatters also append the target URL to the content. The same
 * ClientContent object is changed and returned, so nothing is copied.
 */
package com.evronia.readfree.social.share.content;

import android.app.Activity;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import com.evronia.readfree.social.R;
import com.evronia.readfree.social.share.model.ClientContent;
import com.evronia.readfree.social.share.model.ClientExtra;

/**
 * 智能处理内容
 *
 */

public class ShareContentFormatter {

    /**
     * Codes outside 0 to 5 match no case and leave the content untouched. The private formatters'
     * return values are ignored because each one writes its result straight into sourceContent,
     * which is then returned.
     */
    public static ClientContent format(Activity activity, int platform, ClientContent sourceContent) {
        switch (platform) {
            case 0:
                formatWxFriend(activity, sourceContent);
                break;
            case 1:
                formatWxGroup(activity, sourceContent);
                break;
            case 2:
                formatQqFriend(activity, sourceContent);
                break;
            case 3:
                formatQzone(activity, sourceContent);
                break;
            case 4:
                formatWeibo(activity, sourceContent);
                break;
            case 5:
                formatWeiboSummary(activity, sourceContent);
                break;
        }

        return sourceContent;
    }

    /**
     * Sets both title and content for every action type it handles. Types without a case here,
     * such as INVITE and EVENT_DETAILS, keep whatever title and content the caller supplied.
     */
    private static ClientContent formatWxFriend(Activity activity, ClientContent sourceContent) {
        ClientExtra clientExtra = sourceContent.getExtraData();
        // The caller's own values are the defaults, so when there is no extra data the content is
        // written back unchanged.
        String title = sourceContent.getTitle();
        String content = sourceContent.getContent();

        if (null != clientExtra) {
            ClientExtra.Type actionType = clientExtra.getActionType();
            String entityName = clientExtra.getEntityName();
            String sectionName = clientExtra.getVoiceName();
            String creatorName = clientExtra.getOwnerName();
            boolean isAnchor = clientExtra.isAnchor();

            // Switching on an enum throws NullPointerException when the value is null, so any
            // content that carries extra data must have its action type set.
            switch (actionType) {
                // Both section types share one branch: the section name (read through
                // getVoiceName) becomes the title and the entity name becomes the content.
                case PROGRAM_SECTION:
                case BOOK_SECTION:
                    title = sectionName;
                    content = entityName;
                    break;
                case BOOK:
                    title = entityName;
                    content = activity.getString(R.string.book_annoucer_share_content, creatorName);
                    break;
                case PROGRAM:
                    title = entityName;
                    content = activity.getString(R.string.book_annoucer_share_content, creatorName);
                    break;
                case READ:
                    title = entityName;
                    content = activity.getString(R.string.book_read_share_content, creatorName);
                    break;
                case PERSON:
                    // Only the template depends on isAnchor; both the anchor and the user message
                    // take the owner name as their argument.
                    title = isAnchor ? activity.getString(R.string.share_anchor_msg, creatorName) : activity.getString(R.string.share_user_msg_special, creatorName);
                    content = activity.getString(R.string.topic_share_content_for_qq);
                    break;
                case LISTEN:
                    title = activity.getString(R.string.listen_share_content_title, entityName);
                    content = activity.getString(R.string.listen_share_content_for_qq, creatorName);
                    break;
                case GROUP:
                    title = activity.getString(R.string.group_share_content_msg_for_wx, entityName);
                    content = activity.getString(R.string.listen_friend_share_content_for_qq);
                    break;
                case POST:
                    title = activity.getString(R.string.listen_friend_post_share_content, creatorName, entityName);
                    content = activity.getString(R.string.listen_friend_share_content_for_qq);
                    break;
                case SPECIAL:
                    title = activity.getString(R.string.topic_content_share_for_qq, entityName);
                    content = activity.getString(R.string.topic_share_content_for_qq);
                    break;
                case GROUP_PURCHASE:
                    // The title embeds the nickname of the current account, read through
                    // AccountManager's shared instance and its user field, which must be non-null
                    // when this case runs. The content combines the entity and owner names.
                    title = activity.getString(R.string.share_title_group_purchase, AccountManager.getInstance().user.getNickName());
                    content = activity.getString(R.string.share_content_common, entityName, creatorName);
                    break;
                // Three gift-style types fall through to one branch, so they produce identical
                // text.
                case SHARE_FREE:
                case PAY_ONE_SEND_ONE:
                case PAY_FOR_SEND:
                    title = activity.getString(R.string.share_title_gift_title, AccountManager.getInstance().user.getNickName());
                    content = activity.getString(R.string.share_content_common, entityName, creatorName);
                    break;
                case TOPIC:
                    title = activity.getString(R.string.listen_club_topic_details_share_wx_friend_title, entityName);
                    content = activity.getString(R.string.listen_club_topic_details_share_wx_friend_msg);
                    break;
                case REBATE_RED:
                    String eName;
                    // Long entity names are shortened before formatting: a 10-character name such
                    // as "ABCDEFGHIJ" becomes "ABCDEFGH...", while a name of exactly 8 characters
                    // is kept whole. entityName must be non-null here because length() is called
                    // on it.
                    if (entityName.length() > 8) {
                        eName = entityName.substring(0, 8) + "...";
                    } else {
                        eName = entityName;
                    }
                    title = activity.getString(R.string.pay_reward_share_text_title, eName);
                    content = activity.getString(R.string.pay_reward_share_text_desc);
                    break;
            }
        }

        // Both values are written back even when no case changed them. title(...) and content(...)
        // set fields on the same object that format returns.
        sourceContent.title(title);
        sourceContent.content(content);

        return sourceContent;
    }

    /**
     * Mostly replaces only the title, so most types keep the caller's content. Content changes
     * only for INVITE, TOPIC and EVENT_DETAILS, which clear it, and for the purchase and gift
     * types, which rebuild it.
     */
    private static ClientContent formatWxGroup(Activity activity, ClientContent sourceContent) {
        ClientExtra clientExtra = sourceContent.getExtraData();
        String title = sourceContent.getTitle();
        String content = sourceContent.getContent();

        if (null != clientExtra) {
            ClientExtra.Type actionType = clientExtra.getActionType();
            String entityName = clientExtra.getEntityName();
            String sectionName = clientExtra.getVoiceName();
            String creatorName = clientExtra.getOwnerName();
            boolean isAnchor = clientExtra.isAnchor();
            switch (actionType) {
                case PROGRAM_SECTION:
                case BOOK_SECTION:
                    // Here section and entity are joined into one title with a comma and no space.
                    // For example, section "Chapter 3" and entity "Book" give "Chapter 3,Book",
                    // and the caller's content is kept.
                    title = sectionName + "," + entityName;
                    break;
                case BOOK:
                    title = entityName;
                    break;
                case PROGRAM:
                    title = entityName;
                    break;
                case READ:
                    title = entityName;
                    break;
                case PERSON:
                    title = isAnchor ? activity.getString(R.string.share_anchor_msg, creatorName) : activity.getString(R.string.share_user_msg_special, creatorName);
                    break;
                case LISTEN:
                    title = activity.getString(R.string.listen_share_content, entityName, creatorName);
                    break;
                case GROUP:
                    title = activity.getString(R.string.group_share_content_msg_for_wxMonents, entityName);
                    break;
                case POST:
                    title = activity.getString(R.string.listen_friend_post_share_content, creatorName, entityName);
                    break;
                // The title is left as supplied, and only the content is emptied.
                case INVITE:
                    //微信分享内容为空
                    content = "";
                    break;
                case SPECIAL:
                    title = entityName;
                    break;
                case GROUP_PURCHASE:
                    title = activity.getString(R.string.share_title_group_purchase, AccountManager.getInstance().user.getNickName());
                    content = activity.getString(R.string.share_content_common, entityName, creatorName);
                    break;
                case SHARE_FREE:
                case PAY_ONE_SEND_ONE:
                case PAY_FOR_SEND:
                    title = activity.getString(R.string.share_title_gift_title, AccountManager.getInstance().user.getNickName());
                    content = activity.getString(R.string.share_content_common, entityName, creatorName);
                    break;
                case TOPIC:
                    title = activity.getString(R.string.listen_club_topic_details_share_wx_group_title, entityName);
                    content = "";
                    break;
                case EVENT_DETAILS:
                    //微信分享内容为空
                    content = "";
                    break;
                // This case truncates the name the same way as the friend formatter, but it
                // replaces only the title and keeps the caller's content.
                case REBATE_RED:
                    String eName;
                    if (entityName.length() > 8) {
                        eName = entityName.substring(0, 8) + "...";
                    } else {
                        eName = entityName;
                    }
                    title = activity.getString(R.string.pay_reward_share_text_title, eName);
                    break;
            }
        }

        sourceContent.title(title);
        sourceContent.content(content);

        return sourceContent;
    }

    /**
     * The case mapping matches formatWxFriend except for two types: GROUP uses a different title
     * resource, and TOPIC uses the QQ-friend topic strings. Unhandled types, including INVITE,
     * keep the caller's values.
     */
    private static ClientContent formatQqFriend(Activity activity, ClientContent sourceContent) {
        ClientExtra clientExtra = sourceContent.getExtraData();
        String title = sourceContent.getTitle();
        String content = sourceContent.getContent();

        if (null != clientExtra) {
            ClientExtra.Type actionType = clientExtra.getActionType();
            String entityName = clientExtra.getEntityName();
            String sectionName = clientExtra.getVoiceName();
            String creatorName = clientExtra.getOwnerName();
            boolean isAnchor = clientExtra.isAnchor();

            switch (actionType) {
                case PROGRAM_SECTION:
                case BOOK_SECTION:
                    title = sectionName;
                    content = entityName;
                    break;
                case BOOK:
                    title = entityName;
                    content = activity.getString(R.string.book_annoucer_share_content, creatorName);
                    break;
                case PROGRAM:
                    title = entityName;
                    content = activity.getString(R.string.book_annoucer_share_content, creatorName);
                    break;
                case READ:
                    title = entityName;
                    content = activity.getString(R.string.book_read_share_content, creatorName);
                    break;
                case PERSON:
                    title = isAnchor ? activity.getString(R.string.share_anchor_msg, creatorName) : activity.getString(R.string.share_user_msg_special, creatorName);
                    content = activity.getString(R.string.topic_share_content_for_qq);
                    break;
                case LISTEN:
                    title = activity.getString(R.string.listen_share_content_title, entityName);
                    content = activity.getString(R.string.listen_share_content_for_qq, creatorName);
                    break;
                case GROUP:
                    title = activity.getString(R.string.group_share_title_msg, entityName);
                    content = activity.getString(R.string.listen_friend_share_content_for_qq);
                    break;
                case POST:
                    title = activity.getString(R.string.listen_friend_post_share_content, creatorName, entityName);
                    content = activity.getString(R.string.listen_friend_share_content_for_qq);
                    break;
                case SPECIAL:
                    title = activity.getString(R.string.topic_content_share_for_qq, entityName);
                    content = activity.getString(R.string.topic_share_content_for_qq);
                    break;
                case GROUP_PURCHASE:
                    title = activity.getString(R.string.share_title_group_purchase, AccountManager.getInstance().user.getNickName());
                    content = activity.getString(R.string.share_content_common, entityName, creatorName);
                    break;
                case SHARE_FREE:
                case PAY_ONE_SEND_ONE:
                case PAY_FOR_SEND:
                    title = activity.getString(R.string.share_title_gift_title, AccountManager.getInstance().user.getNickName());
                    content = activity.getString(R.string.share_content_common, entityName, creatorName);
                    break;
                case TOPIC:
                    title = activity.getString(R.string.listen_club_topic_details_share_qq_friend_title, entityName);
                    content = activity.getString(R.string.listen_club_topic_details_share_qq_friend_msg);
                    break;
                case REBATE_RED:
                    String eName;
                    if (entityName.length() > 8) {
                        eName = entityName.substring(0, 8) + "...";
                    } else {
                        eName = entityName;
                    }
                    title = activity.getString(R.string.pay_reward_share_text_title, eName);
                    content = activity.getString(R.string.pay_reward_share_text_desc);
                    break;
            }
        }

        sourceContent.title(title);
        sourceContent.content(content);

        return sourceContent;
    }

    /**
     * Unlike the QQ-friend mapping, the two section types differ here. PROGRAM_SECTION wraps the
     * entity name in a Qzone-specific string, while BOOK_SECTION uses the raw entity name. BOOK
     * also has its own Qzone content resource.
     */
    private static ClientContent formatQzone(Activity activity, ClientContent sourceContent) {
        ClientExtra clientExtra = sourceContent.getExtraData();
        String title = sourceContent.getTitle();
        String content = sourceContent.getContent();

        if (null != clientExtra) {
            ClientExtra.Type actionType = clientExtra.getActionType();
            String entityName = clientExtra.getEntityName();
            String sectionName = clientExtra.getVoiceName();
            String creatorName = clientExtra.getOwnerName();
            boolean isAnchor = clientExtra.isAnchor();
            switch (actionType) {
                case PROGRAM_SECTION:
                    title = sectionName;
                    content = activity.getString(R.string.book_share_content_for_qzone, entityName);
                    break;
                case BOOK_SECTION:
                    title = sectionName;
                    content = entityName;
                    break;
                case BOOK:
                    title = entityName;
                    content = activity.getString(R.string.anchor_share_content_for_qzone, creatorName);
                    break;
                case PROGRAM:
                    title = entityName;
                    content = activity.getString(R.string.book_annoucer_share_content, creatorName);
                    break;
                case READ:
                    title = entityName;
                    content = activity.getString(R.string.book_read_share_content, creatorName);
                    break;
                case PERSON:
                    // Both branches set the same content resource, so isAnchor only chooses the
                    // title template.
                    if (isAnchor) {
                        title = activity.getString(R.string.share_anchor_msg, creatorName);
                        content = activity.getString(R.string.lrts_share_content_for_qzone);
                    } else {
                        title = activity.getString(R.string.share_user_msg_special, creatorName);
                        content = activity.getString(R.string.lrts_share_content_for_qzone);
                    }
                    break;
                case LISTEN:
                    title = activity.getString(R.string.listen_share_content_title, entityName);
                    content = activity.getString(R.string.listen_share_content_for_qzone, creatorName);
                    break;
                case GROUP:
                    title = activity.getString(R.string.group_share_title_msg, entityName);
                    content = activity.getString(R.string.listen_friend_share_content_for_qzone);
                    break;
                case POST:
                    title = activity.getString(R.string.listen_friend_post_share_content, creatorName, entityName);
                    content = activity.getString(R.string.listen_friend_share_content_for_qzone);
                    break;
                case SPECIAL:
                    title = activity.getString(R.string.topic_content_share_for_qq, entityName);
                    content = activity.getString(R.string.lrts_share_content_for_qzone);
                    break;
                // INVITE keeps the supplied title and clears the content.
                case INVITE:
                    //Qzone分享内容为空
                    content = "";
                    break;
                case GROUP_PURCHASE:
                    title = activity.getString(R.string.share_title_group_purchase, AccountManager.getInstance().user.getNickName());
                    content = activity.getString(R.string.share_content_common, entityName, creatorName);
                    break;
                case SHARE_FREE:
                case PAY_ONE_SEND_ONE:
                case PAY_FOR_SEND:
                    title = activity.getString(R.string.share_title_gift_title, AccountManager.getInstance().user.getNickName());
                    content = activity.getString(R.string.share_content_common, entityName, creatorName);
                    break;
                case TOPIC:
                    title = activity.getString(R.string.listen_club_topic_details_share_qq_zong_title, entityName);
                    content = activity.getString(R.string.listen_club_topic_details_share_qq_zong_msg);
                    break;
                case REBATE_RED:
                    String eName;
                    if (entityName.length() > 8) {
                        eName = entityName.substring(0, 8) + "...";
                    } else {
                        eName = entityName;
                    }
                    title = activity.getString(R.string.pay_reward_share_text_title, eName);
                    content = activity.getString(R.string.pay_reward_share_text_desc);
                    break;
            }
        }

        sourceContent.title(title);
        sourceContent.content(content);

        return sourceContent;
    }

    /**
     * Never changes the title. Every case builds only the content, which is then suffixed with the
     * target URL so that the posted text carries its own link.
     */
    private static ClientContent formatWeibo(Activity activity, ClientContent sourceContent) {
        ClientExtra clientExtra = sourceContent.getExtraData();
        String title = sourceContent.getTitle();
        String content = sourceContent.getContent();
        // The URL is read before the switch and appended at the end whether or not extra data is
        // present.
        String url = sourceContent.getTargetUrl();

        if (null != clientExtra) {
            ClientExtra.Type actionType = clientExtra.getActionType();
            String entityName = clientExtra.getEntityName();
            String sectionName = clientExtra.getVoiceName();
            String creatorName = clientExtra.getOwnerName();
            boolean isAnchor = clientExtra.isAnchor();

            switch (actionType) {
                case PROGRAM_SECTION:
                    // Picks the template by whether the entity name already contains a 《 with a
                    // later 》. For example, for "《X》" the open mark is at index 0 and the close
                    // mark at 2, so msg4 is used. For "X》《" the close mark at 1 is before the open
                    // mark at 2, so msg3 is used. Only the first occurrence of each mark is
                    // compared.
                    content = (entityName.indexOf("《") >= 0 && entityName.indexOf("》") > entityName.indexOf("《"))
                            ? activity.getString(R.string.player_share_content_msg4, creatorName, entityName, sectionName)
                            : activity.getString(R.string.player_share_content_msg3, creatorName, entityName, sectionName);
                    break;
                case BOOK_SECTION:
                    content = (entityName.indexOf("《") >= 0 && entityName.indexOf("》") > entityName.indexOf("《"))
                            ? activity.getString(R.string.player_share_content_msg2, creatorName, entityName, sectionName)
                            : activity.getString(R.string.player_share_content_msg1, creatorName, entityName, sectionName);
                    break;
                case BOOK:
                    content = (entityName.indexOf("《") >= 0 && entityName.indexOf("》") > entityName.indexOf("《"))
                            ? activity.getString(R.string.book_share_content_msg4, creatorName, entityName)
                            : activity.getString(R.string.book_share_content_msg3, creatorName, entityName);
                    break;
                case PROGRAM:
                    content = (entityName.indexOf("《") >= 0 && entityName.indexOf("》") > entityName.indexOf("《"))
                            ? activity.getString(R.string.program_share_content_msg2, creatorName, entityName)
                            : activity.getString(R.string.program_share_content_msg1, creatorName, entityName);
                    break;
                case READ:
                    content = activity.getString(R.string.read_share_book_content_special, creatorName, entityName);
                    break;
                case PERSON:
                    content = isAnchor ? activity.getString(R.string.share_anchor_msg, creatorName) : activity.getString(R.string.share_user_msg_special, creatorName);
                    break;
                case LISTEN:
                    content = activity.getString(R.string.listen_collect_share_content_special, creatorName, entityName);
                    break;
                case GROUP:
                    content = activity.getString(R.string.group_share_content_msg_other, entityName);
                    break;
                case POST:
                    // POST fills its template with String.format on the resource text rather than
                    // passing arguments to getString, and isAnchor chooses between two templates.
                    content = isAnchor
                            ? String.format(activity.getString(R.string.listen_dynamics_detail_share_content_special), creatorName, entityName)
                            : String.format(activity.getString(R.string.listen_dynamics_detail_share_content_myself_special), creatorName, entityName);
                    break;
                case SPECIAL:
                    content = activity.getString(R.string.topic_share_content, entityName);
                    break;
                // Setting content to the title makes the final text the title followed directly by
                // the URL.
                case INVITE:
                    //微博分享内容与标题保持一致
                    content = title;
                    break;
                case TOPIC:
                    content = activity.getString(R.string.listen_club_topic_details_share_wb_msg);
                    break;
                case GROUP_PURCHASE:
                    content = activity.getString(R.string.share_title_group_purchase, AccountManager.getInstance().user.getNickName());
                    break;
                case SHARE_FREE:
                case PAY_ONE_SEND_ONE:
                case PAY_FOR_SEND:
                    content = activity.getString(R.string.share_title_gift_title, AccountManager.getInstance().user.getNickName());
                    break;
                case REBATE_RED:
                    content = activity.getString(R.string.pay_reward_share_text_weibo, entityName);
                    break;
                // The content is emptied, so only the URL remains in the shared text.
                case EVENT_DETAILS:
                    //微博分享内容为空
                    content = "";
                    break;
            }
        }

        sourceContent.title(title);
        // The URL is concatenated with no separator, so any space or punctuation before it must
        // already be in the content or in the resource string.
        sourceContent.content(content + url);

        return sourceContent;
    }

    /**
     * Shares formatWeibo's content rules for most types, with four differences. The purchase and
     * gift types also set a title and use the common content string. SPECIAL formats its resource
     * with the owner name instead of the entity name. EVENT_DETAILS has no case, so the caller's
     * content is kept. The URL is appended the same way.
     */
    private static ClientContent formatWeiboSummary(Activity activity, ClientContent sourceContent) {
        ClientExtra clientExtra = sourceContent.getExtraData();
        String title = sourceContent.getTitle();
        String content = sourceContent.getContent();
        String url = sourceContent.getTargetUrl();

        if (null != clientExtra) {
            ClientExtra.Type actionType = clientExtra.getActionType();
            String entityName = clientExtra.getEntityName();
            String sectionName = clientExtra.getVoiceName();
            String creatorName = clientExtra.getOwnerName();
            boolean isAnchor = clientExtra.isAnchor();
            switch (actionType) {
                case PROGRAM_SECTION:
                    // Uses the same 《 》 test as formatWeibo to choose between the two section
                    // templates.
                    content = (entityName.indexOf("《") >= 0 && entityName.indexOf("》") > entityName.indexOf("《"))
                            ? activity.getString(R.string.player_share_content_msg4, creatorName, entityName, sectionName)
                            : activity.getString(R.string.player_share_content_msg3, creatorName, entityName, sectionName);
                    break;
                case BOOK_SECTION:
                    content = (entityName.indexOf("《") >= 0 && entityName.indexOf("》") > entityName.indexOf("《"))
                            ? activity.getString(R.string.player_share_content_msg2, creatorName, entityName, sectionName)
                            : activity.getString(R.string.player_share_content_msg1, creatorName, entityName, sectionName);
                    break;
                case BOOK:
                    content = (entityName.indexOf("《") >= 0 && entityName.indexOf("》") > entityName.indexOf("《"))
                            ? activity.getString(R.string.book_share_content_msg4, creatorName, entityName)
                            : activity.getString(R.string.book_share_content_msg3, creatorName, entityName);
                    break;
                case PROGRAM:
                    content = (entityName.indexOf("《") >= 0 && entityName.indexOf("》") > entityName.indexOf("《"))
                            ? activity.getString(R.string.program_share_content_msg2, creatorName, entityName)
                            : activity.getString(R.string.program_share_content_msg1, creatorName, entityName);
                    break;
                case READ:
                    content = activity.getString(R.string.read_share_book_content_special, creatorName, entityName);
                    break;
                case PERSON:
                    content = isAnchor ? activity.getString(R.string.share_anchor_msg, creatorName) : activity.getString(R.string.share_user_msg_special, creatorName);
                    break;
                case LISTEN:
                    content = activity.getString(R.string.listen_collect_share_content_special, creatorName, entityName);
                    break;
                case GROUP:
                    content = activity.getString(R.string.group_share_content_msg_other, entityName);
                    break;
                case POST:
                    content = isAnchor ?
                            String.format(activity.getString(R.string.listen_dynamics_detail_share_content_special), creatorName, entityName) :
                            String.format(activity.getString(R.string.listen_dynamics_detail_share_content_myself_special), creatorName, entityName);
                    break;
                case SPECIAL:
                    content = activity.getString(R.string.topic_share_content, creatorName);
                    break;
                case INVITE:
                    //微博分享内容与标题保持一致
                    content = title;
                    break;
                case TOPIC:
                    content = activity.getString(R.string.listen_club_topic_details_share_wb_msg);
                    break;
                case GROUP_PURCHASE:
                    // Unlike formatWeibo, which puts this nickname text into the content, this
                    // case sets it as the title and builds a separate content from the entity and
                    // owner names.
                    title = activity.getString(R.string.share_title_group_purchase, AccountManager.getInstance().user.getNickName());
                    content = activity.getString(R.string.share_content_common, entityName, creatorName);
                    break;
                case SHARE_FREE:
                case PAY_ONE_SEND_ONE:
                case PAY_FOR_SEND:
                    title = activity.getString(R.string.share_title_gift_title, AccountManager.getInstance().user.getNickName());
                    content = activity.getString(R.string.share_content_common, entityName, creatorName);
                    break;
                case REBATE_RED:
                    content = activity.getString(R.string.pay_reward_share_text_weibo, entityName);
                    break;
            }
        }

        sourceContent.title(title);
        // With no extra data, the result is the caller's content immediately followed by the
        // target URL.
        sourceContent.content(content + url);

        return sourceContent;
    }
}
