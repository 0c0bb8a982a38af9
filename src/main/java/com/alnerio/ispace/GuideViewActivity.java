/*
 * Plays a three-page introduction by cross-fading stacked image views in response to horizontal
 * swipes, and shows a start button on the last page. The image views' touch listener does not
 * consume events, so onTouchEvent measures each swipe and starts a pair of 600 ms fades. The
 * animating flag blocks new swipes while a fade runs. The animation listeners and
 * GuideViewStartClickListener are given this activity, and the static helpers let them clear that
 * flag, save the version code or open LoginScreenActivity.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

public class GuideViewActivity extends Activity implements View.OnTouchListener{
	
	private ImageView[] pageViews = new ImageView[3];
	/**
	 * Minimum horizontal travel, in pixels, between touch down and touch up for a movement to
	 * count as a swipe.
	 */
	private int swipeThreshold = 100;
	private int touchStartX;
	
	private ImageView nextView;
	ImageView currentView;
	boolean animating;
	
	Button startButton;
	
	int currentPage;

	// 保存当前版本号，版本号取不到时保存1
	static void saveVersionCode(GuideViewActivity activity) {
		// The version code is stored under the key "Version" in the "VERSION" preferences, with 1
		// as the fallback when the package lookup fails.
		SharedPreferences sharedPreferences = activity.getSharedPreferences("VERSION", 0);
		PackageManager packageManager = activity.getPackageManager();
		int versionCode = 1;
		try {
			versionCode = packageManager.getPackageInfo("com.alnerio.ispace", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("Version", versionCode);
		editor.commit();
	}

	static void startLogin(GuideViewActivity activity) {
		activity.startActivity(new Intent(activity, LoginScreenActivity.class));
		activity.finish();
	}

	static void clearAnimating(GuideViewActivity activity) {
		activity.animating = false;
	}
	
	// 重写Activity的onCreate函数  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide_view);  
        
        pageViews[0] = (ImageView)findViewById(R.id.guide_page1_img);
        pageViews[0].setOnTouchListener(this);

        pageViews[1] = (ImageView)findViewById(R.id.guide_page2_img);
        pageViews[1].setOnTouchListener(this);

        pageViews[2] = (ImageView)findViewById(R.id.guide_page3_img);
        pageViews[2].setOnTouchListener(this);
        
        currentPage = 0;
        
        startButton = (Button)findViewById(R.id.guide_start_btn);
        
        startButton.setOnClickListener(new GuideViewStartClickListener(this));
    }  
    
    @Override  
    public boolean onTouch(View v, MotionEvent event) {  
        // Returning false leaves the event unconsumed, so it can reach the activity's
        // onTouchEvent, where swipes are detected.
        return false;  
    }  
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {  

        boolean result = false;  
        switch (event.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
            touchStartX = (int)event.getX();
            break;  
        case MotionEvent.ACTION_UP:  
            int touchEndX = (int)event.getX();
            // A leftward swipe moves forward. For example, down at x 500 and up at x 350 is 150
            // pixels, which passes the 100 threshold.
            if(touchStartX - touchEndX>swipeThreshold){
            	
            	
            	// Forward moves stop at page 2, the last of the three.
            	if(!animating&& currentPage<2){
            		
            		nextView = pageViews[currentPage+1];
            		currentView = pageViews[currentPage];
            		
    				// The incoming page starts at 0.2 alpha and fades to 1 while the current page
    				// fades to 0, so the two cross-fade.
    				nextView.setAlpha(0.2f);
    				nextView.setVisibility(View.VISIBLE);
    				
    				// Moving from page 1 to the last page also fades in the start button.
    				if(currentPage==1){
    					startButton.setAlpha(0.2f);
        				startButton.setVisibility(View.VISIBLE);
        				
        				startButton
        				.animate()
        				.alpha(1f)
        				.setDuration(600)
        				.setListener(null);
    				}
    				
    				nextView
    				.animate()
    				.alpha(1f)
    				.setDuration(600)
    				.setListener(null);
    				
    				// The flag is set before the fade starts, and only the current page's fade
    				// gets a listener, so that listener decides when the move is complete.
    				animating = true;
    				currentView
    				.animate()
    				.alpha(0f)
    				.setDuration(600)
    				.setListener(new NextPageAnimationListener(this));
    				
    				
    			}
            	
            }
            else if(touchEndX - touchStartX > swipeThreshold  && !animating){
            	
            	String show_previous ="show--PreviousPageAnimation curr_page = "
            			+currentPage+",anim_running ="+animating;
            	
            	if(currentPage>0){
            		nextView = pageViews[currentPage-1];
            		currentView = pageViews[currentPage];
    				nextView.setAlpha(0.2f);
    				nextView.setVisibility(View.VISIBLE);
    				nextView
    				.animate()
    				.alpha(1f)
    				.setDuration(600)
    				.setListener(null);
    				
    				animating = true;
    				
    				currentView
    				.animate()
    				.alpha(0f)
    				.setDuration(600)
    				.setListener(new PreviousPageAnimationListener(this));
    				
    				// Leaving the last page fades the start button out, and HideAnimationListener
    				// receives the activity.
    				if(currentPage==2){
    					startButton
    					.animate()
    					.alpha(0f)
    					.setDuration(600)
    					.setListener(new HideAnimationListener(this));
    				}
    			}
            	
            }
            break;  
        default:  
            // Only down and up are handled here and return false; every other action goes to the
            // default handling.
            result = super.onTouchEvent(event);  
            break;           
        }  
        return result;  
    }  
}
