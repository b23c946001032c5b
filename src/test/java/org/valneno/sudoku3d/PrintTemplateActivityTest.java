/*
 * Drives the print flow under Robolectric: it opens MazesActivity, clicks its print menu item and
 * starts PrintTemplateActivity with the intent that the click produced. It checks the size of the
 * page bitmap shown in the image view. Then it taps the print button and checks that the shadowed
 * PrintManager received the app name as job name and a non-null adapter. The RecordingPrintManager
 * shadow is registered through @Config and keeps what print receives in static fields that the
 * test reads afterwards.
 */
package org.valneno.sudoku3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.valneno.mazes.MazesActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PrintTemplateActivityTest.RecordingPrintManager.class)
public class PrintTemplateActivityTest {

    /** Takes the place of the system's print service: records the job that it is handed. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * These fields are static because the test cannot reach the shadow instance directly. They
         * are never reset, so they keep the last recorded job.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            // No PrintJob is created; the call is only recorded.
            return null;
        }
    }

    @Test
    public void showsThePrintedPageAndHandsItToThePrintService() {
        MazesActivity game = Robolectric.buildActivity(MazesActivity.class).setup().get();
        // Runs tasks queued on the main thread during setup before the menu item is clicked.
        ShadowLooper.idleMainLooper();
        shadowOf(game).clickMenuItem(org.valneno.sudoku3d.R.id.action_print);
        // Robolectric records the started intent instead of launching the activity, so the test
        // builds that activity itself from the intent.
        Intent intent = shadowOf(game).getNextStartedActivity();

        PrintTemplateActivity print = Robolectric.buildActivity(PrintTemplateActivity.class, intent).setup().get();
        Bitmap page = ((BitmapDrawable) ((ImageView) print.findViewById(R.id.iv)).getDrawable()).getBitmap();
        assertEquals(1140, page.getWidth());
        assertEquals(1620, page.getHeight());

        print.findViewById(R.id.fab_print).performClick();
        // Runs the work posted by the click so the print call has landed before the recorded
        // fields are read.
        ShadowLooper.idleMainLooper();
        assertEquals(print.getString(R.string.app_name), RecordingPrintManager.jobName);
        assertNotNull(RecordingPrintManager.adapter);
    }
}
