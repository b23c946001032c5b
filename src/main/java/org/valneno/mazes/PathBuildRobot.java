package org.valneno.mazes;

import java.util.Stack;

/**
 * Carves a width x height grid of cells into a perfect maze (one path between any two cells) by a
 * random walk with back-tracking: from the current cell it steps to a random unvisited neighbour,
 * opening the wall between them on both cells, and at a dead end it walks back along its path
 * until a cell with an unvisited neighbour is found.
 */
public class PathBuildRobot {
    private final int width, height;
    private final DirectionBox directionBox = new DirectionBox();

    /**
     * The grid of wall lines has one more line each way than there are cells; carving needs only
     * the cell counts.
     */
    public PathBuildRobot(int width, int height, int lineCountX, int lineCountY) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the carved grid indexed [x][y], with no entrance or exit opened.
     */
    public MazePoint[][] buildPath() {
        MazePoint[][] mazePoints = new MazePoint[width][height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                mazePoints[x][y] = new MazePoint(x, y);
            }
        }
        Stack<MazePoint> path = new Stack<>(); // 走过的路，用于回退
        mazePoints[0][0].setVisited(true);
        path.push(mazePoints[0][0]);
        while (!path.isEmpty()) {
            MazePoint current = path.peek();
            int x = current.getX();
            int y = current.getY();
            MazePoint next;
            switch (directionBox.randomDirection(x, y, width, height, mazePoints)) {
                case TOP:
                    next = mazePoints[x][y - 1];
                    current.destoryTopWall();
                    next.destoryBottomWall();
                    break;
                case RIGHT:
                    next = mazePoints[x + 1][y];
                    current.destoryRightWall();
                    next.destoryLeftWall();
                    break;
                case BOTTOM:
                    next = mazePoints[x][y + 1];
                    current.destoryBottomWall();
                    next.destoryTopWall();
                    break;
                case LEFT:
                    next = mazePoints[x - 1][y];
                    current.destoryLeftWall();
                    next.destoryRightWall();
                    break;
                default: // BACK: 死路，退回上一格
                    path.pop();
                    continue;
            }
            next.setVisited(true);
            path.push(next);
        }
        return mazePoints;
    }
}
