/*
 * Turns touches on a 3x3 grid into a code string and reports it through GestureCallBack. A drag
 * adds to path each point whose circle the finger enters, filling in any skipped middle point.
 * Lifting the finger builds the code and either compares it with passWord (verify mode) or hands
 * it over as it is. After an input finishes, the view locks and ignores touches until
 * clearDrawlineState runs clearRunnable, which empties path and unlocks. path, error, drawing and
 * the finger position are the state that onDraw paints from.
 */
package applock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the 3x3 points and the line through the points the finger has passed. The drawn code is
 * the point numbers 1-9 in the order they were reached.
 */
public class GestureDrawline extends View {

	public interface GestureCallBack {
		void onGestureCodeInput(String inputCode);

		void checkedSuccess();

		void checkedFail();
	}

	private static final int COLOR_NORMAL = Color.parseColor("#C8C8C8");
	private static final int COLOR_SELECTED = Color.parseColor("#3A8EE6");
	private static final int COLOR_ERROR = Color.parseColor("#E8453C");

	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;

	/**
	 * Point i sits in row i / 3 and column i % 3. The centers are filled in onSizeChanged, so they
	 * are all 0 until the view has a size.
	 */
	private final float[][] centers = new float[9][2];
	private float radius;
	private final List<Integer> path = new ArrayList<>();
	private float fingerX, fingerY;
	private boolean drawing;
	private boolean error;
	/**
	 * Set when an input finishes or while a delayed clear is pending; only clearRunnable sets it
	 * back to false.
	 */
	private boolean locked;

	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			path.clear();
			error = false;
			locked = false;
			invalidate();
		}
	};

	public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
		super(context);
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Worked example: w 900 and h 1200 give cell 300, left 0 and top 150, so point 4 is
		// centered at (450, 600) with radius 84 and a line width of 15.
		float cell = Math.min(w, h) / 3f;
		float left = (w - cell * 3) / 2f;
		float top = (h - cell * 3) / 2f;
		for (int i = 0; i < 9; i++) {
			centers[i][0] = left + cell * (i % 3 + 0.5f);
			centers[i][1] = top + cell * (i / 3 + 0.5f);
		}
		radius = cell * 0.28f;
		linePaint.setStrokeWidth(cell * 0.05f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (locked) {
			return true;
		}
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(clearRunnable);
				path.clear();
				error = false;
				drawing = true;
				hitPoint(fingerX, fingerY);
				break;
			case MotionEvent.ACTION_MOVE:
				hitPoint(fingerX, fingerY);
				break;
			case MotionEvent.ACTION_UP:
				drawing = false;
				finishInput();
				break;
			// A cancelled gesture is dropped without reaching finishInput, so no callback fires.
			case MotionEvent.ACTION_CANCEL:
				drawing = false;
				path.clear();
				break;
		}
		invalidate();
		return true;
	}

	private void hitPoint(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centers[i][0];
			float dy = y - centers[i][1];
			// At most one point is taken per event: the first unused point whose circle contains
			// the finger. Points already in path are skipped, so each point appears at most once.
			if (dx * dx + dy * dy <= radius * radius && !path.contains(i)) {
				if (!path.isEmpty()) {
					int last = path.get(path.size() - 1);
					// A point lying exactly between the last and the new one is passed on the way.
					if ((last / 3 + i / 3) % 2 == 0 && (last % 3 + i % 3) % 2 == 0) {
						// When both the row sum and the column sum are even, the two points share
						// a row, column or diagonal with exactly one point between them. For
						// example, last 0 and i 8 give middle 4, and last 0 and i 2 give middle 1.
						int middle = (last + i) / 2;
						if (!path.contains(middle)) {
							path.add(middle);
						}
					}
				}
				path.add(i);
				return;
			}
		}
	}

	private void finishInput() {
		if (path.isEmpty()) {
			return;
		}
		StringBuilder code = new StringBuilder();
		for (int i : path) {
			// Point indexes 0-8 become digits 1-9, so path [0, 4, 8] gives "159" and the code's
			// length equals the number of points.
			code.append(i + 1);
		}
		// Locking here keeps the finished line visible; whoever owns the callback must call
		// clearDrawlineState before touches are accepted again.
		locked = true;
		if (isVerify) {
			if (code.toString().equals(passWord)) {
				callBack.checkedSuccess();
			} else {
				// error is set only on a failed verify, so only then are the line and the selected
				// points drawn in the error color.
				error = true;
				callBack.checkedFail();
			}
		} else {
			callBack.onGestureCodeInput(code.toString());
		}
	}

	/**
	 * Keeps the drawn line on screen for delayTime ms (touches are ignored meanwhile), then clears it.
	 */
	public void clearDrawlineState(long delayTime) {
		// Cancelling any pending clear first means only the latest request decides when the clear
		// happens.
		removeCallbacks(clearRunnable);
		if (delayTime > 0) {
			locked = true;
			postDelayed(clearRunnable, delayTime);
		} else {
			clearRunnable.run();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int active = error ? COLOR_ERROR : COLOR_SELECTED;
		linePaint.setColor(active);
		// Lines are drawn before the circles so that each point is painted over the line ends.
		for (int n = 1; n < path.size(); n++) {
			float[] a = centers[path.get(n - 1)];
			float[] b = centers[path.get(n)];
			canvas.drawLine(a[0], a[1], b[0], b[1], linePaint);
		}
		// The trailing segment to the finger is drawn only while the finger is down.
		if (drawing && !path.isEmpty()) {
			float[] a = centers[path.get(path.size() - 1)];
			canvas.drawLine(a[0], a[1], fingerX, fingerY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			boolean selected = path.contains(i);
			pointPaint.setStyle(Paint.Style.STROKE);
			pointPaint.setStrokeWidth(radius * 0.08f);
			pointPaint.setColor(selected ? active : COLOR_NORMAL);
			canvas.drawCircle(centers[i][0], centers[i][1], radius, pointPaint);
			pointPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(centers[i][0], centers[i][1], selected ? radius * 0.35f : radius * 0.15f, pointPaint);
		}
	}
}
