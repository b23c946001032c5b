/*
 * Picks a random step direction for a cell at (x, y) in a width-by-height grid, using a reusable
 * list of candidates that each call refills and then prunes. The plain overload removes only
 * directions that would leave the grid. The maze overload also removes directions toward
 * neighbours already marked visited, and returns BACK when none remain.
 */
package org.valneno.mazes;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DirectionBox {
    /**
     * Candidate directions for the current call; the list is shared between calls, so each public
     * method resets it first.
     */
    private List<Direction> list;
    public DirectionBox() {
        list = new ArrayList<>(4);
        list.add(Direction.TOP);
        list.add(Direction.RIGHT);
        list.add(Direction.BOTTOM);
        list.add(Direction.LEFT);
    }

    private void removeTOP() {
        list.remove(Direction.TOP);
    }

    private void removeRIGHT() {
        list.remove(Direction.RIGHT);
    }

    private void removeBOTTOM() {
        list.remove(Direction.BOTTOM);
    }

    private void removeLEFT() {
        list.remove(Direction.LEFT);
    }

    private void resetDirection() {
        list.clear();
        list.add(Direction.TOP);
        list.add(Direction.RIGHT);
        list.add(Direction.BOTTOM);
        list.add(Direction.LEFT);
    }

    public Direction randomDirection(int x, int y, int width, int height) {
        resetDirection(); // 先重置方向
        // At corner (0, 0) of a 10x10 grid, LEFT and TOP are dropped, so the pick is between RIGHT
        // and BOTTOM.
        if (x == 0) {
            removeLEFT();
        }
        if (y == 0) {
            removeTOP();
        }
        if (x == (width-1)) {
            removeRIGHT();
        }
        if (y == (height-1)) {
            removeBOTTOM();
        }
        int i = new Random().nextInt(list.size());
        return list.get(i);
    }

    /**
     * 随机方向
     *   随机的前提，一定是要在边角线内是随机。否则，将不能在区域内进行随机
     * @param x
     * @param y
     * @param width
     * @param height
     * @param mazePoints
     * @return
     */
    public Direction randomDirection(int x, int y, int width, int height, MazePoint[][] mazePoints) {
        resetDirection(); // 先重置方向
        // The edge test comes first so the short-circuit never reads mazePoints[x - 1] when x is
        // 0; each neighbour test below follows the same pattern.
        if (x == 0 || mazePoints[x - 1][y].isVisited()) {
            removeLEFT();
        }
        if (y == 0 || mazePoints[x][y - 1].isVisited()) {
            removeTOP();
        }
        if (x == (width-1) || mazePoints[x + 1][y].isVisited()) {
            removeRIGHT();
        }
        if (y == (height-1) || mazePoints[x][y + 1].isVisited()) {
            removeBOTTOM();
        }
        int size = list.size();
        if (size == 0) return Direction.BACK;
        int i = new Random().nextInt(size);
        return list.get(i);
    }
}
