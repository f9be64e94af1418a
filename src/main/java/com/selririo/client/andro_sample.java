/*
 * Shows a full-screen menu of five fixed text entries in a list, with each row drawn in a font
 * loaded from the app's assets, and pops up a toast with the text of a tapped row. On creation it
 * also slides a panel up by its own height and leaves it there.
 */
package com.selririo.client;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class andro_sample extends Activity {

	ListView listView;
	EditText edt_sample;
	LinearLayout lin_stm;
	String[] val = new String[] { "BROWSE YOUR CONNECTIONS", "EDIT YOUR PROFILE INFO",
			"VERIFIY YOUR ADDRESSBOOK", "PREFERENCES", "ABOUT" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.apush_down_in, R.anim.fade_out);
		setContentView(R.layout.andro);
		lin_stm = (LinearLayout) findViewById(R.id.lin_stm);

		listView = (ListView) findViewById(R.id.list);

		 @SuppressWarnings("unused")
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.text_id, R.id.text_id, val);
		 
		 listView.setAdapter(new MySimpleArrayAdapter(this, val));
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	  @Override
	    	  public void onItemClick(AdapterView<?> parent, View view,
	    	    int position, long id) {
	    	  // The item comes from the adapter's array, so tapping position 0 shows the first
	    	  // string of val.
	    	  String itemValue = (String) listView.getItemAtPosition(position);
	    	     
	    	        // Show an Alert Message
	    	        Toast.makeText(andro_sample.this, itemValue, Toast.LENGTH_SHORT)
	    	                .show();
	    	  }
	    	 
			});
		 this.slideDownToTopAnimation(lin_stm);
	}
	
	public void slideDownToTopAnimation(LinearLayout panel) {
        // X stays at 0 while Y goes from 0 to -1 of the view's own height, so the panel moves up
        // by exactly its height.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        // Fill-after keeps the panel drawn at its end position once the 800 ms run ends; its
        // layout bounds do not move.
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(800);
        translateAnimation.setStartOffset(0);
        panel.startAnimation(translateAnimation);
    }
	class MySimpleArrayAdapter extends ArrayAdapter<String> {
		  private final Context context;
		  private final String[] values;

		  public MySimpleArrayAdapter(Context context, String[] values) {
		    // Handing values to super makes the adapter's count and items come from this array,
		    // one row per entry.
		    super(context, R.layout.text_id, values);
		    this.context = context;
		    this.values = values;
		    
		  }

		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
		    LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // A new row is inflated on each call, and convertView is not reused; passing parent
		    // with false gives layout params without attaching the row.
		    View rowView = inflater.inflate(R.layout.text_id, parent, false);
		    TextView textView = (TextView) rowView.findViewById(R.id.text_id);
		    
		    // The font file must be present in assets, since it is loaded again on every getView
		    // call.
		    Typeface tf = Typeface.createFromAsset(getAssets(),
					"Roboto-Regular.ttf");
			// Applying font
			textView.setTypeface(tf, Typeface.NORMAL);
			// The position stays in range because the row count is the array's length.
			textView.setText(values[position]);

		    return rowView;
		  }
		}
}
