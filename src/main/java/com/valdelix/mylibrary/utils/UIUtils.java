package com.valdelix.mylibrary.utils;

/**
 * This class only holds the listener interface below.
 */
public class UIUtils {

    /**
     * Called when the user confirms a choice in a select dialog: the chosen item and its index.
     */
    public interface OnSelectEnsuredListener {
        void onSelectEnsured(Object data, int position);
    }
}
