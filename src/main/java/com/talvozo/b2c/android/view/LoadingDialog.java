/*
 * Wraps a Dialog that shows a rotating image in a fixed-size centered window. show and
 * showCancelable attach the view, display the dialog, then size its window and start the rotation,
 * while dismiss stops the rotation and closes it. The isShowing checks make repeated show or
 * dismiss calls do nothing, and these three methods are synchronized on the instance.
 */
package com.talvozo.b2c.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talvozo.b2c.android.R;

public class LoadingDialog {

	Dialog dialog;
	ImageView loadingImage;
	View view;
	/**
	 * Read only when show or showCancelable opens the dialog, so a change made while it is showing
	 * applies from the next opening.
	 */
	boolean outsideCancelable = false;
	Context context;
	public LoadingDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context,R.style.loading_dialog);
		view = LayoutInflater.from(context).inflate(R.layout.sample_loading_dialog_layout, null);
		loadingImage = (ImageView)view.findViewById(R.id.loading_image);
	}
	
	public synchronized void show(){
		if(!dialog.isShowing()){
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(outsideCancelable);
			dialog.show();
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setLayout(context.getResources().getDimensionPixelSize(R.dimen.default_loading_size_width), context.getResources().getDimensionPixelSize(R.dimen.default_loading_size_height));
			loadingImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotating));
		}
	}
	
	public synchronized void showCancelable(Boolean isCancelable){
		if(!dialog.isShowing()){
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(outsideCancelable);
			dialog.show();
			// Unlike show, this also sets whether the back key cancels the dialog; show leaves
			// that setting as it was.
			dialog.setCancelable(isCancelable);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setLayout(context.getResources().getDimensionPixelSize(R.dimen.default_loading_size_width), context.getResources().getDimensionPixelSize(R.dimen.default_loading_size_height));
			loadingImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotating));
		}
	}
	
	
	public synchronized void dismiss(){
		if(dialog.isShowing()){
			loadingImage.clearAnimation();
			dialog.dismiss();
		}
	}

	public void setOutsideCancelable(boolean outsideCancelable) {
		this.outsideCancelable = outsideCancelable;
	}

	public boolean isShowing(){
		return dialog.isShowing();
	}
}
