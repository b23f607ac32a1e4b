package com.Bralenor.activity.home;

import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import bc.PreferenceHelper;

import butterknife.BindView;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseDrawerActivity;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.models.Anim;
import com.Bralenor.models.BaseWidgetResponse;
import com.Bralenor.models.DeliveryType;
import com.Bralenor.models.WidgetModel;
import com.Bralenor.models.orders.OrderItems;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.Util;
import com.Bralenor.viewModel.HomeViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dominos.bd.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.newrelic.agent.android.instrumentation.Instrumented;

import g4.LiveDataObserver;

import h8.HomeAdapter;

import java.util.ArrayList;

import v8.ParticleEmitter;

/**
 * This is the home screen. It loads widgets, order tracking and loyalty state, and receives
 * callbacks from the home list adapter.
 */
@Instrumented
public class HomeActivity extends BaseDrawerActivity implements HomeAdapter.HomeListener {

    @BindView(R.id.lottie_pizza_rwdd_anim)
    LottieAnimationView lottiePizzaRwddAnim;
    @BindView(R.id.left)
    public ImageView left;
    @BindView(R.id.iv_pizza_img)
    ImageView mPizzaImageEmpty;
    @BindView(R.id.tvPizzaPalRwdsVal)
    TextView pizzaCheeseRwdTextView;
    @BindView(R.id.ll_dummy)
    LinearLayout dummy_layout;

    @BindView(R.id.right)
    public ImageView right;
    @BindView(R.id.rl_potp_points)
    RelativeLayout rlPOTPPoints;
    @BindView(R.id.rl_pizzapal_points)
    RelativeLayout rlPizzaPalPoints;

    @BindView(R.id.tvDeliveryLocation)
    TextView addressTag;
    @BindView(R.id.tvOrderType)
    TextView tvOrderType;

    public LinearLayout contentLayout;

    public HomeViewModel homeViewModel;
    public IntentFilter intentFilter;
    public CustomTextView pointsText;
    public CustomTextView couponCodeText;
    /**
     * This stays null until a snackbar is shown, so check for null before using it.
     */
    public Snackbar snackbar = null;

    public final void showNotEnrolledState() {
        // The loyalty card code is added to the tracked label, so the label ends in "Not
        // Enrolled-" when no code is stored.
        trackClickWithValue("Not Enrolled-" + PreferenceHelper.getString(HomeActivity.this, "pref_loyality_card_code", ""), "");
        mPizzaImageEmpty.setVisibility(View.GONE);
        pizzaCheeseRwdTextView.setVisibility(View.VISIBLE);
        pizzaCheeseRwdTextView.setText(R.string.text_cheesy_rewards);
        lottiePizzaRwddAnim.setVisibility(View.VISIBLE);

        // The flag is only ever set to true here, so after the first not-enrolled display it stays
        // true.
        if (!PreferenceHelper.getBoolean(this, "pref_home_reward_animation", false)) {
            PreferenceHelper.putBoolean(this, "pref_home_reward_animation", true);
        }
    }

    public void loadTrackOrder(WidgetModel cs){
        // With no network no request is made, and the current track-order view stays as it is.
        if (Util.isNetworkAvailable(this)) {
            homeViewModel.getTrackOrder(cs).observe(this, new LiveDataObserver<TrackOrderResponse>() {
                @Override
                public void onChanged(TrackOrderResponse trackOrderResponse) {
                    // A null response changes nothing. A response without a tracker removes the
                    // view tagged "trackorder", if one is shown.
                    if(trackOrderResponse!=null) {
                        try {
                            // Any exception while updating or removing the tracker view is printed
                            // and swallowed, so the observer keeps receiving later emissions.
                            if(trackOrderResponse.tracker!=null)
                                updateTrackOrder(HomeActivity.this, 1, trackOrderResponse);
                            else {
                                View v= getContentContainer(HomeActivity.this).findViewWithTag("trackorder");
                                if(v!=null)
                                    getContentContainer(HomeActivity.this).removeView(v);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * The static empty-pizza image takes the place of the reward animation. The rewards text stays
     * visible in both states.
     */
    public final void showEmptyRewardsState() {
        lottiePizzaRwddAnim.setVisibility(View.GONE);
        pizzaCheeseRwdTextView.setVisibility(View.VISIBLE);
        mPizzaImageEmpty.setVisibility(View.VISIBLE);
    }

    public final void fetchFirebaseToken() {
        try {
            // The completed task is passed to handleAdvertisingId whether it succeeded or not.
            // Only exceptions thrown while registering the listener reach the catch below.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> handleAdvertisingId(task));
        }catch (Exception e){e.printStackTrace();}
    }

    public final void updateEnrollmentStatus(String enrollmentStatus) {
        // The POTP points block is always shown and the PizzaPal block always hidden, whatever the
        // status.
        rlPOTPPoints.setVisibility(View.VISIBLE);
        rlPizzaPalPoints.setVisibility(View.GONE);
        // The status is compared ignoring case. "ENABLED", null and every other value fall through
        // to the not-enrolled state and store false.
        if ("ENROLLED".equalsIgnoreCase(enrollmentStatus)) {
            PreferenceHelper.putBoolean(this, "pref_user_enrollment", true);
            showEmptyRewardsState();
        } else if ("ENABLED".equalsIgnoreCase(enrollmentStatus)) {
            showNotEnrolledState();
            PreferenceHelper.putBoolean(this, "pref_user_enrollment", false);
        } else {
            showNotEnrolledState();
            PreferenceHelper.putBoolean(this, "pref_user_enrollment", false);
        }
    }

    @Override
    public void updateOrderType() {
        // In the delivery case only the label text changes; addressTag keeps its current
        // visibility and text.
        if (PreferenceHelper.getBoolean(this, "pref_is_delivery", false)) {
            tvOrderType.setText(getResources().getString(R.string.text_deliver_to));
            return;
        } else {
            // The stored order_type must match a DeliveryType constant name exactly, or
            // Enum.valueOf throws IllegalArgumentException. This includes the empty default. A
            // constant with no case below leaves both text views as they were.
            DeliveryType dt = DeliveryType.valueOf(PreferenceHelper.getString(this, "order_type", ""));
            switch (dt) {
                case P:
                    tvOrderType.setText(getResources().getString(R.string.text_takeaway_from));
                    addressTag.setVisibility(View.VISIBLE);
                    addressTag.setText(getString(R.string.restaurant));
                    break;
                case DINEIN:
                    tvOrderType.setText(getResources().getString(R.string.text_dinein_at));
                    addressTag.setVisibility(View.GONE);
                    break;
                case CURBSIDE:
                    tvOrderType.setText(getResources().getString(R.string.text_takeaway_from));
                    addressTag.setVisibility(View.VISIBLE);
                    addressTag.setText(getString(R.string.curbside));
                    break;
            }
        }
    }

    public void loadHomeWidgets(boolean showLoader, final boolean showWidgets) {
        // The "xxx" placeholder in the URL is replaced with the saved store id. It becomes empty
        // when no store id is saved.
        String url = Constants.HOME_WIDGETS_URL.replace("xxx", PreferenceHelper.getString(this, "pref_store_id", ""));
        if(showLoader)DialogUtil.showProgressDialog(this, false);
        homeViewModel.getWidgets(url).observe(this, new LiveDataObserver<BaseWidgetResponse>() {
            @Override
            public void onChanged(BaseWidgetResponse baseWidgetResponse) {
                // The dialog is dismissed on every emission, including null responses and calls
                // where showLoader was false. The placeholder layout is hidden in those cases too.
                DialogUtil.dismissProgressDialog();
                dummy_layout.setVisibility(View.GONE);
                if (baseWidgetResponse != null){
                    try {
                        showWidgetState(HomeActivity.this, baseWidgetResponse, showWidgets);
                        // Post-load work runs only after showWidgetState returns without throwing.
                        // An exception in either call is printed and skips the rest.
                        runPostLoad(HomeActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    // Loads up to three images and plays particle bursts with them over the home screen.
    public final void playAnimation(final Anim anim) {
        try {
            // animDuration of 0 means unset and falls back to three seconds. For example, 0 gives
            // 3000 ms and 2500 gives 2500 ms. This value is the emit duration for every banner
            // burst below.
            long delay = anim.animDuration == 0 ? DateUtils.SECOND_IN_MILLIS * 3 : anim.animDuration;
            // Only lists of exactly one, two or three images play anything. A null list, an empty
            // list or a list of four or more does nothing.
            if (anim.animImages != null && anim.animImages.size() > 0) {
                if (anim.animImages.size() == 1) {
                    // Glide delivers the image asynchronously, and the timers below start without
                    // waiting for it. Any burst that fires first uses whatever banner bitmap is
                    // stored at that moment.
                    Glide.with(HomeActivity.this)
                            .load(Util.getImageUri(anim.animImages.get(0), HomeActivity.this))
                            .into(new SimpleTarget<Drawable>() {

                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    setBannerBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                                }
                            });
                    CountDownTimer ds = new CountDownTimer(1500, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // A tick reports the real time left, so this burst runs only when a
                            // tick lands exactly on a whole second. The burst in onFinish always
                            // runs when the timer completes.
                            if (millisUntilFinished % 1000 == 0) {
                                ParticleEmitter emitter =
                                        new ParticleEmitter(HomeActivity.this, 20, getBannerBitmap(HomeActivity.this), DateUtils.SECOND_IN_MILLIS);
                                FrameLayout root = findViewById(R.id.fl_animation);
                                emitter.setSpeedRange(0.7f, 2f);
                                emitter.setSizeRange(0.07f, 0.16f, 0, 180);
                                emitter.setRotationRange(90f, 180f);
                                emitter.setDecay(0.00013f, 90);
                                emitter.setFadeOut(200, new AccelerateInterpolator());
                                emitter.emit(root, 100, (int) delay);
                            }
                        }

                        @Override
                        public void onFinish() {
                            ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 200, getBannerBitmap(HomeActivity.this), DateUtils.SECOND_IN_MILLIS);
                            FrameLayout root = findViewById(R.id.fl_animation);
                            emitter.setSpeedRange(0.7f, 2f);
                            emitter.setSizeRange(0.07f, 0.16f, 0, 180);
                            emitter.setRotationRange(90f, 180f);
                            emitter.setDecay(0.00013f, 90);
                            emitter.setFadeOut(200, new AccelerateInterpolator());
                            emitter.emit(root, 100, delay);
                        }
                    };
                    // This timer is started straight away, but ds is only started from this
                    // timer's onFinish. So the banner bursts begin about 1.75 s after the call,
                    // once left and right have been hidden.
                    new CountDownTimer(1750, 1000) {

                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished % 1000 == 0) {
                                ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 100, getBannerBitmap(HomeActivity.this), 1500L);
                                FrameLayout root = findViewById(R.id.fl_animation);
                                emitter.setSpeedRange(0.7f, 2f);
                                emitter.setAlphaRange(0.1f, 0.25f);
                                emitter.setRotationRange(90f, 180f);
                                emitter.setFadeOut(300, new AccelerateInterpolator());
                                emitter.emitBurst(root, 50, Gravity.CENTER);
                            }
                        }

                        public void onFinish() {
                            ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 100, getBannerBitmap(HomeActivity.this), 1500L);
                            FrameLayout root = findViewById(R.id.fl_animation);
                            emitter.setSpeedRange(0.7f, 2f);
                            emitter.setAlphaRange(0.1f, 0.25f);
                            emitter.setRotationRange(90f, 180f);
                            emitter.setFadeOut(300, new AccelerateInterpolator());
                            emitter.emitBurst(root, 50, Gravity.CENTER);
                            left.setVisibility(View.GONE);
                            right.setVisibility(View.GONE);
                            // ds is a local created in the same branch, so each playAnimation call
                            // runs its own pair of timers. Nothing here cancels an earlier pair.
                            ds.start();
                        }
                    }.start();
                }

                // With two images, the first is the banner for the ds bursts and the second is the
                // icon for the opening bursts. The opening bursts emit 100 particles each here,
                // not 50.
                if (anim.animImages.size() == 2) {
                    Glide.with(HomeActivity.this)
                            .load(Util.getImageUri(anim.animImages.get(0), HomeActivity.this))
                            .into(new SimpleTarget<Drawable>() {

                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    setBannerBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                                }
                            });

                    Glide.with(HomeActivity.this)
                            .load(Util.getImageUri(anim.animImages.get(1), HomeActivity.this))
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    setIconBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                                    postRunnable(HomeActivity.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            DominosLog.log("Jordan", "Inside set animation" + getBannerBitmap(HomeActivity.this) + getIconBitmap(HomeActivity.this));
                                        }
                                    });
                                }
                            });

                    CountDownTimer ds = new CountDownTimer(1500, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished % 1000 == 0) {
                                ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 20, getBannerBitmap(HomeActivity.this), DateUtils.SECOND_IN_MILLIS);
                                FrameLayout root = findViewById(R.id.fl_animation);
                                emitter.setSpeedRange(0.7f, 2f);
                                emitter.setSizeRange(0.07f, 0.16f, 0, 180);
                                emitter.setRotationRange(50f, 100f);
                                emitter.setDecay(0.00013f, 90);
                                emitter.setFadeOut(200, new AccelerateInterpolator());
                                emitter.emit(root, 100, (int) delay);
                            }
                        }

                        @Override
                        public void onFinish() {
                            ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 200, getBannerBitmap(HomeActivity.this), DateUtils.SECOND_IN_MILLIS);
                            FrameLayout root = findViewById(R.id.fl_animation);
                            emitter.setSpeedRange(0.7f, 2f);
                            emitter.setSizeRange(0.07f, 0.16f, 0, 180);
                            emitter.setRotationRange(50f, 100f);
                            emitter.setDecay(0.00013f, 90);
                            emitter.setFadeOut(200, new AccelerateInterpolator());
                            emitter.emit(root, 100, delay);
                        }
                    };
                    new CountDownTimer(1750, 1000) {

                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished % 1000 == 0) {
                                ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 100, getIconBitmap(HomeActivity.this), 1500L);
                                FrameLayout root = findViewById(R.id.fl_animation);
                                emitter.setSpeedRange(0.7f, 2f);
                                emitter.setAlphaRange(0.1f, 0.25f);
                                emitter.setRotationRange(90f, 180f);
                                emitter.setFadeOut(300, new AccelerateInterpolator());
                                emitter.emitBurst(root, 100, Gravity.CENTER);
                            }
                        }

                        public void onFinish() {
                            ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 100, getIconBitmap(HomeActivity.this), 1500L);
                            FrameLayout root = findViewById(R.id.fl_animation);
                            emitter.setSpeedRange(0.7f, 2f);
                            emitter.setAlphaRange(0.1f, 0.25f);
                            emitter.setRotationRange(90f, 180f);
                            emitter.setFadeOut(300, new AccelerateInterpolator());
                            emitter.emitBurst(root, 100, Gravity.CENTER);
                            left.setVisibility(View.GONE);
                            right.setVisibility(View.GONE);
                            ds.start();
                        }
                    }.start();

                }

                // With three images, the third also fills left and right and flies them across the
                // screen. Both views are hidden again when the 1.75 s timer finishes.
                if (anim.animImages.size() == 3) {
                    Glide.with(HomeActivity.this)
                            .load(Util.getImageUri(anim.animImages.get(0), HomeActivity.this))
                            .into(new SimpleTarget<Drawable>() {

                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    setBannerBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                                }
                            });

                    Glide.with(HomeActivity.this)
                            .load(Util.getImageUri(anim.animImages.get(1), HomeActivity.this))
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    setIconBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                                }
                            });

                    Glide.with(HomeActivity.this)
                            .load(Util.getImageUri(anim.animImages.get(2), HomeActivity.this))
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    // The background bitmap has to be stored before left and right
                                    // read it back on the next two lines.
                                    setBackgroundBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                                    left.setImageBitmap(getBackgroundBitmap(HomeActivity.this));
                                    right.setImageBitmap(getBackgroundBitmap(HomeActivity.this));
                                    Animation leftAnim = android.view.animation.AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.left_to_right_rocket);
                                    left.startAnimation(leftAnim);

                                    Animation rightAnim = android.view.animation.AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.right_to_left_rocket);
                                    right.startAnimation(rightAnim);
                                    postRunnable(HomeActivity.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            DominosLog.log("Jordan", "Inside set animation" + getBannerBitmap(HomeActivity.this) + getIconBitmap(HomeActivity.this) + getBackgroundBitmap(HomeActivity.this));
                                        }
                                    });
                                }
                            });

                    CountDownTimer ds = new CountDownTimer(1500, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished % 1000 == 0) {
                                ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 20, getBannerBitmap(HomeActivity.this), DateUtils.SECOND_IN_MILLIS);
                                FrameLayout root = findViewById(R.id.fl_animation);
                                emitter.setSpeedRange(0.7f, 2f);
                                emitter.setSizeRange(0.07f, 0.16f, 0, 180);
                                emitter.setRotationRange(50f, 100f);
                                emitter.setDecay(0.00013f, 90);
                                emitter.setFadeOut(200, new AccelerateInterpolator());
                                emitter.emit(root, 100, (int) delay);
                            }
                        }

                        @Override
                        public void onFinish() {
                            ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 200, getBannerBitmap(HomeActivity.this), DateUtils.SECOND_IN_MILLIS);
                            FrameLayout root = findViewById(R.id.fl_animation);
                            emitter.setSpeedRange(0.7f, 2f);
                            emitter.setSizeRange(0.07f, 0.16f, 0, 180);
                            emitter.setRotationRange(50f, 100f);
                            emitter.setDecay(0.00013f, 90);
                            emitter.setFadeOut(200, new AccelerateInterpolator());
                            emitter.emit(root, 100, delay);
                        }
                    };
                    new CountDownTimer(1750, 1000) {

                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished % 1000 == 0) {
                                ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 100, getIconBitmap(HomeActivity.this), 1500L);
                                FrameLayout root = findViewById(R.id.fl_animation);
                                emitter.setSpeedRange(0.7f, 2f);
                                emitter.setAlphaRange(0.1f, 0.25f);
                                emitter.setRotationRange(90f, 180f);
                                emitter.setFadeOut(300, new AccelerateInterpolator());
                                emitter.emitBurst(root, 50, Gravity.CENTER);
                            }
                        }

                        public void onFinish() {
                            ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 100, getIconBitmap(HomeActivity.this), 1500L);
                            FrameLayout root = findViewById(R.id.fl_animation);
                            emitter.setSpeedRange(0.7f, 2f);
                            emitter.setAlphaRange(0.1f, 0.25f);
                            emitter.setRotationRange(90f, 180f);
                            emitter.setFadeOut(300, new AccelerateInterpolator());
                            emitter.emitBurst(root, 50, Gravity.CENTER);
                            left.setVisibility(View.GONE);
                            right.setVisibility(View.GONE);
                            ds.start();
                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This adds up quantity across all items, and an empty list gives 0. A null list throws
     * NullPointerException, and a sum beyond Integer.MAX_VALUE wraps to a negative value.
     */
    public final int getTotalQuantity(ArrayList<OrderItems> items) {
        int total = 0;
        for (OrderItems e : items) {
            total += e.quantity;
        }
        return total;
    }



}
