/*
 * Starts an Alipay payment and reports its outcome through EventBus. pay() builds a quoted
 * key=value order string from the AlipayResult and amount, signs it through sign(), appends the
 * URL-encoded signature and the sign type, and passes the result to the SDK's PayTask on a new
 * thread. The SDK's result string returns through mHandler, which parses it as a PayResult and
 * posts an AlipayEvent with its status and memo. The Handler binds to the Looper of the thread
 * that creates this object, so that thread must have one.
 */
package com.bridaza.zslm.epay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.bridaza.zslm.bean.AlipayResult;
import com.bridaza.zslm.event.AlipayEvent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 功能：支付宝充值
 */
public class Alipay {

	// 商户收款账号
	public static final String SELLER = "YOUR_SELLER_ID";
	// 商户(RSA)私钥
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	// 支付宝(RSA)公钥
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	/**
	 * Message code for a pay result; handleMessage acts only on this value and ignores any other.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private Activity activity;

	/**
	 * Bound to the creating thread's Looper, so the EventBus post happens there rather than on the
	 * pay thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult result = new PayResult((String) msg.obj);
				// 推送事件
				String status = result.getResultStatus();
				// The raw status and memo go to subscribers unchanged; no success check is made
				// here.
				EventBus.getDefault().post(new AlipayEvent(status, result.getMemo()));
				break;
			}
			default:
				break;
			}
		};
	};

	public Alipay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 签名订单信息并发起支付
	 */
	public void pay(AlipayResult ar,String money){
		// The title fills both subject and body, and money goes into total_fee as given.
		String orderInfo = getOrderInfo(ar.getPartner(), ar.getTitle(), ar.getOrder_number(), ar.getTitle(), money,ar.getNotify_url());
		String sign = sign(orderInfo);
		try {
			// If encoding throws, the stack trace is printed and the unencoded signature is used.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The result has the shape
		// partner="..."&...&return_url="m.alipay.com"&sign="<encoded>"&sign_type="RSA"; sign_type
		// is appended after signing, so the signature does not cover it.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口
				String result = alipay.pay(payInfo);

				// PayTask.pay returns only once the payment flow ends, so it runs on this thread
				// and its result is handed to mHandler.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// Each call starts its own thread.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String partener,String subject, String order_number, String body, String price,String notifyurl) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partener + "\""; 
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\""; 
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + order_number + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\""; 
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\""; 
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\""; 
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyurl + "\""; 
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\""; 
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\""; 
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\""; 

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Every value sits between double quotes; service, payment_type, charset, the 30m timeout
		// and return_url are fixed.
		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the signature in pay().
		return "sign_type=\"RSA\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// pay() URL-encodes the returned signature before adding it.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

}
