/*
 * Runs a two-step password reset. The first step checks the phone number and asks for a
 * verification code; on success it swaps the check area for the reset area, masks the number and
 * starts a countdown. The second step sends the phone, code and new password, and on success
 * closes the screen. Both requests answer through this class's RequestCallback methods, and
 * actionType, set just before each request, tells the callbacks which request answered. A Timer
 * ticks once a second and posts to a Handler, which counts the on-screen number down and, at zero,
 * turns the resend text into a link.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.utils.CheckCode;
import com.talvozo.b2c.android.utils.GeneralTool;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class FindPsdActivity extends BaseActivity implements View.OnClickListener, RequestCallback<Object> {

    private TextView phoneText;
    private EditText phoneEdit;
    private Button nextButton;
    private ImageView backButton;

    private View checkArea;
    private View resetArea;

    private EditText newPsdEdit;
    private EditText codeEdit;
    private TextView timeText;
    private TextView resendText;

    /**
     * Holds "getCode" or "reset", and is empty until the first request; any value other than
     * "getCode" makes onRequestSuccess take the reset branch.
     */
    private String actionType = "";

    // 定时器
    Timer timer;
    // 加载对话框
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.title_ll);
        TextView titleText = (TextView) layout.findViewById(R.id.default_top_bar_title);
        titleText.setText(R.string.string_find_psd);

        checkArea = findViewById(R.id.findpsd_checkArea);
        resetArea = findViewById(R.id.findpsd_resetArea);

        phoneText = (TextView) findViewById(R.id.findpsd_phoneTet);
        phoneEdit = (EditText) findViewById(R.id.findPsd_phoneEdit);

        backButton = (ImageView) findViewById(R.id.tran_title_top_back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.findPsd_nextBtn);
        nextButton.setOnClickListener(this);

        newPsdEdit = (EditText) findViewById(R.id.findPsd_newPsdEdt);
        codeEdit = (EditText) findViewById(R.id.findPsd_vdEdt);
        timeText = (TextView) findViewById(R.id.findPsd_timeTet);
        resendText = (TextView) findViewById(R.id.again_tv);

        findViewById(R.id.findPsd_sureBtn).setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v) {
        // Read once for every button; the sure button only checks that it is non-empty, while the
        // next button also checks its format.
        String phone = phoneEdit.getText().toString();
        switch (v.getId()) {
            case R.id.findPsd_sureBtn:
                if (GeneralTool.isEmpty(phone)) {
                    ToastUtil.showToastShort(FindPsdActivity.this, R.string.phone_num_empty_error);
                    return;
                }

                String code = codeEdit.getText().toString();
                if (GeneralTool.isEmpty(code)) {
                    ToastUtil.showToastShort(FindPsdActivity.this, R.string.string_regist_input_code);
                    return;
                }

                String newPsd = newPsdEdit.getText().toString();
                if (GeneralTool.isEmpty(newPsd)) {
                    ToastUtil.showToastShort(FindPsdActivity.this, R.string.register_pwd_empty);
                    return;
                }

                // Runs after the emptiness check, so an empty password gets its own message rather
                // than the format hint.
                if (!CheckCode.checkPsd(newPsd)) {
                    ToastUtil.showToastLong(FindPsdActivity.this, R.string.find_pwd_format_hint);
                    return;
                }

                // Must be set before the request so the callbacks see which request is answering.
                actionType = "reset";
                UserActionModel.resetPassword(phone, newPsd, code, FindPsdActivity.this);
                break;
            case R.id.tran_title_top_back_btn:
                finish();
                break;
            case R.id.findPsd_nextBtn:
                if (GeneralTool.isEmpty(phone)) {
                    ToastUtil.showToastShort(FindPsdActivity.this, R.string.phone_num_empty_error);
                    return;
                } else if (!CheckCode.checkPhone(phone)) {
                    ToastUtil.showToastShort(FindPsdActivity.this, R.string.enter_right_phone_num);
                    return;
                }

                actionType = "getCode";
                UserActionModel.getVerifyCode(phone, FindPsdActivity.this);
                // Shown here as well as in onRequestStart; onRequestFinish and onRequestFail both
                // dismiss it.
                loadingDialog.show();
                break;
        }
    }

    /**
     * 可设置重新发送验证码
     */
    private void enableResend() {
        resendText.setText(R.string.get_again_hint);
        resendText.setTextColor(getResources().getColor(R.color.white));
        resendText.setTextSize(16);

        // This listener is only set once a countdown reaches zero or a resend fails. Until then,
        // tapping the resend text does nothing.
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 可重新发送验证码
                timeText.setVisibility(View.VISIBLE);
                // The text must stay a plain number, because the handler parses it with
                // Integer.parseInt on every tick.
                timeText.setText("120");
                resendText.setText(R.string.seconds);
                resendText.setTextSize(16);
                resendText.setTextColor(getResources().getColor(R.color.white));
                // Blocks taps during the new countdown; the setOnClickListener call in
                // enableResend makes the view clickable again.
                resendText.setClickable(false);

                // 重新发送验证码
                resendCode();
            }
        });
    }

    /**
     * 验证码重发
     */
    private void resendCode() {
        // Uses whatever is in the phone field now; the reset step does not validate it again.
        String phone = phoneEdit.getText().toString();

        // Reuses "getCode", so a successful resend runs the same success branch again and starts a
        // fresh timer.
        actionType = "getCode";
        UserActionModel.getVerifyCode(phone, FindPsdActivity.this);
    }

    private void startCountdown() {
        timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // 每秒通知Handler倒数一次
                handler.sendEmptyMessage(0);
            }
        };

        // The first tick comes after 1000 ms and then every 1000 ms; the task runs on the Timer's
        // own thread, so it only posts to the handler.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Created with no looper argument while the activity is built, so handleMessage runs on that
     * thread and may touch views; every message counts as one tick whatever its what value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: "120" becomes 119; when the text reads "1", i is 0, so the timer stops and
            // resend is enabled.
            int i = Integer.parseInt(timeText.getText().toString()) - 1;

            if (i <= 0) {
                // 停止定时器
                stopCountdown();

                // 可以重新发送验证码
                enableResend();
            } else {
                timeText.setText(String.valueOf(i));
            }
        }
    };

    /**
     * Does nothing before the first countdown; a cancelled Timer cannot be rescheduled, which is
     * why startCountdown builds a new one each time. Resetting the text to "120" makes the next
     * countdown start from there.
     */
    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timeText.setText("120");
            timeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestStart() {
        loadingDialog.show();
    }

    @Override
    public void onRequestSuccess(Object result) {
        if ("getCode".equals(actionType)) {
            checkArea.setVisibility(View.GONE);
            resetArea.setVisibility(View.VISIBLE);

            String phone = phoneEdit.getText().toString();
            // Example: "12345678901" shows as "  +86 123****8901", the first three and last four
            // digits.
            phoneText.setText(
                    "  +86 " + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));

            // 请求成功，启动计时器
            startCountdown();
        } else {
            // 重置密码成功
            ToastUtil.showToastShort(FindPsdActivity.this, R.string.change_pwd_success);

            // 停止计时
            stopCountdown();
            // The countdown is stopped first so no tick reaches the views after the screen closes.
            finish();
        }
    }

    @Override
    public void onRequestFail(ResponseException ex) {
        loadingDialog.dismiss();
        // A failed resend gives the link back, so the code can be asked for again.
        if ("getCode".equals(actionType) && resetArea.getVisibility() == View.VISIBLE) {
            stopCountdown();
            enableResend();
        }
        String hint = "";
        // With no exception object the generic load_fail string is shown; otherwise the message
        // the response carried.
        if (ex == null) {
            Resources resource = getResources();
            hint = resource.getString(R.string.load_fail);
        } else {
            hint = ex.getResultMsg();
        }
        ToastUtil.showToastShort(FindPsdActivity.this, hint);
    }

    @Override
    public void onRequestFinish() {
        loadingDialog.dismiss();
    }
}
