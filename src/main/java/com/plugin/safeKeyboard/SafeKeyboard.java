/*
 * Feeds input from a custom on-screen keyboard back to JavaScript through a hidden EditText.
 * "show" fills the hidden field, opens the keyboard through KeyboardUtil and keeps its callback
 * open. Every later change to the field's text is sent on that callback as {"value": text}. "hide"
 * drops the callback, empties the field and closes the keyboards, and all view work runs on the UI
 * thread.
 */
package com.plugin.safeKeyboard;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prirolia.qhhapp.R;
import com.stomhong.library.KeyboardUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeKeyboard extends CordovaPlugin {

    private static final String LOG_TAG = "SafeKeyboard";
    /**
     * Callback kept from the last "show"; sendInput writes to it only while it is non-null, so
     * clearing it stops updates.
     */
    private CallbackContext safeKeyboardCallbackContext = null;
    /**
     * Created once and reused across shows, so its text watcher is registered a single time.
     */
    private EditText ed = null;

    private KeyboardUtil keyboardUtil = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if (action.equals("show")) {
            Log.i(LOG_TAG, "show execute");
            this.safeKeyboardCallbackContext = callbackContext;
            // getString throws JSONException when the argument is missing, so a show without a
            // value fails before anything is posted to the UI thread.
            String currentValue = args.getString(0);

            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ed = getHiddenEditText();
                    // setText fires the text watcher, so the starting value is sent to JavaScript
                    // at once; the caret is then placed after the last character. With an empty
                    // value the field keeps its current text.
                    if (currentValue.length() != 0) {
                        ed.setText(currentValue);
                        ed.setSelection(currentValue.length());
                    }

                    initMoveKeyBoard(ed);
                    // NO_RESULT with keepCallback holds the callback open so later text changes
                    // can still be delivered on it.
                    PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
                    result.setKeepCallback(true);
                    callbackContext.sendPluginResult(result);

                    Log.i(LOG_TAG, "show execute success");
                }
            });

            return true;
        } else if (action.equals("hide")) {
            Log.i(LOG_TAG, "hide");
            // The callback is cleared here, before the field is emptied on the UI thread, so the
            // setText("") below does not report an empty value to JavaScript.
            this.safeKeyboardCallbackContext = null;
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // ed and keyboardUtil are created by "show"; before it there is nothing to hide.
                    if (keyboardUtil != null) {
                        ed.setText("");
                        keyboardUtil.hideSystemKeyBoard();
                        keyboardUtil.hideAllKeyBoard();
                        keyboardUtil.hideKeyboardLayout();
                    }
                    // Succeeds even when the keyboard was never shown.
                    callbackContext.success();

                    Log.i(LOG_TAG, "hide execute success");
                }
            });

            return true;
        }

        return false;
    }

    private JSONObject getInputInfo(String value) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("value", value);
        }
        catch(JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        return obj;
    }

    /**
     * keepCallback true lets one callback receive many results, one per text change.
     */
    private void sendInput(JSONObject obj, boolean keepCallback) {
        if(this.safeKeyboardCallbackContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, obj);
            result.setKeepCallback(keepCallback);

            this.safeKeyboardCallbackContext.sendPluginResult(result);
        }
    }

    private void updateInputInfo(EditText editText) {
        String value = editText.getText().toString();
        Log.i(LOG_TAG, "input length: " + value.length());
        sendInput(getInputInfo(value), true);
    }

    /**
     * Builds the field lazily on first use and adds it to the layout with id id_app_layout,
     * invisible and taking no space; that layout must exist in the current activity.
     */
    private EditText getHiddenEditText() {
        if (ed == null) {
            LinearLayout layout = cordova.getActivity().findViewById(R.id.id_app_layout);

            ed = new EditText(cordova.getActivity());
            ed.setVisibility(View.GONE);
            ed.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, including the ones made by setText in show and hide.
                    updateInputInfo(ed);
                }
            });
            layout.addView(ed);
        }

        return ed;
    }

    private void initMoveKeyBoard(EditText edittext) {

        // One KeyboardUtil is created per plugin instance and reused for later shows and for hide.
        if (null == keyboardUtil) {
            keyboardUtil = new KeyboardUtil(cordova.getActivity());
        }

        keyboardUtil.showKeyBoardLayout(edittext, 6);
    }



}
