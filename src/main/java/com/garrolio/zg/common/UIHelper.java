/*
 * Collects static helpers that open pages and system apps and build dialogs. Every start goes
 * through start, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, so the
 * helpers also work from the application context. Pages inside SimpleBackActivity are chosen by
 * the page's int value in the intent, beside any extras copied from a bundle. showUpdateDialog and
 * showSelectDialog show their dialog at once; the create methods return it for the caller to show.
 */
package com.garrolio.zg.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.valdelix.mylibrary.utils.UIUtils;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.model.VersionEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Page navigation, shared dialogs and system intents (dial, share).
 */
public class UIHelper {

    /**
     * Opens the page with no extras beyond its value.
     */
    public static void showSimpleBack(Context context, SimpleBackPage page) {
        showSimpleBack(context, page, null);
    }

    /**
     * Opens the page in a SimpleBackActivity; the bundle's values become the intent's extras.
     */
    public static void showSimpleBack(Context context, SimpleBackPage page, Bundle bundle) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        if (bundle != null) {
            // The bundle is copied first and the page value put after, so a bundle carrying
            // BUNDLE_KEY_PAGE cannot change the page.
            intent.putExtras(bundle);
        }
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
        start(context, intent);
    }

    public static void startActivity(Context context, Class<?> clz) {
        start(context, new Intent(context, clz));
    }

    public static void showSinglePhotoViewer(Context context, String url) {
        // Wraps the single address in a list of one, with the viewer starting at position 0.
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(url);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imgs", imgs);
        bundle.putInt("position", 0);
        showSimpleBack(context, SimpleBackPage.PHOTO_VIEWER, bundle);
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // commit only schedules the transaction, so the fragment is not yet attached when this
        // returns.
        manager.beginTransaction().add(containerId, fragment).commit();
    }

    /**
     * Offers the update; "立即更新" opens the app's page in the app market.
     */
    public static void showUpdateDialog(VersionEntity versionEntity, final Context context) {
        com.valdelix.mylibrary.view.dialog.AlertDialog alertDialog = new com.valdelix.mylibrary.view.dialog.AlertDialog(context).builder().setTitle("发现新版本");
        alertDialog.setMsg("新版本v" + versionEntity.getVersion() + "已发布，是否立即更新？")
                .setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The market: address opens this package's listing; with no app to
                            // handle it, the exception is turned into a toast.
                            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            AppContext.showToast("未找到应用市场，请稍后手动更新");
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * Single choice list; current is checked when it is one of the items.
     */
    public static void showSelectDialog(final List<String> list, String title, String current, Context context, final UIUtils.OnSelectEnsuredListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(list.toArray(new String[list.size()]), list.indexOf(current), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap both closes the dialog and confirms, so there is no OK button.
                        dialog.dismiss();
                        listener.onSelectEnsured(list.get(which), which);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Year and month pickers from this year on; the result is text such as "2027年3月", and a
     * current value in that form is preselected.
     */
    public static Dialog createYearMonthDialog(String title, String current, Context context, final UIUtils.OnSelectEnsuredListener listener) {
        Calendar now = Calendar.getInstance();
        final NumberPicker yearPicker = new NumberPicker(context);
        // Years run from this year to twenty years later, and the year starts at this year unless
        // current matches.
        yearPicker.setMinValue(now.get(Calendar.YEAR));
        yearPicker.setMaxValue(now.get(Calendar.YEAR) + 20);
        final NumberPicker monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // The pattern must match the whole text: a four-digit year and a one- or two-digit month;
        // a null current becomes empty text and fails.
        Matcher matcher = Pattern.compile("(\\d{4})年(\\d{1,2})月").matcher(current == null ? "" : current);
        if (matcher.matches()) {
            yearPicker.setValue(Integer.parseInt(matcher.group(1)));
            monthPicker.setValue(Integer.parseInt(matcher.group(2)));
        } else {
            // Calendar.MONTH counts from 0, so adding 1 gives the picker's 1 to 12.
            monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);
        layout.addView(monthPicker);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text has the same form the pattern above reads, so passing it back
                        // as current preselects it; the index is always 0.
                        listener.onSelectEnsured(yearPicker.getValue() + "年" + monthPicker.getValue() + "月", 0);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    /**
     * A dialog holding view, full width at the bottom of the screen.
     */
    public static Dialog createBottomDialog(Context context, View view, int themeResId) {
        Dialog dialog = new Dialog(context, themeResId);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Applied after setContentView so the window takes the full width and wraps its content
        // height.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void showServicesCallActivity(Context context, String phone) {
        // ACTION_DIAL only fills in the number; the user still presses call, and no call
        // permission is needed.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, Intent.createChooser(intent, "分享到"));
    }

    public static void shareFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, file));
        // The read grant lets the receiving app open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, "分享到"));
    }

    /**
     * content:// address of an app file for other apps (camera, share), through the app's
     * FileProvider "<package>.fileprovider".
     */
    public static Uri getFileUri(Context context, File file) {
        // The authority must match a FileProvider declared by the app, and the file must lie in
        // one of its configured paths, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context without this flag throws at
        // startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
