/*
 * An activity that fetches a workflow form as XML from the server, builds an input widget for each
 * field, and posts the collected values back. onCreate reads the launch extras, optionally records
 * a system message as read in the local database, then calls loadData; loadData parses the reply
 * into theForm and sets which buttons show, and displayForm builds the widgets. Submission goes
 * outSubmit → checkForm → outSubmitNext, which may first upload a signature or read values from an
 * embedded page, then submitForm posts to the start, draft or complete endpoint. outUser, outTree
 * and outFile store one callback and start a child screen; onActivityResult hands the result to
 * that callback. formType, value, type, theForm, webViewJson and signUrl are shared across these
 * steps.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selmera.huicy.R;
import com.selmera.huicy.from.XmlGuiChose;
import com.selmera.huicy.from.XmlGuiChose_;
import com.selmera.huicy.from.XmlGuiDatePicker;
import com.selmera.huicy.from.XmlGuiDatePicker_;
import com.selmera.huicy.from.XmlGuiEditText;
import com.selmera.huicy.from.XmlGuiEditText_;
import com.selmera.huicy.from.XmlGuiForm;
import com.selmera.huicy.from.XmlGuiFormField;
import com.selmera.huicy.from.XmlGuiLabel;
import com.selmera.huicy.from.XmlGuiLabel_;
import com.selmera.huicy.from.XmlGuiPickOne;
import com.selmera.huicy.from.XmlGuiPickOne_;
import com.selmera.huicy.from.XmlGuiWeb;
import com.selmera.huicy.from.XmlGuiWeb_;
import com.selmera.huicy.model.SysMsgModel;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.FileUtil;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.OssUtils;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.j256.ormlite.dao.Dao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import me.shaohui.bottomdialog.BottomDialog;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@EActivity(R.layout.form)
public class FormActivity extends BaseActivity {
	@ViewById
	TextView name;

	@ViewById
	TextView title;

	@ViewById
	EditText humantaskComment;

	/**
	 * Opens the process node screen; onCreate hides it when ckSt rejects processInstanceId.
	 */
	@ViewById
	LinearLayout right;

	/**
	 * Holds the operation buttons; it is hidden for earlyWarningInfo forms and when the form
	 * element has readOnly="true" or theForm reports read-only.
	 */
	@ViewById
	LinearLayout outOper;

	/**
	 * Made visible by displayForm only for a sign field whose value converts to 1, and hidden
	 * again for earlyWarningInfo.
	 */
	@ViewById
	LinearLayout outSignature;

	@ViewById
	LinearLayout outShowSignaturePad;

	/**
	 * Reassigned in the bottom dialog's bindView, so after the dialog is shown clearSignaturePad
	 * and the isEmpty check in uploadSignImage use the dialog's pad.
	 */
	@ViewById
	SignaturePad signaturePad;

	@ViewById
	ImageView signImage;

	/**
	 * loadData sets this to 完成任务 for one completeTask action and to 操作 when there are several.
	 */
	@ViewById
	TextView textSubmit;

	@ViewById
	public WebView webView;

	@ViewById
	LinearLayout items;

	@ViewById
	LinearLayout outHumantaskComment;

	@ViewById
	LinearLayout outSubmit;

	@ViewById
	LinearLayout outRollbackPrevious;

	@ViewById
	LinearLayout outRollbackInitiator;

	@ViewById
	LinearLayout outDrafts;

	@ViewById
	LinearLayout outDel;

	Context context;

	/**
	 * displayForm writes every hidden field into these extras, so a hidden field named
	 * departmentId or positionLevel supplies the value submitForm reads from it.
	 */
	public Intent intent;

	/**
	 * Built in loadData when the reply arrives and null before then; checkForm returns false for a
	 * null form, so outSubmit stops early.
	 */
	private XmlGuiForm theForm;

	private EditText editText;

	/**
	 * processDefinitionId for startProcess and drafts, taskId for completeTask and
	 * earlyWarningInfo, and the encoded key when a message is marked read.
	 */
	private String value = "";

	/**
	 * Draft business key; sent as code to viewDraft and removeDraft and as businessKey when a
	 * draft is submitted.
	 */
	String code = "";

	String category = "";

	String autoCompleteFirstTask = "";

	private String formType;

	/**
	 * 1 means submit and 2 means save draft; for startProcess and drafts, submitForm uses
	 * /bpm/startProcess only when this is 1, so the initial 0 also leads to saveDraft.
	 */
	Integer type = 0;

	/**
	 * Set by displayForm from a sign field; makes outSubmitNext upload the signature first and
	 * submitForm add signUrl.
	 */
	boolean isNeedSign = false;

	/**
	 * OSS key returned by the signature upload; sent as signUrl only when isNeedSign is set.
	 */
	String signUrl = "";

	String origin = "";

	/**
	 * Extra values merged into the data map for startProcess and drafts after the form fields, so
	 * a key present in both takes this map's value.
	 */
	public JSONObject xmlJson = new JSONObject();

	/**
	 * Always sent as the fileName string, whatever formType is.
	 */
	public JSONObject fileNameJson = new JSONObject();

	/**
	 * Set once any html field is displayed; after that, submits and drafts first read values from
	 * the page through btnJxsj.
	 */
	boolean isWebHtml = false;

	/**
	 * name/value pairs read from the page; merged last into the data map, so they override form
	 * fields, extras and xmlJson entries with the same name.
	 */
	JSONArray webViewJson = new JSONArray();

	/**
	 * Label chosen in the action dialog; stays empty when there are fewer than two completeTask
	 * actions.
	 */
	String humanTaskAction = "";

	/**
	 * One entry per field named completeTask, holding its label; its size decides the submit label
	 * and whether outSubmit asks for an action.
	 */
	JSONArray comTaskArray = new JSONArray();

	String processInstanceId = "";

	/**
	 * Blocks a second submit while one is running; resetSubmitLayout clears it on each path that
	 * does not finish the activity.
	 */
	boolean isSubmitting = false;

	/**
	 * Signature JPG written from the bottom dialog; uploadSignImage requires it to exist and be
	 * non-empty.
	 */
	File file;

	String fileName = "";

	BottomDialog bottomDialog;

	/**
	 * Only the latest callback is kept, because each of outUser, outTree and outFile overwrites
	 * it; onActivityResult delivers to whichever was set last.
	 */
	private CallBack xmlChoseCallBack;

	/**
	 * Runs after view injection: reads the extras, sets buttons by formType and starts loadData.
	 */
	@AfterViews
	void onCreate(){
		context = this;

		// The dao lookups below use this global helper, so it is set before the message branch.
		QuanStatic.dataHelper = DBHelper.getHelper(context);

		PublicUtil.initBarHeight(this, findViewById(R.id.outBar));

		intent = getIntent();
		code = intent.getStringExtra("code");
		value = intent.getStringExtra("value");
		origin = intent.getStringExtra("origin");
		name.setText(intent.getStringExtra("name"));
		formType = intent.getStringExtra("formType");
		category = intent.getStringExtra("category");
		autoCompleteFirstTask = intent.getStringExtra("autoCompleteFirstTask");
		processInstanceId = intent.getStringExtra("processInstanceId");

		// Without a process instance there are no nodes to show, so the button is removed.
		if( ! PublicUtil.ckSt(processInstanceId)){
			right.setVisibility(View.GONE);
		}

		// The message is looked up by value and isread 0; when none is found, a read record is
		// inserted with the current time.
		if(intent.getBooleanExtra("updateReadSysMsg", false)) {
			try {
				// 将消息标记为已读
				Dao<SysMsgModel, String> dao = QuanStatic.dataHelper.getDao(SysMsgModel.class);
				SysMsgModel model = dao.queryBuilder().where().eq("encoded", value).and().eq("isread", 0).queryForFirst();
				if(model != null) {
					model.setIsread(1);
					dao.update(model);
				} else {
					// 本地没有此消息时新增一条已读记录
					dao = QuanStatic.dataHelper.getDao(SysMsgModel.class);
					SysMsgModel sysMsgModel = new SysMsgModel();
					sysMsgModel.setEncoded(value);
					sysMsgModel.setIntime(PublicUtil.getSdf("L").format(new Date()));
					sysMsgModel.setIsdel(0);
					sysMsgModel.setIsurgent(0);
					sysMsgModel.setIsread(1); // 已读
					dao.create(sysMsgModel);
				}
			}catch (Exception e) {
				// A database error is only printed; the form still loads.
				e.printStackTrace();
			}
		}

		// origin doubles as the title and is handed back to the caller in retreatRefresh.
		title.setText(origin);
		if("earlyWarningInfo".equals(formType)){
			outOper.setVisibility(View.GONE);
		}
		loadData();
	}

	/**
	 * Shows the signature pad in a bottom sheet; confirming saves the drawing to a file and
	 * previews it in signImage.
	 */
	@Click({R.id.outShowSignaturePad})
	void outShowSignaturePad(){
		bottomDialog = BottomDialog.create(getSupportFragmentManager())
				.setViewListener(new BottomDialog.ViewListener() {
					@Override
					public void bindView(View v) {
						signaturePad = v.findViewById(R.id.signaturePad);
						v.findViewById(R.id.outUploadSignImage).setOnClickListener(view -> {
							// A timestamped name gives each confirmation its own file in the
							// SignaturePad album folder.
							file = new File(FileUtil.getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
							try {
								// If saving fails, the file can be left empty, and uploadSignImage
								// then rejects it by its zero length.
								FileUtil.saveBitmapToJPG(signaturePad.getTransparentSignatureBitmap(), file);
							} catch (IOException e) {
								e.printStackTrace();
							}
							FileUtil.scanMediaFile(FormActivity.this, file);
							// The preview shows what will be uploaded; the upload itself happens
							// only at submit time.
							Glide.with(context).load(file).into(signImage);
							bottomDialog.dismiss();
						});
						v.findViewById(R.id.clearSignaturePad).setOnClickListener(view -> clearSignaturePad());
					}
				});

		// bindView runs when dialog_sign_pad is inflated on show, which is when the listeners
		// above are attached.
		bottomDialog.setDimAmount(0.1f).setCancelOutside(true).setTag("bottomDialog").setLayoutRes(R.layout.dialog_sign_pad).show();
	}

	/**
	 * Asks for confirmation, then removes the draft by its code and returns to the caller with a
	 * refresh flag.
	 */
	@Click({R.id.outDel})
	void outDel(){
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title("删除提示").content("确定要删除此条草稿?").negativeText("取消").negativeColor(Color.parseColor("#CCCCCC")).positiveText("确定")
			.onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					JSONObject jo = new JSONObject();
					jo.put("code", code);
					OkHttpUtil.syncDataPostRequestBody(FormActivity.this, "outDel", "/rs/android/bpm/removeDraft", jo, new CallBack() {
						@Override
						public void slove(JSONObject jo) {
							PublicUtil.toast(context, "数据删除成功");
							retreatRefresh();
						}
					});
				}
			});
		builder.build().show();
	}

	/**
	 * Sends the task back one step with the typed comment; the shared callBack finishes the screen
	 * on success.
	 */
	@Click({R.id.outRollbackPrevious})
	void outRollbackPrevious(){
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title("回退提示").content("确定要将进行回退上一步吗?").negativeText("取消").negativeColor(Color.parseColor("#CCCCCC")).positiveText("确定")
			.onPositive((MaterialDialog dialog, DialogAction which) -> {
				PublicUtil.showWaitingDialog(context);
				JSONObject jo = new JSONObject();
				jo.put("taskId", value);
				jo.put("comment", humantaskComment.getText().toString());
				// callBack acts only when the reply's origin is rollbackPrevious or
				// rollbackInitiator, the same strings passed as the tag here.
				OkHttpUtil.syncDataPostRequestBody(FormActivity.this, "rollbackPrevious", "/rs/android/task/rollbackPrevious", jo, callBack);
			});
		builder.build().show();
	}

	/**
	 * Same flow as outRollbackPrevious, but returns the task to the process initiator.
	 */
	@Click({R.id.outRollbackInitiator})
	void outRollbackInitiator(){
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title("回退提示").content("确定要将进行回退发起人操作?").negativeText("取消").negativeColor(Color.parseColor("#CCCCCC")).positiveText("确定")
			.onPositive((MaterialDialog dialog, DialogAction which) -> {
				PublicUtil.showWaitingDialog(context);
				JSONObject jo = new JSONObject();
				jo.put("taskId", value);
				jo.put("comment", humantaskComment.getText().toString());
				OkHttpUtil.syncDataPostRequestBody(FormActivity.this, "rollbackInitiator", "/rs/android/task/rollbackInitiator", jo, callBack);
			});
		builder.build().show();
	}

	/**
	 * Validates, blocks double taps, then either shows results locally or continues to
	 * outSubmitNext, possibly after an action choice.
	 */
	@Click({R.id.outSubmit})
	void outSubmit(){
		// Set before validation so a later submitForm call chooses startProcess rather than
		// saveDraft.
		type = 1;

		if( ! checkForm()) {
			PublicUtil.toast(context, "请填写所有必填字段(*)");
			return;
		}

		// The grey background marks the button busy until resetSubmitLayout restores it.
		if( ! isSubmitting){
			isSubmitting = true;
			outSubmit.setBackgroundColor(Color.parseColor("#DFDFDF"));
		}else {
			return;
		}

		PublicUtil.showWaitingDialog(context);

		// Forms without a submitTo attribute default to "loopback" in loadData. They only show the
		// collected results locally and send nothing, so the form is free for another submit.
		if (theForm.getSubmitTo().equals("loopback")) {
			resetSubmitLayout();
			PublicUtil.dismissWaitingDialog();
			String results = theForm.getFormattedResults();
			AlertDialog alertDialog = new AlertDialog.Builder(items.getContext()).create();
			alertDialog.setTitle("Results");
			alertDialog.setMessage(results);
			alertDialog.show();
			return;
		}

		// Example: two completeTask fields labelled A and B give a two-item list; tapping B sets
		// humanTaskAction to B and continues. With one field, no dialog appears and the action
		// stays empty.
		if("completeTask".equals(formType) && comTaskArray.size() > 1){
			String[] strArr = new String[comTaskArray.size()];
			for (int i = 0; i < comTaskArray.size(); i++) {
				strArr[i] = comTaskArray.getJSONObject(i).getString("label");
			}
			MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
			builder.title("操作").items(strArr).negativeColor(Color.parseColor("#CCCCCC"))
				.itemsCallback((MaterialDialog dialog, View itemView, int position, CharSequence text) -> {
					humanTaskAction = text.toString();
					outSubmitNext();
				})
				// Dismissed without an action: nothing is sent, and the form can be submitted again.
				.cancelListener(dialog -> {
					resetSubmitLayout();
					PublicUtil.dismissWaitingDialog();
				});
			builder.build().show();
		}else {
			outSubmitNext();
		}
	}

	/**
	 * The signature upload takes precedence; uploadSignImage and btnJxsj each call submitForm
	 * themselves once their asynchronous step succeeds.
	 */
	void outSubmitNext(){
		if(isNeedSign) {
			uploadSignImage();
		}else if(isWebHtml){
			btnJxsj();
		} else {
			submitForm();
		}
	}

	/**
	 * Builds the endpoint and the JSON body from formType, type and the shared state, then posts
	 * it and finishes the screen on success.
	 */
	void submitForm() {
		try {
			String apiUrl = OtherUtil.getBaseUrl(context) + "/rs/android";
			// Examples: drafts with type 2 goes to /bpm/saveDraft, drafts with type 1 to
			// /bpm/startProcess, and completeTask or earlyWarningInfo always goes to
			// /task/completeTask.
			if("startProcess".equals(formType) || "drafts".equals(formType)){
				if(type == 1){
					apiUrl += "/bpm/startProcess";
				}else {
					apiUrl += "/bpm/saveDraft";
				}
			}else {
				apiUrl += "/task/completeTask";
			}

			PublicUtil.logd("点击提交表单");

			JSONObject jo = new JSONObject();

			// The field values form the base; entries put after this line overwrite fields with
			// the same key.
			JSONObject joInputMap = new JSONObject(theForm.getMapData());

			if ("startProcess".equals(formType)) {
				jo.put("processDefinitionId", value);

				// These extras can come from hidden fields, which displayForm copied into the
				// intent.
				joInputMap.put("departmentId", intent.getStringExtra("departmentId"));
				joInputMap.put("positionLevel", intent.getStringExtra("positionLevel"));

				for (Map.Entry<String, Object> entry : xmlJson.entrySet()) {
					joInputMap.put(entry.getKey(), entry.getValue());
				}

				for (int i = 0; i < webViewJson.size(); i++) {
					JSONObject jsonObject = webViewJson.getJSONObject(i);
					PublicUtil.logd("获取内嵌网页中所填写的数据内容,放到表单Json中. name: " + jsonObject.getString("name") + ", value: " + PublicUtil.unescape(jsonObject.getString("value")));
					joInputMap.put(jsonObject.getString("name"), PublicUtil.unescape(jsonObject.getString("value")));
				}
				// The data map is sent as a JSON string inside jo, not as a nested object.
				jo.put("data", joInputMap.toString());
			} else if ("completeTask".equals(formType)) {
				jo.put("taskId", value);
				joInputMap.put("_humantask_comment_", humantaskComment.getText().toString());
				joInputMap.put("_humantask_action_", humanTaskAction);
				jo.put("data", joInputMap.toString());
			} else if ("drafts".equals(formType)){
				jo.put("processDefinitionId", value);
				joInputMap.put("bpmProcessId", category);
				joInputMap.put("businessKey", code);
				joInputMap.put("autoCompleteFirstTask", autoCompleteFirstTask);
				joInputMap.put("departmentId", intent.getStringExtra("departmentId"));
				joInputMap.put("positionLevel", intent.getStringExtra("positionLevel"));
				for (Map.Entry<String, Object> entry : xmlJson.entrySet()) {
					joInputMap.put(entry.getKey(), entry.getValue());
				}
				for (int i = 0; i < webViewJson.size(); i++) {
					JSONObject jsonObject = webViewJson.getJSONObject(i);
					joInputMap.put(jsonObject.getString("name"), PublicUtil.unescape(jsonObject.getString("value")));
				}
				jo.put("data", joInputMap.toString());
			}
			// Sent for every formType, even when no file was chosen.
			jo.put("fileName", fileNameJson.toJSONString());
			// 签字
			if (isNeedSign) {
				jo.put("signUrl", signUrl);
			}

			// Only start and draft replies show a toast; every success returns a refresh result
			// and closes the form.
			OkHttpUtil.syncDataPostRequestBody(FormActivity.this, "origin", apiUrl, jo, new CallBack() {
				@Override
				public void slove(JSONObject jo) {
					if("startProcess".equals(formType) || "drafts".equals(formType)) {
						PublicUtil.toast(context, "操作成功");
					}
					retreatRefresh();
				}
			});

		} catch (Exception ex) {
			// A failure while building the request frees the submit button and the waiting dialog
			// so the user can try again.
			resetSubmitLayout();
			PublicUtil.dismissWaitingDialog();
			PublicUtil.logd("Failed to send form data: " + ex.getMessage());
		}
	}

	/**
	 * Restores the idle green button; needed on every path that ends a submit without finishing
	 * the activity, or later taps are ignored.
	 */
	public void resetSubmitLayout(){
		isSubmitting = false;
		outSubmit.setBackgroundColor(Color.parseColor("#15BC83"));
	}

	/**
	 * Saving a draft skips checkForm, the isSubmitting guard and the signature step, but still
	 * reads the embedded page first when there is one.
	 */
	@Click({R.id.outDrafts})
	void outDrafts(){
		type = 2; // 草稿

		if(isWebHtml){
			btnJxsj();
		} else {
			submitForm();
		}
	}

	/**
	 * Returns true only when the form has fields and every editable required field other than html
	 * holds a non-blank string; despite its name, hasError true means complete.
	 */
	private boolean checkForm() {
		try {
			boolean hasError = false;
			// A null form or one with no fields shows a toast and returns false.
			if (theForm != null && theForm.fields.size() > 0) {
				hasError = true; // true表示表单填写完成
				for (int i = 0; i < theForm.fields.size(); i++) {
					XmlGuiFormField ff = theForm.fields.elementAt(i);

					if (!ff.isReadOnly()) {
						// A non-string value makes this cast throw; the catch below then returns
						// false.
						String val = (String) ff.getData();

						// 非只读且为必填的字段未填写值.为false 不进入提交接口
						if (ff.isRequired() && ! ff.getType().equals("html")) {
							// Example: a required editable field holding "  " trims to length 0
							// and fails. The loop keeps going so each missing field gets logged.
							if (val == null) {
								PublicUtil.logd(theForm.fields.elementAt(i).getName() + " is ["  + val + "]");
								hasError = false;
							} else if (val.trim().length() == 0) {
								PublicUtil.logd(theForm.fields.elementAt(i).getName() + " is ["  + val + "]");
								hasError = false;
							}
						}
					}
				}
			} else {
				PublicUtil.toast(context, "获取表单数据失败");
			}

			return hasError;

		} catch (Exception ex) {
			PublicUtil.logd("Error in CheckForm()::" + ex.getMessage());
			ex.printStackTrace();
		}

		return false;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	/**
	 * Opens multiple user selection preloaded with selectedValues; the reply comes back in
	 * onActivityResult with origin choUser.
	 */
	public void outUser(CallBack xmlChoseCallBack, String selectedValues) {
		this.xmlChoseCallBack = xmlChoseCallBack;
		Intent intent = new Intent(context, UserActivity_.class);
		intent.putExtra("origin", "choUser");
		intent.putExtra("selectionMode", "multiple");
		intent.putExtra("users", selectedValues);

		// outUser and outTree share request code 1024; onActivityResult tells them apart by the
		// returned origin extra.
		startActivityForResult(intent, 1024);
	}

	/**
	 * Opens the department tree; the chosen node's id and text are delivered to the stored
	 * callback.
	 */
	public void outTree(CallBack xmlChoseCallBack) {
		this.xmlChoseCallBack = xmlChoseCallBack;
		Intent intent = new Intent(context, TreeActivity_.class);
		intent.putExtra("origin", "outTree");
		intent.putExtra("title", "部门");

		startActivityForResult(intent, 1024);
	}

	/**
	 * Opens the system picker for any openable file; request code 1084 makes onActivityResult
	 * upload the picked file.
	 */
	public void outFile(String fileName, CallBack xmlChoseCallBack) {
		this.fileName = fileName;
		this.xmlChoseCallBack = xmlChoseCallBack;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		startActivityForResult(intent, 1084);
	}

	/**
	 * Compresses the signature file, uploads it to OSS, stores the returned key in signUrl and
	 * then submits; every failure frees the submit button.
	 */
	void uploadSignImage() {
		PublicUtil.logd("上传签名图片");
		try {
			// A pad confirmed without drawing still saves a white image: that is no signature either.
			if (file != null && file.length() > 0 && !signaturePad.isEmpty()) {
				PublicUtil.logd("存在签名文件.进行压缩");

				// ignoreBy(100) leaves files under about 100 KB uncompressed. The upload runs only
				// in onSuccess; a failed compression sends nothing and frees the form.
				Luban.with(this).load(file).ignoreBy(100).setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {}

					@Override
					public void onSuccess(File file) {
						PublicUtil.logd("压缩完成.进行文件上传");
						// The compressed copy, not the original file, is uploaded to the
						// signaturePad location.
						OssUtils.uploadOssFile(FormActivity.this, "uploadSignImage", file,"signaturePad", new CallBack() {
							@Override
							public void slove(JSONObject jo) {
								// The key is stored before submitForm so the request includes
								// signUrl.
								signUrl = jo.getString("key");

								submitForm();
							}

							@Override
							public void fail(JSONObject jo) {
								// Only the button is reset here; submitForm is not called.
								resetSubmitLayout();
							}
						});
					}

					@Override
					public void onError(Throwable e) {
						resetSubmitLayout();
						PublicUtil.dismissWaitingDialog();
					}
				}).launch();
			} else {
				// A missing, empty or undrawn signature stops the submit with a toast.
				resetSubmitLayout();
				PublicUtil.dismissWaitingDialog();
				PublicUtil.toast(context, "签名不能为空");
			}
		} catch (Exception ex) {
			resetSubmitLayout();
			ex.printStackTrace();
		}
	}

	@Click({R.id.clearSignaturePad})
	void clearSignaturePad() {
		signaturePad.clear();
	}

	/**
	 * Result code 1024 with notifyDataSetChanged tells the calling screen to reload its list.
	 */
	void retreatRefresh(){
		Intent intent = new Intent();
		intent.putExtra("origin", origin);
		intent.putExtra("notifyDataSetChanged", true);
		setResult(1024, intent);
		finish();
	}

	private CallBack callBack = new CallBack() {
		@Override
		public void slove(JSONObject jo) {
			String origin = jo.getString("origin");
			// Replies with other origins are ignored here.
			if("rollbackPrevious".equals(origin) || "rollbackInitiator".equals(origin)){
				PublicUtil.toast(context, "操作成功");
				retreatRefresh();
			}
		}
	};

	// 获取子页面返回数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Child results are dispatched by their origin extra whatever the result code; a picked
		// file is handled only for RESULT_OK with request 1084.
		super.onActivityResult(requestCode, resultCode, data);

		if(data != null) {
			String origin = data.getStringExtra("origin");
			if(origin != null) {
				// choUser passes the users string, outTree passes id and text; both wrap them in
				// JSON for the stored callback.
				if ("choUser".equals(origin)) {
					JSONObject jo = new JSONObject();
					jo.put("origin", "choUser");
					jo.put("users", data.getStringExtra("users"));
					xmlChoseCallBack.slove(jo);
				}else if ("outTree".equals(origin)) {
					JSONObject jo = new JSONObject();
					jo.put("origin", "outTree");
					jo.put("id", data.getStringExtra("id"));
					jo.put("text", data.getStringExtra("text"));
					xmlChoseCallBack.slove(jo);
				}
			}
		}

		// 选择文件返回后上传
		if (resultCode == Activity.RESULT_OK && requestCode == 1084) {
			// A progress dialog stays up during the upload; every branch below dismisses it.
			PublicUtil.showDialogProgress(context);
			Uri uri = data.getData();

			String path;
			// Above KitKat, content URIs need getPath; older versions resolve them through
			// getRealPathFromURI.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				path = FileUtil.getPath(this, uri);
			} else {
				path = FileUtil.getRealPathFromURI(this, uri);
			}
			PublicUtil.logd("path: " + path);
			// A URI that resolves to no path cannot be read as a file, so the upload is refused.
			if (! PublicUtil.ckSt(path)) {
				PublicUtil.dismissDialogProgress();
				PublicUtil.toast(context, "此文件无法上传.");
				return;
			}

			File file = new File(path);
			// An empty file is refused before any upload.
			if (file.length() <= 0) {
				PublicUtil.dismissDialogProgress();
				PublicUtil.toast(context, "文件为空,无法上传.");
				return;
			}

			// The message gives the limit in whole megabytes: for a limit of 10485760 bytes it
			// reads 10M.
			if (file.length() < QuanStatic.maxFileLength) {
				OssUtils.uploadOssFile(FormActivity.this, "uploadFile", new File(path),"formFile", new CallBack() {
					@Override
					public void slove(JSONObject jo) {
						PublicUtil.dismissDialogProgress();
						// The local path is added to the upload reply so the receiving widget has
						// both.
						jo.put("path", path);
						xmlChoseCallBack.slove(jo);
					}
				});
			} else {
				PublicUtil.dismissDialogProgress();
				PublicUtil.toast(context, "不能上传大于 " + PublicUtil.formateNumber("0", QuanStatic.maxFileLength / 1024 / 1024) + "M 的文件");
			}
		}
	}

	@Click
	void btnJxsj() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// evaluateJavascript returns the script result JSON-encoded. If the script returns the
			// text {"name":"a","value":"1"},{"name":"b","value":"2"}, parse removes the outer
			// quotes, and wrapping in brackets gives a two-element array.
			webView.evaluateJavascript("getInputValueN()", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(final String r) {
					if (PublicUtil.ckSt(r)) {
						// An empty or null result does not call submitForm.
						Object obj = JSONObject.parse(r);
						// jsonString 转成 jsonArray
						webViewJson = JSONArray.parseArray("[" + obj.toString() + "]");
						submitForm();
					}
				}
			});
		}else {
			// Before KitKat there is no return value, so the page is expected to report back
			// through onRes.
			webView.loadUrl("javascript:getInputValue()");
		}
	}

	/**
	 * Callable from page script; converts the reported string to webViewJson in the same way as
	 * btnJxsj and submits.
	 */
	@JavascriptInterface
	public void onRes(String r) {
		if (PublicUtil.ckSt(r)) {
			Object obj = JSONObject.parse(r);
			// jsonString 转成 jsonArray
			webViewJson = JSONArray.parseArray("[" + obj.toString() + "]");
			submitForm();
		}
	}

	/**
	 * Shows the nodes of this process instance.
	 */
	@Click
	void right() {
		PublicUtil.logd("processInstanceId: " + processInstanceId);
		Intent intent = new Intent(context, ProcessNodeActivity_.class);
		intent.putExtra("origin", "viewNode");
		intent.putExtra("processInstanceId", processInstanceId);
		startActivity(intent);
	}

	/**
	 * Leaves without setting a result, so the caller is not asked to refresh.
	 */
	@Click
	void left() {
		finish();
	}

	// 加载表单数据
	void loadData() {
		// Hidden first and shown again only for drafts, the only type that can be deleted.
		outDel.setVisibility(View.GONE);

		final Map<String, String> params = new HashMap<>();
		// Each formType sends its key parameter and sets which buttons and comment box show.
		if ("startProcess".equals(formType)) {
			params.put("processDefinitionId", value);
		} else if ("completeTask".equals(formType)) {
			params.put("taskId", value);
			outDrafts.setVisibility(View.GONE);
			outHumantaskComment.setVisibility(View.VISIBLE);
		} else if ("drafts".equals(formType)){
			params.put("category", category);
			params.put("code", code);
			outDel.setVisibility(View.VISIBLE);
		} else if ("earlyWarningInfo".equals(formType)){
			params.put("taskId", value);
			outDrafts.setVisibility(View.GONE);
			outHumantaskComment.setVisibility(View.INVISIBLE);
		}

		// The body is the params map written out as text by mapToString, sent with a markdown
		// content type.
		RequestBody requestBody = new RequestBody() {
			@Override
			public MediaType contentType() {
				return MediaType.parse("text/x-markdown; charset=utf-8");
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				PublicUtil.logd("调用接口,请求参数: " + JSONObject.toJSONString(params));
				// writeTo runs when OkHttp sends the request, so the log shows the final params.
				sink.writeUtf8(PublicUtil.mapToString(params));
			}
		};

		String apiUrl = OtherUtil.getBaseUrl(context);

		if ("startProcess".equals(formType)) {
			apiUrl += "/rs/android/form/viewStartForm";
		} else if ("completeTask".equals(formType)) {
			apiUrl += "/rs/android/form/viewTaskForm";
		} else if ("drafts".equals(formType)){
			apiUrl += "/rs/android/form/viewDraft";
		} else if ("earlyWarningInfo".equals(formType)){
			apiUrl += "/rs/android/form/viewTaskForm";
		}

		// An unknown formType leaves the bare base URL as the target.
		Request.Builder builder = new Request.Builder().url(apiUrl).post(requestBody);
		builder.addHeader("sessionId", OtherUtil.getSessionId(context));
		Request request = builder.build();

		Call call = PublicUtil.okHttpClient.newCall(request);
		// The request runs asynchronously; its callbacks arrive off the UI thread.
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(() -> PublicUtil.toast(context, "连接超时"));
				PublicUtil.logd(e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read on the network thread; parsing is moved to the UI thread
				// because it changes views.
				final String body = response.body().string();

				// Any parse error, such as a missing required attribute, is printed and no form is
				// shown.
				runOnUiThread(() -> {
					PublicUtil.logd("form body: " + body);

					try {
						if (PublicUtil.ckSt(body)) {
							ByteArrayInputStream bais = new ByteArrayInputStream(body.getBytes());
							DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
							try {
								// 禁止解析外部实体
								dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
								// If the parser rejects these features, the exception is ignored
								// and parsing goes on with default settings.
								dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							} catch (ParserConfigurationException ignored) {
							}
							DocumentBuilder db = dbf.newDocumentBuilder();
							Document document = db.parse(bais);
							Element docElement = document.getDocumentElement();
							// Only the first form element is used; fields are gathered separately
							// from the whole document.
							NodeList nodeList = docElement.getElementsByTagName("form");
							if (nodeList.getLength() < 1) {
								PublicUtil.toast(context, "没有表单数据");
								return;
							}

							// id and name are required on the form element; a missing one throws
							// and ends the load.
							Node formNode = nodeList.item(0);
							theForm = new XmlGuiForm();

							NamedNodeMap attributeList = formNode.getAttributes();
							theForm.setFormNumber(attributeList.getNamedItem("id").getNodeValue());
							theForm.setFormName(attributeList.getNamedItem("name").getNodeValue());

							// readOnly="true" marks the whole form read-only and hides the
							// operation buttons.
							if (attributeList.getNamedItem("readOnly") != null) {
								theForm.setReadOnly("true".equals(attributeList.getNamedItem("readOnly").getNodeValue()));
								if (attributeList.getNamedItem("readOnly").getNodeValue().equals("true")) {
									outOper.setVisibility(View.GONE);
								}
							}
							// Without submitTo, the form is set to loopback, which outSubmit
							// handles locally.
							if (attributeList.getNamedItem("submitTo") != null) {
								theForm.setSubmitTo(attributeList.getNamedItem("submitTo").getNodeValue());
							} else {
								theForm.setSubmitTo("loopback");
							}

							// Every field element below the root element is read, not only those
							// inside the first form.
							NodeList fieldList = docElement.getElementsByTagName("field");
							for (int i = 0; i < fieldList.getLength(); i++) {
								attributeList = fieldList.item(i).getAttributes();
								// The check is a substring search in the comma-joined list:
								// previousComment is found at an index of at least 0 and skipped,
								// as is any name contained in that string.
								boolean addField = true;
								// 预警信息不显示上一步的处理人、结果和意见
								if("earlyWarningInfo".equals(formType) && "previousAssignee,previousResult,previousComment".indexOf(attributeList.getNamedItem("name").getNodeValue()) != -1) {
									addField = false;
								}

								if(addField) {
									XmlGuiFormField ff = new XmlGuiFormField();
									ff.setName(attributeList.getNamedItem("name").getNodeValue());
									ff.setLabel(attributeList.getNamedItem("label").getNodeValue());
									ff.setType(attributeList.getNamedItem("type").getNodeValue());
									if (attributeList.getNamedItem("limit") != null) {
										ff.setLimit(attributeList.getNamedItem("limit").getNodeValue());
									}
									if (attributeList.getNamedItem("value") != null) {
										ff.setValue(attributeList.getNamedItem("value").getNodeValue());
									}

									// required, readOnly and options must exist on each field;
									// only the value Y turns a flag on.
									if (attributeList.getNamedItem("required").getNodeValue().equals("Y")) {
										ff.setRequired(true);
									} else {
										ff.setRequired(false);
									}

									if (attributeList.getNamedItem("readOnly").getNodeValue().equals("Y")) {
										ff.setReadOnly(true);
									} else {
										ff.setReadOnly(false);
									}
									ff.setOptions(attributeList.getNamedItem("options").getNodeValue());

									// A field named completeTask becomes a selectable action,
									// labelled with the field's label.
									if(attributeList.getNamedItem("name").getNodeValue().equals("completeTask")){
										JSONObject jo = new JSONObject();
										jo.put("name", "completeTask");
										jo.put("label", attributeList.getNamedItem("label").getNodeValue());

										// Fields that define actions are still added to theForm
										// below, so displayForm also sees them.
										comTaskArray.add(jo);
									}

									if(attributeList.getNamedItem("name").getNodeValue().equals("rollbackInitiator")){
										outRollbackInitiator.setVisibility(View.VISIBLE);
									}

									if(attributeList.getNamedItem("name").getNodeValue().equals("rollbackPrevious")){
										outRollbackPrevious.setVisibility(View.VISIBLE);
									}

									// Fields are kept in document order, which is the order
									// displayForm adds widgets.
									theForm.getFields().add(ff);
								}
							}

							// A task form shows submit only when it has at least one completeTask
							// action; other types always show it.
							if("completeTask".equals(formType)){
								if(comTaskArray.size() > 0) {
									outSubmit.setVisibility(View.VISIBLE);
									textSubmit.setText("完成任务");
								}

								if(comTaskArray.size() > 1) {
									textSubmit.setText("操作");
								}
							}else {
								outSubmit.setVisibility(View.VISIBLE);
							}

							displayForm();
						} else {
							PublicUtil.toast(context, "无数据显示");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				});
			}
		});
	}

	// 表单field处理.关联控件
	private boolean displayForm() {
		// Builds one widget per field by type, stores it in ff.obj and adds it to items; read-only
		// fields usually become labels.
		try {
			for (int i = 0; i < theForm.fields.size(); i++) {
				XmlGuiFormField ff = theForm.fields.elementAt(i);
				String name = ff.getName();
				// Required fields get a leading asterisk, matching the checkForm toast.
				String label = (ff.isRequired() ? "*" : "") + ff.getLabel();
				boolean isRequired = ff.isRequired();
				String value = ff.getValue();
				String options = ff.getOptions();
				String type = ff.getType();

				// The type checks are separate ifs; types that match none, such as hidden and
				// sign, get no widget.
				if (type.equals("text")) {
					if (ff.isReadOnly()) {
						XmlGuiLabel xmlGuiLabel = XmlGuiLabel_.build(context);
						xmlGuiLabel.initView(context, label, PublicUtil.unescape(value));
						ff.obj = xmlGuiLabel;
					} else {
						XmlGuiEditText xmlGuiEditText = XmlGuiEditText_.build(context);
						xmlGuiEditText.initView(context, label, PublicUtil.unescape(value), PublicUtil.cnIt(ff.getLimit()));
						ff.obj = xmlGuiEditText;
					}
					// Every non-read-only text field gets an edit box limited by the converted
					// limit.
					items.addView((View) ff.obj);
				}

				if (type.equals("numeric")) {
					if(ff.isReadOnly()) {
						XmlGuiLabel xmlGuiLabel = XmlGuiLabel_.build(context);
						xmlGuiLabel.initView(context, label, PublicUtil.unescape(value));
						ff.obj = xmlGuiLabel;
					}else {
						XmlGuiEditText xmlGuiEditText = XmlGuiEditText_.build(context);
						xmlGuiEditText.initView(context, label, PublicUtil.unescape(value), PublicUtil.cnIt(ff.getLimit()));
						ff.obj = xmlGuiEditText;
						((XmlGuiEditText) ff.obj).makeNumeric();
					}
					items.addView((View) ff.obj);
				}

				if (type.equals("choice")) {
					if (ff.isReadOnly()) {
						XmlGuiLabel xmlGuiLabel = XmlGuiLabel_.build(context);
						xmlGuiLabel.initView(context, label, PublicUtil.unescape(value));
						ff.obj = xmlGuiLabel;
					} else {
						XmlGuiPickOne xmlGuiPickOne = XmlGuiPickOne_.build(context);
						xmlGuiPickOne.initView(context, label, PublicUtil.unescape(options), PublicUtil.unescape(value));
						ff.obj = xmlGuiPickOne;
					}
					items.addView((View) ff.obj);
				}

				if (type.equals("datepicker")) {
					if (ff.isReadOnly()) {
						XmlGuiLabel xmlGuiLabel = XmlGuiLabel_.build(context);
						xmlGuiLabel.initView(context, label, PublicUtil.unescape(value));
						ff.obj = xmlGuiLabel;
					} else {
						XmlGuiDatePicker xmlGuiDatePicker = XmlGuiDatePicker_.build(context);
						xmlGuiDatePicker.initView(context, label, PublicUtil.unescape(value));
						ff.obj = xmlGuiDatePicker;
					}
					items.addView((View) ff.obj);
				}

				// Editable user, position and organisation pickers share XmlGuiChose; the type
				// tells the widget which chooser to open.
				if (type.equals("userpicker") || type.equals("pospicker") || type.equals("orgpicker")) {
					if(ff.isReadOnly()){
						XmlGuiLabel xmlGuiLabel = XmlGuiLabel_.build(context);
						xmlGuiLabel.initView(context, label, PublicUtil.unescape(value));
						ff.obj = xmlGuiLabel;
					}else {
						XmlGuiChose xmlGuiChose = XmlGuiChose_.build(context);
						xmlGuiChose.initView(context, name, type, isRequired, label, PublicUtil.unescape(options), PublicUtil.unescape(value));
						ff.obj = xmlGuiChose;
					}
					items.addView((View) ff.obj);
				}

				// Read-only uploads are shown only when there is a value, and their options and
				// value are passed without unescape.
				if (type.equals("fileupload")) {
					if(ff.isReadOnly()){
						if(PublicUtil.ckSt(value)) {
							XmlGuiLabel xmlGuiLabel = XmlGuiLabel_.build(context);
							xmlGuiLabel.initView(context, label, options, value);
							ff.obj = xmlGuiLabel;
							items.addView((View) ff.obj);
						}
					}else {
						XmlGuiChose xmlGuiChose = XmlGuiChose_.build(context);
						// saved files: the label is their name list, without the required mark
						xmlGuiChose.initView(context, name, type, isRequired, PublicUtil.ckSt(value) ? ff.getLabel() : label, options, value);
						ff.obj = xmlGuiChose;
						items.addView((View) ff.obj);
					}
				}

				// The first html field sets isWebHtml, so submitting then reads values from the
				// page first.
				if (type.equals("html")) {
					isWebHtml = true;
					XmlGuiWeb xmlGuiWeb = XmlGuiWeb_.build(context);
					xmlGuiWeb.initView(context, name, type, label, options, PublicUtil.unescape(value));
					ff.obj = xmlGuiWeb;
					items.addView((View) ff.obj);
				}

				// Hidden values are copied into the launch extras, where submitForm reads
				// departmentId and positionLevel.
				if (ff.getType().equals("hidden")) {
					intent.putExtra(ff.getName(), ff.getValue());
				}

				// A sign field needs signing only when its value converts to 1.
				if (ff.getType().equals("sign") && 1 == PublicUtil.cnIt(ff.getValue())) {
					isNeedSign = true;
					outSignature.setVisibility(View.VISIBLE);
				}
				// Warning views never ask for a signature, so the pad is hidden on each pass.
				if("earlyWarningInfo".equals(formType)){
					outSignature.setVisibility(View.GONE);
				}
			}
			// Start and draft forms show submit whatever actions they define.
			if("startProcess".equals(formType) || "drafts".equals(formType)){
				outSubmit.setVisibility(View.VISIBLE);
			}
			if (theForm.isReadOnly()) {
				outOper.setVisibility(View.GONE);
			}
			// Returns false if building any widget throws; loadData ignores the result.
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
