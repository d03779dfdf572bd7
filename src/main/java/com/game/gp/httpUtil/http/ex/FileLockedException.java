/*
 * Exception carrying only a detail message, passed unchanged to BaseException's constructor.
 */
package com.game.gp.httpUtil.http.ex;

import org.xutils.ex.BaseException;

public class FileLockedException extends BaseException {

    private static final long serialVersionUID = 1L;

    public FileLockedException(String detailMessage) {
        super(detailMessage);
    }
}
