/*
 * Runs a staged intro animation over views found in the given activity, with each stage started
 * from the end listener of the one before. The constructor hides the seven social icons and
 * linearLayout1 and caches the two rotating images, so the activity's layout must already be set.
 * startAnimation rotates those images and its end calls close_act. close_act slides linearLayout1
 * in and starts a zero-distance timer on the back arrow. The timer's end runs
 * intermediary_animation, which swaps in l_image and r_image and shrinks them, and the left
 * shrink's end starts startMainSocialAnimation. animationSocialNetwork2 is a separate public
 * sequence that shows the icons, flies each one off and hides it.
 */
package com.example.intoochanimation;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selririo.client.R;
import com.viewpagerindicator.PageIndicator;

public class SecondPagerAnimation {

    /**
     * The activity used for every findViewById call and every animation resource load; all lookups
     * assume its content view is already set.
     */
    Activity rootView;
    ImageView img_l;
    ImageView img_r;
    PageIndicator mInd;
    /**
     * Length of the back-arrow timer before the shrink stage; 610 plus the 290 ms shrink gives
     * 900, matching total_time_animation, so the images finish shrinking as linearLayout1 finishes
     * sliding in.
     */
    int time_offset_second_animation = 610;
    int time_second_animation = 290;
    int total_time_animation = 900;
    /**
     * Starting size in raw pixels, not dp, shared with ShrinkImagesAnimation, which reads it every
     * frame and resets it to 46 by 42 in initialize.
     */
    int initialHeight = 46;
    int initialWidth = 42;
    /**
     * Cached only to hide the icons at construction and show them in animationSocialNetwork2;
     * startMainSocialAnimation looks the same ids up again.
     */
    ImageView social_angel;
    ImageView social_linked;
    ImageView social_facebook;
    ImageView social_instagram;
    ImageView social_google;
    ImageView social_twitter;
    ImageView social_foursquare;

    /**
     * Order matters: init_images and init_variables hide the icons and linearLayout1 before
     * anything is drawn, so neither shows on the first frame.
     */
    public SecondPagerAnimation(Activity ctx) {
        rootView = ctx;
        init_images();
        init_variables();
    }


    private void init_variables() {
        RelativeLayout ril_mid1 = (RelativeLayout) rootView.findViewById(R.id.linearLayout1);
        ril_mid1.setVisibility(View.INVISIBLE);
        // findViewById returns null for a missing id, so only a failed cast can throw here; the
        // error is logged and img_l and img_r stay null.
        try {
            img_l = (ImageView) rootView.findViewById(R.id.img_left);
            img_r = (ImageView) rootView.findViewById(R.id.img_right);
        } catch (Exception e) {
            Log.e("anim", "error in init anim=" + e.getMessage());
        }

    }

    /**
     * Turns img_l clockwise and img_r counter-clockwise by 90 degrees about their centres, both
     * waiting 300 ms and running 500 ms, so they end together at 800 ms; fill-after holds them
     * turned until intermediary_animation hides them.
     */
    public void startAnimation() {
        RotateAnimation r11 = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation r22 = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        r11.setFillAfter(true);
        r22.setFillAfter(true);

        r11.setStartOffset(300);
        r22.setStartOffset(300);

        r11.setDuration(500);
        r22.setDuration(500);

        img_l.startAnimation(r11);
        img_r.startAnimation(r22);
        // Only r11 carries the listener, so close_act runs once rather than twice; attaching it
        // after startAnimation still works because the animation begins on the next frame.
        r11.setAnimationListener(new anim_listener());

    }


    /**
     * Hides the icons with INVISIBLE rather than GONE, so they keep their layout positions, which
     * startMainSocialAnimation reads through getLeft and getTop.
     */
    private void init_images() {
        social_angel = (ImageView) rootView.findViewById(R.id.social_angel);
        social_linked = (ImageView) rootView.findViewById(R.id.social_linked);
        social_facebook = (ImageView) rootView.findViewById(R.id.social_facebook);
        social_instagram = (ImageView) rootView.findViewById(R.id.social_instagram);
        social_google = (ImageView) rootView.findViewById(R.id.social_google);
        social_twitter = (ImageView) rootView.findViewById(R.id.social_twitter);
        social_foursquare = (ImageView) rootView.findViewById(R.id.social_foursquare);

        social_angel.setVisibility(View.INVISIBLE);
        social_linked.setVisibility(View.INVISIBLE);
        social_facebook.setVisibility(View.INVISIBLE);
        social_instagram.setVisibility(View.INVISIBLE);
        social_google.setVisibility(View.INVISIBLE);
        social_twitter.setVisibility(View.INVISIBLE);
        social_foursquare.setVisibility(View.INVISIBLE);
    }

    /**
     * Calls close_act when the opening rotation ends; the other two callbacks do nothing.
     */
    class anim_listener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            close_act();


        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    /**
     * Second stage: hides the static l_image and r_image while the rotated images are still on
     * screen, reveals linearLayout1, then starts two animations at the same moment.
     */
    private void close_act() {
        ImageView l_image = (ImageView) rootView.findViewById(R.id.l_image);
        ImageView r_image = (ImageView) rootView.findViewById(R.id.r_image);
        ImageView b_image = (ImageView) rootView.findViewById(R.id.backArrow);
        l_image.setVisibility(View.INVISIBLE);
        r_image.setVisibility(View.INVISIBLE);


        RelativeLayout ril_mid1 = (RelativeLayout) rootView.findViewById(R.id.linearLayout1);
        ril_mid1.setVisibility(View.VISIBLE);

        // A translate from 0,0 to 0,0 never moves the back arrow; it acts as a 610 ms timer whose
        // end starts intermediary_animation.
        sat_anim(b_image, 0, 0, 0, 0);
        // Slides linearLayout1 from layoutHeight - 600 px below its place up to its laid-out
        // position over 900 ms; for example a layoutHeight of 1800 starts it 1200 px down.
        st_anim1(ril_mid1, SampleCirclesStyledLayout.layoutHeight - 600, 0, 0, 0);
    }


    /**
     * Takes y before x, while TranslateAnimation takes fromX, toX, fromY, toY, so the arguments
     * are reordered here; fill-after on the set keeps the view at the end offset.
     */
    private void sat_anim(View view, float f_y, float t_y, float f_x, float t_x) {


        AnimationSet animSet = new AnimationSet(true);
        Animation anim = new TranslateAnimation(f_x, t_x, f_y, t_y);
        anim.setAnimationListener(new StartIntermediaryListener());
        anim.setDuration(time_offset_second_animation);
        animSet.addAnimation(anim);
        animSet.setFillAfter(true);
        view.startAnimation(animSet);
    }

    /**
     * Same argument order as sat_anim, but with no listener and lasting total_time_animation.
     */
    private void st_anim1(View view, float f_y, float t_y, float f_x, float t_x) {


        AnimationSet animSet = new AnimationSet(true);
        Animation anim = new TranslateAnimation(f_x, t_x, f_y, t_y);


        anim.setDuration(total_time_animation);

        animSet.addAnimation(anim);
        animSet.setFillAfter(true);
        view.startAnimation(animSet);
    }

    /**
     * Links the back-arrow timer to intermediary_animation.
     */
    class StartIntermediaryListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            intermediary_animation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    /**
     * Third stage: replaces the rotated images with l_image and r_image, takes ril_content out of
     * layout with GONE, and shrinks both new images to 90% over 290 ms.
     */
    private void intermediary_animation() {
        ImageView l_image = (ImageView) rootView.findViewById(R.id.l_image);
        ImageView r_image = (ImageView) rootView.findViewById(R.id.r_image);


        img_l.setVisibility(View.GONE);
        img_r.setVisibility(View.GONE);
        l_image.setVisibility(View.VISIBLE);
        r_image.setVisibility(View.VISIBLE);


        RelativeLayout ril_mid1 = (RelativeLayout) rootView.findViewById(R.id.ril_content);
        ril_mid1.setVisibility(View.GONE);


        ShrinkImagesAnimation shrinkAnim = new ShrinkImagesAnimation(l_image, r_image);
        shrinkAnim.setDuration(time_second_animation);
        Interpolator lin = shrinkAnim.getInterpolator();
        shrinkAnim.setInterpolator(lin);

        // 42 dp turned into pixels for the screen density; for example 42 px at density 1.0 and
        // 126 px at density 3.0.
        float conv_height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 42, SampleCirclesStyledLayout.context.getResources().getDisplayMetrics()
        );

        // The left image shrinks toward a pivot conv_height px from its own left edge and halfway
        // down the parent's height; only this animation's end moves the chain on, through
        // ShrinkEndListener.
        ScaleAnimation scale_anim1 = new ScaleAnimation(1.0f, 0.90f, 1.0f, 0.90f, ScaleAnimation.ABSOLUTE, conv_height, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
        scale_anim1.setFillAfter(true);
        scale_anim1.setAnimationListener(new ShrinkEndListener());
        scale_anim1.setDuration(time_second_animation);


        // The right image shrinks toward its own left edge (pivot x 0) at the same height and for
        // the same time, so both finish together.
        ScaleAnimation scale_anim2 = new ScaleAnimation(1.0f, 0.90f, 1.0f, 0.90f, ScaleAnimation.ABSOLUTE, 0f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
        scale_anim2.setFillAfter(true);


        scale_anim2.setDuration(time_second_animation);

        r_image.startAnimation(scale_anim2);


        l_image.startAnimation(scale_anim1);
    }


    /**
     * Resizes both images' layout params on each frame instead of transforming how they are drawn,
     * which is why willChangeBounds returns true.
     */
    class ShrinkImagesAnimation extends Animation {
        ImageView l_image;
        ImageView r_image;
        int fixed_height = 28;
        int fixed_width = 28;

        public ShrinkImagesAnimation(ImageView l_image1, ImageView r_image1) {

            this.l_image = l_image1;
            this.r_image = r_image1;


        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Size falls linearly from the starting values toward zero and is truncated to int; at
            // interpolatedTime 0.3 this gives 32 high by 29 wide.
            int newHeight = (int) (initialHeight * (1 - interpolatedTime));
            int newWidth = (int) (initialWidth * (1 - interpolatedTime));

            Log.e("intanim", "interpolatedTime=" + interpolatedTime);

            Log.e("intanim", "newHeight=" + newHeight);
            Log.e("intanim", "newWidth=" + newWidth);


            // Sizes are written only while both exceed 28. Width stays above 28 only while 42 * (1
            // - t) is at least 29, that is t up to 13/42, about 0.31. So the last size written is
            // about 31 by 29 px, while height alone would pass 28 near t = 0.39.
            if (newHeight > fixed_height && newWidth > fixed_width) {
                Log.e("intanim", "-------------------------------inside");
                System.out.println("interpolatedTime" + interpolatedTime);
                System.out.println("newHeight" + newHeight);

                l_image.getLayoutParams().height = newHeight;
                l_image.getLayoutParams().width = newWidth;
                l_image.requestLayout();
                r_image.getLayoutParams().height = newHeight;
                r_image.getLayoutParams().width = newWidth;
                r_image.requestLayout();


            }
        }

        /**
         * Runs before the first frame: resets the shared starting size to 46 by 42 px and applies
         * it to both images, so every run starts from the same size.
         */
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            Log.e("intanim", "start");

            initialHeight = 46;
            initialWidth = 42;


            l_image.getLayoutParams().height = initialHeight;
            l_image.getLayoutParams().width = initialWidth;
            l_image.requestLayout();
            r_image.getLayoutParams().height = initialHeight;
            r_image.getLayoutParams().width = initialWidth;
            r_image.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }


    /**
     * Starts the fourth stage when the left image's 90% shrink ends.
     */
    class ShrinkEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {

            startMainSocialAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    /**
     * Collapses the icons onto social_center's position one at a time, 500 ms apart from 300 ms to
     * 3300 ms. getLeft and getTop read zero before layout, so this needs the icons already laid
     * out; social_angel moves only vertically.
     */
    private void startMainSocialAnimation() {
        ImageView center_image1 = (ImageView) rootView.findViewById(R.id.social_center);
        ImageView social_image1 = (ImageView) rootView.findViewById(R.id.social_twitter);
        ImageView social_image2 = (ImageView) rootView.findViewById(R.id.social_google);
        ImageView social_image3 = (ImageView) rootView.findViewById(R.id.social_foursquare);
        ImageView social_image4 = (ImageView) rootView.findViewById(R.id.social_instagram);
        ImageView social_image5 = (ImageView) rootView.findViewById(R.id.social_linked);
        ImageView social_image6 = (ImageView) rootView.findViewById(R.id.social_facebook);
        ImageView social_image7 = (ImageView) rootView.findViewById(R.id.social_angel);

        // The x target -(icon.left - center.left) equals center.left - icon.left; an icon at left
        // 300 with the centre at 200 moves 100 px left.
        st_bnim_neg(social_image1, (float) 0, (-(social_image1.getLeft() - center_image1.getLeft())), (float) 0, ((center_image1.getTop() - social_image1.getTop())), 300);

        st_bnim_neg(social_image2, (float) 0, (-(social_image2.getLeft() - center_image1.getLeft())), (float) 0, ((center_image1.getTop() - social_image2.getTop())), 800);
        st_bnim_neg(social_image3, (float) 0, (-(social_image3.getLeft() - center_image1.getLeft())), (float) 0, ((center_image1.getTop() - social_image3.getTop())), 1300);
        st_bnim_neg(social_image4, (float) 0, (-(social_image4.getLeft() - center_image1.getLeft())), (float) 0, ((center_image1.getTop() - social_image4.getTop())), 1800);
        st_bnim_neg(social_image5, (float) 0, (-(social_image5.getLeft() - center_image1.getLeft())), (float) 0, ((center_image1.getTop() - social_image5.getTop())), 2300);
        st_bnim_neg(social_image6, (float) 0, (-(social_image6.getLeft() - center_image1.getLeft())), (float) 0, ((center_image1.getTop() - social_image6.getTop())), 2800);
        // x target fixed at 0, so this icon travels only along y to the centre's top.
        st_bnim_neg(social_image7, (float) 0, ((0)), (float) 0, ((center_image1.getTop() - social_image7.getTop())), 3300);
    }


    /**
     * Builds one icon's collapse, delayed by offset: over 400 ms it spins 360 degrees, scales to
     * nothing about its centre and moves by the given deltas. Fill-after on the set keeps it at
     * scale 0, so it stays unseen afterwards.
     */
    private void st_bnim_neg(View image, float fromX, float toX, float fromY, float toY, int offset) {


        AnimationSet aset = new AnimationSet(true);

        aset.setStartOffset(offset);

        Animation ma1 = new TranslateAnimation(fromX,
                toX, fromY, toY);

        ma1.setDuration(400);
        ma1.setFillAfter(true);

        Interpolator interpolator =
                AnimationUtils.loadInterpolator(rootView, android.R.anim.anticipate_overshoot_interpolator);


        ma1.setInterpolator(interpolator);


        Animation alpha1 = AnimationUtils.loadAnimation(
                rootView, R.anim.rotate_story_add_button_out);

        alpha1.setStartOffset(50);
        alpha1.setDuration(400);


        // The spin waits 50 ms inside the set, so it ends 50 ms after the shrink and the move.
        RotateAnimation r11 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        r11.setStartOffset(50);
        r11.setDuration(400);

        ScaleAnimation scale_anim11 = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        aset.addAnimation(r11);

        ma1.setDuration(400);

        scale_anim11.setDuration(400);
        aset.addAnimation(scale_anim11);
        aset.addAnimation(ma1);
        aset.setFillAfter(true);

        image.startAnimation(aset);
    }


    /**
     * Separate sequence, not part of the listener chain. It shows all seven icons, then flies each
     * along its own pixel path while scaling it to 70%, starting one every 300 ms, and sets it
     * GONE when its scale ends.
     */
    public void animationSocialNetwork2() {
        social_angel.setVisibility(View.VISIBLE);
        social_linked.setVisibility(View.VISIBLE);
        social_facebook.setVisibility(View.VISIBLE);
        social_instagram.setVisibility(View.VISIBLE);
        social_google.setVisibility(View.VISIBLE);
        social_twitter.setVisibility(View.VISIBLE);
        social_foursquare.setVisibility(View.VISIBLE);


        Animation animation1;
        ScaleAnimation scale_anim1, scale_anim2, scale_anim3, scale_anim4,
                scale_anim5, scale_anim6, scale_anim7;


        AnimationSet as = new AnimationSet(false);

        final AnimationSet snowMov1;

        // Angel's first move: 250 px straight down over 600 ms with no delay; without fill-after
        // it does not hold that offset after it ends.
        animation1 = new TranslateAnimation(
                0,
                0,
                0,
                250);
        animation1.setDuration(600);
        animation1.setFillAfter(false);

        // bringToFront, here and for each icon, draws the icon above its siblings as it crosses
        // them.
        final ImageView social_image1 = (ImageView) rootView.findViewById(R.id.social_angel);
        social_image1.bringToFront();

        // Same 42 dp in pixels as in intermediary_animation, used here as a scale pivot.
        float conv_height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 42, SampleCirclesStyledLayout.context.getResources().getDisplayMetrics()
        );


        scale_anim1 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, ScaleAnimation.ABSOLUTE, conv_height, ScaleAnimation.RELATIVE_TO_PARENT, 1.2f);
        scale_anim1.setFillAfter(false);
        scale_anim1.setStartOffset(2100);
        scale_anim1.setDuration(600);

        as.addAnimation(scale_anim1);


        RotateAnimation r11 = new RotateAnimation(0, -90, 200, 200);
        r11.setStartOffset(2100);

        r11.setDuration(1000);


        AnimationSet showUpSet = new AnimationSet(true);

        TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0
                , Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                200);
        translate.setStartOffset(2100);
        translate.setDuration(600);


        translate.setFillAfter(false);
        showUpSet.addAnimation(translate);

        Animation rise = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rise.setStartOffset(2100);
        rise.setDuration(600);


        rise.setFillAfter(false);
        showUpSet.addAnimation(rise);

        as.addAnimation(rise);


        // Angel's exit starts after 2100 ms: a 200 ms spin 50 ms in, and over 400 ms a shrink to
        // zero about its centre plus a drop of 30% of the parent's height, 300 px for a 1000 px
        // parent.
        snowMov1 = new AnimationSet(true);
        snowMov1.setStartOffset(2100);


        RotateAnimation r111 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        r111.setStartOffset(50);
        r111.setDuration(200);
        snowMov1.addAnimation(r111);


        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0
                , Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.3f);


        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);


        translateAnimation.setDuration(400);
        scaleAnim.setDuration(400);


        snowMov1.addAnimation(scaleAnim);
        snowMov1.addAnimation(translateAnimation);


        // false lets each child keep its own timing and interpolator; this combined set is what
        // runs on the angel.
        AnimationSet social1Set = new AnimationSet(false);
        social1Set.addAnimation(animation1);
        social1Set.addAnimation(snowMov1);
        social_image1.startAnimation(social1Set);


        // Hides the angel when its exit ends; otherwise it would be drawn again at its laid-out
        // place and size once the animation stops.
        snowMov1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                social_image1.setVisibility(View.GONE);

            }
        });


        // Twitter: 150 px left and 150 px down over 600 ms, after 300 ms.
        Animation animation2_1 = new TranslateAnimation(
                0,
                -150,
                0,
                150);
        animation2_1.setDuration(600);
        animation2_1.setStartOffset(300);


        final ImageView social_image2 = (ImageView) rootView.findViewById(R.id.social_twitter);
        // A view holds one animation at a time, so the set started a few lines below replaces this
        // one; the same holds for each icon that follows.
        social_image2.startAnimation(animation2_1);
        social_image2.bringToFront();

        // Pivot x is -1.2 parent widths, left of the parent, and pivot y is 600 px, so the 70%
        // scale also pulls the icon toward that point; with a 1000 px wide parent the pivot sits
        // at x -1200.
        scale_anim7 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, ScaleAnimation.RELATIVE_TO_PARENT, -1.2f, ScaleAnimation.ABSOLUTE, 600);
        scale_anim7.setDuration(600);
        scale_anim7.setStartOffset(300);

        // The translate and scale share offset and duration, so they run in step.
        AnimationSet social2Set = new AnimationSet(false);
        social2Set.addAnimation(animation2_1);
        social2Set.addAnimation(scale_anim7);
        social_image2.startAnimation(social2Set);

        // Each icon is hidden when its scale ends, at its offset plus 600 ms: 900 ms here, then
        // every 300 ms up to 2400 ms for the facebook icon.
        scale_anim7.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                social_image2.setVisibility(View.GONE);
            }
        });

        // Google: 150 px left and 20 px down, after 600 ms; its scale pivots at -1.2 parent widths
        // and conv_height px.
        Animation animation3_1 = new TranslateAnimation(
                0,
                -150,
                0,
                20);
        animation3_1.setDuration(600);
        animation3_1.setStartOffset(600);

        final ImageView social_image3 = (ImageView) rootView.findViewById(R.id.social_google);
        social_image3.startAnimation(animation3_1);
        social_image3.bringToFront();
        scale_anim2 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, ScaleAnimation.RELATIVE_TO_PARENT, -1.2f, ScaleAnimation.ABSOLUTE, conv_height);
        scale_anim2.setDuration(600);
        scale_anim2.setStartOffset(600);

        AnimationSet social3Set = new AnimationSet(false);
        social3Set.addAnimation(animation3_1);
        social3Set.addAnimation(scale_anim2);
        social_image3.startAnimation(social3Set);

        scale_anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                social_image3.setVisibility(View.GONE);
            }
        });


        // Foursquare: 150 px left and 120 px up, after 900 ms; pivot at -1.0 parent widths and
        // -350.5 px.
        Animation animation4_1 = new TranslateAnimation(
                0,
                -150,
                0,
                -120);
        animation4_1.setDuration(600);
        animation4_1.setStartOffset(900);

        final ImageView social_image4 = (ImageView) rootView.findViewById(R.id.social_foursquare);
        social_image4.startAnimation(animation4_1);
        social_image4.bringToFront();
        scale_anim3 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, ScaleAnimation.RELATIVE_TO_PARENT, -1.0f, ScaleAnimation.ABSOLUTE, -350.5f);
        scale_anim3.setStartOffset(900);
        scale_anim3.setDuration(600);

        AnimationSet social4Set = new AnimationSet(false);
        social4Set.addAnimation(animation4_1);
        social4Set.addAnimation(scale_anim3);
        social_image4.startAnimation(social4Set);

        scale_anim3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                social_image4.setVisibility(View.GONE);
            }
        });


        // Instagram: 170 px right and 90 px up, after 1200 ms; pivot at 1.2 parent widths and
        // -350.5 px.
        Animation animation5_1 = new TranslateAnimation(
                0,
                170,
                0,
                -90);
        animation5_1.setDuration(600);
        animation5_1.setStartOffset(1200);

        final ImageView social_image5 = (ImageView) rootView.findViewById(R.id.social_instagram);
        social_image5.startAnimation(animation5_1);
        social_image5.bringToFront();

        scale_anim4 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, ScaleAnimation.RELATIVE_TO_PARENT, 1.2f, ScaleAnimation.ABSOLUTE, -350.5f);
        scale_anim4.setStartOffset(1200);
        scale_anim4.setDuration(600);

        AnimationSet social5Set = new AnimationSet(false);
        social5Set.addAnimation(animation5_1);
        social5Set.addAnimation(scale_anim4);
        social_image5.startAnimation(social5Set);


        scale_anim4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                social_image5.setVisibility(View.GONE);
            }
        });

        // social_linked: 160 px right with no vertical move, after 1500 ms; pivot at 1.5 parent
        // widths and 150 px.
        Animation animation6_1 = new TranslateAnimation(
                0,
                160,
                0,
                0);
        animation6_1.setDuration(600);
        animation6_1.setStartOffset(1500);

        final ImageView social_image6 = (ImageView) rootView.findViewById(R.id.social_linked);
        social_image6.startAnimation(animation6_1);
        social_image6.bringToFront();
        scale_anim5 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, ScaleAnimation.RELATIVE_TO_PARENT, 1.5f, ScaleAnimation.ABSOLUTE, 150);
        scale_anim5.setStartOffset(1500);
        scale_anim5.setDuration(600);

        AnimationSet social6Set = new AnimationSet(false);
        social6Set.addAnimation(animation6_1);
        social6Set.addAnimation(scale_anim5);
        social_image6.startAnimation(social6Set);


        scale_anim5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                social_image6.setVisibility(View.GONE);

            }
        });


        // Facebook: 160 px right and 150 px down, after 1800 ms, the last of the six; pivot at 1.3
        // parent widths and 600 px.
        Animation animation7_1 = new TranslateAnimation(
                0,
                160,
                0,
                150);
        animation7_1.setDuration(600);
        animation7_1.setStartOffset(1800);

        final ImageView social_image7 = (ImageView) rootView.findViewById(R.id.social_facebook);
        social_image7.startAnimation(animation7_1);
        social_image7.bringToFront();

        scale_anim6 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, ScaleAnimation.RELATIVE_TO_PARENT, 1.3f, ScaleAnimation.ABSOLUTE, 600);
        scale_anim6.setStartOffset(1800);
        scale_anim6.setDuration(600);

        AnimationSet social7Set = new AnimationSet(false);
        social7Set.addAnimation(animation7_1);
        social7Set.addAnimation(scale_anim6);
        social_image7.startAnimation(social7Set);


        scale_anim6.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                social_image7.setVisibility(View.GONE);


            }
        });
    }

}
