package com.ralsadex.batterysaver.batterycool;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.battery.manager.batterysaver.R;
import com.ralsadex.batterysaver.BatterySaverApplication;
import com.ralsadex.batterysaver.batterycool.anim.SnowView;
import com.ralsadex.batterysaver.batterycool.adapter.AppListAdapter;
import com.ralsadex.batterysaver.batterycool.presenter.CoolPresenter;
import com.ralsadex.batterysaver.batterycool.model.GradientData;
import com.ralsadex.batterysaver.batterycool.weidget.GradientView;
import com.ralsadex.batterysaver.batterycool.weidget.RadarScanView;
import com.ralsadex.batterysaver.domain.battery.BatteryBaseInfo;
import com.ralsadex.batterysaver.domain.consumption.ConsumptionResult;
import com.ralsadex.batterysaver.util.BatteryUtil;
import com.ralsadex.batterysaver.util.PrefUtil;
import com.ralsadex.batterysaver.ui.base.BaseActivity;
import com.ralsadex.batterysaver.ui.batteryinfo.BatteryInfoView;
import com.ralsadex.batterysaver.ui.batteryinfo.BatteryInfoPresenter;
import com.ralsadex.batterysaver.ui.consumption.AppConsumptionItem;
import com.ralsadex.batterysaver.utils.DataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vn.cybersoft.obs.util.log.LogUtil;

/**
 * 手机降温功能
 */
public class BatteryCoolActivity extends BaseActivity implements BatteryInfoView {
    /**
     * Used both as the intent extra key read in onResume and as the value startForPhysicalExam
     * stores, so the match needs both to be this string.
     */
    private static final String EXTRA_START_TYPE = "physical_examination";
    /**
     * Length of the cooling animation in milliseconds; updateCoolingProgress maps elapsed time
     * onto a progress that falls from 1 to 0 over this span.
     */
    private static final long COOL_DURATION = 3000;
    /**
     * Start temperatures at or above this value set isHot, which gives a longer radar scan and a
     * three-color gradient instead of two.
     */
    private static final float DEG_HOT = 42;

    /**
     * Sent back as "junk_clean_is_press_button" when the screen was opened from the physical exam;
     * set by the button and also by the nothing-to-cool result path.
     */
    private boolean buttonPressed = false;
    private boolean fromPhysicalExam = false;

    /**
     * True when the stored cooldown time is under THROTTLE_TIME old; it hides the button and makes
     * scan results and radar callbacks be ignored.
     */
    private boolean recentlyCooled = false;
    /**
     * Two minutes, 120000 ms.
     */
    private static final long THROTTLE_TIME = 2 * 60 * 1000;

    /**
     * Guards showCooledDown, because both fadeOutRadar and fadeOutCandyLayout call it from
     * per-frame update listeners.
     */
    private boolean cooledDownShown = false;
    /**
     * Guards showResultLayout against repeated calls from the fadeOutScanLayout update listener.
     */
    private boolean resultShown = false;

    private ImageView scanIcon;
    private TextView statusText;
    private Handler handler;
    private RadarScanView radarView;
    private ImageView batteryImage;

    private GradientView gradientView;
    private RelativeLayout candyLayout;
    private int topStartColor;
    private int bottomStartColor;
    private int topEndColor;
    private int bottomEndColor;

    private RelativeLayout scanLayout;
    private RelativeLayout radarLayout;

    private int candyTopStart;
    private int candyTopEnd;

    private RecyclerView appList;
    private TextView appCountText;

    private RelativeLayout bottomLayout;
    private int bottomMarginStart;
    private int bottomMarginEnd;
    private int buttonMarginMax;
    private int buttonMarginOffset;

    private RelativeLayout infoLayout;
    private TextView temperatureText;
    private boolean isHot;
    private int startTemperature;
    /**
     * Degrees subtracted from startTemperature by the end of cooling; the result panel shows
     * startTemperature minus this.
     */
    private int temperatureDrop;
    private int currentTemperature;
    private TextView coolDoneText;
    private TextView coolingText;

    private TextView resultDiffText;
    private TextView resultDescText;

    private Button coolButton;
    private RelativeLayout resultLayout;
    /**
     * Wall-clock time of the button press; updateCoolingProgress measures elapsed time from it.
     */
    private long coolStartTime;

    private int topMidColor;
    private int bottomMidColor;

    private BatteryInfoPresenter presenter;
    private AppListAdapter appAdapter;
    /**
     * Scratch alpha shared by updateBottomLayout and updateButtonAndBottom; it holds no state
     * between calls.
     */
    private float tempAlpha;

    private int currentTopColor;
    private int currentBottomColor;

    private SnowView snowView;
    private Runnable snowRunnable;
    /**
     * Screen height in pixels, used as the snow fall distance and as the top margin that pushes
     * the bottom layout off screen at the end of its slide.
     */
    private int snowLevel;
    /**
     * The layout-params fields hold the views' own params objects, so each animation frame changes
     * margins in place and then reapplies them.
     */
    private FrameLayout.LayoutParams candyLayoutParams;
    private RelativeLayout.LayoutParams bottomLayoutParams;
    private ViewGroup.LayoutParams scanIconParams;
    private RelativeLayout.LayoutParams buttonParams;

    private CoolPresenter coolController;

    /**
     * Starts the app query on the presenter; the result arrives later through onConsumptionResult
     * or onScanResult.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // API 24 and above use app usage data; older versions list running apps instead.
            if (Build.VERSION.SDK_INT >= 24) {
                presenter.queryAppUsage();
            } else {
                presenter.queryRunningApps(BatteryCoolActivity.this, true);
            }
        }
    };

    /**
     * Plain launch, with no result expected.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BatteryCoolActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Stores EXTRA_START_TYPE under the caller's key and waits for a result with request code 134;
     * the result is code 103 set in showResultLayout.
     */
    public static void startForPhysicalExam(Activity activity, String key) {
        Intent intent = new Intent(activity, BatteryCoolActivity.class);
        intent.putExtra(key, EXTRA_START_TYPE);
        activity.startActivityForResult(intent, 134);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.bc);
        handler = new Handler();

        // Time of the last cooldown from the "battery_cool" preferences, written by the button
        // handler; 0 means none was stored.
        long coolDownTime = PrefUtil.getLong(BatterySaverApplication.getInstance(),
                "battery_cool", "cool_down_time", 0L);
        // Example: a cooldown stored 90 s ago gives 90000 < 120000, so this visit only shows the
        // already-cooled result.
        if (coolDownTime != 0L && System.currentTimeMillis() - coolDownTime < THROTTLE_TIME) {
            recentlyCooled = true;
        } else {
            recentlyCooled = false;
        }

        appList = (RecyclerView) findViewById(R.id.ba);
        gradientView = (GradientView) findViewById(R.id.b4);
        radarView = (RadarScanView) findViewById(R.id.bf);
        statusText = (TextView) findViewById(R.id.bd);
        candyLayout = (RelativeLayout) findViewById(R.id.rq);
        coolingText = (TextView) findViewById(R.id.b1);
        appCountText = (TextView) findViewById(R.id.b5);
        coolDoneText = (TextView) findViewById(R.id.b0);
        temperatureText = (TextView) findViewById(R.id.bh);
        coolButton = (Button) findViewById(R.id.az);
        bottomLayout = (RelativeLayout) findViewById(R.id.b_);
        infoLayout = (RelativeLayout) findViewById(R.id.b6);
        scanLayout = (RelativeLayout) findViewById(R.id.b9);
        radarLayout = (RelativeLayout) findViewById(R.id.rr);
        snowView = (SnowView) findViewById(R.id.bg);
        scanIcon = (ImageView) findViewById(R.id.be);
        batteryImage = (ImageView) findViewById(R.id.cu);
        batteryImage.setBackgroundResource(R.drawable.ui);
        // Keeps these params objects so later animation frames can change their sizes and margins
        // without allocating new ones.
        scanIconParams = scanIcon.getLayoutParams();
        buttonParams = (RelativeLayout.LayoutParams) coolButton.getLayoutParams();
        candyLayoutParams = (FrameLayout.LayoutParams) candyLayout.getLayoutParams();
        bottomLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();

        resultLayout = (RelativeLayout) findViewById(R.id.b8);
        resultDiffText = (TextView) findViewById(R.id.bb);
        resultDescText = (TextView) findViewById(R.id.b7);
    }

    @Override
    protected void initData() {
        // A value from 35 to 48, not a sensor reading; isHot and the result text derive from it.
        startTemperature = randomStartTemperature();
        coolController = new CoolPresenter(this);
        // Pairs with resume in onResume, onResultShown in showResultLayout and destroy/release in
        // onDestroy.
        coolController.init();

        if(startTemperature < DEG_HOT){
            isHot = false;
        }else{
            isHot = true;
        }
        temperatureDrop = randomTemperatureDrop();
        temperatureText.setText(startTemperature + "℃");

        presenter = new BatteryInfoPresenter(DataManager.getInstance(), this);
        registerPresenter(presenter);
        // Results come back through the BatteryInfoView callbacks below; refreshRunnable then asks
        // for the app list.
        presenter.start();

        handler.post(refreshRunnable);

        appAdapter = new AppListAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        appList.setLayoutManager(layoutManager);
        appList.setAdapter(appAdapter);

        topStartColor = getResources().getColor(R.color.a_);
        bottomStartColor = getResources().getColor(R.color.a9);
        topEndColor = getResources().getColor(R.color.a6);
        bottomEndColor = getResources().getColor(R.color.a5);
        topMidColor = getResources().getColor(R.color.a8);
        bottomMidColor = getResources().getColor(R.color.a7);

        bottomMarginEnd = (int) getResources().getDimension(R.dimen.bs);
        bottomMarginStart = (int) getResources().getDimension(R.dimen.br);
        candyTopEnd = 10;
        candyTopStart = (int) getResources().getDimension(R.dimen.bo);
        buttonMarginMax = (int) getResources().getDimension(R.dimen.bn);
        buttonMarginOffset = (int) getResources().getDimension(R.dimen.bm);
        // Screen height serves as the snow distance and the off-screen margin for the bottom
        // layout.
        snowLevel = BatteryUtil.getScreenHeight(BatterySaverApplication.getInstance());


        // After a recent cooldown the button is hidden, so none of the cooling steps below can
        // start.
        coolButton.setVisibility(recentlyCooled ? View.GONE : View.VISIBLE);
        coolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kills processes first, then starts the animation chain at progress 1;
                // updateCoolingProgress keeps it going from coolStartTime.
                killHighUsageProcesses();
                coolStartTime = System.currentTimeMillis();
                coolButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.aa));
                // Disabling the click stops a second press from starting a parallel frame chain
                // and a second snow loop.
                coolButton.setClickable(false);
                updateAnimationFrame(1);
                startSnowAnimation();

                // Stores the press time so visits within THROTTLE_TIME see recentlyCooled.
                PrefUtil.putLong(BatterySaverApplication.getInstance(),
                        "battery_cool",
                        "cool_down_time",
                        System.currentTimeMillis());

                trackEvent("battery_cooler_cooldown", "yes");

                buttonPressed = true;
            }
        });

        final GradientData gd = new GradientData(topStartColor, bottomStartColor, 0);
        gradientView.setGradientData(gd);

        radarView.setScanListener(new RadarScanView.ScanListener() {
            @Override
            public void onScanning(float progress) {
                // scanState 2 means the presenter returned a non-empty app list; only then does
                // the scan tint the background.
                if (!recentlyCooled && scanState == 2) {
                    updateGradient(progress);
                }
            }

            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanStop() {
            }

            @Override
            public void onScanEnding(float progress) {
                trackEvent("battery_cooler_scanresult", "yes");
                // Shrinks and fades the scan icon and status text as progress moves toward 1, and
                // shows the candy layout once progress is at or below 0.
                if (!recentlyCooled && scanState == 2) {
                    scanIcon.setAlpha(1 - progress);
                    statusText.setAlpha(1 - progress);
                    scanIconParams.height = (int) ((1 - progress) * getResources().getDimension(R.dimen.bv));
                    scanIconParams.width = (int) ((1 - progress) * getResources().getDimension(R.dimen.bw));
                    scanIcon.setLayoutParams(scanIconParams);

                    if (progress <= 0) {
                        showCandyLayout();
                    }
                }
            }
        });

        // The radar starts after 500 ms; the stop below is posted only when recentlyCooled,
        // because scanState is still 0 unless a result came earlier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trackEvent("battery_cooler_scan", "yes");
                radarView.startScan();
            }
        }, 500);

        scheduleRadarStop();
    }

    /**
     * Stops the radar after 1200 ms when there is nothing to cool, either because of a recent
     * cooldown or because the app list was empty; fadeOutRadar then leads to the result panel.
     */
    private void scheduleRadarStop() {
        if (recentlyCooled || scanState == 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    radarView.stopScan();
                    fadeOutRadar();
                }
            }, 1200);
        }
    }

    /**
     * Kills background processes for each checked row. The map is keyed by row position, and
     * positions past the end of the list are skipped: with 3 rows, key 3 fails size - 1 >= key.
     * Any exception ends the loop silently, so the click handler still starts the animation.
     */
    private void killHighUsageProcesses() {
        Map<Integer, Boolean> checkMap = appAdapter.getCheckedMap();

        final List<AppConsumptionItem> dataList = appAdapter.getData();

        try {
            Iterator<Map.Entry<Integer, Boolean>> iter = checkMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iter.next();
                Boolean value = entry.getValue();
                if (value && dataList.size() - 1 >= entry.getKey()) {
                    final ActivityManager am =
                            (ActivityManager) BatteryCoolActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
                    LogUtil.debug("cool", "kill processes:" + appAdapter.getData().get(entry.getKey()).packageName);
                    am.killBackgroundProcesses(appAdapter.getData().get(entry.getKey()).packageName);
                }
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Fades and shrinks the radar over 300 ms; at 75% it starts showCooledDown once, and near the
     * end it removes the radar from layout.
     */
    private void fadeOutRadar() {
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(radarLayout, "alpha", 1f, 0f);
        fadeOutAnim.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                radarLayout.setScaleX(1 - valueAnimator.getAnimatedFraction());
                radarLayout.setScaleY(1 - valueAnimator.getAnimatedFraction());

                if (valueAnimator.getAnimatedFraction() > 0.75 && !cooledDownShown) {
                    showCooledDown();
                }

                if (valueAnimator.getAnimatedFraction() > 0.95) {
                    radarLayout.setVisibility(View.GONE);
                }
            }
        });
        fadeOutAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeOutAnim.start();
    }

    @Override
    protected void setTitleRes(int id) {
        setTitleText(getResources().getString(id));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_;
    }

    /**
     * coolController is null until initData has run, hence the check.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (coolController != null) {
            coolController.resume();
        }

        String intentExtra = getIntent().getStringExtra(EXTRA_START_TYPE);
        // fromPhysicalExam only becomes true when startForPhysicalExam was called with
        // EXTRA_START_TYPE as its key; it makes showResultLayout return a result and finish.
        if (intentExtra != null && intentExtra.equals(EXTRA_START_TYPE)) {
            fromPhysicalExam = true;
        }
    }

    /**
     * Fades the candy layout in over 800 ms while sliding its top margin to candyTopEnd and
     * bringing in the bottom layout with the button.
     */
    private void showCandyLayout() {
        candyLayout.setVisibility(View.VISIBLE);
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(candyLayout, "alpha", 0f, 1f);
        showAnimator.setDuration(800);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                updateCandyTop(valueAnimator.getAnimatedFraction(), false);
                updateBottomLayout(valueAnimator.getAnimatedFraction());
            }
        });
        showAnimator.start();
    }

    /**
     * Fades and shrinks the scan layout over 500 ms and shows the result panel once 60% of the
     * fade has passed.
     */
    private void fadeOutScanLayout() {
        ObjectAnimator scaleLayout = ObjectAnimator.ofFloat(scanLayout, "alpha", 1.0f, 0.0f);
        scaleLayout.setDuration(500).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                scanLayout.setScaleX(1 - valueAnimator.getAnimatedFraction());
                scanLayout.setScaleY(1 - valueAnimator.getAnimatedFraction());

                if (!resultShown && valueAnimator.getAnimatedFraction() > 0.6) {
                    showResultLayout();
                }
            }
        });
        scaleLayout.start();
    }

    /**
     * Reuses the candy layout as the result card: the cooling texts and battery image are hidden
     * and resultLayout is shown in their place.
     */
    private void showResultLayout() {
        resultShown = true;
        candyLayout.setVisibility(View.VISIBLE);
        candyLayout.setScaleX(1);
        candyLayout.setScaleY(1);
        coolDoneText.setVisibility(View.GONE);
        coolingText.setVisibility(View.GONE);
        temperatureText.setVisibility(View.GONE);
        appCountText.setVisibility(View.GONE);
        batteryImage.setBackgroundResource(R.drawable.uh);
        batteryImage.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        // Nothing-to-cool path: buttonPressed is forced true and only the R.string.bb message is
        // shown, centered with a fixed width.
        if (recentlyCooled || scanState == 1) {
            buttonPressed = true;
            resultDiffText.setVisibility(View.GONE);
            resultDescText.setText(getResources().getString(R.string.bb));
            RelativeLayout.LayoutParams resultDescParams = new RelativeLayout.LayoutParams(
                    (int)getResources().getDimension(R.dimen.bx),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            resultDescParams.setMargins((int) getResources().getDimension(R.dimen.cu), 0, 0, 0);
            resultDescParams.addRule(RelativeLayout.CENTER_VERTICAL);
            resultDescText.setLayoutParams(resultDescParams);
            resultDescText.setGravity(Gravity.CENTER);
        } else {
            // Example: start 45 and drop 3 show "42℃" as the new temperature and "3℃" in the
            // description.
            resultDiffText.setText((startTemperature - temperatureDrop) + "℃");
            resultDescText.setText(temperatureDrop + "℃ "
                    + getResources().getString(R.string.b9));
        }

        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(candyLayout, "alpha", 0f, 1f);
        showAnimator.setDuration(800);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                updateCandyTop(valueAnimator.getAnimatedFraction(), true);
                appCountText.setAlpha(valueAnimator.getAnimatedFraction());
                coolingText.setAlpha(valueAnimator.getAnimatedFraction());

                // Runs on every animation update, not once.
                coolController.onResultShown();
            }
        });
        showAnimator.start();

        // Added after start, but the 800 ms animation ends on a later frame, so onAnimationEnd is
        // still delivered.
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // When launched from the physical exam, waits a second, returns code 103 with
                // buttonPressed and closes.
                if (fromPhysicalExam) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra(
                                    "junk_clean_is_press_button", buttonPressed);
                            setResult(103, intent);
                            finish();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Interpolates the top margin from candyTopStart at progress 0 to candyTopEnd (10) at progress
     * 1. Example: candyTopStart 100 and progress 0.5 give 55. With setting true the final frame
     * uses -10 instead.
     */
    private void updateCandyTop(float progress, boolean setting) {
        int top = (int) (candyTopStart * (1 - progress) + candyTopEnd * progress);
        LogUtil.debug("candyTop", "=====top===" + top + "&&faction===" + progress);

        if (top == candyTopEnd && progress == 1 && setting) {
            top = -10;
        }
        candyLayoutParams.setMargins(0, top, 0, 0);
        candyLayout.setLayoutParams(candyLayoutParams);
    }

    /**
     * Cooling progress runs from 1 toward 0, so 1 - progress is the elapsed fraction. During the
     * first third the top moves from candyTopEnd to candyTopStart. Example: elapsed 0.2 gives
     * fraction 0.6. After the first third the top stays at candyTopStart.
     */
    private void moveCandyTop(float progress) {
        float fraction = 1 - progress;
        if (fraction > 0.333333) {
            fraction = 1f;
        } else {
            fraction = fraction * 3;
        }
        int top = (int) (candyTopStart * fraction + candyTopEnd * (1 - fraction));
        LogUtil.debug("candyTop", "=====top11111===" + top + "&&faction===" + fraction);
        candyLayoutParams.setMargins(0, top, 0, 0);
        candyLayout.setLayoutParams(candyLayoutParams);
    }

    /**
     * In the first half the bottom layout fades in (progress 0.25 gives alpha 0.5). In the second
     * half the button fades in and its bottom margin grows from -buttonMarginOffset toward
     * buttonMarginMax - buttonMarginOffset. The top margin slides linearly from bottomMarginStart
     * to bottomMarginEnd.
     */
    private void updateBottomLayout(float progress) {
        if (progress < 0.5) {
            tempAlpha = progress * 2;
            bottomLayout.setAlpha(tempAlpha);
        } else {
            bottomLayout.setAlpha(1);
        }

        if (progress > 0.5) {
            tempAlpha = (float) (progress - 0.5) / 0.5f;
            coolButton.setAlpha(tempAlpha);
            buttonParams.setMargins(0, 0, 0, (int) (buttonMarginMax * tempAlpha) - buttonMarginOffset);
        }

        int bottomMargin = (int) (bottomMarginStart * (1 - progress) + bottomMarginEnd * progress);
        bottomLayoutParams.setMargins(0, bottomMargin, 0, 0);
        bottomLayout.setLayoutParams(bottomLayoutParams);
    }

    /**
     * Maps progress to the top and bottom background colors. Hot: clamped to 0..1 (above 0.99
     * becomes 1), the first half blends start to mid and the second half mid to end; progress 0.75
     * is halfway from mid to end. Not hot: a single blend from start to mid.
     */
    private void updateGradient(float progress) {
        if (isHot) {
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 0.99) {
                progress = 1;
            }
            if (progress < 0.5) {
                float p = 2 * progress;
                currentTopColor = ColorInterpolator.evaluate(p, topStartColor, topMidColor);
                currentBottomColor = ColorInterpolator.evaluate(p, bottomStartColor, bottomMidColor);
            } else {
                float p = (float) (progress - 0.5) * 2;
                currentTopColor = ColorInterpolator.evaluate(p, topMidColor, topEndColor);
                currentBottomColor = ColorInterpolator.evaluate(p, bottomMidColor, bottomEndColor);
            }
        } else {
            float p = progress;
            if (progress > 0.99) {
                p = 1;
            }
            currentTopColor = ColorInterpolator.evaluate(p, topStartColor, topMidColor);
            currentBottomColor = ColorInterpolator.evaluate(p, bottomStartColor, bottomMidColor);
        }

        final GradientData gd = new GradientData(currentTopColor, currentBottomColor, 0);
        gradientView.setGradientData(gd);

    }

    /**
     * One cooling frame. Progress falls from 1 at the press to 0 at COOL_DURATION.
     * updateCoolingProgress, called last, posts the next frame or ends the chain.
     */
    private void updateAnimationFrame(float progress) {
        updateGradient(progress);
        moveCandyTop(progress);
        updateCoolingTexts(progress);
        updateTemperatureText(progress);
        updateButtonAndBottom(progress);
        updateCoolingProgress();
    }

    /**
     * Changes the text only while progress is between 0.4 and 0.9: 0.9 gives startTemperature and
     * 0.4 gives startTemperature - temperatureDrop. Example: start 45, drop 4, progress 0.65 gives
     * 45 - 4 * 0.5 = 43. Below 0.4 the last value stays.
     */
    private void updateTemperatureText(float progress) {
        if (progress > 0.9) {
            return;
        }
        if (progress < 0.4) {
            return;
        }

        currentTemperature = (int) (startTemperature -
                temperatureDrop * (1 - (progress - 0.4f) / 0.5));

        temperatureText.setText(currentTemperature + "℃");
    }

    private float buttonAlpha;

    /**
     * As progress falls from 1 to 0.5, the button and bottom layout fade from 1 to 0; below 0.5
     * they stay hidden.
     */
    private void updateButtonAndBottom(float progress) {
        if (progress > 0.5) {
            buttonAlpha = (progress - 0.5f) / 0.5f;
            coolButton.setAlpha(buttonAlpha);
            bottomLayout.setAlpha(buttonAlpha);
        } else {
            coolButton.setAlpha(0f);
            bottomLayout.setAlpha(0f);
        }

        // tp goes from 1 to 0 while progress falls from 1 to 0.8. The bottom layout's top margin
        // moves from bottomMarginEnd to snowLevel, off screen; progress 0.9 gives half of each.
        // The button margin is only changed while tp is below 0.3.
        if (progress > 0.8f) {
            float tp = (progress - 0.8f) / 0.2f;
            if (tp < 0.3) {
                tempAlpha = tp / 0.3f;
                buttonParams.setMargins(0, 0, 0,
                        (int) (buttonMarginMax * tempAlpha - buttonMarginOffset));
                coolButton.setLayoutParams(buttonParams);
            }

            bottomLayoutParams.setMargins(0, (int) (snowLevel * (1 - tp)) +
                    (int) (bottomMarginEnd * tp), 0, 0);
            bottomLayout.setLayoutParams(bottomLayoutParams);
        }
    }

    /**
     * Works on elapsed fraction (1 - progress). Until 0.2 the cooling text fades in over the app
     * count, from 0.2 to 0.6 it holds, from 0.6 to 0.8 it crossfades to the done text and snow
     * stops, and after that only the done text shows. Example: elapsed 0.1 gives alpha 0.5.
     */
    private void updateCoolingTexts(float progress) {
        progress = 1 - progress;
        if (progress < 0.2) {
            float pp = progress * 5;
            coolingText.setVisibility(View.VISIBLE);
            coolingText.setAlpha(pp);
            appCountText.setAlpha(1 - pp);
        } else if (progress >= 0.2 && progress < 0.6) {
            coolingText.setAlpha(1);
        } else if (progress >= 0.6 && progress < 0.8) {
            coolDoneText.setVisibility(View.VISIBLE);
            float pp = (float) (0.8 - progress) * 5;
            coolDoneText.setAlpha(1 - pp);
            coolingText.setAlpha(pp);

            stopSnow();
        } else {
            coolDoneText.setAlpha(1);
            coolingText.setAlpha(0);
        }
    }

    /**
     * Example: 1500 ms elapsed gives progress 0.5. The value is computed now but drawn by the
     * frame posted 5 ms later. Once 3000 ms have passed, no further frame is posted and the candy
     * layout fades out.
     */
    private void updateCoolingProgress() {
        long interval = System.currentTimeMillis() - coolStartTime;
        if (interval < COOL_DURATION) {
            final float progress = 1 - interval / (float) COOL_DURATION;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateAnimationFrame(progress);
                }
            }, 5);
        } else {
            fadeOutCandyLayout();
        }
    }

    /**
     * Shrinks and fades the candy layout over 300 ms and starts showCooledDown once 60% has
     * passed.
     */
    private void fadeOutCandyLayout() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(candyLayout, "alpha", 1f, 0f)
                .setDuration(300);
        fadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                scaleCandyLayout(1 - valueAnimator.getAnimatedFraction());
                if (valueAnimator.getAnimatedFraction() > 0.6 && !cooledDownShown) {
                    showCooledDown();
                }
            }
        });
        fadeOut.start();
    }

    private void scaleCandyLayout(float scale) {
        candyLayout.setScaleX(scale);
        candyLayout.setScaleY(scale);
    }

    /**
     * Grows the scan layout back in over 300 ms, then after 1200 ms fades it out again, which
     * brings up the result panel.
     */
    private void showCooledDown() {
        cooledDownShown = true;
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(scanLayout, "alpha", 0f, 1f)
                .setDuration(300);
        fadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                scanLayout.setScaleX(valueAnimator.getAnimatedFraction());
                scanLayout.setScaleY(valueAnimator.getAnimatedFraction());
            }
        });
        fadeIn.start();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trackEvent("battery_cooler_cooleddown", "yes");
                fadeOutScanLayout();
            }
        }, 1200);
    }

    /**
     * Adds one flake every 300 ms. The runnable reposts itself first and then removes all its
     * pending posts once more than 12 flakes exist, so the loop stops there.
     */
    private void startSnowAnimation() {
        snowView.setVisibility(View.VISIBLE);
        snowView.start(snowLevel);

        snowRunnable = new Runnable() {
            @Override
            public void run() {
                snowView.addSnow(1, snowLevel);
                handler.postDelayed(snowRunnable, 60 * 5);

                if (snowView.getSnowNumber() > 12) {
                    handler.removeCallbacks(snowRunnable);
                }
            }
        };
        handler.postDelayed(snowRunnable, 0);
    }

    /**
     * Called on every frame in the 0.6 to 0.8 elapsed window; clearing again when already cleared
     * repeats the same work.
     */
    private void stopSnow() {
        if (snowView != null) {
            snowView.clear();
            snowView.setVisibility(View.GONE);
        }
    }

    /**
     * Math.random() * 14 truncates to 0..13, so the result is 35 to 48; the maximum is never
     * reached.
     */
    private int randomStartTemperature() {
        int minRange = 35;
        int maxRange = 49;
        return (int) (Math.random() * (maxRange - minRange)) + minRange;
    }

    /**
     * Truncating Math.random() * 4 gives 2 to 5 degrees.
     */
    private int randomTemperatureDrop() {
        int minDropRange = 2;
        int maxDropRange = 6;
        return (int) (Math.random() * (maxDropRange - minDropRange)) + minDropRange;
    }

    /**
     * 0 before any result, 1 when the presenter returned no apps, 2 when it returned some.
     */
    private int scanState = 0;

    @Override
    public void onScanResult(List<AppConsumptionItem> appList) {
        if (!recentlyCooled) {
            if (appList != null && appList.size() > 0) {
                radarView.setScanTime(isHot ? 3500 : 2000);
                scanState = 2;
                appCountText.setText(appList.size() + " " +
                        getResources().getString(R.string.b3));
                appAdapter.setData(appList);
            } else {
                scanState = 1;
                scheduleRadarStop();
                coolButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConsumptionResult(ConsumptionResult result) {
        if (!recentlyCooled) {
            if (result != null && result.getAppList() != null
                    && result.getAppList().size() > 0) {
                List<AppConsumptionItem> list = new ArrayList<AppConsumptionItem>();
                for (int i = 0; i < result.getAppList().size(); i++) {
                    AppConsumptionItem data = new AppConsumptionItem();
                    data.icon = result.getAppList().get(i).getIcon();
                    data.appName = result.getAppList().get(i).getAppName();
                    data.packageName = result.getAppList().get(i).getPackageName();
                    list.add(data);
                }

                radarView.setScanTime(isHot ? 3500 : 2000);
                scanState = 2;
                appCountText.setText(list.size() + " " +
                        getResources().getString(R.string.b3));
                appAdapter.setData(list);
            } else {
                scanState = 1;
                scheduleRadarStop();
                coolButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBatteryInfo(BatteryBaseInfo batteryBaseInfo) {
        //ignore
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable, including animation frames, the snow loop
        // and the delayed finish, so none of them runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (coolController != null) {
            coolController.destroy();
            coolController.release();
        }
    }
}
