/*
 * Checks the screens behind the "我的" tab end to end under Robolectric, each test against a
 * PlatformServer started fresh after a fresh session and a login. Tests reach a screen as a user
 * would, through meTab or open, act on its views, and wait on asynchronous replies with waitUntil.
 * They then check both what the screen shows and what the server holds, through held. Where
 * Robolectric does not start activities or deliver results, tests pop the recorded intent, build
 * the activity themselves, or feed a result back with receiveResult. The helpers at the end find
 * rows, exact texts, dialog choices and background resources.
 */
package com.valdanix.electricityplatform.me;

import static com.valdanix.electricityplatform.AppHarness.openNext;
import static com.valdanix.electricityplatform.AppHarness.texts;
import static com.valdanix.electricityplatform.AppHarness.waitUntil;
import static com.valdanix.electricityplatform.Ui.held;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.valdanix.electricityplatform.AppHarness;
import com.valdanix.electricityplatform.MainActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.RequestLog;
import com.valdanix.electricityplatform.Ui;
import com.valdanix.electricityplatform.adapter.AlarmAdapter;
import com.valdanix.electricityplatform.alarm.AlarmDetail3Activity;
import com.valdanix.electricityplatform.alarm.AlarmDetailActivity;
import com.valdanix.electricityplatform.login.LoginActivity;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import stubs.server.PlatformServer;

/** "我的" jobs: profile, messages, areas and boxes, server address, notification setting, feedback, update. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * The field is reassigned when a test restarts the server, so tearDown always stops the one
     * currently running.
     */
    private PlatformServer server;

    @Before
    public void setUp() {
        // Order matters: the session is reset, then the server is started, then the login is made
        // with the server already up.
        AppHarness.freshSession();
        server = AppHarness.startServer();
        AppHarness.login();
        // FileProvider keeps its roots in a static cache, which here outlives the test's storage directories
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ------------------------------------------------------------------ one test per job

    @Test
    public void profileShowsNameAndAccount() {
        MainActivity main = meTab();
        assertEquals("管理员", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
        assertEquals("账号：admin", ((TextView) main.findViewById(R.id.tvName2)).getText().toString());
    }

    @Test
    public void messagesListOpensAnAlarmAndMarksItRead() {
        InfoActivity info = open(R.id.tvMessage);
        RecyclerView rv = info.findViewById(R.id.rv);
        // shown counts the adapter's data, not laid-out rows, so 5 means all five messages have
        // arrived.
        waitUntil(() -> shown(rv) == 5);
        // If position 0 has no bound holder, row returns the RecyclerView itself. text then
        // searches the whole list instead of throwing.
        View first = row(rv, 0);
        assertEquals("智慧用电平台>东区园区>一号楼>一号配电箱产生一条电流过高，请及时处理。", text(first, R.id.tv_alarm));
        assertEquals("告警通知", text(first, R.id.tv_alarm_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.red_dot).getVisibility());

        first.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each start is read
        // once.
        Intent detail = shadowOf(info).getNextStartedActivity();
        assertEquals(AlarmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a1", ((AlarmAdapter.Bean) detail.getSerializableExtra("bean")).alarmId);
        assertEquals(0, detail.getIntExtra("pos", -1));
        // Robolectric only records the start, so the detail activity is built from that same
        // intent to check what it shows.
        Activity shown = Robolectric.buildActivity(AlarmDetailActivity.class, detail).setup().get();
        String detailTexts = texts(shown.findViewById(android.R.id.content));
        assertTrue(detailTexts, detailTexts.contains("电流过高") && detailTexts.contains("空调回路"));
        // The red dot is cleared only after the detail is opened. The check waits for it first, so
        // the server's isRead is read after that update has landed.
        waitUntil(() -> row(rv, 0).findViewById(R.id.red_dot).getVisibility() != View.VISIBLE);
        assertEquals("1", held(server, "messages", "messageId", "m1").get("isRead").getAsString());
    }

    @Test
    public void areasAreBrowsedAndAnEmptyBoxIsDeleted() {
        SceneActivity scene = open(R.id.tvScene);
        ViewGroup content = scene.findViewById(R.id.lineContent);
        // The two children are the two top-level areas; the list is filled asynchronously.
        waitUntil(() -> content.getChildCount() == 2);
        assertEquals("智慧用电平台", ((TextView) scene.findViewById(R.id.lbRoot)).getText().toString());
        assertEquals("东区园区\n西区园区\n", texts(content));

        find(content, "西区园区").performClick();
        // Opening an area replaces the list with its children, and the breadcrumb in lineNav gains
        // its name.
        waitUntil(() -> texts(content).equals("西区配电箱\n"));
        assertEquals("西区园区\n", texts(scene.findViewById(R.id.lineNav)));

        find(content, "西区配电箱").performLongClick();
        // The long click shows an edit/delete pop-up, which the application shadow records as its
        // latest PopupWindow.
        PopupWindow popup = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btnDelete).performClick();
        // Delete goes through a confirmation dialog first; nothing is sent until ok is pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认删除？", text(confirm.getWindow().getDecorView(), R.id.txt));
        confirm.findViewById(R.id.ok).performClick();

        // Waiting for the empty-node toast ensures the list has been reloaded after the delete
        // reply.
        waitUntil(() -> "该节点暂无内容".equals(ShadowToast.getTextOfLatestToast()));
        // held returns null when no record of that kind has the given id.
        assertNull(held(server, "locations", "id", "13"));
        assertEquals(0, content.getChildCount());
        ((EditText) scene.findViewById(R.id.txtKeyword)).setText("西区");  // the deleted box is not filtered back in
        // Advancing the clock 400 ms runs any delayed work the keyword change posted before the
        // count is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void areaIsAddedWithAType() {
        SceneActivity scene = open(R.id.tvScene);
        ViewGroup content = scene.findViewById(R.id.lineContent);
        waitUntil(() -> content.getChildCount() == 2);

        // a building under 东区园区
        find(content, "东区园区").performClick();
        waitUntil(() -> texts(content).equals("一号楼\n"));
        // iv_more opens the add screen for the node currently shown, here 一号楼's parent.
        scene.findViewById(R.id.iv_more).performClick();
        SceneAddActivity add = openNext(scene);
        assertEquals("新增区域", text(add.getWindow().getDecorView(), R.id.tv_title));
        ((EditText) add.findViewById(R.id.txtName)).setText("二号楼");
        // The type row only opens its choice dialog once the area types have loaded. Tapping
        // earlier would leave chooseInDialog looking at some other dialog.
        waitUntil(() -> add.areaTypeBeans != null);
        add.findViewById(R.id.lbType).performClick();
        chooseInDialog("楼栋");
        add.findViewById(R.id.btnSave).performClick();
        waitUntil(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject building = held(server, "locations", "name", "二号楼");
        // The record's parent, type and level are the values the app sent with the save, read back
        // from the server.
        assertEquals("2", building.get("parentId").getAsString());
        assertEquals("1", building.get("type").getAsString());
        assertEquals("3", building.get("level").getAsString());

        // Robolectric does not return results by itself. The for-result request is popped and
        // answered with RESULT_OK, which makes the scene list reload and show the new building.
        shadowOf(scene).receiveResult(shadowOf(scene).getNextStartedActivityForResult().intent, Activity.RESULT_OK, add.getIntent());
        waitUntil(() -> texts(content).equals("一号楼\n二号楼\n"));
    }

    @Test
    public void serverAddressIsShown() {
        PortActivity port = open(R.id.tvPort);
        assertEquals("127.0.0.1", ((TextView) port.findViewById(R.id.ip)).getText().toString());
        // The port is picked when the server starts, so it is compared with server.port() and not
        // a literal.
        assertEquals(String.valueOf(server.port()), ((TextView) port.findViewById(R.id.port)).getText().toString());
    }

    @Test
    public void notificationSettingIsToggledOnTheServer() {
        SettingActivity setting = open(R.id.tvRemain);
        View toggle = setting.findViewById(R.id.tb_tips);
        // Backgrounds are compared by the resource id they were inflated from. Waiting for the
        // "on" drawable means the server's setting has been loaded.
        waitUntil(() -> background(toggle) == R.drawable.vector_switch_on);

        toggle.performClick();
        waitUntil(() -> background(toggle) == R.drawable.vector_switch_off);
        // The toggle's new state is written to the user record on the server, not only shown.
        assertEquals(0, held(server, "users", "userId", "u1").get("notification").getAsInt());
    }

    @Test
    public void feedbackListShowsPendingAndAnsweredItems() {
        HelpActivity help = open(R.id.tvHelp);
        RecyclerView rv = help.findViewById(R.id.rv);
        waitUntil(() -> shown(rv) == 1);
        assertEquals("定时任务没有按时执行。", text(row(rv, 0), R.id.content));

        help.binding.tabLayout.getTabAt(1).select();
        // Both tabs hold one row, so the count alone cannot tell the switch has happened. The
        // content prefix does.
        waitUntil(() -> shown(rv) == 1 && text(row(rv, 0), R.id.content).startsWith("网关指示灯"));
        row(rv, 0).performClick();
        Intent view = shadowOf(help).getNextStartedActivity();
        assertEquals(HelpViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("q1", view.getStringExtra("id"));
    }

    @Test
    public void feedbackWithAPictureIsSubmitted() throws Exception {
        HelpActivity help = open(R.id.tvHelp);
        RecyclerView rv = help.findViewById(R.id.rv);
        waitUntil(() -> shown(rv) == 1);
        help.binding.bar.ivMore.performClick();
        // peek leaves the request queued so openNext can still take it. The peeked intent is kept
        // to answer later with receiveResult.
        ShadowActivity.IntentForResult addRequest = shadowOf(help).peekNextStartedActivityForResult();
        HelpAddActivity add = openNext(help);

        add.binding.txtQuestion.setText("开关离线后无法远程合闸");
        // The counter is characters typed against a 200 limit: 开关离线后无法远程合闸 is 11 characters,
        // giving "11/200".
        assertEquals("11/200", add.binding.txtQuestionLen.getText().toString());
        add.binding.txtPhone.setText("13912345678");
        pickPicture(add);
        // One picture of at most three: "1/3".
        assertEquals("1/3", add.binding.txtImageLen.getText().toString());
        // Save is pressed only once the first picture reports isReady, so the submitted question
        // carries its file.
        waitUntil(() -> add.imgList.get(0).isReady);
        add.binding.btnSave.performClick();
        waitUntil(add::isFinishing);

        JsonObject q = held(server, "questions", "question", "开关离线后无法远程合闸");
        assertNotNull(q);
        assertEquals("13912345678", q.get("phone").getAsString());
        assertEquals(1, q.getAsJsonArray("files").size());

        // The add screen's own result intent is handed back to the list, which then reloads.
        shadowOf(help).receiveResult(addRequest.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // The new question appears at the top, so row 0 holds it and the older item moves to row
        // 1.
        waitUntil(() -> shown(rv) == 2);
        assertEquals("开关离线后无法远程合闸", text(row(rv, 0), R.id.content));
    }

    @Test
    public void answeredFeedbackShowsPicturesAndReply() {
        HelpViewActivity view = Robolectric.buildActivity(HelpViewActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), HelpViewActivity.class).putExtra("id", "q1")).setup().get();
        // Both pictures load asynchronously, so the check waits until each ImageView has a
        // drawable.
        waitUntil(() -> view.binding.img0.getDrawable() != null && view.binding.img1.getDrawable() != null);
        assertEquals("网关指示灯常亮，无法连接，怎么办？", view.binding.lbQuestion.getText().toString());
        assertEquals("联系电话：13800000000", view.binding.lbPhone.getText().toString());
        assertEquals(View.VISIBLE, view.binding.lineAnswer.getVisibility());
        assertEquals("请检查网关供电和网络，然后在电箱中重新连接网关。", view.binding.lbAnswer.getText().toString());
        // There are only two pictures, so the third slot stays hidden.
        assertEquals(View.GONE, view.binding.img2.getVisibility());

        // Tapping a thumbnail opens the large viewer at that picture: the second of two reads "2 /
        // 2".
        view.binding.img1.performClick();
        assertEquals(View.VISIBLE, view.binding.frImgBig.getVisibility());
        assertEquals("2 / 2", view.binding.tvImgCount.getText().toString());
        waitUntil(() -> view.binding.imgBig.getDrawable() != null);
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // As on a device, the parent of the app's external files dir is Android/data/<package> on external storage
        // (Robolectric puts that dir one level higher, on another root): the FileProvider path covers it.
        Path storage = Environment.getExternalStorageDirectory().toPath();
        // Points the public external directory at Android/data/<package> under external storage,
        // the layout the FileProvider paths expect.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.resolve("Android/data/com.valdanix.electricityplatform"));
        AboutActivity about = open(R.id.tvAbout);
        assertEquals("电力平台 V1.0", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        about.findViewById(R.id.btn_version).performClick();

        Application app = ApplicationProvider.getApplicationContext();
        // The install intent is started from the application context, so its shadow is polled and
        // not the activity's.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is written as temp.apk in the parent of the app's external files directory.
        File apk = new File(about.getExternalFilesDir(null).getParent(), "temp.apk");
        // 4096 bytes is the size of the file the server serves for the update.
        assertEquals(4096, apk.length());
        // The data must be the content Uri FileProvider gives for that file under authority
        // <package>.fileprovider, not a file Uri.
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", apk), install.getData());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void boxMadeAtTheTopIsPutUnderAPickedParent() {
        SceneActivity scene = open(R.id.tvScene);
        waitUntil(() -> ((ViewGroup) scene.findViewById(R.id.lineContent)).getChildCount() == 2);
        scene.findViewById(R.id.iv_more).performClick();
        SceneAddActivity box = openNext(scene);
        ((EditText) box.findViewById(R.id.txtName)).setText("三号配电箱");
        waitUntil(() -> box.areaTypeBeans != null);
        box.findViewById(R.id.lbType).performClick();
        // Choosing 电箱 as the type is what lets the parent row open a picker for a new top-level
        // item.
        chooseInDialog("电箱");
        box.findViewById(R.id.lbPName).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup choices = picker.findViewById(R.id.lineContent);
        // The picker loads levels asynchronously, so each step waits for the exact list before
        // tapping.
        waitUntil(() -> texts(choices).equals("东区园区\n西区园区\n"));
        find(choices, "东区园区").performClick();
        waitUntil(() -> texts(choices).equals("一号楼\n"));
        find(choices, "一号楼").performClick();
        waitUntil(() -> "该节点暂无内容".equals(ShadowToast.getTextOfLatestToast()));  // boxes only: none can be a parent
        // btnOk takes the node the picker currently has open, 一号楼, even though its list turned out
        // empty.
        picker.findViewById(R.id.btnOk).performClick();
        assertEquals("一号楼", ((TextView) box.findViewById(R.id.lbPName)).getText().toString());
        // RequestLog records requests only while it is open, so just the save is captured.
        try (RequestLog log = RequestLog.start()) {
            box.findViewById(R.id.btnSave).performClick();
            waitUntil(box::isFinishing);
            String save = log.sent("/saveArea.do").get(0);  // the picked parent's name and path go with it
            // %7C is the percent-encoded "|", so the path sent is |1|2|3|, the picked parent's
            // ids.
            assertTrue(save, save.contains("&path=%7C1%7C2%7C3%7C&") && save.contains("&parentLocationName=一号楼&"));
        }
        JsonObject made = held(server, "locations", "name", "三号配电箱");
        // parentId is the picked 一号楼's id, not the top level the add screen was opened from.
        assertEquals("3", made.get("parentId").getAsString());
        assertEquals("2", made.get("type").getAsString());
    }

    /** Parent ids and names that do not pair up (a name holding ">"): the parent picker says so and is not left open. */
    @Test
    public void parentPickerWithUnpairedNamesIsNotLeftOpen() {
        // The screen is built directly with crafted extras. path "|1|2|" gives two ids, while
        // pathName split on ">" gives three names, so they cannot be paired.
        SceneAddActivity box = Robolectric.buildActivity(SceneAddActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SceneAddActivity.class).putExtra("type", "2")
                        .putExtra("path", "|1|2|").putExtra("pathName", "智慧用电平台>东区>园区").putExtra("pName", "东区>园区")
                        .putExtra("pid", "2").putExtra("id", "")).setup().get();
        box.findViewById(R.id.lbPName).performClick();
        assertEquals("数据长度不正确", ShadowToast.getTextOfLatestToast());
        // The picker dialog is created but dismissed, so the latest dialog exists and is not
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A long press opens the edit/delete pop-up only: lifting the finger does not also open the area. */
    @Test
    public void longPressOnAnAreaDoesNotOpenIt() {
        SceneActivity scene = open(R.id.tvScene);
        ViewGroup content = scene.findViewById(R.id.lineContent);
        waitUntil(() -> content.getChildCount() == 2);
        View area = find(content, "西区园区");
        long down = SystemClock.uptimeMillis();
        // obtain takes (downTime, eventTime, action, x, y, metaState); the up event later reuses
        // the same downTime so the two form one gesture.
        area.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding past the long-press timeout, plus a 200 ms margin, lets the long-press callback
        // fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The up event goes to the same view at the same point; a plain tap would open the area
        // here.
        area.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow().isShowing());
        // An empty breadcrumb shows the area was not entered.
        assertEquals("", texts(scene.findViewById(R.id.lineNav)));
    }

    /** An area type reply without its list: the edit screen stays up, and its type row opens no list. */
    @Test
    public void areaTypeReplyWithoutItsListLeavesTheTypeUnchosen() {
        // The server's "st" state object loses its areaTypes list through reflection, so the reply
        // carries no list.
        ReflectionHelpers.setField(Ui.field(server, "st"), "areaTypes", null);
        try (RequestLog log = RequestLog.start()) {
            SceneAddActivity edit = editArea("东区园区");
            // Waiting for every logged request to be answered ensures the empty type reply has
            // been handled before the row is tapped.
            waitUntil(log::allAnswered);
            Dialog before = ShadowDialog.getLatestDialog();
            edit.findViewById(R.id.lbType).performClick();
            // Reference equality: no new dialog was created by the tap.
            assertTrue(ShadowDialog.getLatestDialog() == before);
            assertEquals("请选择", ((TextView) edit.findViewById(R.id.lbType)).getText().toString());
        }
    }

    /** With one area type on the server, an edited area is offered that type, not "电箱". */
    @Test
    public void areaWithTheOnlyAreaTypeIsOfferedThatType() {
        List<?> types = Ui.field(Ui.field(server, "st"), "areaTypes");
        // subList shares storage with the server's list, so clearing it leaves only the first type
        // there.
        types.subList(1, types.size()).clear();
        SceneAddActivity edit = editArea("东区园区");
        waitUntil(() -> "园区".equals(((TextView) edit.findViewById(R.id.lbType)).getText().toString()));
        edit.findViewById(R.id.lbType).performClick();
        // The dialog offers just the one type, with no "电箱" added for the edited area.
        assertEquals("场所类型\n园区\n取消\n确定\n", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** The statistics place picker: back from a box's breakers lists the area's boxes again; after a load that fails, the keyword brings back no rows of the node before. */
    @Test
    public void pickerStepsBackFromABoxToItsArea() {
        // The picker is built directly with type "1"; its own requests load the levels.
        SceneDeviceActivity picker = Robolectric.buildActivity(SceneDeviceActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SceneDeviceActivity.class).putExtra("type", "1")).setup().get();
        ViewGroup content = picker.findViewById(R.id.lineContent);
        // Each step is {name to tap, list then expected}. The first step taps nothing and only
        // waits for the top level.
        for (String[] step : new String[][]{{"", "东区园区\n西区园区\n"}, {"东区园区", "一号楼\n"}, {"一号楼", "一号配电箱\n二号配电箱\n"},
                {"一号配电箱", "照明回路\n空调回路\n插座回路\n"}}) {
            if (!step[0].isEmpty()) find(content, step[0]).performClick();
            waitUntil(() -> texts(content).equals(step[1]));
        }
        // onKeyDown is called directly, since Robolectric does not route key presses to the
        // activity.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitUntil(() -> texts(content).equals("一号配电箱\n二号配电箱\n"));

        server.stop();  // the network drops
        // With the server gone, stepping back makes a load that fails.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // String.valueOf turns a missing toast into "null" so the check keeps waiting instead of
        // throwing.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("加载失败"));
        ((EditText) picker.findViewById(R.id.txtKeyword)).setText("号");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // "号" matches names seen earlier, such as 一号楼 and the boxes, yet the filter shows none of
        // them after the failed load.
        assertEquals("", texts(content));
    }

    @Test
    public void areaIsRenamedInPlace() {
        SceneActivity scene = open(R.id.tvScene);
        ViewGroup content = scene.findViewById(R.id.lineContent);
        waitUntil(() -> content.getChildCount() == 2);
        find(content, "西区园区").performLongClick();
        PopupWindow popup = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btnEdit).performClick();

        SceneAddActivity edit = openNext(scene);
        assertEquals("编辑区域", text(edit.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("西区园区", ((EditText) edit.findViewById(R.id.txtName)).getText().toString());
        // The type is loaded before saving, so the edit keeps its type when the name changes.
        waitUntil(() -> "园区".equals(((TextView) edit.findViewById(R.id.lbType)).getText().toString()));
        ((EditText) edit.findViewById(R.id.txtName)).setText("西区新园区");
        edit.findViewById(R.id.btnSave).performClick();
        waitUntil(edit::isFinishing);
        // The record with id 4 keeps its id and parent; only the name changed.
        JsonObject renamed = held(server, "locations", "id", "4");
        assertEquals("西区新园区", renamed.get("name").getAsString());
        assertEquals("1", renamed.get("parentId").getAsString());
    }

    @Test
    public void overLimitMessageOpensTheWarningDetail() {
        InfoActivity info = open(R.id.tvMessage);
        RecyclerView rv = info.findViewById(R.id.rv);
        waitUntil(() -> shown(rv) == 5);
        // The third message (index 2) is the over-limit warning in the seeded list.
        View warning = row(rv, 2);
        assertEquals("电量超限预警", text(warning, R.id.tv_alarm_title));
        warning.performClick();
        // This kind of message opens AlarmDetail3Activity with the id and text as string extras,
        // not a serialized bean.
        Intent detail = shadowOf(info).getNextStartedActivity();
        assertEquals(AlarmDetail3Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("w1", detail.getStringExtra("alarmId"));
        assertEquals("智慧用电平台>东区园区>一号楼>一号配电箱>>照明回路月用电量已达设定值的85.0%", detail.getStringExtra("content"));
    }

    @Test
    public void areaWithContentIsNotDeleted() {
        SceneActivity scene = open(R.id.tvScene);
        ViewGroup content = scene.findViewById(R.id.lineContent);
        waitUntil(() -> content.getChildCount() == 2);
        find(content, "西区园区").performLongClick();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The server refuses the delete while the area has children, and the toast reports it.
        waitUntil(() -> "删除失败，该场所下还有下级场所".equals(ShadowToast.getTextOfLatestToast()));
        // The area is still held by the server after the refused delete.
        assertNotNull(held(server, "locations", "id", "4"));
    }

    @Test
    public void areaFormChecksNameAndType() {
        SceneActivity scene = open(R.id.tvScene);
        waitUntil(() -> ((ViewGroup) scene.findViewById(R.id.lineContent)).getChildCount() == 2);
        scene.findViewById(R.id.iv_more).performClick();
        SceneAddActivity add = openNext(scene);
        waitUntil(() -> add.areaTypeBeans != null);
        EditText name = add.findViewById(R.id.txtName);

        // A name of only spaces counts as empty.
        name.setText("   ");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("请输入场所名称", ShadowToast.getTextOfLatestToast());
        // Twenty-one characters (一…十 twice, then 一) is one over the limit of 20.
        name.setText("一二三四五六七八九十一二三四五六七八九十一");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("场所名称长度不能超过20", ShadowToast.getTextOfLatestToast());
        name.setText("北区园区");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("请选择场所类型", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.lbType).performClick();
        // A new area is offered every type, 电箱 included.
        assertEquals("场所类型\n园区\n楼栋\n楼层\n房间\n电箱\n取消\n确定\n",
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertFalse(add.isFinishing());
        // None of the rejected tries reached the server.
        assertNull(held(server, "locations", "name", "北区园区"));
    }

    @Test
    public void editedAreaCannotBecomeABox() {
        SceneActivity scene = open(R.id.tvScene);
        ViewGroup content = scene.findViewById(R.id.lineContent);
        waitUntil(() -> content.getChildCount() == 2);
        find(content, "东区园区").performLongClick();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.btnEdit).performClick();
        SceneAddActivity edit = openNext(scene);
        waitUntil(() -> "园区".equals(((TextView) edit.findViewById(R.id.lbType)).getText().toString()));
        edit.findViewById(R.id.lbType).performClick();
        // Editing an existing area drops 电箱 from the choices.
        assertEquals("场所类型\n园区\n楼栋\n楼层\n房间\n取消\n确定\n",
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        Dialog typeDialog = ShadowDialog.getLatestDialog();
        // The type dialog is dismissed so the identity check below shows that the parent row
        // opened nothing new.
        typeDialog.dismiss();
        edit.findViewById(R.id.lbPName).performClick();  // an area keeps its parent
        assertTrue(ShadowDialog.getLatestDialog() == typeDialog);
    }

    @Test
    public void feedbackFormChecksQuestionAndPhone() {
        HelpActivity help = open(R.id.tvHelp);
        help.binding.bar.ivMore.performClick();
        HelpAddActivity add = openNext(help);
        add.binding.btnSave.performClick();
        assertEquals("请输入问题和意见", ShadowToast.getTextOfLatestToast());
        add.binding.txtQuestion.setText("网关离线");
        add.binding.btnSave.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A 128 prefix, ten digits and twelve digits are each rejected with the same toast.
        for (String phone : new String[]{"12812345678", "1381234567", "139123456789"}) {
            add.binding.txtPhone.setText(phone);
            add.binding.btnSave.performClick();
            // The phone is the assertion message, so a failure names the number that slipped
            // through.
            assertEquals(phone, "您输入手机号有误！", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(add.isFinishing());
    }

    /** 20 a page: scrolled to its end, the feedback list asks for the next page and shows its row after the first 20. */
    @Test
    public void feedbackListLoadsTheNextPageAtItsEnd() {
        AtomicInteger added = new AtomicInteger();
        for (int i = 1; i <= 20; i++) {
            // Questions are added straight through ApiQ, with no pictures (null). Twenty new ones
            // plus the pending seed make 21, one past a page.
            ApiQ.getInstance().addQuestion("网关离线" + i, "13912345678", null, new Callback() {
                @Override
                public void onResponse(String response) {
                    added.incrementAndGet();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed add throws from the callback and stops the test.
                    throw new AssertionError(error);
                }
            });
        }
        waitUntil(() -> added.get() == 20);
        HelpActivity help = open(R.id.tvHelp);
        RecyclerView rv = help.findViewById(R.id.rv);
        // The first page holds 20 rows; the seeded pending question is left for the next page.
        waitUntil(() -> shown(rv) == 20);
        // Scrolling to the last adapter position, the load-more footer, triggers the next page
        // request.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitUntil(() -> shown(rv) == 21);
        // Scrolling to position 20 makes its holder bound, so row() finds it rather than falling
        // back to the list.
        rv.scrollToPosition(20);
        waitUntil(() -> "定时任务没有按时执行。".equals(text(row(rv, 20), R.id.content)));  // the oldest, seeded one
    }

    @Test
    public void pendingFeedbackHasNoReply() {
        HelpViewActivity view = Robolectric.buildActivity(HelpViewActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), HelpViewActivity.class).putExtra("id", "q2")).setup().get();
        // The question text arrives asynchronously; any non-empty text means the reply was
        // handled.
        waitUntil(() -> view.binding.lbQuestion.getText().length() > 0);
        assertEquals("定时任务没有按时执行。", view.binding.lbQuestion.getText().toString());
        assertEquals(View.GONE, view.binding.lineAnswer.getVisibility());
        assertEquals(View.GONE, view.binding.img0.getVisibility());
    }

    @Test
    public void expiredSessionOnTheFeedbackListAsksToLogInAgain() {
        MainActivity main = meTab();
        server.stop();
        // The new server is stored in the field so tearDown stops it and not the stopped one.
        server = AppHarness.startServer();  // restarted: the session is gone
        main.findViewById(R.id.tvHelp).performClick();
        HelpActivity help = openNext(main);
        // The expired-session dialog is shown once the list's request gets its reply.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您的登录已失效，请重新登录！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtInfo));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Confirming starts LoginActivity from the feedback screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** The home screen with the "我的" tab shown. */
    private static MainActivity meTab() {
        // The home screen's load is done once Constant.LOCATION_NAME has been filled; tabs are
        // switched only after that.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !Constant.LOCATION_NAME.isEmpty());
        // Index 4 is the "我的" tab; idle then runs the pending fragment transaction.
        main.showFragment(4);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens a "我的" entry as the user does. */
    private static <T extends Activity> T open(int entry) {
        // Each call builds a new home screen and takes the activity its entry starts.
        MainActivity main = meTab();
        main.findViewById(entry).performClick();
        return openNext(main);
    }

    /** Rows the list holds (its load-more footer aside). */
    private static int shown(RecyclerView rv) {
        // getData leaves out the footer that getItemCount would count.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    private static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // Falls back to the list itself when the position has no bound holder.
        return h == null ? rv : h.itemView;
    }

    private static String text(View root, int id) {
        TextView v = root.findViewById(id);
        // A missing view reads as "", so assertions fail on the value instead of throwing a
        // NullPointerException.
        return v == null ? "" : v.getText().toString();
    }

    /** The edit screen of a top-level area, opened from its long-press pop-up. */
    private static SceneAddActivity editArea(String name) {
        SceneActivity scene = open(R.id.tvScene);
        ViewGroup content = scene.findViewById(R.id.lineContent);
        waitUntil(() -> content.getChildCount() == 2);
        find(content, name).performLongClick();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.btnEdit).performClick();
        return openNext(scene);
    }

    /** The shown view below root whose text is s. */
    private static TextView find(View root, String s) {
        ArrayList<View> out = new ArrayList<>();
        // findViewsWithText matches by case-insensitive containment, so the loop keeps only a
        // shown view whose text is exactly s. The cast assumes each match is a TextView.
        root.findViewsWithText(out, s, View.FIND_VIEWS_WITH_TEXT);
        for (View v : out)
            if (v.isShown() && s.contentEquals(((TextView) v).getText())) return (TextView) v;
        // The failure lists every text under root, showing what was there instead.
        throw new AssertionError("no \"" + s + "\" in\n" + texts(root));
    }

    private static void chooseInDialog(String item) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((View) find(d.getWindow().getDecorView(), item).getParent()).performClick();
        d.findViewById(R.id.ok).performClick();
    }

    private static int background(View v) {
        // Returns 0 when the view has no background, so the comparison simply fails.
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** A picture as the system picker hands it over: a content Uri of the app's FileProvider. */
    private static void pickPicture(HelpAddActivity add) throws Exception {
        add.binding.imgAdd.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The file goes under Android/data/<package>, a path the app's FileProvider covers, so
        // getUriForFile accepts it.
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + add.getPackageName() + "/photo.png");
        file.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // A solid 40x30 image, enough to be decoded as a real PNG.
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) img.setRGB(x, y, 0x3366CC);
        ImageIO.write(img, "png", file);
        Uri uri = FileProvider.getUriForFile(add, add.getPackageName() + ".fileprovider", file);
        // The content Uri is handed back as the picker's RESULT_OK data.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
