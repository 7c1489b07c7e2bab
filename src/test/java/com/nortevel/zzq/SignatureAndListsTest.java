/*
 * Robolectric tests for three areas of the app, run with native graphics so bitmaps decode and
 * pixels can be read back. The tests drive screens through AppHost helpers such as login, tap,
 * launch, top and settle. They cover the statement list and its image loading, CommonAdapter's
 * view types, row reuse and hidden trailing items, and the signature board. For the board they
 * check that an empty or cleared board is refused, that a drawn one is saved as a PNG, uploaded
 * and then registered, and that extras switch the submission to a renewal or an edited apply-info
 * request.
 */
package com.nortevel.zzq;

import static com.nortevel.zzq.Shown.*;
import static com.nortevel.zzq.host.AppHost.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevel.zzq.activity.LoginActivity;
import com.nortevel.zzq.activity.MainActivity;
import com.nortevel.zzq.activity.SignatureActivity;
import com.nortevel.zzq.activity.StatementInfoActivity;
import com.nortevel.zzq.adapter.CommonAdapter;
import com.nortevel.zzq.adapter.ViewHolder;
import com.nortevel.zzq.adapter.ViewTypeSupport;
import com.nortevel.zzq.host.HostApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Statements with their images, the signature board and its three submissions, the list adapter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp.class)
public class SignatureAndListsTest {

    @Before
    public void setUp() {
        boot();
    }

    /**
     * Tests add further extras to this intent ("extension_id", "type" and the apply-info fields)
     * to choose which submission the confirmed signature sends.
     */
    private static Intent signature(String userId) {
        return new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class).putExtra("userId", userId);
    }

    /**
     * Draws one stroke from an ACTION_DOWN at (40,40) through two moves to an ACTION_UP at
     * (260,60). The start point is the pixel the saved-PNG test later expects to be black.
     */
    private static void draw() {
        View board = get("sign_BrushView");
        long t = SystemClock.uptimeMillis();
        int[][] strokes = {{MotionEvent.ACTION_DOWN, 40, 40}, {MotionEvent.ACTION_MOVE, 140, 90}, {MotionEvent.ACTION_MOVE, 240, 50}, {MotionEvent.ACTION_UP, 260, 60}};
        for (int[] s : strokes) {
            // The arguments are downTime, eventTime, action, x, y and metaState. Every event
            // shares one timestamp, and the board still receives them in array order.
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, s[0], s[1], s[2], 0));
        }
    }

    /**
     * The assertion on the dialog text ensures that the tap on dialog_confirm hits the
     * confirmation dialog raised by a non-empty board.
     */
    private static void drawAndConfirm() {
        draw();
        tap("sign_submitBtn");
        assertEquals("确认签署", text("dialog_text"));
        tap("dialog_confirm");
    }

    /**
     * Throws ClassCastException if the image holds anything other than a BitmapDrawable.
     */
    private static int width(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void statementsListWithLoadedImagesOrEmptyText() throws Exception {
        login("13800000001", "12345678");
        tap("rb_first");
        assertTrue(openRow(0) instanceof StatementInfoActivity);
        assertEquals(2, rows("entries"));
        ListView list = get("entries");
        // Builds a fresh row straight from the adapter, so the checks do not depend on the
        // ListView having laid out its children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("螺纹钢", ((TextView) row.findViewById(R.id.item_goods)).getText().toString());
        assertEquals("规格: HRB400 Φ16", ((TextView) row.findViewById(R.id.item_spec)).getText().toString());
        ImageView image = row.findViewById(R.id.item_img);
        // The image loads asynchronously, so this polls up to 100 times, sleeping 20 ms and
        // settling the looper each time (about 2 s at most). It stops as soon as the bitmap is 96
        // px wide, and the assertion below reports a load that never arrived.
        for (int i = 0; i < 100 && width(image) != 96; i++) {
            Thread.sleep(20);
            settle();
        }
        assertEquals(96, width(image));
        // Returns to the list so that openRow(2) opens a different statement, one whose entries
        // list is empty.
        top().onBackPressed();
        settle();
        openRow(2);
        assertEquals("暂无数据哦~", text("list_empty_view"));
    }

    @Test
    public void adapterHidesTrailingItemsAndInflatesEachViewType() throws Exception {
        login("13800000001", "12345678");
        CommonAdapter<String> adapter = new CommonAdapter<String>(top(), Arrays.asList("a", "b", "c"), R.layout.order_list_item) {
            {
                typeSupport = new ViewTypeSupport<String>() {
                    public int getViewType(int position, String item) {
                        return item.equals("b") ? 1 : 0;
                    }

                    public int getLayoutId(int viewType) {
                        return viewType == 1 ? R.layout.item_statement : R.layout.order_list_item;
                    }

                    public int getTypeCount() {
                        return 2;
                    }
                };
            }

            @Override
            public void convert(ViewHolder holder, String item, int position) {
                // The null check is needed because convert also runs for the item_statement row,
                // and the test does not rely on that layout having tv_no.
                TextView no = holder.findView(R.id.tv_no);
                if (no != null) {
                    no.setText(item);
                }
            }
        };
        ListView list = new ListView(top());
        assertEquals(2, adapter.getViewTypeCount());
        assertEquals(1, adapter.getItemViewType(1));
        assertNotNull(adapter.getView(1, null, list).findViewById(R.id.item_img));
        View first = adapter.getView(0, null, list);
        // Position 2 ("c") has the same view type as position 0, so the adapter reuses the
        // convertView passed in and convert rewrites its tv_no to "c".
        assertSame(first, adapter.getView(2, first, list));
        assertEquals("c", ((TextView) first.findViewById(R.id.tv_no)).getText().toString());
        assertEquals(3, adapter.getCount());
        // hiddenCount is read by reflection because the test cannot reach it directly. Setting it
        // to 1 lowers the reported count from 3 items to 2.
        Field hidden = CommonAdapter.class.getDeclaredField("hiddenCount");
        hidden.setAccessible(true);
        hidden.setInt(adapter, 1);
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void emptyOrClearedBoardIsRefusedDrawnOneIsSavedUploadedAndSigned() throws Exception {
        launch(signature("1002"));
        // This list is captured before any tap and read at the end, so it must be live and fill up
        // as requests are sent.
        List<String> sent = requests();
        tap("sign_submitBtn");
        assertEquals("无签名", toast());
        draw();
        withText("清空画板").performClick();
        tap("sign_submitBtn");
        assertEquals("无签名", toast());
        drawAndConfirm();
        assertEquals("申请已提交,请耐心等待", toast());
        assertTrue(top() instanceof LoginActivity);
        // Exactly two requests are expected, in order: the image upload, then the call that sets
        // the signature for user 1002.
        assertEquals(2, sent.size());
        // The PNG file header contains the ASCII letters "PNG", so the upload body carries the
        // board as a PNG.
        assertTrue(sent.get(0).startsWith("/user/upload/image") && sent.get(0).contains("PNG"));
        assertTrue(sent.get(1).startsWith("/user/set/sign") && sent.get(1).contains("\"user_id\":\"1002\""));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Opaque black at the stroke's start point, and opaque white 5 px in from the bottom-left
        // corner, below every stroke point (y never exceeds 90).
        assertEquals(0xFF000000, png.getPixel(40, 40));
        assertEquals(0xFFFFFFFF, png.getPixel(5, png.getHeight() - 5));
    }

    /**
     * With an extension_id extra, the confirmed signature leads to the renewal toast and
     * MainActivity. The agreement screen then shows the renewed period.
     */
    @Test
    public void extensionIdSendsTheSignatureAsRenewal() {
        login("13800000003", "12345678");
        launch(signature("1003").putExtra("extension_id", "4001"));
        drawAndConfirm();
        assertEquals("续约申请已提交", toast());
        assertTrue(top() instanceof MainActivity);
        tap("rb_tab_mine");
        tap("agreement_info_text");
        assertEquals("2025-07-01 至 2027-06-30", text("period"));
    }

    @Test
    public void modifyTypeSendsTheEditedApplyInfo() {
        launch(signature("1001").putExtra("type", "modify").putExtra("extension_id", "4001")
                .putExtra("bank", "招商银行北京分行").putExtra("bankCardNo", "6214000011112222").putExtra("address", "北京市西城区1号"));
        drawAndConfirm();
        assertTrue(top() instanceof LoginActivity);
        login("13800000001", "12345678");
        tap("rb_tab_mine");
        tap("supplier_info_text");
        assertEquals("招商银行北京分行", text("bank"));
        assertEquals("北京市西城区1号", text("address"));
    }
}
