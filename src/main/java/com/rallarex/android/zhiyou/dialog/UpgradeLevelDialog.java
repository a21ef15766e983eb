/*
 * A centered dialog plays a frame-by-frame upgrade animation in a single image view, and tapping
 * that image closes it. The frame list and the value 50 go to a new SceneAnimation every time show
 * runs, and no reference to it is kept.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.util.SceneAnimation;

public class UpgradeLevelDialog extends GeekDialog {
	
	@FindViewById(id = R.id.anim_iv)
	private ImageView animView;
	

	/**
	 * Frame resource ids in play order, 24 entries, handed unchanged to SceneAnimation on every
	 * show.
	 */
	private int[] FrameRess = { R.mipmap.ic_upgrade_one, R.mipmap.ic_upgrade_two,
			R.mipmap.ic_upgrade_three, R.mipmap.ic_upgrade_four, R.mipmap.ic_upgrade_five,
			R.mipmap.ic_upgrade_six, R.mipmap.ic_upgrade_seven, R.mipmap.ic_upgrade_eight,
			R.mipmap.ic_upgrade_nine, R.mipmap.ic_upgrade_ten, R.mipmap.ic_upgrade_eleven,
			R.mipmap.ic_upgrade_twelve, R.mipmap.ic_upgrade_thirteen, R.mipmap.ic_upgrade_fourteen,
			R.mipmap.ic_upgrade_fifteen, R.mipmap.ic_upgrade_sixteen, R.mipmap.ic_upgrade_seveteen,
			R.mipmap.ic_upgrade_eight, R.mipmap.ic_upgrade_nineteen, R.mipmap.ic_upgrade_twenty,
			R.mipmap.ic_upgrade_twenty_one, R.mipmap.ic_upgrade_twenty_two,
			R.mipmap.ic_upgrade_twenty_three, R.mipmap.ic_upgrade_twenty_four };

	public UpgradeLevelDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_upgrate_level, -1, -2);
		setGravity(Gravity.CENTER);
		animView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	@Override
	public void show() {
		// The animation starts only after the base show call returns, and each later show call
		// builds another SceneAnimation over the same view.
		super.show();
		new SceneAnimation(mActivity, animView, FrameRess, 50);
	}

}
