/*
 * Drives MazesActivity and its MazeView under Robolectric with native graphics: moving the ant by
 * swipes, winning and the play-again or exit dialog, the settings dialog, swapped start and exit,
 * and printing. swipe sends one down, move and up event through the view; walkTo finds the route
 * through the carved walls and swipes it step by step, so the tests pass for any maze the carving
 * makes. pathPixels renders the view and counts pixels of exactly the blue colour to tell whether
 * a path is drawn.
 */
package org.valneno.mazes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.valneno.sudoku3d.PrintTemplateActivity;
import org.valneno.sudoku3d.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MazesActivityTest {

    private MazesActivity activity;
    private MazeView mazeView;

    @Before
    public void start() {
        // Idling after setup runs any work queued on the main looper during start-up before the
        // view is read.
        activity = Robolectric.buildActivity(MazesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        mazeView = activity.findViewById(R.id.v_game);
    }

    /** A swipe of 40 px from the view's centre, one cell's step in the direction (dx, dy). */
    private void swipe(int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp; the 40 px move from the centre gives the swipe its
        // direction.
        float x = mazeView.getWidth() / 2f, y = mazeView.getHeight() / 2f;
        mazeView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mazeView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 40 * dx, y + 40 * dy, 0));
        mazeView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 40 * dx, y + 40 * dy, 0));
        ShadowLooper.idleMainLooper();
    }

    private static boolean open(MazePoint point, int dx, int dy) {
        // Only one of dx and dy is expected to be non-zero; any other step, (0, -1) included,
        // checks the top wall.
        if (dx == 1) return point.getRightWall() == 0;
        if (dx == -1) return point.getLeftWall() == 0;
        if (dy == 1) return point.getBottomWall() == 0;
        return point.getTopWall() == 0;
    }

    /** Swipes the ant along the maze's one path from where it stands to the cell (toX, toY). */
    private void walkTo(int toX, int toY) {
        MazePoint[][] points = mazeView.getMazePoints();
        // n is the number of columns, and the grid is taken as square, n by n, so cell (x, y) is
        // stored at x * n + y.
        int n = points.length;
        int[][] from = new int[n * n][];
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        // A breadth-first search from the ant's cell over open walls records, for each reached
        // cell, the cell it came from and the step taken.
        queue.add(new int[]{mazeView.currentIndexX, mazeView.currentIndexY});
        int[][] steps = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        while (!queue.isEmpty()) {
            int[] cell = queue.poll();
            for (int[] step : steps) {
                int x = cell[0] + step[0], y = cell[1] + step[1];
                // A null entry marks an unreached cell; the start cell's entry may be filled in by
                // a neighbour, but the walk back stops before reading it.
                if (x >= 0 && y >= 0 && x < n && y < n && from[x * n + y] == null && open(points[cell[0]][cell[1]], step[0], step[1])) {
                    from[x * n + y] = new int[]{cell[0], cell[1], step[0], step[1]};
                    queue.add(new int[]{x, y});
                }
            }
        }
        List<int[]> path = new ArrayList<>();
        // Following the from entries back from the target yields the steps in reverse: a target
        // reached by right then down gives [down, right], reversed before swiping.
        for (int x = toX, y = toY; x != mazeView.currentIndexX || y != mazeView.currentIndexY; ) {
            int[] back = from[x * n + y];
            path.add(new int[]{back[2], back[3]});
            x = back[0];
            y = back[1];
        }
        Collections.reverse(path);
        for (int[] step : path) {
            swipe(step[0], step[1]);
        }
        // These asserts confirm that each swipe moved exactly one cell along the open path.
        assertEquals(toX, mazeView.currentIndexX);
        assertEquals(toY, mazeView.currentIndexY);
    }

    private int pathPixels() {
        Bitmap bitmap = Bitmap.createBitmap(mazeView.getWidth(), mazeView.getHeight(), Bitmap.Config.ARGB_8888);
        mazeView.draw(new Canvas(bitmap));
        // A pixel counts only when it equals the blue colour exactly; the tests only compare the
        // count with zero.
        int blue = ContextCompat.getColor(activity, R.color.blue);
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == blue) count++;
            }
        }
        return count;
    }

    @Test
    public void swipesMoveTheAntAndWinningOffersPlayAgainOrExit() {
        // The default maze is 15 by 15, with the ant in the top-left cell and no path drawn yet.
        assertEquals(15, mazeView.getMazePoints().length);
        assertEquals(0, mazeView.currentIndexX);
        assertEquals(0, mazeView.currentIndexY);
        assertEquals(0, pathPixels());
        // From the entrance one way leads on: right or down.
        boolean right = open(mazeView.getMazePoints()[0][0], 1, 0);
        swipe(right ? 1 : 0, right ? 0 : 1);
        assertEquals(right ? 1 : 0, mazeView.currentIndexX);
        assertEquals(right ? 0 : 1, mazeView.currentIndexY);
        assertTrue("path drawn", pathPixels() > 0);

        // Reaching the bottom-right cell is the win, which shows the completion dialog.
        walkTo(14, 14);
        AlertDialog complete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(complete.isShowing());
        // After the win the maze takes no swipe: the ant stays and the win is not offered again.
        int shown = ShadowDialog.getShownDialogs().size();
        // One swipe goes back through an open wall of the goal cell, left if open else up, and one
        // goes right; neither may move the ant after the win.
        boolean left = open(mazeView.getMazePoints()[14][14], -1, 0);
        swipe(left ? -1 : 0, left ? 0 : -1);
        swipe(1, 0);
        assertEquals(14, mazeView.currentIndexX);
        assertEquals(14, mazeView.currentIndexY);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        MazePoint[][] won = mazeView.getMazePoints();
        // The positive button starts a new maze: the grid array is replaced and the ant returns to
        // column 0.
        complete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(won, mazeView.getMazePoints());
        assertEquals(0, mazeView.currentIndexX);

        walkTo(14, 14);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After a second win the negative button closes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeIntoAWallLeavesTheAntWhereItWas() {
        MazePoint start = mazeView.getMazePoints()[0][0];
        swipe(0, -1); // the top wall of the first cell always stands
        assertEquals(0, mazeView.currentIndexX);
        assertEquals(0, mazeView.currentIndexY);
        int dx = start.getRightWall() == 1 ? 1 : 0;
        swipe(dx, 1 - dx); // the one of right and down that a wall closes
        assertEquals(0, mazeView.currentIndexX);
        assertEquals(0, mazeView.currentIndexY);
    }

    private Dialog openSettings() {
        // The settings dialog is opened by its button and read back as the latest shown dialog.
        activity.findViewById(R.id.btn_settting).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsOkCarvesWithThemAndCancelChangesNothing() {
        MazePoint[][] before = mazeView.getMazePoints();
        Dialog settings = openSettings();
        ((Spinner) settings.findViewById(R.id.spn_area)).setSelection(0);
        // Cancel discards the spinner change, so the same grid object stays.
        settings.findViewById(R.id.btn_cancel).performClick();
        assertSame(before, mazeView.getMazePoints());

        settings = openSettings();
        ((Spinner) settings.findViewById(R.id.spn_area)).setSelection(5);
        ((CheckBox) settings.findViewById(R.id.cb_show_wall)).setChecked(false);
        // OK carves a new maze at once with the chosen size: spinner position 5 gives 50 cells a
        // side, with walls hidden.
        settings.findViewById(R.id.btn_ok).performClick();
        assertEquals(50, mazeView.getMazePoints().length);
        assertFalse(mazeView.isShowWall());
        assertFalse(settings.isShowing());

        // Restart keeps the chosen size of 50 but shows walls again.
        activity.findViewById(R.id.btn_restart).performClick();
        assertEquals(50, mazeView.getMazePoints().length);
        assertTrue(mazeView.isShowWall());
    }

    @Test
    public void swappedStartAndExitStartsBottomRightAndWinsTopLeft() {
        Dialog settings = openSettings();
        ((Spinner) settings.findViewById(R.id.spn_area)).setSelection(0);
        ((CheckBox) settings.findViewById(R.id.cb_swap_start_exit)).setChecked(true);
        settings.findViewById(R.id.btn_ok).performClick();
        // Position 0 gives a 10 by 10 maze; with start and exit swapped the ant starts at the
        // bottom-right cell (9, 9) and wins at (0, 0).
        assertEquals(10, mazeView.getMazePoints().length);
        assertEquals(9, mazeView.currentIndexX);
        assertEquals(9, mazeView.currentIndexY);
        walkTo(0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void printOpensThePrintScreenWithThePage() {
        shadowOf(activity).clickMenuItem(R.id.action_print);
        Intent print = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintTemplateActivity.class.getName(), print.getComponent().getClassName());
        Uri page = print.getParcelableExtra("imageUri");
        Bitmap bitmap = BitmapFactory.decodeFile(page.getPath());
        // The maze page is printed at 1140 by 1620 px.
        assertEquals(1140, bitmap.getWidth());
        assertEquals(1620, bitmap.getHeight());
    }
}
