package com.priletor.android.business;

import android.widget.TextView;

import com.priletor.android.business.activity.SignActivity;
import com.priletor.android.business.activity.SildeActivity;
import com.priletor.android.business.view.PreferenceUtils;

import org.junit.Test;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign in with phone and SMS code. */
public class SignTest extends AppTest {

    @Test
    public void smsCodeSignsInAndStoresSession() throws Exception {
        SignActivity sign = signIn(BOSS);
        next(SildeActivity.class);
        assertTrue(text(sign, R.id.button).startsWith("已发送"));
        assertFalse(PreferenceUtils.getPrefString(sign, "userinfo", "token", "").isEmpty());
        assertEquals("1", PreferenceUtils.getPrefString(sign, "userinfo", "role", ""));
        assertEquals(BOSS, PreferenceUtils.getPrefString(sign, "userinfo", "mobilephone", ""));
    }

    @Test
    public void badPhoneAndWrongCodeAreRefused() throws Exception {
        final SignActivity sign = open(SignActivity.class);
        ((TextView) sign.findViewById(R.id.tv_phone)).setText("12345678901");
        sign.findViewById(R.id.button).performClick();
        assertEquals("请填写正确的手机号", toast());

        ((TextView) sign.findViewById(R.id.tv_phone)).setText(MANAGER);
        ((TextView) sign.findViewById(R.id.tv_yanzhengma)).setText("0000");
        sign.findViewById(R.id.btn_denglu).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(toast());
            }
        });
        assertFalse(sign.isFinishing());
    }
}
