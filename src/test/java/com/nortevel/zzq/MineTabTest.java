/*
 * Walks the mine tab for a logged-in supplier: the identity shown, each screen its entries open
 * and the way back, logout, and the password form's checks. Navigation uses Shown's tap and
 * lookups plus a local back helper. The web page test reads the WebView through Robolectric's
 * shadow to see what was loaded and how links are routed. Stopping the server checks that a failed
 * request shows the network toast and clears the loading dialog.
 */
package com.nortevel.zzq;

import static com.nortevel.zzq.Shown.*;
import static com.nortevel.zzq.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortevel.zzq.activity.AccountCancelActivity;
import com.nortevel.zzq.activity.ContactActivity;
import com.nortevel.zzq.activity.LoginActivity;
import com.nortevel.zzq.activity.MainActivity;
import com.nortevel.zzq.activity.ModifyPossWordActivity;
import com.nortevel.zzq.activity.SupplierAgreementInfoActivity;
import com.nortevel.zzq.activity.WebViewActivity;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.host.HostApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The mine tab and the screens it opens (supplier, agreement, password, contact, cancellation, web page). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class MineTabTest {

    /**
     * Only boots; each test logs in itself, one of them with the account that has no agreement.
     */
    @Before
    public void setUp() {
        boot();
    }

    /**
     * Presses back on the top screen and returns whichever activity is on top after settling.
     */
    private static Activity back() {
        top().onBackPressed();
        return settle();
    }

    /**
     * Takes the first child of web_view_container as the WebView rather than looking it up by id.
     */
    private static WebView webView() {
        return (WebView) ((ViewGroup) get("web_view_container")).getChildAt(0);
    }

    @Test
    public void mineShowsIdentityOpensEachScreenAndLogsOut() {
        login("13800000001", "12345678");
        tap("rb_tab_mine");
        assertEquals("张建国", text("name_text"));
        assertEquals("110101198001011234", text("id_no_text"));
        // Supplier info shows the company and bank card; back returns to the mine tab.
        tap("supplier_info_text");
        assertEquals("兴旺建材经营部", text("company"));
        assertEquals("6222020200112233445", text("bank_card_no"));
        back();
        // The poa entry opens a web screen whose loaded page path ends with supplier id 2001.
        tap("agreement_info_text");
        assertEquals("已签署", text("state"));
        assertEquals("2025-01-01 至 2026-12-31", text("period"));
        tap("poa");
        assertTrue(top() instanceof WebViewActivity);
        assertNotNull(withText("办税授权委托书"));
        assertEquals("http://api.service.example/uploads/poa_2001.html", shadowOf(webView()).getLastLoadedUrl());
        // Two backs close the web screen and then the agreement screen.
        back();
        back();
        tap("contact_info_text");
        assertTrue(top() instanceof ContactActivity);
        assertEquals("版本号: 1.1.4", text("tv_version"));
        back();
        tap("account_cancel_text");
        assertTrue(top() instanceof AccountCancelActivity);
        back();
        // Logout returns to login and leaves an empty token, not null.
        tap("logout_text");
        assertTrue(top() instanceof LoginActivity);
        assertEquals("", CoreApplication.getInstance().getLoginToken());
    }

    @Test
    public void noAgreementLinksOnlySayThereIsNone() {
        login("13800000005", "12345678");
        tap("rb_tab_mine");
        tap("agreement_info_text");
        assertEquals("未签约", text("state"));
        tap("service");
        assertEquals("暂无协议可查看", toast());
        tap("poa");
        assertTrue(top() instanceof SupplierAgreementInfoActivity);
    }

    @Test
    public void missingUserIdLogsOut() {
        login("13800000001", "12345678");
        // Blanking user_id makes the mine tab toast and log out, which also empties the token.
        CoreApplication.getInstance().getUserBaseInfo().user_id = "";
        tap("rb_tab_mine");
        assertEquals("获取身份信息失效，请重新重新登陆", toast());
        assertTrue(top() instanceof LoginActivity);
        assertEquals("", CoreApplication.getInstance().getLoginToken());
    }

    @Test
    public void passwordChangeChecksThenChangesIt() {
        login("13800000001", "12345678");
        tap("rb_tab_mine");
        tap("password_info_text");
        assertTrue(top() instanceof ModifyPossWordActivity);
        // Each row gives old, new and confirm passwords and the expected toast. New passwords must
        // be 8 to 20 characters, so 7 and 21 are refused and 20 passes. The last row pads the new
        // password with spaces yet matches the confirm, and the later login with the unpadded 20
        // characters shows what was saved.
        String[][] steps = {
                {"", "", "", "请输入原密码"},
                {"12345678", "", "", "请输入新密码"},
                {"12345678", "1234567", "1234567", "请输入8到20位长度的密码"},
                {"12345678", "abcdefghij01234567890", "abcdefghij01234567890", "请输入8到20位长度的密码"},
                {"12345678", "abcdefghij0123456789", "", "请输入确认密码"},
                {"12345678", "abcdefghij0123456789", "abcdefghij012345678x", "两次新密码不一致,请重新输入"},
                {"12345678", " abcdefghij0123456789 ", "abcdefghij0123456789", "修改成功"}};
        for (String[] step : steps) {
            enter("et_modify_pass_word_old", step[0]);
            enter("et_modify_pass_word_new", step[1]);
            enter("et_modify_pass_word_confirm", step[2]);
            tap("btn_submit_modify_pass_word");
            assertEquals(step[3], toast());
        }
        // Success closes the form back to main.
        assertTrue(top() instanceof MainActivity);
        tap("logout_text");
        assertTrue(login("13800000001", "abcdefghij0123456789") instanceof MainActivity);
        tap("rb_tab_mine");
        tap("password_info_text");
        // With the server stopped the change fails with the network toast and dismisses the
        // loading dialog.
        server.stop();
        enter("et_modify_pass_word_old", "abcdefghij0123456789");
        enter("et_modify_pass_word_new", "12345678");
        enter("et_modify_pass_word_confirm", "12345678");
        tap("btn_submit_modify_pass_word");
        assertEquals("网络连接失败,请检查网络", toast());
        assertFalse(loading());
    }

    @Test
    public void webPageShowsRichTextAndClosesByItsButton() {
        login("13800000001", "12345678");
        // The title extra shows in the head bar, the rich text goes through loadDataWithBaseURL,
        // and mixed content is never allowed.
        launch(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "公告").putExtra("richText", "<p>停机维护</p>").putExtra("right", true));
        assertNotNull(withText("公告"));
        assertTrue(shadowOf(webView()).getLastLoadDataWithBaseURL().data.contains("<p>停机维护</p>"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView().getSettings().getMixedContentMode());
        // a web link opens in the page, any other link is handed to the system
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // The tel link is checked through the next started activity's data; the https link through
        // the WebView's last loaded URL.
        client.shouldOverrideUrlLoading(webView(), "tel:4000000000");
        assertEquals("tel:4000000000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(webView(), "https://oss-platform.example/notice.html");
        assertEquals("https://oss-platform.example/notice.html", shadowOf(webView()).getLastLoadedUrl());
        // Closing by the head-bar text finishes the screen back to main.
        withText("关闭").performClick();
        assertTrue(settle() instanceof MainActivity);
    }
}
