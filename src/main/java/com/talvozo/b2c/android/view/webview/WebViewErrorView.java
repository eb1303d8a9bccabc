/*
 * Stacks an error layout and a MainTabWebView in one RelativeLayout and switches between them
 * according to page-load callbacks, showing a loading dialog while a page loads. The view
 * registers itself as the web view's load-fail listener, so a load runs as onStarted, then
 * possibly onError, then onFinished. onStarted assumes success, onError records failure, and
 * onFinished closes the dialog and shows whichever view the recorded result calls for. Tapping the
 * error layout reloads the page, which starts that cycle again.
 */
package com.talvozo.b2c.android.view.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.handmark.pulltorefresh.library.extras.ScrollWebView;

public class WebViewErrorView extends RelativeLayout implements MainTabWebView.webviewLoadFailListener {

  public WebViewErrorView(Context context) {
    super(context);
    init(context);
  }

  public WebViewErrorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public WebViewErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public WebViewErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  /**
   * Field initializers run before the constructor body, so this and showLoading are already true
   * when init runs, even though they are declared after the constructors.
   */
  private Boolean loadSucceeded = true;
  private LinearLayout errorView;
  private MainTabWebView webView;
  private LoadingDialog loadingDialog;

  private void init(Context context) {
    loadingDialog = new LoadingDialog(context);
    loadingDialog.setOutsideCancelable(true);
    webView = new MainTabWebView(context);
    webView.setWebviewLoadFailListener(this);

    // The error layout is added before the web view, so the web view is drawn on top whenever both
    // are visible.
    errorView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.webview_error_layout, null);
    errorView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ((ScrollWebView) webView.getRefreshableView()).reload();
          }
        }
    );

    // -1 is MATCH_PARENT, so both children fill this layout and overlap exactly.
    LayoutParams errorParams = new LayoutParams(-1, -1);
    addView(errorView, errorParams);
    LayoutParams webViewParams = new LayoutParams(-1, -1);
    addView(webView, webViewParams);
  }

  public MainTabWebView getMainTabWebView() {
    return webView;
  }

  @Override
  public void onStarted() {
    // Every new load starts out as a success; only a later onError can change that before
    // onFinished.
    loadSucceeded = true;
    // The dialog is shown only when loading prompts are enabled and it is not already open, so
    // repeated start callbacks do not stack dialogs.
    if(isShowLoading() && !loadingDialog.isShowing()){
      loadingDialog.show();
    }
  }

  @Override
  public void onFinished() {
    if(loadingDialog.isShowing()){
      loadingDialog.dismiss();
    }

    // Applies the final result: an error reported earlier in this load keeps the error layout in
    // front, even though onError has already swapped the views.
    if(loadSucceeded){
      errorView.setVisibility(GONE);
      webView.setVisibility(VISIBLE);
    } else {
      errorView.setVisibility(VISIBLE);
      webView.setVisibility(GONE);
    }

  }

  @Override
  public void onError() {
    // The views swap at once, and the flag makes onFinished keep the error layout showing instead
    // of restoring the web view.
    loadSucceeded = false;
    errorView.setVisibility(VISIBLE);
    webView.setVisibility(GONE);
  }

  private boolean showLoading = true;

  public boolean isShowLoading() {
    return showLoading;
  }

  /**
   * 是否显示加载提示框
   * @param showLoading
   */
  public void setShowLoading(boolean showLoading) {
    // Affects only later onStarted calls; a dialog that is already open stays open until
    // onFinished.
    this.showLoading = showLoading;
  }
}
