/*
 * Shows one of three contact-accuracy screens, chosen by a position kept both in a field and in
 * the fragment arguments so the choice survives recreation.
 */
package com.selririo.client;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ContactsFragment extends Fragment {
	int position= 0;
	public static ContactsFragment newInstance(Context content,int position) 
    {
		ContactsFragment contact_fragment = new ContactsFragment();
		contact_fragment.position = position;
		Bundle args = new Bundle();
		args.putInt("position", position);
		contact_fragment.setArguments(args);
        return contact_fragment;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View HView=null;
        // Arguments take priority because the system rebuilds the fragment with its no-argument
        // constructor and restores only them; the field serves as default when the key is absent.
        if (getArguments() != null) position = getArguments().getInt("position", position);
        // A position outside 0 to 2 leaves HView null, so the fragment shows no view.
        switch(position)
        {
        	case 0:
        		HView = inflater.inflate(R.layout.contact_accuracy_final, null);
        		break;
        	case 1: 
        		HView = inflater.inflate(R.layout.contact_accuracy_result, null);
        		break;
        	case 2: 
        		HView = inflater.inflate(R.layout.contact_accuracy_screen, null);
        		break;
        }
        
        return HView;
    }

	
}
