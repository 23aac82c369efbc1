/*
 * Hosts a dialogue (reply thread) list. It reads entity and reply ids from the Intent, picks the
 * entity type for the fragment, and installs a CommentHomeFragment dialogue instance. It registers
 * on EventBus in onCreate and unregisters in onDestroy. A CommentDialogHolder event, delivered on
 * the main thread, fills the header title. Tapping the header routes to the entity page for types
 * 4 and 13, and the tracking id depends on whether the comment is splendid.
 */
package dalsanex.ixrovik.comment.ui.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.comment.R;
import dalsanex.ixrovik.comment.holder.CommentDialogHolder;
import dalsanex.ixrovik.comment.model.bean.CommentDialogEntity;
import dalsanex.ixrovik.comment.ui.home.CommentHomeFragment;
import dalsanex.ixrovik.commonlib.baseui.BaseFragmentActivity;
import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.FragmentUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Des:对话列表页面
 */
public class CommentDialogueActivity extends BaseFragmentActivity {

    TitleBarView titleBar;// 标题头
    LinearLayout headLayout;// 如果是段评 点击回到段评页面
    TextView headTitleView;// 段评标题

    private long entityId;// 实体ID
    private int entityType;// 实体的种类
    private long replyId;// 对话列表的Id
    private long sectionId;// 段落Id
    private boolean isSplendid;// 是否精彩评论
    private long id;
    private String entityName;
    private int publishType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment_act_dialogue);
        DisplayUtils.setStatusBar(this, true);

        EventBus.getDefault().register(this);
        // 获取信息
        Intent intent = getIntent();
        this.entityId = intent.getLongExtra("entityId", 0);
        this.entityType = intent.getIntExtra("entityType", 0);
        this.replyId = intent.getLongExtra("replyId", 0);
        this.sectionId = intent.getLongExtra("sectionId", 0);
        this.isSplendid = intent.getBooleanExtra("isSplendid", false);
        entityName = intent.getStringExtra("entity_name");
        publishType = intent.getIntExtra("publishType", -1);
        this.id = intent.getLongExtra("id", 0);

        // A nonzero "id" extra stands in for the reply id only when "replyId" was absent or 0; a
        // nonzero replyId wins.
        if (id != 0 && replyId == 0) {
            replyId = id;
        }

        // Binds the title and header views that showHeadTitle and onHeadClicked use.
        this.initViews();

        // 发布类型17的实体按类型10加载评论
        int fragmentEntityType = entityType == 13 && publishType == 17 ? 10 : entityType;

        // With no publishType extra it reads -1, so entity type 13 is passed on as 13; only 13
        // with publishType 17 becomes 10.
        CommentHomeFragment fragment = CommentHomeFragment.newDialogueInstance(entityId, fragmentEntityType, replyId, sectionId, isSplendid);

        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.fragment_container, fragment);
    }

    private void initViews() {
        // 标题设置
        this.titleBar = findViewById(R.id.titleBar);
        // The title is set only for splendid dialogues; otherwise the layout's own title stays.
        if (isSplendid) {
            titleBar.setTitle("精彩评论");
        }
        headLayout = findViewById(R.id.comment_dialog_head);
        headTitleView = findViewById(R.id.comment_head_title);

        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeadClicked();
            }
        });
    }

    /**
     * Maps entity types 2, 4 and 13 to labels; any other type falls back to the group_listen text.
     */
    private  String getTypeTitle(int type){
        switch (type) {
            case 2:
                return getString(R.string.dynamic_entity_program);
            case 4:
                return getString(R.string.dynamic_entity_book);
            case 13:
                return getString(R.string.dynamic_entity_read_book);
            default:
                return getString(R.string.group_listen);
        }
    }

    /**
     * 对话标题
     *
     * @param item
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(CommentDialogHolder item) {
        showHeadTitle(item.dialogEntity);
    }

    /**
     * The header appears only if the Intent gave a non-empty entity_name. A non-empty parent name
     * from the event then replaces it: entity_name "A" with fatherEntityName "B" shows B, while an
     * empty parent name keeps A.
     */
    private void showHeadTitle(CommentDialogEntity item){
        if (StringUtils.isNotNullOrEmpty(entityName)) {
            entityName = StringUtils.isNullOrEmpty(item.fatherEntityName) ? entityName : item. fatherEntityName;
            headLayout.setVisibility(View.VISIBLE);
            String title = getTypeTitle(entityType);
            // If the chosen label equals this literal, it is swapped for the group_listen resource
            // text.
            if("听友会帖子".equals(title)){
                title=getString(R.string.group_listen);
            }
            // Html.fromHtml turns markup in the formatted resource into styled text.
            headTitleView.setText(Html.fromHtml(getString(R.string.comment_dialog_head_title,
                                    title,
                                    entityName)));
        }
    }
    /**
     * Only types 4 and 13 map to route 17; other types leave type at -1 and the tap does nothing.
     * It passes entityName, which showHeadTitle may have replaced.
     */
    private void onHeadClicked() {
        int type = -1;
        switch (entityType) {
            case 4:
            case 13:
                type = 17;
                break;
        }
        if (type != -1) {
            ReadFreeRouter.getInstance().route(type)
                    .putParam("publish_type", type)
                    .putParam("id", entityId)
                    .putParam("name", entityName)
                    .start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate so this activity stops receiving events once
        // destroyed.
        EventBus.getDefault().unregister(this);
        DisplayUtils.fixInputMethodLeak(this);
    }

    @Override
    protected void onResume() {
        // The tracking flag and entityId are set before super.onResume so they are already in
        // place when the base class resumes.
        super.setRecordTrack(true, entityId);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        // Splendid dialogues report "c5"; all others report "q6".
        if (isSplendid) {
            return "c5";
        } else {
            return "q6";
        }

    }
}
