package com.alnerio.ispace.rings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 闹铃铃声选择页使用的adapter: no header row, so list position i shows data entry i. Mode 5 lists
 * recorded and online voices, 6 local music and 7 FM stations.
 */
public final class RingListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;

	final List names;
	final List paths;
	private final List indexes;
	private final List ringTypes;
	private List selectedFlags;// 各项是否选中
	private int mode;

	RingSelectListener listener;

	/**
	 * The lists are kept by reference, not copied, and must be index-aligned.
	 */
	public RingListAdapter(Context context, List nameList, List pathList,
			List indexList, List ringTypeList, int mode) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		names = nameList;
		paths = pathList;
		indexes = indexList;
		ringTypes = ringTypeList;
		this.mode = mode;
		selectedFlags = new ArrayList(names.size());
		for (int i = 0; i < names.size(); ++i) {
			selectedFlags.add(false);
		}
	}

	/**
	 * The listener gets the delete_ring icon clicks of mode 5 rows.
	 */
	public final void setActivity(RingSelectListener listener) {
		this.listener = listener;
	}

	public String getRingName(int position) {
		return (String) names.get(position);
	}

	public String getRingPath(int position) {
		return (String) paths.get(position);
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RingDetailHolder holder;
		if (convertView == null) {
			holder = new RingDetailHolder(this);
			convertView = mInflater.inflate(R.layout.ring_picker_list_item, null);
			holder.itemView = convertView.findViewById(R.id.ring_item_text_relative);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.ring_item_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.ring_item_text);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.delete_ring);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.ring_item_cuting);
			convertView.setTag(holder);
		} else {
			holder = (RingDetailHolder) convertView.getTag();
		}
		holder.nameText.setText((String) names.get(position));
		if ((Boolean) selectedFlags.get(position)) {
			holder.iconImage.setImageResource(R.drawable.icon_middle);
			holder.nameText.setTextColor(mContext.getResources().getColor(R.color.device_tree_device_text_focus));// 选中状态文字颜色
		} else {
			holder.iconImage.setImageResource(R.drawable.icon_music);
			holder.nameText.setTextColor(mContext.getResources().getColor(R.color.ring_text_color));// 未选中状态文字颜色
		}
		holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_color));
		// Only recorded files (mode 5, not an http or https URL) can be renamed or deleted.
		if (mode == 5 && !URLUtil.isNetworkUrl((String) paths.get(position))) {
			holder.leftImage.setVisibility(View.VISIBLE);
			holder.leftImage.setOnClickListener(new RingListClickListener(this, position));
		} else {
			holder.leftImage.setVisibility(View.GONE);
		}
		// The right icon marks a ring already set for an alarm (a non-empty type label).
		if ("".equals(ringTypes.get(position))) {
			holder.rightImage.setVisibility(View.GONE);
		} else {
			holder.rightImage.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Flips the selection flag of one row; callers redraw with notifyDataSetChanged. A position
	 * outside the list is ignored.
	 */
	public final void setSelected(int position) {
		if (position >= 0 && position < selectedFlags.size()) {
			selectedFlags.set(position, !(Boolean) selectedFlags.get(position));
		}
	}
}
