/*
 * Checks the app's shared request plumbing against the test server. It covers three things: XXTEA
 * text encryption round-trips, HttpHelper requests get replies that PraseUtil parses into success
 * or failure beans, and a screen's views and click handlers are bound. Replies arrive on other
 * threads. The HTTP test therefore runs the main looper through waitFor until a callback fills an
 * AtomicReference.
 */
package com.alsanix.chexinbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.XXTEA;
import com.alsanix.chexinbang.ui.activity.AboutUsActivity;
import com.alsanix.chexinbang.ui.activity.navigation.RouteActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

/** The rules every job rests on: the request/reply encoding and the view injection. */
public class FrameworkTest extends AppTest {

    @Test
    public void xxteaRoundTripsAndRejectsAnotherKey() {
        String plain = "{\"OpenCode\":\"OC-1\",\"Name\":\"王先生\"}";
        String cipher = XXTEA.Encrypt(plain, "YOUR_XXTEA_KEY");
        // The ciphertext must differ from the input, and decrypting with the same key must return
        // the input exactly.
        assertNotEquals(plain, cipher);
        assertEquals(plain, XXTEA.Decrypt(cipher, "YOUR_XXTEA_KEY"));
        assertEquals("", XXTEA.Decrypt(XXTEA.Encrypt("", "k"), "k"));
        // A different key must not recover the plain text.
        assertNotEquals(plain, XXTEA.Decrypt(cipher, "ANOTHER_KEY"));
    }

    @Test
    public void requestAndParseResultSpeakTheServersProtocol() {
        // Carries the reply from the callback to the test thread; null means no answer yet.
        AtomicReference<String> reply = new AtomicReference<>();
        // VersionValue 1 is expected to draw an upgrade offer whose ResultJson names version 1.1.
        HttpHelper.request("{\"ApkType\":\"1\",\"VersionValue\":1,\"OpenCode\":\"\"}", "api/Base/AppUpgrade/ChkUpgrade",
                new NetHttpInterface() {
                    @Override
                    public void onConnectResult(ResponseInfo<String> info, String tag, Object... other) {
                        reply.set(info.result);
                    }

                    @Override
                    public void onConnectFailed(HttpException error, String tag, Object... other) {
                        // A failure also fills the reference, so the wait ends and the assertions
                        // below fail and show the error text.
                        reply.set("failed " + error);
                    }
                });
        waitFor("the reply", () -> reply.get() != null);
        // The raw reply arrives as a quoted string, not a bare JSON object.
        assertTrue(reply.get().startsWith("\""));
        BasicRequestBean bean = PraseUtil.parseResult(reply.get());
        assertTrue(bean.code);
        assertTrue(bean.ResultJson.contains("\"VersionNum\":\"1.1\""));

        // Cleared so that the second wait sees only the new reply.
        reply.set(null);
        // A higher VersionValue must yield a failed bean carrying a no-update message rather than
        // an offer.
        HttpHelper.request("{\"ApkType\":\"1\",\"VersionValue\":2}", "api/Base/AppUpgrade/ChkUpgrade", new NetHttpInterface() {
            @Override
            public void onConnectResult(ResponseInfo<String> info, String tag, Object... other) {
                reply.set(info.result);
            }

            // Failures are left unhandled here, so a failed request shows up as waitFor timing
            // out.
            @Override
            public void onConnectFailed(HttpException error, String tag, Object... other) {
            }
        });
        waitFor("the reply", () -> reply.get() != null);
        assertFalse(PraseUtil.parseResult(reply.get()).code);
        assertEquals("暂无更新", PraseUtil.parseResult(reply.get()).Message);
    }

    @Test
    public void injectionBindsTheScreensViewsAndClicks() {
        AboutUsActivity about = start(AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.tool_bar_title));
        // Tapping the address must start RouteActivity with an intent carrying the address that
        // the route screen then shows.
        click(about, R.id.about_us_address);
        RouteActivity route = next(about, RouteActivity.class);
        assertEquals("示例市示例区示例路1号", text(route, R.id.route_address));
        // The toolbar back button must finish the screen, which proves its click handler was
        // bound.
        click(about, R.id.tool_bar_back);
        assertTrue(about.isFinishing());
    }
}
