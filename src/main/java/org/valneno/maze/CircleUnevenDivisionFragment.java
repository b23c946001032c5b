/*
 * Builds a random circular maze in a fragment and renders a printable copy of it. The fragment
 * parses the chosen level into a ring count and a blocks-per-ring count and hands them to
 * GameView.init. init builds a ring-major grid of CircleBlock cells with every wall up, links each
 * cell to its wrap-around side neighbours and its inner and outer rings, and carves passages by
 * randomized depth-first search. genMazeView then turns each cell's remaining walls into a Path,
 * scaled for the screen by onDraw or for a bitmap by getPrintDraw. In a ring, block x spans x + 1
 * equal slices, so the blocks grow around the circle.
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

public class CircleUnevenDivisionFragment extends Fragment {
    private static final String TAG = CircleUnevenDivisionFragment.class.getSimpleName();
    FragmentShapesMazeBinding binding;
    private GameView gameView;

    /**
     * Labels for the level dialog. The chosen position also indexes levels, so both arrays must
     * keep the same order and length. Some labels appear twice, each at its own position.
     */
    private final String[] levelNames = {
            "6x2", "6x3", "6x8",
            "8x2", "8x3", "8x4", "8x8",
            "10x2", "10x3", "10x5", "10x8",
            "10x2", "10x3", "10x6", "10x10",
            "12x2", "12x3", "12x6", "12x10",
            "20x2", "20x3", "20x4", "20x6", "20x8", "20x10", "20x12",
            "20x2", "20x3", "20x4", "20x6", "20x8", "20x10", "20x12", "20x16",
            "30x2", "30x3", "30x4", "30x6", "30x8", "30x10",
            "30x12", "30x16", "30x20", "30x24", "30x30"
    };
    /**
     * Each entry is rings x blocks per ring and is parsed by initGame. For example, "20x6" gives
     * 20 rings of 6 blocks, which is 120 cells.
     */
    private final String[] levels = {
            "6x2", "6x3", "6x8",
            "8x2", "8x3", "8x4", "8x8",
            "10x2", "10x3", "10x5", "10x8",
            "10x2", "10x3", "10x6", "10x10",
            "12x2", "12x3", "12x6", "12x10",
            "20x2", "20x3", "20x4", "20x6", "20x8", "20x10", "20x12",
            "20x2", "20x3", "20x4", "20x6", "20x8", "20x10", "20x12", "20x16",
            "30x2", "30x3", "30x4", "30x6", "30x8", "30x10",
            "30x12", "30x16", "30x20", "30x24", "30x30"
    };
    /**
     * Shared by the dialog's checked item and initGame. It starts at position 0, "6x2", and is
     * kept between dialogs.
     */
    private int levelDialogSelectedPosition = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the level, refresh and print actions
        // do not appear.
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
        // The view is built in code, so it gets an id here; the ConstraintSet below can only
        // address it by id.
        gameView.setId(R.id.game_view);
        binding.constraintLayout.addView(gameView);

        // Start, end and bottom padding is 16dp and top padding 48dp. GameView measures and
        // centres the maze inside this padding.
        int padding = getResources().getDimensionPixelOffset(R.dimen.dp16);
        getResources().getDimensionPixelOffset(R.dimen.dp8);
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.dp48);
        gameView.setPadding(padding, paddingTop, padding, padding);

        // Connecting all four edges to the parent with MATCH_CONSTRAINT for both sizes makes the
        // view fill the layout.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.constraintLayout);
        constraintSet.connect(gameView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        constraintSet.constrainHeight(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainWidth(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.applyTo(binding.constraintLayout);

        // Posted so that init runs after layout. Called directly here, getWidth would still return
        // 0, and every radius would come out from a zero width.
        gameView.post(this::initGame);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh_level_print, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showLevelDialog() {
        // Picking an item rebuilds the maze at once and closes the dialog. There is no confirm
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.levels_dialog_title)
                .setSingleChoiceItems(levelNames, levelDialogSelectedPosition, (dialog, which) -> {
                    levelDialogSelectedPosition = which;
                    this.initGame();

                    dialog.dismiss();

                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void initGame() {
        String levelTxt = levels[levelDialogSelectedPosition];
        // For example, "10x5" splits into 10 rings and 5 blocks per ring.
        String[] level = levelTxt.split("x");
        int circleRingSize = Integer.parseInt(level[0]); //环的个数， 圈数
        int splitSize = Integer.parseInt(level[1]); //每圈分成多少块
        gameView.init(circleRingSize, splitSize);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.action_level) {
            showLevelDialog();

            return true;
        }
        // Refresh re-runs init at the same level. The random neighbour picks give a new layout.
        if (itemId == R.id.action_refresh) {
            this.initGame();
            return true;
        }
        if (itemId == R.id.action_print) {
            // Print redraws the current maze from its existing blocks at print scale. It does not
            // generate a new maze.
            gameView.getPrintDraw();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the whole state of one maze: cells, wall paths and paints. Each init replaces all of
     * it, and onDraw paints nothing until the first init has run.
     */
    class GameView extends View {
        private boolean initialized = false;
        /**
         * Parallel to blocks: blockViews[i] holds the wall path of blocks[i].
         */
        private CircleBlockView[] blockViews;
        /**
         * Ring-major order, index = ring * splitSize + x. Ring 0 is the innermost ring and holds
         * indices 0 to splitSize - 1.
         */
        private CircleBlock[] blocks;
        private Paint linePaint;
        private Paint fillPaint;
        private Paint wallLinePaint;
        private Drawable arrawDrawable;  //结束的箭头
        private TextPaint textPaint;

        /**
         * Carving starts from blocks[0], the first cell of the innermost ring.
         */
        private int startIndex = 0;
        private int endIndex = 0;
        /**
         * Set by init to 360 / splitSize, for example 45° for 8 blocks.
         */
        private float angle;

        private int circleRingSize;
        private int splitSize;

        /**
         * Branch points of the depth-first search. It is shared by all of its recursive calls and
         * cleared before each generation.
         */
        Stack<CircleBlock> stack = new Stack<>();

        public GameView(Context context) {
            super(context);
            arrawDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
        }

        /**
         * @param circleRingSize 环的个数， 圈数
         * @param splitSize      每圈分成多少块
         */
        public void init(int circleRingSize, int splitSize) {
            this.circleRingSize = circleRingSize;
            this.splitSize = splitSize;
            // One cell per ring and position; 10x5 gives 50 cells.
            this.blocks = new CircleBlock[circleRingSize * splitSize];

            //开始和结束
            this.endIndex = this.blocks.length - 1;
            //每个圈的大小

            int circlePadding = (getWidth() - getPaddingStart() - getPaddingEnd()) / 8;
            // circlePadding is an eighth of the content width and is the radius of the empty core.
            // The rest of the width, less one padding on each side, is split over the rings. For
            // example, content width 800 with 10 rings gives padding 100 and ring width (800 -
            // 200) / 2 / 10 = 30.
            float circleWidth = (getWidth() - getPaddingStart() - getPaddingEnd() - circlePadding * 2) / 2f / circleRingSize;
            angle = 360f / splitSize;


            linePaint = PaintUtils.createStrokePaint(
                    ContextCompat.getColor(getContext(), R.color.black),
                    getResources().getDimensionPixelOffset(R.dimen.dp1)
            );
            fillPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.white));
            wallLinePaint = PaintUtils.createStrokePaint(
                    ContextCompat.getColor(getContext(), R.color.black),
                    getResources().getDimensionPixelOffset(R.dimen.dp4)
            );
            wallLinePaint.setStrokeCap(Paint.Cap.ROUND);


            textPaint = PaintUtils.createTextPaint(ContextCompat.getColor(getContext(), R.color.black), Paint.Align.CENTER,
                    getResources().getDimensionPixelSize(R.dimen.sp16));

            // These are content coordinates. onDraw translates the canvas by the start and top
            // padding to match.
            float centerX = (getWidth() - getPaddingEnd() - getPaddingStart()) / 2f;
            float centerY = (getHeight() - getPaddingBottom() - getPaddingTop()) / 2f;

            int index = 0;
            for (int y = 0; y < circleRingSize; y++) {
                for (int x = 0; x < splitSize; x++) {
                    // Every cell starts fully walled, so the search only ever removes walls.
                    this.blocks[index] = new CircleBlock();
                    this.blocks[index].setIndex(index);
                    this.blocks[index].setIndexX(x);
                    this.blocks[index].setIndexY(y);

                    //全设置上墙
                    this.blocks[index].setCurveWall(true);
                    this.blocks[index].setLeftWall(true);

                    index++;
                }
            }

            //设置方格的关系,内，外，左，右
            for (CircleBlock block : this.blocks) {
                int position = block.getIndex();
                int size = splitSize;

                // Side links wrap within the ring. At x = 0 the left neighbour is the last cell of
                // the same ring (position + size - 1); at x = size - 1 the right neighbour is the
                // first (position - size + 1). With 8 blocks, cell 8 (ring 1, x 0) gets left 15
                // and right 9.
                int blockLeft = block.getIndexX() == 0 ? position + size : position;
                block.setLeft(this.blocks[blockLeft - 1]);
                block.getNeighbors().add(this.blocks[blockLeft - 1]);

                int blockRight = block.getIndexX() == size - 1 ? position - size : position;
                block.setRight(this.blocks[blockRight + 1]);
                block.getNeighbors().add(this.blocks[blockRight + 1]);

                // Ring 0 has no inner link and the outermost ring has no outer link, so those
                // fields stay null. With splitSize 2 the left and right neighbours are the same
                // cell, so it enters the neighbour list twice.
                if (block.getIndexY() > 0) {
                    block.setInner(this.blocks[position - size]);
                    block.getNeighbors().add(this.blocks[position - size]);
                }
                if (block.getIndexY() < circleRingSize - 1) {
                    block.setOuter(this.blocks[position + size]);
                    block.getNeighbors().add(this.blocks[position + size]);
                }
            }

            //开始迷宫运算
            genRecursiveBackTracker();
            //设置迷宫入口
            this.blocks[this.blocks.length - this.splitSize / 4 * 3 - 1].setCurveWall(false);

            // Paths are built only after carving and after opening the entrance above. The
            // entrance is at index length - splitSize / 4 * 3 - 1 in integer math: length - 7
            // (position 1 of the outer ring) for 8 blocks, or the last cell for 2 or 3 blocks. The
            // paths are cached until the next init.
            blockViews = genMazeView(circlePadding, circleWidth, circleRingSize, splitSize, centerX, centerY);

            // The flag is set before invalidate so the redraw paints the new maze.
            initialized = true;
            invalidate();
        }

        /**
         * Builds one wall Path per cell from the current blocks at any scale, so blocks must
         * already be filled. Ring y spans radii from (y - 1) * circleWidth + circlePadding to y *
         * circleWidth + circlePadding.
         */
        private CircleBlockView[] genMazeView(float circlePadding, float circleWidth,
                                              int circleRingSize, int splitSize,
                                              float centerX, float centerY) {
            CircleBlockView[] blockViews = new CircleBlockView[blocks.length];

            // A local angle that shadows the field: 360 over the triangular number of splitSize,
            // e.g. 8 gives 360/36 = 10°. (1 + s) * s is always even, so halving it as an integer
            // is exact. Block x spans x + 1 of these, after the x * (x + 1) / 2 of the blocks
            // before it, so the blocks of a ring fill the whole circle.
            float angle = 360f / ((1 + splitSize) * splitSize / 2);
            for (int y = 0; y < circleRingSize; y++) {
                // outerAngle is the angle whose sine is circleWidth over the arc radius. An opened
                // arc is shortened by this angle, which leaves a gap about one ring wide. asin
                // needs the ratio to be at most 1. At ring 0 the ratio is circleWidth /
                // circlePadding, about 3 / rings with the sizes from init and getPrintDraw: 0.5,
                // or 30°, for 6 rings.
                float outerValue = circleWidth / (y * circleWidth + circlePadding); //外侧孤度的弧度表示
                float outerAngle = (float) Math.toDegrees(Math.asin(outerValue));//外侧孤度的度数表示

                //循环外圈，内圈绘制图形
                float innerR = y * circleWidth + circlePadding;
                float outerR = (y - 1) * circleWidth + circlePadding;
                // For ring 0 the inner edge would be circlePadding - circleWidth. The clamp keeps
                // it from going negative.
                if (outerR < 0) {
                    outerR = 0;
                }

                RectF outerRectF = new RectF(
                        centerX - innerR, centerY - innerR,
                        centerX + innerR, centerY + innerR
                );
                for (int x = 0; x < splitSize; x++) {
                    int index = y * splitSize + x;
                    // x * (x + 1) / 2 is computed in integers before the float multiply. With 8
                    // blocks (10° slices), cell 3 starts at 60° and sweeps 40°, and cell 7 starts
                    // at 280° and sweeps 80°, which closes the ring.
                    float startAngle = x * (x + 1) / 2 * angle;
                    float sweepAngle = (x + 1) * angle;
                    float outerSweepAngle = sweepAngle - outerAngle;//外侧孤度的角度增长表示

                    // These are the ends of the radial wall on the cell's start angle, at its
                    // outer and inner radius. Because Canvas y grows downward, increasing angles
                    // run clockwise on screen.
                    float innerEndX = (float) (innerR * Math.cos(Math.toRadians(startAngle))) + centerX;
                    float innerEndY = (float) (innerR * Math.sin(Math.toRadians(startAngle))) + centerY;

                    float innerStartX = (float) (outerR * Math.cos(Math.toRadians(startAngle))) + centerX;
                    float innerStartY = (float) (outerR * Math.sin(Math.toRadians(startAngle))) + centerY;

                    if (blocks[index].isCurveWall()) {
                        Log.d(TAG, "false");
                    }
                    Path path = new Path();

                    // Radial walls are drawn only from ring 1 outward. Ring 0 cells never show
                    // one, whatever their flag says.
                    if (blocks[index].isLeftWall() && y > 0) {
                        //画左右墙 ，画直线
                        path.moveTo(innerStartX, innerStartY);
                        path.lineTo(innerEndX, innerEndY);
                    }

                    // A closed arc covers the whole sweep. An opened arc is shortened by
                    // outerAngle: on even rings the gap sits at the start, on odd rings at the
                    // end.
                    if (blocks[index].isCurveWall()) {
                        //画内外圈，弧线
                        path.addArc(outerRectF, startAngle, sweepAngle);//起始角度， 扫过角度。
                    } else {
                        if (y % 2 == 0) {
                            //画偶数内墙
                            path.addArc(outerRectF, startAngle + outerAngle, outerSweepAngle);
                        } else {
                            //画奇数外墙
                            path.addArc(outerRectF, startAngle, outerSweepAngle);
                        }
                    }

                    blockViews[index] = new CircleBlockView();
                    blockViews[index].setPath(path);
                    blockViews[index].setRadius(innerR);
                }
            }

            return blockViews;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn before the first init. The translate moves the origin to the
            // padding corner, and restore keeps that shift from affecting later drawing.
            if (initialized) {
                canvas.save();
                canvas.translate(getPaddingStart(), getPaddingTop());

                //画墙
                for (int index = blockViews.length - 1; index >= 0; index--) {
                    canvas.drawPath(blockViews[index].getPath(), wallLinePaint);
                }
                canvas.restore();
            }
        }

        /**
         * Clears branch points left from the previous maze, then walks from startIndex.
         */
        private void genRecursiveBackTracker() {
            //Randomized Depth-first Search
            stack.clear();
            startRecursiveBackTracker(blocks[startIndex]);
        }

        /**
         * Every step, whether it moves forward or returns to a stacked cell, is a further
         * recursive call. The call depth therefore grows with the whole walk, not just the current
         * path. The walk ends when a cell has no unvisited neighbour and the stack is empty.
         */
        private void startRecursiveBackTracker(CircleBlock cur) {
            cur.setVisited(true);

            //超过1个及以上的方向可走，入栈备用
            if (cur.getNoVisitedNeighborCount() > 1) {
                stack.push(cur);
            }

            //随机找出一个方向拆墙
            CircleBlock next = cur.getNoVisitedNeighbor();
            // Each boundary is stored once. A radial wall is stored as leftWall on the cell on its
            // larger-angle side, and an arc wall as curveWall on the cell of the inner ring. So
            // moving left clears cur's flag, right clears next's, inward clears next's arc and
            // outward clears cur's. The left test comes first, which decides the case where left
            // and right are the same cell.
            if (next != null) {
                next.setVisited(true);

                if (cur.getLeft() == next) {//如果是左邻点
                    cur.setLeftWall(false);
                } else if (cur.getRight() == next) {//如果是右邻点
                    next.setLeftWall(false);
                } else if (cur.getInner() != null && cur.getInner() == next) {//如果是下邻点
                    next.setCurveWall(false);
                } else if (cur.getOuter() != null && cur.getOuter() == next) {//如果是上邻点
                    cur.setCurveWall(false);
                }

                startRecursiveBackTracker(next);
            } else {
                // No branch point is left, so carving is finished.
                if (stack.isEmpty()) {
                    return;
                }
                // Resumes at the latest branch point. If it has no unvisited neighbour left by
                // now, that call pops again.
                next = stack.pop();
                startRecursiveBackTracker(next);
            }
        }

        /**
         * 获取一张打印图片，宽  1800*2750
         */
        public void getPrintDraw() {
            // Redraws the current maze on a 1800 x 2750 white bitmap, adds a title, dashed footer
            // line, launcher icon and two footer texts, then saves it as PNG through ShareUtils.
            // It opens PrintTemplateActivity with the Uri in the "imageUri" extra. An init must
            // have run first, since genMazeView reads blocks and the ring counts.
            String title = getString(R.string.maze_circle);
            int width = 1800;
            int height = 2750;
            //文字靠左的偏移量
            int paddingTopStart = 200;
            //文字靠距离顶部偏移量
            int paddingTop = 150;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            //配置画布背景(画布背景为白色)
            canvas.drawColor(Color.WHITE);

            //画虚线
            Paint lineOffsetPaint = PaintUtils.createStrokeDashPaint(Color.BLACK,
                    2f,
                    new float[]{8f, 8f, 8f}, 8f);

            float textBaseLine;
            TextPaint textPaint = PaintUtils.createTextPaint(Color.BLACK, Paint.Align.CENTER, 50 * 1.2f);
            Paint linePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), 1f);

            //在画板上 (0,0)到(1400,150)的区域  绘制这段文字的垂直方向中心
            RectF textRectF = new RectF(0, 0, 1400, 150);
            // Sets baseline = 75 - (top + bottom) / 2 of the font metrics. Because top is
            // negative, this centres the glyphs vertically in the 150-high band.
            textBaseLine = (textRectF.top + textRectF.bottom - (textPaint.getFontMetrics().bottom + textPaint.getFontMetrics().top)) / 2F;
            Drawable arrawDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
            arrawDrawable.setBounds(0, 0, 50, 50);

            canvas.save();
            // The 1400-wide band, shifted right by 200, is centred on x 900, half the page width.
            canvas.translate(paddingTopStart, paddingTop);
            canvas.drawText(
                    title,
                    textRectF.centerX(),
                    textBaseLine, textPaint
            );
            canvas.restore();

            int outer = 50;
            // The maze area is the page width less eight times 50, which is 1400. That gives
            // circlePadding 175 and ring width 525 / rings (52.5 for 10 rings), centred on (900,
            // 1375).
            int size = width - outer * 8;

            float circlePadding = size / 8f;
            float circleWidth = (size - circlePadding * 2) / 2f / circleRingSize;

            CircleBlockView[] circleBlockViews = genMazeView(
                    circlePadding,
                    circleWidth,
                    circleRingSize,
                    splitSize,
                    width / 2f,
                    height / 2f);

            canvas.save();
            //画墙
            for (int i = circleBlockViews.length - 1; i >= 0; i--) {
                // Uses a 1px stroke, not the on-screen wall paint.
                canvas.drawPath(circleBlockViews[i].getPath(), linePaint);
            }
            canvas.restore();

            //画左下角的图标
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher);
            // Draws a 100 x 100 icon at the bottom-left, from the footer line at 2650 down to the
            // page bottom.
            drawable.setBounds(150, 2650, 250, height);
            drawable.draw(canvas);

            int start = 2650;  //将文字画在这条线的下面
            //画下方的分割线
            canvas.drawLine(0, start, width, start, lineOffsetPaint);
            textPaint.setTextScaleX(1f);
            textPaint.setTextSize(50 * 0.5f);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // With right alignment, x 1650 is where the text ends. At text size 25 the two lines
            // sit on baselines 2675 and 2725.
            canvas.drawText(
                    MessageFormat.format(getString(R.string.sudoku_print_intro), getString(R.string.app_name)),
                    1650, //居左对齐的话，就是到左边的距离，居右对齐，线坐标，谁对齐去谁的距离
                    start + 50 / 2f,
                    textPaint
            );

            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(
                    MessageFormat.format("{0}  {1}", getString(R.string.copyright), getString(R.string.app_name)),
                    1650, //居左对齐的话，就是到左边的距离，居右对齐，线坐标，谁对齐去谁的距离
                    start + 1.5f * 50,
                    textPaint
            );


            ShareUtils shareUtils = new ShareUtils();
            // The saved image's Uri goes to the print screen as a Parcelable extra.
            Uri uri = shareUtils.saveImage(getContext(), bitmap, Bitmap.CompressFormat.PNG, 100);
            Intent intent = new Intent(getContext(), PrintTemplateActivity.class);
            intent.putExtra("imageUri", uri);
            startActivity(intent);
        }
    }

    /**
     * Drawing data for one cell: its wall path and the radius of its arc.
     */
    class CircleBlockView {
        private Path path;
        private float radius;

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

    /**
     * One maze cell. It holds its grid position, links to up to four neighbours, two wall flags,
     * and a visited mark used by the search.
     */
    class CircleBlock {
        /**
         * Only ever set to true. Each init makes new cells, which is what resets it.
         */
        private boolean visited = false;

        public boolean isVisited() {
            return visited;
        }

        public void setVisited(boolean visited) {
            this.visited = visited;
        }

        /**
         * 在圆周上的序号
         */
        private int indexX;

        /**
         * 所在的环
         */
        private int indexY;


        /**
         * 序号
         */
        private int index;

        //4个方向表示
        private CircleBlock inner;
        /**
         * Left and right links always wrap within the ring; inner is null on ring 0 and outer is
         * null on the outermost ring.
         */
        private CircleBlock outer;
        private CircleBlock left;
        private CircleBlock right;

        //墙标记
        private boolean leftWall;
        /**
         * leftWall is the radial wall at this cell's start angle, shared with its left neighbour.
         * curveWall is the arc on its outer edge, shared with its outer neighbour.
         */
        private boolean curveWall;


        //neighbors 用于收录相邻的方格
        private List<CircleBlock> neighbors = new ArrayList<>();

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

        /**
         * Returns the live list; init adds neighbours straight into it.
         */
        public List<CircleBlock> getNeighbors() {
            return neighbors;
        }

        public void setNeighbors(List<CircleBlock> neighbors) {
            this.neighbors = neighbors;
        }

        /**
         * 统计未访问过的邻点个数
         */
        public int getNoVisitedNeighborCount() {
            // Counts list entries, so a neighbour listed twice is counted twice.
            int count = 0;
            for(CircleBlock block : neighbors) {
                if(!block.isVisited()) {
                    count++;
                }
            }

            return count;
        }

        /**
         * 随机找出一个未访问过的方向
         */
        public CircleBlock getNoVisitedNeighbor() {
            // Collects unvisited neighbours into a fresh list and picks one uniformly with a new
            // Random. Returning null means none are left, which sends the search back to its
            // stack.
            List<CircleBlock> list = new ArrayList<>();
            for(CircleBlock block : neighbors) {
                if(!block.isVisited()) {
                    list.add(block);
                }
            }

            if(list.size() > 0) {
                return list.get(new Random().nextInt(list.size()));
            }
            return null;

        }
    }
}
