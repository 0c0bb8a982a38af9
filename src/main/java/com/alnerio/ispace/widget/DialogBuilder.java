/*
 * Collects dialog settings through setters, then builds a ProgressDialog in create() from one
 * inflated layout. Each optional section of that layout is shown when its settings are present and
 * hidden otherwise. create() attaches click and check listeners that hold this builder and read
 * its package-visible listener fields and datePicker when the event fires, not when the listener
 * is built. Settings changed after create() do not affect a dialog already built, but the live
 * listeners still see any listener fields that are replaced later. The window size and offset are
 * applied last, after the content is added.
 */
package com.alnerio.ispace.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alnerio.ispace.R;
import com.alnerio.ispace.widget.TimePicker.DatePickerListener;
import com.alnerio.ispace.widget.TimePicker.ISpaceDatePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DialogBuilder {
	/**
	 * Map key used both by addItem to store each row's string and by the SimpleAdapter in create()
	 * to bind it to R.id.listView.
	 */
	private static String LIST_KEY = "SingleT";
	
	private View contentView;
	private String title;
	private String message;
	private String positiveText;
	private String negativeText;
	/**
	 * For this and the other int style fields below, -1 means "not set", and create() applies the
	 * value only when it differs from -1.
	 */
	private int positiveButtonColor=-1;
	private int negativeButtonColor=-1;
	/**
	 * Only create() assigns the two button drawables. It derives them from the matching button
	 * colour.
	 */
	private Drawable positiveButtonBackground=null;
	private Drawable negativeButtonBackground=null;
	private int positiveTextColor=-1;
	private int negativeTextColor=-1;
	private boolean showProgress=false;
	private boolean showPercent=false;
	/**
	 * Passed to ProgressDialog.setDelay. setProgressVisible sets it to 100000, and
	 * setProgressOptions sets it to the caller's delay.
	 */
	private int timeout;
	private Handler.Callback callback;
	private int titleBackgroundColor=-1;
	private boolean showChoices=false;
	private int selectedChoice=0;
	private String firstChoice;
	private String secondChoice;
	/**
	 * The defaults -1 and -2 equal the layout constants MATCH_PARENT and WRAP_CONTENT. create()
	 * treats -1 or -2 specially and treats any other value as dp.
	 */
	private int dialogWidth=-1;
	private int dialogHeight=-2;
	private int offsetX=0;
	private int offsetY=0;
	/**
	 * Holds one single-entry map per list row, keyed by LIST_KEY. The list is shown only if this
	 * is non-empty.
	 */
	private List items = new ArrayList();
	private boolean showDatePicker=false;
	/**
	 * -1 means "not set". create() then falls back to 1990, 1 and 1 for year, month and day.
	 */
	private int pickerYear=-1;
	private int pickerMonth=-1;
	private int pickerDay=-1;
	private int pickerTextColor=-1;
	private int pickerFlag=-1;
	private Drawable pickerBackground=null;
	
    private DatePickerListener pickerListener=null;
    /**
     * The fields below are package-visible so the separate click and check listener classes can
     * read them when an event fires.
     */
    AdapterView.OnItemClickListener itemClickListener=null;
    DialogInterface.OnClickListener negativeListener;
    DialogInterface.OnClickListener positiveListener;
    RadioGroup.OnCheckedChangeListener checkedListener;
    private LinearLayout contentContainer;
    private LinearLayout footerLayout;
    DateClickListener positiveDateListener=null;
    DateClickListener negativeDateListener=null;
    /**
     * Assigned in create(). The date button listeners read its month, day and year when the button
     * is clicked.
     */
    ISpaceDatePicker datePicker;
	
	private Context context;

	public DialogBuilder(Context context)
	{
		this.context=context;
	}
	
	public DialogBuilder(Context context,byte type)
	{
		this.context=context;
		dialogWidth=-1;
		dialogHeight=-2;
	}
	
	/**
	 * Turns on the timeout bar with a delay of 100000. The callback is not touched here, so it
	 * keeps whatever setProgressOptions last set, or null.
	 */
	public final void setProgressVisible() {
	  this.showProgress=true;
	  timeout=100000;
	}

	public final void setTitle(int titleId)
	{
		title=context.getResources().getString(titleId);
	}
	
	public final void setPositiveButtonStyle(int bg,int ts)
	{
		positiveButtonColor=bg;
		positiveTextColor=ts;
	}
	
	/**
	 * The -1 checks in create() replace any argument equal to -1 with that field's default.
	 */
	public final void setDatePicker(int year,int monthOfYear,int dayOfMonth,DatePickerListener listener)
	{
		showDatePicker=true;
		pickerYear=year;
		pickerMonth=monthOfYear;
		pickerDay=dayOfMonth;
		pickerListener=listener;
	}
	
	public final void setNegativeButton(int textId,DialogInterface.OnClickListener listener)
	{
		negativeText=context.getResources().getString(textId);
		negativeListener=listener;
	}
	
	/**
	 * Labels always come from the single_mode and group_mode resources. A negative index is
	 * clamped to 0. create() uses the index on a two-element button array, so only 0 or 1 select a
	 * button.
	 */
	public final void setSingleChoice(int selected,RadioGroup.OnCheckedChangeListener listener)
	{
		showChoices=true;
		firstChoice=context.getResources().getString(R.string.single_mode);
		secondChoice=context.getResources().getString(R.string.group_mode);
		selectedChoice=selected;
		if(selectedChoice<0)
		{
			selectedChoice=0;
		}
		this.checkedListener=listener;
	}

	/**
	 * Uses the confirm_action string as the label. Like the overload below, it replaces any
	 * earlier positive text.
	 */
	public final void setPositiveButton(DialogInterface.OnClickListener listener)
	{
		positiveText=context.getResources().getString(R.string.confirm_action);
		positiveListener=listener;
	}
	
	public final void setContentView(View view)
	{
		contentView=view;
	}

	public final void setView(View view) { setContentView(view); }

	public final void setItemClickListener(AdapterView.OnItemClickListener listener)
	{
		itemClickListener=listener;
	}
	
	public final void setTitle(String t)
	{
		title=t;
	}

	public final void setPositiveButton(String text,DialogInterface.OnClickListener listener)
	{
		positiveText=text;
		positiveListener=listener;
	}
	
	/**
	 * This shares positiveText with setPositiveButton. If both a plain and a date listener are
	 * set, create() wires only the plain one.
	 */
	public final void setPositiveDateButton(String text,DateClickListener listener)
	{
		positiveText=text;
		positiveDateListener=listener;
	}
	
	public final void setProgressOptions(boolean showP,int delay,Handler.Callback callback)
	{
		this.showProgress=showP;
		this.timeout=delay;
		this.callback=callback;
	}

	public final void setPercentVisible() {
	  this.showPercent=true;
	}

	public final void setMessage(int messageId)
	{
		message=context.getResources().getString(messageId);
	}
	
	public final void setNegativeButtonStyle(int bg,int ts)
	{
		negativeButtonColor=bg;
		negativeTextColor=ts;
	}

	public final void setMessage(String m)
	{
		message=m;
	}
	
	public final void setNegativeButton(String text,DialogInterface.OnClickListener listener)
	{
		negativeText=text;
		negativeListener=listener;
	}
	
	public final void setNegativeDateButton(String text,DateClickListener listener)
	{
		negativeText=text;
		negativeDateListener=listener;
	}
	
	/**
	 * Every call inflates a new layout and returns a new dialog. The button drawable fields and
	 * the view references stored here are overwritten each time.
	 */
	public final ProgressDialog create()
	{
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setDelay(timeout);
		progressDialog.setCallback(callback);
		progressDialog.setTimeoutEnabled(showProgress);
		progressDialog.setFinished(showChoices);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_alert_dialog, null);
		// The timeout bar always has a range of 0 to 100, whatever the delay is.
		ProgressBar progressBar=(ProgressBar)layout.findViewById(R.id.timeout_progress);
		progressBar.setMax(100);
		if(showProgress)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
		}
		ProgressBar ftpProgress=(ProgressBar)layout.findViewById(R.id.ftp_progress);
		TextView percentNumText=(TextView)layout.findViewById(R.id.percent_num);
		LinearLayout percentLayout=(LinearLayout)layout.findViewById(R.id.percent_layout);
		if(showPercent)
		{
			percentLayout.setVisibility(View.VISIBLE);
			ftpProgress.setVisibility(View.VISIBLE);
			percentNumText.setVisibility(View.VISIBLE);
			percentNumText.setText("0%");
			// The dialog receives these views so it can update the percentage. They are passed as
			// null when the percent section is hidden.
			progressDialog.setProgressViews(ftpProgress,percentNumText);
		}
		else
		{
			percentLayout.setVisibility(View.GONE);
			ftpProgress.setVisibility(View.GONE);
			percentNumText.setVisibility(View.GONE);
			progressDialog.setProgressViews(null,null);
		}
		RadioGroup singleChoices=(RadioGroup)layout.findViewById(R.id.single_choices);
		RadioButton[] choicesItems=new RadioButton[2];
		choicesItems[0]=(RadioButton)layout.findViewById(R.id.single_choice);
		choicesItems[1]=(RadioButton)layout.findViewById(R.id.group_choice);
		if(showChoices)
		{
			singleChoices.setVisibility(View.VISIBLE);
			if(firstChoice!=null)
			{
				choicesItems[0].setText(firstChoice);
			}
			if(secondChoice!=null)
			{
				choicesItems[1].setText(secondChoice);
			}
			// selectedChoice 0 checks single_choice, and 1 checks group_choice.
			singleChoices.check(choicesItems[selectedChoice].getId());
		}
		else
		{
			singleChoices.setVisibility(View.GONE);
		}
		// This is installed after check(), so the initial selection is not reported. It is
		// installed even when the group is hidden. RadioCheckListener forwards to checkedListener,
		// which only setSingleChoice assigns.
		singleChoices.setOnCheckedChangeListener(new RadioCheckListener(this));
		if(message!=null)
		{
			((TextView)layout.findViewById(R.id.message)).setText(message);
		}
		TextView titleView=(TextView) layout.findViewById(R.id.title);
		LinearLayout titleLayout=(LinearLayout) layout.findViewById(R.id.title_layout);
		if(title != null) {
			titleView.setText(title);
			// The title background colour is applied only when a title exists. Without a title,
			// the whole title row is hidden.
			if(titleBackgroundColor!=-1)
			{
				titleLayout.setBackgroundColor(titleBackgroundColor);
			}
		} else {
			titleView.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
		}
		contentContainer=(LinearLayout)layout.findViewById(R.id.content_container);
		footerLayout=(LinearLayout)layout.findViewById(R.id.footer_layout);
		if(contentView!=null)
		{
			contentContainer.addView(contentView, new android.view.ViewGroup.LayoutParams(
		            android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		}
		else
		{
			contentContainer.setVisibility(View.GONE);
		}
        Button positiveButton=(Button)layout.findViewById(R.id.positiveButton);
        if(positiveText!=null)
        {
            positiveButton.setText(positiveText);
            // The plain listener takes precedence over the date listener. If neither is set, the
            // button still shows its text but has no click handler.
            if(positiveListener!=null)
            {
            	positiveButton.setOnClickListener(new PositiveClickListener(this,progressDialog));
            }
            else if(positiveDateListener!=null)
            {
            	positiveButton.setOnClickListener(new PositiveDateClickListener(this,progressDialog));
            }
    		// The plain colour is set first. It is then replaced by a drawable: the green_light
    		// colour maps to the green drawable, red maps to the red drawable, and any other
    		// colour maps to the grey drawable.
    		if(positiveButtonColor!=-1)
    		{
    			positiveButton.setBackgroundColor(positiveButtonColor);
    			if(positiveButtonColor==context.getResources().getColor(R.color.green_light))
    			{
    				positiveButtonBackground=context.getResources().getDrawable(R.drawable.green_btn_bg);
    			}
    			else if(positiveButtonColor==context.getResources().getColor(R.color.red))
    			{
    				positiveButtonBackground=context.getResources().getDrawable(R.drawable.red_btn_bg);
    			}
    			else
    			{
    				positiveButtonBackground=context.getResources().getDrawable(R.drawable.grey_btn_bg);
    			}
    		}
    		if(positiveButtonBackground!=null){
    			positiveButton.setBackgroundDrawable(positiveButtonBackground);
    		}
    		if(positiveTextColor!=-1)
    		{
    			positiveButton.setTextColor(positiveTextColor);
    		}
        }
        else
        {
        	positiveButton.setVisibility(View.GONE);
        }
        
        Button negativeButton=(Button)layout.findViewById(R.id.negativeButton);
        if(negativeText!=null)
        {
            negativeButton.setText(negativeText);
            if(negativeListener!=null)
            {
            	negativeButton.setOnClickListener(new NegativeClickListener(this,progressDialog));
            }
            else if(negativeDateListener!=null)
            {
            	negativeButton.setOnClickListener(new NegativeDateClickListener(this,progressDialog));
            }
    		// This uses the same colour-to-drawable mapping as the positive button.
    		if(negativeButtonColor!=-1)
    		{
    			negativeButton.setBackgroundColor(negativeButtonColor);
    			if(negativeButtonColor==context.getResources().getColor(R.color.green_light))
    			{
    				negativeButtonBackground=context.getResources().getDrawable(R.drawable.green_btn_bg);
    			}
    			else if(negativeButtonColor==context.getResources().getColor(R.color.red))
    			{
    				negativeButtonBackground=context.getResources().getDrawable(R.drawable.red_btn_bg);
    			}
    			else
    			{
    				negativeButtonBackground=context.getResources().getDrawable(R.drawable.grey_btn_bg);
    			}
    		}
    		if(negativeButtonBackground!=null){
    			negativeButton.setBackgroundDrawable(negativeButtonBackground);
    		}
    		if(negativeTextColor!=-1)
    		{
    			negativeButton.setTextColor(negativeTextColor);
    		}
        }
        else
        {
        	negativeButton.setVisibility(View.GONE);
        }
        
        // The whole button row is hidden only when neither button has text.
        if(positiveText==null&&negativeText==null)
        {
        	LinearLayout buttonLayout=(LinearLayout)layout.findViewById(R.id.buttonLayout);
        	buttonLayout.setVisibility(View.GONE);
        }
        ListView listView=(ListView)layout.findViewById(R.id.item_list);
        if(items.size()>0)
        {
        	ListAdapter adapter = new SimpleAdapter(context, items, 
        			R.layout.itemlist, 
        			new String[] {LIST_KEY}, 
        			new int[] {R.id.listView});
        	listView.setAdapter(adapter); 
        	// A row tap is passed to itemClickListener, and the dialog is dismissed only if that
        	// listener is set.
        	listView.setOnItemClickListener(new ListItemClickListener(this,progressDialog));
        }
        else
        {
        	listView.setVisibility(View.GONE);
        }
        datePicker=(ISpaceDatePicker)layout.findViewById(R.id.custom_datepicker);
		if(showDatePicker)
		{
			
			if(pickerYear!=-1)
			{
				datePicker.setYear(pickerYear);
			}
			else
			{
				datePicker.setYear(1990);
			}
			if(pickerMonth!=-1)
			{
				datePicker.setMonth(pickerMonth);
			}
			else
			{
				datePicker.setMonth(1);
			}
			if(pickerDay!=-1)
			{
				datePicker.setDay(pickerDay);
			}
			else
			{
				datePicker.setDay(1);
			}
			// tc is black unless pickerTextColor is set, and it goes to the set...VisibleItems
			// calls. dpbg below is the datepicker_uncenter colour unless pickerFlag is set, and it
			// goes to the set...TextColor calls.
			int tc=Color.BLACK;
			if(pickerTextColor!=-1)
			{
				tc=pickerTextColor;
			}
			datePicker.setYearVisibleItems(tc);
			datePicker.setMonthVisibleItems(tc);
			datePicker.setDayVisibleItems(tc);
			int dpbg=context.getResources().getColor(R.color.datepicker_uncenter);
			if(pickerFlag!=-1)
			{
				dpbg=pickerFlag;
			}
			datePicker.setYearTextColor(dpbg);
			datePicker.setMonthTextColor(dpbg);
			datePicker.setDayTextColor(dpbg);
			Drawable dpbgd=context.getResources().getDrawable(R.drawable.datepicker_center_rect);
			if(pickerBackground!=null)
			{
				dpbgd=pickerBackground;
			}
			datePicker.setDayDrawable(dpbgd);
			datePicker.setYearDrawable(dpbgd);
			datePicker.setMonthDrawable(dpbgd);
			if(pickerListener!=null)
			{
				// Without a pickerListener, date changes are only seen when a date button reads
				// the picker on click.
				datePicker.setOnDateChangedListener(pickerListener);
			}
		}
		else
		{
			datePicker.setVisibility(View.GONE);
		}
		
		progressDialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay(); 
		WindowManager.LayoutParams lp=progressDialog.getWindow().getAttributes();
		// For -1 or -2, the width is the display width minus DensityUtil.dipToPx(context, 40). Any
		// other value is converted with dipToPx; for example, 300 gives dipToPx(context, 300).
		if(dialogWidth==-1||dialogWidth==-2||dialogWidth==-1)
		{
			lp.width=display.getWidth()-DensityUtil.dipToPx(context,40.0F);
		}
		else
		{
			lp.width=DensityUtil.dipToPx(context, dialogWidth);
		}
		// A height of -1 or -2 is passed through unchanged as a window layout constant, so the
		// default -2 wraps the content.
		if(dialogHeight==-1||dialogHeight==-2||dialogHeight==-1)
		{
			lp.height=dialogHeight;
		}
		else
		{
			lp.height=DensityUtil.dipToPx(context, dialogHeight);
		}
		System.out.println("width="+lp.width+"height="+lp.height);
		// Offsets go through dipToPx, like explicit sizes do. Their default of 0 leaves the window
		// position unchanged.
		lp.x=DensityUtil.dipToPx(context, offsetX);
		lp.y=DensityUtil.dipToPx(context, offsetY);
		progressDialog.getWindow().setAttributes(lp);
		// The non-short-circuit | evaluates both flags. A dialog showing either bar cannot be
		// dismissed by touching outside it.
		if(showProgress|showPercent){
			progressDialog.setCanceledOnTouchOutside(false);
		}
		return progressDialog;
	}

	public final void setTitleBackgroundColor(int color) {
		this.titleBackgroundColor=color;		
	}

	public final void addItem(String item) {
		// Each call appends one row, so duplicate strings become separate rows in insertion order.
		HashMap singleItem = new HashMap();
		singleItem.put(LIST_KEY, item);
		this.items.add(singleItem);		
	}


}
