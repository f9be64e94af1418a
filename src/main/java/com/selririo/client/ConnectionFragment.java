/*
 * Shows one of four connection list pages in a support-library fragment, chosen by a page index
 * that newInstance sets and that survives recreation through the saved-state bundle. onCreateView
 * inflates the layout for that index and passes it, with the context, a title array and the
 * inflater, to a helper whose init_create_view fills it. onAttach supplies the context when
 * newInstance did not, as when the system rebuilds the fragment itself.
 */
package com.selririo.client;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ConnectionFragment extends Fragment {
    /**
     * Bundle key under which onSaveInstanceState stores index_page and onCreate reads it back.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";

    /**
     * Page index from 0 to 3 choosing layout and helper in onCreateView; any other value leaves
     * HView as it was, which is null on first creation.
     */
    private  int index_page = 0;
    View HView;

    private Test_Data crw = null;

    /**
     * Static, so every instance shares the activity from the most recent newInstance call; the
     * cast throws ClassCastException if that context is not an Activity.
     */
    static Activity thisAction;

    Context mContext;
    /**
     * Fields are set directly rather than through arguments, so after recreation only index_page
     * returns, via saved state, and mContext comes from onAttach.
     */
    public static ConnectionFragment newInstance(Context content, int index) 
    {
        ConnectionFragment fragment = new ConnectionFragment();
        fragment.mContext = content;
        fragment.index_page = index;
        thisAction = (Activity)content;

        return fragment;
    }
    
    @Override
	public void onResume() {
		// Only logs whether the context and the inflated view are set; no state changes here.
		super.onResume();

		Log.e("intr", "-------------------------");
		Log.e("intr", "onResume");

		if (mContext != null) {
			Log.e("intr", "mContext is not null");
		} else {
			Log.e("intr", "mContext is null");
		}

		if (HView != null) {
			Log.e("intr", "HView is not null");
		} else {
			Log.e("intr", "HView is null");
		}
	}
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the page when rebuilt from saved state, e.g. a saved 2 brings back the business
        // list.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            index_page = savedInstanceState.getInt(KEY_CONTENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, index_page);
    }
    
    public void close_current(View v)
    {
    	
    }

   @Override
   public void onAttach(Activity activity) {
       super.onAttach(activity);
       // Keeps a context given to newInstance and otherwise falls back to the attaching activity.
       if (mContext == null) {
           mContext = activity;
       }
   }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	Log.e("intr", "onCreateView");
		Log.e("intr", "-------------------------");
    	 
    	// A pending refresh flag of 1 on the app class is reset to 0 here; nothing else in this
    	// method reads it.
    	if(SelririoApp.need_refresh == 1)
  		{
    		Log.e("intr", "onCreateView,need_refresh");
  			SelririoApp.need_refresh=0;
   			
  		}
    	
    	
         // Every call inflates a fresh view and builds a new helper, so list setup runs again
         // whenever the fragment view is recreated.
         switch (index_page) 
         {
		        case 0: 
		        	{
		        		HView = inflater.inflate(R.layout.connection_list_bydate, null);
		        		// Only slot 0 is written, so it ends holding the date-list title while
		        		// slots 1 and 2 stay null.
		        		String ar_title1[] = new String[3];
		             		ar_title1[0] = getResources().getString(R.string.connection_list_title);
		             		ar_title1[0] = getResources().getString(R.string.date_list_title);
		             		Connection_Date cr_d =  new Connection_Date(mContext,HView,ar_title1,inflater);
		             		cr_d.init_create_view();
		             		break;
		        		
		        	}
		          case 1: 
		           {
		             
		                 HView = inflater.inflate(R.layout.connection_list, null);
		                 String ar[] = new String[3];
		             	 	ar[0] = getResources().getString(R.string.connection_list_title);
		             	 	ar[0] = getResources().getString(R.string.status_text);
		             	 	ar[0] = getResources().getString(R.string.date_list_title);
		                 New_Connection_Personal cr = new New_Connection_Personal(mContext,HView,ar,inflater);
		                 cr.init_create_view();
		                 
		           }
		            break;
		        case 2: 
				           {
				             
				                 HView = inflater.inflate(R.layout.new_connection_list, null);
				                 String ar_titles[] = new String[3];
				             	 	ar_titles[0] = getResources().getString(R.string.connection_list_title);
				             	 	ar_titles[0] = getResources().getString(R.string.status_text);
				             	 	ar_titles[0] = getResources().getString(R.string.date_list_title);
				             	 New_Connection_Business cr_b = new New_Connection_Business(mContext,HView,ar_titles,inflater);
				             	 cr_b.init_create_view();
				                
				           }
				            break;
		        case 3:
		        	{
		             
		                 HView = inflater.inflate(R.layout.connection_list, null);
		                 String ar_title[] = new String[3];
		                 
		                 ar_title[0] = getResources().getString(R.string.place_list_title);
		                 ar_title[0] = getResources().getString(R.string.connection_list_title);
		                 ar_title[0] = getResources().getString(R.string.date_list_title);
		                 
		                 Connection_Place cr_p=  new Connection_Place(mContext,HView,ar_title,inflater);
		                 cr_p.init_create_view();
		                 
		           }
		        	break;
		        default:
		        	break;
             
         }
        // Returns the page just inflated, or the previous HView when the index matched no case.
        return HView;
    }

}
