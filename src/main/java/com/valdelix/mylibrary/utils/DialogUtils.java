/*
 * An empty class that declares no fields or methods.
 */
package com.valdelix.mylibrary.utils;

public class DialogUtils {
}
