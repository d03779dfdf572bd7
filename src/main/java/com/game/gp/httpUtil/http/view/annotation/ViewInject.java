/*
 * Runtime-retained field annotation holding an int value and an optional parentId that defaults to
 * 0.
 */
package com.game.gp.httpUtil.http.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
    int parentId() default 0;
}
