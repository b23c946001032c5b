/*
 * Custom view that lays out a square maze grid, draws its walls, a trail and a ball, and lets the
 * player drag the ball one cell at a time. genMaze must run after the view has a size: it computes
 * the cell length, builds the wall grid, gives each cell its rectangle, sets the start and exit
 * cells, and then sets initCompleted so onDraw starts painting. onTouchEvent turns drags into move
 * calls, which check the current cell's walls, update the ball's indices and extend the path.
 * Lifting the finger on the exit cell calls win, which disables touch and notifies the listener.
 */
package org.valneno.mazes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.valneno.business.PaintUtils;
import org.valneno.sudoku3d.R;

public class MazeView extends View {
    private static final String TAG = "MazeView";
    /**
     * Cells across and down; genMaze sets both to the same count. mazePoints is indexed [x][y],
     * with x as the column.
     */
    private int wCount, hCount;
    private float cellLength; // 单元格边长
    private Paint mazePaint, ballPaint, ballLinePaint, pathPaint, exitPaint, framePaint;
    /**
     * 迷宫数据
     */
    private MazePoint[][] mazePoints;
    private RectF frameRect;
    private RectF exitRect; // 逃出位置
    private PathBuildRobot pathBuildRobot;
    /**
     * 蚂蚁在迷宫二维数组中的下标
     */
    int currentIndexX = 0, currentIndexY = 0;
    private Path path; // 蚂蚁要走的路径
    /**
     * Stored as floats but compared directly with the int ball indices when a gesture ends.
     */
    private float exitX, exitY; // 退出点在迷宫数组中的下标
    int mDelayMillis = 100; // 每步移动时间
    /**
     * onDraw returns early while this is false, because the paints, rects and grid are all created
     * in genMaze.
     */
    private boolean initCompleted = false; // genMaze 方法是否已执行完毕
    private IListener listener;
    private Paint touchDownPaint;
    private int touchDownRadius;
    int touchDownX, touchDownY;
    private int touchMoveRadius;
    private Paint touchMovePaint;
    int minDistance; // 最小滑动距离

    private boolean showWall = true;

    public boolean isSwapStartExit() {
        return swapStartExit;
    }

    public void setSwapStartExit(boolean swapStartExit) {
        this.swapStartExit = swapStartExit;
    }

    /**
     * When true, the ball starts at the bottom-right cell and the exit is the top-left cell.
     * genMaze reads this flag, so a change takes effect on the next generation.
     */
    private boolean swapStartExit = false;

    public MazePoint[][] getMazePoints() {
        return mazePoints;
    }

    public MazeView(Context context) {
        super(context);
    }

    public MazeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MazeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isShowWall() {
        return showWall;
    }

    public void setShowWall(boolean showWall) {
        this.showWall = showWall;
    }

    /**
     * 生成迷宫
     * @param count
     */
    public void genMaze(int count, boolean showWall) {
        this.showWall = showWall;
        wCount = count;
        hCount = count;
        // 蚂蚁出发点
        if (swapStartExit) {
            currentIndexX = count-1;
            currentIndexY = count-1;
        } else {
            currentIndexX = 0;
            currentIndexY = 0;
        }
        path = new Path();
        // 根据比例计算格子的边长
        // 画布预留边缘
        float ratio = getWidth()*1.0f / getHeight();
        // Cells must fit the shorter side. For an 800x600 view with no padding and count 15, ratio
        // is above 1, so cellLength = 600 / 15 = 40.
        if (ratio >= 1.0f) {
            // 宽 >= 高 情况应该按照高来对格子缩放
            cellLength = (getHeight() - getPaddingTop() - getPaddingBottom()) * 1.0f / count;
        } else {
            cellLength = (getWidth() - getPaddingStart() - getPaddingEnd()) * 1.0f / count;
        }
        pathBuildRobot = new PathBuildRobot(count, count, count+1, count+1);
        // 生成迷宫数据，这是个没有出入口的数据
        mazePoints = pathBuildRobot.buildPath();

        // Wall strokes are half a cell wide with round caps, so segments that meet at a grid
        // vertex overlap into a filled corner.
        mazePaint = PaintUtils.createStrokePaint(Color.BLACK, cellLength/2);
        mazePaint.setStrokeCap(Paint.Cap.ROUND);
        ballPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.red));
        exitPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.orange));
        ballLinePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black_transparent), getResources().getDimensionPixelOffset(R.dimen.dp4));
        pathPaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.blue), getResources().getDimensionPixelOffset(R.dimen.dp4));
        framePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.black), getResources().getDimensionPixelOffset(R.dimen.dp4));
        // 构建每个单元格的矩形区域
        for (int x = 0; x < mazePoints.length; x++) {
            for (int y = 0; y < mazePoints[x].length; y++) {
                // Rects are in padding-free coordinates, and onDraw shifts the canvas by the
                // padding before drawing. With cellLength 40, cell (2, 1) spans 80..120 across and
                // 40..80 down.
                RectF rect = new RectF(cellLength*x, cellLength*y, cellLength*(x+1), cellLength*(y+1));
                mazePoints[x][y].setRect(rect);
            }
        }
        // 构建迷宫外边框轮廓
        frameRect = new RectF(mazePoints[0][0].getRect().left, mazePoints[0][0].getRect().top, mazePoints[wCount-1][hCount-1].getRect().right, mazePoints[wCount-1][hCount-1].getRect().bottom);
        // 右下角为退出口，交换起终点时为左上角
        if (swapStartExit) {
            exitRect = mazePoints[0][0].getRect();
            exitX = 0;
            exitY = 0;
        } else {
            exitRect = mazePoints[wCount - 1][hCount - 1].getRect();
            exitX = wCount - 1;
            exitY = hCount - 1;
        }

        // 路径从出发点开始画
        path.moveTo(mazePoints[currentIndexX][currentIndexY].getRect().centerX(), mazePoints[currentIndexX][currentIndexY].getRect().centerY());

        // 初始化点按时的数据
        touchDownRadius = getResources().getDimensionPixelOffset(R.dimen.dp24);
        touchDownPaint = PaintUtils.createFillPaint(R.color.black_transparent);
        minDistance = getResources().getDimensionPixelOffset(R.dimen.dp32);

        // 初始化滑动时的数据，取 touchDown 的半径
        touchMoveRadius = getResources().getDimensionPixelOffset(R.dimen.dp24);
        touchMovePaint = PaintUtils.createFillPaint(R.color.black_transparent);

        // 打开迷宫出入口短路 左上角短路
        mazePoints[0][0].destoryLeftWall();
        // 右下角短路
        mazePoints[mazePoints.length-1][mazePoints.length-1].destoryBottomWall();

        // onDraw and onTouchEvent may only use the fields set above once this flag is true.
        initCompleted = true;

        // Turns touch back on, because win turns it off.
        setEnabled(true);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initCompleted) return;
        canvas.save();
        // Shifts drawing into the padded area so the rects built in genMaze line up with the
        // view's content box.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // 绘制逃出位置
        canvas.drawRect(exitRect, exitPaint);
        if (showWall) {
            // 绘制迷宫：每个点都绘制4个边，我们花的是边的顶点即可
            for (int x=0; x<mazePoints.length; x++) {
                for (int y=0; y<mazePoints[x].length; y++) {
                    // 上的边，则从这个顶点到矩形 X 边的右顶点
                    if (mazePoints[x][y].getTopWall() == 1) { // 上的边是存在的
                        canvas.drawLine(cellLength * x, cellLength * y, cellLength * (x + 1), cellLength * y, mazePaint);
                    }
                    if (mazePoints[x][y].getRightWall() == 1) { // 右的边是存在的
                        canvas.drawLine(cellLength * (x + 1), cellLength * y, cellLength * (x + 1), cellLength * (y + 1), mazePaint);
                    }
                    if (mazePoints[x][y].getBottomWall() == 1) { // 下的边是存在的
                        canvas.drawLine(cellLength * x, cellLength * (y + 1), cellLength * (x + 1), cellLength * (y + 1), mazePaint);
                    }
                    if (mazePoints[x][y].getLeftWall() == 1) { // 左的边是存在的
                        canvas.drawLine(cellLength * x, cellLength * y, cellLength * x, cellLength * (y + 1), mazePaint);
                    }
                }
            }
        } else {
            canvas.drawRect(frameRect, mazePaint);
        }
        // 绘制路径
        canvas.drawPath(path, pathPaint);
        // 绘制蚂蚁
        canvas.drawCircle(mazePoints[currentIndexX][currentIndexY].getRect().centerX(),
                mazePoints[currentIndexX][currentIndexY].getRect().centerY(),
                cellLength / 2, ballPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After win() the maze takes no touch until genMaze enables it again.
        if (!isEnabled()) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point becomes the anchor that each drag step is measured from.
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                Log.d(TAG, "ACTION_DOWN");
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                int touchMoveX = (int) event.getX();
                int touchMoveY = (int) event.getY();
                // 移动距离小于一定值时，不处理
                int moveDistance = getDistance(touchDownX, touchDownY, touchMoveX, touchMoveY);
                // With cellLength 40, a drag of 25 px from the anchor triggers one step. The
                // anchor then moves to the current point, so a long drag gives one step for every
                // stretch of more than 20 px.
                if (moveDistance > cellLength / 2) { // 移动距离大于步长一半
                    Log.d(TAG, "move");
                    move(touchMoveX, touchMoveY);
                    touchDownX = touchMoveX;
                    touchDownY = touchMoveY;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 检查现在的位置是否是退出点
                if (exitX == currentIndexX && exitY == currentIndexY) {
                    // 胜利
                    win();
                }
                invalidate(); // 重绘
                break;
        }
        // Returning true for every action keeps the gesture's MOVE and UP events coming to this
        // view.
        return true; // 处理任何事件
    }

    /**
     * 这里只处理小球向相邻空间移动的情况
     * @param x
     * @param y
     */
    private void move(int x, int y) {
        // The drag's dominant axis decides the direction, and a tie goes to LEFT or RIGHT because
        // only the horizontal tests use >=. For a drag of 30 px left and 30 px up, the UP test
        // fails (30 > 30 is false) and LEFT matches.
        if (touchDownY > y && touchDownY - y > Math.abs(touchDownX - x)) {
            // 上
            Log.d(TAG, "UP");
            // Walls are read only from the ball's current cell, so a step is blocked by that
            // cell's own flag on the side it leaves through.
            if (!hasWall(Direction.TOP)) {
                currentIndexY--;
            }
        } else if (touchDownX > x && touchDownX - x >= Math.abs(touchDownY - y)) {
            // 左
            Log.d(TAG, "LEFT");
            if (!hasWall(Direction.LEFT)) {
                currentIndexX--;
            }
        } else if (y > touchDownY && y - touchDownY > Math.abs(touchDownX - x)) {
            // 下
            Log.d(TAG, "DOWN");
            if (!hasWall(Direction.BOTTOM)) {
                currentIndexY++;
            }
        } else if (x > touchDownX && x - touchDownX >= Math.abs(touchDownY - y)) {
            // 右
            Log.d(TAG, "RIGHT");
            if (!hasWall(Direction.RIGHT)) {
                currentIndexX++;
            }
        }
        // 保证 currentIndex 在限定范围内
        if (currentIndexX >= wCount) currentIndexX = wCount-1;
        if (currentIndexY >= hCount) currentIndexY = hCount-1;
        if (currentIndexX < 0) currentIndexX = 0;
        if (currentIndexY < 0) currentIndexY = 0;
        // A segment is appended even when the ball did not move, and it then ends at the same
        // point.
        path.lineTo(mazePoints[currentIndexX][currentIndexY].getRect().centerX(),
                mazePoints[currentIndexX][currentIndexY].getRect().centerY());
        invalidate();
    }

    /**
     * 赢了
     */
    public void win() {
        // Without a listener the view stays enabled and nothing else happens.
        if (listener != null) {
            setEnabled(false); // 禁止响应用户操作
            listener.win();
        }
    }

    /**
     * 判断当前位置指定的方向是否有墙壁
     * @param direction
     */
    public boolean hasWall(Direction direction) {
        // Reads the wall flag on the given side of the ball's current cell; BACK has no case and
        // falls through to false.
        switch (direction) {
            case TOP:
                return mazePoints[currentIndexX][currentIndexY].getTopWall() == 1;
            case LEFT:
                return mazePoints[currentIndexX][currentIndexY].getLeftWall() == 1;
            case BOTTOM:
                return mazePoints[currentIndexX][currentIndexY].getBottomWall() == 1;
            case RIGHT:
                return mazePoints[currentIndexX][currentIndexY].getRightWall() == 1;
        }
        return false;
    }

    /**
     * 获取两点距离
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     * @return
     */
    private int getDistance(int startX, int startY, int endX, int endY) {
        // Euclidean distance truncated to whole pixels; for example, from (0, 0) to (3, 4) it
        // gives 5.
        return (int) Math.sqrt(Math.abs(startX-endX)*Math.abs(startX-endX) + Math.abs(startY-endY)*Math.abs(startY-endY));
    }

    /**
     * 判断两个点是否是相邻接的
     * @param mp0
     * @param mp1
     * @return
     */
    private boolean isConnection(MazePoint mp0, MazePoint mp1) {
        // Returns true when mp1 is the orthogonal neighbour of mp0, judged by each point's own
        // getX and getY, and mp0 has a wall flag of 1 on the side facing mp1.
        if (mp1.getX() - mp0.getX() == 1 && mp1.getY() == mp0.getY() && mp0.getRightWall() == 1) {
            System.out.println("\u5224\u65ad\u76f8\u90bb mp0 \u5728 mp1 \u7684\u5de6\u8fb9");
            return true;
        } else if (mp1.getX() - mp0.getX() == -1 && mp1.getY() == mp0.getY() && mp0.getLeftWall() == 1) {
            return true;
        } else if (mp1.getY() - mp0.getY() == 1 && mp1.getX() == mp0.getX() && mp0.getBottomWall() == 1) {
            return true;
        } else if (mp1.getY() - mp0.getY() == -1 && mp1.getX() == mp0.getX() && mp0.getTopWall() == 1) {
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * 给外部计算合成答案提供位图
     */
    public Bitmap getViewBitmap() {
        // The bitmap uses the view's current size, so the view must already be laid out; draw then
        // renders the whole view, padding included, over the white fill.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        this.draw(canvas);
        return bitmap;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * 新开始一局，也是当前等级
     */
    public void restart() {
        // Rebuilds through genMaze with the last count and wall setting and the current
        // swapStartExit value.
        genMaze(wCount, showWall);
    }

    /**
     * Callback that win invokes when a gesture ends with the ball on the exit cell.
     */
    interface IListener {
        void win();
    }
}
