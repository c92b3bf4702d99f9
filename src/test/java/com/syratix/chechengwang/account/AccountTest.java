/*
 * Drives the account screens through Robolectric against the local server from
 * AppTestSupport.server(). The tests check toasts, AccountManager state, the local stores and what
 * MainActivity's Mine tab shows. Each test starts with a fresh LoginActivity. next opens the
 * activity a screen started, and the Accounts helpers type text, click in a fresh frame and wait
 * for toasts. Results between screens are delivered by hand with receiveResult, so the test
 * decides when an earlier screen sees a child's result.
 */
package com.syratix.chechengwang.account;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.AppTestSupport.pump;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static com.syratix.chechengwang.account.Accounts.click;
import static com.syratix.chechengwang.account.Accounts.clickForToast;
import static com.syratix.chechengwang.account.Accounts.code;
import static com.syratix.chechengwang.account.Accounts.text;
import static com.syratix.chechengwang.account.Accounts.toast;
import static com.syratix.chechengwang.account.Accounts.type;
import static com.syratix.chechengwang.account.Accounts.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.FavourDbStore;
import com.syratix.chechengwang.favour.WeMediaLocalSource;
import com.syratix.chechengwang.network.CheChengService;
import com.syratix.chechengwang.network.RetrofitUtil;
import com.syratix.chechengwang.view.activity.CommonWebActivity;
import com.syratix.chechengwang.view.activity.ForgetPasswordActivity;
import com.syratix.chechengwang.view.activity.LoginActivity;
import com.syratix.chechengwang.view.activity.ModifyNameActivity;
import com.syratix.chechengwang.view.activity.RegisterActivity;
import com.syratix.chechengwang.view.activity.SetNewPasswordActivity;
import com.syratix.chechengwang.view.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/**
 * Sign-in by password, by SMS code and through QQ, WeChat or Weibo; registering;
 * a forgotten password; logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        // Must run before any activity is built. It points the app at the server, re-arms
        // ButterKnife clicks and registers the permission screen, while the server itself starts
        // only once per run.
        AppTestSupport.server();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Switches to the third tab and pumps for 300 ms so its content can load. It returns the same
     * activity so calls can be chained.
     */
    private static MainActivity mineTab(ActivityController<MainActivity> main) {
        click(main.get(), R.id.rb_more);
        pump(300);
        return main.get();
    }

    @Test
    public void passwordLoginShowsTheUserOnTheMineTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(mineTab(main), R.id.login);
        // The login screen opened from the tab replaces the one from setUp, so the finish check
        // runs on the screen actually used.
        login = next(main.get());
        type(login, R.id.phone_num, "13800000001");
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        // The sign-in does not finish within the click, so the test pumps the main looper for up
        // to 10 seconds until the screen closes.
        assertTrue(pumpUntil(login::isFinishing, 10000));
        assertEquals("登录成功", toast());
        assertTrue(CacheHelper.isMsgNotReadDot());
        // The new nickname is expected only after the activity goes through pause and resume, as
        // when the user comes back from the login screen.
        main.pause().resume();
        assertEquals("车友小王", text(main.get(), R.id.nickname));
        assertEquals(View.GONE, main.get().findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.ll_third_login).getVisibility());
    }

    @Test
    public void passwordLoginChecksInputAndAnswersServerErrors() {
        // The login button starts disabled before anything is typed.
        assertFalse(login.findViewById(R.id.login).isEnabled());
        // Each row holds a number, a password and the expected toast. The first row has a
        // ten-digit number and the second a hyphen in the password. The last two are well formed,
        // so their answers depend on the accounts the server knows.
        String[][] cases = {{"1380000000", "123456", "手机号码格式不正确"}, {"13800000001", "abc-123", "密码只能为数字和字母"},
                {"13800000001", "654321", "密码错误"}, {"13899999999", "123456", "该手机号未注册"}};
        for (String[] c : cases) {
            type(login, R.id.phone_num, c[0]);
            type(login, R.id.password, c[1]);
            clickForToast(login, R.id.login, c[2]);
        }
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void codeLoginOnTheFastTab() {
        // The number is unused in this run, so the code read later is the one this test requested.
        String mobile = Accounts.newMobile();
        click(login, R.id.tv_change_to_fast);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_fast).getVisibility());
        type(login, R.id.phone_num_fast, mobile);
        clickForToast(login, R.id.check_code_tip, "验证码发送成功");
        // Types a code that cannot match: 111111 when the server sent 000000, and 000000
        // otherwise.
        type(login, R.id.et_code, "000000".equals(code(mobile)) ? "111111" : "000000");
        clickForToast(login, R.id.login_fast, "验证码错误");
        // code reads the six digits from the last SMS the server recorded for this number.
        type(login, R.id.et_code, code(mobile));
        click(login, R.id.login_fast);
        assertTrue(pumpUntil(login::isFinishing, 10000));
        assertEquals(mobile, AccountManager.getCurrentUser().getMobile());
        assertTrue(AccountManager.isLoggedIn());
    }

    @Test
    public void thirdPartySignInReportsTheUnavailableService() {
        // The first button is on the login screen and the other two are on the Mine tab. All three
        // must fail with the same toast and leave no user signed in.
        clickForToast(login, R.id.qq, "请求失败，请稍后重试");
        MainActivity main = mineTab(Robolectric.buildActivity(MainActivity.class).setup());
        clickForToast(main, R.id.we_chat, "请求失败，请稍后重试");
        clickForToast(main, R.id.wei_bo, "请求失败，请稍后重试");
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.isLoggedIn());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
        // QQ's union id lookup goes to the stand-in server.
        String reply = RetrofitUtil.getStringInstance().create(CheChengService.class).getQQUnionId("token").toBlocking().first();
        // The reply is passed as the assertion message, so a failure shows the body the server
        // sent.
        assertTrue(reply, reply.contains("\"unionid\":\"UID_"));
    }

    @Test
    public void logoutFromSettingsClearsTheLocalAccountData() {
        // Signs a new number in through AccountManager without the UI, using the login activity
        // only as a Context.
        Accounts.signIn(login);
        // Seeds a favourite series and a publisher so the test can see logout empty both local
        // stores.
        new FavourDbStore().saveSeriesFavour(new Date(), 1, "卡罗拉", "", "10.78万", "3003");
        new WeMediaLocalSource().save(7, "s7", "车评人", "");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(mineTab(main), R.id.tv_setting);
        SettingActivity setting = next(main.get());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.logout).getVisibility());
        assertEquals(1, new FavourDbStore().querySeriesFavours().toBlocking().first().size());
        clickForToast(setting, R.id.logout, "退出登录");
        assertTrue(setting.isFinishing());
        assertFalse(AccountManager.isLoggedIn());
        assertTrue(new FavourDbStore().querySeriesFavours().toBlocking().first().isEmpty());
        assertTrue(new WeMediaLocalSource().fetchPublishers().toBlocking().first().isEmpty());
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.login).getVisibility());
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, setting.findViewById(R.id.logout).getVisibility());
    }

    /**
     * Works on any screen whose number field and code button use these ids, here the register and
     * forgotten-password screens.
     */
    private static void requestCode(Activity activity, String mobile) {
        type(activity, R.id.phone_num, mobile);
        clickForToast(activity, R.id.check_code_tip, "验证码发送成功");
    }

    @Test
    public void registerThenChooseANickname() {
        click(withText(login.getWindow().getDecorView(), "注册"));
        // The register link is found by its text. Its intent is peeked before next consumes it,
        // because receiveResult later needs that same intent.
        Intent toRegister = shadowOf(login).peekNextStartedActivity();
        RegisterActivity register = next(login);
        String mobile = Accounts.newMobile();
        requestCode(register, mobile);
        type(register, R.id.check_code, code(mobile));
        type(register, R.id.password, "abc123");
        clickForToast(register, R.id.register, "注册成功");
        assertTrue(AccountManager.isLoggedIn());
        assertEquals(mobile, AccountManager.getCurrentUser().getMobile());

        Intent toName = shadowOf(register).peekNextStartedActivity();
        ModifyNameActivity name = next(register);
        type(name, R.id.nickname, "新来的车友");
        click(name, R.id.save);
        assertTrue(pumpUntil(name::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
        assertEquals("新来的车友", AccountManager.getCurrentUser().getNickname());
        // Results go back in reverse order, from the name screen to register to login. Each OK
        // result must finish the screen that receives it.
        shadowOf(register).receiveResult(toName, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerRefusesKnownNumbersAndWrongInputAndShowsTheAgreement() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.phone_num, "13800000002");
        clickForToast(register, R.id.check_code_tip, "该手机号已注册");
        requestCode(register, Accounts.newMobile());
        type(register, R.id.check_code, "12345x");
        // Both the code and the password are bad here, yet the length message is expected. The
        // password is therefore checked before the code.
        type(register, R.id.password, "12345");
        clickForToast(register, R.id.register, "密码长度不可小于6位");
        type(register, R.id.password, "abc123");
        clickForToast(register, R.id.register, "验证码错误");
        assertFalse(AccountManager.isLoggedIn());

        // The agreement link opens a web screen that must show the agreement title.
        click(register, R.id.user_agreement);
        CommonWebActivity web = next(register);
        assertTrue(withText(web.getWindow().getDecorView(), "用户协议").isShown());
    }

    @Test
    public void forgottenPasswordIsResetThenUsedToLogIn() {
        String mobile = Accounts.newMobile();
        // Creates the account directly, blocking on each call. The code is requested first so that
        // code(mobile) has an SMS to read.
        AccountManager accounts = new AccountManager();
        accounts.sendCode(mobile, "reg_vcode").toBlocking().first();
        accounts.register(mobile, "abc123", code(mobile)).toBlocking().first();

        click(login, R.id.forget_password);
        ForgetPasswordActivity forget = next(login);
        // A new code is requested here, and code(mobile) returns this latest one rather than the
        // registration code.
        requestCode(forget, mobile);
        type(forget, R.id.check_code, code(mobile));
        click(forget, R.id.next);
        // The click itself does not start the next screen, so the test pumps for up to 5 seconds
        // until one has been started.
        assertTrue(pumpUntil(() -> shadowOf(forget).peekNextStartedActivity() != null, 5000));
        Intent toSet = shadowOf(forget).peekNextStartedActivity();
        SetNewPasswordActivity set = next(forget);
        type(set, R.id.password, "new456");
        click(set, R.id.confirm);
        assertTrue(pumpUntil(set::isFinishing, 5000));
        assertEquals("修改成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        shadowOf(forget).receiveResult(toSet, Activity.RESULT_OK, null);
        assertTrue(forget.isFinishing());

        // The original login screen stays open through the reset and now signs in with the new
        // password.
        type(login, R.id.phone_num, mobile);
        type(login, R.id.password, "new456");
        click(login, R.id.login);
        assertTrue(pumpUntil(login::isFinishing, 10000));
        assertEquals(mobile, AccountManager.getCurrentUser().getMobile());
    }

    @Test
    public void passwordResetRefusesUnknownNumbersWrongCodesAndSymbols() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.phone_num, Accounts.newMobile());
        clickForToast(forget, R.id.check_code_tip, "手机号未注册");
        // 13800000003 must be registered on the server, since the helper asserts that a code was
        // sent.
        requestCode(forget, "13800000003");
        type(forget, R.id.check_code, "12345x");
        clickForToast(forget, R.id.next, "验证码错误");

        // Starts the new-password screen directly, with the number and code as extras, to check
        // its own input rule apart from the forgotten-password flow.
        Intent intent = new Intent().putExtra("PARAM_PHONE_NUM", "13800000003").putExtra("PARAM_CHECK_CODE", code("13800000003"));
        SetNewPasswordActivity set = Robolectric.buildActivity(SetNewPasswordActivity.class, intent).setup().get();
        type(set, R.id.password, "new-456");
        clickForToast(set, R.id.confirm, "密码只能为数字和字母");
        assertFalse(set.isFinishing());
    }
}
