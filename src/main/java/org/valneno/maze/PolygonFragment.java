/*
 * Lets the user generate and print a maze made of concentric polygonal rings, each split into
 * equal sectors. The fragment adds a GameView that fills its layout and, once laid out, builds a
 * maze for the chosen "rings x sectors" level. Menu actions pick a level, regenerate the maze, or
 * print it. GameView links each cell (XBlock) to its ring and sector neighbours, carves passages
 * with a randomized depth-first walk from the last cell, and opens one outer wall as the exit. It
 * then turns the wall flags into one Path per cell (XBlockView), and printing reuses the current
 * cells and the same path builder at a fixed bitmap scale.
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

public class PolygonFragment extends Fragment {

	private final static String TAG = "CircleFragment";
	FragmentShapesMazeBinding binding;
	private GameView gameView;
	/**
	 * Labels shown in the level dialog; a choice's position also indexes levels, so both arrays
	 * must keep the same length and order.
	 */
	private final String[] levelNames = { "6x3", "6x4", "6x8", "8x3", "8x4",
			"8x5", "8x6", "8x8", "10x3", "10x4", "10x5", "10x6", "10x8", "12x3",
			"12x4", "12x6", "20x3", "20x4", "20x6", "30x4", "30x6", "30x8" };
	/**
	 * Each entry is "RxS", which initGame splits on "x" into ring count R and sector count S; for
	 * example, "10x4" gives 10 rings of 4 cells, 40 cells in all.
	 */
	private final String[] levels = { "6x3", "6x4", "6x8", "8x3", "8x4", "8x5",
			"8x6", "8x8", "10x3", "10x4", "10x5", "10x6", "10x8", "12x3",
			"12x4", "12x6", "20x3", "20x4", "20x6", "30x4", "30x6", "30x8" };
	/**
	 * Index into levels of the current choice; refresh reuses it, so the same level is
	 * regenerated.
	 */
	private int levelDialogSelectedPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called and the level, refresh and print actions
		// appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		binding = FragmentShapesMazeBinding
				.inflate(getLayoutInflater());
		return binding.getRoot();

	}

	@Override
	public void onViewCreated(@NonNull View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The view is built in code, so it gets a fixed id, which ConstraintSet needs to connect
		// it.
		gameView = new GameView(getContext());
		gameView.setId(R.id.game_view);
		binding.constraintLayout.addView(gameView);
		int padding16dp = getResources()
				.getDimensionPixelOffset(R.dimen.dp16);

		int padding48dp = getResources()
				.getDimensionPixelOffset(R.dimen.dp48);
		gameView.setPadding(padding16dp,
				padding48dp, padding16dp, padding16dp);
		// Clone the current constraints, pin all four sides to the parent with match-constraint
		// size so the view fills the layout, then apply them.
		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(binding.constraintLayout);
		constraintSet.connect(gameView.getId(), ConstraintSet.TOP,
				ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
		constraintSet.connect(gameView.getId(), ConstraintSet.END,
				ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
		constraintSet.connect(gameView.getId(), ConstraintSet.START,
				ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
		constraintSet.connect(gameView.getId(), ConstraintSet.BOTTOM,
				ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

		constraintSet.constrainHeight(gameView.getId(),
				ConstraintSet.MATCH_CONSTRAINT);
		constraintSet.constrainWidth(gameView.getId(),
				ConstraintSet.MATCH_CONSTRAINT);
		constraintSet.applyTo(binding.constraintLayout);
		// Deferred until after layout, because init sizes the maze from getWidth(), which is still
		// 0 before the first layout pass.
		gameView.post(() -> {
			initGame();
		});

	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu,
			@NonNull MenuInflater inflater) {
		inflater.inflate(R.menu.menu_refresh_level_print, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void showLevelDialog() {
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.levels_dialog_title)
				.setSingleChoiceItems(levelNames, levelDialogSelectedPosition,
						(dialog, which) -> {
							levelDialogSelectedPosition = which;
							initGame();
							dialog.dismiss();
						})
				.create().show();
	}

	private void initGame() {
		// The "x" split gives the ring count first, then the number of sectors per ring.
		String selectedLevel = levels[levelDialogSelectedPosition];
		String[] coordinate = selectedLevel.split("x");
		int rectangleRingSize = Integer.parseInt(coordinate[0]);
		int split = Integer.parseInt(coordinate[1]);
		gameView.init(rectangleRingSize, split);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		if (itemId == R.id.action_level) {
			showLevelDialog();
			return true;
		} else if (itemId == R.id.action_refresh) {
			initGame();
			return true;
		} else if (itemId == R.id.action_print) {
			// Renders the current maze to a bitmap and opens the print screen; init must already
			// have run.
			gameView.getPrintDraw();
			return true;
		} else {
			return super.onOptionsItemSelected(menuItem);
		}

	}

	/**
	 * Holds the maze cells and their wall paths and draws them; it stays blank until init builds a
	 * maze.
	 */
	class GameView extends View {

		private Paint linePaint, wallLinePaint;
		private Paint redPaint, fillPaint, bluePaint;
		/**
		 * Degrees per sector, 360 divided by the sector count; with 8 sectors each cell spans 45
		 * degrees.
		 */
		private float angle;
		private TextPaint textPaint;
		private XBlockView[] blockViews;
		private XBlock[] blocks;
		private Drawable arrawDrawable;
		/**
		 * onDraw skips drawing until init has filled blockViews.
		 */
		private boolean initialized = false;
		private int startIndex = 0;
		private int endIndex = 0;
		private int rectangleRingSize;
		private int splitSize = 8;

		public GameView(Context context) {
			super(context);
			this.arrawDrawable = ContextCompat.getDrawable(getContext(),
					R.drawable.ic_arrow_back_black_24dp);
		}

		/**
		 * Rebuilds every cell from scratch, so both refresh and a level change produce a new
		 * random layout with no cell marked visited.
		 */
		public void init(int rectangleRingSize, int splitSize) {
			this.rectangleRingSize = rectangleRingSize;
			this.splitSize = splitSize;
			// Cells are stored ring by ring, with index = ring * splitSize + sector, so ring 0
			// holds 0..splitSize-1 and the outermost ring holds the last splitSize.
			blocks = new XBlock[rectangleRingSize * splitSize];
			blockViews = new XBlockView[blocks.length];
			startIndex = 0;
			endIndex = blocks.length - 1;
			// Sizing from the content width: 800 px gives an inner radius of 100, offset 600 and
			// rectangleWidth 300, and with 6 rings each ring is 50 px deep.
			int smallCircleRadius = (getWidth() - getPaddingStart()
					- getPaddingEnd()) / 8;
			int offset = (getWidth() - getPaddingStart() - getPaddingEnd()
					- smallCircleRadius * 2);
			float rectangleWidth = offset / 2f;
			float rectangleRingWidth = rectangleWidth / rectangleRingSize;
			angle = 360f / splitSize;
			linePaint = PaintUtils.createStrokePaint(
					ContextCompat.getColor(getContext(), R.color.black),
					getResources().getDimensionPixelOffset(R.dimen.dp1));
			redPaint = PaintUtils.createStrokePaint(
					ContextCompat.getColor(getContext(), R.color.red),
					getResources().getDimensionPixelOffset(R.dimen.dp2));
			bluePaint = PaintUtils.createStrokePaint(
					ContextCompat.getColor(getContext(), R.color.blue),
					getResources().getDimensionPixelOffset(R.dimen.dp2));
			fillPaint = PaintUtils.createFillPaint(
					ContextCompat.getColor(getContext(), R.color.white));
			wallLinePaint = PaintUtils.createStrokePaint(
					ContextCompat.getColor(getContext(), R.color.black),
					getResources().getDimensionPixelOffset(R.dimen.dp1));
			wallLinePaint.setStrokeCap(Paint.Cap.ROUND);
			textPaint = PaintUtils.createTextPaint(
					ContextCompat.getColor(getContext(), R.color.black),
					Paint.Align.CENTER,
					getResources().getDimensionPixelSize(R.dimen.sp16));

			// Every cell starts closed, with both its outer wall and the radial wall shared with
			// its left neighbour standing.
			int index = 0;
			for (int i = 0; i < rectangleRingSize; i++) {
				for (int n = 0; n < splitSize; n++) {
					blocks[index] = new XBlock();
					blocks[index].setIndex(index);
					blocks[index].setIndexX(n);
					blocks[index].setIndexY(i);
					blocks[index].setCurveWall(true);
					blocks[index].setLeftWall(true);
					index++;
				}
			}
			int indexX;
			int indexY;
			for (XBlock block : blocks) {
				indexX = block.getIndexX();
				int leftIndex = block.getIndex();
				// Left wraps within a ring: with 8 sectors, index 16 (ring 2, sector 0) gets left
				// index 16 + 8 - 1 = 23.
				if (indexX == 0) {
					leftIndex += splitSize;
				}
				leftIndex = leftIndex - 1;
				block.setLeft(blocks[leftIndex]);
				block.getNeighbors().add(blocks[leftIndex]);

				int rightIndex = block.getIndex();
				// Right also wraps: with 8 sectors, index 23 gets right index 23 - 8 + 1 = 16.
				if (indexX == splitSize - 1) {
					rightIndex -= splitSize;
				}
				rightIndex = rightIndex + 1;
				block.setRight(blocks[rightIndex]);
				block.getNeighbors().add(blocks[rightIndex]);

				indexY = block.getIndexY();
				// Innermost cells get no inner link and outermost cells no outer link, so those
				// fields stay null.
				if (indexY > 0) {
					block.setInner(blocks[block.getIndex() - splitSize]);
					block.getNeighbors().add(blocks[block.getIndex() - splitSize]);
				}
				if (indexY < rectangleRingSize - 1) {
					block.setOuter(blocks[block.getIndex() + splitSize]);
					block.getNeighbors().add(blocks[block.getIndex() + splitSize]);
				}
			}

			// The walk must run before the paths are built, because genMazeView reads the wall
			// flags the walk clears.
			genRecursiveBackTracker();
			// Opens the outer wall of one outermost-ring cell as the exit; with integer division,
			// 8 sectors give index length - 7 (sector 1) and 3 sectors give length - 1 (sector 2).
			blocks[blocks.length - splitSize / 4 * 3 - 1].setCurveWall(false);

			// The centre is half the content width on both axes, so the maze lies in a square of
			// that width; onDraw adds the padding offset.
			blockViews = genMazeView(smallCircleRadius, rectangleRingWidth,
					rectangleRingSize, splitSize,
					(getWidth() - getPaddingEnd() - getPaddingStart()) / 2f,
					(getWidth() - getPaddingEnd() - getPaddingStart()) / 2f);
			initialized = true;
			invalidate();

		}

		/**
		 * Builds one Path per cell from the wall flags. Ring i has outer radius smallCircleRadius
		 * + i * rectangleRingWidth. The outer wall is a straight chord between the sector's two
		 * corner points, which makes the rings polygons, and the left wall is a radial segment
		 * from the previous ring's radius out to this one.
		 */
		private XBlockView[] genMazeView(float smallCircleRadius,
				float rectangleRingWidth, int rectangleRingCount,
				int rectangleGridCount, float startX, float startY) {
			XBlockView[] blockViews = new XBlockView[blocks.length];
			float emptyRadius;
			for (int i = 0; i < rectangleRingCount; i++) {
				float radius = smallCircleRadius + i * rectangleRingWidth;
				// The gap left in an open outer wall spans the angle whose sine is ring width over
				// radius; radius 100 and width 50 give asin(0.5) = 30 degrees of a 45-degree
				// sector.
				double p2r = rectangleRingWidth / radius;
				float deg2p2r = (float) Math.toDegrees(Math.asin(p2r));
				float degr2p2 = angle - deg2p2r;
				emptyRadius = smallCircleRadius + (i - 1) * rectangleRingWidth;
				// Ring 0 would otherwise get a negative inner radius; it is clamped to 0.
				if (emptyRadius < 0) {
					emptyRadius = 0;
				}
				final RectF oval = new RectF(startX - radius, startY - radius,
						startX + radius, startY + radius);
				for (int n = 0; n < rectangleGridCount; n++) {
					int index = i * rectangleGridCount + n;
					float startY1 = (float) (Math
							.sin(Math.toRadians(angle * n)) * radius + startY);
					float startX1 = (float) (Math
							.cos(Math.toRadians(angle * n)) * radius + startX);
					float startY2 = (float) (Math
							.sin(Math.toRadians(angle * n)) * emptyRadius
							+ startY);
					float startX2 = (float) (Math
							.cos(Math.toRadians(angle * n)) * emptyRadius
							+ startX);
					if (blocks[index].isCurveWall()) {
						Log.d(TAG, "false");
					}
					Path path = new Path();
					// Radial walls are skipped in ring 0, so the innermost polygon is drawn
					// without divisions.
					if (blocks[index].isLeftWall() && i > 0) {
						path.moveTo(startX2, startY2);
						path.lineTo(startX1, startY1);
					}
					if (blocks[index].isCurveWall()) {
						path.moveTo(startX1, startY1);
						path.lineTo(
								(float) (Math.cos(Math.toRadians(angle * (n + 1)))
										* radius + startX),
								(float) (Math.sin(Math.toRadians(angle * (n + 1)))
										* radius + startY));
					} else {
						// Open passage: draw only the part of the wall outside the gap
						if (i % 2 == 0) {
							// Even rings put the gap at the start of the chord: a ray from the
							// centre at angle n + deg2p2r meets the chord, and only the piece from
							// the sector's end corner to that point is drawn.
							float startY2deg = (float) (Math
									.sin(Math.toRadians(angle * n + deg2p2r))
									* radius + startY);
							float startX2deg = (float) (Math
									.cos(Math.toRadians(angle * n + deg2p2r))
									* radius + startX);
							float L2_startX = (float) (Math
									.cos(Math.toRadians(angle * (n + 1)))
									* radius + startX);
							float L2_startY = (float) (Math
									.sin(Math.toRadians(angle * (n + 1)))
									* radius + startY);
							PointF intersectPoint = getIntersectPoint(
									new PointF(startX, startY),
									new PointF(startX2deg, startY2deg),
									new PointF(L2_startX, L2_startY),
									new PointF(startX1, startY1));
							path.moveTo(L2_startX, L2_startY);
							path.lineTo(intersectPoint.x, intersectPoint.y);
						} else {
							// Odd rings put the gap at the end: the ray at angle n + degr2p2,
							// which is deg2p2r short of the next corner, cuts the chord, and only
							// the piece from the start corner to that point is drawn.
							float startY2deg = (float) (Math
									.sin(Math.toRadians(angle * n + degr2p2))
									* radius + startY);
							float startX2deg = (float) (Math
									.cos(Math.toRadians(angle * n + degr2p2))
									* radius + startX);
							float L2_startX = (float) (Math
									.cos(Math.toRadians(angle * (n + 1)))
									* radius + startX);
							float L2_startY = (float) (Math
									.sin(Math.toRadians(angle * (n + 1)))
									* radius + startY);
							PointF intersectPoint = getIntersectPoint(
									new PointF(startX, startX),
									new PointF(startX2deg, startY2deg),
									new PointF(L2_startX, L2_startY),
									new PointF(startX1, startY1));
							path.moveTo(startX1, startY1);
							path.lineTo(intersectPoint.x, intersectPoint.y);
						}
					}

					XBlockView gridView = new XBlockView();
					gridView.setRadius(radius);
					gridView.setPath(path);
					blockViews[index] = gridView;
				}
			}

			return blockViews;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (!initialized) {
				return;
			}

			canvas.save();
			// genMazeView works in content coordinates starting at 0, so the padding is applied
			// here.
			canvas.translate(getPaddingStart(), getPaddingTop());
			for (int index = blockViews.length - 1; index >= 0; --index) {
				canvas.drawPath(blockViews[index].getPath(), wallLinePaint);
			}
			canvas.restore();
		}

		/**
		 * Holds cells that had more than one unvisited neighbour when they were reached, so the
		 * walk can resume from them; it is shared by the recursive calls and cleared for each
		 * maze.
		 */
		Stack<XBlock> stack = new Stack<>();

		private void genRecursiveBackTracker() {
			stack.clear();
			// The walk starts at the last cell, the final sector of the outermost ring.
			startRecursiveBackTracker(blocks[endIndex]);
		}

		/**
		 * Randomized depth-first walk: mark the cell, move to a random unvisited neighbour and
		 * remove the wall between them, and when stuck resume from the top of the stack. Every
		 * move and every backtrack adds a recursive call, so call depth grows with the cell count;
		 * the largest level has 240 cells.
		 */
		private void startRecursiveBackTracker(XBlock currentBlock) {
			currentBlock.setVisited(true);
			// A cell is pushed before its neighbour is chosen; if its other neighbours get visited
			// meanwhile, the popped cell finds none and the walk pops again.
			if (currentBlock.getNoVisitedNeighborCount() > 1) {
				stack.push(currentBlock);
			}
			XBlock nextBlock = currentBlock.getNoVisitedNeighbor();
			if (nextBlock != null) {
				nextBlock.setVisited(true);
				// Each wall belongs to one cell. Moving left clears this cell's left wall and
				// moving right clears the neighbour's. Moving inward clears the inner cell's outer
				// wall, and moving outward clears this cell's outer wall.
				if (currentBlock.getLeft() == nextBlock) {
					currentBlock.setLeftWall(false);
				} else if (currentBlock.getRight() == nextBlock) {
					nextBlock.setLeftWall(false);
				} else if (currentBlock.getInner() != null
						&& currentBlock.getInner() == nextBlock) {
					nextBlock.setCurveWall(false);
				} else if (currentBlock.getOuter() != null
						&& currentBlock.getOuter() == nextBlock) {
					currentBlock.setCurveWall(false);
				}
				startRecursiveBackTracker(nextBlock);
			} else {
				// The walk ends when the stack is empty; the ring and sector links connect every
				// cell, so by then every cell has been visited.
				if (!stack.isEmpty()) {
					startRecursiveBackTracker(stack.pop());
				}
			}
		}

		/**
		 * Draws the current maze onto a white 1800 x 2750 bitmap with a title and a footer, saves
		 * it as a PNG and passes its Uri to PrintTemplateActivity.
		 */
		public void getPrintDraw() {
			String gameName = getString(R.string.maze_polygon);
			Bitmap bmp = Bitmap.createBitmap(1800, 2750, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(Color.WHITE);
			Paint dashLinePaint = PaintUtils.createStrokeDashPaint(Color.BLACK,
					2, new float[] { 8, 8, 8 }, 8);
			TextPaint textPaint = PaintUtils.createTextPaint(Color.BLACK,
					Paint.Align.CENTER, 1.2f * 50);
			Paint paint = PaintUtils.createStrokePaint(ContextCompat.getColor(
					getContext(), R.color.black), 1);

			RectF rectF = new RectF(0, 0, 1400, 150);
			// Baseline that vertically centres the text in rectF: (0 + 150 - (bottom + top)) / 2
			// from the font metrics, where top is negative.
			float y = (rectF.top + rectF.bottom
					- (textPaint.getFontMetrics().bottom
							+ textPaint.getFontMetrics().top))
					/ 2;
			ContextCompat
					.getDrawable(getContext(),
							R.drawable.ic_arrow_back_black_24dp)
					.setBounds(0, 0, 50, 50);
			canvas.save();
			// Shifting by 200 moves the 1400-wide title box to 200..1600, which centres the title
			// at x 900 on the 1800-wide page.
			canvas.translate(200, 150);
			canvas.drawText(gameName, rectF.centerX(), y, textPaint);
			canvas.restore();
			canvas.save();

			// Print sizing: offset 1500 gives inner radius 187.5 and rectangleWidth (1500 - 375) /
			// 2 = 562.5, split over the rings, so the outermost radius stays under 750 around the
			// centre at x 900.
			int offset = 1800 - 6 * 50;
			float smallCircleRadius = offset / 8f;
			float rectangleWidth = (offset - smallCircleRadius * 2) / 2f;
			float rectangleRingWidth = rectangleWidth / rectangleRingSize;
			// Reuses the current cells and angle, so the print shows the same maze as the screen,
			// scaled to the page.
			XBlockView[] blockViews = genMazeView(smallCircleRadius,
					rectangleRingWidth, rectangleRingSize, splitSize, 1800 / 2f,
					1800 / 2f);
			// Moves the maze centre from y 900 down to 1375.
			canvas.translate(0, 950 / 2f);
			for (int i = blockViews.length - 1; i >= 0; --i) {
				canvas.drawPath(blockViews[i].getPath(), paint);
			}
			canvas.restore();
			Drawable drawable = ContextCompat.getDrawable(getContext(),
					R.mipmap.ic_launcher);
			// The footer fills the last 100 px: the launcher icon at x 150..250 under a dashed
			// line at y 2650, and two right-aligned 25 px text lines with baselines at 2675 and
			// 2725.
			drawable.setBounds(150, 2650, 250, 2750);
			drawable.draw(canvas);

			canvas.drawLine(0, 2650, 1800, 2650, dashLinePaint);
			textPaint.setTextScaleX(1);
			textPaint.setTextSize(50 * 0.5f);
			textPaint.setTextAlign(Paint.Align.RIGHT);

			canvas.drawText(
					MessageFormat.format(getString(R.string.sudoku_print_intro),
							getString(R.string.app_name)),
					1650, 2650 + 50 / 2f, textPaint);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(
					MessageFormat.format("{0}  {1}",
							getString(R.string.copyright),
							getString(R.string.app_name)),
					1650, 2650 + 50 * 1.5f, textPaint);

			ShareUtils shareUtils = new ShareUtils();
			// Saved as PNG at quality 100; the returned Uri goes into the intent extra "imageUri".
			Uri uri = shareUtils.saveImage(getContext(), bmp,
					Bitmap.CompressFormat.PNG, 100);

			Intent intent = new Intent(getContext(),
					PrintTemplateActivity.class);
			intent.putExtra("imageUri", uri);
			startActivity(intent);

		}

	}

	/**
	 * Intersection of the line through AP1 and AP2 with the line through BP1
	 * and BP2, or null if the lines are (nearly) parallel.
	 */
	public static PointF getIntersectPoint(PointF AP1, PointF AP2, PointF BP1,
			PointF BP2) {
		float x = 0f;
		float y = 0f;
		// Each line is written as A x + B y = C, with A = y1 - y2, B = x2 - x1 and C = A x1 + B
		// y1.
		float A1 = AP1.y - AP2.y;
		float B1 = AP2.x - AP1.x;
		float C1 = AP1.x * A1 + AP1.y * B1;
		float A2 = BP1.y - BP2.y;
		float B2 = BP2.x - BP1.x;
		float C2 = BP1.x * A2 + BP1.y * B2;
		float det_k = A1 * B2 - A2 * B1;
		if (Math.abs(det_k) < 1e-5) {
			return null;
		} else {
			// Cramer's rule. For example, A through (0,0) and (1,1) gives -x + y = 0, and B
			// through (0,1) and (1,0) gives x + y = 1; det = -2, so x = 0.5 and y = 0.5.
			x = (B2 / det_k) * C1 + (-1 * B1 / det_k) * C2;
			y = (-1 * A2 / det_k) * C1 + (A1 / det_k) * C2;
		}
		return new PointF(x, y);
	}

	/**
	 * One maze cell: its ring (indexY), sector (indexX) and flat index, links to its neighbours,
	 * the two walls it owns, and a visited flag for the walk.
	 */
	class XBlock {

		private boolean visited = false;
		private XBlock inner, outer, left, right;
		/**
		 * leftWall is the radial wall at the cell's starting angle, shared with the left
		 * neighbour; curveWall is the outer chord, shared with the outer neighbour or with the
		 * outside.
		 */
		private boolean leftWall, curveWall;
		private int indexY, indexX, index;
		/**
		 * init fills this in left, right, inner, outer order, skipping missing inner or outer
		 * links; with at least 3 sectors the entries are distinct.
		 */
		private List<XBlock> neighbors = new ArrayList<>();

		public boolean isVisited() {
			return visited;
		}

		public void setVisited(boolean isVisited) {
			this.visited = isVisited;
		}

		public XBlock getInner() {
			return inner;
		}

		public void setInner(XBlock down) {
			this.inner = down;
		}

		public XBlock getOuter() {
			return outer;
		}

		public void setOuter(XBlock up) {
			this.outer = up;
		}

		public XBlock getLeft() {
			return left;
		}

		public void setLeft(XBlock left) {
			this.left = left;
		}

		public XBlock getRight() {
			return right;
		}

		public void setRight(XBlock right) {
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

		public List<XBlock> getNeighbors() {
			return neighbors;
		}

		public void setNeighbors(List<XBlock> neighbors) {
			this.neighbors = neighbors;
		}

		/**
		 * Counts neighbours not yet visited; the walk uses this to decide whether to push the cell
		 * for later.
		 */
		public int getNoVisitedNeighborCount() {
			int count = 0;
			for (XBlock block : neighbors) {
				if (!block.isVisited()) {
					++count;
				}
			}
			return count;
		}

		/**
		 * Picks uniformly at random among the unvisited neighbours, or returns null when none
		 * remain.
		 */
		public XBlock getNoVisitedNeighbor() {
			List<XBlock> datas = new ArrayList<>();
			for (XBlock block : neighbors) {
				if (!block.isVisited()) {
					datas.add(block);
				}
			}
			if (datas.size() > 0) {
				int index = new Random().nextInt(datas.size());
				return datas.get(index);
			}
			return null;
		}
	}

	/**
	 * Drawing data for one cell: the path holding the walls it owns, and the radius of its ring.
	 */
	class XBlockView {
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
