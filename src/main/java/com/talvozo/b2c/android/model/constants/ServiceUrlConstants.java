/*
 * Holds the service addresses for each deployment environment as enum constants, and picks one
 * constant per service through static final fields, all set to RELEASE here; switching environment
 * means changing those field initializers. The static getters read through those fields. Every
 * enum getter that returns an address passes it through local, which replaces scheme, host and
 * port with the talvozo.server system property when that property is set at call time. Ids and API
 * version strings are returned unchanged. checkUpgradeUrl is the one value computed only once, at
 * class initialization, so it sees the property only if it was set before the class was first
 * used.
 */
package com.talvozo.b2c.android.model.constants;

public class ServiceUrlConstants {

    /**
     * php js action host
     */
    public enum PHP_JS_HOST {

        /**
         * Bare host names with no scheme or path, so getHost rewrites them through localHost
         * rather than local.
         */
        TEST("192.168.1.31"),
        RELEASE("symeto.shop.example")
        ;

        private String host;

        private PHP_JS_HOST(final String host) {
            this.host = host;
        }

        public String getHost() {
            return localHost(host);
        }
    }

    /**
     * symeto 统计地址
     */
    public enum SYMETO {
        /**
         * Both addresses end with '?', and local keeps everything from the first '/' after the
         * host, so the '?' survives a rewrite.
         */
        TEST("http://192.168.1.31/symeto/logcount.php?"),
        RELEASE("http://symeto.shop.example/symeto/logcount.php?");

        private String appUrl;

        private SYMETO(final String appUrl) {
            this.appUrl = appUrl;
        }

        public String getAppUrl() {
            return local(appUrl);
        }
    }

    /**
     * api 与图片服务器地址
     */
    public enum HOST {

    	/**
    	 * Each constant pairs an id with an API router address and an image server root; REGRESS
    	 * and RELEASE hold the same addresses and differ only in id.
    	 */
    	DEVELOP(0, "http://192.168.100.41:8380/shop-api-web/router", "http://192.168.1.157/"),
        TEST(1, "http://192.168.100.45:8080/shop-api-web/router", "http://image01.shop.example/"),
        REGRESS(2, "http://api.shop.example/router", "http://image01.shop.example/"),
        RELEASE(3, "http://api.shop.example/router", "http://image01.shop.example/");

        private int id;
        private String apiHost;
        private String imageHost;

        private HOST(final int id, final String apiHost, final String imageHost) {
            this.id = id;
            this.apiHost = apiHost;
            this.imageHost = imageHost;
        }

        public int getId() {
            return id;
        }

        public String getApiHost() {
            return local(apiHost);
        }

        /**
         * Image roots end with '/', and local keeps that slash as the path, so a relative image
         * path can be appended directly to the result.
         */
        public String getImageHost() {
            return local(imageHost);
        }
    }

    /**
     * 版本更新接口地址
     */
    public enum UPDATE {

        /**
         * UPDATE and FESTIVAL have no DEVELOP constant, so their ids start at 1 and match the HOST
         * ids of the constants with the same names.
         */
        TEST(1, "http://192.168.1.215:8080/app/download/b2client/findNewVersion"),
        REGRESS(2, "http://192.168.1.215:8089/b2client/findNewVersion"),
        RELEASE(3, "http://www.mallsite.example/app/download/b2client/findNewVersion") ;

        private int id;
        private String host;

        private UPDATE(final int id, final String host) {
            this.id = id;
            this.host = host;
        }

        public int getId() {
            return id;
        }

        public String getHost() {
            return local(host);
        }

    }

    /**
     * 节日配置接口地址
     */
    public enum FESTIVAL {

        TEST(1, "http://192.168.1.215:8080/web-confsys/app/confsys/getConfInfo"),
        REGRESS(2, "http://appconfig.mallsite.example/app/confsys/getConfInfo"),
        RELEASE(3, "http://appconfig.mallsite.example/app/confsys/getConfInfo");

        private int id;
        private String host;

        private FESTIVAL(final int id, final String host) {
            this.id = id;
            this.host = host;
        }

        public int getId() {
            return id;
        }

        public String getHost() {
            return local(host);
        }

    }

    /**
     * WAP_URL and JPushUrl number RELEASE as 2, so their ids do not line up with the HOST ids.
     */
    public enum WAP_URL{
        TEST(1,"http://192.168.1.208:8080/shop-wap-customer"),
        RELEASE(2,"http://kj.shop.example/");

        private int id;
        private String wapUrl;

        private WAP_URL(final int id,final String wapUrl){
            this.id = id;
            this.wapUrl = wapUrl;
        }

        public int getId() {
            return id;
        }

        public String getWapUrl() {
            return local(wapUrl);
        }
    }

    public enum JPushUrl{
        TEST(1,"http://192.168.100.182:8089/web-pushsys/collect/"),
        RELEASE(2,"http://www.mallsite.example/app/pushsys/");

        private int pushId = 0;
        private String pushUrl = "";
        private JPushUrl(final int pushId,final String pushUrl){
            this.pushId = pushId;
            this.pushUrl = pushUrl;
        }
        public int getjPushId(){
            return this.pushId;
        }
        /**
         * With a server override, the /app/pushsys/ path and its trailing slash are kept after the
         * new host.
         */
        public String getjPush_url(){
            return local(this.pushUrl);
        }
    }
    /**
     * api url地址
     */
    public static final HOST host = ServiceUrlConstants.HOST.RELEASE;

    /**
     * updateVersion url地址
     */
    public static final UPDATE update = ServiceUrlConstants.UPDATE.RELEASE ;

    /**
     * festConf url地址
     */
    public static final FESTIVAL festival = ServiceUrlConstants.FESTIVAL.RELEASE;

    /**
     * 首页、分类页等页面地址
     */
    public static final MAIN_INDEX_URL mainIndexUrl = ServiceUrlConstants.MAIN_INDEX_URL.RELEASE;

    /**
     * wap url
     */
    public static final WAP_URL wapUrl =  ServiceUrlConstants.WAP_URL.RELEASE;


    public static final JPushUrl jPushUrl =  ServiceUrlConstants.JPushUrl.RELEASE;
    /**
     * symeto url
     */
    public static final SYMETO symeTo = ServiceUrlConstants.SYMETO.RELEASE;

    /**
     * php js action host url
     */
    public static final PHP_JS_HOST phpJsHost = ServiceUrlConstants.PHP_JS_HOST.RELEASE;

    /**
     * api地址版本
     */
    public enum API_VERTION{
        /**
         * Version strings are returned as stored and never go through local.
         */
        V1("1.0"), V2("2.0");

        private String version;
        private API_VERTION(final String version) {
            this.version = version;
        }
        public String getVersion() {
            return version;
        }
    }
    /**
     * The static getters resolve the selected constant and apply local on every call, so a
     * talvozo.server value set after class loading still takes effect here.
     */
    public static final String getWapUrl(){
        return wapUrl.getWapUrl();
    }
    /**
     * 平台默认地址
     */
    public static final String getApiHost() {
        return host.getApiHost();
    }

    /**
     * 版本更新地址
     */
    public static final String getUpdateHost() { return  update.getHost();}

    /**
     * Same pattern as getUpdateHost, applied to the FESTIVAL selection.
     */
    public static final String getFestivalHost() { return  festival.getHost();}

    /**
     * 图片资源默认地址
     */
    public static final String getImageHost() {
        // Reads the same HOST selection as getApiHost, so the API and image servers always switch
        // environment together.
        return host.getImageHost();
    }

    public static final String getJPushUrlValue(){
        return ServiceUrlConstants.jPushUrl.getjPush_url();
    }

    /**
     * An inner, non-static class with no members of its own; creating one needs an enclosing
     * ServiceUrlConstants instance.
     */
    public class DefaultServiceUrls  extends ServiceUrlConstants{
    }

    /**
     * 版本信息接口
     */
    public static final String checkUpgradeUrl = getApiHost() + "/checkupgrade";

    /**
     * Home, category and a third page address per environment; under REGRESS and RELEASE the home
     * address has no path, so local maps it to exactly the talvozo.server value, minus any
     * trailing slashes.
     */
    public enum MAIN_INDEX_URL{
        DEVELOP("http://192.168.0.197:8080/app/index.html","http://192.168.0.197:8080/app/act/mall_9.html","http://192.168.1.202:8080/view/productMix/toShowList"),
        TEST("http://192.168.0.197:8080/app/index.html","http://192.168.0.197:8080/app/act/fenlei.html","http://192.168.0.197:8080/app/act/guojiaguan.html"),
        REGRESS("http://api.shop.example","http://api.shop.example/act/fenlei.html","http://api.shop.example/act/guojiaguan.html"),
        RELEASE("http://api.shop.example","http://api.shop.example/act/fenlei.html","http://api.shop.example/act/guojiaguan.html");

        private String homePageUrl ;
        private String categoryUrl ;
        private String nationalMuseumUrl ;
        MAIN_INDEX_URL(final String homePageUrl ,final String categoryUrl,final String nationalMuseumUrl){
            this.homePageUrl = homePageUrl ;
            this.categoryUrl = categoryUrl ;
            this.nationalMuseumUrl = nationalMuseumUrl;

        }
        public String getHomePageUrl(){
            return local(this.homePageUrl) ;
        }
        public String getCategoryUrl(){
            return local(this.categoryUrl) ;
        }
        public String getNationalMuseumUrl() {
            return local(nationalMuseumUrl);
        }
    }

    /**
     * 本机商城服务的地址（系统属性 talvozo.server，如 -Dtalvozo.server=http://127.0.0.1:8088）。
     * 设了它，本类给出的每个地址都换成它的协议、主机与端口，路径不变；没设时地址照旧。
     */
    private static final String SERVER_PROPERTY = "talvozo.server";

    /**
     * 按上面的规则换地址；manifest 里的统计地址 appurl 也经它换（NSNumberUtil 与启动统计前的比较）。
     */
    public static String local(String url) {
        // SERVER_PROPERTY is a compile-time constant and is inlined, so this works even when
        // checkUpgradeUrl, declared earlier, calls it during class initialization. The property is
        // read on every call, not cached.
        String server = System.getProperty(SERVER_PROPERTY);
        // A null or empty property, or a null url, returns the input unchanged.
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }

    /**
     * 只有主机名的地址：设了 talvozo.server 时换成它的主机与端口。
     */
    private static String localHost(String host) {
        // Returns the host as it is when the property is unset or empty.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return host;
        }
        return local("http://" + host).replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
    }
}
