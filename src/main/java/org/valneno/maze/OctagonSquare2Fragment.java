/*
 * Builds and draws a random maze of regular octagons in staggered rows, with a square stone pillar
 * between neighbouring octagons, and can render the same maze to a printable image. A level string
 * such as "15x8", picked from the options menu, is split into a row count and a per-row cell count
 * and handed to GameView.init. That method creates the Octagon model, links each cell to up to
 * four diagonal neighbours, carves passages with a randomized depth-first backtracker and turns
 * the remaining walls into OctagonView paths for onDraw. Even rows hold the full count and odd
 * rows one fewer, shifted half a cell right, so cells in different rows meet only along their
 * slanted sides. Printing reuses the same Octagon walls but recomputes the geometry at a fixed
 * bitmap scale, so init must have run first.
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
import android.util.Log;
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

public class OctagonSquare2Fragment extends Fragment {

    private static final String TAG = "OctagonSquare2Fragment";
    private static final boolean debug = false;

    FragmentShapesMazeBinding binding;
    private GameView gameView;
    /**
     * Labels shown in the level dialog; the selected position also indexes the parallel levels
     * array, so both arrays must keep the same length and order.
     */
    private final String[] levelNames = new String[]{"3x3", "11x6", "15x8", "19x8", "19x10", "23x10", "23x12", "29x12", "29x15", "39x16", "43x18", "59x30", "79x30", "99x40"};
    private final String[] levels = new String[]{"3x3", "11x6", "15x8", "19x8", "19x10", "23x10", "23x12", "29x12", "29x15", "39x16", "43x18", "59x30", "79x30", "99x40"};
    /**
     * Index into levels; 2 starts at "15x8", which is 15 rows of alternately 8 and 7 cells, 8*8 +
     * 7*7 = 113 cells in all.
     */
    private int levelDialogSelectedPosition = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so the level, refresh and print items would not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentShapesMazeBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The maze view is built in code and given an id so the ConstraintSet below can pin it to
        // all four parent edges with MATCH_CONSTRAINT, filling the layout.
        gameView = new GameView(getContext());
        gameView.setId(R.id.game_view);
        binding.constraintLayout.addView(gameView);
        int padding = getResources().getDimensionPixelOffset(R.dimen.dp16);
        int padding2 = getResources().getDimensionPixelOffset(R.dimen.dp8);
        int paddingBottom = getResources().getDimensionPixelOffset(R.dimen.dp48);
        // The 48dp value becomes the top padding; row 0's top sides are drawn at y = -octagonEdge
        // and the start arrow sits above them, both inside that top margin.
        gameView.setPadding(padding, paddingBottom, padding, padding);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.constraintLayout);
        constraintSet.connect(gameView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.constrainHeight(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainWidth(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.applyTo(binding.constraintLayout);

        // Deferred to a later UI message so layout has given the view its size; init derives the
        // cell size from getWidth(), which would still be zero if called directly here.
        gameView.post(() -> initGame());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh_level_print, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showLevelDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.levels_dialog_title)
                .setSingleChoiceItems(levelNames, levelDialogSelectedPosition, (dialog, which) -> {
                    levelDialogSelectedPosition = which;
                    initGame();

                    dialog.dismiss();
                }).create().show();
    }

    private void initGame() {
        // The first number becomes the row count and the second the cell count of even rows, so
        // "11x6" gives 11 rows of alternately 6 and 5 cells.
        String[] level = levels[levelDialogSelectedPosition].split("x");

        int rows = Integer.parseInt(level[0]);
        int cols = Integer.parseInt(level[1]);
        gameView.init(rows, cols);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_level) {
            showLevelDialog();
            return true;
        } else if (id == R.id.action_refresh) {
            // Refresh builds a new random maze at the same level.
            initGame();
            return true;
        } else if (id == R.id.action_print) {
            // Renders the current maze to a bitmap and opens the print screen; this reads state
            // that only init sets up.
            gameView.getPrintDraw();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Owns the maze model and its on-screen geometry; init must run after layout before onDraw
     * shows anything or printing can work.
     */
    class GameView extends View {

        /**
         * Gates onDraw so only the white background is drawn until init has built octagonViews.
         */
        private boolean initialized = false;
        private final float SQRT2 = (float) Math.sqrt(2);
        private int line;
        /**
         * Cells in each even row; odd rows hold one fewer. Together with line it fixes every index
         * offset in init.
         */
        private int maxLineCount;
        private float mazeHeight;
        private int startIndex;
        private int endIndex;
        private Octagon[] octagons;
        private OctagonView[] octagonViews;
        private Paint linePaint;
        private Paint startPaint;
        private Paint exitPaint;
        private Paint fillPaint;
        private TextPaint textPaint;
        private Paint wallLinePaint;
        private float triangleHeight;
        /**
         * Shared by genRecursiveBacktracker and startRecursiveBacktracker; holds cells that still
         * had more than one unvisited neighbour when they were left.
         */
        Stack<Octagon> stack = new Stack<>();
        List<OctagonView> selectViews = new ArrayList<>();
        /**
         * Arrow used for both entrance and exit, sized once here to a 16dp square.
         */
        private Drawable arrawDrawable;

        public GameView(Context context) {
            super(context);
            arrawDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
            int padding = getResources().getDimensionPixelSize(R.dimen.dp16);
            arrawDrawable.setBounds(0, 0, padding, padding);
        }

        /**
         * Rebuilds the whole maze from scratch on every call, replacing all Octagon and
         * OctagonView objects, which is why refresh and level changes simply call it again.
         */
        public void init(int line, int count) {
            this.line = line;
            this.maxLineCount = count;

            linePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), getResources().getDimensionPixelOffset(R.dimen.dp1));
            wallLinePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), getResources().getDimensionPixelOffset(R.dimen.dp1));
            wallLinePaint.setStrokeCap(Paint.Cap.ROUND);
            fillPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.gray));
            textPaint = PaintUtils.createTextPaint(ContextCompat.getColor(getContext(), R.color.black), Paint.Align.CENTER, getResources().getDimensionPixelSize(R.dimen.sp16));
            startPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.orange));
            exitPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.blue));

            // Counts cells row by row; for 3 rows of count 3 this gives 3 + 2 + 3 = 8, with row 0
            // at indices 0-2, row 1 at 3-4 and row 2 at 5-7.
            int total = 0;
            for (int row = 0; row < line; row++) {
                if (row % 2 == 0) {
                    total += count;
                } else {
                    total += count - 1;
                }
            }
            octagons = new Octagon[total];

            //行数から配置情報計算, 斜八角形, 奇数行はlineCount-1
            int index = 0;
            for (int row = 0; row < line; row++) {
                int countInRow = row % 2 == 0 ? count : count - 1;
                for (int i = 0; i < countInRow; i++) {
                    octagons[index] = new Octagon();
                    octagons[index].setIndex(index);
                    octagons[index].setIndexInRow(i);
                    octagons[index].setRowId(row);
                    // Head and tail mark a row's first and last cell; init uses them on even rows
                    // to drop side neighbours that do not exist.
                    octagons[index].setHeadInLine(i == 0);
                    octagons[index].setTailInLine(i == countInRow - 1);
                    octagons[index].setLineCount(countInRow);
                    octagons[index].setLineType(row % 2);
                    index += 1;
                }
            }

            //関係を求める
            for (int i = 0; i < octagons.length; i++) {
                // Below-left is always i + count - 1 and below-right i + count, for both row
                // types, because consecutive rows differ in length by one. In the 3x3 example cell
                // 4 (odd row, second cell) links below to 6 and 7 and above to 1 and 2. Even-row
                // heads lack left-side neighbours and even-row tails right-side ones, since the
                // shorter odd rows start and end inward of them.
                if (octagons[i].getRowId() < line - 1 && !(octagons[i].getLineType() == 0 && octagons[i].isHeadInLine())) {
                    octagons[i].setLeftBottom(octagons[i + count - 1]);
                    octagons[i].getNeighbors().add(octagons[i + count - 1]);
                }
                if (octagons[i].getRowId() < line - 1 && !(octagons[i].getLineType() == 0 && octagons[i].isTailInLine())) {
                    octagons[i].setRightBottom(octagons[i + count]);
                    octagons[i].getNeighbors().add(octagons[i + count]);
                }
                // Above-left is i - count and above-right is i - count + 1, mirroring the offsets
                // below; the rowId test keeps row 0 from indexing before the array.
                if (octagons[i].getRowId() > 0 && !(octagons[i].getLineType() == 0 && octagons[i].isHeadInLine())) {
                    octagons[i].setLeftTop(octagons[i - count]);
                    octagons[i].getNeighbors().add(octagons[i - count]);
                }
                if (octagons[i].getRowId() > 0 && !(octagons[i].getLineType() == 0 && octagons[i].isTailInLine())) {
                    octagons[i].setRightTop(octagons[i - (count - 1)]);
                    octagons[i].getNeighbors().add(octagons[i - (count - 1)]);
                }
            }

            // An even row is count octagons of width octagonEdge * (2 + SQRT2) separated by count
            // - 1 gaps of SQRT2 * octagonEdge, so the inner width divided by that sum gives
            // octagonEdge. For count 3 the divisor is about 10.24 + 2.83 = 13.07. octagonEdge is
            // the horizontal or vertical leg of each slanted side; the true side length is SQRT2 *
            // octagonEdge.
            float octagonEdge = (getWidth() - getPaddingStart() - getPaddingEnd()) * 1.0f / (count * (SQRT2 + 2) + (count - 1) * SQRT2);
            // From row 0's top at -octagonEdge to the last row's bottom, with rows spaced
            // octagonEdge * (1 + SQRT2) apart, the span is line * octagonEdge * (SQRT2 + 1) +
            // octagonEdge.
            mazeHeight = octagonEdge + line * octagonEdge * (SQRT2 + 1);

            startIndex = 0;
            endIndex = total - 1;
            // Carving must come before genViewSize, which turns only the walls still standing into
            // paths.
            genRecursiveBacktracker();
            //開始と終了を開ける
            octagons[endIndex].setBottomWall(false);
            // Start is the first cell of row 0 and end the last cell of the last row; these two
            // outer sides are the only top or bottom walls that are ever cleared.
            octagons[startIndex].setTopWall(false);

            // 画面に表示する座標を生成
            octagonViews = genViewSize(octagonEdge);

            // Set only once octagonViews exists, since onDraw reads that array whenever this flag
            // is true.
            initialized = true;
            invalidate();
        }

        /**
         * Converts each cell's remaining walls into one Path in unpadded coordinates. Called with
         * the screen edge from init and with a print-scale edge from getPrintDraw; each call
         * returns a new array.
         */
        private OctagonView[] genViewSize(float octagonEdge) {
            OctagonView[] octagonViews = new OctagonView[octagons.length];
            float diagonal = octagonEdge * SQRT2;
            for (int i = 0; i < octagons.length; i++) {
                Octagon octagon = octagons[i];
                // x advances one octagon plus one gap, (2 + 2 * SQRT2) * octagonEdge, per cell,
                // and odd rows are shifted half that. (x, y) is the top of the left vertical side,
                // and the octagon spans y - octagonEdge to y + diagonal + octagonEdge.
                float x = octagon.getLineType() * (1 + SQRT2) * octagonEdge + octagon.getIndexInRow() * (2 + 2 * SQRT2) * octagonEdge;
                float y = octagon.getRowId() * octagonEdge * (1 + SQRT2);
                //各壁の線
                Path path = new Path();
                // Sides are traced clockwise from the upper-left slant. Slanted sides of adjacent
                // rows coincide: an even cell's right-bottom side runs from (x + 2e + d, y + d) to
                // (x + e + d, y + e + d), exactly the left-top side of the cell below-right, whose
                // origin is (x + e + d, y + e + d). A standing shared side is therefore drawn
                // twice over the same segment.
                if (octagon.isLeftTopWall()) {
                    path.moveTo(x, y);
                    path.lineTo(x + octagonEdge, y - octagonEdge);
                }
                if (octagon.isTopWall()) {
                    path.moveTo(x + octagonEdge, y - octagonEdge);
                    path.lineTo(x + octagonEdge + diagonal, y - octagonEdge);
                }
                if (octagon.isRightTopWall()) {
                    path.moveTo(x + octagonEdge + diagonal, y - octagonEdge);
                    path.lineTo(x + octagonEdge + diagonal + octagonEdge, y);
                }
                // Left and right sides are never cleared, so they always close off the square gap
                // between two cells in the same row.
                if (octagon.isRightWall()) {
                    path.moveTo(x + octagonEdge + diagonal + octagonEdge, y);
                    path.lineTo(x + octagonEdge + diagonal + octagonEdge, y + diagonal);
                }
                if (octagon.isRightBottomWall()) {
                    path.moveTo(x + octagonEdge + diagonal + octagonEdge, y + diagonal);
                    path.lineTo(x + octagonEdge + diagonal, y + diagonal + octagonEdge);
                }
                if (octagon.isBottomWall()) {
                    path.moveTo(x + octagonEdge + diagonal, y + diagonal + octagonEdge);
                    path.lineTo(x + octagonEdge, y + diagonal + octagonEdge);
                }
                if (octagon.isLeftBottomWall()) {
                    path.moveTo(x + octagonEdge, y + diagonal + octagonEdge);
                    path.lineTo(x, y + diagonal);
                }
                if (octagon.isLeftWall()) {
                    path.moveTo(x, y + diagonal);
                    path.lineTo(x, y);
                }

                octagonViews[i] = new OctagonView(path);

                //石の柱を設置
                float pillarWidth = (diagonal - octagonEdge) / 2f;
                if (octagon.getRowId() > 0 && octagon.getRowId() < line - 1 && !octagon.isTailInLine()) { //最終を除いて設置
                    Path stonePath = new Path();
                    stonePath.moveTo(x + 2 * octagonEdge + diagonal + pillarWidth, y + pillarWidth);
                    stonePath.lineTo(x + 3 * octagonEdge + diagonal + pillarWidth, y + pillarWidth);
                    stonePath.lineTo(x + 3 * octagonEdge + diagonal + pillarWidth, y + pillarWidth + octagonEdge);
                    stonePath.lineTo(x + 2 * octagonEdge + diagonal + pillarWidth, y + pillarWidth + octagonEdge);
                    stonePath.close();

                    octagonViews[i].setStonePillarPath(stonePath);
                }

                //外接矩形
                RectF clickRect = new RectF(x, y - octagonEdge, x + octagonEdge * 2 + diagonal, y + octagonEdge * 2 + diagonal - octagonEdge);
                // The bounding box runs from x to x + 2 * octagonEdge + diagonal and from y -
                // octagonEdge to y + octagonEdge + diagonal; onDraw and getPrintDraw use it to
                // place the arrows.
                octagonViews[i].setRect(clickRect);

                octagonViews[i].setIndex(octagon.getIndex());
            }

            return octagonViews;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.WHITE);
            if (initialized) {
                canvas.save();
                // Paths are in unpadded coordinates, so the padding is applied here once for all
                // of them.
                canvas.translate(getPaddingStart(), getPaddingTop());

                // Each pillar is filled before its cell's walls are stroked, so the wall lines
                // stay on top of it.
                for (OctagonView octagonView : octagonViews) {
                    if (octagonView.getStonePillarPath() != null) {
                        canvas.drawPath(octagonView.getStonePillarPath(), fillPaint);
                    }
                    canvas.drawPath(octagonView.getPath(), wallLinePaint);
                }
                //開始,終了の記号
                canvas.save();
                // Centred horizontally on the start cell and placed just above its bounding box,
                // then rotated -90 degrees about the drawable's own centre.
                canvas.translate(octagonViews[startIndex].getRect().centerX() - arrawDrawable.getBounds().width() / 2f, octagonViews[startIndex].getRect().top - arrawDrawable.getBounds().height());
                canvas.rotate(-90, arrawDrawable.getBounds().centerX(), arrawDrawable.getBounds().centerY());
                arrawDrawable.draw(canvas);
                canvas.restore();

                canvas.save();
                // The exit arrow hangs just below the end cell's bounding box, with the same
                // rotation.
                canvas.translate(octagonViews[endIndex].getRect().centerX() - arrawDrawable.getBounds().width() / 2f, octagonViews[endIndex].getRect().bottom);
                canvas.rotate(-90, arrawDrawable.getBounds().centerX(), arrawDrawable.getBounds().centerY());
                arrawDrawable.draw(canvas);
                canvas.restore();

                canvas.restore();
            }
        }

        /**
         * Carving starts from the exit cell, which is pushed first. It relies on every cell being
         * unvisited, which holds because init creates new Octagon objects each time.
         */
        private void genRecursiveBacktracker() {
            stack.clear();
            stack.push(octagons[endIndex]);

            startRecursiveBacktracker(octagons[endIndex]);
        }

        private void startRecursiveBacktracker(Octagon current) {
            while (true) {
                current.setVisited(true);
                // Only cells with two or more unvisited neighbours are pushed: with exactly one,
                // stepping to it leaves this cell with none, so coming back would find nothing to
                // do.
                if (current.getNoVisitedNeighborCount() > 1) {
                    stack.push(current);
                }
                Octagon nextOctagon = current.getNoVisitedNeighbor();
                if (nextOctagon != null) {
                    Log.d(TAG, "next id " + nextOctagon.getIndex());
                    // Each neighbour is reached through exactly one of the four slanted links, so
                    // one branch matches. Clearing the wall in both cells keeps the two copies of
                    // the shared side in step, so genViewSize draws neither.
                    if (current.getLeftTop() != null && current.getLeftTop() == nextOctagon) {
                        current.setLeftTopWall(false);
                        nextOctagon.setRightBottomWall(false);
                    } else if (current.getRightTop() != null && current.getRightTop() == nextOctagon) {
                        current.setRightTopWall(false);
                        nextOctagon.setLeftBottomWall(false);
                    } else if (current.getRightBottom() != null && current.getRightBottom() == nextOctagon) {
                        current.setRightBottomWall(false);
                        nextOctagon.setLeftTopWall(false);
                    } else if (current.getLeftBottom() != null && current.getLeftBottom() == nextOctagon) {
                        current.setLeftBottomWall(false);
                        nextOctagon.setRightTopWall(false);
                    }
                    // Both advancing and backtracking are loop steps. Nothing returns until the
                    // stack is empty.
                    current = nextOctagon;
                } else {
                    // By now every visited cell has no unvisited neighbour left, so the whole
                    // connected grid has been carved. Each step opened a wall into a new cell, so
                    // the passages form a tree with a single route between any two cells.
                    if (stack.isEmpty()) {
                        return;
                    } else {
                        // A popped cell may have no unvisited neighbours by now. The next step then
                        // simply pops again.
                        Octagon octagon = stack.pop();
                        Log.d(TAG, "current id " + octagon.getIndex());
                        current = octagon;
                    }
                }
            }
        }

        /**
         * Claims every touch event and ignores it.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            return true;
        }

        //print
        public void getPrintDraw() {
            String title = getString(R.string.maze_octagon2);
            int width = 1800;
            int height = 2750;
            Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(finalBitmap);
            canvas.drawColor(Color.WHITE);

            //横線
            Paint dividerPaint = PaintUtils.createStrokeDashPaint(Color.BLACK, 2, new float[]{8, 8, 8}, 8);

            float padding = 200;
            float dividerHeight = 50;
            float titleHeight = 150;
            float mazePadding = 150;

            TextPaint printTextPaint = PaintUtils.createTextPaint(Color.BLACK, Paint.Align.CENTER, 1.2f * dividerHeight);

            Paint wallLinePaint2 = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), 1f);

            //タイトル
            RectF titleRectF = new RectF(0, 0, width - 2 * padding, titleHeight);
            // Centres the text vertically in the 0..150 band; top is negative, so the baseline is
            // (150 - (bottom + top)) / 2. With the translate by padding, centerX of the 1400 px
            // rect lands on x = 200 + 700 = 900, the page centre.
            float baseline = (titleRectF.top + titleRectF.bottom - (printTextPaint.getFontMetrics().bottom + printTextPaint.getFontMetrics().top)) / 2f;
            //向き
            Drawable arraw = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
            arraw.setBounds(0, 0, (int) dividerHeight, (int) dividerHeight);

            canvas.save();
            canvas.translate(padding, titleHeight);
            canvas.drawText(title, titleRectF.centerX(), baseline, printTextPaint);
            canvas.restore();

            //迷路本体
            float printWidth = width - 2 * mazePadding;
            // Same width formula as init but over 1800 - 2 * 150 = 1500 px, so the print scale
            // does not depend on the screen size.
            float octagonEdge = printWidth * 1.0f / (maxLineCount * (SQRT2 + 2) + (maxLineCount - 1) * SQRT2);
            float printMazeHeight = line * octagonEdge * (SQRT2 + 1) + octagonEdge;

            // A local array at print scale; the screen's octagonViews field is left untouched, so
            // onDraw is unaffected.
            OctagonView[] octagonViews = genViewSize(octagonEdge);

            canvas.save();
            // Centres the maze height on the page, then moves it dividerHeight (50 px) lower.
            canvas.translate(mazePadding, (height - printMazeHeight) / 2f + dividerHeight);
            for (OctagonView octagonView : octagonViews) {
                if (octagonView.getStonePillarPath() != null) {
                    canvas.drawPath(octagonView.getStonePillarPath(), fillPaint);
                }
                canvas.drawPath(octagonView.getPath(), wallLinePaint2);
            }
            //開始,終了の記号
            canvas.save();
            canvas.translate(octagonViews[startIndex].getRect().centerX() - arraw.getBounds().width() / 2f, octagonViews[startIndex].getRect().top - arraw.getBounds().height());
            canvas.rotate(-90, arraw.getBounds().centerX(), arraw.getBounds().centerY());
            arraw.draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.translate(octagonViews[endIndex].getRect().centerX() - arraw.getBounds().width() / 2f, octagonViews[endIndex].getRect().bottom);
            canvas.rotate(-90, arraw.getBounds().centerX(), arraw.getBounds().centerY());
            arraw.draw(canvas);
            canvas.restore();

            canvas.restore();

            //launcher
            Drawable logoDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher);
            // The logo fills the 100 px square from x 150 to 250 at the very bottom, beneath the
            // dashed rule drawn at y = 2650.
            logoDrawable.setBounds((int) padding - 50, height - 100, (int) padding + 50, height);
            logoDrawable.draw(canvas);

            canvas.drawLine(0, height - 100, width, height - 100, dividerPaint);

            // The two footer lines sit at y = 2675 and 2725, in 25 px text right-aligned at x =
            // 1650.
            float intro_y = height - 100 + dividerHeight / 2f;
            printTextPaint.setTextScaleX(1.0f);
            printTextPaint.setTextSize(0.5f * dividerHeight);
            printTextPaint.setTextAlign(Paint.Align.RIGHT);
            String intro = MessageFormat.format(getString(R.string.sudoku_print_intro), getString(R.string.app_name));
            canvas.drawText(intro, width - mazePadding, intro_y, printTextPaint);

            float cpy_y = height - 100 + dividerHeight * 1.5f;
            printTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(MessageFormat.format("{0}  {1}", getString(R.string.copyright), getString(R.string.app_name)), width - mazePadding, cpy_y, printTextPaint);

            Uri uri = new ShareUtils().saveImage(getContext(), finalBitmap, Bitmap.CompressFormat.PNG, 100);
            Intent intent = new Intent(getContext(), PrintTemplateActivity.class);
            intent.putExtra("imageUri", uri);
            startActivity(intent);
        }

        /**
         * Appends to walls each of the triangle's four walls that exists, is not an edge wall and
         * is not myWall, in the order left, right, top, bottom.
         */
        private void addWallsToList(List<TriangleFragment.Wall> walls, TriangleFragment.Triangle previousTriangle, TriangleFragment.Wall myWall) {
            if (previousTriangle.getLeftWall() != null && !previousTriangle.getLeftWall().isEdge() && previousTriangle.getLeftWall() != myWall) {
                walls.add(previousTriangle.getLeftWall());
            }
            if (previousTriangle.getRightWall() != null && !previousTriangle.getRightWall().isEdge() && previousTriangle.getRightWall() != myWall) {
                walls.add(previousTriangle.getRightWall());
            }
            if (previousTriangle.getTopWall() != null && !previousTriangle.getTopWall().isEdge() && previousTriangle.getTopWall() != myWall) {
                walls.add(previousTriangle.getTopWall());
            }
            if (previousTriangle.getBottomWall() != null && !previousTriangle.getBottomWall().isEdge() && previousTriangle.getBottomWall() != myWall) {
                walls.add(previousTriangle.getBottomWall());
            }
        }
    }

    //宝石8角形モデル
    //1-----2
    //8     3
    //|     |
    //7     4
    //6-----5
    class Octagon {
        /**
         * rowId and indexInRow locate the cell in the grid; index is its slot in
         * GameView.octagons, which the neighbour offsets in init depend on.
         */
        private int rowId, indexInRow;
        private int index;
        private boolean headInLine;
        private boolean tailInLine;

        /**
         * lineCount is the number of cells in this row; lineType is row % 2, 0 for full even rows
         * and 1 for the shifted odd rows.
         */
        private int lineCount;
        private int lineType;

        /**
         * All walls start standing. Carving clears only the four slanted ones, init clears one top
         * and one bottom, and GameView never clears leftWall or rightWall.
         */
        private boolean visited = false;
        private boolean leftWall = true;
        private boolean leftTopWall = true;
        private boolean rightTopWall = true;
        private boolean rightWall = true;
        private boolean rightBottomWall = true;
        private boolean leftBottomWall = true;
        private boolean topWall = true;
        private boolean bottomWall = true;

        /**
         * Up to four diagonal neighbours, filled by init; the backtracker chooses only from this
         * list.
         */
        private List<Octagon> neighbors = new ArrayList<>();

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

        /**
         * Direct neighbour links, null where init found none (even-row ends, first and last rows);
         * the backtracker compares against them to know which pair of walls a step removes.
         */
        private Octagon leftTop, rightTop, rightBottom, leftBottom;

        public Octagon getLeftTop() {
            return leftTop;
        }

        public void setLeftTop(Octagon leftTop) {
            this.leftTop = leftTop;
        }

        public Octagon getRightTop() {
            return rightTop;
        }

        public void setRightTop(Octagon rightTop) {
            this.rightTop = rightTop;
        }

        public Octagon getRightBottom() {
            return rightBottom;
        }

        public void setRightBottom(Octagon rightBottom) {
            this.rightBottom = rightBottom;
        }

        public Octagon getLeftBottom() {
            return leftBottom;
        }

        public void setLeftBottom(Octagon leftBottom) {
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

        public boolean isTopWall() {
            return topWall;
        }

        public void setTopWall(boolean topWall) {
            this.topWall = topWall;
        }

        public boolean isBottomWall() {
            return bottomWall;
        }

        public void setBottomWall(boolean bottomWall) {
            this.bottomWall = bottomWall;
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

        public List<Octagon> getNeighbors() {
            return neighbors;
        }

        public void setNeighbors(List<Octagon> neighbors) {
            this.neighbors = neighbors;
        }

        /**
         * Counts neighbours not yet visited; the backtracker uses it to decide whether a cell is
         * worth returning to.
         */
        public int getNoVisitedNeighborCount() {
            int i = 0;
            for (Octagon triangle : neighbors) {
                if (!triangle.isVisited()) {
                    i += 1;
                }
            }
            return i;
        }

        /**
         * Picks uniformly among the unvisited neighbours, or returns null when none remain, which
         * tells the backtracker to pop. A new Random is created on every call.
         */
        public Octagon getNoVisitedNeighbor() {
            List<Octagon> noVisitedOctagons = new ArrayList<>();
            for (Octagon octagon : neighbors) {
                if (!octagon.isVisited()) {
                    noVisitedOctagons.add(octagon);
                }
            }
            if (noVisitedOctagons.size() > 0) {
                Random random = new Random();
                return noVisitedOctagons.get(random.nextInt(noVisitedOctagons.size()));
            }
            return null;
        }
    }

    /**
     * Drawing data for one cell at one scale: its wall path, bounding box and optional pillar
     * square, with index matching the Octagon it came from.
     */
    class OctagonView {
        private int index;
        private Path path;
        private RectF rect;
        private Path stonePillarPath;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public OctagonView(Path path) {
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

        public Path getStonePillarPath() {
            return stonePillarPath;
        }

        public void setStonePillarPath(Path stonePillarPath) {
            this.stonePillarPath = stonePillarPath;
        }
    }
}
