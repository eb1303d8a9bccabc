/*
 * Builds four lazily created ImageConfig variants that share the same default drawable for error,
 * background, placeholder and retry. The variants are a plain one, a rounded-but-not-circle one, a
 * circle one, and a splash-screen one whose four drawables become the welcome image. Each static
 * getter creates its instance on first call from the given Context's resources and returns that
 * same object afterwards. Later Context arguments are therefore ignored, and a setter called on a
 * returned instance affects every caller holding it.
 */
package com.talvozo.b2c.android.utils.imageload.config;

import android.content.Context;

import com.talvozo.b2c.android.R;

public class TalvozoImagConfig extends ImageConfig {
    private static  TalvozoImagConfig defConfig = null;
    private boolean isRoundButNotCircle = false;
    private static  TalvozoImagConfig RoundButNotCircleConfig = null;
    private static  TalvozoImagConfig CircleConfig = null;
    private static  TalvozoImagConfig splashScreenConfig = null;
    /**
     * Turns JPEG optimisation on and loads img_default_114 into the error, background, placeholder
     * and retry slots, so every variant starts from these values.
     */
    public TalvozoImagConfig(Context context){
       setIsJpegConfig(true); //图片格式优化，默认开启
       setsErrorDrawable(context.getResources().getDrawable(R.drawable.img_default_114)); //默认加载错误图片
       setDefbackground(context.getResources().getDrawable(R.drawable.img_default_114)); //设置默认背景
       setsPlaceholderDrawable(context.getResources().getDrawable(R.drawable.img_default_114)); //默认正在加载预览图
       setRetryImage( context.getResources().getDrawable(R.drawable.img_default_114)); //重新加载图片
    }
    public static TalvozoImagConfig getInstance(Context context){

        if(null == defConfig){
            defConfig = new TalvozoImagConfig(context);
        }
        return defConfig;
    }

    public static TalvozoImagConfig getRoundButNotCircleInstance(Context context){

        if(null == RoundButNotCircleConfig){
            RoundButNotCircleConfig = new TalvozoImagConfig(context);
            // No setter exists for this flag, so only this factory yields a config whose
            // isRoundButNotCircle returns true.
            RoundButNotCircleConfig.isRoundButNotCircle = true;
        }
        return RoundButNotCircleConfig;
    }

    public static TalvozoImagConfig getCircleConfigInstance(Context context){

        if(null == CircleConfig){
            CircleConfig = new TalvozoImagConfig(context);
            // Only this cached variant has roundAsCircle set; the other three keep the false
            // default.
            CircleConfig.setRoundAsCircle(true);
        }
        return CircleConfig;
    }

    public static TalvozoImagConfig getSplashScreenConfig(Context context){

        if(null == splashScreenConfig){
            splashScreenConfig = new TalvozoImagConfig(context);
            // Overwrites the four drawables the constructor just loaded, so the default image is
            // loaded first and then replaced by welcome.
            splashScreenConfig.setsErrorDrawable(context.getResources().getDrawable(R.drawable.welcome)); //默认加载错误图片
            splashScreenConfig.setDefbackground(context.getResources().getDrawable(R.drawable.welcome)); //设置默认背景
            splashScreenConfig.setsPlaceholderDrawable(context.getResources().getDrawable(R.drawable.welcome)); //默认正在加载预览图
            splashScreenConfig.setRetryImage(context.getResources().getDrawable(R.drawable.welcome)); //重新加载图片
        }
        return splashScreenConfig;
    }

    public boolean isRoundButNotCircle() {
        return isRoundButNotCircle;
    }
}
