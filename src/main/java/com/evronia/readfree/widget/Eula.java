/*
 * Shows a non-cancelable agreement dialog whose message links come from <url=target>title</url>
 * markup. Acceptance is kept in private preferences and read back by isAgreeEula. The first
 * decline swaps the text to a reminder. Pressing the acknowledge button then dismisses it and
 * shows a second round with checkAgree false, where declining finishes the activity. Agreeing
 * saves the flag, runs the application's third-party SDK setup, and notifies the activity if it
 * implements OnEulaAgreedTo.
 */
package com.evronia.readfree.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.ReaderApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Eula {

	public static interface OnEulaAgreedTo {
		/**
		 * Called when the user has agreed to the EULA. Activity which shows the dialog
		 * should implement this interface.
		 */
		void onEulaAgreedTo();
	}

	private static final String PREFERENCE_EULA = "eula";
	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";
	/**
	 * Group 1 is the link target and group 2 the visible title. Neither may contain #, < or >.
	 */
	private static Pattern patternURL = Pattern.compile("<url=([^#<>]+)>([^#<>]+)</url>",
			Pattern.CASE_INSENSITIVE);
	private static String contentEula = "1、您将使用酱紫看书提供的阅读等服务，点击“同意”接受<url=" + ApiConfig.docsUrl + "/h5/help/user_agreement_bookfree>《用户协议》</url>"
			+ "和<url=" + ApiConfig.docsUrl + "/h5/help/privacy_android_bookfree>《隐私政策》</url>。\n" +
            "2、为了保护您的正常使用，" +
			"酱紫看书需要获取联网、存储空间、地理位置信息等权限。" +
			"<url=" + ApiConfig.docsUrl + "/h5/help/permission_bookfree_android>《全部权限及说明》</url>。";


	private static String contentEulaTip = "您需要同意<url=" + ApiConfig.docsUrl + "/h5/help/user_agreement_bookfree>《用户协议》</url>和"
			+ "<url=" + ApiConfig.docsUrl + "/h5/help/privacy_android_bookfree>《隐私条款》</url>才可以使用本软件哦!";

	public static boolean isAgreeEula(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_EULA, Activity.MODE_PRIVATE);
		// Returns false until accept has run, so fresh or cleared data reads as not agreed.
		return preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false);
	}

	/**
	 * Displays the EULA dialog.
	 *
	 * @param activity
	 *            The Activity to manage the EULA.
	 */
	public static void show(final Activity activity) {
		show(activity, true);
	}

	/**
	 * checkAgree is true on the first round and false on the round shown after a decline. It picks
	 * the cancel label and decides what declining does.
	 */
	public static void show(final Activity activity, final boolean checkAgree) {
		try {
			View contentView = activity.getLayoutInflater().inflate(R.layout.eula_dlg_msg_view, null);
			final TextView messageText = (TextView)contentView.findViewById(R.id.tv_msg);

			setContentEula(messageText, contentEula);

			new EulaDialog.Builder(activity)
					.setTitle(R.string.guide_state_terms_title)
					.setContentView(contentView)
					.setCancelButton(checkAgree ? R.string.guide_state_terms_exixt : R.string.guide_state_terms_exit , new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// EulaDialog sends BUTTON_NEUTRAL once its cancel button has switched
							// to the acknowledge label after one decline.
							if (DialogInterface.BUTTON_NEUTRAL == which) {
								// 出现了再次确定弹窗，关闭弹窗
								dialog.dismiss();
								show(activity, false);
							} else if (checkAgree){
								// The dialog stays open. EulaDialog then relabels cancel and hides
								// confirm, so the next cancel press arrives as BUTTON_NEUTRAL.
								setContentEula(messageText, contentEulaTip);
							} else{// 点击了第一次不同意,第二次退出的时候，结束app
								activity.finish();
							}
						}
					}).setConfirmButton(R.string.guide_state_terms_agree, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The flag is saved before SDK setup and the callback, so isAgreeEula
							// already returns true inside onEulaAgreedTo.
							accept(activity);

							Application application = AppContext.getApplication();
							if (application instanceof ReaderApplication) {
								((ReaderApplication) application).initThirdPartySdks();
							}

							if (activity instanceof OnEulaAgreedTo) {
								((OnEulaAgreedTo) activity).onEulaAgreedTo();
							}
						}
					}).setCancelable(false).create().show();
		} catch (Exception e) {
			// Any failure building or showing the dialog is only logged, so the caller gets no
			// dialog and no callback.
			e.printStackTrace();
		}
	}

	private static void accept(Context context) {
		// Mark the EULA as accepted.
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_EULA, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(PREFERENCE_EULA_ACCEPTED, true);
		// commit writes synchronously, so the flag is stored before the SDK setup that follows.
		editor.commit();
	}

	private static void setContentEula(TextView textView, String contentEula) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(contentEula);
		Matcher matcher = patternURL.matcher(contentEula);
		while (matcher.find()) {
			int start = matcher.start(0);
			int end = matcher.end(0);
			String url = matcher.group(1);
			String title = matcher.group(2);
			if (StringUtils.isNullOrEmpty(url) || StringUtils.isNullOrEmpty(title)) {
				continue;
			}
			// The title is shorter than the markup it replaces, so the span covers start to start
			// plus the title length. The matcher is rebuilt because its old offsets no longer fit
			// the text. Example: "<url=x>ab</url>" at 0..15 becomes "ab" with a span over 0..2.
			ssb.replace(start, end, title);
			ssb.setSpan(new EulaSpan(textView.getContext(), url), start, start + title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			matcher = patternURL.matcher(ssb.toString());
		}
		textView.setText(ssb);
		// ClickableSpans react to taps only when a movement method is set on the TextView.
		textView.setMovementMethod(TextViewFixTouchConsumeNew.LocalLinkMovementMethod.getInstance());
		textView.setFocusable(false);
		textView.setClickable(false);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
	}

	public static class EulaSpan extends ClickableSpan{
		private String url;
		private Context mContext;

		public EulaSpan(Context context, String url) {
			// Holding the application context keeps the activity out of the span. Starting an
			// activity from that context needs FLAG_ACTIVITY_NEW_TASK, which is set below.
			this.mContext = context.getApplicationContext();
			this.url = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#507daf"));
			// Links are drawn in a fixed colour without the default underline.
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);

				intent.setData(uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} catch (Exception e) {
				// A failure to start a viewer for the link, such as no matching app, is logged
				// instead of crashing.
				e.printStackTrace();
			}
		}
	}
}
