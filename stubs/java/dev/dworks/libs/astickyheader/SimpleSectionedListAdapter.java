// A replacement of the library class dev.dworks.libs.astickyheader.SimpleSectionedListAdapter, written for this project from the calls in view/Region: a list adapter that puts section header rows in front of another adapter's rows.
package dev.dworks.libs.astickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 分段列表适配器: 包装一个 ListAdapter, 在每个分段 (Section) 的第一行数据前插入一行分段标题.
 * 每个分段都有一行标题, 没有数据的分段也一样. 标题行不可点击 (isEnabled 为 false).
 * 例: 分段从数据下标 0 和 2 开始, 共 5 行数据, 则列表为 标题0, 数据0, 数据1, 标题1, 数据2, 数据3, 数据4.
 */
public class SimpleSectionedListAdapter extends BaseAdapter {

	private final LayoutInflater mLayoutInflater;
	private final ListAdapter mBaseAdapter;
	private final int mSectionResourceId;
	private final int mTextResourceId;
	/** 按列表位置排好的分段, 每段的 sectionedPosition 已算好 */
	private Section[] mSections = new Section[0];

	/**
	 * 分段: firstPosition 为该段第一行数据在被包装适配器中的下标, title 为标题文字, biotope_id 为该段所属小区,
	 * node 为该段的数据行数.
	 */
	public static class Section {
		int firstPosition;
		int sectionedPosition;
		CharSequence title;
		int biotope_id;
		int node;

		public Section(int firstPosition, CharSequence title, int biotope_id) {
			this.firstPosition = firstPosition;
			this.title = title;
			this.biotope_id = biotope_id;
		}

		public int getBiotope_id() {
			return biotope_id;
		}

		public int getNode() {
			return node;
		}

		public void setNode(int node) {
			this.node = node;
		}
	}

	/**
	 * @param baseAdapter 被包装的数据适配器
	 * @param sectionResourceId 标题行的布局
	 * @param textResourceId 标题行布局中显示标题的 TextView 的 id
	 */
	public SimpleSectionedListAdapter(Context context, ListAdapter baseAdapter, int sectionResourceId, int textResourceId) {
		mLayoutInflater = LayoutInflater.from(context);
		mBaseAdapter = baseAdapter;
		mSectionResourceId = sectionResourceId;
		mTextResourceId = textResourceId;
		// 被包装的适配器数据变化时, 本列表随之刷新
		mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** 设置分段 (按 firstPosition 排序, 同一位置的按给出的先后) 并刷新列表 */
	public void setSections(Section[] sections) {
		mSections = sections.clone();
		Arrays.sort(mSections, new Comparator<Section>() {
			@Override
			public int compare(Section o1, Section o2) {
				return Integer.compare(o1.firstPosition, o2.firstPosition);
			}
		});
		for (int i = 0; i < mSections.length; i++) {
			mSections[i].sectionedPosition = mSections[i].firstPosition + i;
		}
		notifyDataSetChanged();
	}

	/** 列表位置上的分段标题, 不是标题行时为 null */
	private Section sectionAt(int position) {
		for (Section section : mSections) {
			if (section.sectionedPosition == position) {
				return section;
			}
		}
		return null;
	}

	/** 列表位置换算为被包装适配器中的下标 (position 须为数据行) */
	private int sectionedPositionToPosition(int position) {
		int offset = 0;
		for (Section section : mSections) {
			if (section.sectionedPosition > position) {
				break;
			}
			offset++;
		}
		return position - offset;
	}

	@Override
	public int getCount() {
		return mBaseAdapter.getCount() + mSections.length;
	}

	@Override
	public Object getItem(int position) {
		Section section = sectionAt(position);
		return section != null ? section : mBaseAdapter.getItem(sectionedPositionToPosition(position));
	}

	@Override
	public long getItemId(int position) {
		Section section = sectionAt(position);
		if (section != null) {
			return Integer.MAX_VALUE - Arrays.asList(mSections).indexOf(section);
		}
		return mBaseAdapter.getItemId(sectionedPositionToPosition(position));
	}

	@Override
	public boolean hasStableIds() {
		return mBaseAdapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		// 标题行使用最后一种类型
		return mBaseAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (sectionAt(position) != null) {
			return mBaseAdapter.getViewTypeCount();
		}
		return mBaseAdapter.getItemViewType(sectionedPositionToPosition(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		if (sectionAt(position) != null) {
			return false;
		}
		return mBaseAdapter.isEnabled(sectionedPositionToPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Section section = sectionAt(position);
		if (section != null) {
			View view = convertView;
			if (view == null) {
				view = mLayoutInflater.inflate(mSectionResourceId, parent, false);
			}
			((TextView) view.findViewById(mTextResourceId)).setText(section.title);
			return view;
		}
		return mBaseAdapter.getView(sectionedPositionToPosition(position), convertView, parent);
	}
}
