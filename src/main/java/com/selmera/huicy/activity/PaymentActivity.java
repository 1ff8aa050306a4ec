/*
 * Payment screen that lets the user pick WeChat or Alipay and then hands an order to the chosen
 * SDK. The two selector methods record the choice in payType and show the matching check mark. The
 * Alipay path runs payV2 with an order string and passes the result map inside a Message to the
 * overload that reads the result status. The WeChat path parses the server's JSON into a
 * WechatPayBean, registers the app ID and sends a PayReq built from it.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.selmera.huicy.R;
import com.selmera.huicy.model.PayResult;
import com.selmera.huicy.model.WechatPayBean;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 支付页面
 */
public class PaymentActivity extends  BaseActivity{
    /**
     * Marks a Message that carries an Alipay result map. aliPay(Message) ignores any other what
     * value.
     */
    private static final int SDK_PAY_FLAG = 1;

    Context context;

    ImageView imgWexPay;
    ImageView imgAliPay;

    /**
     * Starts as "wechat". outWexPay and outAliPay switch it between "wechat" and "ali".
     */
    String payType = "wechat";

    void onCreate(){
        context=PaymentActivity.this;
        QuanStatic.dataHelper=DBHelper.getHelper(context);
        PublicUtil.initBarHeight(PaymentActivity.this,findViewById(R.id.outBar));
    }

    void outWexPay(){
        payType = "wechat";
        imgWexPay.setVisibility(View.VISIBLE);
        imgAliPay.setVisibility(View.INVISIBLE);
    }

    void outAliPay(){
        payType = "ali";
        imgAliPay.setVisibility(View.VISIBLE);
        imgWexPay.setVisibility(View.INVISIBLE);
    }

    void aliPay(String orderInfo) {
        PayTask alipay = new PayTask(PaymentActivity.this);
        // payV2 returns only when the payment flow ends, and its result map is then handled
        // directly rather than through a Handler.
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Log.i("msp", result.toString());

        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        aliPay(msg);
    }

    void aliPay(Message msg){
        // Only status "9000" shows a message. Any other status ends silently.
        if (msg.what == SDK_PAY_FLAG) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                Toast.makeText(PaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            }
        }
    }



    void wechatPay(String result){
        WechatPayBean wechatPayBean = JSONObject.parseObject(result, WechatPayBean.class);
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // 将该app注册到微信
        msgApi.registerApp(wechatPayBean.getAppId());

        PayReq request = new PayReq();
        request.appId = wechatPayBean.getAppId();
        request.partnerId = wechatPayBean.getPartnerId();
        request.prepayId= wechatPayBean.getPrepayId() ;
        request.packageValue = wechatPayBean.getPackageStr();
        request.nonceStr= wechatPayBean.getNonceStr();
        // PayReq takes the timestamp as a string, so the bean's value is converted.
        request.timeStamp= String.valueOf(wechatPayBean.getTimeStamp());
        request.sign= wechatPayBean.getSign();
        // sendReq only hands the request to WeChat, and no payment result comes back through this
        // method.
        msgApi.sendReq(request);
    }

    void left(){
        finish();
    }

}
