// Stand-in for the store update checker (not served): how an update would be shown.
package com.github.javiersantos.appupdater.enums;

/**
 * The library also has SNACKBAR and NOTIFICATION.
 */
public enum Display {
    DIALOG
}
