/*
 * Checks how NetUtils.reSetServerIP rebuilds Constant.URL from the loginIp and loginPort
 * preferences.
 */
package com.valdanix.electricityplatform.utils;

import static org.junit.Assert.assertEquals;

import com.valdanix.electricityplatform.network.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server address comes from the app's own setting (login.SettingActivity's keys). */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    @Test
    public void serverAddressFollowsTheSetting() {
        // With no loginIp saved, reSetServerIP keeps the URL as it was set.
        Constant.setUrl("http://127.0.0.1:1");
        NetUtils.reSetServerIP();
        assertEquals("http://127.0.0.1:1", Constant.URL());

        SPUtils.getInstance().put("loginIp", "127.0.0.1");
        NetUtils.reSetServerIP();
        // With only loginIp saved, the port falls back to Constant.defaultPort.
        assertEquals("http://127.0.0.1:" + Constant.defaultPort, Constant.URL());

        SPUtils.getInstance().put("loginPort", "18080");
        NetUtils.reSetServerIP();
        assertEquals("http://127.0.0.1:18080", Constant.URL());
    }
}
