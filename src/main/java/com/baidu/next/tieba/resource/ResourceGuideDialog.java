/*
 * Shows a full-screen guide overlay that closes when its content is tapped. The constructor
 * inflates the content view once and wires its click to dismiss(). show() builds a new AlertDialog
 * on each call, shows it only when the context is an Activity, and then sizes the dialog's window
 * to fill the screen and puts the view in it. dismiss() does nothing before show() or when the
 * context is not an Activity.
 */
package com.baidu.next.tieba.resource;

import com.baidu.next.tieba.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.adp.lib.safe.ShowUtil;
import com.baidu.next.tieba.BaseApplication;

public class ResourceGuideDialog {
    private Context context;
    private final View contentView;
    private AlertDialog guideDialog;

    public ResourceGuideDialog(Context context) {
        this.context = context;
        // Inflated with the application context; the same view instance is set into every dialog
        // that show() creates.
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.getInst().getContext());
        contentView = inflater.inflate(R.layout.group_resource_guide, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceGuideDialog.this.dismiss();
            }
        });
    }

    public void show() {
        guideDialog = new AlertDialog.Builder(context).create();
        guideDialog.setCanceledOnTouchOutside(true);
        if (context instanceof Activity) {
            ShowUtil.showDialog(guideDialog, (Activity) context);
        }
        Window window = guideDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(contentView);
    }

    public void dismiss() {
        if (guideDialog != null && context instanceof Activity) {
            ShowUtil.dismissDialog(guideDialog, (Activity) context);
        }
    }

}
