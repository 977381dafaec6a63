/*
 * Robolectric tests that drive EglsNative's static request methods and check each outcome in two
 * ways: through the state getters, and through the newest broadcast Intent, which answer()
 * flattens into a requestCode/responseCode/message string. Before every test, start() gives the
 * same Application to EglsSupport and to EglsNative, so both work with one context. The shadow
 * application records every broadcast a test sends, so the assertions read only the last one.
 */
package com.norlavex.nat.components;

import static com.norlavex.nat.components.EglsNative.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norlavex.support.components.EglsSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EglsNativeTest {

    /**
     * This is the Application that Robolectric built for the running test, and its shadow records
     * the broadcasts sent through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Both components are initialised before any request runs, because every test below
        // depends on this setup.
        EglsSupport.getInstance().initApplication(app);
        initApplication(app);
    }

    /** requestCode/responseCode/message of the last broadcast; responses: 0 done, 1 failed, 2 unpaid. */
    private String answer() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest intent counts. If nothing was broadcast, get(-1) fails, so call answer()
        // only after a request that broadcasts. A missing int extra reads as 0 and a missing
        // message prints as null.
        Intent i = sent.get(sent.size() - 1);
        return i.getIntExtra("requestCode", 0) + "/" + i.getIntExtra("responseCode", 0) + "/" + i.getStringExtra("message");
    }

    @Test
    public void startAndRelease() {
        // A guest login is expected to create a user record, and release() to clear it again.
        requestEglsGuestLogin("guest");
        assertTrue(isHaveUserRecord());
        release();
        assertFalse(isHaveUserRecord());
    }

    @Test
    public void handleNativeMessageBroadcasts() {
        handleNativeMessage(1, 2, 3, "m");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The first argument becomes the state extra, and the rest become requestCode 2,
        // responseCode 3 and message m.
        assertEquals(1, sent.size());
        assertEquals("com.norlavex.support.RECEIVER 1", sent.get(0).getAction() + " " + sent.get(0).getIntExtra("state", 0));
        assertEquals("2/3/m", answer());
    }

    @Test
    public void profile() {
        setPassportUrl("p");
        setUserIdentityNumber("n");
        assertEquals("p n", getPassportUrl() + " " + getUserIdentityNumber());
    }

    @Test
    public void sdkProfileFailsOnAnEmptyField() {
        // An empty second field gives responseCode 1. The message joins both inputs with a comma,
        // so it reads "game,".
        requestEglsSdkProfile("game", "");
        assertEquals("101/1/game,", answer());
        // With both fields filled, the request succeeds and fills the version status, agreement
        // link and area-code list.
        requestEglsSdkProfile("game", "ch");
        assertEquals("101/0/game,ch", answer());
        assertEquals("latest https://example.com/agreement", getClientVersionStatus() + " " + getAgreementURI());
        assertEquals("+852 Hong Kong", getAreaCodeInfos()[1]);
    }

    @Test
    public void register() {
        requestEglsMobileVerifyForRegister("138");
        requestEglsMobileRegister("138", "1", "pw");
        assertEquals("202/0/138,1,pw", answer());
        requestEglsMailVerifyForRegister("a@b");
        requestEglsMailRegister("a@b", "1", "pw");
        assertEquals("a@b", getUserPassport());
    }

    @Test
    public void signIn() {
        requestEglsAccountLogin("player", "pw");
        assertEquals("211/0/player,pw", answer());
        String user = getUserId() + getUserToken();
        requestChannelAuth("QQ", "open", "token", "proof");
        // The channel auth must replace the id and token that the account login set. Both are
        // compared as one concatenated string.
        assertNotEquals(user, getUserId() + getUserToken());
        assertEquals("open token", getChannelOpenId() + " " + getChannelAccessToken());
    }

    @Test
    public void bindNeedsAUser() {
        // Without a logged-in user, the bind verification fails with responseCode 1. The guest
        // login that follows lets the later binds succeed.
        requestEglsMobileVerifyForBind("138");
        assertEquals("203/1/138", answer());
        requestEglsGuestLogin("guest");
        requestEglsMobileBind("138", "1", "pw", "sign");
        requestEglsMailVerifyForBind("a@b");
        requestEglsMailRebind("c@d", "1");
        // The mail kept is the rebind address c@d, not the verified a@b.
        assertEquals("138 c@d sign", getUserMobile() + " " + getUserMail() + " " + getUserNewSign());
        assertTrue(isMultiBindMobile() && isMultiBindMail());
        requestChannelBind("LINE", "c", "t", "p");
        assertTrue(isMultiBindLINE() && !isMultiBindCR());
    }

    @Test
    public void captcha() {
        requestEglsCaptchaSend("spec", "code", "en");
        requestEglsCaptchaValidate("abcd");
        assertEquals("216/0/abcd", answer());
    }

    @Test
    public void password() {
        requestEglsPasswordReset("player", "pw");
        assertEquals("217/0/player,pw", answer());
        requestEglsPasswordModify("pw", "new");
        // Modify is expected to fail with responseCode 1, even right after a successful reset.
        assertEquals("218/1/pw,new", answer());
    }

    @Test
    public void account() {
        requestEglsAccountLogin("player", "pw");
        requestEglsAccountQuery();
        assertEquals("219/0/player", answer());
        requestIdentityCardVerify("Li", "110");
        requestEglsKeepAlive();
        // Keep-alive answers 221 with the logged-in account name. The stored identity number is
        // the one passed to the card check.
        assertEquals("221/0/player", answer());
        assertEquals("110", getUserIdentityNumber());
    }

    @Test
    public void activities() {
        requestEglsSdkActivity("en");
        // Activity data is looked up by id string after loading it for a language. The image array
        // holds two entries.
        assertEquals("Welcome", getActivityTitle("1"));
        assertEquals("https://example.com/a2.png", getActivityImages("1")[1]);
        assertEquals(2, getActivityImageNum("1"));
    }

    @Test
    public void payIsUnpaid() {
        requestEglsGuestLogin("guest");
        aliPay("gems", "order-1", "info");
        // The message lists the method and the three arguments as key=value pairs, and
        // responseCode 2 marks the payment as unpaid.
        assertEquals("301/2/method=aliPay,bizId=gems,order=order-1,bizInfo=info", answer());
        gashPay("gash", "pass", "serial", "gold", "order-2");
        queryPay();
        // queryPay reports the latest order, order-2 from gashPay, and it is still unpaid.
        assertEquals("312/2/order-2", answer());
    }
}
