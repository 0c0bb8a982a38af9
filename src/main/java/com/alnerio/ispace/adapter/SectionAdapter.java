/*
 * Adapter and SectionIndexer for radio-button rows, each a HashMap with radioButtonText and
 * radioButtonSort. The constructor makes each item's sort key a section and maps each distinct key
 * to its first index, which getPositionForSection returns. getView reuses rows through
 * SectionHolder and shows a capital-letter header where the sort key's first character changes.
 */
package com.alnerio.ispace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alnerio.ispace.R;

import java.util.HashMap;
import java.util.List;

public final class SectionAdapter extends BaseAdapter implements SectionIndexer{
	private Context context;
	private List items;
	private LayoutInflater inflater;
	private SectionHolder holder;
	private HashMap positionMap;
	private String [] sections;
	
	@SuppressWarnings("unchecked")
	public SectionAdapter(Context c, List l){
		context = c;
		items = l;
		inflater = LayoutInflater.from(c);	
		// One section per item rather than per distinct key, so repeated keys appear as repeated
		// sections.
		sections=new String[items.size()];
        positionMap=new HashMap();
        // Every item needs a non-null radioButtonSort; toString on a missing value throws.
        for(int i=0;i<items.size();i++){
        	// When sort keys repeat, only the first index is kept, so getPositionForSection returns
        	// the first such item.
        	if(!positionMap.containsKey(((HashMap)l.get(i)).get("radioButtonSort").toString())){
        		positionMap.put(((HashMap)l.get(i)).get("radioButtonSort").toString(), i);
        	}
        	sections[i]=((HashMap)l.get(i)).get("radioButtonSort").toString();
        }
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
	public int getPositionForSection(int section) {
        // Example: keys a, a, b give sections a, a, b; section 1 looks up a and returns 0.
        String letter=sections[section];
		return (Integer)positionMap.get(letter);
	}
	public int getSectionForPosition(int position) {
		return 0;
	}
	public Object[] getSections() {
		return sections;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		String currentText = "";
		String newLetter = "";
		// A recycled row already carries its SectionHolder as tag, so only new rows are inflated.
		if(convertView!=null){
			holder = (SectionHolder)convertView.getTag();
		}else{
			holder = new SectionHolder(this);
			convertView = inflater.inflate(R.layout.listadapter_oneline_radiobutton, null);
			holder.radioButton = (RadioButton)convertView.findViewById(R.id.radio_button);
			holder.label = (TextView)convertView.findViewById(R.id.label);
			convertView.setTag(holder);
		}
		holder.radioButton.setText(((HashMap)items.get(position)).get("radioButtonText").toString());
		currentText = ((HashMap)items.get(position)).get("radioButtonSort").toString();
		// Row 0 is compared with itself, so the position check below is what gives it a header.
		if(position>0){
			newLetter = ((HashMap)items.get(position-1)).get("radioButtonSort").toString();
		}else{
			newLetter = ((HashMap)items.get(position)).get("radioButtonSort").toString();
		}
		// the letter header is shown only on the first item of each group
	    if(currentText.charAt(0) != newLetter.charAt(0)||position==0){
	    	// Only the first character is compared and shown: apple then avocado share one A
	    	// header, banana starts a B header, and b and B compare unequal so each gets a header.
	    	holder.label.setVisibility(View.VISIBLE);	
			holder.label.setText(String.valueOf(currentText.charAt(0)).toUpperCase());
		}else{
			holder.label.setVisibility(View.GONE);
		}
		return convertView;
	}
	
}
