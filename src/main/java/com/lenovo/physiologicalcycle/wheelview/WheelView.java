package com.lenovo.physiologicalcycle.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件
 * <p>
 * Shows the adapter's items around the current one, the current one in the middle with the label
 * beside it. Dragging and flinging turn the wheel; when it stops it snaps to the nearest item. A
 * cyclic wheel goes on from the last item to the first and back.
 */
public class WheelView extends View {

	/** 可见项目数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 项目文字大小，单位像素 */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	/** How far the items are dragged down from their resting place, in pixels. */
	private int scrollingOffset = 0;
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint bandPaint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		itemPaint.setColor(0xFF9F8587);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(0xFFE0587A);
		currentPaint.setFakeBoldText(true);
		bandPaint.setColor(0xFFFFF0F4);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * The current index stays as it is; a caller whose new adapter is shorter moves it itself.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index past either end wraps round on a cyclic wheel and is ignored on any other.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			scrollingOffset = 0;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		int height = getHeight() / VISIBLE_ITEMS;
		return height > TEXT_SIZE ? height : TEXT_SIZE * 3 / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(TEXT_SIZE * 3 / 2 * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
		itemPaint.setTextSize(TEXT_SIZE);
		currentPaint.setTextSize(TEXT_SIZE);
		// Baseline that centres a line of text on a given y.
		float toBaseline = -(itemPaint.ascent() + itemPaint.descent()) / 2;
		int count = adapter.getItemsCount();
		int range = VISIBLE_ITEMS / 2 + 1;
		for (int i = -range; i <= range; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			}
			String item = adapter.getItem(index);
			if (item == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			if (i == 0) {
				currentPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(item, getWidth() / 2, y + toBaseline, currentPaint);
			} else {
				int alpha = 255 - Math.min(200, (int) (Math.abs(y - centerY) * 200 / (itemHeight * range)));
				itemPaint.setAlpha(alpha);
				canvas.drawText(item, getWidth() / 2, y + toBaseline, itemPaint);
			}
		}
		if (label != null) {
			String widest = String.format("%0" + Math.max(1, adapter.getMaximumLength()) + "d", 0);
			currentPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, getWidth() / 2 + currentPaint.measureText(widest) / 2 + 4, centerY + toBaseline,
					currentPaint);
		}
	}

	/**
	 * Moves the items by delta pixels; each whole item height passed makes the next or previous
	 * item the current one.
	 */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		int steps = scrollingOffset / itemHeight;
		int position = currentItem - steps;
		if (isCyclic) {
			position = ((position % count) + count) % count;
		} else if (position < 0) {
			steps = currentItem;
			position = 0;
		} else if (position >= count) {
			steps = currentItem - count + 1;
			position = count - 1;
		}
		int offset = scrollingOffset;
		setCurrentItem(position);
		scrollingOffset = offset - steps * itemHeight;
		if (!isCyclic && ((position == 0 && scrollingOffset > 0) || (position == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/**
	 * Snaps to the item nearest the middle.
	 */
	private void justify() {
		int itemHeight = getItemHeight();
		int target = 0;
		if (scrollingOffset > itemHeight / 2) {
			target = itemHeight;
		} else if (scrollingOffset < -itemHeight / 2) {
			target = -itemHeight;
		}
		if (target != scrollingOffset) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, target - scrollingOffset, 200);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				justify();
			}
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			invalidate();
			return true;
		}
	};
}
