/*
 * Collects feedback text, an optional contact and a category chosen on a wheel picker, then sends
 * them through UserActionModel as a "feedback.add" request. The picker and the request share
 * feedbackType, which maps the picker index i to the code 7 + i. The submit handler checks content
 * length and contact format before sending and shows a loading dialog. Every result callback
 * dismisses that dialog, and success also closes the activity.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.UserBaseInfo;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.listener.UserBussListener;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.ActionTool;
import com.talvozo.b2c.android.utils.CheckCode;
import com.talvozo.b2c.android.utils.GeneralTool;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.ConfirmPopupWindow;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.talvozo.b2c.android.view.widget.WheelView;
import com.talvozo.b2c.android.view.widget.adapter.ArrayWheelAdapter;

import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
        UserBussListener {

    private WheelView wheelView;
    private TextView typeText;
    private EditText contactEdit;
    private EditText contentEdit;
    private TextView lengthText;
    private LoadingDialog loadingDialog;

    /**
     * The order of these labels sets the type codes: index 0 to 3 map to 7 to 10 through
     * feedbackType.
     */
    private String[] typeOptions = {AgentApplication.getInstance().getResources().getString(R.string.function_idea),
            AgentApplication.getInstance().getResources().getString(R.string.ui_idea),
            AgentApplication.getInstance().getResources().getString(R.string.use_idea),
            AgentApplication.getInstance().getResources().getString(R.string.your_new_idea)};
    /**
     * Stays within 7 to 10 because it is only ever set from a picker index of 0 to 3 plus 7.
     */
    private int feedbackType = 7; // 反馈类型：7-功能建议，8-ui不习惯，9-操作不习惯，10-新增

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setTitleResId(R.string.string_feedback);
        typeText = (TextView) findViewById(R.id.tv_sex_value);
        typeText.setText(typeOptions[0]);

        typeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTypePicker();
            }
        });
        loadingDialog = new LoadingDialog(FeedbackActivity.this);
        findViewById(R.id.feedBackBtn).setOnClickListener(this);

        contactEdit = (EditText) findViewById(R.id.feedback_contectEdt);
        contentEdit = (EditText) findViewById(R.id.feedback_contentEdt);
        lengthText = (TextView) findViewById(R.id.text_lengs);

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current character count against 500, for example "120/500". Typing
                // past 500 is not stopped here; the submit handler rejects it.
                lengthText.setText((contentEdit.getText().length()) + "/500");
            }
        });
    }

    /**
     * wheelView is assigned inside createContentView, and the current item is selected after
     * show(), so the view must exist by then. For example, feedbackType 9 preselects index 2.
     */
    private void showTypePicker() {
        ConfirmPopupWindow confirmPopupWindow = new ConfirmPopupWindow(FeedbackActivity.this, transLayout) {

            @Override
            public View createContentView() {
                View view = LayoutInflater.from(context).inflate(R.layout.account_wheel_layout, null);
                wheelView = (WheelView) view.findViewById(R.id.account_wheel_view);
                wheelView.setViewAdapter(new ArrayWheelAdapter<String>(context, typeOptions));
                return view;
            }
        };
        confirmPopupWindow.show();
        confirmPopupWindow.setConfirmListener(new ConfirmPopupWindow.OnConfirmListener() {
            @Override
            public void onConfirm() {
                typeText.setText(typeOptions[wheelView.getCurrentItem()]);
                // The chosen index becomes the type code: picking the third option (index 2)
                // stores 9.
                feedbackType = 7 + wheelView.getCurrentItem();
            }
        });
        wheelView.setCurrentItem(feedbackType-7);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedBackBtn:
                String feedbackWay = contactEdit.getText().toString();
                String feedbackContent = contentEdit.getText().toString();
                // 非空校验
                if (GeneralTool.isEmpty(feedbackContent)) {
                    ToastUtil.showToastShort(this,
                            R.string.feed_back_empty);
                } else if (feedbackContent.length() > 500) {
                    ToastUtil.showToastShort(this,
                            R.string.feed_back_desc_limit);
                } else {
                    // Removes carriage returns and line feeds, so "a\r\nb" is sent as "ab".
                    feedbackContent = feedbackContent
                            .replaceAll("\r", "");
                    feedbackContent = feedbackContent.replace(
                            "\n", "");
                    // 没有填任何联系方式
                    if (feedbackWay.equals("")) {
                        // Builds the base parameters for method "feedback.add"; getActionUrl then
                        // adds sessionId, way, content, type and a fixed level of "2".
                        Map<String, String> paramsOnSignLit = ActionTool.getActionSignParams("method", "feedback.add");
                        UserActionModel.requestUserAction(ActionTool.getActionUrl(
                                        ServiceUrlConstants.getApiHost(),
                                        paramsOnSignLit, "sessionId", UserSession
                                        .getInstance().getSessionId(),
                                        "way", feedbackWay,
                                        "content",
                                        feedbackContent,
                                        "type",
                                        feedbackType + "",
                                        "level", "2"),
                                FeedbackActivity.this,
                                UserActionModel.UserAction.ACTION_COMMON);
                        // Shown after the request is issued; each of the four result callbacks
                        // dismisses it.
                        loadingDialog.show();
                    } else if (feedbackWay.length() == 11
                            && CheckCode.checkPhone(feedbackWay)
                            && !feedbackWay.contains("@")) {
                        Map<String, String> paramsOnSignLit = ActionTool.getActionSignParams("method", "feedback.add");
                        UserActionModel.requestUserAction(ActionTool.getActionUrl(
                                        ServiceUrlConstants.getApiHost(),
                                        paramsOnSignLit, "sessionId", UserSession
                                        .getInstance().getSessionId(),
                                        "way", feedbackWay,
                                        "content",
                                        feedbackContent,
                                        "type",
                                        feedbackType + "",
                                        "level", "2"),
                                FeedbackActivity.this, UserActionModel.UserAction.ACTION_COMMON);
                        loadingDialog.show();
                    } else if (feedbackWay.contains("@")
                            && CheckCode.checkEmail(feedbackWay)) {
                        Map<String, String> paramsOnSignLit = ActionTool.getActionSignParams("method", "feedback.add");
                        UserActionModel.requestUserAction(ActionTool.getActionUrl(
                                        ServiceUrlConstants.getApiHost(),
                                        paramsOnSignLit, "sessionId", UserSession
                                        .getInstance().getSessionId(),
                                        "way", feedbackWay,
                                        "content",
                                        feedbackContent,
                                        "type",
                                        feedbackType + "",
                                        "level", "2"),
                                FeedbackActivity.this, UserActionModel.UserAction.ACTION_COMMON);
                        loadingDialog.show();
                    } else {
                        ToastUtil.showToastShort(this,
                                R.string.feed_back_mail_or_phone_error);
                    }
                }
                break;
        }
    }

    /**
     * Both task hooks are left empty; the loading dialog is handled by the click handler and the
     * result callbacks.
     */
    @Override
    public void onStartTask() {

    }

    @Override
    public void onFinishTask() {
    }

    @Override
    public void onSuccess(UserActionModel.UserAction userAction, UserBaseInfo userBaseInfo) {
        loadingDialog.dismiss();
        ToastUtil.showToastShort(this, R.string.feed_back_success_hint);
        // The activity closes only after a successful send, so the entered text stays on screen
        // after any failure.
        finish();
    }

    @Override
    public void onFaile(UserActionModel.UserAction userAction, BusinessException paramBussinessException) {
        loadingDialog.dismiss();
        // Business failures show the server's own message, unlike the HTTP and other errors below,
        // which show a generic one.
        ToastUtil.showToastShort(this,
                paramBussinessException.getResultMsg());
    }

    @Override
    public void onHttpException(UserActionModel.UserAction userAction, HttpResponseException paramHttpException) {
        loadingDialog.dismiss();
        // The activity stays open, so the user can send again without retyping.
        ToastUtil.showToastShort(this, R.string.request_error_text);

    }

    @Override
    public void onOtherException(UserActionModel.UserAction userAction, Throwable paramThrowable) {
        loadingDialog.dismiss();
        ToastUtil.showToastShort(this, R.string.request_error_text);

    }
}
