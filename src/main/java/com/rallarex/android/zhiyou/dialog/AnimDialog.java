/*
 * Shows a full-screen transparent dialog that briefly displays reward text views, built by
 * AnimUtil, inside animLayout and then closes itself. Each public set method first calls show(),
 * adds one or two text views, then schedules dismiss() with postDelayed on the last added view, so
 * the dialog stays up about one second.
 */
package com.rallarex.android.zhiyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.util.AnimUtil;

public class AnimDialog extends Dialog {
	private LayoutInflater mInflater;
	private Context context;
	private Handler handler = new Handler();
	@FindViewById(id = R.id.anim_layout)
	private RelativeLayout animLayout;

	/**
	 * The context is kept for the AnimUtil calls, and the layout is inflated and bound here, so
	 * animLayout is ready before any set method runs.
	 */
	public AnimDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	public AnimDialog(Context context) {
		this(context, R.style.Dialog_Fullscreen_Transparent);
	}

	private void init() {
		setCanceledOnTouchOutside(true);
		// The root is inflated with no parent and handed to setContentView, and the same root is
		// passed to InjectedView.init so the annotated animLayout field can be found in it.
		View viewRoot = mInflater.inflate(R.layout.dialog_anim, null);
		setContentView(viewRoot);
		InjectedView.init(this, viewRoot);
	}

	/**
	 * 公会经验
	 */
	public void setGuildEx(String guildExerience) {
		show();
		TextView guildExTextView = AnimUtil.getTextview("guildExperience", guildExerience, context);
		animLayout.addView(guildExTextView);
		guildExTextView.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 1000);
	}

	/**
	 * 公会经验和钻石
	 * 
	 * @param guildExerience
	 *            公会经验
	 * @param diamond
	 *            钻石
	 */
	public void setGuildExAndDiamond(String guildExerience, String diamond) {
		show();
		int guilds = 0;
		int dias = 0;
		// Null or empty strings count as zero; a non-numeric string makes Integer.parseInt throw
		// after show() has already run.
		if (!TextUtils.isEmpty(guildExerience)) {
			guilds = Integer.parseInt(guildExerience);
		}
		if (!TextUtils.isEmpty(diamond)) {
			dias = Integer.parseInt(diamond);
		}
		if (guilds > 0) {
			final TextView guildExTextView = AnimUtil.getTextview("guildExperience", guildExerience, context);
			animLayout.addView(guildExTextView);
			// With both values positive, e.g. "30" and "5", the experience text shows now, the
			// diamond text after 500 ms and dismiss after another 500 ms, so the total matches the
			// one-second single cases.
			if (dias > 0) {
				guildExTextView.postDelayed(new Runnable() {

					@Override
					public void run() {
						TextView diamondTextView = AnimUtil.getTextview("diamond", diamond, context);
						animLayout.addView(diamondTextView);
						diamondTextView.postDelayed(new Runnable() {
							@Override
							public void run() {
								dismiss();
							}
						}, 500);
					}
				}, 500);
			} else {
				guildExTextView.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}, 1000);
			}
		} else if (dias > 0) {
			// Reached when experience is not positive but diamond is, so only the diamond text
			// is added.
			TextView diamondTextView = AnimUtil.getTextview("diamond", diamond, context);
			animLayout.addView(diamondTextView);
			diamondTextView.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 1000);
		} else {
			// With neither value positive, e.g. "0" and "", the dialog is dismissed right after
			// show() with nothing added.
			dismiss();
		}
	}

	/**
	 * 佣兵经验
	 */
	public void setMercenaryEx(String experience) {
		show();
		TextView textView = AnimUtil.getTextview("experience", experience, context);
		animLayout.addView(textView);
		textView.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 1000);
	}

	public void setGold(String gold) {
		show();
		TextView textView = AnimUtil.getTextview("goldCount", gold, context);
		animLayout.addView(textView);
		textView.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 1000);
	}
}
