/*
 * Declares a contract for injecting into a handler object, activity or view; one variant inflates
 * and returns a View.
 */
package com.game.gp.httpUtil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewInjector {

    View inject(Object handler, LayoutInflater inflater, ViewGroup container);

    void inject(Object handler, View view);

    void inject(Activity activity);

    void inject(View view);
}
