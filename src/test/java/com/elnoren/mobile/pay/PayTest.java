/*
 * Tests the payment flow a web page starts and the wallet row on the "me" screen, against purse
 * and payment rows in the backend store. openPayment signs in, opens a web page and calls that
 * page's JavaScript bridge directly with ORDER, so the payment screen opens as if the page had
 * asked; each test sets the student's balance first. Amounts are in cents: a balance of 5000 shows
 * as ¥50 and the order's 1200 as ¥12.
 */
package com.elnoren.mobile.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying an order a web page hands over (CLIENT_OPEN_PAY), against the backend stand-in's wallet and signing; the "me" screen's wallet. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * orderInfo is itself a JSON string whose params field is a further JSON string, hence the
     * stacked escapes; the amount 1200 appears at both levels.
     */
    private static final String ORDER = "{\"money\":1200,\"orderTitle\":\"Course fee\",\"category\":1,"
            + "\"orderInfo\":\"{\\\"params\\\":\\\"{\\\\\\\"money\\\\\\\":1200}\\\"}\"}";

    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    /** The mine tab's help page asks to pay the order; the payment screen opens with the wallet's balance. */
    private Activity openPayment() {
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(2);
        driver.click(driver.id("btnRight"));
        driver.clickText("使用帮助");
        Activity page = driver.current(WebAppViewerActivity.class);
        WebView web = AppDriver.find(page.getWindow().getDecorView(), WebView.class);
        ((WebAppViewerFragment.JsInterfaceBridge) shadowOf(web).getJavascriptInterface("androidjsbridge"))
                .postNotification("CLIENT_OPEN_PAY", ORDER);
        driver.follow();
        // The OK button becomes visible only once the payment screen has loaded, so the order
        // details are checked after that.
        driver.await(() -> driver.view(driver.id("btnOk")).getVisibility() == View.VISIBLE);
        assertTrue(driver.visibleTexts().containsAll(java.util.Arrays.asList("Course fee", "¥12")));
        return page;
    }

    private void awaitToastOrDialog() {
        // Either a toast or a showing dialog ends the wait, since the wallet payment reports by
        // toast and the outside payment leaves a dialog.
        driver.await(() -> ShadowToast.getTextOfLatestToast() != null
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    }

    private Object balance() {
        return backend.store().find("purses", "uid", 10001).get("balance");
    }

    @Test
    public void walletPaysTheOrderFromTheBalance() throws Exception {
        backend.store().find("purses", "uid", 10001).put("balance", 5000);
        Activity page = openPayment();
        assertTrue(driver.visibleTexts().contains("当前余额：¥50元"));
        driver.click(driver.id("btnOk"));
        driver.clickText("确定");
        awaitToastOrDialog();

        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        // 5000 less the 1200 order leaves 3800 in the purse, and the payment row is marked paid.
        assertEquals(3800, balance());
        assertEquals("paid", backend.store().find("payments", "uid", 10001).get("status"));
        assertTrue(page.isFinishing());
        // The web page is finishing with paySuccess true in its result.
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("paySuccess", false));
        // Paid, the payment screen closes with no dialog left over it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shortWalletIsMaskedAndOutsidePaymentsEndUnpaid() throws Exception {
        backend.store().find("purses", "uid", 10001).put("balance", 100);
        openPayment();
        // 100 is below the 1200 order, so the wallet option is covered by the mask.
        assertEquals(View.VISIBLE, driver.view(driver.id("vWalletMask")).getVisibility());
        // WeChat Pay, offered in the wallet's place, needs the WeChat app.
        driver.click(driver.id("btnOk"));
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        // Clearing the toast keeps the wait below from being ended by the earlier WeChat message.
        ShadowToast.reset();
        driver.click(driver.id("vg_ali_pay"));
        driver.click(driver.id("btnOk"));
        awaitToastOrDialog();

        assertTrue(driver.visibleTexts().toString(), ShadowDialog.getLatestDialog().isShowing());
        // The unfinished outside payment leaves the balance at 100 and the payment row unpaid.
        assertEquals(100, balance());
        assertEquals("unpaid", backend.store().find("payments", "uid", 10001).get("status"));
    }

    @Test
    public void meScreensWalletRowOpensTheWalletPage() throws Exception {
        backend.store().find("purses", "uid", 10001).put("balance", 1250);
        driver.launch();
        driver.signIn("student", "student123");
        driver.click(driver.id("rl_photo"));
        driver.click(driver.id("rlMyPurse"));
        WebViewerParams wallet = driver.current(WebAppViewerActivity.class).getIntent().getParcelableExtra("webViewerParams");
        assertTrue(wallet.getUrl(), wallet.getUrl().contains("/apis/pay/myPurse.jspx"));
        // The wallet page is fetched by its URL and must show the 1250-cent balance as ¥12.50.
        assertTrue(AppDriver.webPage(wallet.getUrl(), null).contains("余额：¥12.50"));
    }
}
