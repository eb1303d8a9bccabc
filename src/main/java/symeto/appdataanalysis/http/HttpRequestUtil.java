package symeto.appdataanalysis.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Static senders that each build a KEY=value query and pass it to httpRequert. Values are
 * concatenated as they are, so a null argument appears as the text "null".
 */
public class HttpRequestUtil {

	/**
	 * Base URL shared by every sender. Each sender stores its own argument here before calling
	 * httpRequert, which reads it. A direct call to httpRequert uses whichever value was stored
	 * last, and the prefix "null" if none was stored.
	 */
	private static String myurl;

	/**
	 * 拼接信息url并打印，不发送
	 * @param baseurl		网点url地址
	 * @param aws			类别
	 * @param auc			唯一识别码
	 * @param atp			平台类别
	 * @param atos			事件名称
	 * @param atvr			事件参数
	 * @param ast			时间（秒）
	 * @return	固定返回"ok"
	 */
	public static String sendMessage(String baseurl,String aws,String auc,String atp,
			String atos,String atvr,String ast) {
		// Builds the same style of URL as the other senders, but with no encoding and no request.
		// The result is always "ok".
		String url=baseurl+"AWS="+aws+"&ATP="+atp+"&AUC="+auc+"&ATOS="+atos+"&ATVR="+atvr+"&AST="+ast;

		System.out.println("url=="+url);
		return "ok";
	}


	/**
	 * 应用程序启动
	 * @param aws		统计项目
	 * @param auc		用户唯一识别码
	 * @param atp		平台，Android or IOS
	 * @param aip		用户的IP地址
	 * @param ast		开始的时间
	 * @param arc		网络运营商
	 * @param avr		平台的版本信息
	 * @param ach		渠道名称
	 * @param amd		程序的版本信息
	 * @param asy		屏幕像素
	 * @param ass		屏幕
	 * @param aop		语言类别
	 * @param anet		网络状态
	 * @param afst		第一次访问
	 * @param alst		上次访问
	 * @return
	 */
	public static String startApp(String myurl,String aws,String auc,String atp,
			String aip,String ast,
			String arc,String avr,String ach,String amd,String asy,String ass,String aop,
			String anet,String afst,String alst) {
		
		// The start event carries its timestamp under AST.
		HttpRequestUtil.myurl = myurl;

		String posturl = "AWS=" + aws + 
				"&AUC=" +auc+ 
				"&AIP=" +aip+ 
				"&ATP=" +atp+ 
				"&AST=" +ast+		//时间
				"&ARC="	+arc+
				"&AVR=" +avr+
				"&ACH=" +ach+
				"&AMD=" +amd+
				"&ASY=" +asy+
				"&ASS=" +ass+
				"&AOP=" +aop+
				"&ANET="+anet+
				"&AFST=" +afst+
				"&ALST=" +alst;
		   
		return httpRequert(posturl);
	}
	
	/**
	 * 应用程序退出
	 * @param aws		统计项目
	 * @param auc		用户唯一识别码
	 * @param atp		平台，Android or IOS
	 * @param aip		用户的IP地址
	 * @param arc		网络运营商
	 * @param avr		平台的版本信息
	 * @param aet		结束的时间
	 * @param ach		渠道名称
	 * @param amd
	 * @param asy
	 * @param ass
	 * @param aop
	 * @param anet
	 * @param afst
	 * @param alst
	 * @return
	 */
	public static String closeApp(String myurl,String aws,String auc,String atp,
			String aip,String arc,
			String avr,String aet,String ach,String amd,String asy,String ass,String aop,
			String anet,String afst,String alst) {
		
		// The close event carries its timestamp under AET, not AST.
		HttpRequestUtil.myurl = myurl;

		String posturl = "AWS=" + aws + 
				"&AUC=" +auc+ 
				"&ATP=" +atp+ 
				"&AIP=" +aip+ 
				"&AET=" +aet+		//结束时间
				"&ARC="	+arc+
				"&AVR=" +avr+
				"&ACH=" +ach+
				"&AMD=" +amd+
				"&ASY=" +asy+
				"&ASS=" +ass+
				"&AOP=" +aop+
				"&ANET="+anet+
				"&AFST=" +afst+
				"&ALST=" +alst;
		return httpRequert(posturl);
	}
	
	/*
	 * 放入进入页面和离开页面的url
	 */
	/**
	 * 进入页面
	 * @param aws
	 * @param auc
	 * @param atp
	 * @param arc		当前页面的名称
	 * @param aact		当前行为的属性
	 * @param apu		上一级的页面
	 * @param ast
	 * @return
	 */
	public static String entryPage(String myurl,String aws,String auc,String atp,
			String arc,String aact,String apu,String ast) {
		HttpRequestUtil.myurl = myurl;

		String posturl = "AWS=" + aws + 
				"&AUC=" +auc+ 
				"&ATP=" +atp+
				"&ARC="	+arc+
				"&AACT=" +aact+
				"&APU=" +apu+
				"&AST=" +ast;
		return httpRequert(posturl);
	}
	
	/**
	 * 离开页面
	 * @param aws
	 * @param auc
	 * @param atp
	 * @param aact		当前行为的属性
	 * @param apu		上一级的页面
	 * @param aet
	 * @return
	 */

	public static String exitPage(String myurl,String aws,String auc,String atp,
			String aact,String apu,String aet) {
		HttpRequestUtil.myurl = myurl;

		String posturl = "AWS=" + aws + 
				"&AUC=" +auc+ 
				"&ATP=" +atp+
				"&AACT=" +aact+
				"&APU=" +apu+
				"&AET=" +aet;
		return httpRequert(posturl);
	}


	/**
	 * 事件分析
	 * @param aws
	 * @param auc
	 * @param atp
	 * @param arc
	 * @param aact
	 * @param aevt		触发事件名称
	 * @param ast
	 * @return
	 */
	public static String entryEventAnalysis(String myurl,String aws,String auc,String atp,
			String arc,String aact,String aevt,String ast) {
		HttpRequestUtil.myurl = myurl;

		String posturl = "AWS=" + aws +
				"&AUC=" +auc+
				"&ATP=" +atp+
				"&ARC="	+arc+
				"&AACT=" +aact+
				"&AEVT=" +aevt+
				"&AST=" +ast;
		return httpRequert(posturl);
	}



	/**
	 * 持续事件 进入
	 * @param aws
	 * @param auc
	 * @param atp
	 * @param arc
	 * @param aact
	 * @param acevt		持续事件名称
	 * @param ast
	 * @return
	 */

	public static String entryPersistAnalysis(String myurl,String aws,String auc,String atp,
			String arc,String aact,String acevt,String ast) {
		HttpRequestUtil.myurl = myurl;

		String posturl = "AWS=" + aws +
				"&AUC=" +auc+
				"&ATP=" +atp+
				"&ARC="	+ arc +
				"&AACT=" + aact +
				"&ACEVT=" +acevt +
				"&AST=" +ast;
		return httpRequert(posturl);
	}

	/**
	 * 持续事件 离开
	 * @param aws
	 * @param auc
	 * @param atp
	 * @param aact
	 * @param acevt		持续事件名称
	 * @param aet
	 * @return
	 */

	public static String exitPersistAnalysis(String myurl,String aws,String auc,String atp,
			String aact,String acevt,String aet) {
		HttpRequestUtil.myurl = myurl;

		String posturl = "AWS=" + aws +
				"&AUC=" +auc+
				"&ATP=" +atp+
				"&AACT=" +aact+
				"&ACEVT=" +acevt+
				"&AET=" +aet;
		return httpRequert(posturl);
	}
	



	/**
	 * 发送用户的名称
	 * @param aws
	 * @param auc	唯一识别码
	 * @param atp	平台代码
	 * @param aun	用户登录名
	 * @return
	 */
	public static String getUserName(String myurl, String aws,String auc,String atp,
			String aun){
		HttpRequestUtil.myurl = myurl;

		String posturl = "AWS=" + aws +
				"&AUC=" +auc+
				"&ATP=" +atp+
				"&AUN=" +aun;
		return httpRequert(posturl);
	}

	/**
	 * @param goodsid	商品ID
	 * @param goodsname	商品名称
	 * @param goodscode	商品CODE
	 * @param goodscate	商品栏目
	 * @param goodssubcate	商品子栏目
	 * @param goodsthreecate商品三级栏目
	 * @param goodsbrand	商品品牌
	 * @param username		用户名
	 * @param referfer		来路
	 */	

	//商品浏览
	
	public static String viewGoods(String myurl, String aws, String auc, String atp, String goodsid, String goodsname,
			String goodscode, String goodscate, String goodssubcate, String goodsthreecate, String goodsbrand,
			String username, String referfer, String ast) {
		HttpRequestUtil.myurl = myurl;

		// AEBUY holds an action name followed by "::"-separated fields in a fixed order. An empty
		// field leaves two separators adjacent, as in "viewgoods::1::::...".
		String posturl = "AWS=" + aws +
				"&AUC=" +auc+
				"&ATP=" +atp+
				"&AEBUY=viewgoods"+"::"+goodsid+"::"+
		goodsname+"::"+goodscode+"::"+goodscate+"::"+
		goodssubcate+"::"+goodsthreecate+"::"+goodsbrand+"::"+
		username+"::"+referfer+"&AST="+ast;
		return httpRequert(posturl);
	}
	//添加购物车
	public static String addCartItem(String myurl, String aws, String auc, String atp,
			String goodsid, String goodsprice, String goodsnum, String username, String ast) {
		HttpRequestUtil.myurl = myurl;

		String posturl = "AWS=" + aws +
				"&AUC=" +auc+
				"&ATP=" +atp+
		    		"&AEBUY=addcartitem"+"::"+goodsid+"::"+
			goodsprice+"::"+goodsnum+"::"+username+"&AST="+ast;
		return httpRequert(posturl);
	}
	//购物车详情
	public static String checkoutCart(String myurl, String aws, String auc, String atp, String ast) {
		HttpRequestUtil.myurl = myurl;

		// This action has no fields, so no "::" follows the name.
		String posturl = "AWS=" + aws +
				"&AUC=" +auc+
				"&ATP=" +atp+
				"&AEBUY=checkoutcart&AST="+ast;
		return httpRequert(posturl);
	}
	
			//下单
			public static String addOrder(String myurl, String aws, String auc, String atp,
					String orderid, String ordertotal, String ordertax, String orderoffer, String ordernum,
					String username, String paymethod, String ast) {
				HttpRequestUtil.myurl = myurl;

				String posturl = "AWS=" + aws +
						"&AUC=" +auc+
						"&ATP=" +atp+
					"&AEBUY=addorder"+"::"+orderid+"::"+ordertotal+
															"::"+ordertax+"::"+orderoffer+"::"+ordernum+"::"+
															username+"::"+paymethod+"&AST="+ast;
				return httpRequert(posturl);
			}
			
			//添加订单商品详情
			public static String addOrderItem(String myurl, String aws, String auc, String atp, String orderid,
											  String goodsid, String goodsprice, String goodsoffer, String goodsnum, String ast) {
				HttpRequestUtil.myurl = myurl;

				String posturl = "AWS=" + aws +
						"&AUC=" +auc+
						"&ATP=" +atp+
						"&AEBUY=addorderitem"+"::"+orderid+"::"+goodsid+
															 	"::"+goodsprice+"::"+goodsoffer+
															 	"::"+goodsnum+
												   "&AST="+ast;
												   return httpRequert(posturl);
												   }
												   
												   //添加订单付款方式
												   public static String addOrderPay(String myurl, String aws, String auc, String atp, String orderid,
																					String paymethod, String ast) {
													   HttpRequestUtil.myurl = myurl;

													   String posturl = "AWS=" + aws +
															   "&AUC=" +auc+
															   "&ATP=" +atp+
												"&AEBUY=addorderpay"+"::"+orderid+"::"+paymethod+"&AST="+ast;
												return httpRequert(posturl);
												}
												   
												   //添加订单完成状态
												public static String addOrderComplate(String myurl, String aws, String auc, String atp, String orderid,
												   									  String ast) {
												   HttpRequestUtil.myurl = myurl;

												   String posturl = "AWS=" + aws +
														   "&AUC=" +auc+
														   "&ATP=" +atp+
								   					"&AEBUY=addordercomplate"+"::"+orderid+"&AST="+ast;
										   		return httpRequert(posturl);
										   		}
												   
												   //删除购物车某商品
											   	public static String delcartItem(String myurl, String aws, String auc, String atp, String goodsid,
											   										 String ast) {
											   	HttpRequestUtil.myurl = myurl;

											   	String posturl = "AWS=" + aws +
											   			"&AUC=" +auc+
											   			"&ATP=" +atp+
								 			 	"&AEBUY=delcartitem"+"::"+goodsid+"&AST="+ast;
								 				return httpRequert(posturl);
								 				}
											   	
											   	//清空购物车
											   	public static String emptyCart(String myurl, String aws, String auc, String atp, String ast) {
											   	HttpRequestUtil.myurl = myurl;

											   	String posturl = "AWS=" + aws +
											   			"&AUC=" +auc+
											   			"&ATP=" +atp+
											   "&AEBUY=emptycart&AST="+ast;
											   return httpRequert(posturl);
											   }
											   
											   //删除某订单商品
											   
											   public static String delorderItem(String myurl, String aws, String auc, String atp, String orderid,String goodsid,
											   									 String ast) {
											   	HttpRequestUtil.myurl = myurl;

											   	String posturl = "AWS=" + aws +
											   			"&AUC=" +auc+
											   			"&ATP=" +atp+
								  			  	"&AEBUY=delorderitem"+"::"+orderid+"::"+goodsid+"&AST="+ast;
								  			  	return httpRequert(posturl);
								  				}
											   	
											   	//删除订单付款
											   	
											   	public static String delorDerPay(String myurl, String aws, String auc, String atp, String orderid,
											   									 String ast) {
											   	HttpRequestUtil.myurl = myurl;

											   	String posturl = "AWS=" + aws +
											   			"&AUC=" +auc+
											   			"&ATP=" +atp+
								  			  	"&AEBUY=delorderpay"+"::"+orderid+"&AST="+ast;
								  			  	return httpRequert(posturl);
								  			  	}
											   	
											   	//删除订单
											   	public static String delorDer(String myurl, String aws, String auc, String atp, String orderid,
											   								  String ast) {
											   	HttpRequestUtil.myurl = myurl;

											   	String posturl = "AWS=" + aws +
											   			"&AUC=" +auc+
											   			"&ATP=" +atp+
											   "&AEBUY=delorder"+"::"+orderid+"&AST="+ast;
											   return httpRequert(posturl);
											   }
											   	/**
											   	 * 发送错误信息
											   	 */
							public static String error(String myurl, String aws, String auc, String atp,
											   String aerr, String ast) {
											   HttpRequestUtil.myurl = myurl;

											   String posturl = "AWS=" + aws +
											   "&ATP=" +atp +
											   "&AUC=" + auc +
											   "&AERR=" + aerr +
											   "&AST=" + ast;
											   return httpRequert(posturl);
											   }

	public static String httpRequert(String posturl)  {
		try {
			// Example: "AWS=a b&AEBUY=x::y" encodes to "AWS%3Da+b%26AEBUY%3Dx%3A%3Ay". After the
			// two replacements below it becomes "AWS=a+b&AEBUY=x%3A%3Ay", so the separators
			// survive and the values stay encoded.
			posturl = URLEncoder.encode(posturl,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the unencoded string is sent as it is.
			e.printStackTrace();
		}

		// The base URL is added after encoding, so its own "?", "/" and ":" are not escaped.
		String url = myurl+posturl;

		//还原被编码的分隔符 = 和 &
		String veristr = url.replaceAll("%3D", "=");

		// The replacements run on the whole URL, so a "%3D" or "%26" already present in myurl is
		// also turned back into "=" or "&".
		String veristr1 = veristr.replaceAll("%26", "&");

		// A new client is made on every call, and the request runs synchronously on the calling
		// thread.
		HttpClient httpClient = new DefaultHttpClient();

		HttpGet httpGet = null;

		httpGet = new HttpGet(veristr1);

		// The body is returned only for status 200. Any other status, or any exception, gives
		// null.
		try {
			//发送请求 
			HttpResponse response = httpClient.execute(httpGet);

			//若状态码为200，判断成功 
			if(response.getStatusLine().getStatusCode() == 200) {
				//读返回数据 
				return EntityUtils.toString(response.getEntity(),"UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Fetches address with a plain GET and returns the body, or null for a non-200 status, a
	 * malformed URL or an IOException.
	 */
	public static String IpAddress(String address) {
		URL url = null;
		HttpURLConnection connection = null;
		String str = null;
		InputStream inputStream = null;
		BufferedReader br = null;
		StringBuilder sb = null;
		try {
			url = new URL(address);
			connection = (HttpURLConnection)url.openConnection();
			if(connection.getResponseCode() == 200) {
				inputStream = connection.getInputStream();
				br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
				sb = new StringBuilder();
				// readLine strips line terminators and "\n" is re-added after each line. So "\r\n"
				// becomes "\n", and the result always ends with "\n" when the body has a line.
				while((str = br.readLine())!= null) {
					sb.append(str+"\n");
				}
				inputStream.close();
				return sb.toString();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
