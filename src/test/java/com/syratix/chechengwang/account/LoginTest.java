package com.syratix.chechengwang.account;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.view.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void passwordLoginFromMineTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = main.get();
        m.findViewById(R.id.rb_more).performClick();
        AppTestSupport.pump(500);
        m.findViewById(R.id.login).performClick();
        LoginActivity login = next(m);
        ((EditText) login.findViewById(R.id.phone_num)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        assertTrue(pumpUntil(login::isFinishing, 10000));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountManager.isLoggedIn());
        main.pause().resume();
        assertEquals("车友小王", ((TextView) m.findViewById(R.id.nickname)).getText().toString());
    }
}
