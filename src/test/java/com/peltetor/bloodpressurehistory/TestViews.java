package com.peltetor.bloodpressurehistory;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/**
 * Finds a view of a screen by the text that a user sees on it.
 */
class TestViews {
    static <T extends View> T withText(Activity activity, String text, Class<T> type) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " \"" + text + "\" on " + activity.getClass().getSimpleName());
    }
}
