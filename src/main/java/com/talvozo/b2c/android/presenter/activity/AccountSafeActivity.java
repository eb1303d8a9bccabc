/*
 * Account settings screen that shows the signed-in user's masked mobile number, user name,
 * nickname, gender, birthday and real-name status from UserSession, and sends row clicks to other
 * screens or to in-place pickers. The gender and birthday pickers write into the result and
 * birthday fields and then call saveUserInfo. saveUserInfo rejects a birthday after the date
 * captured in onCreate and sends a user.get.edit request through UserActionModel. A successful
 * edit triggers a user.get request, whose answer replaces the session's UserInfo, refreshes the
 * birthday label and is stored in shared preferences. A Timer and Handler pair counts down 120
 * ticks to decide whether the phone-validation screen is told to restart.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.UserBaseInfo;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.RequestBuilder;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.listener.UserBussListener;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.ActionTool;
import com.talvozo.b2c.android.utils.JsonUtils;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.utils.TimeUtil;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.ConfirmPopupWindow;
import com.talvozo.b2c.android.view.DatePickerView;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.talvozo.b2c.android.view.widget.WheelView;
import com.talvozo.b2c.android.view.widget.adapter.ArrayWheelAdapter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 账号安全设置页面
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener, UserBussListener {

    private TextView phoneView;
    TextView nameView;
    private TextView nickNameView;
    private TextView sexView;
    private TextView birthdayView;
    private UserInfo userInfo;
    Timer timer;
    /**
     * Seconds left, held as a string; the handler parses, decrements and writes it back on each
     * timer tick.
     */
    private String countdown = "120";
    /**
     * True while no countdown is running; only then does a phone-row click start a new countdown
     * and send restartFlag "1".
     */
    private Boolean codeReady = true;
    private WheelView wheelView;
    /**
     * Wheel order is man, woman, secret; setGender maps indexes 0, 1 and 2 to gender codes "1",
     * "2" and "0".
     */
    private String[] genderNames = new String[] { AgentApplication.getInstance().getResources().getString(R.string.man), AgentApplication.getInstance().getResources().getString(R.string.woman), AgentApplication.getInstance().getResources().getString(R.string.secret) };
    private int genderIndex = 0;
    private TextView realNameStatusView;// 认证状态
    private TextView changePasswordView;
    private LoadingDialog loadingDialog;
    /**
     * Gender code sent as gd; onCreate fills it from the session, so a stored gender of 2 becomes
     * "2", and setGender replaces it.
     */
    private String result;
    /**
     * year, month and dayOfMonth hold the date at onCreate; month is zero-based as Calendar
     * returns it, hence month+1 in saveUserInfo.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    /**
     * Holds either the select_birthday_hint text or a yyyy-MM-dd date; saveUserInfo sends an empty
     * bd for the hint.
     */
    String birthday;
    Dialog birthdayDialog;

    private final String chineseDateFormat = "yyyy年MM月dd日";

    private final String isoDateFormat = "yyyy-MM-dd";

    /**
     * Each message from the timer lowers the count by one; when it reaches zero, codeReady is set
     * again and the timer is cancelled. Starting from "120", that takes 120 ticks, about two
     * minutes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = Integer.parseInt(countdown);
            count--;
            if (count <= 0) {
                codeReady = true;
                stopCountdown();
            } else {
                countdown = String.valueOf(count);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the session already holds a user; every field below is read from it.
        userInfo = UserSession.getInstance().getUserInfo();
        result = String.valueOf(userInfo.getGender());
        setTitleBarVisible(true);
        setTitleResId(R.string.my_account);
        realNameStatusView = (TextView) findViewById(R.id.my_goods_renzheng_text);
        sexView =(TextView) findViewById(R.id.select_sex_tv);
        birthdayView = (TextView) findViewById(R.id.select_birthday_tv);
        changePasswordView = (TextView) findViewById(R.id.change_password_tv);
        phoneView = (TextView) findViewById(R.id.user_phone_number_tv);
        nickNameView = (TextView) findViewById(R.id.userMd_nichengEdt);
        findViewById(R.id.account_nick_name_layout).setOnClickListener(this);
        findViewById(R.id.account_sex_layout).setOnClickListener(this);
        findViewById(R.id.account_birthday_layout).setOnClickListener(this);
        findViewById(R.id.account_phone_layout).setOnClickListener(this);
        findViewById(R.id.account_change_pwd_layout).setOnClickListener(this);
        findViewById(R.id.account_renzheng_layout).setOnClickListener(this);
        nameView = (TextView)findViewById(R.id.name_tv);
        // Today's date is taken once here; the birthday check in saveUserInfo compares against it,
        // not against the date at save time.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        loadingDialog = new LoadingDialog(this);
        if(!TextUtils.isEmpty(userInfo.getMobile())) {
            // Keeps the first three and last four characters, so 13812345678 shows as 138****5678;
            // a number needs at least four characters.
            phoneView.setText(userInfo.getMobile().substring(0,3)+"****"+userInfo.getMobile().substring(userInfo.getMobile().length()-4,userInfo.getMobile().length()));
        }
        nameView.setText(userInfo.getUserName());

        nickNameView.setText(userInfo.getNickName());
        // A birthday of 0 means unset. The label uses the Chinese date format, while the birthday
        // field keeps the ISO form that is sent to the server.
        if (userInfo.getBirthday()==0){
            birthdayView.setText(R.string.select_birthday_hint);
            birthday= getString(R.string.select_birthday_hint);
        }else {
            birthdayView.setText(TimeUtil.timeLongToDate(userInfo.getBirthday(), chineseDateFormat));
            birthday = TimeUtil.timeLongToDate(userInfo.getBirthday(),isoDateFormat);
        }
        // Gender codes are 1 for man, 2 for woman and 0 for secret; any other code shows the hint
        // and puts the wheel on man, but result keeps the raw code.
        if (userInfo.getGender() == 2) {
            sexView.setText(R.string.woman);
            genderIndex = 1;
        } else if (userInfo.getGender() == 1) {
            sexView.setText(R.string.man);
            genderIndex = 0;
        }else if (userInfo.getGender() == 0) {
            sexView.setText(R.string.secret);
            genderIndex=2;
        } else {
            sexView.setText(R.string.select_sex_hint);
            genderIndex = 0;
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so a status change made while another screen was on top is
        // shown on return.
        if (UserSession.getInstance().getUserInfo().getRealNameValidate()){
            realNameStatusView.setText(R.string.has_renzheng);
        }else{
            realNameStatusView.setText(R.string.no_renzheng);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 11 from the password screen is shown as a successful change and closes this
        // screen; the request code is not checked.
        if (resultCode == 11) {
            ToastUtil.showToastLong(this, R.string.change_pwd_success);
            finish();
        }
    }

    private void startCountdown() {
        timer = new Timer();
        TimerTask task = new TimerTask() {

            public void run() {
                handler.sendEmptyMessage(0);
            }

        };
        // First tick after one second, then one each second. The task runs on the timer's own
        // thread, so it only posts to the handler, which changes the fields.
        timer.schedule(task, 1000, 1000); // 倒计时

    }

    /**
     * Tolerates a null timer, and clearing the reference lets startCountdown create a new Timer
     * next time.
     */
    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_nick_name_layout:
                Intent nichengIntent = new Intent(AccountSafeActivity.this, ChangeNickNameActivity.class);
                // Passes the birthday string as extra "bd", either an ISO date or the hint text.
                nichengIntent.putExtra("bd",birthday);
                startActivity(nichengIntent);
                break;
            case R.id.account_sex_layout:
                showGenderPicker();
                break;
            case R.id.account_birthday_layout:
                showBirthdayPicker();
                break;
            case R.id.account_phone_layout:
                Intent phoneIntent = new Intent(AccountSafeActivity.this, ValidatePhoneActivity.class);
                // A new countdown starts only after the previous one has finished; otherwise the
                // phone screen is told not to restart.
                if (codeReady) {
                    codeReady = false;
                    countdown = "120";
                    startCountdown();
                    phoneIntent.putExtra("restartFlag", "1");
                } else {
                    phoneIntent.putExtra("restartFlag", "0");
                }
                startActivity(phoneIntent);
                break;
            case R.id.account_change_pwd_layout:
                startActivityForResult(new Intent(AccountSafeActivity.this, CodeReceiveActivity.class), 102);
                break;
            case R.id.account_renzheng_layout:
                startActivity(new Intent(AccountSafeActivity.this,RenZhengActivity.class));
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the nickname when coming back, for example from ChangeNickNameActivity,
        // because onCreate set it only once.
        UserInfo info = UserSession.getInstance().getUserInfo();
        if (info != null) {
            nickNameView.setText(UserSession.getInstance().getUserInfo().getNickName());
        }
    }

    /**
     * Sends the current gender, birthday, nickname, user name and mobile as one edit request. If
     * the birthday lies after today, it shows a toast, restores the stored birthday and sends
     * nothing.
     */
    private void saveUserInfo() {
            String mobile = userInfo.getMobile();
            String gender = result;
            String birthday = this.birthday;
            // The hint text stands for no birthday and is sent as an empty string.
            if (getResources().getString(R.string.select_birthday_hint).equals(birthday)){
                birthday="";
            }else{
                // Indexes 0, 1 and 2 of the split date are used as year, month and day.
                String[] s = TimeUtil.birthdayToDate(birthday);
                String year_result=s[0];
                String month_result=s[1];
                String day_result=s[2];
                // Checks year, then month, then day. If onCreate saw month index 4 (May), a
                // birthday in month 6 of the same year fails because 6 > 4+1.
                if (Integer.valueOf(year_result)>year){
                    ToastUtil.showToastShort(AccountSafeActivity.this, R.string.birthday_need_before_current_day);
                    // Restoring the session's birthday keeps a rejected date from being sent by a
                    // later gender change.
                    this.birthday = storedBirthday();
                    return;
                }
                if (Integer.valueOf(year_result)==year){
                    if (Integer.valueOf(month_result)>month+1){
                        ToastUtil.showToastShort(AccountSafeActivity.this, R.string.birthday_need_before_current_day);
                        this.birthday = storedBirthday();
                        return;
                    }if (Integer.valueOf(month_result)==month+1){
                        if (Integer.valueOf(day_result)>dayOfMonth){
                            ToastUtil.showToastShort(AccountSafeActivity.this, R.string.birthday_need_before_current_day);
                            this.birthday = storedBirthday();
                            return;
                        }
                    }
                }
                if (birthdayDialog!=null){
                    birthdayDialog.dismiss();
                }
            }
            // The user name label's text is sent as um.
            String coupon = nameView.getText().toString();
            String nichengEdt = nickNameView.getText().toString();
            userInfo.setMobile(mobile);
            try {
                // The nickname is URL-encoded before it goes into the query; if encoding throws,
                // the raw text is sent.
                nichengEdt = URLEncoder.encode(nichengEdt, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            RequestBuilder.buildInputBean(true, "um", coupon, "mb", mobile, "method", "user.get.edit");
            // The session id, user id, nickname, gender and birthday are added to the bean on top
            // of its own built parameters.
            InputBean bean = RequestBuilder.buildInputBean(true, "um", coupon, "mb", mobile, "method", "user.get.edit");
            bean.putQueryParam("sessionId", UserSession.getInstance().getSessionId());
            bean.putQueryParam("um", coupon);
            bean.putQueryParam("mb", mobile);
            bean.putQueryParam("method", "user.get.edit");
            bean.putQueryParam("uid", userInfo.getUserId());
            bean.putQueryParam("nm", nichengEdt);
            bean.putQueryParam("gd", gender);
            bean.putQueryParam("bd", birthday);
            UserActionModel.requestUserAction(this, UserActionModel.UserAction.ACTION_MODIFY_USER_INFO, bean);

            // Dismissed by onSuccess, onFaile, onHttpException and onOtherException.
            loadingDialog.show();
    }

    /**
     * Returns the same two shapes the birthday field holds: the hint text when the session has no
     * birthday, or else an ISO date.
     */
    private String storedBirthday() {
        UserInfo info = UserSession.getInstance().getUserInfo();
        if (info.getBirthday() == 0) {
            return getString(R.string.select_birthday_hint);
        }
        return TimeUtil.timeLongToDate(info.getBirthday(), isoDateFormat);
    }

    /**
     * The picker receives the current label text, which is either a Chinese-format date or the
     * hint.
     */
    private void showBirthdayPicker() {
        final DatePickerView datePicker = new DatePickerView(this, transLayout) {
            @Override
            public String getBirthday() {
                return birthdayView.getText().toString().trim();
            }

        };
        datePicker.show();
        datePicker.setConfirmListener(new ConfirmPopupWindow.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The picked date replaces birthday before validation; a rejected date is replaced
                // by the stored birthday again.
                birthday = datePicker.getDate();
                saveUserInfo();
            }
        });
    }

    private void showGenderPicker() {
        // wheelView is assigned inside createContentView, and the confirm listener and the final
        // setCurrentItem rely on it having been set by the time show returns.
        ConfirmPopupWindow genderPicker = new ConfirmPopupWindow(AccountSafeActivity.this, transLayout) {
            @Override
            public View createContentView() {
                LayoutInflater factory = LayoutInflater.from(context);
                View view = (View) factory.inflate(R.layout.account_wheel_layout, null);
                wheelView = (WheelView) view.findViewById(R.id.account_wheel_view);
                wheelView.setViewAdapter(new ArrayWheelAdapter<>(context, genderNames));
                return view;
            }
        };
        genderPicker.show();
        genderPicker.setConfirmListener(new ConfirmPopupWindow.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The wheel index is turned into a gender code before saving, so the request
                // carries the new gender.
                setGender(wheelView.getCurrentItem());
                saveUserInfo();
            }
        });
        wheelView.setCurrentItem(genderIndex);
    }

    /**
     * Indexes outside 0 to 2 change genderIndex but leave result and the label as they were.
     */
    private void setGender(int currentItem) {
        genderIndex = currentItem;
        if (currentItem == 0) {
            result = "1";
            sexView.setText(R.string.man);
        } else if (currentItem == 1) {
            result = "2";
            sexView.setText(R.string.woman);
        } else if (currentItem == 2) {
            result = "0";
            sexView.setText(R.string.secret);
        }
    }



    @Override
    public void onStartTask() {

    }

    @Override
    public void onSuccess(UserActionModel.UserAction action, UserBaseInfo baseInfo) {
        // Every result callback closes the loading dialog opened by saveUserInfo or by the
        // follow-up user.get request.
        loadingDialog.dismiss();
        handleUserAction(action, baseInfo);
    }

    @Override
    public void onFaile(UserActionModel.UserAction action, BusinessException businessException) {
        loadingDialog.dismiss();
        // A business failure shows the server's message; HTTP and other exceptions below only
        // close the dialog.
        ToastUtil.showToastShort(AccountSafeActivity.this, businessException.getResultMsg());
    }

    @Override
    public void onHttpException(UserActionModel.UserAction action, HttpResponseException httpException) {
        loadingDialog.dismiss();

    }

    @Override
    public void onOtherException(UserActionModel.UserAction action, Throwable e) {
        loadingDialog.dismiss();

    }

    @Override
    public void onFinishTask() {

    }
    /**
     * A successful edit is followed by a user.get request, and that request's result refreshes the
     * session and the birthday label.
     */
    private void handleUserAction(UserActionModel.UserAction action, UserBaseInfo baseInfo) {
        switch (action) {
            case ACTION_MODIFY_USER_INFO:
                ToastUtil.showToastShort(AccountSafeActivity.this, R.string.update_user_info_success);
                //调取接口更新新的用户信息
                Map params = ActionTool.getActionSignParams("sessionId", UserSession.getInstance().getSessionId(), "method", "user.get");
                UserActionModel.requestUserAction(ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), params), this, UserActionModel.UserAction.ACTION_GET_USERINFO);
                // Shown again for the follow-up request; the next result callback dismisses it.
                loadingDialog.show();
                break;
            case ACTION_GET_USERINFO:
                try {
                    // If parsing throws, the error is only printed and the session and label keep
                    // their old values.
                    UserInfo userInfo = JsonUtils.parse(baseInfo.getData(), UserInfo.class);
                    UserSession.getInstance().saveUserInfo(userInfo);
                    if (userInfo.getBirthday() == 0) {
                        birthdayView.setText(R.string.select_birthday_hint);
                    } else {
                        birthdayView.setText(TimeUtil.timeLongToDate(userInfo.getBirthday(), chineseDateFormat));
                    }
                    // Clears the label's drawables after a refresh.
                    birthdayView.setCompoundDrawables(null,null,null,null);
                    // The raw user JSON and the session id are stored under the "user"
                    // preferences.
                    SharedPreferencesUtil.setSharedPreferences("user", "xinwnag_user_info", baseInfo.getData());
                    SharedPreferencesUtil.setSharedPreferences("user", "xinwnag_sessionId", UserSession.getInstance().getSessionId());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
