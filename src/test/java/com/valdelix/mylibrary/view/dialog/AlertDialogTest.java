/*
 * Robolectric test that shows an AlertDialog twice in a bare Activity, clicking the positive
 * button once and the negative button once, and checks which listener ran and that each click
 * closes the dialog.
 */
package com.valdelix.mylibrary.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.valdelix.mylibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {

    /**
     * Counts runs of the positive listener; it is a field because the lambda cannot change a
     * local, and it carries over from the first dialog to the second.
     */
    private int clicks;

    // Built as BaseFragment.showMessageDialog and the update dialog build it.
    @Test
    public void buttonRunsItsListenerAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = show(activity);
        TextView positive = (TextView) dialog.findViewById(R.id.lib_view_alert_positive);
        assertEquals("确定", positive.getText().toString());
        positive.performClick();
        assertEquals(1, clicks);
        assertFalse(dialog.isShowing());

        // A button without a listener only closes the dialog.
        dialog = show(activity);
        dialog.findViewById(R.id.lib_view_alert_negative).performClick();
        // Still 1: the negative button has a null listener, so nothing was counted.
        assertEquals(1, clicks);
        assertFalse(dialog.isShowing());
    }

    private Dialog show(Activity activity) {
        new AlertDialog(activity).builder().setTitle("提示").setMsg("确认解绑？")
                .setPositiveButton("确定", v -> clicks++)
                .setNegativeButton("取消", null)
                .show();
        // The latest dialog is taken, so the second call returns the new dialog rather than the
        // dismissed first one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.isShowing());
        return dialog;
    }
}
