package com.teltetia.ui.activity.fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A tab of the main screen that MainActivity reloads when the current child or school changes and
 * whose floating button it animates when the tab is shown.
 */
public interface Reloadable {
    void reload();

    void animateFAB(FloatingActionButton button);
}
