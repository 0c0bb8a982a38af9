/*
 * Shows a list of text rows and colors each row's text by a matching boolean flag. The items and
 * flags lists are parallel: row i takes its text from items and its color from flags, so flags
 * needs at least as many entries as items, each a non-null Boolean. Rows are recycled through an
 * ItemViewHolder kept in each view's tag.
 */
package com.alnerio.ispace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class ColoredTextAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private final List items;
	private final List flags;

	public ColoredTextAdapter(final Context	context,
							final ArrayList items,
							final ArrayList flags) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
		this.flags = flags;
	}

	@Override
	public final int getCount() {
		// The row count comes from items alone.
		return items.size();
	}

	@Override
	public final Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup arg2) {
		ItemViewHolder holder = null;

		// A row is inflated and its views looked up only when there is no recycled view; otherwise
		// the holder cached in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.opt_item, null);
			holder = new ItemViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.optinoList_itemText);
			holder.imageView = (ImageView) convertView.findViewById(R.id.optinoList_itemImage);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		holder.textView.setText((CharSequence)items.get(pos));
		
		// The color is set in both branches because a recycled view would otherwise keep the color
		// of the row it showed before; true selects the highlight color.
		if((Boolean)flags.get(pos)) {
			holder.textView.setTextColor(context.getResources().
					getColor(R.color.opt_item_text_colored));
		}
		else {
			holder.textView.setTextColor(context.getResources().
					getColor(R.color.opt_item_text));
		}
		
		return convertView;
	}

}
