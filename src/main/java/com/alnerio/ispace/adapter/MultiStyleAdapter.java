/*
 * List adapter that renders each item, a HashMap keyed by the static key strings, in one of eight
 * row layouts chosen by the Integer under styleKey. Each getView call for styles 0 to 7 inflates a
 * fresh layout, builds the matching holder, stores it as the view's tag and fills it from the map.
 * URL icons go through the shared ImageLoader with rounded, cached options and the fade-in
 * listener. Style 6 rows tag their right icon with the position and attach a StyleClickListener;
 * any other style value returns the passed-in view unchanged.
 */
package com.alnerio.ispace.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnerio.ispace.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public final class MultiStyleAdapter extends BaseAdapter{	
	/**
	 * Every item must contain this key, or unboxing the null Integer in getView throws a
	 * NullPointerException.
	 */
	public static String styleKey = "iSpaceListStyle";

	// two line
	public static String twoLineLeftIconKey = "twoLineIconTextIconLeftIcon";
	public static String twoLineTitleKey = "twoLineIconTextTextMain";
	public static String twoLineSubtitleKey = "twoLineIconTextTextSub";
	public static String twoLineTitleTwoKey = "twoLineIconTextTextTwoMain";
	public static String twoLineRightIconKey = "twoLineIconTextIconRightIcon";
	
	// one line
	public static String oneLineTextKey = "oneLineTextIconText";
	public static String oneLineIconKey = "oneLineTextIconIcon";
	public static String oneLineUrlTextKey = "oneLineTextURLIconText";
	public static String oneLineUrlKey = "oneLineTextIconUrl";
	public static String oneLineMainTextKey = "oneLineTextTextIconTextMain";
	public static String oneLineChildTextKey = "oneLineTextTextIconTextChild";
	public static String oneLineTextIconIconKey = "oneLineTextTextIconIcon";
	/**
	 * Style 3 keys: three string resource ids, plus under radioGroupKey the index 0 or 1 of the
	 * button to check.
	 */
	public static String radioGroupTextKey = "oneLineTextRadioGroupText";
    public static String radioText1Key = "oneLineTextRadioGroupRadioText01";
	public static String radioText2Key = "oneLineTextRadioGroupRadioText02";
	public static String radioGroupKey = "oneLineTextRadioGroupRadioGroup";
	public static String textMainKey = "oneLineTextTextTextMain";
	public static String textChildKey = "oneLineTextTextTextChild";
	public static String textOnlyKey = "oneLineTextText";
	public static String oneLineLeftIconKey = "oneLineIconTextIconLeftIcon";
	public static String oneLineIconMainKey = "oneLineIconTextTextMain";
    public static String oneLineRightIconKey = "oneLineIconTextIconRightIcon";
    
	/**
	 * Items are HashMaps; the caller's list is held directly, not copied.
	 */
	private List items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Each holder field keeps only the holder from the latest getView call of its style; every
	 * row's own holder lives in its view tag.
	 */
	private TextIconHolder textIconHolder;
	private TwoTextHolder twoTextHolder;
	private TwoLineIconHolder twoLineHolder;
	private TextOnlyHolder textOnlyHolder;
	private TextTextIconHolder textTextIconHolder;
	private RadioGroupHolder radioHolder;
	private IconTextIconHolder iconTextIconHolder;
	/**
	 * Ids of the two radio buttons in the style 3 layout; its length sizes RadioGroupHolder's
	 * array, while createRadioGroupView sets texts on indexes 0 and 1 only.
	 */
	private int[] radioIds = {R.id.radio_0,R.id.radio_1};
	/**
	 * Shared ImageLoader singleton; it has to be configured before style 7 rows with a URL are
	 * shown.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	private ImageLoadingListener loadingListener = new FadeInImageListener();
	/**
	 * Set to the position of the style 6 row being built and read back at once as that row's icon
	 * tag.
	 */
	private int selectedPosition;
	/**
	 * Read by StyleClickListener.
	 */
	ListItemMarker styleItem;
	/**
	 * Display options are built once: the default friend drawable while loading, for an empty URI
	 * and on failure, memory and disk caching, EXIF orientation, and corners rounded with a 120
	 * pixel radius.
	 */
	public MultiStyleAdapter(List l, Context c){
		items = l;
		context = c;
		inflater = LayoutInflater.from(context);	
		displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default_friend)
			.showImageForEmptyUri(R.drawable.ic_default_friend)
			.showImageOnFail(R.drawable.ic_default_friend)
			.cacheInMemory(true)
			.considerExifParams(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(120))
			.build();
	}

	/**
	 * One row per map in the list.
	 */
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
	 * 创建one line text radio group
	 */
	private View createRadioGroupView(int position){
		View convertView = inflater.inflate(R.layout.listadapter_oneline_text_radiogroup, null);
		radioHolder = new RadioGroupHolder(this,radioIds.length);
		radioHolder.text = (TextView)convertView.findViewById(R.id.radio_group_text);
		radioHolder.group = (RadioGroup)convertView.findViewById(R.id.radio_group);
		for(int i=0;i<radioIds.length;i++){
			radioHolder.buttons[i] = (RadioButton)convertView.findViewById(radioIds[i]);
		}
		convertView.setTag(radioHolder);
		// All four values are unboxed Integers, so a missing key throws a NullPointerException
		// here.
		int textID = (Integer)((HashMap)items.get(position)).get(radioGroupTextKey);
		int text1ID = (Integer)((HashMap)items.get(position)).get(radioText1Key);
		int text2ID = (Integer)((HashMap)items.get(position)).get(radioText2Key);
		int selected = (Integer)((HashMap)items.get(position)).get(radioGroupKey);
		radioHolder.text.setText(textID);
		radioHolder.buttons[0].setText(text1ID);
		radioHolder.buttons[1].setText(text2ID);
		// check takes a view id, not an index: selected 1 checks the view whose id is radio_1.
		radioHolder.group.check(radioHolder.buttons[selected].getId());
		return convertView;
	}
	/**
	 * For styles 0 to 7 any recycled convertView is discarded and a new row inflated, so a row
	 * always matches its item's style even when styles are mixed.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		int style = (Integer) ((HashMap)items.get(position)).get(styleKey);
		// Logs style and position to standard output on every call.
		System.out.println("uti adapter:style:"+style+" position:"+position);
		switch(style){
		// Style 0: text from a string resource id and an icon Drawable from the map.
		case 0:	
			convertView = inflater.inflate(R.layout.listadapter_oneline_text_icon, null);
			textIconHolder = new TextIconHolder(this);
			textIconHolder.text = (TextView)convertView.findViewById(R.id.multi_item_text);
			textIconHolder.icon = (ImageView)convertView.findViewById(R.id.multi_item_icon);
			convertView.setTag(textIconHolder);
			int textID = (Integer)((HashMap)items.get(position)).get(oneLineTextKey);
			textIconHolder.text.setText(textID);
			Drawable icon = (Drawable)((HashMap)items.get(position)).get(oneLineIconKey);
			textIconHolder.icon.setImageDrawable(icon);
			break;
		// Style 7: same layout as style 0, but the icon is loaded from a URL.
		case 7:	
			convertView = inflater.inflate(R.layout.listadapter_oneline_text_icon, null);
			textIconHolder = new TextIconHolder(this);
			textIconHolder.text = (TextView)convertView.findViewById(R.id.multi_item_text);
			textIconHolder.icon = (ImageView)convertView.findViewById(R.id.multi_item_icon);
			convertView.setTag(textIconHolder);
			int oneLineUrlText = (Integer)((HashMap)items.get(position)).get(oneLineUrlTextKey);
			textIconHolder.text.setText(oneLineUrlText);
			String oneLineUrl = (String)((HashMap)items.get(position)).get(oneLineUrlKey);
			// A null URL shows the default friend drawable directly; otherwise the loader shows
			// that drawable while loading or on failure, and fades the image in on its first
			// display.
			if(oneLineUrl!=null){
				imageLoader.displayImage(oneLineUrl,textIconHolder.icon,
			    		displayOptions,loadingListener);
			}else{			
				textIconHolder.icon.setImageResource(R.drawable.ic_default_friend);
			}
			break;
		// Style 1: main text from a string resource id, child text as a String and the icon from a
		// drawable resource id resolved through the context.
		case 1:
			textTextIconHolder = new TextTextIconHolder(this);
			convertView = inflater.inflate(R.layout.listadapter_oneline_text_text_icon, null);
			textTextIconHolder.text1 = (TextView)convertView.findViewById(R.id.multi_item_text1);
			textTextIconHolder.text2 = (TextView)convertView.findViewById(R.id.multi_item_text2);
			textTextIconHolder.icon = (ImageView)convertView.findViewById(R.id.multi_item_icon_ext);
			convertView.setTag(textTextIconHolder);		
			int oneLineTextTextIconTextMain = (Integer)((HashMap)items.get(position)).get(oneLineMainTextKey);
			textTextIconHolder.text1.setText(oneLineTextTextIconTextMain);
			String oneLineTextTextIconTextChild = (String)((HashMap)items.get(position)).get(oneLineChildTextKey);
			textTextIconHolder.text2.setText(oneLineTextTextIconTextChild);
			int oneLineTextTextIconIcon = (Integer)((HashMap)items.get(position)).get(oneLineTextIconIconKey);
			textTextIconHolder.icon.setImageDrawable(
					context.getResources().getDrawable(oneLineTextTextIconIcon));
			break;
		// Style 2: main text from a string resource id and child text as a String.
		case 2:
			System.out.println("texttext getview:"+convertView);
			convertView = inflater.inflate(R.layout.listadapter_oneline_text_text, null);
			twoTextHolder = new TwoTextHolder(this);
			twoTextHolder.text1 = (TextView)convertView.findViewById(R.id.multi_item_text1_ext);
			twoTextHolder.text2 = (TextView)convertView.findViewById(R.id.multi_item_text2_ext);
			convertView.setTag(twoTextHolder);	
			int textMain = (Integer)((HashMap)items.get(position)).get(textMainKey);
			twoTextHolder.text1.setText(textMain);
			String ChildText = (String)((HashMap)items.get(position)).get(textChildKey);
			twoTextHolder.text2.setText(ChildText);
			break;
		// Style 3 is built by createRadioGroupView.
		case 3:
			convertView = createRadioGroupView(position);
			break;
		// Style 4: one String line; this style does not store its holder in the view's tag.
		case 4:
			convertView = inflater.inflate(R.layout.listadapter_oneline_text, null);
			textOnlyHolder = new TextOnlyHolder(this);
			textOnlyHolder.text = (TextView)convertView.findViewById(R.id.multi_item_text_main);
			String textOnly = (String)((HashMap)items.get(position)).get(textOnlyKey);
			textOnlyHolder.text.setText(textOnly);
			break;
		// Style 5: text from a string resource id between left and right Drawables.
		case 5:
			convertView = inflater.inflate(R.layout.listadapter_oneline_icon_text_icon, null);
			iconTextIconHolder = new IconTextIconHolder(this);
			iconTextIconHolder.text = (TextView)convertView.findViewById(R.id.multi_item_icon_text_icon_text);
			iconTextIconHolder.leftIcon = (ImageView)convertView.findViewById(R.id.multi_item_icon_text_icon_left);
			iconTextIconHolder.rightIcon = (ImageView)convertView.findViewById(R.id.multi_item_icon_text_icon_right);
			convertView.setTag(iconTextIconHolder);
			int textText = (Integer)((HashMap)items.get(position)).get(oneLineIconMainKey);
			iconTextIconHolder.text.setText(textText);
			Drawable leftIcon = (Drawable)((HashMap)items.get(position)).get(oneLineLeftIconKey);
			iconTextIconHolder.leftIcon.setImageDrawable(leftIcon);
			Drawable rightIcon = (Drawable)((HashMap)items.get(position)).get(oneLineRightIconKey);
			iconTextIconHolder.rightIcon.setImageDrawable(rightIcon);
			break;
		// Style 6: three String texts and two Drawables; the position becomes the right icon's
		// tag, which StyleClickListener reads on click.
		case 6:
			this.selectedPosition = position;
			convertView = inflater.inflate(R.layout.listadapter_twoline_itti, null);
			twoLineHolder = new TwoLineIconHolder(this);
			twoLineHolder.title = (TextView)convertView.findViewById(R.id.multi_item_text_icon_text_main);
			twoLineHolder.subtitle = (TextView)convertView.findViewById(R.id.multi_item_text_icon_text_sub);
			twoLineHolder.titleTwo = (TextView)convertView.findViewById(R.id.multi_item_text_icon_text_fit);
			twoLineHolder.rightIcon = (ImageView)convertView.findViewById(R.id.multi_item_text_icon_icon_right);
			twoLineHolder.leftIcon = (ImageView)convertView.findViewById(R.id.multi_item_text_icon_icon_left);
            convertView.setTag(twoLineHolder);
			String twoLineTitle = (String)((HashMap)items.get(position)).get(twoLineTitleKey);
			twoLineHolder.title.setText(twoLineTitle);
			
			String twoLineSubtitle = (String)((HashMap)items.get(position)).get(twoLineSubtitleKey);
			twoLineHolder.subtitle.setText(twoLineSubtitle);
			String twoLineTitleTwo = (String)((HashMap)items.get(position)).get(twoLineTitleTwoKey);
			twoLineHolder.titleTwo.setText(twoLineTitleTwo);
			
			Drawable twoLineLeftIcon = (Drawable)((HashMap)items.get(position)).get(twoLineLeftIconKey);
			twoLineHolder.leftIcon.setImageDrawable(twoLineLeftIcon);
			
			Drawable twoLineRightIcon = (Drawable)((HashMap)items.get(position)).get(twoLineRightIconKey);
			twoLineHolder.rightIcon.setImageDrawable(twoLineRightIcon);
			twoLineHolder.rightIcon.setTag(selectedPosition);
			twoLineHolder.rightIcon.setOnClickListener(new StyleClickListener(this));			
			break;
		default:
			break;
		}
		return convertView;
	}
}
