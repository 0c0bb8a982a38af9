/*
 * Vertical A-to-Z index bar that jumps a ListView to the section for the touched letter. onMeasure
 * splits the height into 26 equal letter slots plus gaps and stores each slot's top in an
 * IndexItem. onDraw centers each letter in its slot. onTouchEvent finds the slot under the touch
 * and, on down or move, selects the matching section found through the list adapter's
 * SectionIndexer.
 */
package com.alnerio.ispace.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class SideBar extends View {
	 
		private char[] letters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
				'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
				'W', 'X', 'Y', 'Z' } ;
		private int itemHeight;
		private Paint paint;
		private int viewWidth;
		private int viewHeight;
		private IndexItem[] items;
	    private ListView listView;
	    private SectionIndexer indexer;
	    private int textSize =0;
		public SideBar(Context context) {
			this(context, null);  
		}

		public SideBar(Context context, AttributeSet attrs) {
			this(context, attrs, 0); 
		}

		public SideBar(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			 // Only the array is made here; its entries are created in onMeasure, one per letter.
			 items=new IndexItem[letters.length];
			 paint = new Paint();//新建一个画笔
		 paint.setColor(Color.BLACK);
			 
		}
		private int getSectionIndex(char c)
		 {
		     // Needs setListView first, whose adapter must be a SectionIndexer returning String[]
		     // sections. A section matches if its first char, lowercased, equals the lowercased letter.
		     String sections[] = (String[])indexer.getSections();
		     for(int i=0;i<sections.length;i++)
		     {
		      System.out.println("getSectionIndex:"+i+":"+sections[i]);
		      System.out.println("getSectionIndex:c:"+String.valueOf(c));
			
		      if(Character.toLowerCase(sections[i].charAt(0))==String.valueOf(c).toLowerCase().charAt(0))
		      
		       return i;
		     }
		     return -1;
		 }
		public final void setListView(ListView v)
		 {
		  listView=v;
		  indexer=(SectionIndexer)listView.getAdapter();
		  System.out.println("setlistView:"+indexer);
		 }
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Skips drawing until onMeasure has supplied a size.
			if(viewWidth==0||viewHeight==0)
				return;
			System.out.println("onDraw:xxxxxxxxx"+letters.length);
			canvas.drawColor(Color.TRANSPARENT);
		float baseX = 0;
		float baseY = 0;
		final FontMetrics fontMetrics = paint.getFontMetrics();
		// Baseline offset from the slot top: itemHeight plus (top minus ascent), which is at most
		// itemHeight because top lies at or above ascent.
		final float distance=itemHeight+fontMetrics.top-fontMetrics.ascent;
		for (int i = 0; i < letters.length; i++) { 
			final String stemp=String.valueOf(letters[i]);
			final float width=paint.measureText(stemp);
			baseX =(viewWidth-width)/2;
			baseY = items[i].top+distance;
			canvas.drawText(stemp, baseX, baseY, paint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		String msg = "measure:width:"+viewWidth+"/height:"+viewHeight;
		
		 // Letters share four fifths of the height, and 27 gaps share one fifth: at height 540,
		 // itemHeight = 432 / 26 = 16 and off = 108 / 27 = 4, so slot i starts at 4 + 20i.
		 itemHeight =(4*viewHeight/5)/(letters.length);
		 final int off=(1*viewHeight/5)/(letters.length+1);
		 msg = "measure:item_height:"+itemHeight;
		 // Text size equals the slot height, so each letter fills its slot.
		 this.textSize=itemHeight;
		 paint.setTextSize(textSize);
	     for(int i=0;i<items.length;i++){
	    	 items[i]=new IndexItem(this); 
	    	 items[i].alpha=0;
	    	 items[i].top= off+off*i+i*itemHeight;	    	
	     } 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 super.onTouchEvent(event); 
		 final float x = event.getX();
		 final float y = event.getY();
		 int currItem=-1;
		 for(int i=0;i<items.length;i++){
			 System.out.println(x+"||"+y);
		 System.out.println(items[i].top+"||"+itemHeight);
			  // Bounds are strict, so a touch in a gap or exactly on an edge matches no letter and
			  // nothing happens.
			  if(y>items[i].top&&y<(items[i].top+itemHeight)){
				  currItem=i;
				  break;
			  }
		 } 
		 System.out.println("getCurrItem:"+currItem);
		 if(currItem!=-1){
		 final int currSection=getSectionIndex(letters[currItem]);
		  switch (event.getAction()) {
		  case MotionEvent.ACTION_DOWN:
		  case MotionEvent.ACTION_MOVE: 
		   System.out.println("on touch:curritem-currSection:"+currItem+"-"+currSection);
		   // -1 means no section starts with that letter, so the list keeps its position.
		   if(currSection != -1)
		    listView.setSelection(currSection);
		   break;
		  case MotionEvent.ACTION_UP: 
		   break;
		  default:
		   break;
		  
		 } 
		 }
		 // Always consumes the event, so the bar keeps getting move events after the initial down.
		 return true;
	}

}
