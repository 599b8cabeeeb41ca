package com.jallatec.hfco2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.syvavan.aframe.utils.PreferenceHelper;

public class LoginTest extends AppTest {

    @Test
    public void loginWithPasswordOpensCartTab() throws Exception {
        MainActivity main = login();
        assertTrue(PreferenceHelper.readBoolean(main, "hdkj_hfc", "login_flag"));
        assertEquals("13800000000", PreferenceHelper.readString(main, "hdkj_hfc", "phone"));
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ShoppingCarActivity);
    }
}
