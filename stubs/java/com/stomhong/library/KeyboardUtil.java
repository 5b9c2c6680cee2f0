// Stand-in for the stomhong safe keyboard library (com.stomhong.library.KeyboardUtil); not the real
// library. A small digit keyboard, built in code at the bottom of the activity, typing into the
// EditText it is shown for.
package com.stomhong.library;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeyboardUtil {

    private static final String[][] KEYS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"完成", "0", "删除"}};

    private final Activity activity;
    /** 整个键盘区域（标题 + 按键） */
    private final LinearLayout keyboardLayout;
    /** 按键 */
    private final LinearLayout keyboardView;
    private EditText editText;

    public KeyboardUtil(Activity activity) {
        this.activity = activity;
        keyboardLayout = new LinearLayout(activity);
        keyboardLayout.setOrientation(LinearLayout.VERTICAL);
        keyboardLayout.setBackgroundColor(0xFFEEEEEE);
        TextView title = new TextView(activity);
        title.setText("安全键盘");
        title.setGravity(Gravity.CENTER);
        keyboardLayout.addView(title);

        keyboardView = new LinearLayout(activity);
        keyboardView.setOrientation(LinearLayout.VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(activity);
            for (final String key : row) {
                Button button = new Button(activity);
                button.setText(key);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key);
                    }
                });
                line.addView(button, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            keyboardView.addView(line);
        }
        keyboardLayout.addView(keyboardView);
        keyboardLayout.setVisibility(View.GONE);

        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(keyboardLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    private void onKey(String key) {
        if ("完成".equals(key)) {
            hideKeyboardLayout();
            return;
        }
        Editable text = editText.getText();
        int cursor = editText.getSelectionStart() < 0 ? text.length() : editText.getSelectionStart();
        if ("删除".equals(key)) {
            if (cursor > 0) {
                text.delete(cursor - 1, cursor);
            }
        } else {
            text.insert(cursor, key);
        }
    }

    /**
     * 为 editText 显示键盘；keyBoardType 不区分，只有数字键盘
     */
    public void showKeyBoardLayout(EditText editText, int keyBoardType) {
        this.editText = editText;
        hideSystemKeyBoard();
        keyboardView.setVisibility(View.VISIBLE);
        keyboardLayout.setVisibility(View.VISIBLE);
    }

    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public void hideAllKeyBoard() {
        keyboardView.setVisibility(View.GONE);
    }

    public void hideKeyboardLayout() {
        keyboardLayout.setVisibility(View.GONE);
    }
}
