// A replacement of the library class cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager, written for this project from the app's calls: a support ViewPager that turns its pages by itself.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的 ViewPager: startAutoScroll() 后每隔 interval 毫秒翻到下一页, stopAutoScroll() 停止.
 * 到最后一页时, cycle 为 true 则回到第一页, 否则停在最后一页.
 * stopScrollWhenTouch 为 true 时, 手指按下即暂停自动翻页, 抬起后继续.
 */
public class AutoScrollViewPager extends ViewPager {

	/** 在首页/末页继续滑动时不做特别处理 */
	public static final int SLIDE_BORDER_MODE_NONE = 0;

	private long interval = 1500;
	private boolean isCycle = true;
	private boolean stopScrollWhenTouch = true;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;

	private boolean isAutoScroll = false;
	private boolean isStopByTouch = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 开始自动翻页, 第一次翻页在 interval 毫秒之后 */
	public void startAutoScroll() {
		isAutoScroll = true;
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	/** 停止自动翻页 */
	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	/** 翻到下一页 */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next < count) {
			setCurrentItem(next, true);
		} else if (isCycle) {
			setCurrentItem(0, false);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
				isStopByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
				isStopByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			handler.removeCallbacks(scrollTask);
			handler.postDelayed(scrollTask, interval);
		}
	}

	/** 自动翻页的间隔, 毫秒 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** 到最后一页后是否回到第一页继续 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/** 触摸时是否暂停自动翻页 */
	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	/** 在首页/末页继续滑动时的处理方式, 只有 SLIDE_BORDER_MODE_NONE (不做处理) */
	public void setSlideBorderMode(int slideBorderMode) {
		// The mode is only stored and nothing in this stub reads it, while the library's touch
		// handling uses it to cycle pages or pass the swipe to the parent at the first and last
		// page.
		this.slideBorderMode = slideBorderMode;
	}
}
