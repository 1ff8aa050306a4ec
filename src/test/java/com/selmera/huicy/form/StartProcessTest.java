/*
 * Robolectric tests that follow a process from the work tab's tiles through the definition or
 * commonly-used list and the department-and-position step to the start form, then submit it. Form
 * tests find widgets by label, fill them, and feed picker screens' results back by hand. The
 * server is then checked through running instances, drafts, and the task form shown to the next
 * handler. Robolectric keeps a queue of started activities, so helpers drain the records they have
 * used to keep later waits on new starts only. Uploads pass through a small ContentProvider that
 * maps a content Uri to a file in the app's files directory.
 */
package com.selmera.huicy.form;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.*;
import com.selmera.huicy.from.XmlGuiDatePicker;
import com.selmera.huicy.item.AvatarItem;
import com.selmera.huicy.item.ProcessDefinitionItem;
import com.selmera.huicy.utils.OtherUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Starting a process: definitions, commonly used, department and position, the start form, drafts. */
public class StartProcessTest extends AppTestBase {

    @Test
    public void definitionsInGroupsOpenTheDepartmentScreen() {
        // The tile helper opens the work tab, clicks the 发起流程 tile and returns the intent it
        // started.
        Intent i = tile(loginAs("lina"), "发起流程");
        ProcessDefinitionActivity_ a = Robolectric.buildActivity(ProcessDefinitionActivity_.class, i).setup().get();
        // Runs 600 ms of posted work so that the definition groups start loading.
        idle(600);
        ViewGroup items = a.findViewById(R.id.items);
        waitFor("the groups", () -> items.getChildCount() == 2);
        assertEquals("行政办公", text(items.getChildAt(0), R.id.name));
        List<AvatarItem> office = all(items.getChildAt(0), AvatarItem.class);
        assertEquals(4, office.size());   // three definitions, padded to a row of four
        assertEquals(View.INVISIBLE, office.get(3).findViewById(R.id.outItem).getVisibility());
        // Eight tiles across both groups, padding tiles included.
        assertEquals(8, all(items, AvatarItem.class).size());
        clickNear(a.getWindow().getDecorView(), "用车申请", R.id.outItem);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DeptPosActivity_.class, classOf(next));
        // The definition id and formType are passed on to the department screen as they were.
        assertEquals("car:1:504 startProcess", next.getStringExtra("value") + " " + next.getStringExtra("formType"));
    }

    @Test
    public void commonlyUsedProcessesOpenTheDepartmentScreen() {
        Intent i = tile(loginAs("lina"), "常用流程");
        CommonlyUseActivity_ a = Robolectric.buildActivity(CommonlyUseActivity_.class, i).setup().get();
        waitFor("the list", () -> !all(a.findViewById(R.id.items), AvatarItem.class).isEmpty());
        // In the commonly-used list, the first ProcessDefinitionItem's name view is GONE.
        assertEquals(View.GONE, all(a.findViewById(R.id.items), ProcessDefinitionItem.class).get(0).findViewById(R.id.name).getVisibility());
        clickNear(a.getWindow().getDecorView(), "请假申请", R.id.outItem);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DeptPosActivity_.class, classOf(next));
        assertEquals("leave:1:501", next.getStringExtra("value"));
    }

    @Test
    public void departmentAndPositionGoStraightOnOrAreChosen() {
        loginAs("lina");
        // lina has one department and one position, so the form starts at once and this screen
        // finishes.
        DeptPosActivity_ one = Robolectric.buildActivity(DeptPosActivity_.class, deptPosIntent("car:1:504")).setup().get();
        Intent form = waitForStarted(one);
        assertEquals(FormActivity_.class, classOf(form));
        assertEquals("11 综合办公室 2 部门经理", extras(form));
        assertTrue(one.isFinishing());

        // zhangwei has two positions, so the screen waits for a choice instead of starting the
        // form.
        loginAs("zhangwei");   // two positions: the user picks one
        DeptPosActivity_ two = Robolectric.buildActivity(DeptPosActivity_.class, deptPosIntent("car:1:504")).setup().get();
        waitFor("the choices", () -> two.findViewById(R.id.outAct).getVisibility() == View.VISIBLE);
        assertEquals("慧创科技", text(two.getWindow().getDecorView(), R.id.textDeparts));
        two.findViewById(R.id.outNext).performClick();
        // Going on before choosing a position is refused with a toast.
        assertEquals("请先选择职位", ShadowToast.getTextOfLatestToast());
        two.findViewById(R.id.outPositions).performClick();
        // Index 1 of the positions dialog gives level 3, 主管, under department 1 慧创科技.
        pick(1);
        two.findViewById(R.id.outNext).performClick();
        assertEquals("1 慧创科技 3 主管", extras(shadowOf(two).getNextStartedActivity()));
    }

    @Test
    public void theStartFormTakesEveryFieldAndStartsTheProcess() throws Exception {
        loginAs("lina");
        FormActivity_ f = form(startIntent());
        // user picker: UserActivity in multiple mode
        click(f, "用车人");
        // Peek, not get, so the record stays for returnResult to consume.
        Intent pick = shadowOf(f).peekNextStartedActivityForResult().intent;
        assertEquals(UserActivity_.class, classOf(pick));
        assertEquals("multiple", pick.getStringExtra("selectionMode"));
        UserActivity_ users = Robolectric.buildActivity(UserActivity_.class, pick).setup().get();
        ListView list = users.findViewById(R.id.listView);
        idle(600);   // the list loads after 500 ms
        waitFor("the users", () -> list.getAdapter().getCount() > 4);
        // Rows are built straight from the adapter so that every user can be clicked, not only
        // those laid out.
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            View row = list.getAdapter().getView(k, null, list);
            if ("王芳 刘洋".contains(text(row, R.id.displayName))) {
                row.findViewById(R.id.outItem).performClick();
            }
        }
        users.findViewById(R.id.right).performClick();
        // Waits for the picker to finish and hands its result to the form.
        returnResult(f, users);
        assertEquals("王芳,刘洋", value(f, "用车人"));
        // organisation picker: the cached department tree
        click(f, "用车部门");
        TreeActivity_ tree = Robolectric.buildActivity(TreeActivity_.class, shadowOf(f).peekNextStartedActivityForResult().intent).setup().get();
        idle(600);
        clickNear(tree.getWindow().getDecorView(), "技术部", R.id.chose);
        returnResult(f, tree);
        assertEquals("技术部", value(f, "用车部门"));
        // position picker: the cached position list
        click(f, "岗位");
        // Index 2 of the cached position list is 主管.
        pick(2);
        assertEquals("主管", value(f, "岗位"));
        ((Spinner) widget(f, "车型").findViewById(R.id.spinner)).setSelection(1);
        // Month 11 is December, because DatePicker months start at 0; the sent form therefore
        // holds 2026-12-20.
        date(f, "用车日期", 2026, 11, 20);
        EditText count = widget(f, "乘车人数").findViewById(R.id.editText);
        count.setText("123");
        assertEquals("12", count.getText().toString());   // limit 2
        count.setText("3");
        type(f, "目的地", "机场");
        // the required upload is still empty
        f.findViewById(R.id.outSubmit).performClick();
        assertEquals("请填写所有必填字段(*)", ShadowToast.getTextOfLatestToast());
        upload(f, "驾驶证", "license.txt");
        sign(f);
        // a signature upload that fails frees the form for the next submit
        String oss = OtherUtil.getOssEndpoint(app);
        // Pointing the object-storage endpoint at NOWHERE makes the signature upload fail.
        OtherUtil.setSetting(app, "def", "ossEndpoint", NOWHERE);
        View submit = f.findViewById(R.id.outSubmit);
        submit.performClick();
        // The submit button getting back its #15BC83 background shows the form is usable again
        // after the failure.
        waitFor("the form freed", () -> ((ColorDrawable) submit.getBackground()).getColor() == Color.parseColor("#15BC83"));
        OtherUtil.setSetting(app, "def", "ossEndpoint", oss);
        // With the endpoint restored, the same form submits and finishes.
        submit.performClick();
        waitFor("the submit", f::isFinishing);

        // The newest running instance is taken to be the one just started.
        JSONObject inst = newest();
        assertEquals("用车申请 机场", inst.getString("definitionName") + " " + inst.getString("overview"));
        JSONArray steps = ask("/rs/android/bpm/viewProcessInstanceDetail", OtherUtil.getSessionId(app), new JSONObject().fluentPut("processInstanceId", inst.getString("processInstanceId"))).getJSONArray("data");
        // The first step's signature path carries the starter's user id, 1002.
        assertTrue(steps.getJSONObject(0).getString("signUrl").contains("/signaturePad/1002/"));
        assertEquals("部门经理审批", steps.getJSONObject(1).getString("name"));   // its first task waits
        // what was sent, as the next handler's form shows it
        String xml = taskForm("zhangwei", inst.getString("processInstanceId"));
        // Each fragment must appear in zhangwei's task form: text values appear %u-escaped,
        // together with the December date, the count 3, the file, the hidden costCenter XZ01 and
        // the signature.
        for (String v : new String[]{"%u738B%u82B3%2C%u5218%u6D0B", "%u6280%u672F%u90E8", "%u4E3B%u7BA1", "%u5546%u52A1%u8F66", "2026-12-20",
                "value=\"3\"", "label=\"license.txt\"", "formFile/1002/license.txt", "value=\"XZ01\"", "signaturePad/1002/"}) {
            assertTrue(v + " in " + xml, xml.contains(v));
        }
    }

    @Test
    public void draftsAreSavedReopenedSavedAgainSubmittedAndDeleted() throws Exception {
        IndexActivity_ index = loginAs("lina");
        // The first draft, 看病, also gets an uploaded file, so reopening it can check the restored
        // file.
        for (String reason : new String[]{"看病", "回家"}) {
            FormActivity_ f = form(startIntent().putExtra("value", "leave:1:501"));
            type(f, "请假事由", reason);
            if (reason.equals("看病")) {
                upload(f, "证明材料", "proof.txt");
            }
            // Saving as a draft finishes the form without starting a process.
            f.findViewById(R.id.outDrafts).performClick();
            waitFor("the draft", f::isFinishing);
        }
        ProcessActivity_ drafts = Robolectric.buildActivity(ProcessActivity_.class, tile(index, "草稿箱")).setup().get();
        ListView list = drafts.findViewById(R.id.listView);
        waitFor("the drafts", () -> list.getAdapter().getCount() == 2);
        // the older draft: restored with its values and its file, saved again
        FormActivity_ f = openDraft(drafts, list, "看病");
        assertEquals("看病", text(widget(f, "请假事由"), R.id.editText));
        assertEquals("proof.txt", text(widget(f, "附件"), R.id.name));
        type(f, "请假事由", "复诊");
        f.findViewById(R.id.outDrafts).performClick();
        // Returning the form's result to the draft box makes it refresh its list.
        returnResult(drafts, f);
        // Still two drafts: re-saving updates the 看病 draft in place, and it now reads 复诊.
        waitFor("the refresh", () -> list.getAdapter().getCount() == 2 && row(list, "复诊") >= 0);
        // submitted: it starts the process and leaves the draft box
        f = openDraft(drafts, list, "复诊");
        date(f, "开始日期", 2026, 11, 21);
        date(f, "结束日期", 2026, 11, 21);
        type(f, "请假天数", "1");
        f.findViewById(R.id.outSubmit).performClick();
        returnResult(drafts, f);
        // Submitting a draft starts the process and removes the draft from the box.
        waitFor("the refresh", () -> list.getAdapter().getCount() == 1);
        JSONObject inst = newest();
        assertEquals("请假申请", inst.getString("definitionName"));
        // The file saved with the draft is still attached when the process starts.
        assertTrue(taskForm("zhangwei", inst.getString("processInstanceId")).contains("proof.txt"));
        // deleted
        f = openDraft(drafts, list, "回家");
        f.findViewById(R.id.outDel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        returnResult(drafts, f);
        waitFor("the refresh", () -> list.getAdapter().getCount() == 0);
        // The server's draft list is empty too, not just the screen.
        assertEquals(0, ask("/rs/android/bpm/processInstancesDraft", OtherUtil.getSessionId(app), page()).getJSONArray("data").size());
    }

    // ---- the rules the form rests on

    @Test
    public void theXmlBecomesOneWidgetPerFieldAndRequiredFieldsAndTheSignatureStopTheSubmit() throws Exception {
        loginAs("lina");
        FormActivity_ f = form(startIntent());
        assertEquals(8, ((ViewGroup) f.findViewById(R.id.items)).getChildCount());   // hidden and sign have no widget
        assertEquals("*目的地", text(widget(f, "目的地"), R.id.label));
        assertEquals("李娜", value(f, "用车人"));   // a required user picker starts with the user
        assertEquals("综合办公室", value(f, "用车部门"));   // pickers start with the chosen department and position
        assertEquals("部门经理", value(f, "岗位"));
        // A hidden field has no widget; its value is copied into the form's intent.
        assertEquals("XZ01", f.intent.getStringExtra("costCenter"));   // hidden: copied into the intent
        assertEquals(View.VISIBLE, f.findViewById(R.id.outSignature).getVisibility());
        type(f, "乘车人数", "2");
        upload(f, "驾驶证", "card.txt");
        f.findViewById(R.id.outSubmit).performClick();
        assertEquals("请填写所有必填字段(*)", ShadowToast.getTextOfLatestToast());   // 目的地 and the date are empty
        type(f, "目的地", "火车站");
        ((XmlGuiDatePicker) widget(f, "用车日期")).setValue("2026-12-1");
        f.findViewById(R.id.outSubmit).performClick();
        waitFor("the message", () -> "签名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The 请稍候... dialog shown during the submit must close once the signature check fails.
        assertFalse("the waiting dialog closes", showing("请稍候..."));
        // a pad confirmed without drawing is no signature either
        ShadowToast.reset();
        f.findViewById(R.id.outShowSignaturePad).performClick();
        idle(0);
        ((DialogFragment) f.getSupportFragmentManager().findFragmentByTag("bottomDialog")).getView().findViewById(R.id.outUploadSignImage).performClick();
        idle(0);
        f.findViewById(R.id.outSubmit).performClick();
        waitFor("the message", () -> "签名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(f.isFinishing());
        // No process was started, so only the instance the server started with is running.
        assertEquals(1, ask("/rs/android/bpm/processInstancesRunning", OtherUtil.getSessionId(app), page()).getJSONArray("data").size());   // the seeded one
        // saved as a draft and restored: the required upload shows its file by name
        f.findViewById(R.id.outDrafts).performClick();
        waitFor("the draft", f::isFinishing);
        JSONObject d = ask("/rs/android/bpm/processInstancesDraft", OtherUtil.getSessionId(app), page()).getJSONArray("data").getJSONObject(0);
        // Reopening a draft takes formType drafts together with the draft's code, category and
        // definition id.
        f = form(new Intent().putExtra("formType", "drafts").putExtra("code", d.getString("code")).putExtra("category", d.getString("category")).putExtra("value", d.getString("processDefinitionId")));
        assertEquals("card.txt", text(widget(f, "附件"), R.id.name));
        assertEquals("火车站", text(widget(f, "目的地"), R.id.editText));
    }

    @Test
    public void pickersAnsweringNothingAndAFileAddressLeaveTheFormRight() throws Exception {
        loginAs("lina");
        // Lets earlier posted work run before the form is built.
        settle();
        FormActivity_ f = form(startIntent());
        // the user picker confirmed with nobody chosen: the field asks again
        click(f, "用车人");
        UserActivity_ users = Robolectric.buildActivity(UserActivity_.class, shadowOf(f).peekNextStartedActivityForResult().intent).setup().get();
        users.findViewById(R.id.right).performClick();
        returnResult(f, users);
        // Confirming with nobody chosen puts back the placeholder rather than an empty value.
        assertEquals("点击选择数据", value(f, "用车人"));
        // no position list on the device: nothing to choose from
        com.selmera.huicy.utils.QuanStatic.staMap.remove("position");
        OtherUtil.setSetting(app, "data", "position", "");
        click(f, "岗位");
        assertEquals("获取岗位数据失败", ShadowToast.getTextOfLatestToast());
        // a file picked as a file:// address is uploaded too
        widget(f, "驾驶证").findViewById(R.id.outItem).performClick();
        Intent get = shadowOf(f).getNextStartedActivityForResult().intent;
        // The click also leaves a plain start record, drained here as upload() does.
        shadowOf(f).getNextStartedActivity();
        File file = new File(app.getFilesDir(), "scan.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("scan".getBytes("UTF-8"));
        }
        shadowOf(f).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor("the upload", () -> ((ViewGroup) widget(f, "驾驶证").findViewById(R.id.items)).getChildCount() == 1);
    }

    @Test
    public void anHtmlFieldLoadsItsPageAndSendsWhatThePageAnswers() throws Exception {
        loginAs("lina");
        FormActivity_ f = form(startIntent().putExtra("value", "seal:1:502"));
        WebView web = f.findViewById(R.id.webView);
        assertEquals(OtherUtil.getBaseUrl(app) + "/files/form-seal.html", shadowOf(web).getLastLoadedUrl());
        // The page's JavaScript interface named android is the form activity itself.
        assertTrue(shadowOf(web).getJavascriptInterface("android") == f);
        ((XmlGuiDatePicker) widget(f, "用印日期")).setValue("2026-12-2");
        type(f, "用印事由", "合同");
        f.findViewById(R.id.outSubmit).performClick();
        // Submitting asks the page for its values through this call.
        assertEquals("getInputValueN()", shadowOf(web).getLastEvaluatedJavascript());
        // the page's answer, JSON-encoded as evaluateJavascript hands it over
        String page = "{\"name\":\"sealType\",\"value\":\"%u5408%u540C%u7AE0\"},{\"name\":\"copies\",\"value\":\"2\"}";
        // evaluateJavascript hands back a JSON value, so the page's string is JSON-encoded before
        // it is passed to the callback.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.toJSONString(page));
        waitFor("the submit", f::isFinishing);
        String xml = taskForm("lina", newest().getString("processInstanceId"));
        assertTrue(xml, xml.contains("name=\"sealType\"") && xml.contains("%u5408%u540C%u7AE0") && xml.contains("name=\"copies\""));
    }

    // ---- helpers

    private static Intent deptPosIntent(String def) {
        // The definition id is also put in as processInstanceId.
        return new Intent().putExtra("origin", "发布流程").putExtra("name", "用车申请").putExtra("formType", "startProcess")
                .putExtra("value", def).putExtra("processInstanceId", def);
    }

    private Intent startIntent() {
        // Returns whatever DeptPosActivity_ started, which is the form only for a user with one
        // department and one position, such as lina.
        return waitForStarted(Robolectric.buildActivity(DeptPosActivity_.class, deptPosIntent("car:1:504")).setup().get());
    }

    private Intent tile(IndexActivity_ index, String text) {
        index.findViewById(R.id.outWork).performClick();
        clickNear(index.workFragment.getView(), text, R.id.outItem);
        // Returns the next started intent, the screen the tile opened.
        return shadowOf(index).getNextStartedActivity();
    }

    /** Clicks the view with the given id in the smallest group around the text. */
    private static void clickNear(View root, String text, int id) {
        // The first TextView with exactly this text; get() throws NoSuchElementException when
        // there is none.
        View v = all(root, TextView.class).stream().filter(t -> t.getText().toString().equals(text)).findFirst().get();
        // Climbs until the subtree holds the id, so the click lands on the item around the text,
        // not on a farther one.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(id).performClick();
    }

    private static void date(Activity f, String label, int y, int m, int d) {
        widget(f, label).findViewById(R.id.txtBox).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month is 0-based, as DatePicker uses it.
        date.updateDate(y, m, d);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the dialog's date listener.
        idle(0);
    }

    private static void pick(int index) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Calls the list callback directly, passing a blank view and the item text at the index,
        // as a tap on that item would.
        d.onItemSelected(d, new View(d.getContext()), index, d.getItems().get(index), false);
    }

    private FormActivity_ form(Intent intent) {
        FormActivity_ f = Robolectric.buildActivity(FormActivity_.class, intent).setup().get();
        // The submit button becomes visible only after the form has been built.
        waitFor("the form", () -> f.findViewById(R.id.outSubmit).getVisibility() == View.VISIBLE);
        return f;
    }

    private FormActivity_ openDraft(ProcessActivity_ drafts, ListView list, String reason) {
        // Builds the row for the draft found by its overview and clicks it; peek leaves the start
        // record for returnResult.
        list.getAdapter().getView(row(list, reason), null, list).findViewById(R.id.outItem).performClick();
        return form(shadowOf(drafts).peekNextStartedActivityForResult().intent);
    }

    private static int row(ListView list, String overview) {
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            // The adapter's items are JSONObjects; the first whose overview contains the text
            // wins, and -1 means none.
            if (((JSONObject) list.getAdapter().getItem(k)).getString("overview").contains(overview)) {
                return k;
            }
        }
        return -1;
    }

    private static String extras(Intent i) {
        return i.getStringExtra("departmentId") + " " + i.getStringExtra("departmentName") + " " + i.getStringExtra("positionLevel") + " " + i.getStringExtra("positionName");
    }

    /** The widget of a field, by its label (required ones carry a leading "*"). */
    private static View widget(Activity f, String label) {
        ViewGroup items = f.findViewById(R.id.items);
        for (int k = 0; k < items.getChildCount(); k++) {
            TextView l = items.getChildAt(k).findViewById(R.id.label);
            // Strips every "*", so "目的地" matches "*目的地".
            if (l != null && l.getText().toString().replace("*", "").equals(label)) {
                return items.getChildAt(k);
            }
        }
        throw new AssertionError("no field " + label);
    }

    private static void type(Activity f, String label, String text) {
        ((EditText) widget(f, label).findViewById(R.id.editText)).setText(text);
    }

    private static String value(Activity f, String label) {
        return text(widget(f, label), R.id.value);
    }

    private static void click(Activity f, String label) {
        widget(f, label).findViewById(R.id.outItem).performClick();
    }

    /** Picks a new file for an upload field (through a content Uri) and waits for its row. */
    private void upload(FormActivity_ f, String label, String name) throws IOException {
        View w = widget(f, label);
        // Counts the rows before picking, so that the wait below looks for exactly one new row.
        int rows = ((ViewGroup) w.findViewById(R.id.items)).getChildCount();
        w.findViewById(R.id.outItem).performClick();
        Intent get = shadowOf(f).getNextStartedActivityForResult().intent;
        shadowOf(f).getNextStartedActivity();   // its other record, so later waits see only new starts
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("content of " + name).getBytes("UTF-8"));
        }
        // Registers the Files provider under the authority test.files, used in the Uri below.
        Robolectric.setupContentProvider(Files.class, "test.files");
        // The Uri's last path segment is the file name that the provider turns into a path.
        shadowOf(f).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.files/" + name)));
        waitFor("the upload", () -> ((ViewGroup) widget(f, label).findViewById(R.id.items)).getChildCount() == rows + 1);
    }

    /** Draws on the pad in the bottom dialog and keeps the signature. */
    private static void sign(FormActivity_ f) {
        f.findViewById(R.id.outShowSignaturePad).performClick();
        idle(0);
        View v = ((DialogFragment) f.getSupportFragmentManager().findFragmentByTag("bottomDialog")).getView();
        View pad = v.findViewById(R.id.signaturePad);
        long t = SystemClock.uptimeMillis();
        // Down, move and up make a single stroke, so the pad has a drawing to keep.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 80, 0));
        // Keeps the signature and closes the dialog.
        v.findViewById(R.id.outUploadSignImage).performClick();
        idle(0);
    }

    /** Hands a finished screen's result back to its starter. */
    private static void returnResult(Activity parent, Activity child) {
        // The result exists only once the child screen has finished.
        waitFor("the screen to close", child::isFinishing);
        ShadowActivity c = shadowOf(child);
        // Uses up the parent's for-result record, so the next form or picker start is the one
        // read.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent, c.getResultCode(), c.getResultIntent());
        // Drains the plain start record as well.
        shadowOf(parent).getNextStartedActivity();
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static JSONObject page() {
        // The first page of 20 entries.
        return new JSONObject().fluentPut("pageNo", "1").fluentPut("pageSize", "20");
    }

    private JSONObject newest() {
        return ask("/rs/android/bpm/processInstancesRunning", OtherUtil.getSessionId(app), page()).getJSONArray("data").getJSONObject(0);
    }

    /** The form of an instance's open task of the user, as the admin sees it (read-only: every value shown). */
    private String taskForm(String user, String instanceId) {
        String taskId = null;
        // Keeps the last of the user's tasks that belongs to this instance; taskId stays null when
        // there is none.
        for (Object o : ask("/rs/android/task/tasksPersonal", sessionOf(user), page()).getJSONArray("data")) {
            taskId = instanceId.equals(((JSONObject) o).getString("processInstanceId")) ? ((JSONObject) o).getString("id") : taskId;
        }
        // The form is fetched with zhangwei's session whatever user is given; that user only
        // chooses whose task list is searched.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/rs/android/form/viewTaskForm")
                .addHeader("sessionId", sessionOf("zhangwei")).post(RequestBody.create(MediaType.parse("application/json"), "{\"taskId\":\"" + taskId + "\"}")).build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            // Wrapped unchecked so that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private static <T> List<T> all(View v, Class<T> type) {
        // Walks the tree depth-first, root included, collecting views of the given type in layout
        // order.
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                out.addAll(all(((ViewGroup) v).getChildAt(k), type));
            }
        }
        return out;
    }

    /** Gives the path of a file in the app's files dir, as a picked file's provider does. */
    public static class Files extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every file is reported as plain text; insert, delete and update change nothing.
         */
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and sort are ignored; the cursor always has this one row.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{new File(getContext().getFilesDir(), uri.getLastPathSegment()).getPath()});
            return c;
        }
    }
}
