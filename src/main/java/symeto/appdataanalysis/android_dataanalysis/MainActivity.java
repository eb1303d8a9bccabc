/*
 * Demo screen that drives the statistics calls. In onCreate, it sets the report URL, gets the
 * PassParameter singleton with this activity's context, and reports app start, in that order. It
 * then lists the device's unique code followed by one label per tracked action. Tapping a row
 * calls the matching static PassParameter report.
 */
package symeto.appdataanalysis.android_dataanalysis;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import symeto.appdataanalysis.entity.PassParameter;
import symeto.appdataanalysis.util.MyLog;
import symeto.appdataanalysis.util.NSNumberUtil;

public class MainActivity extends Activity{

	private ListView lv;

	//统计
	private NSNumberUtil numberUtil;
	private PassParameter passParameter;

	private String[] adapterData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before findViewById below, otherwise the ListView lookup returns
		// null.
		setContentView(R.layout.main);
	//****************        初始化链接       *******************
		PassParameter.setlinkurl("http://www.stats.example/test.php");
		//获取单例，传入应用程序的Context上下文
		passParameter = PassParameter.getInstance(MainActivity.this);
		//应用程序开始启动
		PassParameter.startAppParameter();
	//****************        初始化链接结束       **************
		//生成唯一识别码
		numberUtil = new NSNumberUtil(this);

		lv = (ListView)findViewById(R.id.listview);


		// Row 0 shows the unique code and is not an action, so the click handler's positions start
		// at 1. The order of this array must match the position checks below, so adding or moving
		// a label means updating both.
		adapterData = new String[]{numberUtil.getUniqueCode(this),"进入页面","离开页面","触发事件","持续事件进入","持续事件离开",
				"退出程序","当前用户登录名称","商品浏览 ","购物车详情","购物车确认","订单确认","订单商品详情 ",
				"订单支付 ","订单完成 ","购物车删除商品", "购物车清空商品","删除订单商品", "取消订单支付","删除订单 ",
				"用户发送错误信息", "自动发送错误信息"};

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,adapterData);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position 0 and any position not listed fall through every branch and do nothing.
				if(position == 1){//进入页面时保留页面参数

					PassParameter.entryPageParameter("hahahhaah", "enterpage");

				}else if(position == 2){//离开页面时传输离开页面参数

					PassParameter.exitPageParameter("MainActivity", "页面分析");

				}else if(position == 3){//触发事件

					PassParameter.eventAnalysisParameter("MainActivity", "触发事件分析");

				}else if(position == 4){//进入持续事件

					PassParameter.persistEntryParameter("MainActivity","持续事件分析");

				}else if(position == 5){//离开持续事件
					
					PassParameter.persistExitParameter("MainActivity", "持续事件分析");

				}else if(position == 6){//程序关闭

					PassParameter.closeAppParameter();

				}else if(position == 7){//用户信息

					PassParameter.loginAccount("userName");

				}else if(position == 8){//商品浏览

					// Every argument here and in the calls below is a fixed sample literal, not
					// real user or order data.
					PassParameter.appViewgoods("goodsid","goodsname",
							"goodscode","goodscate","goodssubcate","goodsthreecate",
							"goodsbrand","username","referfer");

				}else if(position == 9){//添加购物车

					PassParameter.appAddcartitem("goodsid",
							"goodsprice",
							"goodsnum",
							"username");

				}else if(position == 10){//购物车确认

					PassParameter.appCheckoutcart();

				}else if(position == 11){//下单

					PassParameter.appAddorder("orderid",
							"ordertotal",
							"ordertax",
							"orderoffer",
							"ordernum",
							"username",
							"paymethod");

				}else if(position == 12){//下单确认 或称为订单的商品详情

					PassParameter.appAddorderitem(
							"orderid",
							"goodsid",
							"goodsprice",
							"goodsoffer",
							"goodsnum");

				}else if(position == 13){//订单支付

					PassParameter.appAddorderpay(
							"orderid",
							"paymethod");

				}else if(position == 14){//订单完成

					PassParameter.appAddordercomplate(
							"orderid");

				}else if(position == 15){//购物车删除商品

					PassParameter.appDelcartitem(
							"goodsid");

				}else if(position == 16){//清空购物车

					PassParameter.appEmptycart();

				}else if(position == 17){//删除订单商品

					PassParameter.appDelorderitem(
							"orderid",
							"goodsid");

				}else if(position == 18){//删除订单支付

					PassParameter.appDelorderpay(
							"orderid");

				}else if(position == 19){//删除订单

					PassParameter.appDelorder(
							"orderid");

				}else if(position == 20){//用户发送错误信息

					PassParameter.appReportError("error log");

				}else if(position == 21){//故意引发异常，测试自动发送错误信息

					// Logs with an empty tag before the exception is triggered.
					MyLog.e("","自定义错误！");

					String test = "123";

					// "123" has length 3, so substring(10) throws StringIndexOutOfBoundsException.
					// Nothing here catches it, so it propagates out of onItemClick.
					String b = test.substring(10);

				}
			}
		});
	}

}
