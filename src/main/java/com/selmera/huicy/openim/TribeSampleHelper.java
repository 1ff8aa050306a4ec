/*
 * Wraps the IM tribe service for listing, creating, joining and leaving tribes and for managing
 * their members. Each tribe method fetches the service from the shared QuanStatic.imkit and
 * returns without calling back when it is null. A request is handed to the service together with
 * an anonymous IWxCallback, and the answer arrives later through that callback's onSuccess, which
 * reads its payload from result[0]. List answers carry their data as a JSON string under "list",
 * not as a JSON array, so the receiver has to parse it again.
 */
package com.selmera.huicy.openim;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * Static wrappers over the IM tribe service. Results go to CallBack.slove as a JSONObject whose
 * "origin" names the operation. Errors are only logged or ignored, so callBack is not called on
 * failure, except by inviteMembers, which answers with the error's code and message.
 */
public class TribeSampleHelper {

    /**
     * 从服务器获取所有群
     */
	public static void getAllTribeFromServer(CallBack callBack){
		IYWTribeService service = QuanStatic.imkit.getTribeService();
		if(service == null){
			return ;
		}
		service.getAllTribesFromServer(new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
                // result[0] is cast unchecked to a tribe list, and the whole list is serialized
                // into one string; with two tribes, "list" holds the text of a two-element JSON
                // array.
                List<YWTribe> tribes = (List<YWTribe>) result[0];
                JSONObject retJsonObj = new JSONObject();
                retJsonObj.put("origin", "allTribeFromServer");
                retJsonObj.put("list", JSONObject.toJSONString(tribes));
                callBack.slove(retJsonObj);
			}

			@Override
			public void onError(int code, String info) {
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}
	
	/**
	 * 从服务端获取群成员的列表
	 * @param tribeId
	 * @param callBack
	 */
	public static void getMembersFromServer(long tribeId,CallBack callBack){
		IYWTribeService service = QuanStatic.imkit.getTribeService();
		if(service == null){
			return ;
		}
		service.getMembersFromServer(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				PublicUtil.logd("获取群成员");
                // The members are serialized the same way as tribes, under "list", with
                // "membersFromServer" as the origin.
                List memberList = (List) result[0];
                int size = memberList.size();
                JSONObject retJsonObj = new JSONObject();
                retJsonObj.put("origin", "membersFromServer");
                retJsonObj.put("list", JSONObject.toJSONString(memberList));
                callBack.slove(retJsonObj);
			}

			@Override
			public void onError(int code, String info) {
                PublicUtil.logd("获取群成员 onError: " + info);
			}

			@Override
			public void onProgress(int progress) {
			}
		}, tribeId);
	}
	
	/**
	 * 加入群
	 */
	public static void joinTribe(long tribeId,CallBack callBack) {
		IYWTribeService service = QuanStatic.imkit.getTribeService();
		if(service == null){
			return ;
		}
        // callBack is not used here: both success and failure are only logged.
        service.joinTribe(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // 加入群后回调消息.
                PublicUtil.logd("result: " + JSONObject.toJSONString(result));
                // The result is checked for null or empty before the code is read, and non-zero
                // codes fall through with nothing logged.
                if (result != null && result.length > 0){
                    int code = (Integer) result[0];
                    if (code == 0)  // 0:成功,其它:失败.
                    {
                        // 说明加群成功.
                        PublicUtil.logd("加入群成功");
                    }
                }
            }

            @Override
            public void onError(int code, String info) {
                PublicUtil.logd("加入群失败， code = " + code + ", info = " + info);
            }

            @Override
            public void onProgress(int progress) {
            }
        }, tribeId);
	}
	
	/**
	 * 添加群成员
	 * @param tribeId
	 * @param userId
	 * @param tribeType
	 * @param callBack
	 */
	public static void inviteMembers(long tribeId,String userId,YWTribeType tribeType,CallBack callBack){
		// The single userId becomes an app contact under QuanStatic.imAppKey, so each call invites
		// exactly one user.
		List<IYWContact> idList = new ArrayList<IYWContact>();
		idList.add(YWContactFactory.createAPPContact(userId, QuanStatic.imAppKey));
		PublicUtil.logd("mTribeId: " + tribeId);
		IYWTribeService service = QuanStatic.imkit.getTribeService();
		if(service == null){
			return ;
		}
		service.inviteMembers(tribeId, idList, new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
				int code = (Integer) result[0];
                if (code == 0) {
                    // tribeType only changes which message is logged.
                    if(tribeType == YWTribeType.CHATTING_GROUP){
                        PublicUtil.logd("添加群成员成功");
                    }else{
                        PublicUtil.logd("群邀请发送成功");
                    }
                }
                // The success reply carries only "origin", even when the code is non-zero; the
                // error reply below adds "code" and "message", so a reply without "code" came from
                // onSuccess.
                JSONObject retJsonObj = new JSONObject();
                retJsonObj.put("origin", "inviteMembers");
                callBack.slove(retJsonObj);
			}
			
			@Override
			public void onProgress(int progress) {
			}
			
			@Override
			public void onError(int code, String info) {
                PublicUtil.logd("添加群成员失败，code = " + code + ", info = " + info);
                // The caller waits for an answer either way (its progress dialog closes on it).
                JSONObject retJsonObj = new JSONObject();
                retJsonObj.put("origin", "inviteMembers");
                retJsonObj.put("code", code);
                retJsonObj.put("message", info);
                callBack.slove(retJsonObj);
			}
		});
	}
	
	/**
	 * 创建群，讨论组会将本账号加入此Tribe
	 * @param tribeName
	 * @param notice
	 */
	public static void createTribe(String tribeName,String notice,YWTribeType tribeType,CallBack callBack){
		IYWTribeService service = QuanStatic.imkit.getTribeService();
		if(service == null){
			return ;
		}
		YWTribeCreationParam tribeParam = new YWTribeCreationParam();
		tribeParam.setTribeName(tribeName);//设置群名称
		tribeParam.setNotice(notice);//设置群公告
		tribeParam.setTribeType(tribeType);//设置群类型
		
		// Only CHATTING_GROUP puts the logged-in user id in the member list; other types set no
		// users.
		if(tribeType == YWTribeType.CHATTING_GROUP){
			//将当前登录账号加入群成员
			List<String> users = new ArrayList<String>();
			users.add(QuanStatic.imkit.getIMCore().getLoginUserId());
			tribeParam.setUsers(users);
		}
		service.createTribe(new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
				YWTribe tribe = null;
				// The created tribe is result[0]; its id is only logged, and the reply holds
				// "origin" alone, with no tribe data.
				tribe = (YWTribe) result[0];
				tribe.getTribeId();
				PublicUtil.logd("tribe.getTribeId(): " + tribe.getTribeId());

                JSONObject retJsonObj = new JSONObject();
                retJsonObj.put("origin", "createTribe");
                callBack.slove(retJsonObj);
			}
			
			@Override
			public void onProgress(int progress) {
			}
			
			@Override
			public void onError(int code, String info) {
			}
		},tribeParam);
	}
	
	/*
	* 根据群Id获取群对象
	* @param tribeId
	*/
	public static void getTribeFromServer(long tribeId){
		IYWTribeService service = QuanStatic.imkit.getTribeService();
		if (service == null){
			return ;
		}
		service.getTribeFromServer(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
	                YWTribe tribe = (YWTribe) result[0];
	                long tribeId = tribe.getTribeId();
			}
			
			@Override
			public void onProgress(int progress) {
			}
			
			@Override
			public void onError(int code, String info) {
			}
		}, tribeId);
	}
	
	/**
	 * 退出群
	 */
	public static void exitFromTribe(long tribeId,CallBack callBack){
		// Logged before the service check, so it appears even when the service is null and nothing
		// is sent.
		PublicUtil.logd("退出指定的群 mTribeId: " + tribeId); 
		IYWTribeService service = QuanStatic.imkit.getTribeService();
		if(service == null){
			return ;
		}
		service.exitFromTribe(new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
                // Only success answers the caller, with "origin" alone; a failure is logged with
                // its info.
                JSONObject retJsonObj = new JSONObject();
                retJsonObj.put("origin", "exitFromTribe");
                callBack.slove(retJsonObj);
			}
			
			@Override
			public void onProgress(int progress) {
			}
			
			@Override
			public void onError(int code, String info) {
                PublicUtil.logd("退出群失败: " + info);
			}
		}, tribeId);
	}

	/**
	 * 获取联系人资料
	 */
	public static void getContactProfileInfo(String targetId){
		// The profile comes back directly rather than through a callback, using the IM core's own
		// app key; a null contact skips the logging.
		IYWContact contact = QuanStatic.imkit.getContactService().getContactProfileInfo(targetId, QuanStatic.imkit.getIMCore().getAppKey());
		if(contact != null){
			PublicUtil.logd("contact: "+ JSONObject.toJSONString(contact));
			JSONObject retJsonObj = new JSONObject();
			retJsonObj.put("object", JSONObject.toJSONString(contact));
		}
	}
}
