/*
 * Plays two chained card slides on views found through the stored Activity: image_card1 rises 1000
 * pixels and stays there, then image_card2 drops from 700 pixels above into place.
 */
package com.example.intoochanimation;

import android.app.Activity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.selririo.client.R;

public class ThirdPagerAnimation {

    Activity rootView;
    ImageView img_left;
    ImageView img_right;
    boolean ready_anim = false;

    public ThirdPagerAnimation(Activity ctx) {
        rootView = ctx;
    }


    public void phoneAnimation1() {


        ImageView cardimage_black = (ImageView) rootView.findViewById(R.id.image_card2);
        // Clearing drops any transform kept from an earlier run, so this card sits at its layout
        // position again before the chain restarts.
        cardimage_black.clearAnimation();


        final ImageView wh_image = (ImageView) rootView.findViewById(R.id.wh_image);
        wh_image.bringToFront();
        Log.e("anim", "1111");
        // The offsets are absolute pixels, so Y goes from 0 to -1000, an upward move; with the 300
        // ms start offset the card moves from 300 ms to 1100 ms.
        Animation animation = new TranslateAnimation(0, 0, 0, -1000);

        animation.setDuration(800);
        animation.setStartOffset(300);
        // Fill-after keeps the card at -1000 when done instead of snapping back.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);

        final ImageView cardimage_white = (ImageView) rootView.findViewById(R.id.image_card1);
        cardimage_white.startAnimation(animation);


        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ImageView bl_image = (ImageView) rootView.findViewById(R.id.bl_image);
                bl_image.bringToFront();

                Animation animation2 = new TranslateAnimation(0, 0, -700, 0);
                animation2.setDuration(400);

                animation2.setFillAfter(true);
                animation2.setFillEnabled(true);

                ImageView cardimage_black = (ImageView) rootView.findViewById(R.id.image_card2);
                cardimage_black.startAnimation(animation2);

            }
        });

    }
}
