/*
 * Draws a random triangular maze, lets the user pick its size or regenerate it, and exports a
 * printable page of it. Once layout is done the fragment calls GameView.init, which places level
 * rows of triangles (row r holds 2r+1 of them) and gives each up-pointing triangle three Wall
 * objects. Any wall between two triangles is the same object on both sides. init then carves
 * passages with a stack-driven depth-first walk and opens the cells around the entrance and exit.
 * onDraw and the print export read only each wall's close flag, so carving code must keep that
 * single shared object per side.
 */
package org.valneno.maze;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import org.valneno.business.PaintUtils;
import org.valneno.sudoku3d.PrintTemplateActivity;
import org.valneno.sudoku3d.R;
import org.valneno.sudoku3d.ShareUtils;
import org.valneno.sudoku3d.databinding.FragmentShapesMazeBinding;

public class TriangleFragment extends Fragment {
    /**
     * Log tag; only calcCenter writes with it.
     */
    private final static String TAG = TriangleFragment.class.getSimpleName();

    /**
     * Set in onCreateView; onViewCreated adds the GameView to its constraint layout, so it must be
     * bound first.
     */
    FragmentShapesMazeBinding binding;

    /**
     * Created in onViewCreated; the menu and dialog handlers call it directly and expect the view
     * to exist.
     */
    private GameView gameView;
    /**
     * Parallel to levels: the dialog shows levelNames[i] and init receives levels[i], so both
     * arrays must keep the same length and order.
     */
    private String[] levelNames = new String[]{"15", "20", "30", "40", "50", "60", "70", "80", "90", "100"};
    /**
     * Each value is the number of triangle rows; a maze of n rows holds n*n triangles, e.g. 15
     * rows give 225.
     */
    private int[] levels = new int[]{15, 20, 30, 40, 50, 60, 70, 80, 90, 100};


    /**
     * Shared index into levelNames and levels; starting at 0 makes the first maze 15 rows, and
     * only the level dialog changes it.
     */
    private int levelDialogSelectedPosition = 0;

    /**
     * One maze cell, linked to its neighbours both by direct references and by Wall objects. Up
     * triangles get left, right and bottom walls; down triangles receive those same objects as
     * their right, left and top walls. So an up triangle never holds a top wall and a down
     * triangle never holds a bottom wall.
     */
    class Triangle {
        private int type;// 0代表^，1代表∨
        /**
         * Bounding box 2*perLength wide and triangleHeight tall; neighbouring boxes in a row
         * overlap by perLength because the triangles alternate direction.
         */
        private RectF rect;
        private int rowId;
        /**
         * Column within the row, 0 to 2*rowId; even columns point up and odd columns point down.
         */
        private int indexInRow;
        /**
         * Row-major position in the triangles array; the first triangle of row r sits at index
         * r*r.
         */
        private int index;
        /**
         * Closed outline traced from the pointed vertex, then the two base corners.
         */
        private Path path;
        /**
         * Text baseline shifted from the box centre to the triangle's centroid.
         */
        private float baseline;
        /**
         * Only reset by building fresh Triangle objects, which init does on every call.
         */
        private boolean visited = false;

        /**
         * Filled in pairs while init links an up triangle to its left, right and lower neighbour,
         * so any triangle has at most three entries; the backtracker picks from this list.
         */
        private List<Triangle> neighbors = new ArrayList<>();

        private Wall topWall;// 上
        private Wall bottomWall;// 下
        private Wall leftWall;// 左
        private Wall rightWall;// 右
        /**
         * headInLine is true for column 0 and tailInLine for column 2*row; only up triangles can
         * be either, and the single triangle of row 0 is both.
         */
        private boolean headInLine;
        private boolean tailInLine;

        private Triangle top;
        private Triangle bottom;
        private Triangle left;
        private Triangle right;

        public boolean isVisited() {
            return visited;
        }

        public void setVisited(boolean visited) {
            this.visited = visited;
        }

        public Path getPath() {
            return path;
        }

        public void setPath(Path path) {
            this.path = path;
        }

        public Wall getTopWall() {
            return topWall;
        }

        public void setTopWall(Wall topWall) {
            this.topWall = topWall;
        }

        public Wall getBottomWall() {
            return bottomWall;
        }

        public void setBottomWall(Wall bottomWall) {
            this.bottomWall = bottomWall;
        }

        public Triangle getTop() {
            return top;
        }

        public void setTop(Triangle top) {
            this.top = top;
        }

        public Triangle getBottom() {
            return bottom;
        }

        public void setBottom(Triangle bottom) {
            this.bottom = bottom;
        }

        public boolean isHeadInLine() {
            return headInLine;
        }

        public void setHeadInLine(boolean headInLine) {
            this.headInLine = headInLine;
        }

        public boolean isTailInLine() {
            return tailInLine;
        }

        public void setTailInLine(boolean tailInLine) {
            this.tailInLine = tailInLine;
        }

        public Triangle getLeft() {
            return left;
        }

        public void setLeft(Triangle left) {
            this.left = left;
        }

        public Triangle getRight() {
            return right;
        }

        public void setRight(Triangle right) {
            this.right = right;
        }

        public Wall getLeftWall() {
            return leftWall;
        }

        public void setLeftWall(Wall leftWall) {
            this.leftWall = leftWall;
        }

        public Wall getRightWall() {
            return rightWall;
        }

        public void setRightWall(Wall rightWall) {
            this.rightWall = rightWall;
        }

        public float getBaseline() {
            return baseline;
        }

        public void setBaseline(float baseline) {
            this.baseline = baseline;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public RectF getRect() {
            return rect;
        }

        public void setRect(RectF rect) {
            this.rect = rect;
        }

        public int getRowId() {
            return rowId;
        }

        public void setRowId(int rowId) {
            this.rowId = rowId;
        }

        public int getIndexInRow() {
            return indexInRow;
        }

        public void setIndexInRow(int indexInRow) {
            this.indexInRow = indexInRow;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public List<Triangle> getNeighbors() {
            return neighbors;
        }

        public void setNeighbors(List<Triangle> neighbors) {
            this.neighbors = neighbors;
        }


        /**
         * Linear count over neighbors; the backtracker uses it to decide whether a cell is a
         * branch point worth pushing.
         */
        public int getNoVisitedNeighborCount() {
            int count = 0;
            for (Triangle neighbor : neighbors) {
                if (!neighbor.isVisited()) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Gathers the unvisited neighbours and picks one uniformly with a fresh Random; null means
         * a dead end and makes the backtracker pop the stack.
         */
        public Triangle getNoVisitedNeighbor() {
            List<Triangle> triangles = new ArrayList<>();
            for (Triangle neighbor : neighbors) {
                if (!neighbor.isVisited()) {
                    triangles.add(neighbor);
                }
            }

            if (triangles.size() > 0) {
                // 随机返回一个临旁
                int pos = new Random().nextInt(triangles.size());
                return triangles.get(pos);
            }
            return null;
        }

        // 打开所有的边
        public void openAllWalls() {
            // Because walls are shared, this also opens the matching side of each neighbour. Outer
            // edge walls are opened too, so calling it on a border triangle leaves a gap in the
            // outline.
            if (leftWall != null) {
                leftWall.setClose(false);
            }
            if (rightWall != null) {
                rightWall.setClose(false);
            }
            if (topWall != null) {
                topWall.setClose(false);
            }
            if (bottomWall != null) {
                bottomWall.setClose(false);
            }
        }
    }

    /**
     * A segment from point0 to point1. triangle0 is the up triangle that created it; triangle1 is
     * the adjacent down triangle, or null while edge stays true.
     */
    class Wall {
        private PointF point0;
        private PointF point1;
        private boolean close;
        private boolean edge;
        Triangle triangle0;
        Triangle triangle1;

        /**
         * New walls start closed and marked as outer edge; init clears edge only when it links a
         * second triangle, and addWallsToList skips walls still marked edge.
         */
        public Wall() {
            this.close = true;
            this.edge = true;
        }

        public boolean isClose() {
            return close;
        }

        public void setClose(boolean close) {
            this.close = close;
        }

        public boolean isEdge() {
            return edge;
        }

        public void setEdge(boolean edge) {
            this.edge = edge;
        }

        public PointF getPoint0() {
            return point0;
        }

        public void setPoint0(PointF point0) {
            this.point0 = point0;
        }

        public PointF getPoint1() {
            return point1;
        }

        public void setPoint1(PointF point1) {
            this.point1 = point1;
        }

        public Triangle getTriangle0() {
            return triangle0;
        }

        public void setTriangle0(Triangle triangle0) {
            this.triangle0 = triangle0;
        }

        public Triangle getTriangle1() {
            return triangle1;
        }

        public void setTriangle1(Triangle triangle1) {
            this.triangle1 = triangle1;
        }
    }

    /**
     * Holds all maze state; init rebuilds it from the view width, so it must run after layout, and
     * onDraw draws nothing until initialized is set.
     */
    class GameView extends View {
        /**
         * Half the side of a triangle, so a row of 2*level-1 overlapping boxes spans exactly
         * 2*level of these units.
         */
        private float perLength;
        /**
         * Entrance cell, index 0, the apex triangle.
         */
        private int startIndex;
        /**
         * Exit cell, the last up triangle in the bottom row, index level*level-1; carving starts
         * from here.
         */
        private int endIndex;
        private int level;
        private Paint wallLinePaint;
        private Paint linePaint;
        private Paint startPaint;
        private Paint exitPaint;
        private Triangle[] triangles;
        /**
         * Height of an equilateral triangle with side 2*perLength, which is perLength*√3.
         */
        private float triangleHeight;
        private boolean initialized = false;
        private TextPaint textPaint;
        private final float SQRT3 = (float) Math.sqrt(3);

        /**
         * Branch points for the backtracker; cleared before each carve, so nothing leaks between
         * calls to init.
         */
        Stack<Triangle> stack = new Stack<>();

        /**
         * Loaded once per view; a field initializer runs after super(context), so getContext
         * already returns the context here. init sets its size.
         */
        private Drawable arrawDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);

        public GameView(Context context) {
            super(context);
        }

        /**
         * Rebuilds the whole maze for the given row count, replacing every Triangle and Wall, so
         * each call yields a new random maze.
         */
        public void init(int level) {
            this.level = level;


            linePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), (int) getResources().getDimensionPixelOffset(R.dimen.dp1));

            wallLinePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), (int) getResources().getDimensionPixelOffset(R.dimen.dp1));
            wallLinePaint.setStrokeCap(Paint.Cap.ROUND);

            textPaint = PaintUtils.createTextPaint(ContextCompat.getColor(getContext(), R.color.black), Paint.Align.CENTER, getResources().getDimensionPixelSize(R.dimen.sp16));
            startPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.orange));
            exitPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.blue));

            // Row r holds 2r+1 triangles, and the sum of 2r+1 for r below level is level*level,
            // e.g. 15 rows give 225.
            triangles = new Triangle[level * level];
            endIndex = level * level - 1;

            // Width divided by 2*level; for a 1000 px content width and 15 rows, perLength is
            // 33.33 and triangleHeight is about 57.7, so the maze is about 866 px tall.
            perLength = (getWidth() - getPaddingStart() - getPaddingEnd()) * 1f / (level * 2 - 1 + 1);// 高度为边的√3/2
            triangleHeight = perLength * SQRT3;

            // The cast applies before the multiplication, so perLength 33.33 gives 33*4 = 132 px
            // bounds.
            arrawDrawable.setBounds(0, 0, (int) perLength * 4, (int) perLength * 4);

            int triangleIndex = 0;
            for (int row = 0; row < level; row++) {
                for (int col = 0; col < row * 2 + 1; col++) {
                    // Each row starts one perLength further left than the one above. For 15 rows,
                    // row 0 starts at 14*perLength, so its box spans 14 to 16 and its apex sits at
                    // the centre of the width.
                    float left = perLength * col + (level - row - 1) * perLength;
                    float top = row * triangleHeight;

                    triangles[triangleIndex] = new Triangle();
                    triangles[triangleIndex].setIndex(triangleIndex);
                    triangles[triangleIndex].setRowId(row);
                    triangles[triangleIndex].setIndexInRow(col);
                    // Even columns give type 0 (pointing up) and odd columns give type 1 (pointing
                    // down).
                    triangles[triangleIndex].setType(col % 2);

                    RectF rectF = new RectF(left, top, left + perLength * 2, top + triangleHeight);
                    Path path = new Path();
                    triangles[triangleIndex].setRect(rectF);
                    if (triangles[triangleIndex].getType() == 0) {// 上三角形
                        // The centroid lies one third of the height above the base, which is
                        // triangleHeight/6 below the box centre for an up triangle and above it
                        // for a down triangle.
                        triangles[triangleIndex].setBaseline(PaintUtils.getBaselineY(rectF, textPaint) + (perLength * SQRT3 / 6));// 基线要做调整
                        // 尖角向上
                        path.moveTo(triangles[triangleIndex].getRect().centerX(), triangles[triangleIndex].getRect().top);
                        path.lineTo(triangles[triangleIndex].getRect().left, triangles[triangleIndex].getRect().bottom);
                        path.lineTo(triangles[triangleIndex].getRect().right, triangles[triangleIndex].getRect().bottom);
                        path.close();
                    } else {// 下三角形
                        triangles[triangleIndex].setBaseline(PaintUtils.getBaselineY(rectF, textPaint) - (perLength * SQRT3 / 6));// 基线要做调整
                        // 尖角向下
                        path.moveTo(triangles[triangleIndex].getRect().centerX(), triangles[triangleIndex].getRect().bottom);
                        path.lineTo(triangles[triangleIndex].getRect().left, triangles[triangleIndex].getRect().top);
                        path.lineTo(triangles[triangleIndex].getRect().right, triangles[triangleIndex].getRect().top);
                        path.close();
                    }
                    triangles[triangleIndex].setPath(path);

                    // These flags decide whether a left or right neighbour exists when walls are
                    // linked below.
                    triangles[triangleIndex].setHeadInLine(col == 0);
                    triangles[triangleIndex].setTailInLine(col == (row * 2));

                    triangleIndex++;
                }
            }

            int areaWidth = level * (level - 1) / 2;
            // 配置边
            for (Triangle triangle : triangles) {
                // Only up triangles create walls; down triangles receive theirs through the
                // neighbour links, so each wall is created once.
                if (triangle.getType() == 0) {// 向上
                    // 生成左边
                    Wall leftWall = new Wall();
                    leftWall.setPoint0(new PointF(triangle.getRect().centerX(), triangle.getRect().top));
                    leftWall.setPoint1(new PointF(triangle.getRect().left, triangle.getRect().bottom));
                    leftWall.setTriangle0(triangle);
                    triangle.setLeftWall(leftWall);

                    // 生成右边
                    Wall rightWall = new Wall();
                    rightWall.setPoint0(new PointF(triangle.getRect().centerX(), triangle.getRect().top));
                    rightWall.setPoint1(new PointF(triangle.getRect().right, triangle.getRect().bottom));
                    rightWall.setTriangle0(triangle);
                    triangle.setRightWall(rightWall);

                    // 生成底边
                    Wall bottomWall = new Wall();
                    bottomWall.setPoint0(new PointF(triangle.getRect().left, triangle.getRect().bottom));
                    bottomWall.setPoint1(new PointF(triangle.getRect().right, triangle.getRect().bottom));
                    bottomWall.setTriangle0(triangle);
                    triangle.setBottomWall(bottomWall);

                    // 向左的墙
                    if (!triangle.isHeadInLine()) {
                        // For an up triangle that is not first in its row, index-1 is the down
                        // triangle beside it, and this wall becomes that triangle's right wall.
                        int index = triangle.getIndex() - 1;
                        Triangle neighborLeftTriangle = triangles[index];
                        triangle.setLeft(neighborLeftTriangle);// 邻居
                        neighborLeftTriangle.setRight(triangle);
                        leftWall.setTriangle1(neighborLeftTriangle);
                        neighborLeftTriangle.setRightWall(leftWall);

                        triangle.getNeighbors().add(neighborLeftTriangle);
                        neighborLeftTriangle.getNeighbors().add(triangle);

                        leftWall.setEdge(false);// 非边
                    }

                    // 向右的墙
                    if (!triangle.isTailInLine()) {
                        // index+1 is the down triangle on the right; it takes this wall as its
                        // left wall.
                        int index = triangle.getIndex() + 1;
                        Triangle neighborRightTriangle = triangles[index];
                        triangle.setRight(neighborRightTriangle);// 邻居
                        neighborRightTriangle.setLeft(triangle);
                        rightWall.setTriangle1(neighborRightTriangle);
                        neighborRightTriangle.setLeftWall(rightWall);

                        triangle.getNeighbors().add(neighborRightTriangle);
                        neighborRightTriangle.getNeighbors().add(triangle);

                        rightWall.setEdge(false);// 非边
                    }

                    // 底部墙
                    if (triangle.getRowId() < level - 1) {// 非底层才有
                        // The down triangle under the base sits one column right in the next row:
                        // (r+1)² + c+1 = index + 2(r+1). For index 0 that gives triangle 2.
                        int bottomIndex = triangle.getIndex() + (triangle.getRowId() + 1) * 2;
                        Triangle neighborBottomTriangle = triangles[bottomIndex];
                        triangle.setBottom(neighborBottomTriangle);// 邻居
                        neighborBottomTriangle.setTop(triangle);
                        bottomWall.setTriangle1(neighborBottomTriangle);
                        neighborBottomTriangle.setTopWall(bottomWall);

                        triangle.getNeighbors().add(neighborBottomTriangle);
                        neighborBottomTriangle.getNeighbors().add(triangle);

                        bottomWall.setEdge(false);// 非边
                    }
                }
            }

            // The entrance is the apex triangle, but carving starts from the exit cell.
            startIndex = 0;
            // 生成迷宫
            genRecursiveBacktracker();
            // Clears walls around the entrance; for index 0 this opens triangle 0 (including its
            // two outer sides) and triangle 2 below it.
            extendArea(startIndex);
            // The exit cell is the last in its row, so this opens it, its outer right side, its
            // bottom edge, and the down triangle on its left.
            extendArea(endIndex);

            // Set only after all walls exist, so a draw before the first init returns early.
            initialized = true;

            invalidate();
        }


        /**
         * Builds a fixed-size page bitmap with a title, the current maze redrawn at print scale,
         * two arrows and a footer, saves it, and opens PrintTemplateActivity with its URI.
         */
        private void getPrintDraw() {
            String text = getString(R.string.maze_triangle);
            // RGB_565 has no alpha, so the page is filled white before drawing.
            Bitmap bitmap = Bitmap.createBitmap(1800, 2750, Bitmap.Config.RGB_565);
            final Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);

            final Paint dashPaint = PaintUtils.createStrokeDashPaint(Color.BLACK, 2f, new float[]{8f, 8f, 8f}, 8f);

            final float marginHorizon = 50 * 4;
            final float marginVertical = 50 * 3;
            float headHeight = 50 * 3f;
            final int board = 1400;

            float fontUnit = 50;
            TextPaint textPaint = PaintUtils.createTextPaint(Color.BLACK, Paint.Align.CENTER, fontUnit * 1.2f);
            Paint linePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), 1f);

            // 标题
            RectF rectTitle = new RectF(0, 0, board, headHeight);
            // Centres the text vertically in the title box: the midpoint of top and bottom minus
            // the midpoint of the font's ascent and descent.
            float titleBaseLine = (rectTitle.top + rectTitle.bottom - (textPaint.getFontMetrics().bottom + textPaint.getFontMetrics().top)) / 2;
            canvas.save();
            canvas.translate(marginHorizon, headHeight);
            canvas.drawText(text, rectTitle.centerX(), titleBaseLine, textPaint);
            canvas.restore();

            // 迷宫
            canvas.save();
            // The maze origin lands at (200, 700) on the page.
            canvas.translate(marginHorizon, marginVertical + 550);
            // The board is 1400 wide for every level, so the maze always spans 1400 by 700*√3 ≈
            // 1212, i.e. page x 200–1600 and y 700–1912.
            float perLength = (board) * 1f / (level * 2 - 1 + 1);
            float triangleHeight = perLength * SQRT3;
            Drawable arrawDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
            if (arrawDrawable != null) {
                arrawDrawable.setBounds(0, 0, (int) fontUnit, (int) fontUnit);
            }

            // A separate set of triangles at print scale, so the on-screen geometry stays
            // untouched.
            Triangle[] triangles = new Triangle[this.triangles.length];

            // 排列三角形
            int triangleIndex = 0;
            for (int row = 0; row < level; row++) {
                for (int col = 0; col < row * 2 + 1; col++) {
                    float left = perLength * col + (level - row - 1) * perLength;
                    float top = row * triangleHeight;
                    triangles[triangleIndex] = new Triangle();
                    RectF rectF = new RectF(left, top, left + perLength * 2, top + triangleHeight);
                    triangles[triangleIndex].setRect(rectF);
                    triangles[triangleIndex].setIndex(triangleIndex);
                    triangles[triangleIndex].setRowId(row);
                    triangles[triangleIndex].setIndexInRow(col);
                    triangles[triangleIndex].setType(col % 2);
                    triangleIndex++;
                }
            }

            // 复制墙的数据
            for (int i = 0; i < this.triangles.length; i++) {
                if (triangles[i].getType() == 0) {// 向上
                    Wall leftWall = new Wall();
                    Wall rightWall = new Wall();
                    Wall bottomWall = new Wall();
                    triangles[i].setLeftWall(leftWall);
                    triangles[i].setRightWall(rightWall);
                    triangles[i].setBottomWall(bottomWall);

                    // Only close flags are copied; endpoints are recomputed from the print-scale
                    // boxes below.
                    if (this.triangles[i].getLeftWall() != null) {
                        leftWall.setClose(this.triangles[i].getLeftWall().isClose());
                    }
                    if (this.triangles[i].getRightWall() != null) {
                        rightWall.setClose(this.triangles[i].getRightWall().isClose());
                    }
                    if (this.triangles[i].getBottomWall() != null) {
                        bottomWall.setClose(this.triangles[i].getBottomWall().isClose());
                    }

                    triangles[i].getLeftWall().setPoint0(new PointF(triangles[i].getRect().centerX(), triangles[i].getRect().top));
                    triangles[i].getLeftWall().setPoint1(new PointF(triangles[i].getRect().left, triangles[i].getRect().bottom));

                    triangles[i].getRightWall().setPoint0(new PointF(triangles[i].getRect().centerX(), triangles[i].getRect().top));
                    triangles[i].getRightWall().setPoint1(new PointF(triangles[i].getRect().right, triangles[i].getRect().bottom));

                    triangles[i].getBottomWall().setPoint0(new PointF(triangles[i].getRect().left, triangles[i].getRect().bottom));
                    triangles[i].getBottomWall().setPoint1(new PointF(triangles[i].getRect().right, triangles[i].getRect().bottom));
                }
            }

            // 绘制线
            for (int i = 0; i < triangles.length; i++) {
                Triangle triangle = triangles[i];
                if (triangle.getType() == 0) {
                    // 向左的墙
                    if (triangle.getLeftWall() != null && triangle.getLeftWall().isClose()) {
                        canvas.drawLine(triangle.getLeftWall().point0.x, triangle.getLeftWall().point0.y,
                                triangle.getLeftWall().point1.x, triangle.getLeftWall().point1.y, linePaint);
                    }

                    // 向右的墙
                    if (triangle.getRightWall() != null && triangle.getRightWall().isClose()) {
                        canvas.drawLine(triangle.getRightWall().point0.x, triangle.getRightWall().point0.y,
                                triangle.getRightWall().point1.x, triangle.getRightWall().point1.y, linePaint);
                    }

                    // 底部墙
                    if (triangle.getBottomWall() != null && triangle.getBottomWall().isClose()) {
                        canvas.drawLine(triangle.getBottomWall().point0.x, triangle.getBottomWall().point0.y,
                                triangle.getBottomWall().point1.x, triangle.getBottomWall().point1.y, linePaint);
                    }
                }
            }

            // 入口箭头
            canvas.restore();
            canvas.save();
            // After the -90° turn the 50 px arrow covers x 875–925 and y 600–650, centred on the
            // apex at x 900 just above the maze top at y 700.
            canvas.translate(fontUnit * 17.5f, 650);
            canvas.rotate(-90, 0, 0);
            arrawDrawable.draw(canvas);
            canvas.restore();

            // 出口箭头
            canvas.save();
            // The arrow covers x 1550–1600 and y 1950–2000, just below the maze's bottom-right
            // corner near (1600, 1912).
            canvas.translate(1550, 2000);
            canvas.rotate(-90, 0, 0);
            arrawDrawable.draw(canvas);
            canvas.restore();

            //加入图标和分割线
            Drawable iconDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher);
            // Icon sits in the bottom 100 px band of the 2750 px page, below the dashed line at y
            // 2650.
            iconDrawable.setBounds(150, 2650, 250, 2750);
            iconDrawable.draw(canvas);

            final float printSignStartY = 2650;
            // 虚线
            canvas.drawLine(0, printSignStartY, 1800, printSignStartY, dashPaint);

            final float signEndX = 1650;
            textPaint.setTextScaleX(1f);
            textPaint.setTextSize(fontUnit * 0.5f);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // Both footer lines are right-aligned at x 1650, half a font unit and 1.5 units below
            // the dashed line.
            canvas.drawText(MessageFormat.format(getString(R.string.sudoku_print_intro), getString(R.string.app_name)), signEndX, printSignStartY + fontUnit / 2, textPaint);

            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(MessageFormat.format("{0}  {1}", getString(R.string.copyright), getString(R.string.app_name)), signEndX, printSignStartY + fontUnit * 1.5f, textPaint);

            // Saved as PNG; the URI is passed under the "imageUri" extra, which the print activity
            // reads.
            Uri uri = new ShareUtils().saveImage(getContext(), bitmap, Bitmap.CompressFormat.PNG, 100);
            Intent intent = new Intent(getContext(), PrintTemplateActivity.class);
            intent.putExtra("imageUri", uri);
            TriangleFragment.this.startActivity(intent);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Before the first init the triangles array is null, so nothing is drawn.
            if (!initialized) {
                return;
            }

            canvas.save();
            // Triangle boxes start at (0,0) in content space, so the padding offset is applied
            // once here.
            canvas.translate(getPaddingStart(), getPaddingTop());

            // 绘制迷宫
            // 绘制墙
            for (Triangle triangle : triangles) {
                // Every wall is owned by an up triangle, so drawing only from up triangles draws
                // each shared side exactly once.
                if (triangle.getType() == 0) {
                    // 向左的墙
                    if (triangle.getLeftWall() != null && triangle.getLeftWall().isClose()) {
                        canvas.drawLine(triangle.getLeftWall().point0.x, triangle.getLeftWall().point0.y,
                                triangle.getLeftWall().point1.x, triangle.getLeftWall().point1.y, wallLinePaint);
                    }

                    // 向右的墙
                    if (triangle.getRightWall() != null && triangle.getRightWall().isClose()) {
                        canvas.drawLine(triangle.getRightWall().point0.x, triangle.getRightWall().point0.y,
                                triangle.getRightWall().point1.x, triangle.getRightWall().point1.y, wallLinePaint);
                    }

                    // 底部墙
                    if (triangle.getBottomWall() != null && triangle.getBottomWall().isClose()) {
                        canvas.drawLine(triangle.getBottomWall().point0.x, triangle.getBottomWall().point0.y,
                                triangle.getBottomWall().point1.x, triangle.getBottomWall().point1.y, wallLinePaint);
                    }
                }
            }

            // 入口箭头
            canvas.save();
            // Placed two perLength left of the apex box centre at its vertical middle, then turned
            // -90°, so the arrow sits beside the entrance.
            canvas.translate(triangles[0].getRect().centerX() - perLength * 2, triangles[0].getRect().centerY());
            canvas.rotate(-90, 0, 0);
            arrawDrawable.draw(canvas);
            canvas.restore();

            // 出口箭头
            canvas.save();
            // Offset from the exit cell's centre: two perLength left and five perLength down,
            // which puts it below the bottom edge.
            canvas.translate(triangles[triangles.length - 1].getRect().centerX() - perLength * 2, triangles[triangles.length - 1].getRect().centerY() + perLength * 5);
            canvas.rotate(-90, 0, 0);
            arrawDrawable.draw(canvas);
            canvas.restore();

            canvas.restore();
        }

        /**
         * 传统递归回溯法,需要用到Stack
         */
        private void genRecursiveBacktracker() {
            // Carving starts from the exit cell; the stack is cleared so branch points from the
            // previous maze are not reused.
            stack.clear();
            startRecursiveBacktracker(triangles[endIndex]);
        }

        /**
         * Iterative depth-first walk. It marks the current cell, knocks down the wall to a random
         * unvisited neighbour and moves there. At a dead end it resumes from the last stored
         * branch point. It ends when the stack empties.
         */
        private void startRecursiveBacktracker(Triangle triangle) {
            while (true) {
                triangle.setVisited(true);

                // A cell is stored only if it has another unvisited neighbour; with exactly one,
                // nothing would be left to return for once that neighbour is taken.
                if (triangle.getNoVisitedNeighborCount() > 1) {
                    // 放入当前节点，可能从多个点回溯
                    stack.push(triangle);
                }

                // A popped cell may have lost all its options in the meantime; it then gets null
                // here and the next entry is popped.
                Triangle neighbor = triangle.getNoVisitedNeighbor();
                if (neighbor != null) {
                    // 打开墙
                    neighbor.setVisited(true);

                    // Finds which side the neighbour is on. Both calls in a branch reach the same
                    // shared Wall object, so either one alone clears the passage.
                    if (triangle.getLeft() != null && triangle.getLeft() == neighbor) {
                        if (triangle.getLeftWall() != null) {
                            triangle.getLeftWall().setClose(false);
                        }
                        if (neighbor.getRightWall() != null) {
                            neighbor.getRightWall().setClose(false);
                        }
                    } else if (triangle.getRight() != null && triangle.getRight() == neighbor) {
                        if (triangle.getRightWall() != null) {
                            triangle.getRightWall().setClose(false);
                        }
                        if (neighbor.getLeftWall() != null) {
                            neighbor.getLeftWall().setClose(false);
                        }
                    } else if (triangle.getTop() != null && triangle.getTop() == neighbor) {
                        if (triangle.getTopWall() != null) {
                            triangle.getTopWall().setClose(false);
                        }
                        if (neighbor.getBottomWall() != null) {
                            neighbor.getBottomWall().setClose(false);
                        }
                    } else if (triangle.getBottom() != null && triangle.getBottom() == neighbor) {
                        if (triangle.getBottomWall() != null) {
                            triangle.getBottomWall().setClose(false);
                        }
                        if (neighbor.getTopWall() != null) {
                            neighbor.getTopWall().setClose(false);
                        }
                    }

                    triangle = neighbor;
                } else {
                    // An empty stack with no unvisited neighbour means every cell reachable from
                    // the exit has been visited.
                    if (stack.isEmpty()) {// 栈为空，生成完毕
                        return;
                    }
                    triangle = stack.pop();
                }
            }
        }

        // 加墙
        private void addWallsToList(List<Wall> walls, Triangle triangle, Wall exceptWall) {
            // Collects the non-edge walls of a triangle, skipping exceptWall. A wall can be added
            // twice, once from each side, and genPrim removes such copies when it finds both sides
            // visited.
            if (triangle.getLeftWall() != null && !triangle.getLeftWall().isEdge() && triangle.getLeftWall() != exceptWall) {
                walls.add(triangle.getLeftWall());
            }
            if (triangle.getRightWall() != null && !triangle.getRightWall().isEdge() && triangle.getRightWall() != exceptWall) {
                walls.add(triangle.getRightWall());
            }
            if (triangle.getTopWall() != null && !triangle.getTopWall().isEdge() && triangle.getTopWall() != exceptWall) {
                walls.add(triangle.getTopWall());
            }
            if (triangle.getBottomWall() != null && !triangle.getBottomWall().isEdge() && triangle.getBottomWall() != exceptWall) {
                walls.add(triangle.getBottomWall());
            }
        }

        /**
         * Randomized Prim's carving from the entrance. It picks a random listed wall; if only one
         * side is visited, it opens the wall, marks the other side and adds that side's walls.
         * Each iteration removes one list entry, so the loop ends. Visited tracking uses list
         * scans, not the Triangle visited flags.
         */
        private void genPrim() {
            List<Wall> walls = new ArrayList<>();
            List<Triangle> visitedTriangles = new ArrayList<>();
            Triangle startTriangle = triangles[startIndex];

            visitedTriangles.add(startTriangle);
            addWallsToList(walls, startTriangle, null);

            while (walls.size() > 0) {
                int pos = new Random().nextInt(walls.size());
                Wall currentWall = walls.get(pos);
                Triangle triangle0 = currentWall.getTriangle0();
                Triangle triangle1 = currentWall.getTriangle1();

                // Both sides already reached: opening this wall would create a loop, so it is only
                // dropped.
                if (visitedTriangles.contains(triangle0) && visitedTriangles.contains(triangle1)) {
                    walls.remove(currentWall);
                } else if (visitedTriangles.contains(triangle0) && !visitedTriangles.contains(triangle1)) {
                    visitedTriangles.add(triangle1);

                    currentWall.setClose(false);
                    walls.remove(currentWall);
                    addWallsToList(walls, triangle1, currentWall);
                } else if (!visitedTriangles.contains(triangle0) && visitedTriangles.contains(triangle1)) {
                    visitedTriangles.add(triangle0);

                    currentWall.setClose(false);
                    walls.remove(currentWall);
                    addWallsToList(walls, triangle0, currentWall);
                }
            }
        }

        /**
         * 计算中间
         */
        private int calcCenter() {
            // Returns the index of the first triangle whose box contains a fixed point: x at half
            // the content width and y at √3·x − width/4. For a 1000 px width that point is (500,
            // ≈616).
            float width = getWidth() - getPaddingStart() - getPaddingEnd();

            float centerX = width / 2;
            float centerY = SQRT3 * centerX - width / 4;

            // Boxes overlap, so the lowest index containing the point wins; -1 comes back if none
            // does.
            for (Triangle triangle : triangles) {
                if (triangle.getRect().contains(centerX, centerY)) {
                    Log.d(TAG, "" + triangle.getIndex());
                    return triangle.getIndex();
                }
            }
            return -1;
        }

        // 打开头和尾部
        private void extendArea(int areaIndex) {
            // Opens a small open area around a cell. For an up triangle it opens the cell and
            // whichever of its left, right and lower neighbours exist; the row and column checks
            // keep the index inside the array.
            if (triangles[areaIndex].getType() == 0) {
                triangles[areaIndex].openAllWalls();
                if (!triangles[areaIndex].isHeadInLine()) {
                    triangles[areaIndex - 1].openAllWalls();
                }
                if (!triangles[areaIndex].isTailInLine()) {
                    triangles[areaIndex + 1].openAllWalls();
                }
                if (triangles[areaIndex].getRowId() < level - 1) {
                    // Same step as in init: the down triangle below sits at index + 2*(row+1).
                    triangles[areaIndex + (triangles[areaIndex].getRowId() + 1) * 2].openAllWalls();
                }
            } else {
                // For a down triangle the left and right neighbours always exist. The up triangle
                // above sits at index - 2*row, e.g. triangle 2 in row 1 maps to triangle 0.
                triangles[areaIndex].openAllWalls();
                triangles[areaIndex].openAllWalls();
                triangles[areaIndex - 1].openAllWalls();
                triangles[areaIndex + 1].openAllWalls();
                triangles[areaIndex - triangles[areaIndex].getRowId() * 2].openAllWalls();
            }
        }
    }


    /**
     * Enabling the options menu lets the level, refresh and print actions reach this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentShapesMazeBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built in code, not in the layout, so it needs an id before ConstraintSet can refer to
        // it.
        gameView = new GameView(getContext());
        gameView.setId(R.id.game_view);
        binding.constraintLayout.addView(gameView);


        int padding = getResources().getDimensionPixelOffset(R.dimen.dp16);
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.dp8);
        paddingTop = getResources().getDimensionPixelOffset(R.dimen.dp48);
        // The top padding ends up at the 48dp value; the other sides use 16dp.
        gameView.setPadding(padding, paddingTop, padding, padding);

        ConstraintSet set = new ConstraintSet();
        set.clone(binding.constraintLayout);
        // 0 is ConstraintSet.PARENT_ID, so the view is pinned to all four parent edges. With 0
        // width and height (match constraints), it fills the layout.
        set.connect(gameView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, 0);
        set.connect(gameView.getId(), ConstraintSet.START, 0, ConstraintSet.START, 0);
        set.connect(gameView.getId(), ConstraintSet.END, 0, ConstraintSet.END, 0);
        set.connect(gameView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
        set.constrainHeight(gameView.getId(), 0);
        set.constrainWidth(gameView.getId(), 0);

        set.applyTo(binding.constraintLayout);

        // Posted so init runs after layout; earlier, getWidth returns 0 and perLength would be 0.
        gameView.post(() -> gameView.init(levels[levelDialogSelectedPosition]));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh_level_print, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showLevelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.levels_dialog_title);
        // Choosing a size records the position, builds a fresh maze at once and closes the dialog.
        builder.setSingleChoiceItems(levelNames, levelDialogSelectedPosition, (dialog, which) -> {
            levelDialogSelectedPosition = which;
            gameView.init(levels[levelDialogSelectedPosition]);
            dialog.dismiss();
        });
        builder.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_level) {
            showLevelDialog();
            return true;
        } else if (itemId == R.id.action_refresh) {
            // Same row count, but init rebuilds all cells and carves anew, so the maze changes.
            gameView.init(levels[levelDialogSelectedPosition]);
            return true;
        } else if (itemId == R.id.action_print) {
            // Exports whatever maze is currently shown.
            gameView.getPrintDraw();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
