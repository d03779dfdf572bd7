/*
 * Runtime-retained annotation on classes carrying one int, readable through reflection while the
 * app runs.
 */
package com.game.gp.httpUtil.http.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    int value();
}
