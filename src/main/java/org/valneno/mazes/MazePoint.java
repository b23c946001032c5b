package org.valneno.mazes;

import android.graphics.RectF;

/**
 * One cell of the maze grid: its x and y index, whether the carving has reached it, its rectangle
 * on screen and its four walls (1 = the wall stands, 0 = it is open).
 */
public class MazePoint {
    private final int x;
    private final int y;
    private boolean visited = false;
    private RectF rect;
    // 每个单元格开始时四面都有墙
    private int topWall = 1;
    private int rightWall = 1;
    private int bottomWall = 1;
    private int leftWall = 1;

    public MazePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public int getTopWall() {
        return topWall;
    }

    public int getRightWall() {
        return rightWall;
    }

    public int getBottomWall() {
        return bottomWall;
    }

    public int getLeftWall() {
        return leftWall;
    }

    public void destoryTopWall() {
        topWall = 0;
    }

    public void destoryRightWall() {
        rightWall = 0;
    }

    public void destoryBottomWall() {
        bottomWall = 0;
    }

    public void destoryLeftWall() {
        leftWall = 0;
    }
}
