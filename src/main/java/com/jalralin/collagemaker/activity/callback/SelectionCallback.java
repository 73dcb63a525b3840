/*
 * Callback a view implements so another object can drive its item list: set items, select or
 * remove them, toggle loading, show messages and report image clicks.
 */
package com.jalralin.collagemaker.activity.callback;

import java.util.ArrayList;

public interface SelectionCallback {
    void removeItem(String item);

    boolean hasSelection();

    int getSelectedIndex();

    void selectIndex(int index);

    void selectItem(String item);

    void setItems(ArrayList<String> items);

    void setItemsForKey(ArrayList<String> items, String key);

    void setLoading(boolean loading);

    void showMessage(String message);

    void onImageClick(String path);
}
