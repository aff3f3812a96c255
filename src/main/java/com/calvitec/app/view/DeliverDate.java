/*
 * Two-column picker: the left list holds dates and the right list holds the times of the selected
 * date. The constructors build nothing; the owner must call InitLayout with the data and listener.
 * InitLayout selects the first date, inflates the lists and wires their clicks. fitstsel and
 * twosel track the chosen indexes, and the items' select flags mirror them for the adapters. A
 * time tap reports both indexes through onSelect, and a press outside the lists calls
 * onRegiondismiss.
 */
package com.calvitec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvitec.app.R;
import com.calvitec.app.adapter.DeliverDateFirstListAdapter;
import com.calvitec.app.adapter.DeliverDateTwoListAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.entity.DeliverDateFirst;
import com.calvitec.app.entity.DeliverDateTwo;
import com.calvitec.app.listeners.OnDeliverDateListener;
import com.calvitec.app.utils.Utils;

import java.util.ArrayList;

public class DeliverDate extends FrameLayout implements View.OnTouchListener {

	private OnDeliverDateListener mOnDeliverDateListener;
	private ArrayList<DeliverDateFirst> mListDataFirst = new ArrayList<DeliverDateFirst>();
	private ArrayList<DeliverDateTwo> mListDataTwo = new ArrayList<DeliverDateTwo>();
	private ListView deliver_date_first_list, deliver_date_two_list;
	private DeliverDateFirstListAdapter mDeliverDateFirstListAdapter;
	private DeliverDateTwoListAdapter mDeliverDateTwoListAdapter;

	/**
	 * Index of the chosen date and of the chosen time. A negative twosel means no time has been
	 * chosen yet.
	 */
	private int fitstsel, twosel;

	public DeliverDate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DeliverDate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeliverDate(Context context) {
		super(context);
	}

	public void InitLayout(ArrayList<DeliverDateFirst> mListData, OnDeliverDateListener mOnDeliverDateListeners) {
		this.mOnDeliverDateListener = mOnDeliverDateListeners;
		// Both lists are refilled in place and the first date is marked selected. With empty input
		// nothing is selected and the time list stays empty.
		mListDataFirst.clear();
		fitstsel = Constants.DEFAULT_ZERO;
		twosel = Constants.DEFAULT_MINUS_ONE;
		mListDataFirst.addAll(mListData);
		if (mListDataFirst.size() > 0) {
			mListDataFirst.get(fitstsel).setSelect(true);
		}

		mListDataTwo.clear();
		if (mListDataFirst.size() > 0) {
			mListDataTwo.addAll(mListDataFirst.get(fitstsel).getTime());
		}
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.deliver_date, null);
		LinearLayout deliver_date_linear = (LinearLayout) mView.findViewById(R.id.deliver_date_linear);
		/*** 根据屏幕高度来设置 **/
		int temp = Utils.dip2px(Utils.maxHeightDpi / 6.0f);
		// Top and bottom padding are each a sixth of maxHeightDpi, converted to px. For example,
		// 600 gives 100 dp on each side, leaving the middle two thirds for the lists.
		deliver_date_linear.setPadding(0, temp, 0, temp);

		// Presses on the padding area, which no list takes, reach onTouch, which calls
		// onRegiondismiss.
		deliver_date_linear.setOnTouchListener(this);
		deliver_date_first_list = (ListView) mView.findViewById(R.id.deliver_date_first_list);
		deliver_date_two_list = (ListView) mView.findViewById(R.id.deliver_date_two_list);
		mDeliverDateFirstListAdapter = new DeliverDateFirstListAdapter(getContext(), mListDataFirst);
		deliver_date_first_list.setAdapter(mDeliverDateFirstListAdapter);
		deliver_date_first_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0 && fitstsel != position) {
					// The old time's flag is cleared before the time list is replaced. The flag
					// lives on the item, so it would still be set if that date were picked again.
					mListDataFirst.get(fitstsel).setSelect(false);
					mListDataFirst.get(position).setSelect(true);
					if (twosel >= 0) {
						mListDataTwo.get(twosel).setSelect(false);
					}
					mListDataTwo.clear();
					mListDataTwo.addAll(mListDataFirst.get(position).getTime());
					mDeliverDateFirstListAdapter.notifyDataSetChanged();
					mDeliverDateTwoListAdapter.notifyDataSetChanged();
					// After a date switch no time is chosen, so a time must be tapped before
					// onSelect fires again.
					twosel = Constants.DEFAULT_MINUS_ONE;
					fitstsel = position;
				}
			}
		});
		mDeliverDateTwoListAdapter = new DeliverDateTwoListAdapter(getContext(), mListDataTwo);
		deliver_date_two_list.setAdapter(mDeliverDateTwoListAdapter);
		deliver_date_two_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0) {
					// The flag moves only when a different time is tapped, but onSelect runs on
					// every tap. For example, tapping time 3 under date 2 twice reports (2, 3)
					// both times.
					if (twosel != position) {
						if (twosel >= 0) {
							mListDataTwo.get(twosel).setSelect(false);
						}
						mListDataTwo.get(position).setSelect(true);
						mDeliverDateTwoListAdapter.notifyDataSetChanged();
						twosel = position;
					}
					// The listener must be set by InitLayout before any tap, since it is called
					// without a null check.
					mOnDeliverDateListener.onSelect(fitstsel, position);
				}
			}
		});
		addView(mView);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mOnDeliverDateListener.onRegiondismiss();
		}
		// Only ACTION_DOWN triggers the dismiss callback. Returning false lets the layout's own
		// touch handling run.
		return false;
	}

}
