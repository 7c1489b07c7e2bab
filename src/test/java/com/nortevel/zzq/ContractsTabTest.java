/*
 * Drives the contracts tab under Robolectric, with the network answered by the host's server
 * object. setUp boots, logs in and switches to the tab. Each test then acts through Shown's
 * lookups and checks row counts, state colors, texts and toasts. Touch events, list selection and
 * added OkHttp interceptors play the part of user gestures and network timing. Steps are followed
 * by a settle before anything is asserted.
 */
package com.nortevel.zzq;

import static com.nortevel.zzq.Shown.*;
import static com.nortevel.zzq.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.nortevel.zzq.activity.ContractDetailActivity;
import com.nortevel.zzq.activity.MainActivity;
import com.nortevel.zzq.activity.WebViewActivity;
import com.nortevel.zzq.host.HostApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.locks.LockSupport;

import okhttp3.OkHttpClient;
import okio.Buffer;

/** The contracts tab (states, search, refresh, paging, sign on a row) and the contract detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ContractsTabTest {

    /**
     * Every test starts logged in with the first account and on the contracts tab; tap settles
     * after the switch, before the test body runs.
     */
    @Before
    public void setUp() {
        boot();
        login("13800000001", "12345678");
        tap("rb_tab_order");
    }

    /**
     * The state label's current text color, which the tests compare to the ARGB value expected for
     * each contract state.
     */
    private static int stateColor(View row) {
        return ((TextView) row.findViewById(R.id.tv_state)).getCurrentTextColor();
    }

    /**
     * Simulates pull-to-refresh: down at y 20, a move to y 400, and up at y 400, all at x 50 with
     * one timestamp, so the drag covers 380 pixels; settle then lets the refresh finish.
     */
    private static void pullDown() {
        View layout = get("smartRefreshLayout");
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 50, step[1], 0));
        }
        settle();
    }

    /**
     * The first page has 20 rows. Selecting the last row loads page 2, which brings 5 more for 25,
     * and the no-more-data footer appears. Moving to row 24 afterwards must send nothing.
     */
    @Test
    public void fullPageAdvancesShortPageEndsAndStatesFilter() {
        assertEquals(20, rows());
        assertNull(withText("没有更多数据了"));
        // Recording starts only here, so the initial page-1 load is not counted; exactly one entry
        // means only the page-2 request went out.
        List<String> sent = requests();
        ListView list = get("listview");
        list.setSelection(19);
        settle();
        assertEquals(25, rows());
        // Row 20 is the first row of page 2, hence the code ending in 21.
        assertEquals("HT20250021", rowText(20, "tv_code"));
        assertNotNull(withText("没有更多数据了"));
        list.setSelection(24);
        settle();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("\"page\":2"));
        // Each state filter reloads with its own count and color: signing rows keep the agree
        // button, and rejected rows hide the reject button.
        tap("radioBtnSign");
        assertEquals(8, rows());
        assertEquals(0xFF0091FF, stateColor(row(0)));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.btn_agree).getVisibility());
        tap("radioBtnReject");
        assertEquals(5, rows());
        assertEquals(0xFFF34B4D, stateColor(row(0)));
        assertEquals(View.GONE, row(0).findViewById(R.id.btn_reject).getVisibility());
        tap("radioBtnSigned");
        assertEquals(12, rows());
        assertEquals(0xFF00D5A2, stateColor(row(0)));
    }

    @Test
    public void replyForAnEarlierStateIsDropped() {
        // the load-more reply, still on its way when the state changes, answers before the new first page
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // Parks the OkHttp thread 0.9 s for a page-1 request and 0.3 s for any other, so the
        // earlier page-2 request's reply arrives before the new state's first page.
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            Buffer body = new Buffer();
            chain.request().body().writeTo(body);
            LockSupport.parkNanos(body.readUtf8().contains("\"page\":1") ? 900_000_000L : 300_000_000L);
            return chain.proceed(chain.request());
        }).build());
        ((ListView) get("listview")).setSelection(19);
        // Idling the main looper only sends the load-more request; its reply is still parked when
        // the state switch is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        get("radioBtnSign").performClick();
        // After settle both replies are in; 8 rows means the stale page-2 reply neither appended
        // to nor replaced the signing list.
        settle();
        assertEquals(8, rows());
    }

    @Test
    public void searchClearPullToRefreshEmptyAndFailureTexts() {
        // The signing state gives an 8-row baseline, which clearing the search later returns to.
        tap("radioBtnSign");
        // Entering text shows the clear icon; the list narrows to 2 rows after the pull-down
        // refresh.
        enter("clearableEditText", "管材");
        assertEquals(View.VISIBLE, get("iv_delete").getVisibility());
        pullDown();
        assertEquals(2, rows());
        // A search with no match empties the list and puts the no-data text in the empty view.
        search("clearableEditText", "无此合同");
        assertEquals(0, rows());
        assertEquals("暂无数据哦~", text("tv_empty_view"));
        // Clearing empties the box and reloads the unfiltered signing list.
        tap("iv_delete");
        assertEquals(8, rows());
        assertEquals("", text("clearableEditText"));
        search("clearableEditText", "无此合同");
        // With the server stopped the refresh fails, and the empty view shows the load-failure
        // text instead of the no-data text.
        server.stop();
        pullDown();
        assertEquals("数据加载失败,请刷新重试!", text("tv_empty_view"));
    }

    @Test
    public void rejectNeedsReasonAgreeSignsAndStaleRowShowsRefusal() {
        tap("radioBtnSign");
        row(0).findViewById(R.id.btn_reject).performClick();
        assertEquals("驳回原因", text("tv_title"));
        // Confirming without a reason only toasts and leaves the dialog open; the following enter
        // into et_remark depends on that.
        tap("btn_confirm");
        assertEquals("请填写驳回原因", toast());
        enter("et_remark", "价格不符");
        tap("btn_confirm");
        // The row updates in place to rejected and loses its agree button.
        assertEquals("已驳回", rowText(0, "tv_state"));
        assertEquals(View.GONE, row(0).findViewById(R.id.btn_agree).getVisibility());
        row(1).findViewById(R.id.btn_agree).performClick();
        assertEquals("请确认是否同意该合同", text("tv_hint"));
        tap("btn_confirm");
        assertEquals("已签署", rowText(1, "tv_state"));
        // contract 3007 (row 2) is rejected on its detail screen, opened apart from this list
        launch(new Intent(RuntimeEnvironment.getApplication(), ContractDetailActivity.class).putExtra("contractId", "3007"));
        tap("tv_signature_reject");
        enter("tv_edit_value_signature_reject", "重复");
        tap("btn_dialog_positive");
        // The detail screen closes back to main, but row 2 is not reloaded and still reads
        // signing.
        assertTrue(top() instanceof MainActivity);
        // Agreeing on that stale row is refused by the server, and the row keeps its old label.
        row(2).findViewById(R.id.btn_agree).performClick();
        tap("btn_confirm");
        assertEquals("合同已驳回,不能再签署", toast());
        assertEquals("签署中", rowText(2, "tv_state"));
    }

    @Test
    public void detailShowsFieldsSignsAndRefreshesTheList() {
        assertTrue(openRow(0) instanceof ContractDetailActivity);
        assertEquals("螺纹钢采购合同", text("tv_value_name"));
        assertEquals("HT20250001", text("tv_value_contract_code"));
        assertEquals("2025-07-01 至 2026-06-30", text("tv_value_contract_period"));
        // Blue is the signing color, the same one the list uses.
        assertEquals(0xFF0091FF, ((TextView) get("tv_value_contract_state")).getCurrentTextColor());
        tap("tv_signature_reject");
        tap("btn_dialog_positive");
        assertEquals("请填写驳回原因", toast());
        enter("tv_edit_value_signature_reject", "价格不符");
        tap("btn_dialog_positive");
        // After a successful reject the detail closes to main, and row 0 then reads rejected.
        assertEquals("驳回成功", toast());
        assertTrue(top() instanceof MainActivity);
        assertEquals("已驳回", rowText(0, "tv_state"));
        openRow(1);
        // Row 1 carries the signed color, and its detail hides the signing action bar.
        assertEquals(0xFF00D5A2, ((TextView) get("tv_value_contract_state")).getCurrentTextColor());
        assertEquals(View.GONE, top().findViewById(R.id.ll_action_signature).getVisibility());
        // The contract link opens the web screen titled for the contract detail.
        tap("iv_contract_link");
        assertTrue(top() instanceof WebViewActivity);
        assertNotNull(withText("查看合同详情"));
    }
}
