/*
 * Same structure as AnimView, but the layout inflated into this RelativeLayout is
 * R.layout.view_anim_2. The three constructors store the Context, inflate, and call initViews,
 * which collects the search-bar children and derives widthRatio from the screen width minus a 65
 * dp margin. The Context passed in has to be an Activity, because it is cast to one for the
 * display query.
 */
package com.talvozo.b2c.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;

public class AnimView2 extends RelativeLayout {

    private LinearLayout colorLayout;
    private Button searchButton;
    private LinearLayout backgroundLayout;
    private LinearLayout rootLayout;
    private View searchImage;
    private TextView  searchText;
    private float  widthRatio;
    private int screenWidth = 0;

    private Context context;
    private EditText searchEditText = null;

    private View inflatedView;

    public AnimView2(Context context) {
        super(context);
        this.context = context;
		LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because this view is passed as root, the inflated children join this layout and
        // inflatedView refers to this AnimView2.
        inflatedView = lf.inflate(R.layout.view_anim_2, this);
		initViews();
		}

    public AnimView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = lf.inflate(R.layout.view_anim_2, this);
        initViews();
    }

	public AnimView2(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = lf.inflate(R.layout.view_anim_2, this);
		initViews();
	}

	/**
	 * The ids looked up here must also exist in view_anim_2 with the same widget types, or the
	 * lookups return null or the casts fail.
	 */
	private void initViews(){
		colorLayout = (LinearLayout)inflatedView.findViewById(R.id.anmi_search_view_llyt_color);
		searchButton = (Button)inflatedView.findViewById(R.id.anmi_search_view_btn_search);
		backgroundLayout = (LinearLayout)inflatedView.findViewById(R.id.anmi_search_view_llyt_bg);
		rootLayout = (LinearLayout)inflatedView.findViewById(R.id.anmi_search_view_root);
		searchImage = inflatedView.findViewById(R.id.anmi_search_view_img);
		searchText = (TextView)inflatedView.findViewById(R.id.anmi_search_view_txt);
		searchEditText = (EditText)inflatedView.findViewById(R.id.anmi_search_view_edtxt);
		screenWidth = getScreenWidth((Activity)context);
		// For example, a 720-pixel screen at density 2 gives 65 dp = 130 px and a ratio of (720 −
		// 130) / 720 ≈ 0.819; the float cast prevents integer division.
		widthRatio = (float)(screenWidth - dip2px((Activity)context,65))/screenWidth;
	}

	public static int getScreenWidth(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Rounds half up via the added 0.5 before truncation; for example, 10 dp at density 1.5 gives
	 * 15.5, which becomes 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
