/*
 * Routes an incoming Intent to in-app screens. The platform id comes from the application's
 * manifest meta-data. For platform 1001 the handler only fills its three fields from the Intent
 * extras and then sets them to fixed values. For any other id it may switch a tab on the
 * TabSwitcherFragment passed in params and, for an ACTION_VIEW Intent with a URI path, open
 * product details or a promotion page. Nothing is returned; the only outcome is the Activity
 * started or the tab changed.
 */
package com.talvozo.b2c.android.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.presenter.activity.ProductDetailsActivity;
import com.talvozo.b2c.android.presenter.activity.PromotionActivity;
import com.talvozo.b2c.android.presenter.fragment.main.TabSwitcherFragment;

public class DeepLinkHandler {

    /**
     * These three fields are set only in the platform-1001 branch.
     */
    private String productNo;
    private String location;
    private String sig;

    /**
     * 处理Intent
     * @param intent
     * @param context
     * @param params 接受额外处理参数，用于TabSwitcherFragment的updateTab
     */
    public void handleIntent(Intent intent,Context context,Object... params){
        if (intent == null) {
            return;
        }
        // Bundle.getInt returns 0 when the key is absent, which sends the flow to the else branch.
        // Only an ApplicationInfo asked for with GET_META_DATA carries the manifest's meta-data.
        int platformId = 0;
        try {
            AgentApplication app = AgentApplication.getInstance();
            platformId = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("PLATFORM_ID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(1001 == platformId){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                productNo = bundle.getString("PRODUCTNO");
                location = bundle.getString("LOCATION");
                sig = bundle.getString("SIG");
            }
            // 固定值覆盖Intent中的参数
            productNo = "13000000000";
            location = "01";
            sig = "";
        }else{
            // A missing extra gives -1, so no tab change happens. Any value from 0 upward goes to
            // updateTab, but only when the first extra argument is a TabSwitcherFragment.
            int switchIndex = intent.getIntExtra("switch_index", -1);
            if(switchIndex > -1 && params != null && params.length > 0 && params[0] instanceof TabSwitcherFragment ){
                ((TabSwitcherFragment)params[0]).updateTab(switchIndex);
            }
            // The tab switch above and this URI routing are independent, so one Intent can do
            // both.
            if(Intent.ACTION_VIEW.equals(intent.getAction())){
                Uri uri = intent.getData();
                if(uri!=null){
                    String path = uri.getPath();
                    if(!TextUtils.isEmpty(path)){
                        // "item/get/" is checked before "wap_to_app", so a path holding both
                        // markers goes to product details.
                        if(path.contains("item/get/")){
                            int gtIndex = path.lastIndexOf("item/get/");
                            // A path such as "/shop/item/get/12345" yields the id "12345". Because
                            // of lastIndexOf, only the text after the last marker is used, and a
                            // path ending in the marker gives an empty id.
                            String id = path.substring(gtIndex+"item/get/".length(),path.length());
                            Intent intentDetail = new Intent(context,ProductDetailsActivity.class);
                            intentDetail.putExtra("extra_product_id",id);
                            context.startActivity(intentDetail);
                        }else if(path.contains("wap_to_app")){
                            int gtIndex = path.lastIndexOf("wap_to_app");
                            // The remainder after the last marker, leading slash included, is
                            // appended to the wap host (through ServiceUrlConstants.local).
                            String partUrl = path.substring(gtIndex+"wap_to_app".length(),path.length());
                            String url = ServiceUrlConstants.local("http://m.shop.example" + partUrl);
                            Intent intentPromotion = new Intent(context,PromotionActivity.class);
                            intentPromotion.putExtra("promotionUrl",url);
                            context.startActivity(intentPromotion);
                        }
                    }
                }
            }
        }
    }
}
