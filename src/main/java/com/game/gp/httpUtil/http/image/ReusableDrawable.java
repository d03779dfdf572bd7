/*
 * Lets an object carry a MemCacheKey through a getter and setter.
 */
package com.game.gp.httpUtil.http.image;

public interface ReusableDrawable {
    MemCacheKey getMemCacheKey();

    void setMemCacheKey(MemCacheKey memCacheKey);
}
