/*
 * Exercises the main screen after login. It covers how tab views are kept in the container, and
 * the home tab's order list with a type switch, search and clear. It also covers the two reminder
 * dialogs that particular accounts get at login, and the renewal and platform-contract screens
 * they open. Each account differs only by phone number, and the server data behind it decides
 * which reminder appears. One test edits the server's renewal list by reflection to bring the
 * reminder back.
 */
package com.nortevel.zzq;

import static com.nortevel.zzq.Shown.*;
import static com.nortevel.zzq.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.nortevel.zzq.activity.ExtensionActivity;
import com.nortevel.zzq.activity.MainActivity;
import com.nortevel.zzq.activity.PlatFormDetailActivity;
import com.nortevel.zzq.bean.ContractExtensionBean;
import com.nortevel.zzq.host.HostApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The main tabs, the home tab's order lists, the renewal and platform-contract reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class HomeTabTest {

    /**
     * Only boots; each test logs in with the account its scenario needs.
     */
    @Before
    public void setUp() {
        boot();
    }

    /**
     * After login only home's view exists. Visiting order, mine, home and order again leaves three
     * children, so each tab is added once and later visits only toggle visibility. Children are in
     * first-visit order, home, order, mine, so index 1 (order) is the visible one.
     */
    @Test
    public void tabsAreMadeOnceThenShownOrHiddenAndBackKeepsThem() {
        Activity main = login("13800000001", "12345678");
        assertTrue(main instanceof MainActivity);
        ViewGroup container = main.findViewById(R.id.fl_container_main);
        assertEquals(1, container.getChildCount());
        tap("rb_tab_order");
        tap("rb_tab_mine");
        tap("rb_tab_home");
        tap("rb_tab_order");
        assertEquals(3, container.getChildCount());
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, container.getChildAt(1).getVisibility());
        assertEquals(View.GONE, container.getChildAt(2).getVisibility());
        // Back is consumed: onKeyDown returns true and moves the task to the background instead of
        // finishing the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void orderListsByTypeSearchAndClear() {
        login("13800000001", "12345678");
        // The default type lists 3 orders headed by XY20250004; rb_first switches to a list headed
        // by XY20250001.
        assertEquals(3, rows());
        assertEquals("XY20250004", rowText(0, "tv_no"));
        tap("rb_first");
        assertEquals(3, rows());
        assertEquals("XY20250001", rowText(0, "tv_no"));
        // Searching narrows the list to the one order whose buyer matches; clearing restores all
        // three and hides the clear icon.
        search("searchInput", "北方");
        assertEquals(1, rows());
        assertEquals("买家: 北方路桥集团有限公司", rowText(0, "tv_buyer"));
        tap("searchClearIcon");
        assertEquals(3, rows());
        assertEquals(View.GONE, top().findViewById(R.id.searchClearIcon).getVisibility());
    }

    @Test
    public void renewalReminderLeadsToExtension() {
        login("13800000003", "12345678");
        // Account 3 gets the renewal reminder at login; back on the dialog leaves it showing, so
        // its sign button is the way forward.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("协议续签提醒", text("title"));
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        tap("btn_sign");
        assertTrue(top() instanceof ExtensionActivity);
        // The loading dialog is gone before the fields are read, so the extension data has
        // arrived.
        assertFalse(loading());
        assertEquals("李秀英", text("tv_value_name"));
        assertEquals("2025-07-01 至 2027-06-30", text("tv_value_period"));
        // Confirm is refused until the agreement checkbox is ticked.
        tap("tv_entry_protocol_confirm");
        assertEquals("请先同意协议", toast());
        tap("checkbox_entry_agree");
        tap("tv_entry_protocol_confirm");
        assertEquals("续约成功", toast());
        assertTrue(top() instanceof MainActivity);
        assertFalse(dialog.isShowing());

        // renewing again is refused and leaves no loading dialog; a screen without a renewal says so
        ContractExtensionBean renewal = new ContractExtensionBean();
        renewal.id = "4001";
        launch(extension().putExtra("bean", renewal));
        tap("checkbox_entry_agree");
        tap("tv_entry_protocol_confirm");
        assertEquals("该协议已续约", toast());
        assertFalse(loading());
        // Without a bean extra the screen reports that it could not get renewal info.
        launch(extension());
        tap("checkbox_entry_agree");
        tap("tv_entry_protocol_confirm");
        assertEquals("获取续约信息失败，请重新进入", toast());
        // Two backs close both launched extension screens, ending on main.
        for (int i = 0; i < 2; i++) {
            top().onBackPressed();
            settle();
        }
        // the renewal is pending again: the home tab shows the reminder again
        ReflectionHelpers.<JSONArray>getField(server, "renewals").getJSONObject(0).put("state", "签署中");
        tap("rb_tab_mine");
        tap("rb_tab_home");
        assertTrue(dialog.isShowing());
    }

    /**
     * Intent for the extension screen; the caller adds the bean extra or leaves it off.
     */
    private static Intent extension() {
        return new Intent(RuntimeEnvironment.getApplication(), ExtensionActivity.class);
    }

    /**
     * Account 4 gets the platform-contract reminder; tv_check must be ticked before confirm, and
     * success returns to main with the reminder closed.
     */
    @Test
    public void platformContractReminderLeadsToSigning() {
        login("13800000004", "12345678");
        assertEquals("平台合同提醒", text("title"));
        tap("btn_sign");
        assertTrue(top() instanceof PlatFormDetailActivity);
        assertFalse(loading());
        assertEquals("平台服务合同", text("tv_contract_name"));
        assertEquals(0xFF0091FF, ((TextView) get("tv_state")).getCurrentTextColor());
        tap("tv_check");
        tap("btn_confirm");
        assertEquals("签署成功", toast());
        assertTrue(top() instanceof MainActivity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedPlatformSignLeavesNoLoadingDialog() {
        login("13800000004", "12345678");
        tap("btn_sign");
        server.stop();
        tap("tv_check");
        tap("btn_confirm");
        assertEquals("网络连接失败,请检查网络", toast());
        assertTrue(top() instanceof PlatFormDetailActivity);
        assertFalse(loading());
    }
}
