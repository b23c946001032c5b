/*
 * Screen hosting one MazeView, with controls to regenerate the maze, change its settings and
 * export a printable page. onCreate wires up the buttons and a win dialog, then posts the first
 * genMaze so it runs once the view has been laid out. count and areaIndex keep the chosen size
 * between the settings dialog and later regenerations. The print action redraws the view's current
 * wall grid onto a fixed-size page bitmap, saves it and passes the resulting Uri to another
 * activity.
 */
package org.valneno.mazes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.valneno.business.PaintUtils;
import org.valneno.sudoku3d.PrintTemplateActivity;
import org.valneno.sudoku3d.R;
import org.valneno.sudoku3d.ShareUtils;
import org.valneno.sudoku3d.databinding.ActivityMazesBinding;

public class MazesActivity extends AppCompatActivity {
    private static final String TAG = "MazesActivity";
    ActivityMazesBinding binding;
    MazeView mazeView; // 迷宫视图
    String title;
    /**
     * Parallel arrays: shows[i] is the spinner label for counts[i] cells per side, so both must
     * keep the same length and order.
     */
    private int[] counts = new int[] {10, 15, 20, 25, 30, 50};
    private String[] shows = new String[] {"10x10", "15x15", "20x20", "25x25", "30x30", "50x50"};
    private int areaIndex = 1;
    /**
     * Starts at counts[1] = 15. Field initialisers run in order, so areaIndex must be declared
     * before this line.
     */
    int count = counts[areaIndex];

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_iknow, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_print) {
            genPrintPage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMazesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.included.toolbar);
        binding.included.toolbar.setNavigationOnClickListener((view) -> onBackPressed());
        mazeView = findViewById(R.id.v_game);
        // Play again calls restart, which keeps the current size and wall setting; exit closes the
        // activity.
        mazeView.setListener(() -> {
            new AlertDialog.Builder(MazesActivity.this)
                    .setTitle(R.string.complete)
                    .setPositiveButton(R.string.play_again, (dialog, which) -> {
                        mazeView.restart();
                    })
                    .setNegativeButton(R.string.exit, (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    }).create().show();
        });
        // 重新生成方案：新开始一局，也是当前等级
        findViewById(R.id.btn_restart).setOnClickListener(view -> {
            // Unlike the settings dialog, this button always turns walls back on.
            mazeView.genMaze(count, true);
        });
        // 游戏设置
        findViewById(R.id.btn_settting).setOnClickListener(view -> {
            showSettingGame();
        });
        // Posting defers generation until after layout, because genMaze sizes the cells from
        // getWidth and getHeight.
        mazeView.post(() -> {mazeView.genMaze(count, true);});
    }

    // 游戏设置对话框：迷宫大小、是否显示墙壁、是否交换起点和终点
    private void showSettingGame() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window's content is replaced, so the custom layout's
        // views exist for the lookups below.
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_maze);
        }
        Button btnCancel = window.findViewById(R.id.btn_cancel);
        Button btnOk = window.findViewById(R.id.btn_ok);
        CheckBox cbShowWall = window.findViewById(R.id.cb_show_wall);
        CheckBox cbSwapStartExit = window.findViewById(R.id.cb_swap_start_exit);
        Spinner spnArea = window.findViewById(R.id.spn_area);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, shows);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnArea.setAdapter(spinnerAdapter);
        btnOk.setOnClickListener(view -> {
            // The index and the count both come from the same spinner position, which keeps them
            // in step when the dialog next opens.
            areaIndex = spnArea.getSelectedItemPosition();
            count = counts[spnArea.getSelectedItemPosition()];
            // swapStartExit must be set before genMaze, which reads it to place the start and exit
            // cells.
            mazeView.setSwapStartExit(cbSwapStartExit.isChecked());
            mazeView.genMaze(count, cbShowWall.isChecked());
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        // The controls are primed from the view's current state after the listeners are attached;
        // the OK handler reads them only when clicked.
        cbSwapStartExit.setChecked(mazeView.isSwapStartExit());
        cbShowWall.setChecked(mazeView.isShowWall());
        spnArea.setSelection(areaIndex);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void genPrintPage() {
        // Fixed page size; with 120 px side margins, the maze area is 1140 - 240 = 900 px wide.
        int widthPixel = 1140;
        int heightPixel = 1620;
        Paint.Align align = Paint.Align.CENTER;
        float textSize = 60;
        TextPaint textPaint = PaintUtils.createTextPaint(Color.BLACK, align, textSize); // 两行做标题
        Paint linePaint = PaintUtils.createStrokePaint(Color.BLACK, 3f);
        linePaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0f));
        Paint strokePaint = PaintUtils.createStrokePaint(Color.BLACK, 3f);
        Paint lightGrayStrokePaint = PaintUtils.createStrokePaint(Color.LTGRAY, 2f); // 轻
        Bitmap newBitmap = Bitmap.createBitmap(widthPixel, heightPixel, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.save();
        // After the 60 px shift, the title band spans 0..120, so the double rule sits at y = 180
        // and 185 on the page.
        canvas.translate(0, 60);
        Rect rect = new Rect(0, 0, widthPixel, 60 + 60);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // top is negative, so subtracting this sum centres the glyph box vertically. For example,
        // with top -60 and bottom 15, textHeight is -45 and baseLine = (0 + 120 + 45) / 2 = 82.5.
        float textHeight = fontMetrics.bottom + fontMetrics.top;
        float baseLine = (rect.top + rect.bottom - textHeight) / 2;
        canvas.drawText(getString(R.string.app_name), rect.centerX(), baseLine, textPaint);
        canvas.drawLine(120, rect.bottom, widthPixel-120, rect.bottom, strokePaint);
        canvas.drawLine(120, rect.bottom+5, widthPixel-120, rect.bottom+5, strokePaint);
        canvas.restore();
        // 迷宫区域
        canvas.save();
        MazePoint[][] mazePoints = mazeView.getMazePoints();
        // Cell size is truncated to whole pixels: 15 cells give 60, 20 give 45 and 50 give 18.
        // Only mazePoints.length is used, so the grid is treated as square.
        int cellSize = (int) ((widthPixel - 240f) / mazePoints.length);
        // Walls are a quarter of a cell thick, against half a cell on screen.
        Paint mazePaint = PaintUtils.createStrokePaint(Color.BLACK, cellSize/4f);
        mazePaint.setStrokeCap(Paint.Cap.ROUND);
        Paint exitPaint = PaintUtils.createFillPaint(Color.GRAY);
        // The maze origin is (120, 360), so its 900 px area ends at 1260, above the footer rule at
        // 1440.
        canvas.translate(120, 360);
        // 绘制
        mazePoints[0][0].destoryLeftWall();
        mazePoints[mazePoints.length-1][mazePoints.length-1].destoryBottomWall();
        for (int x=0; x<mazePoints.length; x++) {
            for (int y=0; y<mazePoints[x].length; y++) {
                // 上的边，则从这个顶点到矩形 X 边的右顶点
                if (mazePoints[x][y].getTopWall() == 1) { // 上的边是存在的
                    canvas.drawLine(cellSize * x, cellSize * y, cellSize * (x + 1), cellSize * y, mazePaint);
                }
                if (mazePoints[x][y].getRightWall() == 1) { // 右的边是存在的
                    canvas.drawLine(cellSize * (x + 1), cellSize * y, cellSize * (x + 1), cellSize * (y + 1), mazePaint);
                }
                if (mazePoints[x][y].getBottomWall() == 1) { // 下的边是存在的
                    canvas.drawLine(cellSize * x, cellSize * (y + 1), cellSize * (x + 1), cellSize * (y + 1), mazePaint);
                }
                if (mazePoints[x][y].getLeftWall() == 1) { // 左的边是存在的
                    canvas.drawLine(cellSize * x, cellSize * y, cellSize * x, cellSize * (y + 1), mazePaint);
                }
            }
        }
        canvas.restore();
        // Footer: the icon sits in a 120 px square on the dashed rule, and the app name is drawn
        // at 0.7 of the title size (42) centred at x = 900 with its baseline at 1470.
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_launcher);
        drawable.setBounds(180, 1440, 300, 1560);
        drawable.draw(canvas);
        canvas.drawLine(0, 1440, widthPixel, 1440, linePaint);
        textPaint.setTextSize(0.7f * textSize);
        canvas.drawText(getString(R.string.app_name), 900, 1440+textSize/2, textPaint);
        // The saved PNG's Uri goes to the print screen as the "imageUri" extra.
        Uri uri = new ShareUtils().saveImage(MazesActivity.this, newBitmap, Bitmap.CompressFormat.PNG, 100);
        Intent intent = new Intent(this, PrintTemplateActivity.class);
        intent.putExtra("imageUri", uri);
        startActivity(intent);
    }
}
