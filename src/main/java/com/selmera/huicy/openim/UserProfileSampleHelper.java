/*
 * Supplies the IM SDK with contact nicknames and avatars from a static in-process cache, and fills
 * cache misses with an asynchronous profile fetch. It also installs head-click handlers that only
 * show a toast. initProfileCallback needs QuanStatic.imkit to be set already; otherwise it returns
 * without registering anything. On a cache miss the callback returns a placeholder whose nickname
 * is the user id. When the fetch succeeds, the callback replaces that entry and calls
 * notifyContactProfileUpdate for the user. A failed fetch removes the placeholder, so the next
 * lookup queries again.
 */
package com.selmera.huicy.openim;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供头像昵称同步的示例代码
 *  通过IYWCrossContactProfileCallback接口，在本地缓存联系人的昵称和头像信息
 *  * · onFetchContactInfo
 *
 */
public class UserProfileSampleHelper {
    //打开示例代码需要将此字段设置为true
    private static boolean enableUseLocalUserProfile = true;
    private static final String TAG = UserProfileSampleHelper.class.getSimpleName();

    /**
     * Shared by every invocation of the profile callback, with no size limit or expiry. An entry
     * leaves only when its own fetch succeeds or fails.
     */
    private static Map<String, IYWContact> mUserInfo = new HashMap<>();//用于缓存联系人的昵称和头像信息
    /**
     * 初始化用于提供联系人资料的回调接口
     */

    static public void initProfileCallback() {
        if(!enableUseLocalUserProfile) return;
        YWIMKit imKit = QuanStatic.imkit;
        // If the IM kit has not been created yet, the method returns silently. It must be called
        // again once the kit exists, or no callback or listener is installed.
        if (imKit == null) return;
        final IYWContactService contactManager = imKit.getContactService();

        //设置获取联系人昵称和头像的回调
        contactManager.setCrossContactProfileCallback(new IYWCrossContactProfileCallback(){
            @Override
            public IYWContact onFetchContactInfo(final String userId, final String appKey) {
                PublicUtil.logd("此方法会在SDK需要显示头像和昵称的时候，调用。同一个用户会被多次调用的情况。");
                //逻辑：若当前帐号已有缓存信息，则直接返回缓存，否则查询云旺用户接口

                if (isNeedSpecialHandleAccount(userId, appKey)){
                    PublicUtil.logd("[需特殊处理的账号(如客服账号)] 或者 [昵称等Profile信息未导入云旺服务器]时。此为示例代码");
                    // A hit returns the stored object itself, either the placeholder or the
                    // fetched profile, and starts no request.
                    IYWContact contact = mUserInfo.get(userId);
                    if (contact != null){
                        PublicUtil.logd("onFetchContactInfo Hit! " + contact.toString());
                        return contact;
                    }
                    else{
                        // The placeholder is cached before the fetch starts, so repeated calls
                        // while the request is in flight hit the cache instead of starting another
                        // fetch.
                        final IYWContact userInfo = new UserInfo(userId,null,userId,appKey);
                        //先以userId作为昵称缓存，头像默认为null
                        mUserInfo.put(userId, userInfo);
                        //查询对应的昵称等profile信息
                        List<String> userIdList = new ArrayList<>();
                        userIdList.add(userId);

                        PublicUtil.logd("onFetchContactInfo Not-Hit! fetchUserProfile " + userId);
                        // The request is asynchronous, so this method does not wait for it and
                        // returns the placeholder straight away.
                        contactManager.fetchUserProfile(userIdList, appKey, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... result) {
                                if (result != null && result.length > 0) {
                                    // result[0] is cast to a list of profiles. Only the first
                                    // element is read, because exactly one id was requested.
                                    final List<YWProfileInfo> passportProfileList = (List<YWProfileInfo>) result[0];
                                    if (passportProfileList.size() > 0) {
                                        YWProfileInfo passportProfile = passportProfileList.get(0);
                                        PublicUtil.logd(JSONObject.toJSONString(passportProfile));
                                        //将头像地址的域名替换为另一个地址
                                        // A user without an avatar keeps none.
                                        String avatarPath = passportProfile.icon == null ? null : passportProfile.icon.replace("https://bucket.storage.example","http://files.storage.example");
                                        // The nickname comes from the server profile. The avatar
                                        // is the icon URL with the first host prefix swapped for
                                        // the second, so the rest of the path stays the same. A
                                        // null icon gives a null avatar.
                                        IYWContact newUserInfo = new UserInfo(passportProfile.nick, avatarPath,userId,appKey);

                                        //更新本地缓存
                                        mUserInfo.remove(userId);
                                        // The removal above uses the requested userId, but the new
                                        // entry is keyed by the id carried in the returned
                                        // profile.
                                        mUserInfo.put(passportProfile.userId,newUserInfo);

                                        // newUserInfo was built with the requested userId, so the
                                        // update notice names the same id the SDK asked for.
                                        YWLog.d(TAG + "@profile", "fetchUserProfile notifyContactProfileUpdate! " + newUserInfo.toString());
                                        //通知云旺侧执行更新动作
                                        contactManager.notifyContactProfileUpdate(newUserInfo.getUserId(), appKey);
                                    }
                                }
                            }

                            @Override
                            public void onProgress(int i) {

                            }

                            // The placeholder the SDK already received keeps showing the user id
                            // until a later successful fetch.
                            @Override
                            public void onError(int code, String info) {
                                //查询失败时移除缓存，下次重新查询
                                mUserInfo.remove(userId);
                            }
                        });
                        // Always the placeholder, never the fetched profile, because the fetch
                        // result only arrives later through the callback.
                        return  userInfo;
                    }
                }
                // Reached only when isNeedSpecialHandleAccount returns false, which the current
                // implementation never does.
                return null;
            }

            @Override
            public void updateContactInfo(Contact contact) {
                // Contact updates pushed in by the SDK are ignored, so mUserInfo is changed only
                // by the fetch path.
                return;
            }

            @Override
            public Intent onShowProfileActivity(String userId, String appKey) {
                return null;
            }
        });

        // Each handler only shows a toast naming what was tapped, using the hosting fragment's
        // activity as context.
        contactManager.setContactHeadClickListener(new IYWContactHeadClickListener() {
            @Override
            public void onUserHeadClick(Fragment fragment, YWConversation conversation, String userId, String appKey, boolean isInTribe) {
                IMNotificationUtils.getInstance().showToast(fragment.getActivity(), "你点击了用户 " + userId + " 的头像");
            }

            @Override
            public void onTribeHeadClick(Fragment fragment, YWConversation conversation, long tribeId) {
                IMNotificationUtils.getInstance().showToast(fragment.getActivity(), "你点击了群 " + tribeId + " 的头像");
            }

            @Override
            public void onCustomHeadClick(Fragment fragment, YWConversation conversation) {
                IMNotificationUtils.getInstance().showToast(fragment.getActivity(), "你点击了自定义会话 " + conversation.getConversationId() + " 的头像");
            }
        });
    }

    //目前所有帐号都按需特殊处理的帐号对待
    private static boolean isNeedSpecialHandleAccount(String userId, String appKey){
        // Returning true sends every account through the cache-and-fetch path in
        // onFetchContactInfo.
        return true;
    }
    /**
     * 示例代码，保存联系人的昵称和头像信息
     */
    private static class UserInfo implements IYWContact {

        private String mUserNick;
        public String mAvatarPath;
        private String mUserId;
        private String mAppKey;
        /**
         * Never assigned in the code here, so it stays 0 and getAvatarPath returns mAvatarPath.
         */
        private int mLocalResId;

        public UserInfo(String userNick, String avatarPath, String userId, String appKey) {
            this.mUserNick = userNick;
            this.mAvatarPath = avatarPath;
            this.mUserId = userId;
            this.mAppKey = appKey;
        }

        @Override
        public String getAppKey() {
            return mAppKey;
        }

        @Override
        public String getAvatarPath() {
            // A nonzero resource id is returned as its decimal text, for example 123 becomes
            // "123", and it takes precedence over any avatar URL.
            if (mLocalResId != 0) {
                //设置了本地资源id时，返回资源id
                return "" + mLocalResId;
            } else {
                return mAvatarPath;
            }
        }

        /**
         * The cache holds these objects directly, so a change made here shows up on the next cache
         * hit for that user.
         */
        public void setmAvatarPath(String avatarPath){
            this.mAvatarPath = avatarPath;
        }

        @Override
        public String getShowName() {
            return mUserNick;
        }

        @Override
        public String getUserId() {
            return mUserId;
        }


        @Override
        public String toString() {
            // Used by the hit and update log lines to dump every field, including mLocalResId.
            return "UserInfo{" +
                    "mUserNick='" + mUserNick + '\'' +
                    ", mAvatarPath='" + mAvatarPath + '\'' +
                    ", mUserId='" + mUserId + '\'' +
                    ", mAppKey='" + mAppKey + '\'' +
                    ", mLocalResId=" + mLocalResId +
                    '}';
        }
    }
}
