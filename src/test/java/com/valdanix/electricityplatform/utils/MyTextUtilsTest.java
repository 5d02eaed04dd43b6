/*
 * Runs under Robolectric so that SPUtils has preferences to write. saveLoginInfo copies the
 * reply's fields into Constant's static fields and stores the token under "token".
 * NetUtils.reloadUserInfo later restores those fields only when it is given that stored token.
 * Both tests share Constant's static state, so each saves the reply itself first.
 */
package com.valdanix.electricityplatform.utils;

import static org.junit.Assert.assertEquals;

import com.valdanix.electricityplatform.network.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Keeping the log-in reply: its userToken, userId, personName, userAccount, personSex, deptId and deptCode. */
@RunWith(RobolectricTestRunner.class)
public class MyTextUtilsTest {
    /**
     * "code" and "message" are in the reply but are not asserted on.
     */
    private static final String REPLY = "{\"code\":\"1\",\"message\":\"登录成功\",\"userToken\":\"tok-1\","
            + "\"userId\":\"7\",\"personName\":\"张三\",\"userAccount\":\"admin\",\"personSex\":\"2\","
            + "\"deptId\":\"3\",\"deptCode\":\"D03\"}";

    @Test
    public void saveLoginInfoFillsConstantAndKeepsTheToken() throws Exception {
        MyTextUtils.saveLoginInfo(new JSONObject(REPLY));
        assertEquals("7", Constant.USER_ID);
        assertEquals("张三", Constant.PERSON_NAME);
        assertEquals("admin", Constant.userAccount);
        assertEquals("2", Constant.personSex);
        assertEquals("3", Constant.DEPT_ID);
        assertEquals("D03", Constant.DEPT_CODE);
        assertEquals("tok-1", Constant.TOKEN());
        // The token lives in the preferences as well as in Constant, which is what makes a later
        // reload possible.
        assertEquals("tok-1", SPUtils.getInstance().getString("token"));
    }

    @Test
    public void reloadUserInfoRestoresOnlyTheSavedSession() throws Exception {
        MyTextUtils.saveLoginInfo(new JSONObject(REPLY));
        // As SplashActivity does before it checks the saved token.
        Constant.setToken("");
        Constant.USER_ID = "";
        // A token that differs from the saved one restores nothing.
        NetUtils.reloadUserInfo("another-token");
        assertEquals("", Constant.USER_ID);
        NetUtils.reloadUserInfo("tok-1");
        assertEquals("7", Constant.USER_ID);
        assertEquals("tok-1", Constant.TOKEN());
    }
}
