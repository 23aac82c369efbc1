/*
 * Builds an explanatory dialog with an activity section, a rule section, a "more resource" link, a
 * next button, a close icon and a placeholder frame that a state manager wraps with loading,
 * empty, error and network-failure views. Construction runs initView, which looks up the views,
 * sends all three clickable views to onClick, binds the state views, calls the initViewData hook
 * and registers a dismiss hook that releases the state manager. Callers chain the fluent setters
 * before showing the dialog, and subclasses fill in onRefresh and initViewData.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.baseui.BaseDialog;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import app.com.uistate.EmptyStateView;
import app.com.uistate.ErrorStateView;
import app.com.uistate.LoadingStateView;
import app.com.uistate.NetErrorStateView;
import app.com.uistate.StateManager;

public class PaymentDescriptionDialog extends BaseDialog implements View.OnClickListener {

  protected static final String EMPTY_STATE = "empty";
  protected static final String ERROR_STATE = "error";
  protected static final String LOADING_STATE = "loading";
  protected static final String NET_FAIL_STATE = "net_fail_state";
  /**
   * Refresh flags combined by bit-or; together they give 0x0110 (272), the value each retry
   * handler passes to onRefresh.
   */
  int READ_CACHE = 0x0010;
  int SHOW_LOADING = 0x0100;

  protected Context mContext;
  // UI状态管理器
  protected StateManager uiStateService;
  protected LinearLayout activityContainer;
  protected TextView activityTitle;
  protected TextView activityDesc;
  protected LinearLayout ruleContainer;
  protected TextView ruleTitle;
  protected TextView ruleDesc;
  protected TextView moreResource;
  protected TextView nextBtn;
  protected ImageView cancel;

  /**
   * Either listener may stay null; onClick checks before calling and still dismisses.
   */
  protected OnButtonClickListener moreResourceListener;
  protected OnButtonClickListener nextBtnListener;

  /**
   * Frame that the state manager wraps in bindStateView; only its visibility is changed
   * afterwards.
   */
  protected FrameLayout placeHolderView;

  public PaymentDescriptionDialog(Context context) {
    super(context, R.style.dialogs);
    mContext = context;
    // initView runs inside the constructor, so subclass overrides of bindStateView, initViewData
    // or onRefresh run before the subclass's own field initializers have run.
    initView();
  }

  public PaymentDescriptionDialog(Context context, int themeResId) {
    super(context, themeResId);
    mContext = context;
    initView();
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.common_dialog_payment_description_view;
  }

  /**
   * The views are looked up straight after the super constructor, so the layout from
   * getLayoutResId has to be in place by then.
   */
  private void initView() {
    activityContainer = findViewById(R.id.ll_activity_container);
    activityTitle = findViewById(R.id.tv_activity_title);
    activityDesc = findViewById(R.id.tv_activity_desc);
    ruleContainer = findViewById(R.id.ll_rule_container);
    ruleTitle = findViewById(R.id.tv_rule_title);
    ruleDesc = findViewById(R.id.tv_rule_desc);
    moreResource = findViewById(R.id.tv_more_resource);
    nextBtn = findViewById(R.id.tv_next);
    cancel = findViewById(R.id.iv_cancel);
    placeHolderView = findViewById(R.id.fl_placeholder);

    moreResource.setOnClickListener(this);
    nextBtn.setOnClickListener(this);
    cancel.setOnClickListener(this);
    // Must come after placeHolderView is found, because bindStateView wraps that view.
    bindStateView();
    initViewData();
    // Releasing on dismiss ties the state manager's life to the dialog's visible life.
    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        onDialogDismiss();
      }
    });
  }

  protected void bindStateView() {
    uiStateService = new StateManager.StateManagerBuilder()
            .addState(LOADING_STATE, new LoadingStateView())
            .addState(EMPTY_STATE, new EmptyStateView(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // All three failure views retry the same way, asking for a cached read with a
                // loading indicator.
                onRefresh(READ_CACHE | SHOW_LOADING);
              }
            }))
            .addState(ERROR_STATE, new ErrorStateView(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                onRefresh(READ_CACHE | SHOW_LOADING);
              }
            }))
            .addState(NET_FAIL_STATE, new NetErrorStateView(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                onRefresh(READ_CACHE | SHOW_LOADING);
              }
            }))
            .build();
    uiStateService.wrapContent(placeHolderView);
  }

  /**
   * Empty by default, so retry taps do nothing unless a subclass overrides this.
   */
  protected void onRefresh(int refreshType) {
  }

  protected void initViewData() {
  }

  protected void onDialogDismiss() {
    if (uiStateService != null) {
      uiStateService.release();
    }
  }

  /**
   * true uses GONE, so the section also gives up its space in the layout instead of leaving a
   * blank gap.
   */
  public PaymentDescriptionDialog hideActivityContainer(boolean hide) {
    if (hide) {
      activityContainer.setVisibility(View.GONE);
    } else {
      activityContainer.setVisibility(View.VISIBLE);
    }
    return this;
  }

  /**
   * A null or empty argument leaves the text from the layout in place rather than clearing it; the
   * other text setters follow the same rule.
   */
  public PaymentDescriptionDialog setActivityTitle(String activityTitle) {
    if (StringUtils.isNotNullOrEmpty(activityTitle)){
      this.activityTitle.setText(activityTitle);
    }
    return this;
  }

  public PaymentDescriptionDialog setActivityDesc(String activityDesc) {
    if (StringUtils.isNotNullOrEmpty(activityDesc)){
      this.activityDesc.setText(activityDesc);
    }
    return this;
  }

  public PaymentDescriptionDialog setRuleTitle(String ruleTitle) {
    if (StringUtils.isNotNullOrEmpty(ruleTitle)){
      this.ruleTitle.setText(ruleTitle);
    }
    return this;
  }

  public PaymentDescriptionDialog setRuleDesc(String ruleDesc) {
    if (StringUtils.isNotNullOrEmpty(ruleDesc)){
      this.ruleDesc.setText(ruleDesc);
    }
    return this;
  }

  public PaymentDescriptionDialog setMoreResource(String moreResource) {
    if (StringUtils.isNotNullOrEmpty(moreResource)){
      // The text is wrapped in angle brackets, so "FAQ" is shown as "<FAQ>".
      this.moreResource.setText("<" + moreResource + ">");
    }
    return this;
  }

  public PaymentDescriptionDialog setNextButton(String next) {
    if (StringUtils.isNotNullOrEmpty(next)){
      nextBtn.setText(next);
    }
    return this;
  }

  public PaymentDescriptionDialog setMoreResourceButtonClickListener(OnButtonClickListener moreResourceListener) {
    this.moreResourceListener = moreResourceListener;
    return this;
  }

  public PaymentDescriptionDialog setNextButtonClickListener(OnButtonClickListener nextBtnListener) {
    this.nextBtnListener = nextBtnListener;
    return this;
  }

  public void showPlaceHolderView(){
    placeHolderView.setVisibility(View.VISIBLE);
  }

  public void hidePlaceHolderView(){
    placeHolderView.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
    // Each of the three registered views ends in dismiss, the close icon with no callback;
    // listeners run before dismiss, while the dialog is still showing.
    int id = v.getId();
    if (id == R.id.tv_more_resource) {
      if (moreResourceListener != null) {
        moreResourceListener.onButtonClick();
      }
    } else if (id == R.id.tv_next) {
      if (nextBtnListener != null) {
        nextBtnListener.onButtonClick();
      }
    }
    dismiss();
  }

  /**
   * Argument-free callback, so a listener cannot tell which dialog or button triggered it.
   */
  public interface OnButtonClickListener {

    void onButtonClick();
  }
}
