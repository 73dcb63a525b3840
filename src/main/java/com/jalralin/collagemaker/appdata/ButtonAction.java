/*
 * Enumerates four button actions: home, open, next and save.
 */
package com.jalralin.collagemaker.appdata;

public enum ButtonAction {
    HOME,
    OPEN,
    NEXT,
    SAVE
}
