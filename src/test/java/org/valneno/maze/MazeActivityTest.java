/*
 * Drives MazeActivity under Robolectric on a laid-out 1080 x 1920 window: the start menu of nine
 * shape tiles, each tile's shape screen and title, and leaving a shape screen by the navigation
 * icon or by Back. Setup keeps the toolbar and the nav host's NavController, whose current
 * destination the tests read. Every tap helper idles the main looper so navigation and title
 * changes finish before the asserts.
 */
package org.valneno.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.valneno.sudoku3d.R;

@RunWith(RobolectricTestRunner.class)
public class MazeActivityTest {

    private MazeActivity activity;
    private Toolbar toolbar;
    private NavController navController;

    @Before
    public void start() {
        // The explicit layout pass gives views real sizes and positions, which the menu test reads
        // and which the RecyclerView needs before it creates tile holders.
        activity = Robolectric.buildActivity(MazeActivity.class).setup().get();
        layOut();
        toolbar = activity.findViewById(R.id.app_bar);
        navController = ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.dbh_nav_host_fragment)).getNavController();
    }

    private void layOut() {
        View root = activity.getWindow().getDecorView();
        // Exact measure specs fix the decor view at 1080 x 1920 px; idling afterwards runs work
        // queued on the main looper, such as fragment transactions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    private void tapTile(int position) {
        RecyclerView tiles = activity.findViewById(R.id.recyclerView);
        // Scrolling and laying out again makes the holder at position exist;
        // findViewHolderForAdapterPosition returns null for a tile with no view.
        tiles.scrollToPosition(position);
        layOut();
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mask).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tapNavigationIcon() {
        // The navigation icon has no id, so it is found as the toolbar's ImageButton child; every
        // ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsTheMenuOfTilesUnderTheToolbar() {
        RecyclerView tiles = activity.findViewById(R.id.recyclerView);
        assertEquals(9, tiles.getAdapter().getItemCount());
        int[] tilesAt = new int[2];
        int[] toolbarAt = new int[2];
        tiles.getLocationInWindow(tilesAt);
        toolbar.getLocationInWindow(toolbarAt);
        assertTrue(toolbar.getHeight() > 0);
        // The tiles must start at or below the toolbar's bottom edge, so the toolbar covers no
        // row.
        assertTrue(tilesAt[1] >= toolbarAt[1] + toolbar.getHeight());
        assertTrue(tiles.getChildCount() > 0);
        assertEquals("Maze", toolbar.getTitle().toString());
        assertEquals(R.id.mazeFragment, navController.getCurrentDestination().getId());
    }

    @Test
    public void eachTileOpensItsShapeUnderItsLabel() {
        // Both arrays run in tile order: tile i should open destinations[i] and show labels[i];
        // the two circle tiles share one label.
        int[] destinations = {R.id.RectangleFragment, R.id.TriangleFragment, R.id.CircleFragment,
                R.id.CircleUnevenDivisionFragment, R.id.PolygonFragment, R.id.HiveFragment,
                R.id.HiveSquareFragment, R.id.OctagonSquareFragment, R.id.OctagonSquare2Fragment};
        int[] labels = {R.string.maze_rectangle, R.string.maze_triangle, R.string.maze_circle,
                R.string.maze_circle, R.string.maze_polygon, R.string.maze_hive,
                R.string.maze_hive2, R.string.maze_octagon, R.string.maze_octagon2};
        for (int i = 0; i < destinations.length; i++) {
            tapTile(i);
            assertEquals(destinations[i], navController.getCurrentDestination().getId());
            assertEquals(activity.getString(labels[i]), toolbar.getTitle().toString());
            // Going back to the menu before the next tap keeps every tile reachable from the same
            // list.
            navController.navigateUp();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void navigationIconGoesUpThenCloses() {
        tapTile(0);
        tapNavigationIcon();
        assertEquals(R.id.mazeFragment, navController.getCurrentDestination().getId());
        assertEquals("Maze", toolbar.getTitle().toString());
        assertFalse(activity.isFinishing());
        tapNavigationIcon();
        // On the menu the navigation icon finishes the activity instead of navigating.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesUpThenCloses() {
        tapTile(4);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.mazeFragment, navController.getCurrentDestination().getId());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
