/*
 * The app is started through whatever activity its launcher intent names, and its screen and
 * dialogs are rendered into PNG files while the visible texts are printed. start() checks the
 * agreement dialog on the first screen, answers two dialogs, then checks that the connect page
 * shows. answer() and show() are static so that ConnectStartScreenTest can reuse them. Every UI
 * step is followed by idling the main looper, so posted work has finished before the next read.
 */
package com.renvivex.swstclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): opens the app from its launcher activity, prints the texts on the
 * screen and writes screenshots: target/start-first-run.png with the agreement, then
 * target/start.png once it is accepted and the location notice answered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartScreenTest {
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    @Test
    public void start() throws Exception {
        // Resolving the launch intent means the test follows whichever activity the manifest marks
        // as launcher, instead of naming a class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling lets the dialogs posted during startup show before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> firstRun = show(activity, "target/start-first-run.png");
        assertTrue(firstRun.contains(activity.getString(R.string.agreement_title)));

        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_NEGATIVE);
        List<String> page = show(activity, "target/start.png");
        assertTrue(page.contains(activity.getString(R.string.connect_title)));
    }

    /**
     * Clicks a button on the most recently shown dialog, which must be an AlertDialog, then drains
     * the main looper. This way the click's effects, including any dialog it opens, are in place
     * before the caller goes on.
     */
    static void answer(int button) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints and returns the texts of the screen and of each dialog on it, and draws them.
     */
    static List<String> show(Activity activity, String file) throws Exception {
        List<View> windows = new ArrayList<>();
        // The page's decor view goes first, because show() tells the page from dialogs by
        // comparing against index 0.
        windows.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that have been dismissed are skipped, so only those still on screen are
            // drawn and read.
            if (dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<String> texts = new ArrayList<>();
        System.out.println("== " + file);
        for (View window : windows) {
            boolean dialog = window != windows.get(0);
            // A dialog gets 720 × 9 / 10 = 648 px of width exactly, and at most 1280 px of height,
            // so it wraps its content. The page is forced to exactly 720 × 1280.
            int width = dialog ? WIDTH * 9 / 10 : WIDTH;
            window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    dialog ? View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.AT_MOST)
                            : View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            canvas.save();
            // Each window is centered on the canvas. For example, a 648 × 400 dialog is shifted by
            // (720 − 648) / 2 = 36 and (1280 − 400) / 2 = 440. Windows are drawn in list order, so
            // dialogs land over the page.
            canvas.translate((WIDTH - window.getMeasuredWidth()) / 2f, (HEIGHT - window.getMeasuredHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            collect(window, texts, dialog ? "  [dialog] " : "  ");
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return texts;
    }

    /**
     * Walks the view tree depth first and adds each non-empty text. A view that is not VISIBLE is
     * skipped together with its whole subtree.
     */
    private static void collect(View view, List<String> texts, String prefix) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty EditText reports its hint in brackets instead, and a null hint prints as
            // [null]. Any other TextView with empty text gives "" and is dropped below.
            String text = textView.getText().length() > 0 || !(view instanceof EditText)
                    ? textView.getText().toString() : "[" + textView.getHint() + "]";
            if (!text.isEmpty()) {
                texts.add(text);
                System.out.println(prefix + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, prefix);
            }
        }
    }
}
