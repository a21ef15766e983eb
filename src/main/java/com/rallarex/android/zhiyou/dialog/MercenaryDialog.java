/*
 * Full-screen category picker that leads to CreateTaskActivity. It has three panels: a top level
 * (parentLayout) with two entries, and a work panel and a live panel holding leaf items. One
 * onClick handles every view: the two top entries swap to their panel, a background tap goes back
 * one level or closes, and a leaf item starts CreateTaskActivity with a firstCategory string and a
 * secoedCategory number, then dismisses. show resets the panels, so each opening starts at the top
 * level.
 */
package com.rallarex.android.zhiyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.mercenary.CreateTaskActivity;

public class MercenaryDialog extends Dialog implements android.view.View.OnClickListener{

    private Context context; // 上下文
    private LayoutInflater mInflater; // 布局加载
    @FindViewById(id = R.id.work_text)
    private View workTv;
    @FindViewById(id = R.id.live_text)
    private View liveTv;
    @FindViewById(id = R.id.bg_layout)
    private View bgLayout;
    @FindViewById(id = R.id.work_layout)
    private View workLayout;
    @FindViewById(id = R.id.live_layout)
    private View liveLayout;
    @FindViewById(id = R.id.parent_layout)
    private View parentLayout;
    @FindViewById(id = R.id.business)
    private View businessTv;
    @FindViewById(id = R.id.person_recommend)
    private View personRecommendTv;
    @FindViewById(id = R.id.consult)
    private View consultTv;
    @FindViewById(id = R.id.other_work)
    private View otherWorkTv;
    @FindViewById(id = R.id.train)
    private View trainTv;
    @FindViewById(id = R.id.leisure)
    private View leisureTv;
    @FindViewById(id = R.id.feeling)
    private View feelingTv;
    @FindViewById(id = R.id.contact_recommend)
    private View contactRecommendTv;
    @FindViewById(id = R.id.home_live)
    private View homeLiveTv;
    @FindViewById(id = R.id.other_live)
    private View otherLifeTv;

    /**
     * Both constructors store the context for the inflater, the window size lookup and
     * startActivity, then share init.
     */
    public MercenaryDialog(Context context) {
        super(context);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        init();
    }

    public MercenaryDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        this.setCanceledOnTouchOutside(true); // 可点击外部取消
        // Inflated with a null parent, so the root's own layout params are dropped; the window
        // size is set explicitly below instead.
        View viewRoot = mInflater.inflate(R.layout.dialog_mercenary, null);
        setContentView(viewRoot);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The window attributes take the display's full width and height, so the dialog content
        // fills the screen.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        this.getWindow().setAttributes(lp);
        // InjectedView.init receives the inflated root before any annotated field is used, so it
        // must stay above the setOnClickListener block.
        InjectedView.init(this, viewRoot);

        // Thirteen views share this dialog as listener; parentLayout, workLayout and liveLayout
        // get none and only have their visibility changed.
        bgLayout.setOnClickListener(this);
        workTv.setOnClickListener(this);
        liveTv.setOnClickListener(this);
        businessTv.setOnClickListener(this);
        personRecommendTv.setOnClickListener(this);
        consultTv.setOnClickListener(this);
        otherWorkTv.setOnClickListener(this);
        contactRecommendTv.setOnClickListener(this);
        trainTv.setOnClickListener(this);
        leisureTv.setOnClickListener(this);
        homeLiveTv.setOnClickListener(this);
        feelingTv.setOnClickListener(this);
        otherLifeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The intent is built on every click, but only the leaf cases add extras and start it;
        // navigation and background taps discard it.
        Intent intent = new Intent(context, CreateTaskActivity.class);
        switch (v.getId())
        {
            // Top-level entries hide parentLayout with INVISIBLE rather than GONE, so it keeps its
            // space while the chosen sub-panel shows.
            case R.id.work_text:
                parentLayout.setVisibility(View.INVISIBLE);
                workLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.live_text:
                parentLayout.setVisibility(View.INVISIBLE);
                liveLayout.setVisibility(View.VISIBLE);
                break;

            // A background tap steps back: at the top level it dismisses; in the work or live
            // panel it hides that panel and shows parentLayout again. If no panel is visible,
            // nothing happens.
            case R.id.bg_layout:
                if (parentLayout.getVisibility() == View.VISIBLE)
                {
                    MercenaryDialog.this.dismiss();
                }
                else if (workLayout.getVisibility() == View.VISIBLE)
                {
                    workLayout.setVisibility(View.INVISIBLE);
                    parentLayout.setVisibility(View.VISIBLE);
                }
                else if (liveLayout.getVisibility() == View.VISIBLE)
                {
                    liveLayout.setVisibility(View.INVISIBLE);
                    parentLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Leaf items put firstCategory as a String and secoedCategory as an int, so the
            // receiver must read them with matching types. Work items send "22" with business 1,
            // person_recommend 2, consult 3, other_work 4; the rest send "23" with train 1,
            // leisure 2, feeling 3, contact_recommend 4, home_live 5, other_live 6.
            case R.id.business:
                intent.putExtra("firstCategory", "22");
                intent.putExtra("secoedCategory", 1);
                context.startActivity(intent);
                MercenaryDialog.this.dismiss();
                break;
            case R.id.person_recommend:
                intent.putExtra("firstCategory", "22");
                intent.putExtra("secoedCategory", 2);
                context.startActivity(intent);
                MercenaryDialog.this.dismiss();
                break;
            case R.id.consult:
                intent.putExtra("firstCategory", "22");
                intent.putExtra("secoedCategory", 3);
                context.startActivity(intent);
                MercenaryDialog.this.dismiss();
                break;
            case R.id.other_work:
                intent.putExtra("firstCategory", "22");
                intent.putExtra("secoedCategory", 4);
                context.startActivity(intent);
                MercenaryDialog.this.dismiss();
                break;
            case R.id.train:
                intent.putExtra("firstCategory", "23");
                intent.putExtra("secoedCategory", 1);
                context.startActivity(intent);
                MercenaryDialog.this.dismiss();
                break;
            case R.id.leisure:
                intent.putExtra("firstCategory", "23");
                intent.putExtra("secoedCategory", 2);
                context.startActivity(intent);
                MercenaryDialog.this.dismiss();
                break;
            case R.id.feeling:
                intent.putExtra("firstCategory", "23");
                intent.putExtra("secoedCategory", 3);
                context.startActivity(intent);
                MercenaryDialog.this.dismiss();
                break;
            case R.id.contact_recommend:
                intent.putExtra("firstCategory", "23");
                intent.putExtra("secoedCategory", 4);
                context.startActivity(intent);
                MercenaryDialog.this.dismiss();
                break;
            case R.id.home_live:
                intent.putExtra("firstCategory", "23");
                intent.putExtra("secoedCategory", 5);
                context.startActivity(intent);
                MercenaryDialog.this.dismiss();
                break;
            case R.id.other_live:
                intent.putExtra("firstCategory", "23");
                intent.putExtra("secoedCategory", 6);
                context.startActivity(intent);
                MercenaryDialog.this.dismiss();
                break;
            // Any other id is ignored.
            default:
                break;
        }
    }

    /**
     * Resets to the top level before showing, because the panels keep the visibility they had at
     * the last dismiss, for example the live panel after a leaf tap there.
     */
    @Override
    public void show() {
        workLayout.setVisibility(View.INVISIBLE);
        liveLayout.setVisibility(View.INVISIBLE);
        parentLayout.setVisibility(View.VISIBLE);
        super.show();
    }

    /**
     * Sets the window animation style for later show and dismiss transitions; call it before show
     * so the opening uses it.
     */
    public void setAnim(int resId) {
        getWindow().setWindowAnimations(resId);
    }

}
