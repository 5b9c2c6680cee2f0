/*
 * Shows an alert with one URI-style text field and passes its text to Callback.loadUrl when 确定 is
 * pressed. 取消 has no listener and only closes the dialog. Each show call builds a new field and a
 * new dialog.
 */
package com.prirolia.qhhapp.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * 测试URL输入框：确定后把输入的地址交给回调
 */
public class URLInputDialog {

    private Context context;
    private Callback callback;

    public URLInputDialog(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void show() {
        final EditText urlInput = new EditText(context);
        urlInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        urlInput.setHint("http://");
        new AlertDialog.Builder(context)
                .setTitle("请输入URL")
                .setView(urlInput)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text goes through as typed, untrimmed and unchecked; an empty field
                        // gives "", since the hint is not part of the text.
                        callback.loadUrl(urlInput.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface Callback {
        void loadUrl(String url);
    }
}
