/*
 * Java half of a JNI bridge. The static block loads the native library "eglsnative". Almost every
 * other member is a static native method covering account requests, payments and profile settings.
 * handleNativeMessage is the one Java-implemented route outward: it repackages four values as a
 * broadcast Intent for the "com.norlavex.support.RECEIVER" action and sends it through the
 * Application held by EglsSupport. No instance state is kept here; every value lives on the native
 * side behind the setters and getters.
 */
package com.norlavex.nat.components;

import android.app.Application;
import android.content.Intent;

import com.norlavex.support.components.EglsSupport;
import com.norlavex.support.utils.LogUtil;

public class EglsNative {

    static {
        // Running in the static initializer binds the library when the class is first initialized,
        // so it is in place before any native method below can be invoked. If the library cannot
        // be found, loadLibrary throws UnsatisfiedLinkError and class initialization fails.
        System.loadLibrary("eglsnative");
    }

    /**
     * Calling this static method initializes the class if needed, which loads the library, and
     * then runs the native initialize.
     */
    public static void initApplication(Application application) {
        initialize();
    }

    private static native void initialize();

    public static native void release();

    /**
     * Static, with only int and String parameters, so JNI code can call it without a Java object.
     * It forwards all four values unchanged into one broadcast.
     */
    public static void handleNativeMessage(int state, int requestCode, int responseCode, String message) {
        // String concatenation renders a null message as the text "null", so logging never throws
        // here.
        LogUtil.debug("EglsNative -> handleNativeMessage(" + state + "," + requestCode + "," + responseCode + "," + message + ")");
        // The extras below use the parameter names as keys, so a receiver for this action must
        // read "state", "requestCode", "responseCode" and "message" with exactly those keys. The
        // Intent names only an action and no package.
        Intent intent = new Intent("com.norlavex.support.RECEIVER");
        intent.putExtra("state", state);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("responseCode", responseCode);
        intent.putExtra("message", message);
        // The Application comes from EglsSupport at call time; if getApplication() returns null,
        // this line throws NullPointerException. sendBroadcast queues the Intent and returns
        // before any receiver runs.
        EglsSupport.getInstance().getApplication().sendBroadcast(intent);
    }


    /*
     *
     * -------------------------- init -----------------------------
     *
     */
    public static native void requestEglsSdkProfile(String productCode, String channelCode);

    /*
     *
     * -------------------------- normal user -----------------------------
     *
     */
    public static native boolean isHaveUserRecord();

    /**
     * The verify-for-register and verify-for-bind methods take only the mobile number or mail
     * address. The matching register and bind methods also take a code, and bind additionally
     * takes a password and a newSign value.
     */
    public static native void requestEglsMobileVerifyForRegister(String mobile);

    public static native void requestEglsMobileRegister(String mobile, String code, String password);

    public static native void requestEglsMobileVerifyForBind(String mobile);

    public static native void requestEglsMobileBind(String account, String code, String password, String newSign);

    /**
     * Unlike bind, rebind takes just the account and the code, with no password or newSign.
     */
    public static native void requestEglsMobileRebind(String account, String code);

    public static native void requestEglsMailVerifyForRegister(String mail);

    public static native void requestEglsMailRegister(String mail, String code, String password);

    public static native void requestEglsMailVerifyForBind(String mail);

    public static native void requestEglsMailBind(String mail, String code, String password, String newSign);

    public static native void requestEglsMailRebind(String mail, String code);

    public static native void requestEglsAccountLogin(String account, String password);

    public static native void requestEglsGuestLogin(String username);

    /**
     * Channel auth and bind share the same four-string signature: a platform name plus transCode,
     * transToken and transProof.
     */
    public static native void requestChannelAuth(String platform, String transCode, String transToken, String transProof);

    public static native void requestChannelBind(String platform, String transCode, String transToken, String transProof);

    public static native void requestEglsCaptchaSend(String spec, String code, String multiLanguage);

    public static native void requestEglsCaptchaValidate(String captcha);

    public static native void requestEglsPasswordReset(String account, String password);

    public static native void requestEglsPasswordModify(String oldPass, String newPass);

    public static native void requestEglsAccountQuery();

    public static native void requestIdentityCardVerify(String name, String cardId);

    public static native void requestEglsSdkActivity(String multiLanguage);

    public static native void requestEglsKeepAlive();

    /**
     * Each isMultiBind method takes no arguments and returns a boolean computed natively, one per
     * binding kind.
     */
    public static native boolean isMultiBindMail();

    public static native boolean isMultiBindMobile();

    public static native boolean isMultiBindWechat();

    public static native boolean isMultiBindQQ();

    public static native boolean isMultiBindGoogle();

    public static native boolean isMultiBindFacebook();

    public static native boolean isMultiBindLINE();
    public static native boolean isMultiBindCR();

    /*
     *
     * --------------------------pay-----------------------------
     *
     */

    public static native void aliPay(String bizId, String gameOrderId, String bizInfo);

    /**
     * Every payment call passes bizId and gameOrderId. The third string varies: bizInfo for most,
     * multiLanguage for googlePay and oneStorePay.
     */
    public static native void aliPayWeb(String bizId, String gameOrderId, String bizInfo);

    public static native void wxPay(String bizId, String gameOrderId, String bizInfo);

    /**
     * The card-based payments put cardType, cardPass and cardSerial before the order identifiers.
     * gashPay takes no bizInfo, and adyenPay takes both multiLanguage and bizInfo.
     */
    public static native void cardPay(String cardType, String cardPass, String cardSerial, String bizId, String gameOrderId, String bizInfo);

    public static native void googlePay(String bizId, String gameOrderId, String multiLanguage);

    public static native void myCardPay(String cardType, String cardPass, String cardSerial, String bizId, String gameOrderId, String bizInfo);

    public static native void oneStorePay(String bizId, String gameOrderId, String multiLanguage);

    public static native void gashPay(String cardType, String cardPass, String cardSerial, String bizId, String gameOrderId);

    public static native void adyenPay(String cardType, String cardPass, String cardSerial, String bizId, String gameOrderId, String multiLanguage, String bizInfo);

    public static native void ecPay(String bizId, String gameOrderId, String bizInfo);

    public static native void ebPay(String bizId, String gameOrderId, String bizInfo);

    /**
     * Takes no parameters and returns nothing.
     */
    public static native void queryPay();


    /*
     *
     * --------------------------profile-----------------------------
     *
     */

    public static native void setPackage(String value);

    /**
     * Every profile setter takes a single String, including flag-like values such as
     * setPlatformIsRoot and setEnableLog, so callers must pass those as text.
     */
    public static native void setGame(String value);

    public static native void setChannel(String value);

    public static native void setClientVersion(String value);

    public static native void setSdkVersion(String value);

    public static native void setMac(String value);

    public static native void setUdid(String value);

    public static native void setDevice(String value);

    public static native void setBrand(String value);

    public static native void setChip(String value);

    public static native void setImei(String value);

    public static native void setAndroidId(String value);

    public static native void setSerialNo(String value);

    public static native void setPlatform(String value);

    public static native void setPlatformVersion(String value);

    public static native void setPlatformIsRoot(String value);

    public static native void setWifi(String value);

    public static native void setLocale(String value);

    public static native void setAdid(String value);

    public static native void setFrom(String value);

    public static native void setAppId(String value);

    public static native void setWeChatAppId(String value);

    public static native void setQQAppId(String value);

    public static native void setGoogleClientId(String value);

    public static native void setFacebookApplicationId(String value);

    public static native void setAliAppId(String value);

    public static native void setOneStoreAppId(String value);

    public static native void setUserIdentityNumber(String value);

    public static native void setUserSubgame(String value);

    public static native void setUserRoleId(String value);

    public static native void setUserLevel(String value);

    public static native void setUserVipLevel(String value);

    public static native void setEnableLog(String value);

    /**
     * Paired with getPassportUrl below, which reads the value back from the native side.
     */
    public static native void setPassportUrl(String webUrl);

    public static native String getPassportUrl();

    public static native String getClientVersionStatus();

    public static native String getPortalURL();

    public static native String getPolicyURI();

    public static native String getAgreementURI();

    /**
     * The area code data comes back as a String array rather than a single String.
     */
    public static native String[] getAreaCodeInfos();

    public static native String getUserPassport();

    public static native String getUserToken();

    public static native String getUserNewSign();

    public static native String getUserId();

    public static native String getChannelOpenId();

    public static native String getChannelAccessToken();

    public static native String getUserMobile();

    public static native String getUserMail();

    public static native String getUserIdentityNumber();

    /**
     * Takes no parameters; like getChargeDetail, it returns a String from native code.
     */
    public static native String getTradeResult();

    public static native String getChargeDetail();

    /**
     * The activity getters are all keyed by the same String id.
     */
    public static native String getActivityTitle(String id);

    public static native String getActivityDescription(String id);

    public static native String getActivityLink(String id);

    /**
     * The images come back as an array, while getActivityImageNum returns a separate int count for
     * the same id.
     */
    public static native String[] getActivityImages(String id);

    public static native int getActivityImageNum(String id);

}
