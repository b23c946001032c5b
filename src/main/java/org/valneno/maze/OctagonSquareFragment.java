/*
 * Shows a maze of octagon cells in rows and columns and can export it as a printable image.
 * Diagonal neighbours meet across small square gaps between the octagons. The fragment adds a
 * GameView to its layout, parses the chosen rows-by-columns level and calls GameView.init once the
 * view has a width. init builds the Octagon grid and its neighbour links, carves passages with a
 * randomized depth-first backtracker, opens an entrance and an exit, and turns the remaining walls
 * into one Path per cell. onDraw strokes those paths with arrows at the openings, and getPrintDraw
 * redraws the same walls at print scale and hands the image to the print screen.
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

public class OctagonSquareFragment extends Fragment {
    private static final String TAG = OctagonSquareFragment.class.getSimpleName();
    private static final boolean debug = false;
    /**
     * Dialog labels; initGame parses the entry of levels at the same position, so both arrays must
     * keep the same order and length. Each entry reads rows x columns.
     */
    private final String[] levelNames = {"6x6", "8x8", "10x8", "10x10", "12x10", "12x12", "15x12", "15x15", "20x16", "22x18", "30x30", "40x30", "50x40"};
    private final String[] levels = {"6x6", "8x8", "10x8", "10x10", "12x10", "12x12", "15x12", "15x15", "20x16", "22x18", "30x30", "40x30", "50x40"};
    FragmentShapesMazeBinding binding;
    /**
     * Position in levels used by initGame and preselected by the dialog; 2 selects "10x8" when the
     * fragment starts.
     */
    private int levelDialogSelectedPosition = 2;
    private GameView gameView;

    public OctagonSquareFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // The id lets ConstraintSet address the view. Tying all four edges to the parent with
        // MATCH_CONSTRAINT below makes it fill the layout.
        gameView = new GameView(getContext());
        gameView.setId(R.id.game_view);
        binding.constraintLayout.addView(gameView);

        int marginHorizontal = getResources().getDimensionPixelOffset(R.dimen.dp16);
        int marginBottom = getResources().getDimensionPixelOffset(R.dimen.dp8);
        int marginTop = getResources().getDimensionPixelOffset(R.dimen.dp48);
        // The 48dp top padding leaves room above row 0 for the entrance arrow, which onDraw places
        // 16dp to 32dp above the first cell's rect.
        gameView.setPadding(marginHorizontal, marginTop, marginHorizontal, marginHorizontal);

        ConstraintSet set = new ConstraintSet();
        set.clone(binding.constraintLayout);
        set.connect(gameView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(gameView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(gameView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        set.connect(gameView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        set.constrainHeight(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        set.constrainWidth(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        set.applyTo(binding.constraintLayout);
        // Deferred until after layout, because init derives the cell size from getWidth(), which
        // is still zero at this point.
        gameView.post(() -> {
            initGame();
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh_level_print, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Picking an item remembers the position and regenerates the maze at once, then closes the
     * dialog.
     */
    private void showLevelDialog() {
        new AlertDialog.Builder(getContext()).setTitle(R.string.levels_dialog_title)
                .setSingleChoiceItems(levelNames, levelDialogSelectedPosition, (dialog, which) -> {
                    levelDialogSelectedPosition = which;
                    initGame();
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    /**
     * With "10x8", line becomes 10 rows and maxLineCount 8 cells per row, giving 80 cells in all.
     */
    private void initGame() {
        String level = levels[levelDialogSelectedPosition];
        String[] lines = level.split("x");
        int line = Integer.parseInt(lines[0]);
        int maxLineCount = Integer.parseInt(lines[1]);
        gameView.init(line, maxLineCount);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_level) {
            showLevelDialog();
            return true;
        } else if (id == R.id.action_refresh) {
            initGame();
            return true;
        } else if (id == R.id.action_print) {
            gameView.getPrintDraw();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drawable form of one cell, built by genViewSize. It holds the wall outline as a Path, the
     * cell's square used to place arrows, and the index of its Octagon.
     */
    class OctagonView {
        private Path path;
        private RectF rect;
        private int index;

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
    }

    /**
     * One maze cell, with links to up to eight adjacent cells, one wall flag per side and the
     * visited flag used by the generator.
     */
    class Octagon {
        private boolean visited = false;
        private Octagon left;
        private Octagon right;
        private Octagon leftTop;
        private Octagon rightTop;
        private Octagon rightBottom;
        private Octagon leftBottom;
        private Octagon top;
        private Octagon bottom;
        /**
         * Mark column 0 and the last column; init uses them to stop the ±1 neighbour offsets from
         * wrapping into another row.
         */
        private boolean headInLine;
        private boolean tailInLine;
        private int rowId;
        private int indexInRow;
        private int index;
        /**
         * Carving candidates, filled by init in the order right, left, top, bottom, left-bottom,
         * right-bottom, left-top, right-top. The generator removes entries when a diagonal passage
         * crosses between two cells, so afterwards this list can differ from the direction fields.
         */
        private List<Octagon> neighbors;
        /**
         * Every side starts as a wall. Only carving and the entrance and exit set up by init clear
         * them.
         */
        private boolean leftWall = true;
        private boolean leftTopWall = true;
        private boolean rightTopWall = true;
        private boolean rightWall = true;
        private boolean rightBottomWall = true;
        private boolean leftBottomWall = true;
        private boolean topWall = true;
        private boolean bottomWall = true;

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

        public Octagon getTop() {
            return top;
        }

        public void setTop(Octagon top) {
            this.top = top;
        }

        public Octagon getBottom() {
            return bottom;
        }

        public void setBottom(Octagon bottom) {
            this.bottom = bottom;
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

        public Octagon getLeft() {
            return left;
        }

        public void setLeft(Octagon left) {
            this.left = left;
        }

        public Octagon getRight() {
            return right;
        }

        public void setRight(Octagon right) {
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

        public List<Octagon> getNeighbors() {
            return neighbors;
        }

        public void setNeighbors(List<Octagon> neighbors) {
            this.neighbors = neighbors;
        }

        Octagon() {
            neighbors = new ArrayList<>();
        }

        /**
         * Counts only neighbours still in the list and unvisited. The generator pushes a cell for
         * backtracking when this is above one.
         */
        public int getNoVisitedNeighborCount() {
            int count = 0;
            for (Octagon neighbor : neighbors) {
                if (!neighbor.isVisited()) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Picks uniformly among unvisited neighbours using a new Random per call. It returns null
         * when none remain, which makes the generator backtrack.
         */
        public Octagon getNoVisitedNeighbor() {
            List<Octagon> neighbors = new ArrayList<>();
            for (Octagon neighbor : this.neighbors) {
                if (!neighbor.isVisited()) {
                    neighbors.add(neighbor);
                }
            }
            if (neighbors.size() > 0) {
                int index = new Random().nextInt(neighbors.size());
                return neighbors.get(index);
            }
            return null;
        }
    }

    /**
     * octagons, octagonViews, startIndex and endIndex are filled only by init. onDraw skips the
     * maze until init sets initialized.
     */
    class GameView extends View {
        private int line;
        private OctagonView[] octagonViews;
        private Paint linePaint;
        private Paint wallLinePaint;
        private Paint exitPaint;
        private Paint startPaint;
        private TextPaint textPaint;
        private Paint fillPaint;
        private Octagon[] octagons;
        private float perLength;
        private float triangleHeight;
        private float mazeHeight;
        private int startIndex;
        private int endIndex;
        private int maxLineCount;
        private boolean initialized = false;
        private final float SQRT2 = (float) Math.sqrt(2);
        /**
         * Cells to resume from when the walk hits a dead end; cleared at the start of each
         * generation.
         */
        Stack<Octagon> stack = new Stack<>();

        List<OctagonView> selectViews = new ArrayList<>();
        private Drawable arrawDrawable;

        public GameView(Context context) {
            super(context);
            // The entrance and exit arrow is sized once to a 16dp square. Because the bounds are
            // square, the rotated arrow keeps the same footprint.
            arrawDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
            int padding = getResources().getDimensionPixelSize(R.dimen.dp16);
            arrawDrawable.setBounds(0, 0, padding, padding);
        }

        /**
         * Replaces all cells, links, paints and paths, so each call yields a fresh random maze.
         * The view must already be laid out.
         */
        public void init(int line, int maxLineCount) {
            this.line = line;
            this.maxLineCount = maxLineCount;
            linePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black),
                    getResources().getDimensionPixelOffset(R.dimen.dp1));
            wallLinePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black),
                    getResources().getDimensionPixelOffset(R.dimen.dp1));
            wallLinePaint.setStrokeCap(Paint.Cap.ROUND);
            fillPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.orange));
            textPaint = PaintUtils.createTextPaint(ContextCompat.getColor(getContext(), R.color.black), Paint.Align.CENTER,
                    getResources().getDimensionPixelSize(R.dimen.sp16));

            startPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.orange));
            exitPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.blue));
            int count = line * maxLineCount;
            octagons = new Octagon[count];
            int currentIndex = 0;
            // Cells are stored row by row, so index = row * maxLineCount + column.
            for (int i = 0; i < line; i++) {
                for (int j = 0; j < maxLineCount; j++) {
                    octagons[currentIndex] = new Octagon();
                    octagons[currentIndex].setIndex(currentIndex);
                    octagons[currentIndex].setIndexInRow(j);
                    octagons[currentIndex].setRowId(i);
                    octagons[currentIndex].setHeadInLine(j == 0);
                    octagons[currentIndex].setTailInLine(j == maxLineCount - 1);
                    currentIndex++;
                }
            }

            // With 8 columns, cell 9 (row 1, column 1) gets right 10, left 8, top 1, bottom 17,
            // left-bottom 16, right-bottom 18, left-top 0 and right-top 2. The head and tail
            // checks stop ±1 from wrapping into the next row, and the row checks keep
            // ±maxLineCount inside the array. An interior cell gets eight neighbours and a corner
            // cell three.
            for (int i = 0; i < octagons.length; i++) {
                if (!octagons[i].isTailInLine()) {
                    octagons[i].setRight(octagons[i + 1]);
                    octagons[i].getNeighbors().add(octagons[i + 1]);
                }
                if (!octagons[i].isHeadInLine()) {
                    octagons[i].setLeft(octagons[i - 1]);
                    octagons[i].getNeighbors().add(octagons[i - 1]);
                }
                if (octagons[i].getRowId() > 0) {
                    octagons[i].setTop(octagons[i - maxLineCount]);
                    octagons[i].getNeighbors().add(octagons[i - maxLineCount]);
                }
                if (octagons[i].getRowId() < line - 1) {
                    octagons[i].setBottom(octagons[i + maxLineCount]);
                    octagons[i].getNeighbors().add(octagons[i + maxLineCount]);
                }
                if (octagons[i].getRowId() < line - 1 && !octagons[i].isHeadInLine()) {
                    octagons[i].setLeftBottom(octagons[i + maxLineCount - 1]);
                    octagons[i].getNeighbors().add(octagons[i + maxLineCount - 1]);
                }
                if (octagons[i].getRowId() < line - 1 && !octagons[i].isTailInLine()) {
                    octagons[i].setRightBottom(octagons[i + maxLineCount + 1]);
                    octagons[i].getNeighbors().add(octagons[i + maxLineCount + 1]);
                }
                if (octagons[i].getRowId() > 0 && !octagons[i].isHeadInLine()) {
                    octagons[i].setLeftTop(octagons[i - maxLineCount - 1]);
                    octagons[i].getNeighbors().add(octagons[i - maxLineCount - 1]);
                }
                if (octagons[i].getRowId() > 0 && !octagons[i].isTailInLine()) {
                    octagons[i].setRightTop(octagons[i - maxLineCount + 1]);
                    octagons[i].getNeighbors().add(octagons[i - maxLineCount + 1]);
                }
            }
            // Cell size comes from the padded width alone; for example, 968px of content across 8
            // columns gives 121px per cell. The view's height is not consulted.
            float perLength = (float) (getWidth() - getPaddingStart() - getPaddingEnd()) / maxLineCount;
            mazeHeight = line * perLength;
            startIndex = 0;
            endIndex = count - 1;
            // Carving must finish before genViewSize, which reads the wall flags once to build the
            // paths. Later wall changes stay invisible until genViewSize runs again.
            genRecursiveBacktracker();
            // Row 0 has no top neighbour and the last row no bottom neighbour, so carving never
            // clears these two walls. Clearing them here makes the openings the arrows point at.
            octagons[startIndex].setTopWall(false);
            octagons[endIndex].setBottomWall(false);
            octagonViews = genViewSize(perLength);
            initialized = true;
            invalidate();
        }

        /**
         * Each cell is drawn as a regular octagon as wide as length. per is the leg of each 45°
         * corner cut, per√2 is the side length, and per + per√2 + per = length. Rows and columns
         * step by length, so a right side lies on the next cell's left side and a bottom side on
         * the top side of the cell below. The diagonal sides of the four cells around a corner
         * enclose a square gap of side per√2.
         */
        private OctagonView[] genViewSize(float length) {
            OctagonView[] octagonViews = new OctagonView[octagons.length];
            // With length 100, per ≈ 29.29 and each side ≈ 41.42.
            float per = length / (2 + SQRT2);
            float per2sqrt2 = per * SQRT2;
            for (int i = 0; i < octagons.length; i++) {
                final Octagon octagon = octagons[i];

                // (x, y) is the upper end of the left side, not the outline's top-left corner. The
                // top side sits at y - per and the bottom side at y + length - per.
                float x = octagon.getIndexInRow() * length;
                float y = octagon.getRowId() * length;
                Path path = new Path();
                // Each side is a separate moveTo/lineTo segment added only while its wall flag is
                // set, so a carved passage leaves a gap in the outline.
                if (octagon.isLeftTopWall()) {
                    path.moveTo(x, y);
                    path.lineTo(x + per, y - per);
                }
                if (octagon.isTopWall()) {
                    path.moveTo(x + per, y - per);
                    path.lineTo(x + per + per2sqrt2, y - per);
                }
                if (octagon.isRightTopWall()) {
                    path.moveTo(x + per + per2sqrt2, y - per);
                    path.lineTo(x + per + per2sqrt2 + per, y);
                }
                if (octagon.isRightWall()) {
                    path.moveTo(x + per + per2sqrt2 + per, y);
                    path.lineTo(x + per + per2sqrt2 + per, y + per2sqrt2);
                }
                if (octagon.isRightBottomWall()) {
                    path.moveTo(x + per + per2sqrt2 + per, y + per2sqrt2);
                    path.lineTo(x + per + per2sqrt2, y + per2sqrt2 + per);
                }
                if (octagon.isBottomWall()) {
                    path.moveTo(x + per + per2sqrt2, y + per2sqrt2 + per);
                    path.lineTo(x + per, y + per2sqrt2 + per);
                }
                if (octagon.isLeftBottomWall()) {
                    path.moveTo(x + per, y + per2sqrt2 + per);
                    path.lineTo(x, y + per2sqrt2);
                }
                if (octagon.isLeftWall()) {
                    path.moveTo(x, y + per2sqrt2);
                    path.lineTo(x, y);
                }
                octagonViews[i] = new OctagonView(path);

                // rect is the length-sized square at (x, y), one per below the outline's top edge;
                // the arrow placement in onDraw and getPrintDraw is computed from it.
                RectF rect = new RectF(x, y, x + length, y + length);
                octagonViews[i].setRect(rect);
                octagonViews[i].setIndex(octagon.getIndex());
            }
            return octagonViews;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.WHITE);
            if (initialized) {
                canvas.save();
                // Paths are built from (0, 0), so this shift applies the padding set by the
                // fragment. The nested save/restore pairs keep each arrow's translate and rotate
                // out of later drawing.
                canvas.translate(getPaddingStart(), getPaddingTop());
                for (OctagonView view : octagonViews) {
                    canvas.drawPath(view.getPath(), wallLinePaint);
                }
                //draw start position
                canvas.save();
                // rotate(-90) about the new origin turns the square arrow a quarter-turn
                // counterclockwise into x 0..h, y -w..0. It lands centred on the cell and spans
                // rect.top - 2h to rect.top - h.
                canvas.translate(octagonViews[startIndex].getRect().left + (octagonViews[startIndex].getRect().width() - arrawDrawable.getBounds().width()) / 2
                        , octagonViews[startIndex].getRect().top - arrawDrawable.getBounds().height());
                canvas.rotate(-90, 0, 0);
                arrawDrawable.draw(canvas);
                canvas.restore();
                // draw end position
                canvas.save();
                // The same rotation applies here, but translating to bottom + h puts the exit
                // arrow between rect.bottom and rect.bottom + h.
                canvas.translate(octagonViews[endIndex].getRect().left + (octagonViews[endIndex].getRect().width() - arrawDrawable.getBounds().width()) / 2,
                        octagonViews[endIndex].getRect().bottom + arrawDrawable.getBounds().height());
                canvas.rotate(-90, 0, 0);
                arrawDrawable.draw(canvas);
                canvas.restore();
                canvas.restore();
            }
        }

        /**
         * Carving starts from the exit cell. Each passage joins an unvisited cell to an already
         * visited one, so the passages form no loops.
         */
        private void genRecursiveBacktracker() {
            stack.clear();
            Octagon currentVisited = octagons[endIndex];
            startRecursiveBacktracker(currentVisited);
        }

        /**
         * Every carve and every pop is a nested call, so recursion depth grows with the total
         * number of steps. A 50x40 level alone makes 1999 carving calls.
         */
        private void startRecursiveBacktracker(Octagon currentVisited) {
            currentVisited.setVisited(true);
            // A cell is kept only if it still has an alternative after the one taken below; with
            // exactly one unvisited neighbour, that one is taken now. A popped cell is checked
            // again on arrival and pushed again only while it has two or more.
            if (currentVisited.getNoVisitedNeighborCount() > 1) {
                stack.push(currentVisited);
            }
            Octagon nextVisited = currentVisited.getNoVisitedNeighbor();
            if (nextVisited != null) {
                nextVisited.setVisited(true);
                // Both cells drop the shared wall because each draws all of its own walls, so one
                // side left set would still show a line across the passage. nextVisited comes from
                // neighbors, so exactly one branch matches. A diagonal passage runs through the
                // corner gap that the other diagonal, between the two side cells, would also cross,
                // so those two cells stop being each other's neighbors.
                if (currentVisited.getLeft() != null && currentVisited.getLeft() == nextVisited) {
                    currentVisited.setLeftWall(false);
                    nextVisited.setRightWall(false);
                } else if (currentVisited.getRight() != null && currentVisited.getRight() == nextVisited) {
                    currentVisited.setRightWall(false);
                    nextVisited.setLeftWall(false);
                } else if (currentVisited.getLeftTop() != null && currentVisited.getLeftTop() == nextVisited) {
                    currentVisited.setLeftTopWall(false);
                    nextVisited.setRightBottomWall(false);
                    // leftTop exists only when row > 0 and column > 0, so getLeft and getTop are
                    // non-null here. The same holds for the other three diagonal branches.
                    currentVisited.getLeft().getNeighbors().remove(currentVisited.getTop());
                    currentVisited.getTop().getNeighbors().remove(currentVisited.getLeft());
                } else if (currentVisited.getRightTop() != null && currentVisited.getRightTop() == nextVisited) {
                    currentVisited.setRightTopWall(false);
                    nextVisited.setLeftBottomWall(false);
                    currentVisited.getRight().getNeighbors().remove(currentVisited.getTop());
                    currentVisited.getTop().getNeighbors().remove(currentVisited.getRight());
                } else if (currentVisited.getRightBottom() != null && currentVisited.getRightBottom() == nextVisited) {
                    currentVisited.setRightBottomWall(false);
                    nextVisited.setLeftTopWall(false);
                    currentVisited.getRight().getNeighbors().remove(currentVisited.getBottom());
                    currentVisited.getBottom().getNeighbors().remove(currentVisited.getRight());
                } else if (currentVisited.getLeftBottom() != null && currentVisited.getLeftBottom() == nextVisited) {
                    currentVisited.setLeftBottomWall(false);
                    nextVisited.setRightTopWall(false);
                    currentVisited.getLeft().getNeighbors().remove(currentVisited.getBottom());
                    currentVisited.getBottom().getNeighbors().remove(currentVisited.getLeft());
                } else if (currentVisited.getTop() != null && currentVisited.getTop() == nextVisited) {
                    currentVisited.setTopWall(false);
                    nextVisited.setBottomWall(false);
                } else if (currentVisited.getBottom() != null && currentVisited.getBottom() == nextVisited) {
                    currentVisited.setBottomWall(false);
                    nextVisited.setTopWall(false);
                }
                startRecursiveBacktracker(nextVisited);
            } else if (!stack.isEmpty()) {
                startRecursiveBacktracker(stack.pop());
            }
        }

        /**
         * Renders the current maze onto a fixed 1800x2750 bitmap, saves it and opens
         * PrintTemplateActivity with the image Uri under "imageUri". It reuses the wall flags in
         * octagons, so it must follow init.
         */
        public void getPrintDraw() {
            String title = getString(R.string.maze_octagon);
            Bitmap bitmap = Bitmap.createBitmap(1800, 2750, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            Paint bottomSplitLinePaint = PaintUtils.createStrokeDashPaint(Color.BLACK, 2, new float[]{8, 8, 8}, 8);
            int padding = 50;
            TextPaint textPaint = PaintUtils.createTextPaint(Color.BLACK, Paint.Align.CENTER, 1.2f * padding);
            Paint paint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), 1);
            RectF rect = new RectF(0, 0, 1400, 150);
            // This is the baseline that centres the title vertically in rect. With rect 0..150,
            // offset = (150 - (fm.bottom + fm.top)) / 2, and fm.top is negative because it lies
            // above the baseline.
            float offset = (rect.top + rect.bottom - (textPaint.getFontMetrics().bottom + textPaint.getFontMetrics().top)) / 2;
            Drawable arrawDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
            arrawDrawable.setBounds(0, 0, padding, padding);
            canvas.save();
            // The 200px shift puts rect's centre at x = 200 + 700 = 900, the middle of the 1800px
            // bitmap, with rect's top 150px down.
            canvas.translate(4 * padding, 0 + 3 * padding);
            canvas.drawText(title, rect.centerX(), offset, textPaint);
            canvas.restore();

            // The maze width is the bitmap width less 150px on each side; 1500px across 8 columns
            // gives 187.5px per cell.
            float perLength = (bitmap.getWidth() - 6 * padding) * 1f / maxLineCount;
            OctagonView[] printViews = genViewSize(perLength);
            canvas.save();
            // Centres the rows vertically, then shifts them down by padding. With 10 rows × 187.5
            // = 1875, y = 50 + (2750 - 1875) / 2 = 487.5.
            canvas.translate(3 * padding, padding + (bitmap.getHeight() - line * perLength) / 2);
            for (OctagonView view : printViews) {
                canvas.drawPath(view.getPath(), paint);
            }
            //draw start position
            canvas.save();
            canvas.translate(printViews[startIndex].getRect().left + (printViews[startIndex].getRect().width() - arrawDrawable.getBounds().width()) / 2
                    , printViews[startIndex].getRect().top - arrawDrawable.getBounds().height());
            canvas.rotate(-90, 0, 0);
            arrawDrawable.draw(canvas);
            canvas.restore();
            // draw end position
            canvas.save();
            canvas.translate(printViews[endIndex].getRect().left + (printViews[endIndex].getRect().width() - arrawDrawable.getBounds().width()) / 2,
                    printViews[endIndex].getRect().bottom + arrawDrawable.getBounds().height());
            canvas.rotate(-90, 0, 0);
            arrawDrawable.draw(canvas);
            canvas.restore();
            canvas.restore();

            Drawable logo = ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher);
            // The logo fills the 100px square at x 150..250 at the foot of the page, below the
            // dashed line at y 2650.
            logo.setBounds(padding * 3, 2750 - 2 * padding, padding * 5, 2750);
            logo.draw(canvas);

            float lineHeight = 2750 - 2 * padding;
            canvas.drawLine(0, lineHeight, 1800, lineHeight, bottomSplitLinePaint);
            textPaint.setTextScaleX(1);
            textPaint.setTextSize(0.5f * padding);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // Both footer lines are right-aligned at x = 1650, with baselines at 2675 and 2725.
            canvas.drawText(MessageFormat.format(getString(R.string.sudoku_print_intro), getString(R.string.app_name)),
                    1800 - padding * 3, lineHeight + padding / 2f, textPaint);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(MessageFormat.format("{0}  {1}", getString(R.string.copyright), getString(R.string.app_name)),
                    1800 - padding * 3, lineHeight + padding * 1.5f, textPaint);
            // Only the saved image's Uri goes to the print screen; the bitmap itself is not passed
            // on.
            Uri uri = new ShareUtils().saveImage(getContext(), bitmap, Bitmap.CompressFormat.PNG, 100);
            Intent intent = new Intent(getContext(), PrintTemplateActivity.class);
            intent.putExtra("imageUri", uri);
            startActivity(intent);
        }
    }
}
