/*
 * Hosts one GestureDrawline as its only child and gives it the full width and a height equal to
 * either the width or the smaller of width and height. The drawline is laid out at the container's
 * origin. The container takes the drawline's constructor arguments and forwards clearing requests
 * to it.
 */
package applock;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Area holding the 3x3 gesture grid; the points and lines are drawn by its GestureDrawline.
 */
public class GestureContentView extends ViewGroup {

	private final GestureDrawline gestureDrawline;

	public GestureContentView(Context context, boolean isVerify, String passWord,
							  GestureDrawline.GestureCallBack callBack) {
		super(context);
		gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
		addView(gestureDrawline);
	}

	/**
	 * The MATCH_PARENT height is overridden by onMeasure, which reports only side as the height.
	 */
	public void setParentView(ViewGroup parent) {
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Example: width 1080 with height 1500 under AT_MOST gives side 1080. An UNSPECIFIED
		// height has no usable size, so the width is used instead.
		int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
		gestureDrawline.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, side);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		gestureDrawline.layout(0, 0, r - l, b - t);
	}

	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}
}
