/*
 * A RelativeLayout that inflates R.layout.view_anim into itself, looks up its search-bar child
 * views, and computes widthRatio from the screen width. All three constructors run the same
 * store-context, inflate, then initViews sequence, so the child lookups always happen after the
 * layout exists. The Context must be an Activity, because initViews casts it to read the window's
 * display.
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

public class AnimView extends RelativeLayout {

    private LinearLayout colorLayout;
    private Button searchButton;
    private LinearLayout backgroundLayout;
    private LinearLayout rootLayout;
    private View searchImage;
    private TextView searchText;
    private float widthRatio;
    private int screenWidth = 0;

    private Context context;
    private EditText searchEditText = null;

    private View inflatedView;

    public AnimView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, inflate attaches the layout's children to this view and returns the
        // root, so inflatedView is this AnimView itself.
        inflatedView = lf.inflate(R.layout.view_anim, this);
        initViews();
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = lf.inflate(R.layout.view_anim, this);
        initViews();
    }

    public AnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = lf.inflate(R.layout.view_anim, this);
        initViews();
    }

    /**
     * Each lookup depends on the id existing in view_anim; a missing id yields null, and the casts
     * assume each id names the expected widget type.
     */
    private void initViews() {
        colorLayout = (LinearLayout) inflatedView.findViewById(R.id.anmi_search_view_llyt_color);
        searchButton = (Button) inflatedView.findViewById(R.id.anmi_search_view_btn_search);
        backgroundLayout = (LinearLayout) inflatedView.findViewById(R.id.anmi_search_view_llyt_bg);
        rootLayout = (LinearLayout) inflatedView.findViewById(R.id.anmi_search_view_root);
        searchImage = inflatedView.findViewById(R.id.anmi_search_view_img);
        searchText = (TextView) inflatedView.findViewById(R.id.anmi_search_view_txt);
        searchEditText = (EditText) inflatedView.findViewById(R.id.anmi_search_view_edtxt);
        screenWidth = getScreenWidth((Activity) context);
        // The float cast keeps the division from truncating to 0. For example, a 1080-pixel screen
        // at density 3 turns 65 dp into 195 px, giving (1080 − 195) / 1080 ≈ 0.819.
        widthRatio = (float)(screenWidth - dip2px((Activity)context,65))/screenWidth;
    }

    /**
     * Returns the default display's width in pixels as reported through the Activity's
     * WindowManager.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel; for example, 65 dp at density
     * 2.625 gives 170.625 + 0.5 = 171.125, which truncates to 171.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
