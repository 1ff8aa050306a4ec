/*
 * Activity that receives callbacks from the WeChat open SDK: it builds and registers the API
 * object on creation, then hands both the launching intent and any later one to handleIntent,
 * which calls back onReq or onResp on this activity.
 */
package com.selmera.huicy.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selmera.huicy.utils.PublicUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // IWXAPI 是第三方app和微信通信的openapi接口
        api = WXAPIFactory.createWXAPI(this, "");
        api.registerApp("");
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery before it is dispatched.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onResp(BaseResp resp) {
        PublicUtil.logd("返回数据: " + JSON.toJSONString(resp));
        // Every response is logged as JSON first; login responses are only cast, while a
        // send-message response closes the activity.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp aresp = ((SendAuth.Resp) resp);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            finish();
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {
        Toast.makeText(this, "baseresp.getType: " + baseReq.getType(), Toast.LENGTH_SHORT).show();
    }

}
