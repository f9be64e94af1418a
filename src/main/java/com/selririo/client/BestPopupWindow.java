/*
 * Wraps a PopupWindow tied to an anchor view and shows it either as a drop-down under the anchor
 * or at a computed position like a quick-action panel. A content view must be set through
 * setContentView before either show call, because preShow rejects a missing root and then applies
 * the background, sizing and touch settings. Subclasses can hook onCreate, which runs at the end
 * of construction, and onShow, which runs at the start of every preShow. A touch interceptor
 * dismisses the window on outside touches.
 */
package com.selririo.client;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class BestPopupWindow 
{ 
	protected final View anchor;
	private final PopupWindow window;
	private View root;
	private Drawable background = null;
	private final WindowManager windowManager;
	Context ctx;
	int top,left;
	/**
	 * The constructor fills this with five tab labels from string resources, in the order
	 * connection, address book, settings, profile, about.
	 */
	ArrayList<String> menu_text=new ArrayList<String>();
	
	protected void onCreate() {}
	protected void onShow() {}
	
	private void preShow() 
	{
		if(root == null)
			throw new IllegalStateException("setContentView was not called with a view to display.");
		
		onShow();
		
		// Falls back to an empty BitmapDrawable when setBackgroundDrawable was never called.
		if(background == null)
			window.setBackgroundDrawable(new BitmapDrawable());
		else
			window.setBackgroundDrawable(background);    		

		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);		
		window.setContentView(root);		
	}

	public BestPopupWindow(View inanchor,Context ctm) 
	{  
		Log.e("int","BestPopupWindow-----");
		this.anchor = inanchor;
		this.window = new PopupWindow(anchor.getContext());
		this.ctx=ctm;
		// top and left are read once here, relative to the anchor's parent.
		this.top=anchor.getTop();
		this.left=anchor.getLeft();
		
		menu_text.clear();
		menu_text.add(ctx.getResources().getString(R.string.connection_tab));
		menu_text.add(ctx.getResources().getString(R.string.addressbook_tab));
		menu_text.add(ctx.getResources().getString(R.string.settings_tab));
		menu_text.add(ctx.getResources().getString(R.string.profile_tab));
		menu_text.add(ctx.getResources().getString(R.string.about_tab));
		
		// ACTION_OUTSIDE touches close the window. Returning false for all other events lets the
		// popup handle them normally.
		window.setTouchInterceptor(new View.OnTouchListener() {  
			@Override  
			public boolean onTouch(View v, MotionEvent event) {  
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {  
					window.dismiss();  
					return true;  
				}  

				return false; 
			}  
		});

		// Assigned before onCreate, so a subclass hook already sees windowManager set.
		windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
		onCreate();
	} 
	
	public void setBackgroundDrawable(Drawable background) {
		this.background = background;
	}
	
	public void setContentView(View root) 
	{     		
		// root is kept as well as passed to the window, because preShow checks it and
		// showLikeQuickAction measures it.
		this.root = root;		
		this.window.setContentView(root);
	}

	public void setContentView(int layoutResID) 
	{    		
		LayoutInflater inflator =
			(LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setContentView(inflator.inflate(layoutResID, null));  		
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) 
	{
		window.setOnDismissListener(listener);
	}

	public void showLikePopDownMenu() 
	{    		
		showLikePopDownMenu(0, 0);   		
	}

	public void showLikePopDownMenu(int xOffset, int yOffset) {

		preShow();

		window.setAnimationStyle(R.style.Animations_GrowFromTop);
		window.showAsDropDown(anchor, xOffset, yOffset);
	}

	public void showLikeQuickAction() 
	{		
		showLikeQuickAction(0, 0,"");
	}

	/**
	 * Places the popup horizontally from the anchor's right edge, using parent-relative getRight,
	 * and vertically from the anchor's on-screen rectangle. It sits above the anchor when there is
	 * room and below it otherwise. xOffset is not used in the placement.
	 */
	public void showLikeQuickAction(int xOffset, int yOffset,String display_title)
	{ 
		preShow(); 
		

		window.setAnimationStyle(R.style.Animations_GrowFromTop);

		int[] location = new int[2];  
		anchor.getLocationOnScreen(location); 

		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] 
		                                                                                               + anchor.getHeight());		
		
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		// The popup width is taken as 80% of the screen, and the next line shifts left from the
		// anchor's right edge by half that width plus 22% of it. For a 1000 px screen and a right
		// edge of 900: width 800, so l_pos = 900 - 400 - 176 = 324.
		int width=(int) (screenWidth*0.8);
		
		//shift left by half the popup width plus 22% of it
		int l_pos= (int) ((anchor.getRight()-(width/2))-(width*0.22));
		
		// root is measured here so its height is known before the window is laid out.
		root.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

		int rootHeight = root.getMeasuredHeight();

		int screenWdt = windowManager.getDefaultDisplay().getWidth();
		
		// With the anchor's top at 600, a root 200 tall and yOffset 0, y_pos is 400. The final
		// call then lifts it by 1% of the screen height, for example 16 px on a 1600 px screen,
		// giving 384.
		int y_pos=anchorRect.top - rootHeight+yOffset;
				
		// If the popup is taller than the space above the anchor, it is placed at the anchor's
		// bottom instead.
		if (rootHeight > anchorRect.top) {
			y_pos=anchorRect.bottom+yOffset;
			window.setAnimationStyle(R.style.Animations_GrowFromTop);
		}
		
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, l_pos, y_pos-(int)(0.01*screenHeight));
	} 
	
	public void dismiss() 
	{		
		window.dismiss();
	}
}
