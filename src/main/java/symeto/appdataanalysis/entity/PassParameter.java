/*
 * Records app-usage and shopping events as rows in a local database and uploads them to a
 * configured server on a timer. Each static recorder method fills one AllData with a type code and
 * inserts it through the shared SqlImpl. The constructor loads settings, either from local
 * NSNumberUtil values or from a remote JSON at linkurl, then sends the Handler a message that
 * starts a TimerImp. Each timer tick calls exectue, which refreshes device info, records a new
 * start event when the date changes, and passes the first stored row through isHttp. Every field
 * these methods read is static, so getInstance must run before any recorder is called.
 */
package symeto.appdataanalysis.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import symeto.appdataanalysis.dbhelper.SqlImpl;
import symeto.appdataanalysis.http.HttpRequestUtil;
import symeto.appdataanalysis.sharedpreference.BaseInfoModel;
import symeto.appdataanalysis.sharedpreference.SharePre;
import symeto.appdataanalysis.util.FinalContent;
import symeto.appdataanalysis.util.MyLog;
import symeto.appdataanalysis.util.NSNumberUtil;
import symeto.appdataanalysis.util.NetStatus;
import symeto.appdataanalysis.util.TimerImp;

/**
 * 下传配置
 */
public class PassParameter implements TimerImp.ITimerCallBack {
	/**
	 * Singleton created on the first getInstance call. Later calls return it without re-running
	 * the constructor.
	 */
	private static PassParameter instance;
	/**
	 * Static so the static recorder and config methods can reach it. It is null until the
	 * constructor runs.
	 */
	private static Context context;
	protected ExecutorService taskPool;
	private static String appurl; // 链接地址
	/**
	 * Measured in seconds, since the Handler multiplies it by 1000 for TimerImp. A value of 0
	 * selects the TimerImp constructor that takes no interval.
	 */
	private static int periodtime; // 间隔时间
	private static String webSite; // 网站ID
	private static NSNumberUtil nsNumberUtil;
	/**
	 * Raw android_periodtime string from the remote config. When it is non-empty, the Handler
	 * parses it into periodtime, overriding the local value.
	 */
	private static String time;
	/**
	 * Date string from nsNumberUtil.getdate(). It is reset by every getInstance call, and exectue
	 * compares against it to detect a day change.
	 */
	private static String starttime;
	/**
	 * Remote config address. A null or empty value at construction means only local settings are
	 * used and no remote fetch is attempted.
	 */
	private static String linkurl;
	/**
	 * True while the remote config is still owed. exectue calls getbase on each online tick until
	 * getbase clears it.
	 */
	private boolean getlinkurl = false;
	private BaseInfoModel baseInfoModel;
	/**
	 * Single instance reused by getDataDemo. Every demo insert passes this same object to
	 * sqlImpl.insert.
	 */
	private AllData allData;
	private static TimerImp timerImp;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so the
	 * constructor must run on a thread that has one. Any message, whatever its what value,
	 * rebuilds the timer from the current periodtime.
	 */
	public Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For example, time "30" gives periodtime 30 and a 30000 ms timer. A non-numeric
			// string makes parseInt throw inside handleMessage.
			if (time != null && !time.equals("")) {
				periodtime = Integer.parseInt(time);
			}
			if (timerImp != null) {// 先停掉再赋值
				// The old timer is cancelled before it is replaced, so two timers never both drive
				// exectue after a config reload.
				timerImp.cancel();
				if (periodtime != 0) {
					timerImp = new TimerImp(periodtime * 1000, PassParameter.this, context);
				} else {
					timerImp = new TimerImp(PassParameter.this, context);

				}
				timerImp.start();
			} else {
				if (periodtime != 0) {
					timerImp = new TimerImp(periodtime * 1000, PassParameter.this, context);
				} else {
					timerImp = new TimerImp(PassParameter.this, context);

				}
				timerImp.start();
			}
		}
	};
	/**
	 * Device and app descriptors. getBaseData reloads them from SharePre on every tick, and isHttp
	 * sends them with every upload.
	 */
	private String MobileType;
	private String uniqueCode;
	private String version;
	private String channel;
	private String screenSize;
	private String operators;
	private String returnCount;
	/**
	 * The code treats -1 as having no network. It is set in the constructor and refreshed at the
	 * start of each exectue.
	 */
	private int intNetType;
	private String systems;
	private String models;
	private static SqlImpl sqlImpl;
	/**
	 * Both values are stored as strings, with "0" when the key is missing. They are read once at
	 * construction and sent with start and close events.
	 */
	private String appFirstTime;
	private String appLastTime;
	private boolean logflag;
	public PassParameter(Context context) {
		PassParameter.context = context;
		nsNumberUtil = new NSNumberUtil(context);
		// The log flag is also copied into the global FinalContent, so logging elsewhere follows
		// the same setting.
		logflag = nsNumberUtil.getLogFlag(context);
		FinalContent.logflag = logflag;
		baseInfoModel = new BaseInfoModel(context);
		SharedPreferences sharedParameter = context.getSharedPreferences("returnCountData", Context.MODE_PRIVATE);
		// LastTime is read before baseInfoModel.saveInfo runs, while appFirstTime is read after
		// it. Keep that order if saveInfo is changed.
		appLastTime = String.valueOf(sharedParameter.getLong("LastTime", 0));
		baseInfoModel.saveInfo(context);

		appFirstTime = String.valueOf(sharedParameter.getLong("appFirstTime", 0));
		// If LastTime was never stored, its default 0 becomes "0", and the first-launch time is
		// used in its place.
		if (appLastTime.equals("0")) {
			appLastTime = appFirstTime;
		}
		sqlImpl = new SqlImpl(context);
		allData = new AllData();
		intNetType = NetStatus.getAPNType(context);
		// Without a link, local settings are loaded and the timer starts immediately. With a link,
		// the timer starts only after getbase finishes, from its onPostExecute.
		if (linkurl == null || linkurl.equals("")) {
			getmybase();// 先读取本地配置
			hanlder.sendEmptyMessage(1);
		} else {
			getlinkurl = true;
			getbase();// 获取后台配置
		}
	}

	/**
	 * Fetches the remote config on a background thread, then restarts the timer on the main
	 * thread. On an empty response or bad JSON it falls back to local settings. getlinkurl stays
	 * true only when the last known network state is -1, so a fetch that failed offline is retried
	 * on a later online tick.
	 */
	public void getbase() {

		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				// 做耗时的操作，比如联网请求

				String appURLContent = HttpRequestUtil.IpAddress(linkurl);
				if (!(appURLContent == null || appURLContent.equals(""))) {
					try {
						JSONObject iSTAppUrl = new JSONObject(appURLContent);
						// getString throws when a key is missing. A partial result such as appurl
						// set but no android_periodtime then drops to getmybase, which overwrites
						// appurl and webSite.
						appurl = iSTAppUrl.getString("android_appurl");
						time = iSTAppUrl.getString("android_periodtime");
						webSite = iSTAppUrl.getString("android_website");
						getlinkurl = false;
					} catch (JSONException e) {
						getmybase();
						if (intNetType != -1) {
							getlinkurl = false;
						}
					}
				} else {

					getmybase();
					if (intNetType != -1) {
						getlinkurl = false;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Restarts the timer whether the fetch succeeded or fell back, so a new
				// android_periodtime takes effect here.
				hanlder.sendEmptyMessage(1);
			}

		}.execute();
	}

	/**
	 * Affects the startup path only when called before the first getInstance. After that, only a
	 * still-pending getbase retry in exectue reads the new value.
	 */
	public static void setlinkurl(String url) {
		PassParameter.linkurl = url;
	}

	/**
	 * Needs nsNumberUtil and context, which the constructor sets. It leaves time untouched, so a
	 * previously fetched remote interval still overrides periodtime in the Handler.
	 */
	public static void getmybase() {
		periodtime = nsNumberUtil.getPeriodtime(context);
		webSite = nsNumberUtil.getWebSite(context) + "";
		appurl = nsNumberUtil.getUrl(context);
	}

	/**
	 * Synchronized so that two threads cannot both construct an instance. starttime is reset on
	 * every call, including calls after the first.
	 */
	public static synchronized PassParameter getInstance(Context context) {
		if (instance == null)
			instance = new PassParameter(context);
		starttime = nsNumberUtil.getdate();
		return instance;

	}

	/**
	 * Opens SharePre with a null name before reading. exectue calls this at the start of every
	 * tick, so the next upload sees changes made by other code.
	 */
	private void getBaseData() {
		SharePre.openReadSharePre(context, null);

		uniqueCode = SharePre.readData("uniqueCode");
		returnCount = SharePre.readData("returnCount");
		version = SharePre.readData("version");
		channel = SharePre.readData("channel");
		models = SharePre.readData("models");
		systems = SharePre.readData("systems");
		screenSize = SharePre.readData("screenSize");
		operators = SharePre.readData("operators");
		MobileType = SharePre.readData("type");
	}

	// IST_start
	/**
	 * ist进入
	 * 
	 */
	public static void startAppParameter() {
		// doInBackground does nothing. The AllData is built and inserted in onPostExecute, on the
		// main thread, after the task completes.
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				AllData allData = new AllData();
				// The IP field is always blank here. exectue later also maps a null IP to ""
				// before sending.
				allData.setStartAppIPAddress("");
				allData.setStartAppTime(getTime() + "");
				allData.setStartAppNetType(nsNumberUtil.getNetType(context));
				allData.setType(1);
				sqlImpl.insert(allData);
			}

		}.execute();
	}

	/**
	 * app结束
	 */
	public static void closeAppParameter() {
		AllData allData = new AllData();
		allData.setStartAppIPAddress("");
		allData.setStartAppNetType(nsNumberUtil.getNetType(context));
		allData.setCloseAppTime(getTime() + "");
		allData.setType(2);
		sqlImpl.insert(allData);
	}

	// PV_start
	/**
	 * 进入页面
	 * 
	 * @param activityName
	 * @param pageName
	 */
	public static void entryPageParameter(String activityName, String pageName) {
		AllData allData = new AllData();

		allData.setPageEntryActivityname(activityName);
		allData.setPageEntryName(pageName);
		allData.setPageStartTime(getTime() + "");
		allData.setType(3);
		sqlImpl.insert(allData);
	}

	/**
	 * 退出页面
	 * 
	 * @param activityName
	 * @param pageName
	 */
	public static void exitPageParameter(String activityName, String pageName) {
		AllData allData = new AllData();

		allData.setPageLeaveActivityName(activityName);
		allData.setPageLeaveName(pageName);
		allData.setPageEndTime(getTime() + "");
		allData.setType(4);
		sqlImpl.insert(allData);
	}

	// PV_end

	// EA_start
	/**
	 * 事件分析
	 */
	public static void eventAnalysisParameter(String activityName, String pageName) {
		AllData allData = new AllData();

		allData.setTouchActivityName(activityName);
		allData.setTouchPageName(pageName);
		allData.setTouchTime(getTime() + "");
		allData.setType(5);
		sqlImpl.insert(allData);
	}

	// EA_end

	// SEA_start
	/**
	 * 进入持续化事件分析
	 * 
	 * @param activityName
	 * @param pageName
	 */
	public static void persistEntryParameter(String activityName, String pageName) {
		AllData data = new AllData();

		data.setSustainEntryActiityName(activityName);
		data.setSustainEntryPageName(pageName);
		data.setSustainStartTime(getTime() + "");
		data.setType(6);
		sqlImpl.insert(data);
	}

	/**
	 * 退出持续化时间分析页面
	 * 
	 * @param activityName
	 * @param pageName
	 */
	public static void persistExitParameter(String activityName, String pageName) {
		AllData data = new AllData();

		data.setSustainLeaveActivtiyName(activityName);
		data.setSustainLeavePageName(pageName);
		data.setSustainEndTime(getTime() + "");
		data.setType(7);
		sqlImpl.insert(data);
	}

	// SEA_end

	// LOG_start
	/**
	 * 用户登录
	 * 
	 * @param userName
	 */
	public static void loginAccount(String userName) {
		AllData allData = new AllData();
		allData.setUserName(userName);
		allData.setType(8);
		sqlImpl.insert(allData);
	}

	// LOG_end

	// GB_start
	/**
	 * 商品浏览
	 * 
	 * @param goodsId
	 * @param goodsName
	 * @param goodsCode
	 * @param goodsCate
	 * @param goodsSubcate
	 * @param goodsThreecate
	 * @param goodsBrand
	 * @param goodsUserFlag
	 * @param goodsRefer
	 */
	public static void appViewgoods(String goodsId, String goodsName, String goodsCode, String goodsCate,
			String goodsSubcate, String goodsThreecate, String goodsBrand, String goodsUserFlag, String goodsRefer) {
		AllData allData = new AllData();

		allData.setViewGoodsId(goodsId);
		allData.setViewGoodsName(goodsName);
		allData.setViewGoodsCode(goodsCode);
		allData.setViewGoodsCate(goodsCate);
		allData.setViewGoodsSubcate(goodsSubcate);
		allData.setViewGoodsThreecate(goodsThreecate);
		allData.setViewGoodsBrand(goodsBrand);
		allData.setViewUserFlag(goodsUserFlag);
		allData.setViewReferfer(goodsRefer);
		allData.setViewTime(getTime() + "");
		allData.setType(9);
		sqlImpl.insert(allData);
	}

	/**
	 * 添加购物车信息
	 * 
	 * @param goodsId
	 * @param goodsPrice
	 * @param goodsNum
	 * @param username
	 */
	public static void appAddcartitem(String goodsId, String goodsPrice, String goodsNum, String username) {
		AllData allData = new AllData();

		allData.setAddGoodsId(goodsId);
		allData.setAddGoodsPrice(goodsPrice);
		allData.setAddGoodsNum(goodsNum);
		allData.setAddUserName(username);
		allData.setAddTime(getTime() + "");
		allData.setType(10);

		sqlImpl.insert(allData);
	}

	/**
	 * 购物车核对
	 */
	public static void appCheckoutcart() {
		AllData allData = new AllData();
		allData.setCheckoutCarTime(getTime() + "");
		allData.setType(11);
		sqlImpl.insert(allData);

	}

	/**
	 * 订单核对
	 * 
	 * @param orderid
	 * @param ordertotal
	 * @param ordertax
	 * @param orderoffer
	 * @param ordernum
	 * @param username
	 * @param paymethod
	 */
	public static void appAddorder(String orderid, String ordertotal, String ordertax, String orderoffer,
			String ordernum, String username, String paymethod) {
		AllData allData = new AllData();

		allData.setAddorderOrderId(orderid);
		allData.setAddorderOrderATotal(ordertotal);
		allData.setAddorderOrderTax(ordertax);
		allData.setAddorderOrderOffer(orderoffer);
		allData.setAddorderOrderNum(ordernum);
		allData.setAddorderUserName(username);
		allData.setAddorderPayMethod(paymethod);
		allData.setAddorderTime(getTime() + "");
		allData.setType(12);

		sqlImpl.insert(allData);
	}

	/**
	 * 添加订单物品
	 * 
	 * @param orderid
	 * @param goodsid
	 * @param goodsprice
	 * @param goodsoffer
	 * @param goodsnum
	 */
	public static void appAddorderitem(String orderid, String goodsid, String goodsprice, String goodsoffer,
			String goodsnum) {
		AllData allData = new AllData();

		allData.setOrderItemOrderId(orderid);
		allData.setOrderItemGoodsId(goodsid);
		allData.setOrderItemGoodsPrice(goodsprice);
		allData.setOrderItemGoodsOffer(goodsoffer);
		allData.setOrderItemGoodsNum(goodsnum);
		allData.setOrderItemTime(getTime() + "");
		allData.setType(13);
		sqlImpl.insert(allData);
	}

	/**
	 * 订单支付
	 * 
	 * @param orderid
	 * @param paymethod
	 */
	public static void appAddorderpay(String orderid, String paymethod) {
		AllData allData = new AllData();

		allData.setOrderPayOrderId(orderid);
		allData.setOrderPayMethod(paymethod);
		allData.setOrderPayTime(getTime() + "");
		allData.setType(14);
		sqlImpl.insert(allData);
	}

	/**
	 * 订单完成
	 * 
	 * @param orderid
	 */
	public static void appAddordercomplate(String orderid) {
		AllData allData = new AllData();

		allData.setOrderComplateOrderId(orderid);
		allData.setOrderComplateTime(getTime() + "");
		allData.setType(15);
		sqlImpl.insert(allData);

	}

	/**
	 * 删除购物车商品
	 * 
	 * @param goodsid
	 */
	public static void appDelcartitem(String goodsid) {
		AllData allData = new AllData();

		allData.setDelcarGoodsId(goodsid);
		allData.setDelcarTime(getTime() + "");
		allData.setType(16);
		sqlImpl.insert(allData);
	}

	/**
	 * 清空购物车
	 */
	public static void appEmptycart() {
		AllData allData = new AllData();

		allData.setEmptyCartTime(getTime() + "");
		allData.setType(17);

		sqlImpl.insert(allData);
	}

	/**
	 * 删除订单物品
	 * 
	 * @param orderid
	 * @param goodsid
	 */
	public static void appDelorderitem(String orderid, String goodsid) {
		AllData allData = new AllData();

		allData.setDelcarItemOrderId(orderid);
		allData.setDelcarItemGoodsId(goodsid);
		allData.setDelcarItemTime(getTime() + "");
		allData.setType(18);
		sqlImpl.insert(allData);
	}

	/**
	 * 取消订单
	 * 
	 * @param orderid
	 */
	public static void appDelorderpay(String orderid) {
		AllData allData = new AllData();

		allData.setDelorDerpayOrderId(orderid);
		allData.setDelorDerpayTime(getTime() + "");
		allData.setType(19);
		sqlImpl.insert(allData);
	}

	/**
	 * 删除订单
	 * 
	 * @param orderid
	 */
	public static void appDelorder(String orderid) {
		AllData allData = new AllData();
		allData.setDelOrderId(orderid);
		allData.setDelOrderTime(getTime() + "");
		allData.setType(20);
		sqlImpl.insert(allData);
	}

	// GB_end

	// ERROR_Start

	/**
	 * app报错，把错误保存到数据库
	 * 
	 * @param error
	 */
	public static void appReportError(String error) {
		MyLog.e("", "发送错误报告");
		AllData allData = new AllData();
		allData.setError(error);
		allData.setType(21);
		allData.setErrorStartTime(getTime() + "");
		sqlImpl.insert(allData);
	}

	// ERROR_end
	/**
	 * 发送读取demo
	 */
	public void getDataDemo() {
		allData.setType(22);
		sqlImpl.insert(allData);
	}
	/**
	 * 由 NSNumberUtil 获取时间戳
	 */
	private static long getTime() {
		return nsNumberUtil.getTime();
	}

	/**
	 * TimerImp callback, run once per period. Each run uploads at most one stored row.
	 */
	@Override
	public void exectue() {
		getBaseData();
		intNetType = NetStatus.getAPNType(context);

		// The remote config is retried only while online and only if the startup fetch left
		// getlinkurl set.
		if (-1 != intNetType) {
			if (getlinkurl) {
				getbase();
			}
		}
		if (-1 != intNetType) {
			// When the date has changed since starttime, a new type-1 start event is queued. For
			// example, starttime set yesterday and a tick today records one start and updates
			// starttime so it is not repeated.
			if (!nsNumberUtil.getdate().equals(starttime)) {
				starttime = nsNumberUtil.getdate();
				PassParameter.startAppParameter();
			}
			// All rows are loaded, but only the first is sent. A backlog of 10 rows at a 30-second
			// period therefore takes at least 5 minutes to drain.
			List<AllData> list = sqlImpl.searchAllData(AllData.class);
			MyLog.e("", "@@@@@数据总长度 = " + list.size());
			if (list.size() > 0) {
				if (list.get(0).getType() == 1) {
					// The equals call comes first, so a null IP does not throw. Null is then
					// replaced with "" on the in-memory row only; the stored row is not changed.
					if ("".equals(list.get(0).getStartAppIPAddress()) || list.get(0).getStartAppIPAddress() == null) {
						list.get(0).setStartAppIPAddress("");
					}

				}

				isHttp(list.get(0).getType(), list.get(0).getId(), list);
			}
		} else {
			MyLog.e("", "没有网络");
		}
	}

	/**
	 * Maps the row's type code to the matching HttpRequestUtil call, built from the row fields
	 * plus the shared identifiers, then passes the response and row id to httpSendData. An unknown
	 * type sends nothing and leaves the row in the database.
	 */
	private void isHttp(int type, int id, List<AllData> list) {
		String json = "";
		switch (type) {
		case 1:
			MyLog.e("", "app进入参数：" + "url= " + appurl + "webSite = " + webSite + "  uniqueCode = " + uniqueCode
					+ "     MobileType = " + MobileType + " ipAddress = " + list.get(0).getStartAppIPAddress()
					+ "  time = " + list.get(0).getStartAppTime() + "  returnCount = " + returnCount + "  version = "
					+ version + "  channel = " + channel + "   models = " + models + "  systems = " + systems
					+ "  screenSize = " + screenSize + "   operators = " + operators + "   internet = "
					+ list.get(0).getStartAppNetType() + " appFirstTime = " + appFirstTime + "  appLastTime = "
					+ appLastTime);
			// Case 1 is the only call that sends the row's start time together with appFirstTime
			// and appLastTime, as read at construction.
			json = HttpRequestUtil.startApp(appurl, webSite, uniqueCode, MobileType, list.get(0).getStartAppIPAddress(),
					list.get(0).getStartAppTime(), returnCount, version, channel, models, systems, screenSize, operators,
					list.get(0).getStartAppNetType(), appFirstTime, appLastTime);
			httpSendData(json, id);
			break;
		case 2:
			MyLog.e("", "app结束参数：  webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "  time = " + list.get(0).getCloseAppTime() + "   ipaddress: = "
					+ list.get(0).getStartAppIPAddress() + "  AppNetType = " + list.get(0).getStartAppNetType());
			// closeApp takes returnCount and version before the close time, which is a different
			// argument order from startApp.
			json = HttpRequestUtil.closeApp(appurl, webSite, uniqueCode, MobileType, list.get(0).getStartAppIPAddress(),
					returnCount, version, list.get(0).getCloseAppTime(), channel, models, systems, screenSize, operators,
					list.get(0).getStartAppNetType(), appFirstTime, appLastTime);
			httpSendData(json, id);
			break;
		case 3:

			MyLog.e("", "页面分析进入参数： " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "  activityName = " + list.get(0).getPageEntryActivityname() + " pageName = "
					+ list.get(0).getPageEntryName() + "  time = " + list.get(0).getPageStartTime());
			// Unlike the page-exit call in case 4, the page-entry call includes returnCount.
			json = HttpRequestUtil.entryPage(appurl, webSite, uniqueCode, MobileType, returnCount,
					list.get(0).getPageEntryActivityname(), list.get(0).getPageEntryName(),
					list.get(0).getPageStartTime());

			MyLog.e("", "pageEntryJson参数为：" + json);
			httpSendData(json, id);
			break;
		case 4:
			MyLog.e("", "页面分析离开参数 ： " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "  activityName = " + list.get(0).getPageLeaveActivityName() + " pageName = "
					+ list.get(0).getPageLeaveName() + "  time = " + list.get(0).getPageEndTime());
			json = HttpRequestUtil.exitPage(appurl, webSite, uniqueCode, MobileType,
					list.get(0).getPageLeaveActivityName(), list.get(0).getPageLeaveName(),
					list.get(0).getPageEndTime());
			httpSendData(json, id);
			break;
		case 5:
			MyLog.e("", "触发事件分析参数： " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "  activityName = " + list.get(0).getTouchActivityName() + " pageName = "
					+ list.get(0).getTouchPageName() + "  time = " + list.get(0).getTouchTime());
			json = HttpRequestUtil.entryEventAnalysis(appurl, webSite, uniqueCode, MobileType, returnCount,
					list.get(0).getTouchActivityName(), list.get(0).getTouchPageName(), list.get(0).getTouchTime());
			httpSendData(json, id);
			break;
		case 6:

			MyLog.e("", "持续事件分析進入参数  ： " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode
					+ "     MobileType = " + MobileType + "  activityName = " + list.get(0).getSustainEntryActiityName()
					+ " pageName = " + list.get(0).getSustainEntryPageName() + "  time = "
					+ list.get(0).getSustainStartTime());
			json = HttpRequestUtil.entryPersistAnalysis(appurl, webSite, uniqueCode, MobileType, returnCount,
					list.get(0).getSustainEntryActiityName(), list.get(0).getSustainEntryPageName(),
					list.get(0).getSustainStartTime());
			httpSendData(json, id);
			break;
		case 7:

			MyLog.e("", "持续事件分析离开参数 ： " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "  activityName = " + list.get(0).getSustainLeaveActivtiyName() + " pageName = "
					+ list.get(0).getSustainLeavePageName() + "  time = " + list.get(0).getSustainEndTime());
			json = HttpRequestUtil.exitPersistAnalysis(appurl, webSite, uniqueCode, MobileType,
					list.get(0).getSustainLeaveActivtiyName(), list.get(0).getSustainLeavePageName(),
					list.get(0).getSustainEndTime());
			httpSendData(json, id);
			break;
		case 8:
			MyLog.e("", "获取用户名  = " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "userName = " + list.get(0).getUserName());
			json = HttpRequestUtil.getUserName(appurl, webSite, uniqueCode, MobileType, list.get(0).getUserName());
			httpSendData(json, id);
			break;
		case 9:
			MyLog.e("", "商品浏览 = " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = " + MobileType
					+ "      goodsid = " + list.get(0).getViewGoodsId() + "  goodsname = "
					+ list.get(0).getViewGoodsName() + "   goodscode = " + list.get(0).getViewGoodsCode() + "  goodscate = "
					+ list.get(0).getViewGoodsCate() + "    goodssubcate = " + list.get(0).getViewGoodsSubcate()
					+ "   goodsthreecate = " + list.get(0).getViewGoodsThreecate() + "   goodsbrand = "
					+ list.get(0).getViewGoodsBrand() + "  username = " + list.get(0).getViewUserFlag()
					+ "   referfer = " + list.get(0).getViewReferfer() + "   time = " + list.get(0).getViewTime());
			json = HttpRequestUtil.viewGoods(appurl, webSite, uniqueCode, MobileType, list.get(0).getViewGoodsId(),
					list.get(0).getViewGoodsName(), list.get(0).getViewGoodsCode(), list.get(0).getViewGoodsCate(),
					list.get(0).getViewGoodsSubcate(), list.get(0).getViewGoodsThreecate(),
					list.get(0).getViewGoodsBrand(), list.get(0).getViewUserFlag(), list.get(0).getViewReferfer(),
					list.get(0).getViewTime());
			httpSendData(json, id);
			break;
		case 10:
			MyLog.e("", "购物车详情 = " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "  goodsid = " + list.get(0).getAddGoodsId() + "   goodsprice =  "
					+ list.get(0).getAddGoodsPrice() + "   goodsnum = " + list.get(0).getAddGoodsNum()
					+ "   username = " + list.get(0).getAddUserName() + "  startTime = " + list.get(0).getAddTime());
			json = HttpRequestUtil.addCartItem(appurl, webSite, uniqueCode, MobileType, list.get(0).getAddGoodsId(),
					list.get(0).getAddGoodsPrice(), list.get(0).getAddGoodsNum(), list.get(0).getAddUserName(),
					list.get(0).getAddTime());
			httpSendData(json, id);
			break;
		case 11:
			MyLog.e("", "购物车确认 = " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "    startTime = " + list.get(0).getCheckoutCarTime());
			json = HttpRequestUtil.checkoutCart(appurl, webSite, uniqueCode, MobileType, list.get(0).getCheckoutCarTime());
			httpSendData(json, id);
			break;
		case 12:
			MyLog.e("", "订单确认 = " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "  orderid = " + list.get(0).getAddorderOrderId() + "    ordertotal = "
					+ list.get(0).getAddorderOrderATotal() + "   ordertax = " + list.get(0).getAddorderOrderTax()
					+ "   orderoffer = " + list.get(0).getAddorderOrderOffer() + "    ordernum = "
					+ list.get(0).getAddorderOrderNum() + "    username = " + list.get(0).getAddorderUserName()
					+ "    paymethod = " + list.get(0).getAddorderPayMethod() + "    startTime = "
					+ list.get(0).getAddorderTime());
			json = HttpRequestUtil.addOrder(appurl, webSite, uniqueCode, MobileType, list.get(0).getAddorderOrderId(),
					list.get(0).getAddorderOrderATotal(), list.get(0).getAddorderOrderTax(),
					list.get(0).getAddorderOrderOffer(), list.get(0).getAddorderOrderNum(),
					list.get(0).getAddorderUserName(), list.get(0).getAddorderPayMethod(),
					list.get(0).getAddorderTime());
			httpSendData(json, id);
			break;
		case 13:
			MyLog.e("", "订单商品详情 = " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "    orderid = " + list.get(0).getOrderItemOrderId() + "    goodsid = "
					+ list.get(0).getOrderItemGoodsId() + "  goodsprice =  " + list.get(0).getOrderItemGoodsPrice()
					+ "     goodsoffer = " + list.get(0).getOrderItemGoodsOffer() + "    goodsnum = "
					+ list.get(0).getOrderItemGoodsNum() + "      startTime = " + list.get(0).getOrderItemTime());

			json = HttpRequestUtil.addOrderItem(appurl, webSite, uniqueCode, MobileType, list.get(0).getOrderItemOrderId(),
					list.get(0).getOrderItemGoodsId(), list.get(0).getOrderItemGoodsPrice(),
					list.get(0).getOrderItemGoodsOffer(), list.get(0).getOrderItemGoodsNum(),
					list.get(0).getOrderItemTime());
			httpSendData(json, id);
			break;
		case 14:
			MyLog.e("", "订单支付 = " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "    orderid = " + list.get(0).getOrderPayOrderId() + "     paymethod = "
					+ list.get(0).getOrderPayMethod() + "     startTime =  " + list.get(0).getOrderPayTime());
			json = HttpRequestUtil.addOrderPay(appurl, webSite, uniqueCode, MobileType, list.get(0).getOrderPayOrderId(),
					list.get(0).getOrderPayMethod(), list.get(0).getOrderPayTime());
			httpSendData(json, id);
			break;
		case 15:
			MyLog.e("", "订单完成 = " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "       orderid = " + list.get(0).getOrderComplateOrderId() + "     startTime = "
					+ list.get(0).getOrderComplateTime());
			json = HttpRequestUtil.addOrderComplate(appurl, webSite, uniqueCode, MobileType,
					list.get(0).getOrderComplateOrderId(), list.get(0).getOrderComplateTime());
			httpSendData(json, id);
			break;
		case 16:
			MyLog.e("", "删除购物车商品 = " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "    goodsid = " + list.get(0).getDelcarGoodsId() + "   startTime = "
					+ list.get(0).getDelcarTime());
			json = HttpRequestUtil.delcartItem(appurl, webSite, uniqueCode, MobileType, list.get(0).getDelcarGoodsId(),
					list.get(0).getDelcarTime());
			httpSendData(json, id);
			break;
		case 17:
			MyLog.e("", "购物车清空 = " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "    startTime = " + list.get(0).getEmptyCartTime());
			json = HttpRequestUtil.emptyCart(appurl, webSite, uniqueCode, MobileType, list.get(0).getEmptyCartTime());
			httpSendData(json, id);
			break;
		case 18:
			MyLog.e("", "删除订单商品 = " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "      orderid = " + list.get(0).getDelcarItemOrderId() + "       goodsid = "
					+ list.get(0).getDelcarItemGoodsId() + "      startTime = " + list.get(0).getDelcarItemTime());
			json = HttpRequestUtil.delorderItem(appurl, webSite, uniqueCode, MobileType,
					list.get(0).getDelcarItemOrderId(), list.get(0).getDelcarItemGoodsId(),
					list.get(0).getDelcarItemTime());
			httpSendData(json, id);
			break;
		case 19:
			MyLog.e("", "取消订单商品 = " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "     orderid =  " + list.get(0).getDelorDerpayOrderId() + "  startTime = "
					+ list.get(0).getDelorDerpayTime());
			json = HttpRequestUtil.delorDerPay(appurl, webSite, uniqueCode, MobileType,
					list.get(0).getDelorDerpayOrderId(), list.get(0).getDelorDerpayTime());
			httpSendData(json, id);
			break;
		case 20:
			MyLog.e("", "删除订单 = " + "webSite = " + webSite + "  uniqueCode = " + uniqueCode + "     MobileType = "
					+ MobileType + "    orderid =  " + list.get(0).getDelOrderId() + "     startTime = "
					+ list.get(0).getDelOrderTime());
			json = HttpRequestUtil.delorDer(appurl, webSite, uniqueCode, MobileType, list.get(0).getDelOrderId(),
					list.get(0).getDelOrderTime());
			httpSendData(json, id);
			break;
		case 21:
			MyLog.e("", "错误报告 = " + "error  = " + list.get(0).getError() + "startTime =" + list.get(0).getErrorStartTime());
			json = HttpRequestUtil.error(appurl, webSite, uniqueCode, MobileType, list.get(0).getError(),
					list.get(0).getErrorStartTime());
			httpSendData(json, id);
			break;
		case 22:
			// Ignores the stored row except for its id. It sends the literal "android", the model
			// and system from nsNumberUtil, and the current milliseconds.
			json = HttpRequestUtil.sendMessage(appurl, webSite, uniqueCode, "android",
					nsNumberUtil.getMobileType(), nsNumberUtil.getMobileSystem(), System.currentTimeMillis() + "");
			httpSendData(json, id);
			break;
		default:
			break;
		}

	}

	/**
	 * Deletes the row only when the response parses as a JSON array whose first element is the
	 * string "ok". A null response, a different value, or a JSONException (including an empty
	 * array) keeps the row for the next tick.
	 */
	private void httpSendData(String json, int id) {
		if (json != null) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				String value = (String) jsonArray.get(0);
				if (value.equals("ok")) {

					// Deleting by id removes the row, so the next tick's first row is a different
					// one.
					sqlImpl.deleteById(AllData.class, id);
					MyLog.e("", "刪除成功" + id);
					// Loads the table a second time only to log the remaining row count.
					MyLog.e("", "数据库中数据总条数：" + " = " + sqlImpl.searchAllData(AllData.class).size());
				} else {
					MyLog.e("", "解析不OK");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
