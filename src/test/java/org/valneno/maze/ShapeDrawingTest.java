/*
 * openAtLevel drives a fresh MazeActivity to a shape screen by a navigation action, opens the
 * level menu, clicks the given row of the dialog's list and returns that screen's game view; field
 * then reads a named private array from it by reflection. One test checks the octagon-square
 * corner gaps, the other the uneven circle's radial walls and outer ring.
 */
package org.valneno.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Path;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.valneno.sudoku3d.R;

/** The walls that a shape screen carves and draws, read from its game view after a level is chosen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeDrawingTest {

    private static View openAtLevel(int action, int level) {
        MazeActivity activity = Robolectric.buildActivity(MazeActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.dbh_nav_host_fragment);
        // Navigating by action skips the menu tiles; idling lets the fragment and its view be
        // created before the menu item is clicked.
        host.getNavController().navigate(action);
        ShadowLooper.idleMainLooper();
        shadowOf(activity).clickMenuItem(R.id.action_level);
        ListView levels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so the adapter builds one for that row; position and
        // id are both the level index.
        levels.performItemClick(levels.getAdapter().getView(level, null, levels), level, level);
        ShadowLooper.idleMainLooper();
        return host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.game_view);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the view's own class, so the field must be declared
        // there, not inherited.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Two diagonal passages through one corner gap would open all four of its sides. */
    @Test
    public void octagonSquareCarvesAtMostOneDiagonalThroughEachCornerGap() throws Exception {
        View gameView = openAtLevel(R.id.action_main_to_octagon_square, 12);
        for (OctagonSquareFragment.Octagon cell : (OctagonSquareFragment.Octagon[]) field(gameView, "octagons")) {
            if (cell.getRightBottom() != null) {
                // Only cells with a neighbour across the lower-right gap are checked; the test
                // fails when the cell's right-bottom side and its right neighbour's left-bottom
                // side are both open.
                assertFalse("gap below and right of cell " + cell.getIndex(),
                        !cell.isRightBottomWall() && !cell.getRight().isLeftBottomWall());
            }
        }
    }

    /** Radial walls point at the centre, and the blocks of the outer ring close the whole circle. */
    @Test
    public void circleUnevenDivisionDrawsRadialWallsAndWholeRings() throws Exception {
        View gameView = openAtLevel(R.id.action_main_to_circle_uneven_division, 6); // 8x8
        float centerX = (gameView.getWidth() - gameView.getPaddingEnd() - gameView.getPaddingStart()) / 2f;
        float centerY = (gameView.getHeight() - gameView.getPaddingBottom() - gameView.getPaddingTop()) / 2f;
        CircleUnevenDivisionFragment.CircleBlock[] blocks = (CircleUnevenDivisionFragment.CircleBlock[]) field(gameView, "blocks");
        CircleUnevenDivisionFragment.CircleBlockView[] views = (CircleUnevenDivisionFragment.CircleBlockView[]) field(gameView, "blockViews");
        boolean[] outerRing = new boolean[36];
        for (int i = 0; i < blocks.length; i++) {
            // approximate returns triples of (fraction along the path, x, y), so points[1..2] is
            // the first point and points[4..5] the second.
            float[] points = views[i].getPath().approximate(0.1f);
            if (blocks[i].isLeftWall() && blocks[i].getIndexY() > 0) {
                double start = Math.atan2(points[2] - centerY, points[1] - centerX);
                double end = Math.atan2(points[5] - centerY, points[4] - centerX);
                // If both ends of the first segment lie on one line through the centre, their
                // angles differ by 0 or 180 degrees and the sine of the difference is 0.
                assertEquals("radial wall of block " + i, 0, Math.sin(end - start), 1e-3);
            }
            if (blocks[i].getIndexY() == 7) {
                for (int p = 0; p < points.length; p += 3) {
                    double degrees = Math.toDegrees(Math.atan2(points[p + 2] - centerY, points[p + 1] - centerX));
                    // Each sampled point marks its 10-degree sector; atan2's range of -180 to 180
                    // is shifted by 360 and wrapped first, so -95 degrees becomes 265 and marks
                    // sector 26.
                    outerRing[(int) ((degrees + 360) % 360) / 10] = true;
                }
            }
        }
        int covered = 0;
        for (boolean part : outerRing) {
            if (part) covered++;
        }
        // Only the entrance's opening may leave a tenth of a circle's arc out.
        assertTrue("outer ring covers " + covered + " of 36", covered >= 35);
    }
}
