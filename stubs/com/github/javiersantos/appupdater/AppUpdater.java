// Stand-in for the store update checker (not served): its check finds no update, so it shows nothing.
package com.github.javiersantos.appupdater;

import android.content.Context;

import com.github.javiersantos.appupdater.enums.Display;

public class AppUpdater {
    public AppUpdater(Context context) {
    }

    /**
     * Ignores the display, which the library keeps for start.
     */
    public AppUpdater setDisplay(Display display) {
        return this;
    }

    public void start() {
    }
}
