/*
 * Generates a random rectangular maze, shows it on screen, and can render it as a printable page
 * image. Once the view is laid out, initGame reads the chosen "columns x rows" level and passes it
 * to GameView.init. init builds a row-major grid of Rectangle cells, links each cell to its
 * neighbours, carves passages with a depth-first backtracker and opens an entry at the top-left
 * cell and an exit at the bottom-right cell. genViewSize then turns each cell's remaining walls
 * into a Path, which onDraw strokes on screen; getPrintDraw reuses the same grid at page scale.
 * The options menu can change the size, carve a new maze or start printing.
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

public class RectangleFragment extends Fragment {

    private static final String TAG = "RectangleFragment";

    FragmentShapesMazeBinding binding;

    private GameView gameView;

    /**
     * Labels shown in the size dialog; they must stay in step with levels, because the chosen
     * dialog position indexes both arrays.
     */
    private final String[] levelNames = {
            "8x8",
            "10x10",
            "12x12",
            "12x15",
            "15x15",
            "15x20",
            "20x24",
            "24x30",
            "30x30",
            "30x40",
            "40x50",
            "50x60",
            "60x80",
            "80x100",
            "100x140",};

    /**
     * Each entry is columns, the letter x, then rows; initGame splits on x, so "12x15" gives a
     * grid 12 cells wide and 15 cells tall, 180 cells in all.
     */
    private final String[] levels = {
            "8x8",
            "10x10",
            "12x12",
            "12x15",
            "15x15",
            "15x20",
            "20x24",
            "24x30",
            "30x30",
            "30x40",
            "40x50",
            "50x60",
            "60x80",
            "80x100",
            "100x140",};

    /**
     * Index into levels used for every new maze and also the dialog's preselected row; 8 starts
     * the game at "30x30".
     */
    private int levelDialogSelectedPosition = 8;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called, and the level, refresh
        // and print actions would not appear.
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
        gameView = new GameView(getContext());
        // The id lets the ConstraintSet below refer to a view that was created in code rather than
        // inflated.
        gameView.setId(R.id.game_view);
        binding.constraintLayout.addView(gameView);
        final int padding = getResources().getDimensionPixelOffset(R.dimen.dp16);
        final int paddingVertical = getResources().getDimensionPixelOffset(R.dimen.dp8);
        int header = getResources().getDimensionPixelOffset(R.dimen.dp48);
        // The top padding is larger than the side padding; onDraw translates by it, and the start
        // arrow is drawn just above the first row, inside that band.
        gameView.setPadding(padding, header, padding, padding);
        ConstraintSet set = new ConstraintSet();
        set.clone(binding.constraintLayout);
        set.connect(gameView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(gameView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(gameView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        set.connect(gameView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        // Zero width and height, with all four edges tied to the parent, make the view stretch to
        // fill the whole layout.
        set.constrainHeight(gameView.getId(), 0);
        set.constrainWidth(gameView.getId(), 0);
        set.applyTo(binding.constraintLayout);
        // init divides getWidth() by the column count, and that width is zero until layout has
        // run; posting to the view defers the first maze until after the layout pass.
        gameView.post(() -> {
            initGame();
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh_level_print, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    private void showLevelDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.levels_dialog_title)
                .setSingleChoiceItems(levelNames, levelDialogSelectedPosition, (dialog1, which) -> {
                    // Picking a row stores it, immediately carves a maze of that size and closes
                    // the dialog, so no confirm button is needed.
                    levelDialogSelectedPosition = which;
                    initGame();
                    dialog1.dismiss();
                }).create();
        dialog.show();
    }

    private void initGame() {
        String level = levels[levelDialogSelectedPosition];
        String[] lengthAndWidth =  level.split("x");
        int width = Integer.parseInt(lengthAndWidth[0]);
        int height = Integer.parseInt(lengthAndWidth[1]);

        gameView.init(width, height);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        final int id = item.getItemId();

        if (id == R.id.action_level) {
            showLevelDialog();
            return true;
        } else if (id == R.id.action_refresh) {
            // The size is unchanged, but the walls are carved again at random, so a new maze
            // appears.
            initGame();
            return true;
        } else if (id == R.id.action_print) {
            gameView.getPrintDraw();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Custom view that owns the grid model, generates the maze and draws it. It also consumes
     * every touch without acting on it.
     */
    class GameView extends View {
        private static final boolean debug = false;
        /**
         * Row-major cell array: index = row * widthSize + column. For example, column 3, row 2 in
         * a 12-wide grid is cell 27.
         */
        private Rectangle[] rectangles;
        /**
         * Per-cell geometry, built from rectangles, at the same indices.
         */
        private RectangleView[] rectangleViews;
        private float perWidth;
        private float perHeight;

        private Paint linePaint, wallLinePaint;

        // Text Paint
        private TextPaint textPaint;

        // fill Paint
        private Paint fillPaint, startPaint, exitPaint;

        private int widthSize;

        private int heightSize;

        /**
         * Stays false until init finishes, so onDraw skips drawing while rectangleViews is still
         * null.
         */
        private boolean initialized = false;

        private float rectHeight;

        private int startIndex;

        private int endIndex;

        List<RectangleView> selectViews = new ArrayList<>();

        /**
         * Cells to resume carving from, shared by the two backtracker methods and cleared before
         * each generation.
         */
        Stack<Rectangle> stack = new Stack<>();

        /**
         * Shared arrow icon for the start and exit markers; init sets its bounds to dp16 square
         * before it is drawn.
         */
        private Drawable arrawDrawable =  ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);

        public GameView(Context context) {
            super(context);
        }


        /**
         * Rebuilds everything for a width by height grid: the paints, the cells and their links,
         * the carved walls and the drawable paths. It then marks the view ready and requests a
         * redraw.
         */
        public void init(int width, int height) {
            widthSize = width;
            heightSize = height;

            linePaint = PaintUtils.createStrokePaint(
                    ContextCompat.getColor(getContext(), R.color.black),
                    1.0f
            );

            wallLinePaint = PaintUtils.createStrokePaint(
                    ContextCompat.getColor(getContext(), R.color.black),
                    getResources().getDimensionPixelOffset(R.dimen.dp1)
            );
            wallLinePaint.setStrokeCap(Paint.Cap.ROUND);

            // 数字初始化 Paint
            textPaint = PaintUtils.createTextPaint(
                    ContextCompat.getColor(getContext(), R.color.black),
                    Paint.Align.CENTER,
                    getResources().getDimensionPixelSize(R.dimen.sp16)
            );

            // 填充颜色 Paint
            fillPaint = PaintUtils.createFillPaint(
                    ContextCompat.getColor(getContext(), R.color.orange)
            );

            startPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.orange));
            exitPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.blue));

            // 创建所有 View
            int total = width * height;

            // Entry is the top-left cell and exit the bottom-right; for 12x15 that is cells 0 and
            // 179.
            startIndex = 0;
            endIndex = total - 1;

            rectangles = new Rectangle[total];

            // 计算单个View 的宽度(正方形宽=高)
            perWidth = (getWidth() - getPaddingStart() - getPaddingEnd()) * 1.0f / width;
            perHeight = perWidth;

            // 整个长方形的高度
            rectHeight = perHeight * height;

            int arrawSize = getResources().getDimensionPixelOffset(R.dimen.dp16);
            arrawDrawable.setBounds(0, 0, arrawSize, arrawSize);


            int rectIndex = 0;
            // Outer loop over rows and inner loop over columns, so rectIndex equals row * width +
            // column, which the neighbour links below rely on.
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    rectangles[rectIndex] = new Rectangle();
                    rectangles[rectIndex].setIndex(rectIndex);
                    rectangles[rectIndex].setIndexY(i);
                    rectangles[rectIndex].setIndexX(j);
                    rectIndex++;
                }
            }

            // 设置上下左右四个View
            for (Rectangle rect : rectangles) {
                if (rect.getIndexX() < width - 1) {
                    rect.setRight(rectangles[rect.getIndex() + 1]);
                    rect.getNeighbors().add(rectangles[rect.getIndex() + 1]);
                }

                if (rect.getIndexX() > 0) {
                    rect.setLeft(rectangles[rect.getIndex() - 1]);
                    rect.getNeighbors().add(rectangles[rect.getIndex() - 1]);
                }

                if (rect.getIndexY() < height - 1) {
                    rect.setBottom(rectangles[rect.getIndex() + width]);
                    rect.getNeighbors().add(rectangles[rect.getIndex() + width]);
                }

                if (rect.getIndexY() > 0) {
                    rect.setTop(rectangles[rect.getIndex() - width]);
                    rect.getNeighbors().add(rectangles[rect.getIndex() - width]);
                }
            }

            // Carving has to run after linking, because it walks the neighbor lists.
            genRecursiveBackTracker();

            // These two openings are cut after carving, so the backtracker never closes them
            // again; they become the entry and exit on the outer border.
            rectangles[startIndex].setTopWall(false);
            rectangles[endIndex].setBottomWall(false);

            rectangleViews = genViewSize(perWidth);

            initialized = true;

            invalidate();
        }

        /**
         * Builds, for every cell, a square at its grid position scaled by perWidth, plus a Path
         * holding one separate segment per wall still standing. The same grid can therefore be
         * drawn at screen scale or at page scale.
         */
        private RectangleView[] genViewSize(float perWidth) {
            int total = this.rectangles.length;
            RectangleView[] rectangleViews = new RectangleView[total];

            for (int i = 0; i < total; i++) {
                Rectangle rect = rectangles[i];
                RectF rectF = new RectF(rect.getIndexX() * perWidth, rect.getIndexY() * perWidth, (rect.getIndexX() + 1) * perWidth, (rect.getIndexY() + 1) * perWidth);

                float left = rectF.left;
                float top = rectF.top;

                Path path = new Path();

                // A wall shared by two cells is drawn by both cells, because carving clears both
                // sides of an opening together.
                if (rect.isLeftWall()) {
                    path.moveTo(left, top);
                    path.lineTo(left, top + perWidth);
                }

                if (rect.isRightWall()) {
                    path.moveTo(left + perWidth, top);
                    path.lineTo(left + perWidth, top + perWidth);
                }

                if (rect.isTopWall()) {
                    path.moveTo(left, top);
                    path.lineTo(left + perWidth, top);
                }

                if (rect.isBottomWall()) {
                    path.moveTo(left, top + perWidth);
                    path.lineTo(left + perWidth, top + perWidth);
                }

                rectangleViews[i] = new RectangleView();
                rectangleViews[i].setIndex(rect.getIndex());
                rectangleViews[i].setPath(path);
                rectangleViews[i].setRect(rectF);
            }

            return rectangleViews;
        }

        /**
         * Draws the current maze on a fixed 1800 by 2750 bitmap page with a title, entry and exit
         * arrows, a footer icon, a dashed rule and two text lines. It saves the image through
         * ShareUtils and opens PrintTemplateActivity with the resulting Uri.
         */
        private void getPrintDraw() {

            String title = getString(R.string.maze_rectangle);
            int page_width = 1800;
            int page_height = 2750;
            Bitmap bitmap = Bitmap.createBitmap(page_width, page_height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            canvas.drawColor(Color.WHITE);

            // The maze is 1500 px wide on the page, whatever the column count.
            float width = page_width - 300;

            Paint dashPaint = PaintUtils.createStrokeDashPaint(Color.BLACK, 2.0f, new float[]{8, 8, 8}, 8);
            float lineHeight = 50;
            final int padding = 100;

            TextPaint textPaint = PaintUtils.createTextPaint(
                    Color.BLACK,
                    Paint.Align.CENTER,
                    lineHeight * 1.2f
            );

            Paint paint = PaintUtils.createStrokePaint(
                    ContextCompat.getColor(getContext(), R.color.black),
                    1.0f
            );

            final RectF rectViewTitle = new RectF(
                    0,
                    0,
                    width - padding,
                    lineHeight + padding);

            // Subtracting the average of the font metrics' top and bottom from the rect's centre
            // puts the text baseline where the glyphs sit vertically centred in the title band.
            float titleY = (rectViewTitle.top
                    + rectViewTitle.bottom
                    - (textPaint.getFontMetrics().bottom + textPaint.getFontMetrics().top)
                    ) / 2;

            canvas.save();
            // The title band runs from 0 to 1400, so after this shift its centre, and the centred
            // title, lands at x = 900.
            canvas.translate(padding * 2, padding );
            canvas.drawText(title, rectViewTitle.centerX(), titleY, textPaint);
            canvas.restore();

            // For 30 columns each printed cell is 50 px, so the grid is 1500 px tall.
            float perWidth = width * 1.0f / widthSize;

            Drawable arrawDrawable =  ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
            if (arrawDrawable != null) {
                arrawDrawable.setBounds(0, 0, 50, 50);
            }


            RectangleView[] printViews = genViewSize(perWidth);


            canvas.save();
            // Centres the grid vertically below the title line; for 30x30 that is a shift of 150
            // across and 50 + (2750 - 1500) / 2 = 675 down.
            canvas.translate(padding + padding / 2f,  lineHeight + (page_height - heightSize * perWidth) / 2f);


            for (RectangleView rectangleView : printViews) {
                canvas.drawPath(rectangleView.getPath(), linePaint);
            }

            canvas.save();
            // After rotating by -90 degrees, a drawable bounded at 0,0 to 50,50 occupies the
            // square just above the translation point. Starting from the cell's left edge plus
            // half the spare width centres the arrow above the entry cell.
            canvas.translate(printViews[startIndex].getRect().left + (printViews[startIndex].getRect().width() - lineHeight) / 2f , printViews[startIndex].getRect().top);
            canvas.rotate(-90.0f, 0, 0);
            arrawDrawable.draw(canvas);
            canvas.restore();

            canvas.save();
            // Moving one arrow height below the exit cell's bottom edge puts the rotated arrow
            // directly under the exit opening.
            canvas.translate(printViews[endIndex].getRect().left + (printViews[startIndex].getRect().width() - lineHeight) / 2f, printViews[endIndex].getRect().bottom + lineHeight);
            canvas.rotate(-90.0f, 0, 0);
            arrawDrawable.draw(canvas);
            canvas.restore();

            canvas.restore();

            Drawable launcher = ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher);
            // The footer uses the bottom 100 px of the page: an icon at the left, a dashed rule
            // along its top edge and two right-aligned lines ending at x = 1650.
            launcher.setBounds(150, (int) (page_height - 100), 250, page_height);
            launcher.draw(canvas);

            float introHeight = page_height - 100;
            canvas.drawLine(0, introHeight, page_width, introHeight, dashPaint);

            textPaint.setTextScaleX(1.0f);
            textPaint.setTextSize(0.5f * lineHeight);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(MessageFormat.format(getString(R.string.sudoku_print_intro), getString(R.string.app_name)), page_width - 150, introHeight + lineHeight / 2f, textPaint);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(MessageFormat.format("{0}  {1}", getString(R.string.copyright), getString(R.string.app_name)), page_width - 150, introHeight + lineHeight * 1.5f, textPaint);

            // The saved image is passed by Uri, so the preview activity reads it back from storage
            // rather than receiving the bitmap itself.
            Uri imageUri = new ShareUtils().saveImage(getContext(), bitmap, Bitmap.CompressFormat.PNG, 100);
            // Print Preview Image
            Intent intent = new Intent(getContext(), PrintTemplateActivity.class);
            intent.putExtra("imageUri", imageUri);
            startActivity(intent);
        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (!initialized)
                return;

            canvas.save();
            // Paths are in grid-local coordinates that start at 0,0, so shifting by the padding
            // places the grid inside the view's padded area.
            canvas.translate(getPaddingStart(), getPaddingTop());


            for (RectangleView rectangleView : rectangleViews) {
                canvas.drawPath(rectangleView.getPath(), wallLinePaint);
            }

            canvas.save();
            // Same placement as on the printed page, but sized by the on-screen arrow bounds:
            // centred over the entry cell and rotated so it sits just above it.
            canvas.translate(rectangleViews[startIndex].getRect().left + (rectangleViews[startIndex].getRect().width() - arrawDrawable.getBounds().width()) / 2f , rectangleViews[startIndex].getRect().top);
            canvas.rotate(-90.0f, 0, 0);
            arrawDrawable.draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.translate(rectangleViews[endIndex].getRect().left + (rectangleViews[endIndex].getRect().width() - arrawDrawable.getBounds().width()) / 2f, rectangleViews[endIndex  ].getRect().bottom + arrawDrawable.getBounds().height());
            canvas.rotate(-90.0f, 0, 0);
            arrawDrawable.draw(canvas);
            canvas.restore();

            canvas.restore();
        }

        /**
         * Generation starts from the exit cell. Because the walk reaches every cell and only ever
         * opens a wall into an unvisited cell, the passages form a tree, with exactly one path
         * from entry to exit.
         */
        private void genRecursiveBackTracker(){
            stack.clear();
            startRecursiveBackTracker(rectangles[endIndex]);
        }

        /**
         * Carves the maze by depth-first random walk. Each step marks the cell, opens the wall
         * toward one random unvisited neighbour and continues from there. When a cell has no
         * unvisited neighbour, it resumes from the last cell pushed on the stack. Generation ends
         * when neither is left.
         */
        private void startRecursiveBackTracker(Rectangle currentCell) {
            while (true) {
                currentCell.setVisited(true);

                // Only cells left with two or more unvisited neighbours are pushed. A cell with
                // exactly one will have none once the walk moves into it, so there would be
                // nothing to resume there.
                if (currentCell.getNoVisitedNeighborCount() > 1)
                    stack.push(currentCell);

                Rectangle randomNeighbor = currentCell.getNoVisitedNeighbor();

                if (randomNeighbor != null) {

                    randomNeighbor.setVisited(true);

                    // Both sides of the shared edge are cleared, because genViewSize draws each
                    // cell's walls on their own; clearing only one side would leave the line drawn
                    // by the other cell.
                    if (currentCell.getLeft() != null && currentCell.getLeft() == randomNeighbor) {
                        currentCell.setLeftWall(false);
                        randomNeighbor.setRightWall(false);
                    } else if (currentCell.getRight() != null && currentCell.getRight() == randomNeighbor) {
                        currentCell.setRightWall(false);
                        randomNeighbor.setLeftWall(false);
                    } else if (currentCell.getTop() != null && currentCell.getTop() == randomNeighbor) {
                        currentCell.setTopWall(false);
                        randomNeighbor.setBottomWall(false);
                    } else if (currentCell.getBottom() != null && currentCell.getBottom() == randomNeighbor) {
                        currentCell.setBottomWall(false);
                        randomNeighbor.setTopWall(false);
                    }


                    currentCell = randomNeighbor;

                } else if (!stack.isEmpty()) {
                    // A popped cell may have lost its unvisited neighbours since it was pushed; in
                    // that case the next pass finds none and pops again.
                    Rectangle stackCurrentRect = stack.pop();

                    currentCell = stackCurrentRect;
                } else {
                    return;
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true claims the whole gesture, so touches on the maze do not reach the
            // views behind it.
            return true;
        }
    }

    /**
     * One grid cell: its position, links to up to four adjacent cells, a visited flag for carving
     * and four wall flags. All walls start closed.
     */
    class Rectangle {
        private Rectangle top;
        private Rectangle bottom;
        private Rectangle left;
        private Rectangle right;
        private int indexX;
        private int indexY;
        private int index;
        private boolean visited = false;
        private boolean leftWall = true;
        private boolean rightWall = true;
        private boolean topWall = true;
        private boolean bottomWall = true;

        private int indexInRow;

        /**
         * Filled in the order right, left, bottom, top, for only those sides that exist, so the
         * list holds 2 to 4 cells.
         */
        private List<Rectangle> neighbors = new ArrayList<>();

        public int getIndexInRow() {
            return indexInRow;
        }

        public void setIndexInRow(int indexInRow) {
            this.indexInRow = indexInRow;
        }

        public boolean isVisited() {
            return visited;
        }

        public void setVisited(boolean visited) {
            this.visited = visited;
        }

        public Rectangle getTop() {
            return top;
        }

        public void setTop(Rectangle top) {
            this.top = top;
        }

        public Rectangle getBottom() {
            return bottom;
        }

        public void setBottom(Rectangle bottom) {
            this.bottom = bottom;
        }

        public Rectangle getLeft() {
            return left;
        }

        public void setLeft(Rectangle left) {
            this.left = left;
        }

        public Rectangle getRight() {
            return right;
        }

        public void setRight(Rectangle right) {
            this.right = right;
        }

        public int getIndexY() {
            return indexY;
        }

        public void setIndexY(int indexY) {
            this.indexY = indexY;
        }

        public int getIndexX() {
            return indexX;
        }

        public void setIndexX(int indexX) {
            this.indexX = indexX;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public List<Rectangle> getNeighbors() {
            return neighbors;
        }

        public void setNeighbors(List<Rectangle> neighbors) {
            this.neighbors = neighbors;
        }

        /**
         * Used by the backtracker to decide whether this cell is worth pushing for later
         * resumption.
         */
        public int getNoVisitedNeighborCount() {
            int noVisited = 0;
            for (Rectangle rect : neighbors) {
                if (!rect.isVisited())
                    noVisited++;
            }
            return noVisited;
        }


        /**
         * Collects the unvisited neighbours and returns one chosen uniformly at random, or null
         * when every neighbour is already visited, which is the backtracker's signal to pop.
         */
        public Rectangle getNoVisitedNeighbor() {

            List<Rectangle> noVisitedList = new ArrayList<>();

            for (Rectangle rect : neighbors) {
                if (!rect.isVisited())
                    noVisitedList.add(rect);
            }

            Rectangle randomNeighbor = null;

            if (noVisitedList.size() > 0) {
                randomNeighbor = noVisitedList.get(new Random().nextInt(noVisitedList.size()));
            }

            return randomNeighbor;
        }

        public boolean isLeftWall() {
            return leftWall;
        }

        public void setLeftWall(boolean leftWall) {
            this.leftWall = leftWall;
        }

        public boolean isRightWall() {
            return rightWall;
        }

        public void setRightWall(boolean rightWall) {
            this.rightWall = rightWall;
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
    }


    /**
     * Drawable form of one cell: its square in grid-local coordinates and a Path of its standing
     * walls, both in the scale passed to genViewSize.
     */
    class RectangleView {
        private int index;
        private Path path;
        private RectF rect;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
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

}
