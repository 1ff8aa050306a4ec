/*
 * Gets temporary credentials from the app's server and uses them to build the shared OSS client in
 * QuanStatic.oss, and can upload a file with it. Both public methods post an empty JSON to
 * "/rs/android/oss/getSign" through OkHttpUtil. From the reply they read data.credentials and
 * build an OSSStsTokenCredentialProvider. The client is then created on a new thread:
 * credetialProvider reports back the caller's origin, and uploadOssFile puts the file and returns
 * its key, name and length, or goes to uploadFailed.
 */
package com.selmera.huicy.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.util.Date;

public class OssUtils {
    /**
     * 获取临时凭证
     */
    public static void credetialProvider(final Activity activity, final String origin, final CallBack callBack) {
        // The origin passed here is the literal text "origin", and the lambda ignores it, using
        // the caller's origin in its own result. OkHttpUtil calls this lambda only for code 200,
        // and on the UI thread.
        OkHttpUtil.syncDataPostRequestBody(activity,"origin",  "/rs/android/oss/getSign", new JSONObject(), jo -> {
            try{
                if (200 == jo.getIntValue("code")) {
                    // data and credentials are read as strings and then parsed again, so each may
                    // arrive either as a nested object or as JSON text.
                    JSONObject data = JSONObject.parseObject(jo.getString("data"));
                    JSONObject credentials = JSONObject.parseObject(data.getString("credentials"));
                    String accessKeyId = credentials.getString("accessKeyId");
                    String accessKeySecret = credentials.getString("accessKeySecret");
                    String securityToken = credentials.getString("securityToken");
                    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

                    //添加oss配置
                    ClientConfiguration conf = new ClientConfiguration();
                    //网络请求的最大超时时间(毫秒)，默认15秒
                    conf.setConnectionTimeout(15 * 1000);
                    //socket超时时间（毫秒），默认15秒
                    conf.setSocketTimeout(15 * 1000);
                    //最大并发请求数，默认5个
                    conf.setMaxConcurrentRequest(5);
                    //失败后最大重试次数，默认2次
                    conf.setMaxErrorRetry(2);
                    //控制台打印,方便找问题
                    OSSLog.enableLog();
                    //在子线程中初始化OSSClient
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 使用临时凭证初始化
                            QuanStatic.oss = new OSSClient(activity.getApplicationContext(), OtherUtil.getOssEndpoint(activity), credentialProvider);
                            JSONObject result = new JSONObject();
                            result.put("origin", origin);
                            callBack.slove(result);
                        }
                    }).start();
                }
            }catch (Exception e) {
                // Any failure while reading the credentials is printed and dropped, so in that
                // case callBack is never called.
                e.printStackTrace();
            }



        });
    }

    /**
     * 上传oss文件
     */
    public static void uploadOssFile(final Activity activity, final String origin, final File file, final String catalog, final CallBack callBack) {
        // Same credential fetch as credetialProvider but without its try/catch. A malformed reply
        // throws into OkHttpUtil's handler, which prints the exception and dismisses the waiting
        // dialog, and no callback is made.
        OkHttpUtil.syncDataPostRequestBody(activity,"origin", "/rs/android/oss/getSign", new JSONObject(), jo -> {
            if (200 == jo.getIntValue("code")) {
                JSONObject data = JSONObject.parseObject(jo.getString("data"));
                JSONObject credentials = JSONObject.parseObject(data.getString("credentials"));
                String accessKeyId = credentials.getString("accessKeyId");
                String accessKeySecret = credentials.getString("accessKeySecret");
                String securityToken = credentials.getString("securityToken");
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

                //添加oss配置
                ClientConfiguration conf = new ClientConfiguration();
                //网络请求的最大超时时间(毫秒)，默认15秒
                conf.setConnectionTimeout(15 * 1000);
                //socket超时时间（毫秒），默认15秒
                conf.setSocketTimeout(15 * 1000);
                //最大并发请求数，默认5个
                conf.setMaxConcurrentRequest(5);
                //失败后最大重试次数，默认2次
                conf.setMaxErrorRetry(2);
                //控制台打印,方便找问题
                OSSLog.enableLog();
                //在子线程中初始化OSSClient并上传
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 使用临时凭证初始化
                        QuanStatic.oss = new OSSClient(activity.getApplicationContext(), OtherUtil.getOssEndpoint(activity), credentialProvider);
                        PublicUtil.logd("完成OSS");
                        String date = PublicUtil.getSdf("YMD").format(new Date());
                        // The key groups files by date, catalog and user. For example, catalog
                        // "photo", userId "42" and file "a.jpg" give
                        // "user/huicy/<date>/photo/42/a.jpg", where <date> is today formatted by
                        // PublicUtil.getSdf("YMD"). The same file name uploaded on the same day
                        // for the same catalog and user gives the same key.
                        String key = "user/huicy/" + date + "/" + catalog + "/" + OtherUtil.getUserInfo(activity).getString("userId") + "/" + file.getName();
                        // 构造上传请求。
                        PutObjectRequest put = new PutObjectRequest("huicy", key, file.getPath());
                        try {
                            // putObject blocks until the upload ends, which is why it runs on this
                            // thread and not on the UI thread.
                            PutObjectResult putResult = QuanStatic.oss.putObject(put);

                            PublicUtil.logd("UploadSuccess");
                            PublicUtil.logd(putResult.getETag());
                            PublicUtil.logd(putResult.getRequestId());
                            JSONObject result = new JSONObject();
                            result.put("key", key);
                            result.put("fileName", file.getName());
                            // fileLength is the size in bytes that File.length reports, and 0 if
                            // the file does not exist.
                            result.put("fileLength", file.length());
                            result.put("origin", origin);
                            PublicUtil.logd("上传的文件信息: " + result.toJSONString());
                            // The callback runs on the UI thread. A failure closes the progress
                            // dialog, shows its message and hands the origin to fail instead.
                            activity.runOnUiThread(() -> callBack.slove(result));
                        } catch (ClientException e) {
                            // 本地异常如网络异常等。
                            e.printStackTrace();
                            // ClientException covers local problems such as a lost network. Both
                            // exception kinds end in uploadFailed with their message.
                            uploadFailed(activity, origin, e.getMessage(), callBack);
                        } catch (ServiceException e) {
                            // 服务异常。
                            PublicUtil.logd(e.getRequestId());
                            // For server-side errors, the request id, error code, host id and raw
                            // reply are logged before the failure is reported.
                            PublicUtil.logd(e.getErrorCode());
                            PublicUtil.logd(e.getHostId());
                            PublicUtil.logd(e.getRawMessage());
                            uploadFailed(activity, origin, e.getMessage(), callBack);
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Called from the upload thread. The dialog text is a fixed prefix followed by the exception's
     * message, and the result carries only the origin so the caller knows which upload failed.
     */
    private static void uploadFailed(Activity activity, String origin, String message, CallBack callBack) {
        PublicUtil.dismissDialogProgress();
        PublicUtil.showDialogMessage(activity, "文件上传失败: " + message);
        JSONObject result = new JSONObject();
        result.put("origin", origin);
        activity.runOnUiThread(() -> callBack.fail(result));
    }
}
