/*
 * Settings screen that shows the size of the image cache, clears it after confirmation, opens the
 * About page and logs the user out. Logout is a network request with this activity as its
 * RequestCallback. pendingAction is set to "logOut" before the request so onRequestSuccess knows
 * which action finished. onRequestStart shows the loading dialog and onRequestFinish dismisses it.
 * The logout button is shown only while a user session is logged in.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.DataCleanManager;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.utils.imageload.config.ImageConfig;
import com.talvozo.b2c.android.view.ConfirmDialog;
import com.talvozo.b2c.android.view.LoadingDialog;

import java.io.File;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener,RequestCallback<Object>{
	private RelativeLayout clearCacheLayout;
	private TextView cacheSizeView;
	private Button logoutButton;
	
	private LoadingDialog loadingDialog;

	/**
	 * Set just before a request so the shared success callback can tell which action it answers;
	 * only "logOut" is handled.
	 */
	private String pendingAction;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.activity_title_setting);
		
		loadingDialog = new LoadingDialog(this);
		
		clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear);
		clearCacheLayout.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.exit_login);
		logoutButton.setOnClickListener(this);
		cacheSizeView = (TextView) findViewById(R.id.cache_size);
		// The cache size is measured from the image pipeline directory under external storage; on
		// error the trace is printed and the label keeps its layout text.
		try {
			File file = new File(Environment.getExternalStorageDirectory().getPath(), ImageConfig.getImagePipelineCacheDir());
			cacheSizeView.setText(DataCleanManager.getCacheSize(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 根据用户的登录状态来判断是否显示退出登录的按钮
		if (UserSession.getInstance().isLoggedIn()) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.about_us);
		linearLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.rl_clear:
                ConfirmDialog dialog = new ConfirmDialog(this) {
                    @Override
                    public View getContentView() {
                        return null;
                    }
                };

                dialog.setButtons(R.string.cancel, R.color.main_red, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, R.string.ok, R.color.main_red, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletion runs inside the click handler, so the loading dialog is shown
                        // and dismissed around it on the same thread.
                        dialogInterface.dismiss();
                        loadingDialog.show();
                        // Targets the same directory measured in onCreate, built as the storage
                        // root plus "/" plus the cache directory name.
                        DataCleanManager.deleteFolderFile(Environment.getExternalStorageDirectory().getPath() + "/"+ImageConfig.getImagePipelineCacheDir(), true);
                        loadingDialog.dismiss();
                        ToastUtil.showToastShort(SetActivity.this, "清除完成", 1);
                        try {
                            // The label is set to zero instead of measuring the folder again.
                            cacheSizeView.setText("0.0MB");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialog.prepare();
                dialog.setMessageText(getResources().getString(R.string.clear_cache_sure), R.color.main_black_text);
                dialog.show();
                break;
            case R.id.about_us:
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.exit_login:
                // Must be set before logout starts, because the success callback checks it.
                pendingAction = "logOut";
                UserActionModel.logout(this);
                break;
		}
	}

	@Override
	public void onRequestStart() {
		loadingDialog.show();
	}

	@Override
	public void onRequestSuccess(Object result) {
		// After logout, the saved user info is cleared, the logout button is hidden, listeners are
		// told to refresh the cart count, the stored cart count is reset to 0, and the screen
		// closes.
		if ("logOut".equals(pendingAction)) {
			UserSession.getInstance().saveUserInfo(null);
			ToastUtil.showToastShort(this, R.string.logout_success_hint);
			// 退出后隐藏退出按钮
			logoutButton.setVisibility(View.GONE);
			Intent intent = new Intent("INTENT_ACTION_refresh_cart_count");
			intent.putExtra("INTENT_EXTRA_refresh_cart_count","");
			sendBroadcast(intent);
			SharedPreferencesUtil.setSharedPreferences("shopping_cart","cart_count",0);
			finish();
		}
	}

	/**
	 * A failed logout shows no message.
	 */
	@Override
	public void onRequestFail(ResponseException exception) {
	}

	@Override
	public void onRequestFinish() {
		loadingDialog.dismiss();
	}
}
