/*
 * Feeds a ring picker list. Position 0 is a header whose layout depends on mode 8, 9 or 10, and
 * each later position p shows entry p - 1 of the names, paths and localPaths lists. Views are
 * inflated once, and their child views are cached in a holder stored as the view tag, which
 * recycled views hand back. Selection lives in selectedFlags, is flipped by toggleSelected and is
 * redrawn through notifyDataSetChanged. A tap on a row's delete icon goes through
 * RingItemClickListener to the RingSelectListener given to setListener.
 */
package com.alnerio.ispace.rings;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.R;
import com.alnerio.ispace.iSpace;

import java.util.ArrayList;
import java.util.List;

/***
 * 铃声选择列表使用的adapter
 */
public final class RingListAdapter2 extends BaseAdapter {

	/**
	 * Values returned by getItemViewType, kept within 0 to VIEWTYPE_COUNT - 1 as recycling by type
	 * requires.
	 */
	final static int TYPE_HEADER = 0;
	final static int TYPE_ITEM = 1;

	private final int VIEWTYPE_COUNT = 2;

	private LayoutInflater mInflater;

	final List names;
	final List paths;
	private final List ringIds;
	private final List localPaths;
	private final SparseIntArray positionMap;
	/**
	 * One Boolean per row, read at position - 1. It is filled once in the constructor with
	 * getCount() entries, one more than the rows that read it.
	 */
	private List selectedFlags;// 各项是否选中

	private Context mContext;

	/**
	 * Decides the header layout and whether icons, text colours and the delete icon are applied;
	 * getView handles 8, 9 and 10.
	 */
	private int mode;

	RingSelectListener listener;
	private iSpace app;

	/**
	 * The lists are stored as given, not copied, so the caller's changes show on the next redraw;
	 * names drives the row count.
	 */
	public RingListAdapter2(Context context, List nameList, List pathList,
			List rstIdList, List localPathList, int mode, iSpace app) {
		mContext = context;
		this.app = app;
		mInflater = LayoutInflater.from(mContext);

		names = nameList;
		paths = pathList;
		ringIds = rstIdList;
		localPaths = localPathList;

		positionMap = new SparseIntArray();
		selectedFlags = new ArrayList(getCount());

		for (int i = 0; i < getCount(); ++i) {
			selectedFlags.add(false);
		}

		this.mode = mode;
	}

	public String getPath(int position) {
		return (String) paths.get(position);
	}

	public final void setListener(RingSelectListener listener) {
		this.listener = listener;
	}

	public String getName(int position) {
		return (String) names.get(position);
	}

	/**
	 * One more than the number of names, to make room for the header at position 0; an empty names
	 * list still yields a list holding only the header.
	 */
	@Override
	public int getCount() {
		return names.size() + 1;
	}// add header count

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEADER : TYPE_ITEM;// add header view
	}

	/**
	 * Two view types let the list recycle header and item views separately, so a recycled view's
	 * tag matches the holder cast below.
	 */
	@Override
	public int getViewTypeCount() {
		return VIEWTYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		RingDetailHolder viewHolder_item = null;
		RingImageHolder viewHolder_header = null;
		RingTextHolder viewHolder_header_device = null;
		// A view is inflated only when none is recycled, and its holder is attached as the tag so
		// later binds skip findViewById.
		if (null == convertView) {
			switch (type) {
			case TYPE_HEADER:// add header view
				if (mode == 8 || mode == 9) {
					viewHolder_header = new RingImageHolder(this);
					convertView = mInflater.inflate(
							R.layout.ring_picker_listheader_empty_pic, null);
					viewHolder_header.firstImage = (ImageView) convertView
							.findViewById(R.id.image_1);
					viewHolder_header.secondImage = (ImageView) convertView
							.findViewById(R.id.image_2);
					viewHolder_header.thirdImage = (ImageView) convertView
							.findViewById(R.id.device_bottomline);
					convertView.setTag(viewHolder_header);
				} else if (mode == 10) {
					viewHolder_header_device = new RingTextHolder(this);
					convertView = mInflater.inflate(
							R.layout.ring_picker_listheader_device, null);
					viewHolder_header_device.titleText = (TextView) convertView
							.findViewById(R.id.device_title);
					viewHolder_header_device.leftImage = (ImageView) convertView
							.findViewById(R.id.device_pic);
					viewHolder_header_device.rightImage = (ImageView) convertView
							.findViewById(R.id.device_bottomline);
					convertView.setTag(viewHolder_header_device);
				}
				break;
			case TYPE_ITEM:
				viewHolder_item = new RingDetailHolder(this);
				convertView = mInflater.inflate(
						R.layout.ring_picker_list_item, null);
				viewHolder_item.itemView = convertView
						.findViewById(R.id.ring_item_text_relative);
				viewHolder_item.iconImage = (ImageView) convertView
						.findViewById(R.id.ring_item_icon);
				viewHolder_item.nameText = (TextView) convertView
						.findViewById(R.id.ring_item_text);
				viewHolder_item.leftImage = (ImageView) convertView
						.findViewById(R.id.delete_ring);
				viewHolder_item.rightImage = (ImageView) convertView
						.findViewById(R.id.ring_item_cuting);
				convertView.setTag(viewHolder_item);
				break;
			}
		} else {
			// A recycled view came from the same view type, so its tag is cast back to the holder
			// the inflation branch stored.
			switch (type) {
			case TYPE_HEADER:// add header view
				if (mode == 8 || mode == 9) {
					viewHolder_header = (RingImageHolder) convertView.getTag();
				} else if (mode == 10) {
					viewHolder_header_device = (RingTextHolder) convertView
							.getTag();
				}
				break;
			case TYPE_ITEM:
				viewHolder_item = (RingDetailHolder) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_HEADER:// add header view
			// Mode 8 shows the music icon with the second image hidden; mode 9 shows the morning
			// icon with the second image visible. Both draw the divider colour under the header.
			if (mode == 8) {
				viewHolder_header.firstImage
						.setImageResource(R.drawable.icon_music_set);
				viewHolder_header.secondImage.setVisibility(View.GONE);
				viewHolder_header.thirdImage.setBackgroundColor(mContext
						.getResources().getColor(
								R.color.device_tree_divider_color));// 下划线
				return convertView;
			} else if (mode == 9) {
				viewHolder_header.firstImage
						.setImageResource(R.drawable.icon_morning);
				viewHolder_header.secondImage.setVisibility(View.VISIBLE);
				viewHolder_header.thirdImage.setBackgroundColor(mContext
						.getResources().getColor(
								R.color.device_tree_divider_color));// 下划线
				return convertView;
			} else if (mode == 10) {
				// The title becomes the current device's name. It takes the focus colour when the
				// owner's user name equals the app account, and the normal colour otherwise. With
				// no device or no name, the title is left unchanged.
				if (null != app && null != app.getCurrentDevice()
						&& null != app.getCurrentDevice().getDeviceName()) {
					viewHolder_header_device.titleText.setText(app
							.getCurrentDevice().getDeviceName());
					if (app.getCurrentDevice().getOwner().getAccountInfo()
							.getUserName().equals(app.getAccount())) {
						viewHolder_header_device.titleText.setTextColor(mContext
								.getResources().getColor(
										R.color.device_tree_device_text_focus));
					} else {
						viewHolder_header_device.titleText.setTextColor(mContext
								.getResources().getColor(
										R.color.device_tree_device_text));
					}
				}
				viewHolder_header_device.rightImage.setBackgroundColor(mContext
						.getResources().getColor(
								R.color.device_tree_divider_color));// 下划线
				return convertView;
			}
			break;
		case TYPE_ITEM:
			if (position > 0) {
				final String name = (String) names.get(position - 1);
				viewHolder_item.nameText.setText(name);

				// An unselected row gets a transparent background in any mode, but its icon and
				// text colour are set only in modes 8 to 10. A selected row gets the middle icon
				// and the focus text colour in those modes.
				if (!(Boolean) selectedFlags.get(position - 1)) {
					viewHolder_item.itemView.setBackgroundColor(mContext
							.getResources().getColor(
									R.color.transparent_color));// 透明
					if (mode == 8 || mode == 9 || mode == 10) {
						viewHolder_item.iconImage
								.setImageResource(R.drawable.icon_music);
						viewHolder_item.nameText.setTextColor(mContext
								.getResources().getColor(
										R.color.ring_text_color));// 未选中状态文字颜色
					}
				} else {
					if (mode == 8 || mode == 9 || mode == 10) {
						viewHolder_item.itemView.setBackgroundColor(mContext
								.getResources().getColor(
										R.color.transparent_color));
						viewHolder_item.iconImage
								.setImageResource(R.drawable.icon_middle);
						viewHolder_item.nameText.setTextColor(mContext
								.getResources().getColor(
										R.color.device_tree_device_text_focus));// 选中状态文字颜色
					}
				}

				// Only mode 8 can show the delete icon, and only for rows whose path is not an
				// http or https URL; every other mode hides it.
				if (mode == 8) {
					if (!URLUtil.isNetworkUrl((String) paths.get(position - 1))) {
						viewHolder_item.leftImage.setVisibility(View.VISIBLE);
					} else {// 如果是线上的值,直接隐藏掉该删除功能
						viewHolder_item.leftImage.setVisibility(View.GONE);
					}
				} else {
					viewHolder_item.leftImage.setVisibility(View.GONE);
				}
				// The cut icon appears only when the row's local path is not "".
				if ("".equalsIgnoreCase((String) localPaths.get(position - 1))) {
					viewHolder_item.rightImage.setVisibility(View.GONE);
				} else {
					viewHolder_item.rightImage.setVisibility(View.VISIBLE);
				}

				// A new listener is created on each bind with position - 1, so it indexes names
				// and paths directly, without the header offset.
				viewHolder_item.leftImage
						.setOnClickListener(new RingItemClickListener(this,
								position - 1));// 点击触发listener
			}
			break;
		}
		return convertView;
	}

	/**
	 * Takes a list position that counts the header. Position 0 is ignored, and position p flips
	 * flag p - 1. notifyDataSetChanged makes the list call getView again, which repaints the row
	 * in its new state.
	 */
	public final void toggleSelected(int position) {
		if (selectedFlags.size() != 0 && position > 0) {

			if (!(Boolean) selectedFlags.get(position - 1)) {
				selectedFlags.set(position - 1, true);
				notifyDataSetChanged();
			} else {
				selectedFlags.set(position - 1, false);
				notifyDataSetChanged();
			}
		}
	}

}
