/*
 * Shows a fingerprint check screen that scans while it is in the foreground and reports the
 * outcome to whoever started it. onResume starts a scan through docheck, onPause cancels it, and
 * MyAuthCallback turns each framework callback into a message that the Handler built in onCreate
 * dispatches to label updates or to finishing. The cancellation signal is the state these steps
 * share: it is nulled after every cancel or success, so the next docheck creates a fresh one. A
 * match or the cancel label sets a result code taken from string resource ids, and
 * FingerprintHandler reads those codes back.
 */
package com.plugin.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.util.ForeseaLifeLog;
import com.prirolia.qhhapp.util.ToastUtil;

public class FingerprintCheckActivity extends Activity implements View.OnClickListener {
    private FingerprintManager fingerprintManager = null;
    private MyAuthCallback myAuthCallback = null;
    /**
     * Null whenever no scan is running. A cancelled signal cannot start a new scan, so every
     * cancel is followed by nulling it, and docheck then creates a new one.
     */
    private CancellationSignal cancellationSignal = null;
    private Handler handler = null;
    private TextView textviewState, textviewCancel;
    /**
     * Message codes sent by MyAuthCallback and switched on by the handler below; for ERROR and
     * HELP, arg1 carries the framework's error or help code.
     */
    public static final int MSG_AUTH_SUCCESS = 100;
    public static final int MSG_AUTH_FAILED = 101;
    public static final int MSG_AUTH_ERROR = 102;
    public static final int MSG_AUTH_HELP = 103;

    /**
     * While false, a match or the cancel label sets a result code for the caller before finishing.
     * While true, a match finishes without a result, and the cancel label only stops the scan and
     * leaves the screen open.
     */
    boolean isActive = false;
    /**
     * Counts non-matching fingers since the activity was created; it is not reset on pause or
     * resume, so the shown count keeps rising across scans.
     */
    private int failCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_check_fingerprint);

        initWidget();

        // Created in onCreate on the UI thread, so callback messages are handled there and may
        // update the views directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                ForeseaLifeLog.logError("msg: " + message.what + " ," + "arg1: " + message.arg1);

                switch (message.what) {
                    case MSG_AUTH_SUCCESS:
                        setResultInfo(R.string.fingerprint_success);
                        // Cleared so that the onPause which follows finish() finds no signal left
                        // to cancel.
                        cancellationSignal = null;
                        if (!isActive) {
                            Intent intent = new Intent();
                            // The resource id of CHECK_SUCCESS doubles as the activity result
                            // code, and FingerprintHandler.onActivityResult matches on the same
                            // id.
                            setResult(R.string.CHECK_SUCCESS, intent);
                        }

                        finish();
                        break;
                    case MSG_AUTH_FAILED:
                        failCount++;
                        setResultInfo(R.string.fingerprint_not_recognized);
                        break;
                    case MSG_AUTH_ERROR:
                        handleErrorCode(message.arg1);
                        break;
                    case MSG_AUTH_HELP:
                        handleHelpCode(message.arg1);
                        break;
                }
            }
        };
        // Only the manager is fetched here; scanning starts in onResume through docheck.
        fingerprintManager = getSystemService(FingerprintManager.class);
        myAuthCallback = new MyAuthCallback(handler);
        setFinishOnTouchOutside(false);
    }

    /**
     * Reuses a live signal or creates a new one, then starts a scan with no crypto object, no
     * flags and no handler. Any exception, for example a null manager, becomes a log line and a
     * toast instead of a crash, and the status text is then left unchanged.
     */
    private void docheck() {
        try {
            if (cancellationSignal == null) {
                cancellationSignal = new CancellationSignal();
            }
            fingerprintManager.authenticate(null, cancellationSignal, 0, myAuthCallback, null);
            textviewState.setText("验证已有手机指纹");
        } catch (Exception e) {
            e.printStackTrace();
            ForeseaLifeLog.logError("指纹模块初始化失败!");
            ToastUtil.toast("指纹模块初始化失败!");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the scan whenever the screen leaves the foreground; onResume starts a new one when
        // it returns.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        docheck();
    }

    private void initWidget() {
        textviewState = findViewById(R.id.tv_fingerprint_status);
        textviewCancel = findViewById(R.id.tv_fingerprint_cannel);
        textviewState.setOnClickListener(this);
        textviewCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel label stops the scan and reports CHECK_FAILED. The status label is also
            // registered as a click target but has no case here, so clicks on it do nothing.
            case R.id.tv_fingerprint_cannel:
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                    cancellationSignal = null;
                }
                if (!isActive) {
                    Intent intent = new Intent();
                    this.setResult(R.string.CHECK_FAILED, intent);
                    this.finish();
                }
                break;
        }
    }

    private void setResultInfo(int resid) {
        if (textviewState != null) {

            // Colour and text depend on the message: green for success, red with the running count
            // for a non-match, and red resource text otherwise. For example, after the third
            // non-match the label reads 验证失败3次，请重试.
            if (resid == R.string.fingerprint_success) {
                textviewState.setTextColor(0xFF00EC00);
                textviewState.setText(resid);
            } else if (resid == R.string.fingerprint_not_recognized) {
                textviewState.setTextColor(Color.RED);
                textviewState.setText("验证失败" + failCount + "次，请重试");
            } else {
                textviewState.setTextColor(Color.RED);
                textviewState.setText(getString(resid));
            }
        }
    }

    /**
     * Acquisition codes other than the six listed leave the label unchanged.
     */
    private void handleHelpCode(int errorCode) {
        switch (errorCode) {
            case FingerprintManager.FINGERPRINT_ACQUIRED_GOOD:
                setResultInfo(R.string.AcquiredGood_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
                setResultInfo(R.string.AcquiredInsufficient_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
                setResultInfo(R.string.AcquiredPartial_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                setResultInfo(R.string.AcquiredTooFast_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW:
                setResultInfo(R.string.AcquiredToSlow_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
                setResultInfo(R.string.AcquiredImageDirty_warning);
                break;
        }
    }

    /**
     * Errors only change the label; no new scan starts here. After an error such as lockout, a
     * scan resumes only when onResume runs again, unless the user cancels.
     */
    private void handleErrorCode(int errorCode) {
        switch (errorCode) {
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                setResultInfo(R.string.ErrorCanceled_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                setResultInfo(R.string.ErrorHwUnavailable_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                setResultInfo(R.string.ErrorTimeout_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                setResultInfo(R.string.ErrorNoSpace_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                setResultInfo(R.string.ErrorLockout_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                setResultInfo(R.string.ErrorUnableToProcess_warning);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so the screen closes only on a match or through the cancel
        // label.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
