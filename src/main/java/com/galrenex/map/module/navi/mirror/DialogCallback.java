/*
 * Receives a dialog's outcome; this package's two-button dialogs pass one Boolean.
 */
package com.galrenex.map.module.navi.mirror;

public interface DialogCallback {
    void callBack(Object... objects);
}
