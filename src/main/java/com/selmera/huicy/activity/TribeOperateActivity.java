/*
 * Runs a tribe (group chat) management screen. onCreate reads the display name, the tribe id and a
 * tribe JSON from the launching intent, then asks the IM tribe service for members. The success
 * callback converts the members to a JSONArray, and showMember lays them out as FlexboxItem rows
 * of four. Each owner-only action (renaming, expelling, dismissing) compares QuanStatic.user's
 * userId with the tribe JSON's masterId. Results from server posts, the exit helper and the member
 * rows all go to the shared callBack, and several of its paths end in retreatRefresh.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.selmera.huicy.R;
import com.selmera.huicy.item.FlexboxItem;
import com.selmera.huicy.item.FlexboxItem_;
import com.selmera.huicy.openim.TribeSampleHelper;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import java.util.List;

/**
 * 群管理
 */
public class TribeOperateActivity extends BaseActivity {

	/**
	 * These views are assigned by the subclass's onViewChanged before the no-arg onCreate() runs,
	 * so they are non-null in the code below only if the layout holds their ids.
	 */
	LinearLayout items;
	TextView title;
	TextView name;
	LinearLayout outExit;
	TextView textNotice;
	TextView textExit;
	
	/**
	 * Holds the members as JSON plus the "add" and blank entries that replenishEntities appends.
	 * Each successful fetch replaces it, so padding from an earlier render does not pile up.
	 */
	JSONArray array = new JSONArray();
	
	Context context;
	Intent intent;
	
	String mTribeId;
	
	/**
	 * Parsed from the "tribe" extra. masterId gates the owner-only actions and tribeMaster picks
	 * the leave path in outExit.
	 */
	JSONObject tribeJsonObject;
	
	/**
	 * Called by the subclass only after the views are bound. The tribe JSON must be parsed before
	 * the masterId check at the end.
	 */
	void onCreate(){
	    context = this;
		QuanStatic.dataHelper = DBHelper.getHelper(context);
		PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
		
		intent = getIntent();
		name.setText(intent.getStringExtra("name"));
		
		mTribeId = intent.getStringExtra("mTribeId");
		PublicUtil.logd("mTribeId: "+mTribeId);
		
		// Requires the mTribeId extra, since a null id would throw here. When the id equals
		// staMap's "tribeId" entry, the exit row is hidden and replenishEntities adds no "add"
		// entry.
		if(mTribeId.equals(QuanStatic.staMap.get("tribeId"))){
		    outExit.setVisibility(View.GONE);
		}
		
		tribeJsonObject = JSONObject.parseObject(intent.getStringExtra("tribe"));
        
		// The fetch is asynchronous, so the member grid is only built in its success callback.
		getMembersFromServer(PublicUtil.cnLg(mTribeId));
		
		// Called before each read of QuanStatic.user in this class, and every owner check is
		// preceded by it.
		OtherUtil.getUserInfo(context);
		// The owner sees the notice, and the exit row is relabelled "dismiss group"; outExit
		// branches on the same comparison.
		if(QuanStatic.user.getString("userId").equals(tribeJsonObject.getString("masterId"))){
		    textNotice.setVisibility(View.VISIBLE);
		    textExit.setText("解散群");
		}
	}
	
	void outTribeName(){
		//修改群名称
	    OtherUtil.getUserInfo(context);
		// Non-owners get no dialog at all. Input that PublicUtil.ckSt rejects is dropped without a
		// message.
		if(QuanStatic.user.getString("userId").equals(tribeJsonObject.getString("masterId"))){
			new MaterialDialog.Builder(context)
			.title("修改群名称")
			.inputType(InputType.TYPE_CLASS_TEXT)
			.input("请输入新的群名称", null, new MaterialDialog.InputCallback() {
				@Override
				public void onInput(MaterialDialog dialog, CharSequence input) {
					if(PublicUtil.ckSt(input.toString())){
						updateTribeInfo(input.toString());
					}
				}
			})
			.positiveText("确定")
			.show();
		}
	}
	
	void updateTribeInfo(String newName){
		// Skips the service call when the name is unchanged.
		if(name.getText().toString().equals(newName))return;
		
		// onError is empty, so a failed rename leaves the old name shown with no message. The
		// subclass runs updateNameView on the UI thread.
		QuanStatic.imkit.getTribeService().modifyTribeInfo(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				updateNameView(newName);
			}
			
			@Override
			public void onProgress(int progress) {
				
			}
			
			@Override
			public void onError(int code, String info) {
				
			}
		}, PublicUtil.cnLg(mTribeId),newName,null);
	}
	
	void updateNameView(String newName){
		name.setText(newName);
		PublicUtil.toast(context, "已修改群昵称");
	}
	
	
	/**
	 * 当管理员点击一人的时候
	 * @param index 成员位置
	 * @param nick 用户的备注 nick
	 */
	public void expelMember(int index,String nick){
		// index is a position in memberList. Member entries come first in array, so a row item's
		// offset maps to the same member as long as no fetch has replaced memberList in between.
		OtherUtil.getUserInfo(context);
		if(QuanStatic.user.getString("userId").equals(tribeJsonObject.getString("masterId"))){
			//自己为群主
			final YWTribeMember member = memberList.get(index);
			
			MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
			builder.title("操作通知");
			builder.content("确定要将"+nick+"移除此群?");
			builder.negativeText("取消");
			builder.negativeColor(Color.parseColor("#CCCCCC"));
			builder.positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					// On success the member list is fetched again; failures are ignored.
					QuanStatic.imkit.getTribeService().expelMember(PublicUtil.cnLg(mTribeId), member, new IWxCallback() {
						@Override
						public void onSuccess(Object... result) {
							updateMemberItems();
						}
						
						@Override
						public void onProgress(int progress) {
						}
						
						@Override
						public void onError(int code, String info) {
						}
					});
				}
			});
			builder.build().show();
		}
	}
	
	void updateMemberItems(){
		getMembersFromServer(PublicUtil.cnLg(mTribeId));
	}
	
	List<YWTribeMember> memberList;
	
	/**
     * 获取群成员
     * @param tribeId
     */
    public void getMembersFromServer(long tribeId) {

    	IYWTribeService service = QuanStatic.imkit.getTribeService();
        if (service == null) {
            return;
        } else {

        	service.getMembersFromServer(new IWxCallback() {

				@Override
				public void onSuccess(Object... result) {
					PublicUtil.logd("获取群成员");
					// The service's member list arrives as the first result element.
					memberList = (List<YWTribeMember>) result[0];
					memberList.size();
					
					// The JSON string round trip turns the members into JSONObjects for
					// FlexboxItem. showMember then pads this fresh array.
					array = JSONObject.parseArray(JSONObject.toJSONString(memberList));
					showMember();
				}

				@Override
				public void onProgress(int progress) {
					
				}

				@Override
				public void onError(int code, String info) {
					PublicUtil.logd("获取群成员 onError: "+info);
				}
			}, tribeId);
        }
    }
	
	public void showMember(){
		try {
			items.removeAllViews();
			
			replenishEntities(array);
			
			// After padding the size is a multiple of 4, so no entry is lost. For example, 5
			// members plus "add" make 6, padded to 8, giving 2 rows.
			int rowCount = array.size()/4;
			
			for(int i=0;i<rowCount;i++){
				JSONObject row = new JSONObject();
				row.put("origin", "showMember");
				// Each row gets a 4-entry slice, and "start" records the offset of its first entry
				// in array.
				row.put("list", array.subList(i*4, (i+1)*4));
				row.put("start", i*4);
				
				FlexboxItem item = FlexboxItem_.build(context);
				item.initView(this, callBack, row);
				items.addView(item);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private CallBack callBack = new CallBack() {
		@Override
		public void slove(JSONObject result) {
			// Acts on origin alone without checking any result code, and origins such as
			// "membersFromServer" are ignored.
			String origin = result.getString("origin");
			if(!origin.equals("membersFromServer")){
				if("exitFromTribe".equals(origin)){
					retreatRefresh();
				}else if("tribeMemberItem".equals(origin)){
					Intent intent = new Intent(context,UserActivity_.class);
					intent.putExtra("origin", "tribeOperate");
					intent.putExtra("mTribeId", mTribeId);
					// onActivityResult refetches the members when this screen returns.
					startActivityForResult(intent, 1025);
				}else if("dismiss".equals(origin)){
					//解散群后删除群的会话
					YWConversation conversation = QuanStatic.imkit.getConversationService().getTribeConversation(PublicUtil.cnLg(mTribeId));
					// The local tribe conversation is removed before finishing, so it does not
					// linger in the conversation list.
					QuanStatic.imkit.getConversationService().deleteConversation(conversation);
					
					retreatRefresh();
				}
			}
		}
	};

	void outExit(){
	    OtherUtil.getUserInfo(context);
		// The owner dismisses the tribe through the server with origin "dismiss". A non-owner
		// either posts to the same endpoint with origin "exitFromTribe" or calls
		// TribeSampleHelper.exitFromTribe, and callBack finishes the screen for "exitFromTribe".
		if(QuanStatic.user.getString("userId").equals(tribeJsonObject.getString("masterId"))){
		    //自己为群主
	    	MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
			builder.title("确定要解散群么?");
			builder.negativeText("取消");
			builder.negativeColor(Color.parseColor("#CCCCCC"));
			builder.positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
				    JSONObject params = new JSONObject();
			        params.put("tribeId", mTribeId);
			        OkHttpUtil.syncDataPostRequestBody(TribeOperateActivity.this, "dismiss", "/rs/android/openim/dismiss", params, callBack);
				}
			});
			builder.build().show();
		}else{
		    //非群主
		    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
			builder.title("退出群确认");
			builder.content("确定要退出 "+name.getText().toString()+" 群吗?");
			builder.negativeText("取消");
			builder.negativeColor(Color.parseColor("#CCCCCC"));
			builder.positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
				    PublicUtil.logd("退出群");
					// The server path is taken when PublicUtil.ckSt rejects the tribe's
					// tribeMaster value. Otherwise the helper performs the exit.
					if(!PublicUtil.ckSt(tribeJsonObject.getString("tribeMaster"))){
						PublicUtil.logd("群管理员,删除群");
						JSONObject params = new JSONObject();
				        params.put("tribeId", mTribeId);
				        OkHttpUtil.syncDataPostRequestBody(TribeOperateActivity.this, "exitFromTribe", "/rs/android/openim/dismiss", params, callBack);
					}else{
						TribeSampleHelper.exitFromTribe(PublicUtil.cnLg(mTribeId),callBack);
					}
				}
			});
			builder.build().show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refetches for every request and result code, not only 1025.
		getMembersFromServer(PublicUtil.cnLg(mTribeId));
	}
	
	//为成员列表补充"添加"按钮和空元素,补齐到每行4个
	void replenishEntities(JSONArray members){
		JSONObject entry = new JSONObject();
		// This uses the same staMap comparison that hides the exit row in onCreate.
		if(!mTribeId.equals(QuanStatic.staMap.get("tribeId"))){
			entry.put("id", "add");
			members.add(entry);
		}
		
		// Blanks fill the last row up to 4; for example, 9 entries need 3, and 8 need none.
		int remainder = members.size()%4;
		
		// The outer %4 turns 4-0 into 0, so a full last row gets no blanks.
		for(int i=0;i<(4-remainder)%4;i++){
			entry = new JSONObject();
			entry.put("id", "");
			members.add(entry);
		}
	}
	
	void retreatRefresh(){
		Intent intent = new Intent();
        intent.putExtra("origin", "tribeOperateActivity");
        intent.putExtra("notifyDataSetChanged", true);
        // Returns result code 1024 with the notifyDataSetChanged flag set to the caller, then
        // closes.
        setResult(1024, intent);
		finish();
	}
	
	void left(){
		finish();
	}
	
}
