/*
 * Builds a hexagonal maze made of hexagonal cells, shows it on screen and can render a printable
 * page of it. GameView.init lays the cells out row by row and links each cell to up to six
 * neighbours. It then carves passages with a randomized depth-first walk over an explicit stack
 * and opens an entrance and an exit. Finally it turns each cell's remaining walls into a HiveView
 * path that onDraw strokes. The fragment's menu drives all of this: the level dialog and refresh
 * call init again with the chosen side length, and print calls getPrintDraw. getPrintDraw redraws
 * the same walls at a fixed page scale into a bitmap and hands it to PrintTemplateActivity.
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
 * Hosts one GameView that is added in code to the inflated layout; the fragment keeps only the
 * level choice, and all maze state lives in the view.
 */
public class HiveFragment extends Fragment {
    private static final String TAG = HiveFragment.class.getSimpleName();
    private static final boolean debug = false;

    FragmentShapesMazeBinding binding;

    private GameView gameView;

    /**
     * levelNames and levels are parallel arrays: levelNames is what the dialog lists, and levels
     * holds the matching cells per hexagon side, so both must keep the same length and order.
     */
    private String[] levelNames = {"6", "8", "10", "12", "15", "20", "30"};
    private int[] levels = {6, 8, 10, 12, 15, 20, 30};
    /**
     * Index into levels, shared by the first build, the dialog and refresh; the default 2 starts
     * at side 10, which gives 1 + 3·10·9 = 271 cells.
     */
    private int levelDialogSelectedPosition = 2;

    public HiveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's options-menu callbacks are not invoked, and level,
        // refresh and print would be unreachable.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentShapesMazeBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is created here rather than in the layout, and it gets the id set next because
        // ConstraintSet addresses views by id.
        gameView = new GameView(getContext());
        gameView.setId(R.id.game_view);
        binding.constraintLayout.addView(gameView);

        int margin16 = getResources().getDimensionPixelOffset(R.dimen.dp16);
        int padding8 = getResources().getDimensionPixelOffset(R.dimen.dp8);
        int padding48 = getResources().getDimensionPixelOffset(R.dimen.dp48);
        // The larger top padding keeps space above the first row, where onDraw places the rotated
        // entrance arrow.
        gameView.setPadding(margin16, padding48, margin16, margin16);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.constraintLayout);
        // Pinning all four sides to the parent with MATCH_CONSTRAINT in both directions makes the
        // view fill the layout; its width then sets the cell size in init.
        constraintSet.connect(gameView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.constrainHeight(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainWidth(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.applyTo(binding.constraintLayout);

        // Deferred with post because init sizes cells from getWidth, which stays zero until the
        // view has been laid out; a direct call would give zero-sized cells.
        gameView.post(() -> gameView.init(levels[levelDialogSelectedPosition]));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh_level_print, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showLevelDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.levels_dialog_title)
                .setSingleChoiceItems(levelNames, levelDialogSelectedPosition, (dialog, which) -> {
                    // Choosing an entry stores its position for later refreshes and rebuilds the
                    // maze at once at the new size.
                    levelDialogSelectedPosition = which;
                    gameView.init(levels[which]);
                    dialog.dismiss();
                })
                .create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_level) {
            showLevelDialog();
            return true;
        } else if (id == R.id.action_refresh) {
            // Same level with a new random carving, since init creates new cells with every wall
            // up.
            gameView.init(levels[levelDialogSelectedPosition]);
            return true;
        } else if (id == R.id.action_print) {
            // Prints the maze already on screen: getPrintDraw only reads the wall flags and builds
            // its own paths.
            gameView.getPrintDraw();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Owns the maze: the cell graph in hives, their outlines in hiveViews, and the entrance and
     * exit indices. init must run before onDraw shows anything and before getPrintDraw, which
     * reads hives.
     */
    class GameView extends View {
        /**
         * The entrance is fixed to the first cell of the top row (index 0), and the exit to the
         * last cell of the bottom row (count − 1).
         */
        private int startIndex;
        private int endIndex;
        private Paint wallLinePaint;
        private Paint linePaint;
        private Paint fillPaint;
        private Paint startPaint;
        private Paint exitPaint;
        private TextPaint textPaint;
        private float perLength;
        /**
         * perLength is half the width of one cell in pixels; a cell is 2·perLength wide, so the
         * middle row of centerLineSize cells spans the content width.
         */
        private float hiveHeight;
        /**
         * triangleHeight is the vertical rise of a cell's slanted edge, perLength/√3; the vertical
         * sides are twice this long, and rows repeat every three of it.
         */
        private float triangleHeight;
        private Hive[] hives;
        private HiveView[] hiveViews;
        private int level;
        /**
         * Number of cells in the widest, middle row, 2·level − 1; it is also the row count, since
         * lineSize is set equal to it.
         */
        private int centerLineSize;
        private int lineSize;
        /**
         * Guards onDraw, which can run before the posted init has built hiveViews.
         */
        private boolean initialized = false;
        private final float SQRT3 = (float) Math.sqrt(3.0f);

        public GameView(Context context) {
            super(context);
            int arrawLength = getResources().getDimensionPixelSize(R.dimen.dp16);
            // arrawDrawable is already set here: field initializers run after super(context) and
            // before the rest of this constructor, wherever they stand in the class.
            arrawDrawable.setBounds(0, 0, arrawLength, arrawLength);
        }

        /**
         * Rebuilds everything for a hexagon with level cells per side, then requests a redraw. It
         * creates fresh paints and fresh Hive objects, so every visited flag and wall resets. It
         * then builds the neighbour links, carves, opens the entrance and exit, and builds the
         * screen paths. It reads getWidth, so it must run after layout.
         */
        public void init(int level) {
            this.level = level;
            linePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), getResources().getDimensionPixelOffset(R.dimen.dp1));
            wallLinePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), getResources().getDimensionPixelOffset(R.dimen.dp1));
            // Round caps fill the corners where a cell's separately drawn wall segments meet.
            wallLinePaint.setStrokeCap(Paint.Cap.ROUND);

            fillPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.orange));

            textPaint = PaintUtils.createTextPaint(ContextCompat.getColor(getContext(), R.color.black),
                    Paint.Align.CENTER,
                    getResources().getDimensionPixelSize(R.dimen.sp16));

            startPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.orange));

            exitPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.blue));

            // The cell count is 1 + 6·1 + … + 6·(level − 1) = 1 + 3·level·(level − 1), the centre
            // cell plus a ring of 6k cells per step; level 6 gives 91.
            int sumHives = 1;

            for (int idx = 1; idx < level; idx++) {
                sumHives += 6 * idx;
            }

            hives = new Hive[sumHives];

            centerLineSize = level * 2 - 1;
            int toCenterLineSize = level - 1;
            lineSize = centerLineSize;

            int[] rowSize = new int[lineSize];

            // Upper rows grow by one cell each, from level up to the middle row's 2·level − 1.
            for (int idx = 0; idx <= toCenterLineSize; idx++) {
                rowSize[idx] = level + idx;
            }

            // Lower rows mirror them: row idx holds 3·level − 2 − idx cells, so for level 6, rows
            // 6 to 10 hold 10, 9, 8, 7 and 6.
            for (int idx = toCenterLineSize + 1; idx < lineSize; idx++) {
                rowSize[idx] = centerLineSize - (idx - level) - 1;
            }

            // Cells are numbered row by row from the top-left, so a cell's index, row and position
            // in its row always agree; the neighbour arithmetic below relies on that numbering.
            int index = 0;
            for (int row = 0; row < centerLineSize; row++) {
                for (int indexInRow = 0; indexInRow < rowSize[row]; indexInRow++) {
                    hives[index] = new Hive();
                    hives[index].setIndex(index);
                    hives[index].setIndexInRow(indexInRow);
                    hives[index].setRowId(row);
                    // Head and tail mark the two ends of a row; these cells lack a left or right
                    // neighbour and, in one half, a diagonal one.
                    hives[index].setHeadInLine(indexInRow == 0);
                    hives[index].setTailInLine(indexInRow == rowSize[row] - 1);
                    hives[index].setLineCount(rowSize[row]);
                    index++;
                }
            }

            // Rows grow up to the center row and shrink after it, so the index offset to diagonal neighbours depends on the half.
            for (int i = 0; i < hives.length; i++) {
                // Links are added to the list in the order right, left, left-bottom, right-bottom,
                // left-top, right-top; the list drives the random choice when carving, and the
                // named links decide which walls open.
                if (!hives[i].isTailInLine()) {
                    hives[i].setRight(hives[i + 1]);
                    hives[i].getNeighbors().add(hives[i + 1]);
                }

                if (!hives[i].isHeadInLine()) {
                    hives[i].setLeft(hives[i - 1]);
                    hives[i].getNeighbors().add(hives[i - 1]);
                }

                if (hives[i].getRowId() < lineSize - 1) {
                    // Above the middle row the next row is one cell longer, so the cell below-left
                    // has the same position in its row, at offset lineCount. For level 2 (rows of
                    // 2, 3, 2), cell 0 gets cell 2 below-left and cell 3 below-right.
                    if (hives[i].getRowId() < toCenterLineSize) {
                        hives[i].setLeftBottom(hives[i + hives[i].getLineCount()]);
                        hives[i].getNeighbors().add(hives[i + hives[i].getLineCount()]);
                    } else if (!hives[i].isHeadInLine()) {
                        hives[i].setLeftBottom(hives[i + hives[i].getLineCount() - 1]);
                        hives[i].getNeighbors().add(hives[i + hives[i].getLineCount() - 1]);
                    }
                }

                if (hives[i].getRowId() < lineSize - 1) {
                    if (hives[i].getRowId() < toCenterLineSize) {
                        hives[i].setRightBottom(hives[i + hives[i].getLineCount() + 1]);
                        hives[i].getNeighbors().add(hives[i + hives[i].getLineCount() + 1]);
                    } else if (!hives[i].isTailInLine()) {
                        hives[i].setRightBottom(hives[i + hives[i].getLineCount()]);
                        hives[i].getNeighbors().add(hives[i + hives[i].getLineCount()]);
                    }
                }

                // Above-left exists for every cell below the first row, except a row's first cell
                // up to the middle row, which sits on the hexagon's slanted edge; past the middle,
                // rows are shifted right, so even their first cell has one.
                if (hives[i].getRowId() > 0
                        && (hives[i].getRowId() > toCenterLineSize || !hives[i].isHeadInLine())) {
                    // Up to the middle row the row above is one cell shorter, at offset lineCount
                    // (level 2: cell 3 → 0); past it the row above is one longer, at offset
                    // lineCount + 1 (cell 5 → 2).
                    if (hives[i].getRowId() <= toCenterLineSize) {
                        hives[i].setLeftTop(hives[i - hives[i].getLineCount()]);
                        hives[i].getNeighbors().add(hives[i - hives[i].getLineCount()]);
                    } else {
                        hives[i].setLeftTop(hives[i - hives[i].getLineCount() - 1]);
                        hives[i].getNeighbors().add(hives[i - hives[i].getLineCount() - 1]);
                    }
                }

                if (hives[i].getRowId() > 0
                        && (hives[i].getRowId() > toCenterLineSize || !hives[i].isTailInLine())) {
                    // The same split applies to above-right: offset lineCount − 1 (cell 2 → 0) and
                    // offset lineCount (cell 5 → 3).
                    if (hives[i].getRowId() <= toCenterLineSize) {
                        hives[i].setRightTop(hives[i - hives[i].getLineCount() + 1]);
                        hives[i].getNeighbors().add(hives[i - hives[i].getLineCount() + 1]);
                    } else {
                        hives[i].setRightTop(hives[i - hives[i].getLineCount()]);
                        hives[i].getNeighbors().add(hives[i - hives[i].getLineCount()]);
                    }
                }
            }
            // If the content width is 1000 px at level 10, perLength is 1000/38 ≈ 26.3 and
            // triangleHeight ≈ 15.2.
            perLength = (getWidth() - this.getPaddingStart() - this.getPaddingEnd()) * 1.0f / (centerLineSize * 2);
            triangleHeight = perLength / SQRT3;
            // The total outline height counts 3·triangleHeight per row, plus one more for the last
            // row's lower points.
            hiveHeight = lineSize * triangleHeight * 3f + triangleHeight;

            startIndex = 0;
            endIndex = sumHives - 1;

            // Carving must come before the entrance and exit are opened; the walk starts with
            // every wall up and only clears walls between neighbouring cells.
            genRecursiveBacktracker();

            // The first cell has no above-left neighbour and the last has none below-right, so
            // these two walls lie on the outer border and open the maze to the outside.
            hives[startIndex].setLeftTopWall(false);
            hives[endIndex].setRightBottomWall(false);

            // Paths must be built after carving and opening, because they read the final wall
            // flags.
            hiveViews = genViewSize(perLength);
            initialized = true;

            invalidate();
        }

        /**
         * Turns each cell's remaining walls into a Path at the given half-width without touching
         * hives, so the screen and the print page can build separate sets from the same maze. left
         * is the x of the cell's left side, top is the y where its vertical sides begin, and its
         * peak lies triangleHeight above top.
         */
        private HiveView[] genViewSize(float perLength) {
            float triangleHeight = perLength / SQRT3;
            float halfLength = perLength;
            HiveView[] hiveViews = new HiveView[hives.length];
            for (int i = 0; i < hives.length; i++) {
                // Shorter rows are centred by shifting one half-width per missing cell: for level
                // 2 the two-cell rows start at 1·perLength and the three-cell row at 0.
                float left = ((centerLineSize - hives[i].getLineCount()) * halfLength) + hives[i].getIndexInRow() * 2f * halfLength;
                // The row pitch is 3·triangleHeight because adjacent rows interlock; the added
                // triangleHeight leaves room for the first row's peaks above top.
                float top = hives[i].getRowId() * 3 * triangleHeight + triangleHeight;
                Path path = new Path();
                // Each present wall is its own moveTo/lineTo segment, traced clockwise from the
                // left side's top corner, so removed walls leave gaps. A wall shared by two cells
                // lands on the same coordinates from both, as with cell 0's lower-right and cell
                // 3's upper-left edge at level 2.
                if (hives[i].isLeftTopWall()) {
                    path.moveTo(left, top);
                    path.lineTo(left + halfLength, top - triangleHeight);
                }
                if (hives[i].isRightTopWall()) {
                    path.moveTo(left + halfLength, top - triangleHeight);
                    path.lineTo(left + 2f * halfLength, top);
                }
                if (hives[i].isRightWall()) {
                    path.moveTo(left + 2f * halfLength, top);
                    path.lineTo(left + 2f * halfLength, top + 2 * triangleHeight);
                }
                if (hives[i].isRightBottomWall()) {
                    path.moveTo(left + 2f * halfLength, top + 2 * triangleHeight);
                    path.lineTo(left + halfLength, top + 3 * triangleHeight);
                }
                if (hives[i].isLeftBottomWall()) {
                    path.moveTo(left + halfLength, top + 3 * triangleHeight);
                    path.lineTo(left, top + 2 * triangleHeight);
                }
                if (hives[i].isLeftWall()) {
                    path.moveTo(left, top + 2 * triangleHeight);
                    path.lineTo(left, top);
                }

                hiveViews[i] = new HiveView(path);
                // The rect covers only the band of the vertical sides, from top to top +
                // 2·triangleHeight, not the peaks; the arrows are positioned from it.
                RectF rf = new RectF(left, top, (left + 2 * perLength), (top + 2 * triangleHeight));
                hiveViews[i].setRect(rf);
                hiveViews[i].setIndex(hives[i].getIndex());
            }

            return hiveViews;
        }

        /**
         * Holds cells to come back to because they still had more than one unvisited neighbour
         * when left; it is cleared before each carve.
         */
        Stack<Hive> stack = new Stack<>();

        private void genRecursiveBacktracker() {
            stack.clear();
            startRecursiveBacktracker(hives[startIndex]);
        }

        /**
         * A randomized depth-first walk written as a loop, so the call stack stays flat for large
         * levels. Each pass either opens the wall between cur and a random unvisited neighbour and
         * moves there, or, at a dead end, pops a saved cell. It ends at a dead end with an empty
         * stack. Since only unvisited cells are entered, each opening joins a new cell, and the
         * passages form a tree.
         */
        private void startRecursiveBacktracker(Hive cur) {
            while (true) {
                cur.setVisited(true);
                // A cell is saved only with two or more choices left: with exactly one, the walk
                // takes it now and nothing remains to return for. A popped cell may since have
                // lost all its choices; the next pass then pops again.
                if (cur.getNoVisitedNeighborCount() > 1) {
                    stack.push(cur);
                }
                Hive hive = cur.getNoVisitedNeighbor();
                if (hive != null) {
                    hive.setVisited(true);
                    // The two walls opened must face each other, such as cur's left wall and the
                    // neighbour's right wall, so both cells' paths leave the same gap.
                    if (cur.getLeft() != null && cur.getLeft() == hive) {
                        cur.setLeftWall(false);
                        hive.setRightWall(false);
                    } else if (cur.getRight() != null && cur.getRight() == hive) {
                        cur.setRightWall(false);
                        hive.setLeftWall(false);
                    } else if (cur.getLeftTop() != null && cur.getLeftTop() == hive) {
                        cur.setLeftTopWall(false);
                        hive.setRightBottomWall(false);
                    } else if (cur.getRightTop() != null && cur.getRightTop() == hive) {
                        cur.setRightTopWall(false);
                        hive.setLeftBottomWall(false);
                    } else if (cur.getRightBottom() != null && cur.getRightBottom() == hive) {
                        cur.setRightBottomWall(false);
                        hive.setLeftTopWall(false);
                    } else if (cur.getLeftBottom() != null && cur.getLeftBottom() == hive) {
                        cur.setLeftBottomWall(false);
                        hive.setRightTopWall(false);
                    }
                    // The walk goes on until the whole maze is carved, one loop step for every
                    // carve and every pop.
                    cur = hive;
                } else {
                    if (stack.isEmpty()) {
                        return;
                    } else {
                        cur = stack.pop();
                    }
                }

            }
        }

        /**
         * Renders an 1800 × 2750 page with a centred title, the current maze scaled to 1500 px
         * wide with arrows, and a footer below a dashed line at y 2650. The footer holds the
         * launcher icon and two right-aligned text lines. It then saves the bitmap through
         * ShareUtils and starts PrintTemplateActivity with the returned Uri.
         */
        public void getPrintDraw() {
            String titleTxt = getString(R.string.maze_hive);
            int PRINT_CANVAS_WIDTH = 1800;
            int PRINT_CANVAS_HEIGHT = 2750;
            // RGB_565 has no alpha channel and uses 2 bytes per pixel, about 9.9 MB for this page;
            // the page is filled white first.
            Bitmap bitmap = Bitmap.createBitmap(PRINT_CANVAS_WIDTH, PRINT_CANVAS_HEIGHT, Bitmap.Config.RGB_565);
            Canvas bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.drawColor(Color.WHITE);

            Paint dashPaint = PaintUtils.createStrokeDashPaint(Color.BLACK, 2,
                    new float[]{8, 8, 8}, 8);
            float itemHeight = 50;
            // The title is 60 px; the same paint is shrunk to 25 px for the footer later, so the
            // title must be drawn first.
            TextPaint paint = PaintUtils.createTextPaint(Color.BLACK, Paint.Align.CENTER, itemHeight * 1.2f);
            Paint linePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), 1);
            float maxWidth = 1400;
            float titleHeight = 150;
            RectF titleRect = new RectF(0, 0, maxWidth, titleHeight);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Centres the text vertically: with top and bottom taken from the font metrics, the
            // baseline sits at (rect top + rect bottom − (top + bottom)) / 2.
            float baseLineY = (titleRect.top + titleRect.bottom - (fontMetrics.bottom + fontMetrics.top)) / 2;

            // The page arrow gets its own drawable, sized 50 px to match itemHeight.
            Drawable arrawDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
            arrawDrawable.setBounds(0, 0, 50, 50);

            bitmapCanvas.save();
            // titleRect is 1400 px wide, so after shifting 200 px its center lands at 900, the middle of
            // the 1800 px page. The title band covers y 150..300.
            bitmapCanvas.translate(200, titleHeight);
            bitmapCanvas.drawText(titleTxt, titleRect.centerX(), baseLineY, paint);
            bitmapCanvas.restore();

            // The maze is a fixed 1500 px wide; for level 10, perLength = 1500/38 ≈ 39.5 and
            // hiveHeight ≈ 1322 px.
            float perLength = 1500 * 1.0f / (centerLineSize * 2);
            // This local array shadows the field, so the on-screen paths keep their screen scale.
            HiveView[] hiveViews = genViewSize(perLength);
            float triangleHeight = perLength / SQRT3;
            float hiveHeight = lineSize * triangleHeight * 3f + (triangleHeight);
            bitmapCanvas.save();

            // An x shift of 150 centres the 1500 px maze; the y shift centres its height on the
            // page and moves it 50 px lower, about 764 px for level 10.
            bitmapCanvas.translate(titleHeight, (PRINT_CANVAS_HEIGHT - hiveHeight) / 2.0f + itemHeight);
            for (int index = 0; index < hiveViews.length; index++) {
                bitmapCanvas.drawPath(hiveViews[index].getPath(), linePaint);
            }

            bitmapCanvas.save();
            // Drawn inside the maze translation: the start arrow sits 50 px above the first cell's
            // band at its left edge, rotated −120° about that point.
            bitmapCanvas.translate(hiveViews[startIndex].getRect().left, hiveViews[startIndex].getRect().top - itemHeight);
            bitmapCanvas.rotate(-120, 0, 0);
            arrawDrawable.draw(bitmapCanvas);
            bitmapCanvas.restore();

            bitmapCanvas.save();
            // The exit arrow goes 100 px below the last cell's band; it takes the start cell's
            // rect width, which equals every cell's 2·perLength.
            bitmapCanvas.translate(hiveViews[endIndex].getRect().right -
                    (hiveViews[startIndex].getRect().width() / 2.0f - itemHeight) / 2.0f, hiveViews[endIndex].getRect().bottom + 100);
            bitmapCanvas.rotate(-120, 0, 0);
            arrawDrawable.draw(bitmapCanvas);
            bitmapCanvas.restore();
            // The second restore undoes the maze translation, so the footer is drawn in page
            // coordinates.
            bitmapCanvas.restore();

            Drawable logoDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher);
            // The logo fills the 100 px footer band below the dashed line, between x 150 and 250.
            logoDrawable.setBounds(150, 2650, 250, PRINT_CANVAS_HEIGHT);
            logoDrawable.draw(bitmapCanvas);

            bitmapCanvas.drawLine(0, 2650, PRINT_CANVAS_WIDTH, 2650, dashPaint);

            paint.setTextScaleX(1.0f);
            paint.setTextSize(itemHeight * 0.5f);
            paint.setTextAlign(Paint.Align.RIGHT);
            String printIntroduct = MessageFormat.format(getString(R.string.sudoku_print_intro), getString(R.string.app_name));
            // Footer lines are right-aligned at x 1650, the maze's right edge, with baselines at
            // 2675 and 2725.
            bitmapCanvas.drawText(printIntroduct, 1650,
                    2650 + itemHeight / 2.0f, paint);

            paint.setTextAlign(Paint.Align.RIGHT);
            printIntroduct = MessageFormat.format("{0}  {1}", getString(R.string.copyright), getString(R.string.app_name));
            bitmapCanvas.drawText(printIntroduct, 1650,
                    2650 + itemHeight * 1.5f, paint);

            ShareUtils shareUtils = new ShareUtils();
            Uri imageUri = shareUtils.saveImage(getContext(), bitmap, Bitmap.CompressFormat.PNG, 100);
            Intent intent = new Intent(getContext(), PrintTemplateActivity.class);
            // The Uri goes to PrintTemplateActivity under the key imageUri.
            intent.putExtra("imageUri", imageUri);
            startActivity(intent);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The view is cleared to white on every frame, so before init finishes only the
            // background shows.
            super.onDraw(canvas);
            canvas.drawColor(Color.WHITE);
            if (initialized) {
                canvas.save();

                // Paths are built from 0,0, so shifting by the padding puts the maze inside the
                // padded area; because perLength comes from the content width, the middle row
                // reaches both side paddings.
                canvas.translate(getPaddingStart(), getPaddingTop());

                for (HiveView hiveView : hiveViews) {
                    canvas.drawPath(hiveView.getPath(), wallLinePaint);
                }

                canvas.save();
                // The entrance arrow is anchored at the first cell band's top-left corner and
                // rotated −120° around it, which places it above that corner, by the opened
                // upper-left wall.
                canvas.translate(hiveViews[startIndex].getRect().left, hiveViews[startIndex].getRect().top);
                canvas.rotate(-120, 0, 0);
                arrawDrawable.draw(canvas);
                canvas.restore();

                canvas.save();
                // The exit arrow's x is the last band's right edge, moved by (band width / 2 −
                // arrow width) / 2; its y is two arrow heights below the band.
                canvas.translate(hiveViews[endIndex].getRect().right -
                        (hiveViews[endIndex].getRect().width() / 2.0f - arrawDrawable.getBounds().width()) / 2.0f, hiveViews[endIndex].getRect().bottom + arrawDrawable.getBounds().height() * 2);
                canvas.rotate(-120, 0, 0);
                arrawDrawable.draw(canvas);
                canvas.restore();
                canvas.restore();
            }
        }

        /**
         * Shared by the constructor, which sizes it to dp16, and onDraw; it is assigned before the
         * constructor body runs.
         */
        private Drawable arrawDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch is consumed and nothing is done with it.
            return true;
        }

        List<HiveView> selectViews = new ArrayList<>();
    }

    /**
     * Geometry of one cell for the screen or the page: the stroked wall path, the band rect used
     * to place the arrows, and the cell's index in hives.
     */
    class HiveView {
        private int index;
        private RectF rect;
        private Path path;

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
     * One maze cell: its place in the row layout, and links to up to six neighbours, left null
     * where the border has none. The same neighbours also sit in a list for the carving walk. Each
     * side has one flag that starts true and is cleared when a passage opens through it.
     */
    class Hive {
        private boolean headInLine;
        private boolean tailInLine;
        private Hive left;
        private Hive right;
        private Hive leftTop;
        private Hive rightTop;
        private Hive rightBottom;
        private Hive leftBottom;
        /**
         * Length of the cell's row; init computes every diagonal neighbour offset from it.
         */
        private int lineCount;
        private int rowId;
        private int indexInRow;
        private int index;
        /**
         * Starts false for each new cell, so every init carves from scratch.
         */
        private boolean visited = false;
        private boolean leftWall = true;
        private boolean leftTopWall = true;
        private boolean rightTopWall = true;
        private boolean rightWall = true;
        private boolean rightBottomWall = true;
        private boolean leftBottomWall = true;

        /**
         * Filled only by init with the non-null links, so for the levels offered it holds 3 to 6
         * cells.
         */
        private List<Hive> neighbors = new ArrayList<>();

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
         * Counts neighbours not yet entered; the walk uses it to decide whether cur must be saved
         * on the stack.
         */
        public int getNoVisitedNeighborCount() {
            int count = 0;
            for (int i = 0; i < neighbors.size(); i++) {
                Hive hive = neighbors.get(i);
                if (!hive.isVisited()) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Picks uniformly among the unvisited neighbours, or returns null when none remain, which
         * the walk treats as a dead end.
         */
        public Hive getNoVisitedNeighbor() {
            List<Hive> noVisited = new ArrayList<>();
            for (int i = 0; i < neighbors.size(); i++) {
                Hive hive = neighbors.get(i);
                if (!hive.isVisited()) {
                    noVisited.add(hive);
                }
            }
            if (noVisited.size() > 0) {
                return noVisited.get(new Random().nextInt(noVisited.size()));
            }
            return null;
        }
    }

}
