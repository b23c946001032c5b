/*
 * Runs once per shape screen, with parameters giving the screen's name, its navigation action and
 * the cell counts expected at the default and the last level. openScreen starts a fresh
 * MazeActivity, navigates, checks that the fragment's class name is the screen name plus Fragment
 * and returns its game view. Cells are found by reflection as the first array field whose element
 * type has an isVisited method, because each screen has its own cell class, and every cell is
 * asserted visited. The pixel checks render the view, or decode the printed page file, and count
 * near-black pixels.
 */
package org.valneno.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.valneno.sudoku3d.PrintTemplateActivity;
import org.valneno.sudoku3d.R;

/**
 * Each shape screen, opened from the menu as the app opens it: the maze carved at the default
 * level and drawn, a level chosen in the dialog, Refresh and Print.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeScreensTest {

    /**
     * name = {0} labels each run with the screen name, so a failure shows which screen broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // screen, action from the menu, cells at the default level, cells at the last level
        return Arrays.asList(new Object[][]{
                {"Rectangle", R.id.action_main_to_rectangle, 30 * 30, 100 * 140},
                {"Triangle", R.id.action_main_to_triangle, 15 * 15, 100 * 100},
                {"Circle", R.id.action_main_to_circle, 6 * 2, 30 * 30},
                {"CircleUnevenDivision", R.id.action_main_to_circle_uneven_division, 6 * 2, 30 * 30},
                {"Polygon", R.id.action_main_to_polygon, 6 * 3, 30 * 8},
                {"Hive", R.id.action_main_to_hive, 1 + 3 * 10 * 9, 1 + 3 * 30 * 29},
                {"HiveSquare", R.id.action_main_to_hive_square, 5 * 8 + 5 * 7, 25 * 40 + 25 * 39},
                {"OctagonSquare", R.id.action_main_to_octagon_square, 10 * 8, 50 * 40},
                {"OctagonSquare2", R.id.action_main_to_octagon_square2, 8 * 8 + 7 * 7, 50 * 40 + 49 * 39},
        });
    }

    private final String name;
    private final int action;
    private final int defaultCells;
    private final int lastLevelCells;

    public ShapeScreensTest(String name, int action, int defaultCells, int lastLevelCells) {
        this.name = name;
        this.action = action;
        this.defaultCells = defaultCells;
        this.lastLevelCells = lastLevelCells;
    }

    /**
     * Set by openScreen; levelRefreshAndPrint needs it to click the activity's menu items.
     */
    private MazeActivity activity;

    private View openScreen() {
        activity = Robolectric.buildActivity(MazeActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.dbh_nav_host_fragment);
        host.getNavController().navigate(action);
        ShadowLooper.idleMainLooper();
        Fragment screen = host.getChildFragmentManager().getPrimaryNavigationFragment();
        // Class names tie each parameter row to its screen, so a wrong action in the table fails
        // here rather than later.
        assertEquals(name + "Fragment", screen.getClass().getSimpleName());
        return screen.requireView().findViewById(R.id.game_view);
    }

    /** The carved cells: the game view's array of cells that know whether the carving reached them. */
    private static Object[] cells(View gameView) throws Exception {
        for (Field field : gameView.getClass().getDeclaredFields()) {
            // getComponentType is null for a field that is not an array, which skips every
            // non-array field.
            Class<?> type = field.getType().getComponentType();
            // The first matching field wins; getDeclaredFields gives no fixed order, so a view
            // with two such arrays could return either.
            if (type != null && !type.isPrimitive() && hasMethod(type, "isVisited")) {
                field.setAccessible(true);
                return (Object[]) field.get(gameView);
            }
        }
        throw new AssertionError("no cells in " + gameView.getClass());
    }

    private static boolean hasMethod(Class<?> type, String method) {
        // getMethods lists public methods, inherited ones included, so isVisited must be public.
        return Arrays.stream(type.getMethods()).anyMatch(m -> m.getName().equals(method));
    }

    /** Every cell was reached by the carving, so every cell can be reached from the entrance. */
    private static Object[] assertCarved(View gameView, int expectedCells) throws Exception {
        Object[] cells = cells(gameView);
        assertEquals(expectedCells, cells.length);
        for (Object cell : cells) {
            assertTrue((Boolean) cell.getClass().getMethod("isVisited").invoke(cell));
        }
        return cells;
    }

    @Test
    public void carvesAtTheDefaultLevelAndDrawsIt() throws Exception {
        View gameView = openScreen();
        assertCarved(gameView, defaultCells);
        // The bitmap matches the view's laid-out size; native graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(gameView.getWidth(), gameView.getHeight(), Bitmap.Config.ARGB_8888);
        gameView.draw(new Canvas(bitmap));
        assertTrue("walls drawn", countDark(bitmap) > 0);
    }

    @Test
    public void levelRefreshAndPrint() throws Exception {
        View gameView = openScreen();
        shadowOf(activity).clickMenuItem(R.id.action_level);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView levels = dialog.getListView();
        // The last row of the dialog's list is the highest level, whose cell count the table
        // gives.
        int lastLevel = levels.getAdapter().getCount() - 1;
        levels.performItemClick(levels.getAdapter().getView(lastLevel, null, levels), lastLevel, lastLevel);
        ShadowLooper.idleMainLooper();
        Object[] carved = assertCarved(gameView, lastLevelCells);

        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        ShadowLooper.idleMainLooper();
        // Refresh must replace the cell array with a new, fully carved one of the same size;
        // assertNotSame compares references, not contents.
        assertNotSame(carved, assertCarved(gameView, lastLevelCells));

        shadowOf(activity).clickMenuItem(R.id.action_print);
        Intent print = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintTemplateActivity.class.getName(), print.getComponent().getClassName());
        Uri page = print.getParcelableExtra("imageUri");
        assertNotNull(page);
        // Decoding page.getPath() as a file needs the extra to be a file Uri.
        Bitmap bitmap = BitmapFactory.decodeFile(page.getPath());
        // Every screen prints onto a page of 1800 by 2750 px, whatever the level.
        assertEquals(1800, bitmap.getWidth());
        assertEquals(2750, bitmap.getHeight());
        assertTrue("maze printed", countDark(bitmap) > 0);
    }

    private static int countDark(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int dark = 0;
        for (int pixel : pixels) {
            // A pixel is dark when it is not fully transparent and each channel is below 64 of
            // 255, so black walls count and a transparent background does not.
            if (Color.alpha(pixel) > 0 && Color.red(pixel) < 64 && Color.green(pixel) < 64 && Color.blue(pixel) < 64) dark++;
        }
        return dark;
    }
}
