/*
 * Shows one of four pages in a fragment, chosen by an integer index. newInstance stores the index
 * both in a field and in the arguments bundle, and onCreate reads it back from the arguments.
 * onCreateView inflates the same home_list layout for every page and hands it, with the context
 * and inflater, to the matching Connect_ helper, whose init_create_view fills it. The context is
 * set by the factory and set again in onAttach.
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

public final class ListFragment extends Fragment {
    /**
     * Static, so every instance shares it; it holds the Activity from the latest newInstance call.
     */
    static Activity thisAction = null;
	Context mContext;
	View HView;

    
    private static final String KEY_CONTENT = "TestFragment:Content";
    private int index_page = 0;
    
    private Test_Data crw = null;
    
    /**
     * The index goes into the arguments so that it survives when the system re-creates the
     * fragment without calling this factory.
     */
    public static ListFragment newInstance(Context content, int index) {
    	ListFragment fragment = new ListFragment();
    	fragment.mContext = content;
    	fragment.index_page = index;
    	Bundle args = new Bundle();
    	args.putInt(KEY_CONTENT, index);
    	fragment.setArguments(args);
    	// Throws ClassCastException if the context passed in is not an Activity.
    	thisAction = (Activity) content;
    	return fragment;
    }
    
    @Override
	public void onResume() {
        super.onResume();

        Log.e("intr","-------------------------");
        Log.e("intr","onResume");
        if(mContext != null)
        	Log.e("intr","mContext is not null");
        else
        	Log.e("intr","mContext is null");

        if(HView != null)
        	Log.e("intr","HView is not null");
        else
        	Log.e("intr","HView is null");

}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	// A re-created fragment starts with index_page at 0, so the value is re-read here; if
        	// the key is absent, the current value is kept.
        	index_page = getArguments().getInt(KEY_CONTENT, index_page);
        }
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void close_current(View v) {
	}
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Sets the context again, so a fragment re-created by the system also has a context.
        mContext = activity;
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	Log.e("intr","onCreateView");
    	Log.e("intr","-------------------------");
    	
        // An index outside 0 to 3 matches no case, so HView keeps its prior value, which is null
        // on a fresh instance.
        switch (index_page) {
			case 0:
		    	HView = inflater.inflate(R.layout.home_list, null);
		    	Connect_BT conBT = new Connect_BT(mContext, HView, inflater);
		    	conBT.init_create_view();
		    	break;
			case 1:
				HView = inflater.inflate(R.layout.home_list, null);
		    	Connect_BS conBS = new Connect_BS(mContext, HView, inflater);
		    	conBS.init_create_view();
		    	break;
			case 2:
				HView = inflater.inflate(R.layout.home_list, null);
		    	Connect_NA conNA = new Connect_NA(mContext, HView, inflater);
		    	conNA.init_create_view();
		    	break;
			case 3:
				Log.e("Dummy","onCreateView");
				HView = inflater.inflate(R.layout.home_list, null);
		    	Connect_IN conIN = new Connect_IN(mContext, HView, inflater);
		    	conIN.init_create_view();
		    	break;
		}
        
        return HView;
    }  
}
