package com.valdelix.mylibrary.utils;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils {

    public static void addUnderline(TextView textView) {
        // The OR keeps flags already set; anti-aliasing smooths the underline.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * A null view or blank text counts as empty.
     */
    public static boolean isEmpty(TextView textView) {
        // trim makes whitespace-only text count as empty, so "  " is empty.
        return textView == null || TextUtils.isEmpty(textView.getText().toString().trim());
    }

    /**
     * Rotates the arrow by half a turn: back to 0 when isOpen, otherwise to 180 degrees.
     */
    public static void rotateSwitcherIcon(ImageView imageView, boolean isOpen, int durationMillis) {
        float from = isOpen ? 180f : 0f;
        float to = isOpen ? 0f : 180f;
        RotateAnimation animation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(durationMillis);
        // fillAfter keeps the final angle once the animation ends; without it the icon would snap
        // back to its start.
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
    }

    /**
     * The button is enabled only while every text view has non-blank text; its state is set now
     * and again on every text change.
     */
    public static void setAllTextChangedListener(final View button, final TextView... textViews) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // All fields are checked again, not only the changed one, because s holds just
                // that field's text.
                button.setEnabled(allFilled(textViews));
            }
        };
        for (TextView textView : textViews) {
            // One watcher instance is shared by every field.
            textView.addTextChangedListener(watcher);
        }
        // Sets the state for the current text, before anything is typed.
        button.setEnabled(allFilled(textViews));
    }

    private static boolean allFilled(TextView... textViews) {
        for (TextView textView : textViews) {
            if (isEmpty(textView)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps a money input to at most two decimals: ".5" becomes "0.5", "05" becomes "5" and
     * "1.234" becomes "1.23". The field is rewritten (cursor at the end) only when the text changes.
     */
    public static void setEditMoneyNumber(String value, EditText editText) {
        // value must not be null.
        String s = value;
        if (s.startsWith(".")) {
            s = "0" + s;
        }
        int dot = s.indexOf('.');
        if (dot >= 0 && s.length() - dot - 1 > 2) {
            // Keeps the dot plus two digits: in "1.234" the dot is at 1, so substring(0, 4) gives
            // "1.23".
            s = s.substring(0, dot + 3);
        }
        // Leading zeros go unless a dot follows: "007" becomes "7", while "0.5" and "0" stay as
        // they are.
        while (s.length() > 1 && s.charAt(0) == '0' && s.charAt(1) != '.') {
            s = s.substring(1);
        }
        // Called from a TextWatcher, setText re-enters it; this check stops that once the text no
        // longer changes.
        if (!s.equals(value)) {
            editText.setText(s);
            editText.setSelection(s.length());
        }
    }

    /**
     * Shows and starts an animation-list drawable; a null view is skipped.
     */
    public static void setImageAnimation(ImageView imageView, int animDrawableRes) {
        AnimUtils.setImageAnimation(imageView, animDrawableRes);
    }
}
