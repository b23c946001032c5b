/*
 * Builds a 20 by 20 maze with PathBuildRobot and checks that it is a perfect maze. Each cell must
 * sit at its own coordinates, the outer frame must be closed, and every shared wall must read the
 * same from both sides. Every cell must connect to (0, 0), and open passages must number one fewer
 * than cells. The recursive reach helper is a depth-first flood fill over open walls that counts
 * the connected cells.
 */
package org.valneno.mazes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathBuildRobotTest {

    /** Marks every cell reachable from (x, y) through open walls; returns how many were new. */
    private static int reach(MazePoint[][] points, boolean[][] seen, int x, int y) {
        // Without this check two open neighbours would call each other forever. It also keeps each
        // cell from being counted twice.
        if (seen[x][y]) return 0;
        seen[x][y] = true;
        MazePoint point = points[x][y];
        int count = 1;
        // The neighbour index stays in bounds only because the frame walls are closed, and the
        // test asserts that frame before it calls reach.
        if (point.getRightWall() == 0) count += reach(points, seen, x + 1, y);
        if (point.getLeftWall() == 0) count += reach(points, seen, x - 1, y);
        if (point.getBottomWall() == 0) count += reach(points, seen, x, y + 1);
        if (point.getTopWall() == 0) count += reach(points, seen, x, y - 1);
        return count;
    }

    @Test
    public void carvesAPerfectMazeWhoseWallsAgreeOnBothSides() {
        int n = 20;
        MazePoint[][] points = new PathBuildRobot(n, n, n + 1, n + 1).buildPath();
        assertEquals(n, points.length);
        int openings = 0;
        for (int x = 0; x < n; x++) {
            assertEquals(n, points[x].length);
            for (int y = 0; y < n; y++) {
                MazePoint point = points[x][y];
                assertEquals(x, point.getX());
                assertEquals(y, point.getY());
                // the outer frame stands whole
                if (x == 0) assertEquals(1, point.getLeftWall());
                if (y == 0) assertEquals(1, point.getTopWall());
                if (x == n - 1) assertEquals(1, point.getRightWall());
                if (y == n - 1) assertEquals(1, point.getBottomWall());
                if (x < n - 1) {
                    assertEquals(point.getRightWall(), points[x + 1][y].getLeftWall());
                    // Only right and bottom walls are counted, so each inner wall is counted once.
                    // A wall of 1 adds nothing and a wall of 0 adds one opening.
                    openings += 1 - point.getRightWall();
                }
                if (y < n - 1) {
                    assertEquals(point.getBottomWall(), points[x][y + 1].getTopWall());
                    openings += 1 - point.getBottomWall();
                }
            }
        }
        // every cell is reachable, and with one opening fewer than cells, by one path only
        assertEquals(n * n, reach(points, new boolean[n][n], 0, 0));
        // A connected 400-cell maze with exactly 399 openings can hold no loop, so there is one
        // path between any two cells.
        assertEquals(n * n - 1, openings);
    }
}
