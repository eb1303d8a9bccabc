/*
 * Shows the installed version on an about screen and checks for a newer one. A click on the
 * check-version row calls VersionChecker.requestVersionInfo with this activity as listener, and
 * the checker answers through onRequestStart, onRequestFinish, onVersionChecked and onCheckFailed.
 * The start and finish callbacks show and hide the one loading dialog. onVersionChecked records
 * whether the update is forced, and onCheckFailed reacts only when that flag is set. A forced
 * update opens the download URL in the system browser and calls AgentApplication.exit half a
 * second later.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.VersionInfo;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.update.VersionChecker;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.ConfirmDialog;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.talvozo.b2c.android.view.MyTextViewFont;

public class AboutUsActivity extends BaseActivity implements VersionChecker.UpdateListener {

    //更新版本检测工具类
    private VersionChecker updateChecker;
    private LoadingDialog loadingDialog;
    /**
     * Last forced-update flag received with a non-null VersionInfo; it starts false, so a failure
     * before any forced result shows nothing.
     */
    private boolean forceUpdate;
    /**
     * Created with the activity, so it posts onto the looper of the thread that built it; used
     * only to delay the exit call.
     */
    private Handler handler = new Handler();
    /**
     * Stays false within this class, so a forced update always goes through the upgrade dialog
     * below instead of opening the browser at once.
     */
    private boolean autoOpenBrowser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setTitleResId(R.string.about_us_title);
        // Built once and reused by every request callback and by the retry button.
        loadingDialog = new LoadingDialog(this);
        updateChecker = new VersionChecker(this);
        //获取 versionName
        MyTextViewFont verionName = (MyTextViewFont) findViewById(R.id.about_us_version_name);
        verionName.setText(Misc.getVersionName(this));
        //获取 current_versionName
        MyTextViewFont currentVerionName = (MyTextViewFont) findViewById(R.id.about_us_current_version_name);
        // The hint string is joined directly to the version name, so any separator must be part of
        // current_version_hint.
        currentVerionName.setText(getResources().getString(R.string.current_version_hint) + Misc.getVersionName(this));

        RelativeLayout checkVersionLayout = (RelativeLayout) findViewById(R.id.about_us_check_version_layout);
        checkVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is passed as the UpdateListener that receives all four result
                // callbacks.
                updateChecker.requestVersionInfo(AboutUsActivity.this);
            }
        });
    }

    @Override
    public void onCheckFailed(ResponseException e) {
        // Failures are ignored unless the last result was a forced update; then the dialog cannot
        // be cancelled and its only button retries.
        if (forceUpdate) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this) {
                @Override
                public View getContentView() {
                    return null;
                }
            };
            // The new_version format gets fixed prompt text in place of a version name.
            String titleString = String.format(getResources().getString(R.string.new_version), "提示");
            confirmDialog.setTitleText(titleString, 0);
            confirmDialog.setMessageText("网络连接失败请重试", 0);
            confirmDialog.setMessageGravity(3);
            confirmDialog.setCancelable(false);
            confirmDialog.setButtons(R.string.ok, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This dialog closes and the loading dialog is shown before retrying, so a
                    // new result or failure starts from a clear screen.
                    dialog.dismiss();
                    loadingDialog.show();
                    updateChecker.requestVersionInfo(AboutUsActivity.this);
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public void onRequestStart() {
        loadingDialog.show();
    }

    @Override
    public void onRequestFinish() {
        loadingDialog.dismiss();
    }

    @Override
    public void onVersionChecked(final VersionInfo versionInfo, boolean forceUpdate) {
        // A null VersionInfo is taken to mean there is no newer version, and only a toast is
        // shown.
        if (versionInfo == null) {
            ToastUtil.showToastShort(this, "当前已经是最新版本");
        } else {
            // Stored before branching so that a later onCheckFailed knows whether to force a
            // retry.
            this.forceUpdate = forceUpdate;
            if (forceUpdate) {
                if (versionInfo.getUrl() != null && !"".equals(versionInfo.getUrl()) && autoOpenBrowser) {
                    Misc.startSystemBrowser(this, versionInfo.getUrl());
                    // Exit waits 500 ms after the browser is started.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AgentApplication.getInstance();
                            AgentApplication.exit();
                        }
                    }, 500);
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this) {
                        @Override
                        public View getContentView() {
                            return null;
                        }
                    };
                    String titleString = String.format(getResources().getString(R.string.new_version), versionInfo.getVersionName());
                    confirmDialog.setTitleText(titleString, 0);
                    confirmDialog.setMessageText(Misc.ToDBC(versionInfo.getReleaseNotes()), 0);
                    confirmDialog.setMessageGravity(3);
                    // Not cancelable, so the user can only press upgrade.
                    confirmDialog.setCancelable(false);
                    confirmDialog.setButtons(R.string.upgrade, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // With no URL, upgrade asks for the version info again, which can
                            // bring this dialog back.
                            if (versionInfo.getUrl() != null && !"".equals(versionInfo.getUrl())) {
                                Misc.startSystemBrowser(AboutUsActivity.this, versionInfo.getUrl());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AgentApplication.getInstance();
                                        AgentApplication.exit();
                                    }
                                }, 500);

                            } else {
                                updateChecker.requestVersionInfo(AboutUsActivity.this);
                            }
                        }
                    });
                    confirmDialog.show();
                }
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(this) {
                    @Override
                    public View getContentView() {
                        return null;
                    }
                };
                String titleString = String.format(getResources().getString(R.string.new_version), versionInfo.getVersionName());
                confirmDialog.setTitleText(titleString, 0);
                confirmDialog.setMessageText(Misc.ToDBC(versionInfo.getReleaseNotes()), 0);
                confirmDialog.setMessageGravity(3);

                // An optional update gets two buttons: cancel only closes the dialog, upgrade
                // opens the URL without closing the app.
                confirmDialog.setButtons(R.string.cancel, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, R.string.upgrade, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Misc.startSystemBrowser(AboutUsActivity.this, versionInfo.getUrl());
                        dialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        }

    }

}
