/*
 * Drives the account screens end to end under Robolectric. Each test starts real activities, types
 * into their fields, clicks their buttons and waits for the asynchronous server replies. It then
 * checks the screens, the saved preferences and the users held by the backend inherited from
 * AppTest. The two private helpers chain the sign-up screens, so the register tests share one path
 * up to the welcome dialog.
 */
package com.peldetia.muses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.users.ForgetPasswordActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.activitys.users.PersonalInformationActivity;
import com.peldetia.muses.activitys.users.RegisterActivity;
import com.peldetia.muses.activitys.users.RegisterCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.peldetia.muses.Screens.follow;
import static com.peldetia.muses.Screens.press;
import static com.peldetia.muses.Screens.send;
import static com.peldetia.muses.Screens.start;
import static com.peldetia.muses.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, auto-login, register, forgot password and the "please log in" dialog, against the stand-in. */
public class AccountTest extends AppTest {

    /**
     * Static activity registries and LoginActivity.action outlive a single test, so they are
     * cleared first to keep screens from earlier tests from affecting this one.
     */
    @Before
    public void clearScreens() {
        MusesApplication.activityS.clear();
        MusesApplication.activityList.clear();
        LoginActivity.action = "";
    }

    static boolean canLogIn(String phone, String password) throws Exception {
        // Checks credentials through the login request itself, independent of any screen.
        return ParseJson.parseJson(send("login", "loginName", phone, "password", password)).isSuccess();
    }

    @Test
    public void logInSavesTheAccountAndCloses() throws Exception {
        String phone = newPhone();
        int id = backend.createUser(phone, "secret1");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.ed_username, phone);
        type(login, R.id.ed_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // Login runs asynchronously, so the test waits for the screen to finish. It must then
        // report RESULT_OK and have saved the phone, the id createUser returned and a TOKEN
        // cookie.
        waitFor("login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(MusesApplication.isLogin());
        assertEquals(phone, PreferencesUtils.getStringValues(context(), "username"));
        assertEquals(id, PreferencesUtils.getIntValues(context(), "userId"));
        assertTrue(PreferencesUtils.getStringValues(context(), "Cookie").contains("TOKEN"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        String phone = newPhone();
        backend.createUser(phone, "secret1");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.ed_username, phone);
        type(login, R.id.ed_password, "wrong!");
        login.findViewById(R.id.btn_login).performClick();
        // The toast must carry the server's refusal text while the screen stays open.
        waitFor("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(MusesApplication.isLogin());
    }

    @Test
    public void startLogsInWithTheSavedAccount() {
        String phone = newPhone();
        backend.createUser(phone, "secret1");
        // With a saved phone and password, starting MainActivity alone must log in and save a
        // cookie.
        PreferencesUtils.saveString(context(), "username", phone);
        PreferencesUtils.saveString(context(), "password", "secret1");
        start(MainActivity.class);
        waitFor("auto-login", MusesApplication::isLogin);
        assertTrue(PreferencesUtils.getStringValues(context(), "Cookie").contains("TOKEN"));
    }

    /** Asks for a code on the register screen and types the one the phone received. */
    private RegisterCodeActivity askCode(String phone) {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.btn_register).performClick();
        RegisterCodeActivity code = follow(login, RegisterCodeActivity.class);
        type(code, R.id.ed_uasename, phone);
        code.findViewById(R.id.tv_get_captcha).performClick();
        TextView getCaptcha = code.findViewById(R.id.tv_get_captcha);
        // The button's countdown text shows that the code request was accepted.
        waitFor("the countdown", () -> getCaptcha.getText().toString().endsWith("s后再次获取"));
        return code;
    }

    /** Types the sent code, then a password, and waits for the welcome dialog. */
    private RegisterActivity register(RegisterCodeActivity code, String phone) {
        // The typed code is the one the backend recorded for this phone.
        type(code, R.id.ed_captcha, backend.smsCode(phone));
        code.findViewById(R.id.btn_submit).performClick();
        // Code checking is asynchronous, so the test waits until the next screen has been launched
        // before following it.
        waitFor("the password screen", () -> shadowOf(code).peekNextStartedActivity() != null);
        RegisterActivity reg = follow(code, RegisterActivity.class);
        type(reg, R.id.ed_password, "first1");
        // The terms checkbox is ticked before submitting.
        reg.findViewById(R.id.cb_muses_clause).performClick();
        reg.findViewById(R.id.btn_submit).performClick();
        waitFor("the welcome dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return reg;
    }

    @Test
    public void registerWithTheSentCodeThenAddTheChild() throws Exception {
        String phone = newPhone();
        RegisterCodeActivity code = askCode(phone);
        RegisterActivity reg = register(code, phone);
        assertTrue(MusesApplication.isLogin());
        // The welcome dialog's positive button leads on to the child's details.
        press(DialogInterface.BUTTON_POSITIVE);

        PersonalInformationActivity info = follow(reg, PersonalInformationActivity.class);
        type(info, R.id.ed_babyName, "小明");
        info.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May: the screen shows "2015-5-7" without
        // padding, while the backend must store "2015-05-07".
        picker.updateDate(2015, 4, 7);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2015-5-7", ((TextView) info.findViewById(R.id.tv_birthday)).getText().toString());
        info.findViewById(R.id.btn_submit).performClick();
        waitFor("the child", info::isFinishing);
        // Saving the child finishes this screen and opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // The stored user is found by the userId saved at registration and must hold the child.
        Map<String, Object> user = backend.users.get(PreferencesUtils.getIntValues(context(), "userId"));
        List<?> children = (List<?>) user.get("children");
        assertEquals("小明", ((Map<?, ?>) children.get(0)).get("name"));
        assertEquals("2015-05-07", ((Map<?, ?>) children.get(0)).get("birthday"));
        // The password chosen while registering must work for a fresh login.
        assertTrue(canLogIn(phone, "first1"));
    }

    @Test
    public void skipAfterRegisteringClosesTheSignUpScreens() {
        String phone = newPhone();
        RegisterCodeActivity code = askCode(phone);
        RegisterActivity reg = register(code, phone);
        // The negative button skips the details: both sign-up screens must close, and the app must
        // remember that the profile still needs filling in.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(reg.isFinishing());
        assertTrue(code.isFinishing());
        assertTrue(MusesApplication.isNeedUpdateUserInfo());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        String phone = newPhone();
        RegisterCodeActivity code = askCode(phone);
        // Whichever of two fixed codes differs from the one sent is typed, so the code is always
        // wrong.
        type(code, R.id.ed_captcha, "000000".equals(backend.smsCode(phone)) ? "111111" : "000000");
        code.findViewById(R.id.btn_submit).performClick();
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must not open any further screen.
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordResetsItWithTheSentCode() throws Exception {
        String phone = newPhone();
        backend.createUser(phone, "old111");
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.forget_password).performClick();
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        type(forget, R.id.ed_uasename, phone);
        forget.findViewById(R.id.tv_get_captcha).performClick();
        // Here the test waits for the backend to hold a code for the phone rather than for a
        // countdown.
        waitFor("the code", () -> backend.smsCode(phone) != null);
        type(forget, R.id.ed_captcha, backend.smsCode(phone));
        type(forget, R.id.ed_password, "new222");
        forget.findViewById(R.id.btn_submit).performClick();
        waitFor("the reset", forget::isFinishing);
        // Only the new password may log in afterwards.
        assertTrue(canLogIn(phone, "new222"));
        assertFalse(canLogIn(phone, "old111"));
    }

    @Test
    public void forgotPasswordForAnUnknownPhoneShowsTheServersMessage() {
        // No user is created for this phone, so asking for a code must bring back the server's
        // not-registered message.
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        type(forget, R.id.ed_uasename, newPhone());
        forget.findViewById(R.id.tv_get_captcha).performClick();
        waitFor("the refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }
}
