/*
 * Integer constants for three scroll states: idle, dragging and settling.
 */
package com.valdelix.mylibrary.common.magicindicator;

public interface ScrollState {

    int SCROLL_STATE_IDLE = 0;

    int SCROLL_STATE_DRAGGING = 1;

    int SCROLL_STATE_SETTLING = 2;
}
