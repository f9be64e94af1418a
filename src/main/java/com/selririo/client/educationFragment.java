/*
 * One page of a 14-page help walkthrough shown in a ViewPager. newInstance records the page
 * position, the bitmap and drawable to show and the pager. onCreateView inflates the layout for
 * that position and paints the bitmap and drawable onto its image and background views. The next
 * button advances the pager, and on the last page (13) it leaves the walkthrough as skip does,
 * opening the home screen during setup or else just finishing the host. Page 1 builds a Test_Data
 * held in a static field, which the page_scr listener starts when that page is selected.
 */
package com.selririo.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public final class educationFragment extends Fragment {
    /**
     * Bundle key under which the page position is stored in the fragment arguments.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";
    /**
     * Static, so every page shares the most recently created or attached host;
     * openSocialConnectorScreen casts it to Activity.
     */
    static Context mContext;

    View HView;
    ImageView img_t;
    RelativeLayout ril;
    Button btn_next, btn_skip;
    /**
     * Set by newInstance or, when still null, taken from the container in onCreateView; the
     * buttons move it.
     */
    ViewPager pager;
    int position = 0;
    Bitmap btmp = null;
    Drawable dbmp = null;
    TextView txt_b;
    /**
     * Twelve entries, each one character longer than the one before, shown one per MyCount tick; i
     * indexes the next one.
     */
    String [] number={"(","(4","(41","(415","(415)","(415)4","(415)41","(415)415","(415)4154","(415)41541","(415)415415","(415)4154150"};
    int i=0;
    /**
     * 3600 ms in 300 ms steps gives about 12 ticks, one for each entry of number.
     */
    MyCount counter1 = new MyCount(3600, 300);
    int counter=1;
    /**
     * Runs 5 seconds, ticking every 100 ms; its ticks do nothing and only its finish bumps
     * counter.
     */
    AutoMyCount auto_counter = new AutoMyCount(5000, 100);
    public static int first_time=1;
    /**
     * Static so that page_scr, also static, can reach the Test_Data built for page 1; each
     * inflation of page 1 replaces it.
     */
    public  static Test_Data crw=null;

    /**
     * Only the position goes into the arguments bundle, so only it survives when the system
     * re-creates the fragment. The bitmap, drawable and pager are then null, and the pager is
     * recovered from the container.
     */
    public static educationFragment newInstance(Context content, int position1, Bitmap btm, Drawable dmp, ViewPager vip) {
        educationFragment fragment = new educationFragment();
        mContext = content;
        fragment.position = position1;
        Bundle args = new Bundle();
        args.putInt(KEY_CONTENT, position1);
        fragment.setArguments(args);
        fragment.btmp = btm;
        fragment.dbmp = dmp;
        fragment.pager = vip;
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Replaces the context given to newInstance with the activity the fragment is now attached
        // to.
        mContext = activity;
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onDetach() {
        super.onDetach();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the value already in the field when the key is absent.
            position = getArguments().getInt(KEY_CONTENT, position);
        }
        if (savedInstanceState != null
                && savedInstanceState.containsKey(KEY_CONTENT)) {
        }

    }
    /**
     * Either button may be null when the inflated layout lacks that id, so each listener is set
     * only when its button was found.
     */
    private void init_buttons(){
        if (btn_next != null) {
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 13 is the last page index, so next on that page ends the walkthrough instead
                    // of moving the pager.
                    if(pager.getCurrentItem()!=13) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    }
                    else{
                        openSocialConnectorScreen();
                    }
                }
            });
        }

        if (btn_skip != null) {
            btn_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    openSocialConnectorScreen();
                }
            });
        }
    }

    private void openSocialConnectorScreen(){
        Log.e("int","bool="+SelririoApp.is_setup);
        // During setup it opens the home screen with the "personal" connector extra before
        // finishing. Otherwise it only finishes the host, returning to the screen that started it.
        if(SelririoApp.is_setup) {
            Intent i = new Intent(mContext,SelriRioHome.class);
            i.putExtra("connector", "personal");
            startActivity(i);
            ((Activity)mContext).finish();


        } else{
            ((Activity) mContext).finish();
        }
    }
     @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          if (pager == null && container instanceof ViewPager) {
              pager = (ViewPager) container;
          }

          // Positions 0 to 13 each inflate their own layout. Any other position leaves HView as it
          // was (null on a fresh fragment) and binds no buttons.
          switch(position){
          case 0:
              HView=inflater.inflate(R.layout.help_1,null);
              img_t=(ImageView)HView.findViewById(R.id.img_bg);
              ril=(RelativeLayout)HView.findViewById(R.id.ril_top_1);
              break;

          case 1:
              // The only page with its own controller; the new Test_Data replaces the static one
              // used by page_scr.
              HView=inflater.inflate(R.layout.call_m,null);
              crw=new Test_Data(mContext,HView,inflater);
              break;

              case 2:
              HView=inflater.inflate(R.layout.help_autoprompt,null);
              img_t=(ImageView)HView.findViewById(R.id.img_bg_1);
              break;
          case 3:
              HView=inflater.inflate(R.layout.help_2,null);
              img_t=(ImageView)HView.findViewById(R.id.img_bg_2);
              ril=(RelativeLayout)HView.findViewById(R.id.ril_top_2);
              break;
          case 4:
              HView=inflater.inflate(R.layout.help_sendback,null);
              img_t=(ImageView)HView.findViewById(R.id.img_bg_3);
              break;
          case 5:
              HView=inflater.inflate(R.layout.help_3,null);
              img_t=(ImageView)HView.findViewById(R.id.img_bg_4);
              ril=(RelativeLayout)HView.findViewById(R.id.ril_top_4);
              break;
          case 6:
              HView=inflater.inflate(R.layout.help_reciever,null);
              img_t=(ImageView)HView.findViewById(R.id.img_bg_5);
              break;
          case 7:
              HView=inflater.inflate(R.layout.help_4,null);
              img_t=(ImageView)HView.findViewById(R.id.img_bg_6);
              ril=(RelativeLayout)HView.findViewById(R.id.ril_top_6);
              break;
          case 8:
              HView=inflater.inflate(R.layout.help_connection_report,null);
              img_t=(ImageView)HView.findViewById(R.id.img_bg_7);
              break;
          case 9:
              HView=inflater.inflate(R.layout.help_5,null);
              img_t=(ImageView)HView.findViewById(R.id.img_bg_8);
              ril=(RelativeLayout)HView.findViewById(R.id.ril_top_8);
              break;
          case 10:
              HView=inflater.inflate(R.layout.help_home,null);
              img_t=(ImageView)HView.findViewById(R.id.img_bg_9);
              break;
          case 11:
              HView=inflater.inflate(R.layout.help_home_menu,null);
              img_t=(ImageView)HView.findViewById(R.id.img_bg_10);
              break;
          case 12:
              HView=inflater.inflate(R.layout.help_home_map,null);
              img_t=(ImageView)HView.findViewById(R.id.img_bg_11);
              break;
          case 13:
              HView=inflater.inflate(R.layout.help_6,null);
              img_t=(ImageView)HView.findViewById(R.id.img_bg_12);
              break;

          }
        // Pages before the last have next at button12 and skip at button2; the last page has only
        // btn_next.
        if(position !=13) {
            if (HView != null) {
                btn_next = (Button) HView.findViewById(R.id.button12);
                btn_skip = (Button) HView.findViewById(R.id.button2);
                init_buttons();
            }
        }
        else{
          btn_next= (Button) HView.findViewById(R.id.btn_next);
            init_buttons();
        }
        // Only the pages whose layouts include them set img_t and ril, so the bitmap and drawable
        // reach only those pages.
        if(img_t!=null) {
          img_t.setImageBitmap(btmp);
        }
        if(ril!=null) {
             ril.setBackgroundDrawable(dbmp);
          }
        return HView;
    }
    /**
     * Another page builder keyed on position in the same way. Position 0 shows the call_m layout
     * with a resource string in txt_b and resets i, so MyCount steps through number from its first
     * entry. Position 1 inflates nothing and returns the current HView.
     */
    public View onCreateView1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        switch(position){
            case 0:
                HView=inflater.inflate(R.layout.call_m,null);
                txt_b=(TextView)HView.findViewById(R.id.txt_number_id);
                i=0;
                txt_b.setText(" "+this.getResources().getString(R.string.this_is_part1)+" ");
                // Shows the text just set into txt_b.
                Toast.makeText(mContext,"position="+txt_b.getText().toString(),Toast.LENGTH_SHORT).show();
                break;

            case 2:
                HView=inflater.inflate(R.layout.help_autoprompt,null);
                img_t=(ImageView)HView.findViewById(R.id.img_bg_1);
                break;
            case 3:
                HView=inflater.inflate(R.layout.help_2,null);
                img_t=(ImageView)HView.findViewById(R.id.img_bg_2);
                ril=(RelativeLayout)HView.findViewById(R.id.ril_top_2);
                break;
            case 4:
                HView=inflater.inflate(R.layout.help_sendback,null);
                img_t=(ImageView)HView.findViewById(R.id.img_bg_3);
                break;
            case 5:
                HView=inflater.inflate(R.layout.help_3,null);
                img_t=(ImageView)HView.findViewById(R.id.img_bg_4);
                ril=(RelativeLayout)HView.findViewById(R.id.ril_top_4);
                break;
            case 6:
                HView=inflater.inflate(R.layout.help_reciever,null);
                img_t=(ImageView)HView.findViewById(R.id.img_bg_5);
                break;
            case 7:
                HView=inflater.inflate(R.layout.help_4,null);
                img_t=(ImageView)HView.findViewById(R.id.img_bg_6);
                ril=(RelativeLayout)HView.findViewById(R.id.ril_top_6);
                break;
            case 8:
                HView=inflater.inflate(R.layout.help_connection_report,null);
                img_t=(ImageView)HView.findViewById(R.id.img_bg_7);
                break;
            case 9:
                HView=inflater.inflate(R.layout.help_5,null);
                img_t=(ImageView)HView.findViewById(R.id.img_bg_8);
                ril=(RelativeLayout)HView.findViewById(R.id.ril_top_8);
                break;
            case 10:
                HView=inflater.inflate(R.layout.help_home,null);
                img_t=(ImageView)HView.findViewById(R.id.img_bg_9);
                break;
            case 11:
                HView=inflater.inflate(R.layout.help_home_menu,null);
                img_t=(ImageView)HView.findViewById(R.id.img_bg_10);
                break;
            case 12:
                HView=inflater.inflate(R.layout.help_home_map,null);
                img_t=(ImageView)HView.findViewById(R.id.img_bg_11);
                break;
            case 13:
                HView=inflater.inflate(R.layout.help_6,null);
                img_t=(ImageView)HView.findViewById(R.id.img_bg_12);
                break;

        }
        if(position !=13) {
            if (HView != null) {
                btn_next = (Button) HView.findViewById(R.id.button12);
                btn_skip = (Button) HView.findViewById(R.id.button2);
                init_buttons();
            }
        }
        else{
            btn_next= (Button) HView.findViewById(R.id.btn_next);
        }
        if(img_t!=null) {
            img_t.setImageBitmap(btmp);
        }
        if(ril!=null) {
            ril.setBackgroundDrawable(dbmp);
        }
        return HView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // counter is shared with AutoMyCount, so it counts the finishes of both timers.
            counter++;
        }
        @Override
        public void onTick(long millisUntilFinished) {
            try{

                Log.e("int","i="+i);
                // Past the twelfth entry the index goes out of range, and a null txt_b throws too;
                // both are caught and logged, and the timer keeps ticking.
                txt_b.setText(number[i++]);
            }
            catch(Exception e){
                Log.e("int","Error="+e.getMessage());
            }
        }
    }
    public class AutoMyCount extends CountDownTimer {
        public AutoMyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            counter++;
        }
        @Override
        public void onTick(long millisUntilFinished) {

        }
    }


    /**
     * Static and reads only static state, so it can be registered on the pager without a fragment
     * instance.
     */
    public static class page_scr implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Page 1 holds the Test_Data, so crw must already have been set by that page's
            // onCreateView, or this call throws.
            if(arg0==1){
                crw.start_counter();
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
}
