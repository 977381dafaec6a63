/*
 * Stand-in for libeglsnative, the native core, and the sign-in and pay servers behind it: no
 * network, no payment. It answers each request at once through EglsNative.handleNativeMessage.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { OK, FAIL, UNPAID }; /* response codes */
/* request codes, by method; their hundreds are the state: 1 sdk, 2 user, 3 pay */
enum { requestEglsSdkProfile = 101, requestEglsSdkActivity,
    requestEglsMobileVerifyForRegister = 201, requestEglsMobileRegister,
    requestEglsMobileVerifyForBind, requestEglsMobileBind, requestEglsMobileRebind,
    requestEglsMailVerifyForRegister, requestEglsMailRegister, requestEglsMailVerifyForBind,
    requestEglsMailBind, requestEglsMailRebind, requestEglsAccountLogin, requestEglsGuestLogin,
    requestChannelAuth, requestChannelBind, requestEglsCaptchaSend, requestEglsCaptchaValidate,
    requestEglsPasswordReset, requestEglsPasswordModify, requestEglsAccountQuery,
    requestIdentityCardVerify, requestEglsKeepAlive, aliPay = 301, aliPayWeb, wxPay, cardPay,
    googlePay, myCardPay, oneStorePay, gashPay, adyenPay, ecPay, ebPay, queryPay };

static char *kv[512]; /* all that is kept: keys at even places, their values after them */
static int nkv;
static char *a[8], msg[4096]; /* the arguments of the request being answered, and its message */

static int at(const char *k) { /* where k is kept, or nkv */
    int i = 0;
    while (i < nkv && strcmp(kv[i], k)) i += 2;
    return i;
}

static const char *find(const char *k) {
    int i = at(k);
    return i < nkv ? kv[i + 1] : "";
}

static void keep(const char *k, const char *v) {
    int i = at(k);
    if (i == 512) return;
    if (i == nkv) kv[nkv] = strdup(k), nkv += 2; else free(kv[i + 1]);
    kv[i + 1] = strdup(v ? v : "");
}

static char *str(JNIEnv *e, jstring s) {
    if (!s) return NULL;
    const char *u = (*e)->GetStringUTFChars(e, s, NULL);
    char *r = strdup(u);
    (*e)->ReleaseStringUTFChars(e, s, u);
    return r;
}

static jstring text(JNIEnv *e, const char *v) { return (*e)->NewStringUTF(e, v); }

static int count(const char *v) {
    int n = *v != 0;
    while (*v) n += *v++ == ',';
    return n;
}

static jobjectArray list(JNIEnv *e, const char *v) {
    char *t = strdup(v), *p = t;
    int n = count(v);
    jobjectArray r = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++) (*e)->SetObjectArrayElement(e, r, i, text(e, strsep(&p, ",")));
    free(t);
    return r;
}

static int load(void) {
    char line[1024], *v;
    FILE *f = fopen(DATA, "r");
    if (!f) return FAIL;
    while (fgets(line, sizeof line, f)) {
        line[strcspn(line, "\r\n")] = 0;
        if (*line != '#' && (v = strchr(line, '='))) *v++ = 0, keep(line, v);
    }
    fclose(f);
    return OK;
}

static const char *activity(JNIEnv *e, jstring id, const char *field) {
    static char k[256];
    char *i = str(e, id);
    snprintf(k, sizeof k, "Activity%s.%s", field, i ? i : "");
    free(i);
    return find(k);
}

static void signin(const char *account) {
    unsigned long h = 5381;
    char v[32];
    for (const char *p = account; *p; p++) h = h * 33 + *p;
    keep("HaveUserRecord", "1");
    keep("UserPassport", account);
    snprintf(v, sizeof v, "%lu", h);
    keep("UserId", v);
    snprintf(v, sizeof v, "%lx", h * 0x9E3779B97F4A7C15UL);
    keep("UserToken", v);
}

static int bind(const char *platform) {
    static const char *names[] = { "Wechat", "QQ", "Google", "Facebook", "LINE", "CR" };
    char k[32];
    for (int i = 0; i < 6; i++) if (!strcmp(platform, names[i])) {
        snprintf(k, sizeof k, "MultiBind%s", names[i]);
        keep(k, "1");
        return OK;
    }
    return FAIL;
}

static int pay(const char *method, const char *bizId, const char *order, const char *bizInfo) {
    snprintf(msg, sizeof msg, "method=%s,bizId=%s,order=%s,bizInfo=%s", method, bizId, order, bizInfo);
    keep("ChargeDetail", msg);
    keep("TradeResult", order);
    return UNPAID;
}

/* FAIL for a null or empty argument, or for no user where one is needed; the message joins them. */
static int take(JNIEnv *e, int user, int k, jstring *s) {
    int rc = user && !*find("UserId") ? FAIL : OK;
    *msg = 0;
    for (int i = 0; i < k; i++) {
        free(a[i]);
        a[i] = str(e, s[i]);
        if (!a[i] || !*a[i]) rc = FAIL;
        snprintf(msg + strlen(msg), sizeof msg - strlen(msg), "%s%s", i ? "," : "", a[i] ? a[i] : "");
    }
    return rc;
}

static void reply(JNIEnv *e, jclass c, int code, int rc) {
    jmethodID m = (*e)->GetStaticMethodID(e, c, "handleNativeMessage", "(IIILjava/lang/String;)V");
    (*e)->CallStaticVoidMethod(e, c, m, code / 100, code, rc, text(e, msg));
}

#define J(t, n) JNIEXPORT t JNICALL Java_com_norlavex_nat_components_EglsNative_##n
#define P0
#define P1 , jstring s0
#define P2 P1, jstring s1
#define P3 P2, jstring s2
#define P4 P3, jstring s3
#define P5 P4, jstring s4
#define P6 P5, jstring s5
#define P7 P6, jstring s6
#define A0
#define A1 s0
#define A2 A1, s1
#define A3 A2, s2
#define A4 A3, s3
#define A5 A4, s4
#define A6 A5, s5
#define A7 A6, s6
/* A request of k arguments: its effect runs when they pass, then it is answered. */
#define REQ(n, k, user, effect) J(void, n)(JNIEnv *e, jclass c P##k) { \
    jstring s[8] = { A##k }; int rc = take(e, user, k, s); if (rc == OK) { effect; } reply(e, c, n, rc); }
#define PAY(n, k, bizId, order, bizInfo) REQ(n, k, 1, rc = pay(#n, bizId, order, bizInfo))
#define SET(n) J(void, set##n)(JNIEnv *e, jclass c, jstring s) { char *v = str(e, s); keep(#n, v); free(v); }
#define GET(n) J(jstring, get##n)(JNIEnv *e, jclass c) { return text(e, find(#n)); }
#define IS(n) J(jboolean, is##n)(JNIEnv *e, jclass c) { return *find(#n) != 0; }
#define ACTIVITY(n, t, f) J(t, getActivity##n)(JNIEnv *e, jclass c, jstring id) { return f(e, activity(e, id, #n)); }
#define SAY(k) snprintf(msg, sizeof msg, "%s", find(k)) /* answers with what is kept */

J(void, initialize)(JNIEnv *e, jclass c) { while (nkv) free(kv[--nkv]); }
J(void, release)(JNIEnv *e, jclass c) { while (nkv) free(kv[--nkv]); }

REQ(requestEglsSdkProfile, 2, 0, rc = load())
REQ(requestEglsSdkActivity, 1, 0, rc = load())
REQ(requestEglsMobileVerifyForRegister, 1, 0, )
REQ(requestEglsMobileRegister, 3, 0, signin(a[0]))
REQ(requestEglsMobileVerifyForBind, 1, 1, )
REQ(requestEglsMobileBind, 4, 1, keep("UserMobile", a[0]); keep("MultiBindMobile", "1"); keep("UserNewSign", a[3]))
REQ(requestEglsMobileRebind, 2, 1, keep("UserMobile", a[0]); keep("MultiBindMobile", "1"))
REQ(requestEglsMailVerifyForRegister, 1, 0, )
REQ(requestEglsMailRegister, 3, 0, signin(a[0]))
REQ(requestEglsMailVerifyForBind, 1, 1, )
REQ(requestEglsMailBind, 4, 1, keep("UserMail", a[0]); keep("MultiBindMail", "1"); keep("UserNewSign", a[3]))
REQ(requestEglsMailRebind, 2, 1, keep("UserMail", a[0]); keep("MultiBindMail", "1"))
REQ(requestEglsAccountLogin, 2, 0, signin(a[0]))
REQ(requestEglsGuestLogin, 1, 0, signin(a[0]))
REQ(requestChannelAuth, 4, 0, signin(a[1]); keep("ChannelOpenId", a[1]); keep("ChannelAccessToken", a[2]))
REQ(requestChannelBind, 4, 1, rc = bind(a[0]))
REQ(requestEglsCaptchaSend, 3, 0, )
REQ(requestEglsCaptchaValidate, 1, 0, )
REQ(requestEglsPasswordReset, 2, 0, )
REQ(requestEglsPasswordModify, 2, 1, )
REQ(requestEglsAccountQuery, 0, 1, SAY("UserPassport"))
REQ(requestIdentityCardVerify, 2, 1, keep("UserIdentityNumber", a[1]))
REQ(requestEglsKeepAlive, 0, 1, SAY("UserPassport"))

PAY(aliPay, 3, a[0], a[1], a[2])
PAY(aliPayWeb, 3, a[0], a[1], a[2])
PAY(wxPay, 3, a[0], a[1], a[2])
PAY(cardPay, 6, a[3], a[4], a[5])
PAY(googlePay, 3, a[0], a[1], "")
PAY(myCardPay, 6, a[3], a[4], a[5])
PAY(oneStorePay, 3, a[0], a[1], "")
PAY(gashPay, 5, a[3], a[4], "")
PAY(adyenPay, 7, a[3], a[4], a[6])
PAY(ecPay, 3, a[0], a[1], a[2])
PAY(ebPay, 3, a[0], a[1], a[2])
REQ(queryPay, 0, 1, rc = *find("TradeResult") ? UNPAID : FAIL; SAY("TradeResult"))

SET(Package) SET(Game) SET(Channel) SET(ClientVersion) SET(SdkVersion) SET(Mac) SET(Udid) SET(Device)
SET(Brand) SET(Chip) SET(Imei) SET(AndroidId) SET(SerialNo) SET(Platform) SET(PlatformVersion)
SET(PlatformIsRoot) SET(Wifi) SET(Locale) SET(Adid) SET(From) SET(AppId) SET(WeChatAppId) SET(QQAppId)
SET(GoogleClientId) SET(FacebookApplicationId) SET(AliAppId) SET(OneStoreAppId) SET(UserIdentityNumber)
SET(UserSubgame) SET(UserRoleId) SET(UserLevel) SET(UserVipLevel) SET(EnableLog) SET(PassportUrl)

GET(PassportUrl) GET(ClientVersionStatus) GET(PortalURL) GET(PolicyURI) GET(AgreementURI) GET(UserPassport)
GET(UserToken) GET(UserNewSign) GET(UserId) GET(ChannelOpenId) GET(ChannelAccessToken) GET(UserMobile)
GET(UserMail) GET(UserIdentityNumber) GET(TradeResult) GET(ChargeDetail)
J(jobjectArray, getAreaCodeInfos)(JNIEnv *e, jclass c) { return list(e, find("AreaCodeInfos")); }

IS(HaveUserRecord) IS(MultiBindMail) IS(MultiBindMobile) IS(MultiBindWechat) IS(MultiBindQQ)
IS(MultiBindGoogle) IS(MultiBindFacebook) IS(MultiBindLINE) IS(MultiBindCR)

ACTIVITY(Title, jstring, text) ACTIVITY(Description, jstring, text) ACTIVITY(Link, jstring, text)
ACTIVITY(Images, jobjectArray, list)
J(jint, getActivityImageNum)(JNIEnv *e, jclass c, jstring id) { return count(activity(e, id, "Images")); }
