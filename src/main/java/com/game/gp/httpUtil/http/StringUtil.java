package com.game.gp.httpUtil.http;

import com.game.gp.utils.UserDateCacheUtil;

public class StringUtil {

    /** Lower-case hex MD5 of the string. */
    public static String MD5(String str) {
        return UserDateCacheUtil.Md5(str);
    }
}
