/*
 * Builds a random maze of hexagon cells inside a fragment, shows it on screen, and can render the
 * same maze to a printable page. The fragment adds a GameView to its layout and posts the first
 * build until after layout. It then splits the chosen "AxB" level string and calls GameView.init.
 * init creates the Hive grid and its neighbour links, carves passages with a stack-driven
 * backtracker that starts at the last cell, and turns each cell's remaining walls into a HiveView
 * path. onDraw strokes those paths and adds entrance and exit arrows; printing redraws the walls
 * at a larger scale into a bitmap and opens PrintTemplateActivity with its saved Uri.
 */
package org.valneno.maze;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * 菱六变形迷宫.
 *
 */
public class HiveSquareFragment extends Fragment {
    private final static String TAG = HiveSquareFragment.class.getSimpleName();
    private final static boolean debug = false;

    /**
     * Set in onCreateView; onViewCreated reads it to host the GameView inside its constraint
     * layout.
     */
    FragmentShapesMazeBinding binding;
    /**
     * Labels shown in the level dialog; the same index selects the string that initGame parses
     * from levels.
     */
    private final String[] levelNames = new String[]{"6x6", "8x8", "10x8", "10x10", "12x10", "12x12",
            "15x12", "15x15", "20x16", "22x18", "30x30", "40x30", "50x40"};
    private final String[] levels = new String[]{"6x6", "8x8", "10x8", "10x10", "12x10", "12x12",
            "15x12", "15x15", "20x16", "22x18", "30x30", "40x30", "50x40"};
    /**
     * Shared index into levelNames and levels. The default 2 selects "10x8", which gives 10 rows
     * with 8 cells in each even row. It persists between builds, so refresh keeps the current
     * size.
     */
    private int levelDialogSelectedPosition = 2;


    /**
     * Created in onViewCreated; every menu action works through this view.
     */
    private GameView gameView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the returned root becomes the fragment's view.
        binding = FragmentShapesMazeBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //确保GameView 在Fragment drawView的时候，取得正确的Width.
        super.onViewCreated(view, savedInstanceState);
        // The view is built in code, and init sizes its cells from getWidth, so it must be laid
        // out before init runs.
        gameView = new GameView(getContext());
        gameView.setId(R.id.game_view);
        binding.constraintLayout.addView(gameView);
        int padding = getResources().getDimensionPixelOffset(R.dimen.dp16);
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.dp8);
        // This replaces the dp8 value, so the top padding is dp48. onDraw places the entrance
        // arrow above the first row, inside this space.
        paddingTop = getResources().getDimensionPixelOffset(R.dimen.dp48);
        gameView.setPadding(padding, paddingTop, padding, padding);
        // Connecting all four sides to the parent with MATCH_CONSTRAINT makes the view fill the
        // layout.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.constraintLayout);
        constraintSet.connect(gameView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.constrainHeight(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainWidth(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.applyTo(binding.constraintLayout);
        // Deferring with post lets layout give the view a width first. With width 0, perLength and
        // every cell coordinate would be 0.
        gameView.post(() -> {
            initGame();
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The inflated menu supplies the action_level, action_refresh and action_print ids handled
        // in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_refresh_level_print, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showLevelDialog() {
        // Tapping an entry stores the index, rebuilds the maze and closes the dialog at once;
        // there is no confirm button.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.levels_dialog_title)
                .setSingleChoiceItems(levelNames, levelDialogSelectedPosition, (dialog, which) -> {
                    levelDialogSelectedPosition = which;
                    initGame();
                    dialog.dismiss();
                }).create().show();
    }

    private void initGame() {
        // Example: "12x10" gives line = 12 rows and maxLineCount = 10 cells per even row. Every
        // entry has exactly one 'x' with digits on both sides, as split and parseInt require.
        String level = levels[levelDialogSelectedPosition];
        String levelValue = level.split("x")[0];
        String turnValue = level.split("x")[1];
        gameView.init(Integer.parseInt(levelValue), Integer.parseInt(turnValue));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Level opens the size dialog, refresh rebuilds at the same size, and print renders the
        // current maze to a page.
        int id = item.getItemId();

        if (id == R.id.action_level) {
            showLevelDialog();
            return true;
        } else if (id == R.id.action_refresh) {
            // init creates new Hive objects and picks neighbours at random, so refresh produces a
            // different maze of the same size.
            initGame();
            return true;
        } else if (id == R.id.action_print) {
            gameView.getPrintDraw();
            return true;
        }

        // Other ids fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hive View.
     */
    class HiveView {
        /**
         * Spans only the two vertical sides of the hexagon. The top and bottom points stick out by
         * l above and below it, and the arrows are placed relative to this box.
         */
        private RectF rect; //边界
        /**
         * Holds only the walls still standing, each as its own moveTo/lineTo segment, so an opened
         * side leaves a gap.
         */
        private Path path; //路径

        /**
         * Equals the index of the Hive at the same position in the hives array.
         */
        private int index; //所在格子索引

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public HiveView(Path path) {
            this.path = path;
        }

        public Path getPath() {
            return path;
        }

        public void setPath(Path path) {
            this.path = path;
        }

        public RectF getRect() {
            return rect;
        }

        public void setRect(RectF rect) {
            this.rect = rect;
        }
    }

    /**
     * Hive.
     */
    class Hive {
        /**
         * Rows count from 0 at the top; the row's parity decides lineType.
         */
        private int rowId; //第几行
        private int indexInRow; //行里索引
        private int index; //Hive 索引
        /**
         * Equals maxLineCount for even rows and one less for odd rows.
         */
        private int lineCount; //行的Hive数量
        /**
         * Always rowId % 2. Odd rows are one cell shorter and shifted right by L, and init's
         * neighbour offsets depend on that layout.
         */
        private int lineType; //行类型：0 主要行，1从要行。

        /**
         * Direction links are set in init and stay null along the border. The backtracker compares
         * them with the chosen neighbour to find which wall pair to open.
         */
        private Hive left; //左
        private Hive right; //右
        private Hive leftTop; //左上
        private Hive rightTop; //右上
        private Hive rightBottom; //右下
        private Hive leftBottom; //左下

        /**
         * headInLine and tailInLine mark the first and last cell of a row. They decide whether
         * left and right links exist, and for even rows whether the diagonal links exist.
         */
        private boolean headInLine;
        private boolean tailInLine;
        /**
         * Only the backtracker sets this flag; init creates new cells, so every build starts with
         * all cells unvisited.
         */
        private boolean visited = false;//已经访问过了

        /**
         * All six walls start standing. Carving clears the shared wall on both cells together, so
         * neighbouring cells always agree about a side.
         */
        private boolean leftWall = true; //左边墙
        private boolean leftTopWall = true; //左边向上的墙
        private boolean rightTopWall = true; //右边向上墙
        private boolean rightWall = true; //右边墙
        private boolean rightBottomWall = true; //右边向下墙
        private boolean leftBottomWall = true; //左边向下墙

        /**
         * Holds the same cells as the non-null direction links, added in init in the order right,
         * left, left-bottom, right-bottom, left-top, right-top.
         */
        private List<Hive> neighbors = new ArrayList<>();//邻居

        public int getLineType() {
            return lineType;
        }

        public void setLineType(int lineType) {
            this.lineType = lineType;
        }

        public int getLineCount() {
            return lineCount;
        }

        public void setLineCount(int lineCount) {
            this.lineCount = lineCount;
        }

        public boolean isVisited() {
            return visited;
        }

        public void setVisited(boolean visited) {
            this.visited = visited;
        }

        public boolean isLeftWall() {
            return leftWall;
        }

        public void setLeftWall(boolean leftWall) {
            this.leftWall = leftWall;
        }

        public boolean isLeftTopWall() {
            return leftTopWall;
        }

        public void setLeftTopWall(boolean leftTopWall) {
            this.leftTopWall = leftTopWall;
        }

        public boolean isRightTopWall() {
            return rightTopWall;
        }

        public void setRightTopWall(boolean rightTopWall) {
            this.rightTopWall = rightTopWall;
        }

        public boolean isRightWall() {
            return rightWall;
        }

        public void setRightWall(boolean rightWall) {
            this.rightWall = rightWall;
        }

        public boolean isRightBottomWall() {
            return rightBottomWall;
        }

        public void setRightBottomWall(boolean rightBottomWall) {
            this.rightBottomWall = rightBottomWall;
        }

        public boolean isLeftBottomWall() {
            return leftBottomWall;
        }

        public void setLeftBottomWall(boolean leftBottomWall) {
            this.leftBottomWall = leftBottomWall;
        }

        public Hive getLeftTop() {
            return leftTop;
        }

        public void setLeftTop(Hive leftTop) {
            this.leftTop = leftTop;
        }

        public Hive getRightTop() {
            return rightTop;
        }

        public void setRightTop(Hive rightTop) {
            this.rightTop = rightTop;
        }

        public Hive getRightBottom() {
            return rightBottom;
        }

        public void setRightBottom(Hive rightBottom) {
            this.rightBottom = rightBottom;
        }

        public Hive getLeftBottom() {
            return leftBottom;
        }

        public void setLeftBottom(Hive leftBottom) {
            this.leftBottom = leftBottom;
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

        public Hive getLeft() {
            return left;
        }

        public void setLeft(Hive left) {
            this.left = left;
        }

        public Hive getRight() {
            return right;
        }

        public void setRight(Hive right) {
            this.right = right;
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

        public List<Hive> getNeighbors() {
            return neighbors;
        }

        public void setNeighbors(List<Hive> neighbors) {
            this.neighbors = neighbors;
        }

        /**
         * The backtracker pushes a cell onto the stack only when this count is above 1.
         */
        public int getNoVisitedNeighborCount() {
            int count = 0;
            for (Hive hive : neighbors) {
                if (!hive.isVisited()) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Chooses uniformly among the unvisited neighbours; with 3 candidates, nextInt(3) picks
         * one of them. Returns null when none remain, which makes the caller backtrack.
         */
        public Hive getNoVisitedNeighbor() {
            List<Hive> list = new ArrayList<>();
            for (Hive hive : neighbors) {
                if (!hive.isVisited()) {
                    list.add(hive);
                }
            }
            if (list.size() > 0) {
                return list.get(new Random().nextInt(list.size()));
            }
            return null;
        }
    }

    /**
     * Game View domain.
     */
    class GameView extends View {
        /**
         * Converts the half-width L of a cell into l = L/√3. The hexagon side is then 2l, so all
         * six sides are equal.
         */
        private final float SQRT3 = (float) Math.sqrt(3); //根号3

        /**
         * line is the number of rows; maxLineCount is the cell count of the even rows.
         */
        private int line; //初始化行数据
        private int maxLineCount; //最大行的Hive数
        /**
         * Derived in init as l + line·3l, the distance from the top point of the first row to the
         * bottom point of the last.
         */
        private float hiveHeight; //迷宫总高度

        /**
         * Parallel to hives and rebuilt after carving on each init, so its paths show the walls
         * left by that build.
         */
        private HiveView[] hiveViews; //迷宫 View 边界数据
        private Hive[] hives; //迷宫数据

        private Paint linePaint;
        private Paint wallLinePaint;
        private Paint fillPaint;
        private TextPaint textPaint;
        private Paint startPaint;
        private Paint exitPaint;

        /**
         * Stays false until the first init finishes; before that, onDraw only paints white.
         */
        private boolean initialized = false;//初始化标志

        /**
         * startIndex is the first cell of the top row and endIndex the last cell of the bottom
         * row; init assigns both.
         */
        private int startIndex;
        private int endIndex;

        private float perLength; //格子边宽

        private float triangleHeight;

        /**
         * Holds cells that still had at least two unvisited neighbours when visited, the branch
         * points that carving resumes from.
         */
        Stack<Hive> stack = new Stack<>();


        java.util.List<HiveView> selectViews = new ArrayList<>();

        private Drawable arrawDrawable;

        public GameView(Context context) {
            super(context);
            //初始化箭头图标
            arrawDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.dp16);
            arrawDrawable.setBounds(0, 0, itemHeight, itemHeight);
        }

        /**
         * 初始化游戏.
         *
         * @param line
         * @param maxLineCount
         */
        public void init(int line, int maxLineCount) {
            // Stores the grid size and recreates all paints on every call.
            this.line = line;
            this.maxLineCount = maxLineCount;
            linePaint = PaintUtils.createStrokePaint(
                    ContextCompat.getColor(getContext(), R.color.black),
                    getResources().getDimensionPixelOffset(R.dimen.dp1));
            wallLinePaint = PaintUtils.createStrokePaint(
                    ContextCompat.getColor(getContext(), R.color.black),
                    getResources().getDimensionPixelOffset(R.dimen.dp1));
            wallLinePaint.setStrokeCap(Paint.Cap.ROUND); //圆口填充
            fillPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.orange));
            textPaint = PaintUtils.createTextPaint(ContextCompat.getColor(getContext(), R.color.black),
                    Paint.Align.CENTER, getResources().getDimensionPixelSize(R.dimen.sp16));
            startPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.orange));
            exitPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.blue));

            // Example: line = 10 and maxLineCount = 8 give 5·8 + 5·7 = 75 cells.
            int count = 0;
            //获取总格子数量
            for (int i = 0; i < line; i++) {
                if (i % 2 == 0) {
                    count += maxLineCount;
                } else {
                    count += maxLineCount - 1;
                }
            }
            //初始化所有格子数据
            hives = new Hive[count];
            int index = 0;
            for (int r = 0; r < line; r++) {
                int lineType = r % 2; //行类型： 主行，从行，奇偶排加粗原则
                int num = 0;
                if (lineType == 1) {
                    num = maxLineCount - 1;
                } else {
                    num = maxLineCount;
                }
                // Cells are numbered row by row, so each row is a contiguous run of indexes; the
                // neighbour arithmetic below relies on this.
                for (int c = 0; c < num; c++) {
                    hives[index] = new Hive();
                    hives[index].setIndex(index);
                    hives[index].setIndexInRow(c);
                    hives[index].setRowId(r);
                    hives[index].setHeadInLine(c == 0);
                    hives[index].setTailInLine(c == num - 1);
                    hives[index].setLineCount(num);
                    hives[index].setLineType(lineType);
                    index++;
                }
            }
            //开始周围格子
            for (int i = 0; i < hives.length; i++) {
                //生成左右
                if (!hives[i].isTailInLine()) { //右
                    // Not being tail guarantees that i+1 is in the same row.
                    hives[i].setRight(hives[i + 1]);
                    hives[i].getNeighbors().add(hives[i + 1]);
                }
                if (!hives[i].isHeadInLine()) { //左
                    hives[i].setLeft(hives[i - 1]);
                    hives[i].getNeighbors().add(hives[i - 1]);
                }
                //左下
                if (hives[i].getRowId() < line - 1) {
                    // The row below starts maxLineCount cells later after an even row and
                    // maxLineCount-1 after an odd row, so the lower-left cell is i+maxLineCount-1
                    // either way. With 8: cell 3 links down to 10 and 11. The first cell of an
                    // even row has nothing below-left, because odd rows are shifted right.
                    if (hives[i].getLineType() == 0 && hives[i].isHeadInLine()) { //偶数行，且是第一个。左下没有格子
                    } else {
                        hives[i].setLeftBottom(hives[i + maxLineCount - 1]);
                        hives[i].getNeighbors().add(hives[i + maxLineCount - 1]);
                    }
                }
                //右下
                if (hives[i].getRowId() < line - 1) {
                    // The odd row under an even row is one cell shorter, so an even row's last
                    // cell has nothing below-right.
                    if (hives[i].getLineType() == 0 && hives[i].isTailInLine()) { //偶数行，且是最后一个。右下没有格子
                    } else {
                        hives[i].setRightBottom(hives[i + maxLineCount]);
                        hives[i].getNeighbors().add(hives[i + maxLineCount]);
                    }
                }
                //左上
                if (hives[i].getRowId() > 0) {
                    // Mirror of the downward links. With 8, cell 10 (row 1, position 2) gets
                    // left-top 2 and right-top 3, matching cell 3's left-bottom link to 10.
                    if (hives[i].getLineType() == 0 && hives[i].isHeadInLine()) { //偶数行，且是第一个。左上没有格子
                    } else {
                        hives[i].setLeftTop(hives[i - maxLineCount]);
                        hives[i].getNeighbors().add(hives[i - maxLineCount]);
                    }
                }
                //右上
                if (hives[i].getRowId() > 0) {
                    if (hives[i].getLineType() == 0 && hives[i].isTailInLine()) { //偶数行，且是最后一个。右上没有格子
                    } else {
                        hives[i].setRightTop(hives[i - (maxLineCount - 1)]);
                        hives[i].getNeighbors().add(hives[i - (maxLineCount - 1)]);
                    }
                }
            }

            // Each cell is 2L wide, so even rows fill the padded width exactly. Example: 1000 px
            // across 8 cells gives L = 62.5 and cells 125 px wide.
            float width = getWidth() - getPaddingStart() - getPaddingEnd();
            float perLength = width * 1.0f / (maxLineCount * 2);
            // Example: L = 62.5 gives l ≈ 36.1; 10 rows give 36.1 + 30·36.1 ≈ 1119 px.
            hiveHeight = perLength / SQRT3 + line * (perLength / SQRT3) * 3;
            //初始化开始，结束
            startIndex = 0;
            endIndex = hives.length - 1;

            //生成回溯迷宫
            genRecursiveBacktracker();
            // These outer sides have no neighbour, so carving never opens them. They are cleared
            // here to form the entrance and exit.
            hives[startIndex].setLeftTopWall(false); //左上入口
            hives[endIndex].setRightBottomWall(false); //右下出口

            //生成View数据
            hiveViews = genViewSize(perLength);
            // Set only after hiveViews exists, so onDraw never reads it empty; invalidate then
            // requests a redraw.
            this.initialized = true;
            invalidate();
        }

        /**
         * Builds one hexagon per cell at scale L from the current wall flags and returns a new
         * array. Both the screen and the print page use it.
         */
        private HiveView[] genViewSize(float L) {
            // Vertices go clockwise from the upper-left corner: top point, upper-right,
            // lower-right, bottom point, lower-left. The cell is 2L wide and 4l tall.
            float l = L / SQRT3;

            HiveView[] hiveViews = new HiveView[hives.length];
            for (int i = 0; i < hives.length; i++) {
                // Example with L = 10: row 1, cell 2 gives startX = 10 + 40 = 50 and startY = 3l +
                // l ≈ 23.1. Rows are spaced 3l apart, so the slanted sides of neighbouring rows
                // interlock.
                float startX = hives[i].getLineType() * L + (hives[i].getIndexInRow()) * L * 2;
                float startY = hives[i].getRowId() * 3 * l + l;
                Path path = new Path();
                // A shared side that is still standing is drawn by both cells along the same line;
                // outer sides are drawn once.
                if (hives[i].isLeftTopWall()) {
                    path.moveTo(startX, startY);
                    path.lineTo(startX + L, startY - l);
                }
                if (hives[i].isRightTopWall()) {
                    path.moveTo(startX + L, startY - l);
                    path.lineTo(startX + 2 * L, startY);
                }
                if (hives[i].isRightWall()) {
                    path.moveTo(startX + 2 * L, startY);
                    path.lineTo(startX + 2 * L, startY + 2 * l);
                }
                if (hives[i].isRightBottomWall()) {
                    path.moveTo(startX + 2 * L, startY + 2 * l);
                    path.lineTo(startX + L, startY + 3 * l);
                }
                if (hives[i].isLeftBottomWall()) {
                    path.moveTo(startX + L, startY + 3 * l);
                    path.lineTo(startX, startY + 2 * l);
                }
                if (hives[i].isLeftWall()) {
                    path.moveTo(startX, startY + 2 * l);
                    path.lineTo(startX, startY);
                }
                hiveViews[i] = new HiveView(path);
                RectF rectF = new RectF(startX, startY, startX + 2 * L, startY + 2 * l);
                hiveViews[i].setRect(rectF);
                hiveViews[i].setIndex(hives[i].getIndex());
            }
            return hiveViews;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The white fill is painted even before the first init.
            canvas.drawColor(Color.WHITE);
            if (this.initialized) {
                canvas.save();
                // Shifts the drawing by the padding; this outer save is undone by the last
                // restore.
                canvas.translate(getPaddingStart(), getPaddingTop());
                //画墙壁
                for (HiveView hiveView : hiveViews) {
                    canvas.drawPath(hiveView.getPath(), wallLinePaint);
                }
                //画入口
                canvas.save();
                // Centres the arrow horizontally within the left half of the start cell's box and
                // raises it one arrow height above the box. Example: a box 125 wide with a 16-px
                // arrow gives an offset of (62.5 − 16)/2 = 23.25.
                float arrawLeft = hiveViews[startIndex].getRect().left + (hiveViews[startIndex].getRect().width() / 2 - arrawDrawable.getBounds().width()) / 2;
                float arrawTop = hiveViews[startIndex].getRect().top - arrawDrawable.getBounds().height();
                canvas.translate(arrawLeft, arrawTop);
                canvas.rotate(-120, 0, 0);
                arrawDrawable.draw(canvas);
                canvas.restore();
                //画出口
                canvas.save();
                // Mirrors the entrance placement from the right edge of the end cell, and places
                // the arrow two arrow heights below its box.
                arrawLeft = hiveViews[endIndex].getRect().right - ((hiveViews[endIndex].getRect().width()) / 2 - arrawDrawable.getBounds().width()) / 2;
                arrawTop = hiveViews[endIndex].getRect().bottom + 2 * arrawDrawable.getBounds().height();
                canvas.translate(arrawLeft, arrawTop);
                canvas.rotate(-120, 0, 0);
                arrawDrawable.draw(canvas);
                canvas.restore();
                canvas.restore();
            }
        }

        /**
         * 生成递归回溯迷宫算法（Recursive backtracker）.
         */
        private void genRecursiveBacktracker() {
            // Makes each new grid start carving with an empty stack.
            stack.clear();//主要是为了重用这个机制，清空先
            startRecursiveBacktracker(hives[endIndex]);
        }

        /**
         * 开始递归算法.
         *
         * @param hive 开始格子
         */
        private void startRecursiveBacktracker(Hive hive) {
            // Each carved passage joins a visited cell to an unvisited one, so passages never form
            // a loop.
            hive.setVisited(true);
            //若果有2个未访问相邻单元，将当前单元放到栈里
            if (hive.getNoVisitedNeighborCount() > 1) {
                stack.push(hive);
            }
            //找到未访问过的相邻的单元格
            Hive neighbor = hive.getNoVisitedNeighbor();
            if (neighbor != null) { //如果找到未访问过的，去除墙，继续递归
                neighbor.setVisited(true);
                // Finds which link is the chosen neighbour and clears the opposite wall on that
                // cell, for example leftTop paired with rightBottom.
                if (hive.getLeft() != null && hive.getLeft() == neighbor) { //刚好左边这个格子未被访问过
                    hive.setLeftWall(false);
                    neighbor.setRightWall(false);
                } else if (hive.getRight() != null && hive.getRight() == neighbor) {
                    hive.setRightWall(false);
                    neighbor.setLeftWall(false);
                } else if (hive.getLeftTop() != null && hive.getLeftTop() == neighbor) {
                    hive.setLeftTopWall(false);
                    neighbor.setRightBottomWall(false);
                } else if (hive.getRightTop() != null && hive.getRightTop() == neighbor) {
                    hive.setRightTopWall(false);
                    neighbor.setLeftBottomWall(false);
                } else if (hive.getRightBottom() != null && hive.getRightBottom() == neighbor) {
                    hive.setRightBottomWall(false);
                    neighbor.setLeftTopWall(false);
                } else if (hive.getLeftBottom() != null && hive.getLeftBottom() == neighbor) {
                    hive.setLeftBottomWall(false);
                    neighbor.setRightTopWall(false);
                }
                //继续递归执行
                startRecursiveBacktracker(neighbor);
            } else { //说明找不到，说明已经走到终点或结束无路可走了
                // With no branch point left, carving ends.
                if (stack.isEmpty()) return;
                // A popped cell may have lost its unvisited neighbours since it was pushed; it
                // then finds none and pops the next cell.
                startRecursiveBacktracker(stack.pop()); //这里已经达成：如果碰壁，则退回到邻近岔道（有其他路可走）的格子作为新的开始，逐渐找到新的路径
            }
        }

        public void getPrintDraw() {
            String title = getString(R.string.maze_hive2);
            // The whole page uses fixed pixel coordinates on an 1800×2750 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(1800, 2750, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            Paint dashPaint = PaintUtils.createStrokeDashPaint(Color.BLACK, 2, new float[]{8, 8, 8}, 8);
            TextPaint textPaint = PaintUtils.createTextPaint(Color.BLACK, Paint.Align.CENTER, 50 * 1.2f);
            Paint wallPaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), 1);
            // The title box is 1400 wide and 150 tall. After translate(200, 150) its centre x is
            // 900, the middle of the page.
            RectF rectF = new RectF(0, 0, 1800 - 200 * 2, 150);
            // Font metrics top is negative and bottom positive, so this baseline centres the text
            // vertically within the box.
            float baseline = (rectF.top + rectF.bottom - (textPaint.getFontMetrics().bottom + textPaint.getFontMetrics().top)) / 2;
            Drawable iconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
            int itemHeight = 50;
            iconDrawable.setBounds(0, 0, itemHeight, itemHeight);
            canvas.save();
            canvas.translate(200, 0 + 150);
            canvas.drawText(title, rectF.centerX(), baseline, textPaint);
            canvas.restore();

            // L = 1500 / (2·maxLineCount), so after translate(150) the maze spans x from 150 to
            // 1650. Example: 8 cells give L = 93.75.
            float L = (1800 - 300) * 1.0f / (maxLineCount * 2);
            // Kept in a local variable; the on-screen hiveViews field is not touched, and the
            // walls, and so the maze, are the same.
            HiveView[] hiveViews = genViewSize(L);
            canvas.save();
            // Centres the maze height l + line·3l on the page, then moves it down by 50. Example:
            // 10 rows with L = 93.75 give a height of about 1678 and an offset of about 586.
            canvas.translate(150, (2750 - (L / SQRT3 + (line) * (L / SQRT3) * 3)) / 2 + itemHeight);
            for (HiveView hiveView : hiveViews) {
                canvas.drawPath(hiveView.getPath(), wallPaint);
            }
            //画入口
            canvas.save();
            float arrawLeft = hiveViews[startIndex].getRect().left;
            float arrawTop = (hiveViews[startIndex].getRect().top - itemHeight);
            canvas.translate(arrawLeft, arrawTop);
            canvas.rotate(-120, 0, 0);
            iconDrawable.draw(canvas);
            canvas.restore();
            //画出口
            canvas.save();
            // All boxes are 2L wide, so using the start cell's width gives the same result as the
            // end cell's.
            arrawLeft = hiveViews[endIndex].getRect().right - ((hiveViews[startIndex].getRect().width() / 2 - itemHeight) / 2);
            arrawTop = hiveViews[endIndex].getRect().bottom + 100;
            canvas.translate(arrawLeft, arrawTop);
            canvas.rotate(-120, 0, 0);
            iconDrawable.draw(canvas);
            canvas.restore();
            canvas.restore();

            // The launcher icon fills the 100×100 square under the dashed line at y 2650, in the
            // bottom-left corner.
            Drawable appIconDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher);
            appIconDrawable.setBounds(150, 2650, 250, 2750);
            appIconDrawable.draw(canvas);

            float baseLineY = 2650;
            canvas.drawLine(0, baseLineY, 1800, baseLineY, dashPaint);
            textPaint.setTextScaleX(1.0f);
            textPaint.setTextSize(50 * 0.5f);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // Text at size 25, right-aligned to x 1650, which is the maze's right edge. itemHeight
            // / 2 is integer 25, so the two lines sit at y 2675 and 2725.
            canvas.drawText(MessageFormat.format(getString(R.string.sudoku_print_intro), getString(R.string.app_name)), 1650, baseLineY + itemHeight / 2, textPaint);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(MessageFormat.format("{0}  {1}", getString(R.string.copyright), getString(R.string.app_name)), 1650, baseLineY + itemHeight * 1.5f, textPaint);
            ShareUtils shareUtils = new ShareUtils();
            // The PNG is saved and its Uri is passed under the "imageUri" extra to the print
            // screen.
            Uri uri = shareUtils.saveImage(getContext(), bitmap, Bitmap.CompressFormat.PNG, 100);
            Intent intent = new Intent(getContext(), PrintTemplateActivity.class);
            intent.putExtra("imageUri", uri);
            // View has no getString or startActivity, so these calls go to the enclosing fragment.
            startActivity(intent);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }
}
