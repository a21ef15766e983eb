/*
 * A centered pop-up announces a rank change and offers only a close icon and a confirm button, and
 * both of them just dismiss it. setLevel turns a rank code into a fixed
 * congratulation-and-privileges text. setContent shows whatever text the caller passes. Both write
 * to the same content view, so whichever is called last decides what is shown.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class UpgradeDialog extends GeekDialog {

	@FindViewById(id = R.id.close)
	private ImageView colseIv;

	@FindViewById(id = R.id.content)
	private TextView contentTv;

	@FindViewById(id = R.id.confirm)
	private Button confirmBtn;

	public UpgradeDialog(GeekActivity activity) {
		super(activity);
		// The annotated views are used in the next lines, so the listener setup must stay after
		// this call.
		setContentView(R.layout.dialog_upgrate, -1, -2);
		setGravity(Gravity.CENTER);
		colseIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void setLevel(String level) {
		String content = "";
		// A String switch throws NullPointerException when level is null. Matching is exact and
		// case-sensitive, so "f" or "G" falls to default.
		switch (level) {
		case "F":
			content = "恭喜佣兵等级升至F级!\n"
					+ "您获得的特权：\n"
					+ "可购买宝藏商品\n"
					+ "可享受宝藏商品特价折扣\n\n";
			break;

		case "E":
			content = "恭喜佣兵等级升至E级!\n"
					+ "您获得的特权：\n"
					+ "任务执行手续费低至4%\n"
					+ "宝藏商品邮费低至原费用的80%\n"
					+ "享受宝藏商品特价折扣\n\n";
			break;
		case "D":
			content = "恭喜佣兵等级升至D级!\n"
					+ "您获得的特权：\n"
					+ "任务执行手续费低至3%\n"
					+ "宝藏商品邮费低至原费用的60%\n"
					+ "享受宝藏商品特价折扣\n\n";
			break;
		case "C":
			content = "恭喜佣兵等级升至C级!\n"
					+ "您获得的特权：\n"
					+ "任务执行手续费低至2%\n"
					+ "宝藏商品邮费低至原费用的40%\n"
					+ "享受宝藏商品特价折扣\n\n";
			break;
		case "B":
			content = "恭喜佣兵等级升至B级!\n"
					+ "您获得的特权：\n"
					+ "任务执行手续费低至1%\n"
					+ "宝藏商品邮费低至原费用的20%\n"
					+ "享受宝藏商品特价折扣\n\n";
			break;
		case "A":
			content = "恭喜佣兵等级升至A级!\n"
					+ "您获得的特权：\n"
					+ "任务执行减免手续费\n"
					+ "宝藏商品全场免邮\n"
					+ "享受宝藏商品特价折扣\n\n";
			break;
		case "S":
			content = "恭喜佣兵等级升至S级!\n"
					+ "您获得的特权：\n"
					+ "任务执行减免手续费\n"
					+ "宝藏商品全场免邮\n"
					+ "享受宝藏商品特价折扣\n\n";
			break;
		case "SS":
			content = "恭喜佣兵等级升至SS级!\n"
					+ "您获得的特权：\n"
					+ "任务执行减免手续费\n"
					+ "宝藏商品全场免邮\n"
					+ "享受宝藏商品特价折扣\n\n";
			break;
		case "SSS":
			content = "恭喜佣兵等级升至SSS级!\n"
					+ "您获得的特权：\n"
					+ "任务执行减免手续费\n"
					+ "宝藏商品全场免邮\n"
					+ "享受宝藏商品特价折扣\n\n";
			break;

		// Unknown codes leave content as "", so setText below clears any earlier text instead of
		// keeping it; for example, setLevel("G") blanks the view.
		default:
			break;
		}

		contentTv.setText(content);

	}

	/**
	 * Shows the text unchanged and replaces anything setLevel wrote.
	 */
	public void setContent(String updateLevelMessage) {
		contentTv.setText(updateLevelMessage);
	}
}
