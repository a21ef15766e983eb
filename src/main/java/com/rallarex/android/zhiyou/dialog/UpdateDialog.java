/*
 * Shows an upgrade prompt built on a plain Dialog, with release notes in a scrollable text view.
 * On submit it starts UpdateService with the download URL and closes. setContent and
 * setDownloadURL fill the dialog. The submit handler reads downloadURL when tapped, so the URL can
 * be set any time before that.
 */
package com.rallarex.android.zhiyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.util.UpdateService;

import java.util.List;

/**
 * Description：升级dialog
 */

public class UpdateDialog extends Dialog {
    @FindViewById(id = R.id.content)
    private TextView contentTv;
    @FindViewById(id = R.id.delete)
    private View deleteIv;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Empty until setDownloadURL is called; submit passes it to UpdateService as the "URL" extra.
     */
    private String downloadURL = "";


    public UpdateDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        onCreate();
    }

    private void onCreate() {
        setCanceledOnTouchOutside(true);
        View viewRoot = mInflater.inflate(R.layout.dialog_update, null);
        setContentView(viewRoot);
        // The annotated view fields are first used after InjectedView.init receives viewRoot, so
        // the listener setup below comes after this call.
        InjectedView.init(this, viewRoot);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.DialogAnimCenter);
        // ScrollingMovementMethod lets long release notes scroll inside the text view instead of
        // being cut off.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UpdateService.class);
                intent.putExtra("URL", downloadURL);
                context.startService(intent);
                dismiss();
            }
        });
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * This replaces the default submit behaviour entirely. With a custom listener, UpdateService
     * is not started and the dialog does not close unless the listener does so itself.
     */
    public void setListener(View.OnClickListener listener) {
        submitBtn.setOnClickListener(listener);
    }

    public void setContent(List<String> contentList) {
        // A null or empty list leaves the previous text in place. Otherwise each entry ends with a
        // newline, so ["a","b"] becomes "a\nb\n".
        if (contentList == null || contentList.size() < 1) return;
        StringBuffer content = new StringBuffer();
        for (String str : contentList) {
            content.append(str + "\n");
        }
        contentTv.setText(content.toString());
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
}
