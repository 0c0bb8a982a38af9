/*
 * Adapter for task rows, each a HashMap holding a ShopItem under TASK_INFO_KEY. getView inflates a
 * new row on every call and styles it from the ShopItem: background from getBaseValue, icon from
 * getCurrentValue, action icon from getStateLabel. The action icon is tagged with getTypeId and
 * forwards clicks through TaskClickListener to the listener given to setListener, which has to be
 * set before a click.
 */
package com.alnerio.ispace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnerio.ispace.R;
import com.alnerio.ispace.ShopItem;

import java.util.HashMap;
import java.util.List;

public final class TaskAdapter extends BaseAdapter{
	private List items;
	private LayoutInflater inflater;
	private Context context;
	private TaskHolder holder;
	public static String TASK_INFO_KEY="taskItemInfo";	
	TaskActionListener listener;
	
	public TaskAdapter(List l, Context c){
		items = l;
		context = c;
		inflater = LayoutInflater.from(context);	
	}

	/**
	 * Replaces any earlier listener; rows already built use the new one, since TaskClickListener
	 * reads the field at click time.
	 */
	public void setListener(
			 TaskActionListener taskActionListener) {
		listener = taskActionListener;		
	}


	public int getCount() {
		return items.size();
	}
	
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The three ShopItem getters supply drawable resource ids; the holder field only keeps the
	 * latest row's holder.
	 */
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.ispace_aware_task_list_item, null);
		holder = new TaskHolder(this);
		holder.icon = (ImageView)convertView.findViewById(R.id.task_image);
		holder.actionIcon = (ImageView)convertView.findViewById(R.id.task_action_image);
		holder.container = (RelativeLayout)convertView.findViewById(R.id.task_container);
		holder.info = (ShopItem) ((HashMap)items.get(position)).get(TASK_INFO_KEY);
		holder.container.setBackgroundResource(holder.info.getBaseValue());
		holder.icon.setImageDrawable(context.getResources().getDrawable(holder.info.getCurrentValue()));
		holder.actionIcon.setImageDrawable(context.getResources().getDrawable(holder.info.getStateLabel()));
		holder.actionIcon.setTag(holder.info.getTypeId());
		holder.actionIcon.setOnClickListener(new TaskClickListener(this));
		convertView.setTag(holder);

		return convertView;
	}
}
