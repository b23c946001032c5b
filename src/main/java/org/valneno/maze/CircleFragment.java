/*
 * Generates a random circular maze, draws it on screen and can render the same maze onto a
 * printable page. The fragment turns a "rings x sectors" level string into two counts, and
 * GameView.init builds a grid of CircleBlock cells linked to their ring and sector neighbours. A
 * randomized depth-first backtracker clears the walls shared by the cells it moves between, one
 * gap is cut in the outermost ring, and each cell's remaining walls become a Path held by a
 * CircleBlockView. onDraw strokes those paths, and getPrintDraw rebuilds them at page scale from
 * the same wall flags. init needs the view's measured size, so it must run after layout.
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
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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

public class CircleFragment extends Fragment {

    private static final String TAG = "CircleFragment";

    FragmentShapesMazeBinding binding;

    private GameView gameView;

    /**
     * Shown in the level dialog, while initGame parses the entry of `levels` at the same position,
     * so the two arrays must keep the same length and order.
     */
    private final String[] levelNames = {
            "6x2", "6x3", "6x8",
            "8x2", "8x3", "8x4", "8x8",
            "10x2", "10x3", "10x5", "10x8",
            "10x2", "10x3", "10x6", "10x10",
            "12x2", "12x3", "12x6", "12x10",
            "20x2", "20x3", "20x4", "20x6", "20x8", "20x10", "20x12",
            "20x2", "20x3", "20x4", "20x6", "20x8", "20x10", "20x12", "20x16",
            "30x2", "30x3", "30x4", "30x6", "30x8", "30x10", "30x12", "30x16", "30x20", "30x24", "30x30",
    };
    /**
     * Each entry is "<rings>x<sectors>"; "20x16" gives 20 rings of 16 cells each.
     */
    private final String[] levels = {
            "6x2", "6x3", "6x8",
            "8x2", "8x3", "8x4", "8x8",
            "10x2", "10x3", "10x5", "10x8",
            "10x2", "10x3", "10x6", "10x10",
            "12x2", "12x3", "12x6", "12x10",
            "20x2", "20x3", "20x4", "20x6", "20x8", "20x10", "20x12",
            "20x2", "20x3", "20x4", "20x6", "20x8", "20x10", "20x12", "20x16",
            "30x2", "30x3", "30x4", "30x6", "30x8", "30x10", "30x12", "30x16", "30x20", "30x24", "30x30",
    };

    /**
     * Index into both level arrays, kept between dialogs so the current level stays checked and
     * refresh regenerates the same size; 0 selects "6x2".
     */
    private int levelDialogSelectedPosition = 0;

    public CircleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentShapesMazeBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gameView = new GameView(getContext());
        // ConstraintSet addresses views by id, so the id must be set before the connections below.
        gameView.setId(R.id.game_view);
        binding.constraintLayout.addView(gameView);

        int padding = getResources().getDimensionPixelOffset(R.dimen.dp16);
        int paddingLR = getResources().getDimensionPixelOffset(R.dimen.dp8);
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.dp48);
        gameView.setPadding(padding, paddingTop, padding, padding);

        // Pins all four edges to the parent with MATCH_CONSTRAINT size, so the game view fills the
        // layout.
        ConstraintSet set = new ConstraintSet();
        set.clone(binding.constraintLayout);
        set.connect(gameView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(gameView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(gameView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        set.connect(gameView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        set.constrainHeight(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        set.constrainWidth(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        set.applyTo(binding.constraintLayout);

        // Deferred with post because init derives the radii and centre from getWidth and
        // getHeight, which are still zero before the first layout pass.
        gameView.post(this::initGame);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh_level_print, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showLevelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.levels_dialog_title);

        // Choosing an item regenerates at once and closes the dialog; there is no confirm button.
        builder.setSingleChoiceItems(levelNames, levelDialogSelectedPosition, (dialog, which) -> {
            CircleFragment.this.levelDialogSelectedPosition = which;
            initGame();
            dialog.dismiss();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void initGame() {
        // "8x4" splits into 8 rings and 4 sectors; a new maze is generated on every call, even for
        // the same level.
        String[] levelA = levels[levelDialogSelectedPosition].split("x");
        int circleRingSize = Integer.parseInt(levelA[0]);
        int splitSize = Integer.parseInt(levelA[1]);
        gameView.init(circleRingSize, splitSize);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_level) {
            showLevelDialog();
            return true;
        } else if (i == R.id.action_refresh) {
            initGame();
            return true;
        } else if (i == R.id.action_print) {
            // Prints the maze currently shown, using its wall flags, without generating a new one.
            gameView.getPrintDraw();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Custom view that owns the maze model and its drawn paths; everything in it is rebuilt by
     * each init call.
     */
    class GameView extends View {

        private int circleRingSize;
        private int splitSize;
        private float angle;
        private Paint linePaint;
        private Paint fillPaint;
        private Paint wallLinePaint;
        private TextPaint textPaint;

        private boolean initialized = false;

        /**
         * Parallel to blocks: blockViews[k] holds the wall path of blocks[k].
         */
        private CircleBlockView[] blockViews;

        /**
         * Cell k sits at ring k / splitSize and sector k % splitSize.
         */
        private CircleBlock[] blocks;

        private Drawable arrawDrawable;

        /**
         * The backtracker starts carving at cell 0, ring 0 sector 0; endIndex is set to the last
         * cell in init.
         */
        private int startIndex = 0;
        private int endIndex = 0;

        /**
         * Backtracking stack shared by the recursive steps of one generation; cleared before each
         * run.
         */
        Stack<CircleBlock> stack = new Stack<>();

        public GameView(Context context) {
            super(context);
            arrawDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
        }

        public void init(int circleRingSize, int splitSize) {
            this.circleRingSize = circleRingSize;
            this.splitSize = splitSize;
            blocks = new CircleBlock[circleRingSize * splitSize];
            endIndex = blocks.length - 1;

            int rate = 4;
            // With a content width of 800 px the first ring radius is 800 / 8 = 100.
            int circleFirstRingRadius = (getWidth() - getPaddingStart() - getPaddingEnd()) / (rate * 2);
            // The rest of the width is shared by the rings: (800 - 200) / 2 / 6 rings = 50 px per
            // ring.
            float circleRingWidth = ((getWidth() - getPaddingStart() - getPaddingEnd()) - circleFirstRingRadius * 2) / 2.0f / circleRingSize;
            // Degrees per cell; 8 sectors give 45.
            angle = 360.0f / splitSize;

            linePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), getResources().getDimensionPixelOffset(R.dimen.dp1));
            fillPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.white));

            wallLinePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), getResources().getDimensionPixelOffset(R.dimen.dp1));
            wallLinePaint.setStrokeCap(Paint.Cap.ROUND);

            textPaint = PaintUtils.createTextPaint(ContextCompat.getColor(getContext(), R.color.black), Paint.Align.CENTER, getResources().getDimensionPixelSize(R.dimen.sp16));

            // Centre of the content area, not of the view, because onDraw translates by the start
            // and top padding before drawing.
            float centerX = (getWidth() - getPaddingEnd() - getPaddingStart()) / 2.0f;
            float centerY = (getHeight() - getPaddingBottom() - getPaddingTop()) / 2.0f;

            // Cells are created ring by ring with every wall closed; carving only ever clears
            // walls.
            int index = 0;
            for (int ring = 0; ring < circleRingSize; ring++) {
                for (int split = 0; split < splitSize; split++) {
                    blocks[index] = new CircleBlock();
                    blocks[index].setIndex(index);
                    blocks[index].setIndexX(split);
                    blocks[index].setIndexY(ring);
                    blocks[index].setCurveWall(true);
                    blocks[index].setLeftWall(true);
                    index += 1;
                }
            }

            for (CircleBlock item : blocks) {
                // Sectors wrap around the ring: with 8 sectors, cell 8 (ring 1, sector 0) gets
                // left neighbour 8 + 8 - 1 = 15. With 2 sectors the left and right neighbour are
                // the same cell, so it appears twice in neighbors.
                int leftIndex = item.getIndexX() == 0 ? splitSize + item.getIndex() : item.getIndex();
                item.setLeft(blocks[leftIndex - 1]);
                item.getNeighbors().add(blocks[leftIndex - 1]);

                // Wrap the other way: cell 15 (ring 1, sector 7) gets right neighbour 15 - 8 + 1 =
                // 8.
                int rightIndex = item.getIndexX() == splitSize - 1 ? item.getIndex() - splitSize : item.getIndex();
                item.setRight(blocks[rightIndex + 1]);
                item.getNeighbors().add(blocks[rightIndex + 1]);

                // Ring 0 has no inner cell and the last ring no outer cell, so those links stay
                // null and the backtracker checks for null.
                if (item.getIndexY() > 0) {
                    item.setInner(blocks[item.getIndex() - splitSize]);
                    item.getNeighbors().add(blocks[item.getIndex() - splitSize]);
                }

                if (item.getIndexY() < circleRingSize - 1) {
                    item.setOuter(blocks[item.getIndex() + splitSize]);
                    item.getNeighbors().add(blocks[item.getIndex() + splitSize]);
                }
            }

            // Needs every neighbour link set by the loop above.
            genRecursiveBackTracker();

            // Exit gap in the outermost arc, with integer division: 6 rings of 8 sectors give 48 -
            // 6 - 1 = 41, ring 5 sector 1; with 2 sectors 2 / 4 is 0, so the last cell is opened.
            blocks[blocks.length - splitSize / 4 * 3 - 1].setCurveWall(false);

            blockViews = genMazeView(circleFirstRingRadius, circleRingWidth, circleRingSize, splitSize, centerX, centerY);

            initialized = true;
            invalidate();
        }

        /**
         * Cell (i, j) covers radii (i-1)*w + r0 to i*w + r0 and angles j*angle to (j+1)*angle. It
         * draws only its own left radial line and its outer arc, so each shared wall is drawn
         * once, by the cell that owns it. Called again by getPrintDraw with page geometry.
         */
        private CircleBlockView[] genMazeView(float circleFirstRingRadius, float circleRingWidth, int circleRingSize, int splitSize, float centerX, float centerY) {
            CircleBlockView[] blockViews = new CircleBlockView[blocks.length];

            // Inside this loop `angle` is the local asin angle and the field is this.angle. With
            // radius 200 and ring width 50, asin(0.25) is about 14.48°, so mangle is 45 - 14.48 =
            // 30.52°. asin needs ring width ≤ radius; for ring 0 the ratio is about 3 / rings, so
            // at least 3 rings are needed.
            for (int i = 0; i < circleRingSize; i++) {
                // 一个圈的半径
                float radius = i * circleRingWidth + circleFirstRingRadius;
                // 圈宽在该半径上对应的角度
                float angle = (float) Math.toDegrees(Math.asin(circleRingWidth / radius));
                // 每块的角度减去上面的角度，作为开口时弧线扫过的角度
                float mangle = this.angle - (float) Math.toDegrees(Math.asin(circleRingWidth / radius));

                // 上一圈的半径
                float lastCircleRadius = (i - 1) * circleRingWidth + circleFirstRingRadius;
                // Only ring 0 can go below zero here, and its radial lines are never drawn.
                if (lastCircleRadius < 0) lastCircleRadius = 0;
                // 这一圈的外接矩形
                RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                // Arc angles given to addArc are degrees clockwise from the positive x axis, which
                // matches the sin/cos positions with y growing downward.
                for (int j = 0; j < splitSize; j++) {

                    // Same numbering as blocks, so the wall flags read here belong to this cell.
                    int index = i * splitSize + j;

                    // 实际旋转角度
                    float realAngle = this.angle * j;
                    // 起点角度
                    float startAngle = realAngle;
                    // 线扫过的角度
                    float sweepAngle = this.angle;

                    // 当前点位置
                    float currentY = (float) (Math.sin(Math.toRadians(realAngle)) * radius) + centerY;
                    float currentX = (float) (Math.cos(Math.toRadians(realAngle)) * radius) + centerX;

                    // 上一圈上对应的点
                    float y1 = (float) (Math.sin(Math.toRadians(realAngle)) * lastCircleRadius) + centerY;
                    // The radial wall runs from the previous ring's radius to this ring's radius
                    // at the cell's start angle.
                    float x1 = (float) (Math.cos(Math.toRadians(realAngle)) * lastCircleRadius) + centerX;

                    if (blocks[index].isCurveWall()) Log.d(TAG, "false");
                    Path path = new Path();
                    // Ring 0 never draws radial walls, so nothing is drawn inside its arc.
                    if (blocks[index].isLeftWall() && i > 0) {
                        path.moveTo(x1, y1);
                        path.lineTo(currentX, currentY);
                    }
                    // An opened arc is shortened by about one ring width of chord: even rings
                    // leave the gap at the cell's start angle, odd rings at its end.
                    if (blocks[index].isCurveWall()) {
                        path.addArc(rectF/*矩形*/, startAngle/*开始的角度*/, sweepAngle/*扫过的*/);
                    } else if (i % 2 == 0) {
                        // 偶数圈便偏移
                        path.addArc(rectF, realAngle + angle, mangle);
                    } else {
                        // 奇数圈不变
                        path.addArc(rectF, realAngle, mangle);
                    }

                    // Radius is this ring's outer radius.
                    blockViews[index] = new CircleBlockView();
                    blockViews[index].setPath(path);
                    blockViews[index].setRadius(radius);
                }
            }

            return blockViews;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // blockViews is null until init has run.
            if (!initialized) return;

            canvas.save();
            canvas.translate(getPaddingStart(), getPaddingTop());
            // Each cell's path is stroked with the same round-capped paint.
            for (int i = blockViews.length - 1; i >= 0; i--)
                canvas.drawPath(blockViews[i].getPath(), wallLinePaint);
            canvas.restore();
        }

        /**
         * The stack must be empty so the run does not resume from cells of an earlier maze.
         */
        private void genRecursiveBackTracker() {
            stack.clear();
            startRecursiveBackTracker(blocks[startIndex]);
        }

        /**
         * Each call makes one move: carve into a random unvisited neighbour, or resume from the
         * most recent stacked cell. A cell is pushed only when it still has another unvisited
         * neighbour after this move. The run ends when the cell has no unvisited neighbour and the
         * stack is empty. Every move is a nested call, so call depth grows with the number of
         * cells.
         */
        private void startRecursiveBackTracker(CircleBlock currentBlock) {
            // Set the current cell as visited
            currentBlock.setVisited(true);
            // If the current cell has more than one unvisited neighbour cell
            if (currentBlock.getNoVisitedNeighborCount() > 1) {
                // Push the current cell to the stack
                stack.push(currentBlock);
            }
            // Get a random neighbour cell which is unvisited
            CircleBlock noVisitedNeighbor = currentBlock.getNoVisitedNeighbor();
            if (noVisitedNeighbor != null) {
                noVisitedNeighbor.setVisited(true);

                // The current cell's left line is the boundary with its left neighbour. With 2
                // sectors left equals right, and this branch wins.
                if (currentBlock.getLeft() == noVisitedNeighbor) {
                    currentBlock.setLeftWall(false);
                } else if (currentBlock.getRight() == noVisitedNeighbor) {
                    // The right neighbour's own left line is the boundary with the current cell.
                    noVisitedNeighbor.setLeftWall(false);
                } else if (currentBlock.getInner() != null && currentBlock.getInner() == noVisitedNeighbor) {
                    // The inner cell's arc is the current cell's inner boundary.
                    noVisitedNeighbor.setCurveWall(false);
                } else if (currentBlock.getOuter() != null && currentBlock.getOuter() == noVisitedNeighbor) {
                    // The current cell's own arc borders the outer cell.
                    currentBlock.setCurveWall(false);
                }
                startRecursiveBackTracker(noVisitedNeighbor);
            } else if (!stack.isEmpty()) {
                // A popped cell may have no unvisited neighbours left by now; that call then pops
                // again.
                startRecursiveBackTracker(stack.pop());
            }
        }

        /**
         * Renders onto a fixed 1800 x 2750 px page. The local blockViews shadows the field, so the
         * on-screen paths are left unchanged.
         */
        public void getPrintDraw() {
            String title = getString(R.string.maze_circle);

            int desiredWidth = 1800;
            int desiredHeight = 2750;
            Bitmap bitmap = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);

            Paint linePaintD = PaintUtils.createStrokeDashPaint(Color.BLACK, 2.0f, new float[]{8.0f, 8.0f, 8.0f}, 8.0f);
            TextPaint textPaint = PaintUtils.createTextPaint(Color.BLACK, Paint.Align.CENTER, 60.0f);
            Paint linePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), 1.0f);

            // The title band is 1400 px wide; translated by 200 its centre lands at x = 900, the
            // middle of the page.
            RectF rect = new RectF(0, 0, desiredWidth * 7.0f / 9, 150);
            // Baseline that centres the text vertically in the 150 px band, from the font's top
            // and bottom metrics.
            float baseline = (rect.top + rect.bottom - (textPaint.getFontMetrics().bottom + textPaint.getFontMetrics().top)) / 2;
            Drawable arrawDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
            arrawDrawable.setBounds(0, 0, 50, 50);
            canvas.save();
            canvas.translate(200, 150);
            canvas.drawText(title, rect.centerX(), baseline, textPaint);
            canvas.restore();

            int rate = 4;
            // The maze area is 1800 - 400 = 1400 px: first radius 175, ring width 525 / rings,
            // e.g. 87.5 for 6 rings, centred at (900, 1375).
            float circleFirstRingRadius = (desiredWidth - (50 * 8.0f)) / (rate * 2);
            float circleRingWidth = ((desiredWidth - (50.0f * 8)) - circleFirstRingRadius * 2) / 2.0f / circleRingSize;

            CircleBlockView[] blockViews = genMazeView(circleFirstRingRadius, circleRingWidth, circleRingSize, splitSize, desiredWidth / 2.0f, desiredHeight / 2.0f);
            canvas.save();
            for (int i = blockViews.length - 1; i >= 0; i--)
                canvas.drawPath(blockViews[i].getPath(), linePaint);
            canvas.restore();

            // Footer below y 2650: icon at x 150–250 across the bottom 100 px.
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher);
            drawable.setBounds(150, 2650, 250, desiredHeight);
            drawable.draw(canvas);

            // Dashed rule separating the maze from the footer.
            canvas.drawLine(0, 2650, desiredWidth, 2650, linePaintD);

            // Footer text is right-aligned at x = 1800 * 11 / 12 = 1650.
            RectF rectF = new RectF(0, 2650, desiredWidth * 11.0f / 12, desiredHeight);

            textPaint.setTextScaleX(1.0f);
            textPaint.setTextSize(25);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            String intro = getString(R.string.sudoku_print_intro);
            // MessageFormat fills the resource's placeholder {0} with the app name.
            intro = MessageFormat.format(intro, getString(R.string.app_name));

            // First footer line at y 2675, second at 2725.
            canvas.drawText(intro, desiredWidth * 11.0f / 12, rectF.top + 50 / 2.0f, textPaint);

            String copyRight = MessageFormat.format("{0}  {1}", getString(R.string.copyright), getString(R.string.app_name));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(copyRight, desiredWidth * 11.0f / 12, rectF.top + 50 * 1.5f, textPaint);

            ShareUtils shareUtils = new ShareUtils();
            // PNG is lossless, so the quality value 100 does not affect the output.
            Uri imageUri = shareUtils.saveImage(getContext(), bitmap, Bitmap.CompressFormat.PNG, 100);

            Intent intent = new Intent(getContext(), PrintTemplateActivity.class);
            // PrintTemplateActivity receives the saved image's Uri under the "imageUri" key.
            intent.putExtra("imageUri", imageUri);
            startActivity(intent);
        }
    }

    /**
     * One maze cell. leftWall is the radial line at its start angle, shared with the left
     * neighbour, and curveWall is its outer arc, shared with the outer neighbour. Links and
     * neighbors are filled in by init.
     */
    class CircleBlock {


        private boolean visited = false;
        private int index;
        private int indexX;
        private int indexY;

        private CircleBlock inner;
        private CircleBlock outer;

        private CircleBlock left;
        private CircleBlock right;

        private boolean leftWall;
        private boolean curveWall;

        /**
         * Filled in the order left, right, inner, outer; inner and outer are missing at the first
         * and last ring.
         */
        private List<CircleBlock> neighbors = new ArrayList<>();

        public boolean isVisited() {
            return visited;
        }

        public void setVisited(boolean visited) {
            this.visited = visited;
        }

        public CircleBlock getInner() {
            return inner;
        }

        public void setInner(CircleBlock inner) {
            this.inner = inner;
        }

        public CircleBlock getOuter() {
            return outer;
        }

        public void setOuter(CircleBlock outer) {
            this.outer = outer;
        }

        public CircleBlock getLeft() {
            return left;
        }

        public void setLeft(CircleBlock left) {
            this.left = left;
        }

        public CircleBlock getRight() {
            return right;
        }

        public void setRight(CircleBlock right) {
            this.right = right;
        }

        public boolean isLeftWall() {
            return leftWall;
        }

        public void setLeftWall(boolean leftWall) {
            this.leftWall = leftWall;
        }

        public boolean isCurveWall() {
            return curveWall;
        }

        public void setCurveWall(boolean curveWall) {
            this.curveWall = curveWall;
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

        public List<CircleBlock> getNeighbors() {
            return neighbors;
        }

        public void setNeighbors(List<CircleBlock> neighbors) {
            this.neighbors = neighbors;
        }

        /**
         * Used by the backtracker to decide whether the cell must be stacked for a later return.
         */
        public int getNoVisitedNeighborCount() {
            int count = 0;

            for (CircleBlock item : neighbors) {
                if (!item.isVisited()) count++;
            }

            return count;
        }

        /**
         * Picks uniformly among the unvisited neighbours, with a new Random on each call; returns
         * null when all are visited.
         */
        public CircleBlock getNoVisitedNeighbor() {
            List<CircleBlock> list = new ArrayList<>();

            for (CircleBlock item : neighbors) {
                if (!item.isVisited()) list.add(item);
            }

            if (list.size() > 0) {
                return list.get(new Random().nextInt(list.size()));
            }

            return null;
        }
    }

    /**
     * Holds the wall path built for one cell by genMazeView, plus the outer radius of its ring.
     */
    class CircleBlockView {

        private float radius;

        private Path path;

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public Path getPath() {
            return path;
        }

        public void setPath(Path path) {
            this.path = path;
        }
    }

}
