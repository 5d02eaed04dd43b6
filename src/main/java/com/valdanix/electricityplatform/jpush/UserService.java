/*
 * Subclasses the JPush common service without overriding anything, so it keeps all inherited
 * behaviour.
 */
package com.valdanix.electricityplatform.jpush;

import cn.jpush.android.service.JCommonService;

public class UserService extends JCommonService {
}
