/*
 * Central navigation by publish type. A static table maps type numbers to ARouter paths, and
 * builders from route() send through navigate(). jumpToPageWithShare dispatches each known type by
 * hand with its own extras, parsing the value string into ids where needed. jumpByUri pulls a type
 * and id out of a page URI and feeds jumpToPage, while the bind helpers attach click listeners
 * that open fixed detail pages. Navigation errors are printed and swallowed, not thrown.
 */
package dalsanex.ixrovik.commonlib.publish;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.SparseArrayCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.qiyu.QiyuService;

public class ReadFreeRouter {

    private static ReadFreeRouter INSTANCE;

    /**
     * Keyed by publish type, and several types share one path: 0–4 home, 7, 8, 15 and 16 channel,
     * 21–24 webview. get() returns null for a type with no entry.
     */
    public static SparseArrayCompat<String> ROUTE_PATHS = new SparseArrayCompat<>() ;
    static {
        ROUTE_PATHS.put(0, "/readfree/home");
        ROUTE_PATHS.put(1, "/readfree/home");
        ROUTE_PATHS.put(2, "/readfree/home");
        ROUTE_PATHS.put(3, "/readfree/home");
        ROUTE_PATHS.put(4, "/readfree/home");
        ROUTE_PATHS.put(5, "/readfree/search");
        ROUTE_PATHS.put(6, "/readfree/rank");
        ROUTE_PATHS.put(7, "/readfree/channel");
        ROUTE_PATHS.put(8, "/readfree/channel");
        ROUTE_PATHS.put(9, "/readfree/folder");
        ROUTE_PATHS.put(10, "/readfree/recomm/hot");
        ROUTE_PATHS.put(11, "/readfree/new");
        ROUTE_PATHS.put(12, "/readfree/recomm/friend");
        ROUTE_PATHS.put(13, "/readfree/author/colum");
        ROUTE_PATHS.put(14, "/readfree/share/read");
        ROUTE_PATHS.put(15, "/readfree/channel");
        ROUTE_PATHS.put(16, "/readfree/channel");
        ROUTE_PATHS.put(17, "/readfree/book/detail");
        ROUTE_PATHS.put(18, "/readfree/folder/detail");
        ROUTE_PATHS.put(19, "/readfree/rank");
        ROUTE_PATHS.put(20, "/readfree/author/detail");
        ROUTE_PATHS.put(21, "/readfree/webview");
        ROUTE_PATHS.put(22, "/readfree/webview");
        ROUTE_PATHS.put(23, "/readfree/webview");
        ROUTE_PATHS.put(24, "/readfree/webview");
        // 92 is reached only through route() and navigate(), because jumpToPageWithShare has no
        // branch for it.
        ROUTE_PATHS.put(92, "/account/bind/phone"); // 绑定手机
        // Created in the same static block right after the table is filled, so getInstance()
        // returns a ready router once the class has loaded.
        INSTANCE = new ReadFreeRouter();
    }

    public static ReadFreeRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Each call returns a new builder, so separate routes share no extras.
     */
    public PublishRouteBuilder route(int publishType){
        return new PublishRouteBuilder(publishType);
    }

    public static void jumpToPage(Context context, int publishType, String value, String name){
        // needShare is fixed at 2, and only types 21 and 23 pass it on, as need_share.
        jumpToPageWithShare(context, publishType, value,name,2);
    }

    public static void jumpToPageWithShare(Context context, int publishType, String value, String name, int needShare){
        try {
            // Types 0–4 differ only in the publish_type extra sent to the same home path. A type
            // that matches no branch below does nothing.
            if(publishType == 0
                    || publishType == 1
                    || publishType == 2
                    || publishType == 3
                    || publishType == 4){
                Bundle bundle = new Bundle();
                bundle.putInt("publish_type", publishType);
                ARouter.getInstance().build(ROUTE_PATHS.get(publishType)).with(bundle).navigation();

            } else if(publishType == 5){
                ARouter.getInstance().build("/readfree/search").navigation();

            } else if(publishType == 6){
                // These branches send a fixed type extra per page (6→2, 10→17, 11→16, 12→19,
                // 14→14) and ignore value and name.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                ARouter.getInstance().build("/readfree/rank").with(bundle).navigation();

            } else if(publishType == 7 || publishType == 8){
                // 7 and 8 open one channel screen; the publish type itself is passed as type and
                // chooses which title resource is shown.
                ARouter.getInstance().build("/readfree/channel")
                        .withInt("type", publishType)
                        .withString("title", publishType == 7 ?
                                context.getString(R.string.reader_text_book_channel_man) : context.getString(R.string.reader_text_book_channel_woman)).navigation();

            } else if(publishType == 9){
                ARouter.getInstance().build("/readfree/folder").navigation();

            }else if(publishType == 10){
                Bundle bundle = new Bundle();
                bundle.putInt("type", 17);
                ARouter.getInstance().build("/readfree/recomm/hot").with(bundle).navigation();

            }else if(publishType == 11) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 16);
                ARouter.getInstance().build("/readfree/new").with(bundle).navigation();

            }else if(publishType == 12){
                Bundle bundle = new Bundle();
                bundle.putInt("type", 19);
                ARouter.getInstance().build("/readfree/recomm/friend").with(bundle).navigation();
            }else if(publishType == 13) {
                ARouter.getInstance().build("/readfree/author/colum").navigation();

            }else if(publishType == 14){
                Bundle bundle = new Bundle();
                bundle.putInt("type", 14);
                ARouter.getInstance().build("/readfree/share/read").with(bundle).navigation();

            }else if(publishType == 15){
                // 书籍分类
                if(!TextUtils.isEmpty(value) && DisplayUtils.isNumeric(value)){
                    // For 15 the same id fills both parentId and classifyId, while 16 sets only
                    // classifyId. Both skip navigation when value is empty or fails
                    // DisplayUtils.isNumeric.
                    ARouter.getInstance().build("/readfree/channel")
                            .withString("title", name)
                            .withLong("parentId", Long.parseLong(value))
                            .withLong("classifyId", Long.parseLong(value)).navigation();
                }

            }else if(publishType == 16){
                // 书籍分类
                if(!TextUtils.isEmpty(value) && DisplayUtils.isNumeric(value)){
                    ARouter.getInstance().build("/readfree/channel")
                            .withString("title", name)
                            .withLong("classifyId", Long.parseLong(value)).navigation();
                }

            }else if(publishType == 17) {
                // 跳转到书籍详情
                if(!TextUtils.isEmpty(value) && DisplayUtils.isNumeric(value)){
                    // The id goes through Integer.parseInt before widening to long, so a digit
                    // string above int range throws NumberFormatException, which is caught below,
                    // and nothing opens. 18 and 19 parse the same way, while 15, 16 and 20 use
                    // Long.parseLong.
                    ARouter.getInstance().build("/readfree/book/detail").withLong("id", Integer.parseInt(value)).navigation();
                }

            }else if(publishType == 18){
                // 专辑详情页面
                if(!TextUtils.isEmpty(value) && DisplayUtils.isNumeric(value)){
                    ARouter.getInstance().build("/readfree/folder/detail").withLong("id", Integer.parseInt(value)).withString("title", name).navigation();
                }

            } else if(publishType == 19) {
                //排行榜单列详情
                if(!TextUtils.isEmpty(value) && DisplayUtils.isNumeric(value)){
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putLong("rankSonId", Integer.parseInt(value));
                    ARouter.getInstance().build("/readfree/rank").with(bundle).navigation();
                }

            }else if(publishType == 20){
                if(!TextUtils.isEmpty(value) && DisplayUtils.isNumeric(value)){
                    // 作者详情
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", Long.parseLong(value));
                    bundle.putString("title", name);
                    ARouter.getInstance().build("/readfree/author/detail").with(bundle).navigation();
                }

            }else if(publishType == 21
                    || publishType == 23){
                Bundle bundle = new Bundle();
                bundle.putString("url", value);
                bundle.putString("title", name);
                bundle.putInt("need_share", needShare);
                // Both 21 and 23 take their path from the table, and both map to the webview
                // route.
                ARouter.getInstance().build(ROUTE_PATHS.get(publishType)).with(bundle).navigation();

            }else if(publishType == 100){
                // 100 has no table entry and is handed to QiyuService.openConsult with the
                // application context instead of a route.
                QiyuService.openConsult(AppContext.getApplication());

            } else if(publishType == 22
                    || publishType == 24){
                // value is opened by whichever outside app handles ACTION_VIEW for it. NEW_TASK is
                // required because the start uses the application context, not an activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplication().startActivity(intent);
            }

        } catch(Exception e){
            e.printStackTrace();
        }

    }

    public static void jumpByUri(Context context, String uriString){
        try {
            // Only strings containing the page-scheme prefix are handled; any other string, null
            // or empty, is ignored without logging.
            if(!TextUtils.isEmpty(uriString) && uriString.contains("lazyreadfree://page/")) {

                Uri uri = Uri.parse(uriString);
                String publishValue = null;
                int publishType = 0;
                if (uri != null) {
                    publishValue = uri.getQueryParameter("id");
                    // For example, take a URI ending in //page/17?id=123. The part before '?'
                    // splits on '//', and the second '/'-segment of page/17, "17", becomes the
                    // type, while the id parameter 123 becomes the value, so book detail 123
                    // opens. A missing segment throws ArrayIndexOutOfBoundsException and a
                    // non-numeric one throws NumberFormatException, both caught; an empty segment
                    // keeps type 0.
                    String[] hostSplits = uriString.split("\\?");
                    String[] splitUri = hostSplits[0].split("//");
                    String typeStr = splitUri[1].split("/")[1];
                    if (!TextUtils.isEmpty(typeStr)) {
                        publishType = Integer.parseInt(typeStr);
                    }
                }
                // The name is passed empty, so types that show a title get none from this path.
                jumpToPage(context, publishType, publishValue, "");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Protected members are also package-visible in Java, which is how PublishRouteBuilder.send
     * reaches this; its bundle already carries publish_type. A type missing from ROUTE_PATHS
     * passes a null path to ARouter, and any exception is printed.
     */
    protected void navigate(int publishType, Bundle bundle){
        try {
            ARouter.getInstance().build(ROUTE_PATHS.get(publishType)).with(bundle).navigation();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void bindBookDetailClick(View view, final long bookId){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to openBookDetail, so a click and a direct call open the same page
                // with the same extra.
                openBookDetail(bookId);
            }
        });
    }

    public static void openBookDetail(long bookId){
        ARouter.getInstance().build("/readfree/book/detail").withLong("id", bookId).navigation();
    }

    public static void bindHomeClick(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens home with no extras, unlike types 0–4 in jumpToPageWithShare, which add
                // publish_type.
                ARouter.getInstance().build("/readfree/home").navigation();
            }
        });
    }

    public static void bindFolderClick(View view, final long folderId, final String title){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches type 18, except that the id arrives as a long and needs no parsing.
                ARouter.getInstance().build("/readfree/folder/detail").withLong("id", folderId).withString("title", title).navigation();
            }
        });
    }

    public static void bindAuthorClick(View view, final long authorId, final String title){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 作者详情
                Bundle bundle = new Bundle();
                bundle.putLong("id", authorId);
                bundle.putString("title", title);
                // Same extras and path as type 20 in jumpToPageWithShare, but with an id that is
                // already numeric.
                ARouter.getInstance().build("/readfree/author/detail").with(bundle).navigation();
            }
        });
    }

    public static void bindEmptyClick(View view){
        // An empty listener still marks the view clickable, so the view consumes taps instead of
        // letting them reach its parent.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
