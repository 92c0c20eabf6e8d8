/*
 * Shows a measuring screen that, when Container.stats_ok is set, simulates a reading while the
 * user holds the touch image, and otherwise shows when the reading was last saved. Pressing the
 * image starts runnableLight, which moves a second image down one pixel every 20 ms. If the press
 * lasts until the image reaches the limit, the runnable writes random values into Container and
 * restarts the activity, and onCreate then shows them. The position fields are static, so they
 * outlive each restart; onCreate clears limitSet so the next first press captures them again.
 * Saving, the sound toggle and a finished reading all restart the screen through getIntent, finish
 * and startActivity.
 */
package com.peltetor.bloodpressurehistory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FurtherTipsActivity extends AppCompatActivity {
    //Structures
    private static final Handler handler = new Handler();

    /**
     * Y the moving image returns to on release, taken from its layout top on the first press.
     */
    private static int restY = 0;
    private static int bottomLimit = 0;
    /**
     * Y at which a hold counts as finished; set once per onCreate.
     */
    private static int limitY = 0;
    private static int currentY = 0;
    private static boolean limitSet = false;

    //Vibrator
    private Vibrator vibrator;

    //Variables
    private Context context;

    //Fonts
    private Typeface font;

    //Views
    private ImageView touchImage;
    private ImageView movingImage;

    //Listeners
    private View.OnTouchListener printListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, final MotionEvent event)
        {
            // The view still gets the event first, so its own touch handling runs before the hold
            // logic.
            v.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                handler.removeCallbacks(runnableLight);
                touchImage.setImageResource(R.drawable.bottombox);
                movingImage.setVisibility(View.INVISIBLE);
                movingImage.setY(restY);
                try
                {
                    if (Container.xfgSound == null) Container.xfgSound = new XFGSound(R.raw.sksoundt, context);
                    if (!Container.soundOff) Container.xfgSound.stopPlaying();
                }catch (Exception ignored) { }
            }
            else if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                touchImage.setImageResource(R.drawable.bottomboxc);
                movingImage.setVisibility(View.VISIBLE);
                // getTop is the layout position, which setY does not change, so each new press
                // starts from the layout top again rather than where the last press stopped.
                currentY = movingImage.getTop();

                //WARNING: Assuming static height for the element to move
                bottomLimit = touchImage.getBottom()
                        - movingImage.getHeight();
                // Only the first press after onCreate fixes limitY and restY; later presses reuse
                // them even though bottomLimit is recomputed.
                if(! limitSet){
                    limitY = bottomLimit;
                    limitSet = true;
                    restY = currentY;
                }
                handler.postDelayed(runnableLight, 1);
                try
                {
                    if (Container.xfgSound == null) Container.xfgSound = new XFGSound(R.raw.sksoundt, context);
                    if (!Container.soundOff) Container.xfgSound.playNote();
                }catch (Exception ignored) { }

                // Sound and vibration run only while Container.soundOff is false.
                if(!Container.soundOff) vibrator.vibrate(100);
            }
            return true;
        }
    };

    //Runnable
    private final Runnable runnableLight = new Runnable()
    {
        @Override
        public void run()
        {
            // One pixel per 20 ms tick: with limitY 300 pixels below currentY, the hold must last
            // about 300 × 20 ms = 6 seconds.
            currentY++;

            if(currentY >= limitY){
                if(!Container.soundOff) vibrator.vibrate(100);
                try
                {
                    if (Container.xfgSound == null) Container.xfgSound = new XFGSound(R.raw.sksoundt, context);
                    if (!Container.soundOff) Container.xfgSound.stopPlaying();
                }catch (Exception ignored) { }
                if(Container.stats_ok) {
                    // Math.round gives 0 to 1000 and integer division by 100 gives 0 to 10, so
                    // pulse is 68 to 78, diastolic 70 to 80 and systolic 124 to 134. For example,
                    // 0.4567 rounds to 457, then 4, so pulse is 72.
                    Container.pulse = (int) (Math.round(Math.random() * 1000) / 100) + 68;
                    Container.diastolic = (int) (Math.round(Math.random() * 1000) / 100) + 70;
                    Container.systolic = (int) (Math.round(Math.random() * 1000) / 100) + 124;
                }
                // Restarting makes onCreate read the new Container values into the text views.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
            else {
                movingImage.setY(currentY);
                // Reposts itself until the limit is reached or a release removes the callback.
                handler.postDelayed(this, 20);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestFeature must come before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();

        //Creating activity - layout
        setContentView(R.layout.activity_further_infos);

        //FaceBook
        AudienceNetworkAds.initialize(this);
        Container.currentActivity = this;
        context = this;
        Ads.showInterstitial(this);
        Ads.showBanner(this);

        //Generate bitmap
        String ukStr = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("uk_str", null);
        if(ukStr != null){
            // ukStr needs at least six characters, otherwise substring throws.
            String hexColor = ukStr.substring(0,6);
            // The 1500 × 1500 bitmap with a 50-pixel inset gives arcs on a 1400-pixel circle; the
            // 20-pixel stroke stays inside the bitmap.
            Bitmap bmp = Bitmap.createBitmap(1500, 1500, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.colorBG));
            paint.setStrokeWidth(20);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setDither(true);
            RectF rectF = new RectF(50, 50, 1450, 1450);

            for(CircleInformation data : (new Circle()).getAngleList(hexColor))
            {
                canvas.drawArc(rectF, data.startAngle, data.sweep, false, paint);
            }
            ImageView imgBg = findViewById(R.id.eqweqeqeqwer);
            imgBg.setBackground(new BitmapDrawable(getResources(), bmp));
            imgBg.setVisibility(View.VISIBLE);
        }
        // Makes the next ACTION_DOWN capture limitY and restY afresh for this layout.
        limitSet = false;
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        touchImage = findViewById(R.id.imageView);
        movingImage = findViewById(R.id.imageView12);

        ImageView soundIcon = findViewById(R.id.soundOn);
        // The icon reflects the toggle state at creation; playSoundOnOff restarts the screen so
        // this check runs again.
        if(Container.soundOff) soundIcon.setImageResource(R.drawable.sksounds);
        else soundIcon.setImageResource(R.drawable.sksoundp);

        TextView sys = findViewById(R.id.sys);
        TextView dia = findViewById(R.id.dia);
        TextView pul = findViewById(R.id.pul);


        SharedPreferences shares = getSharedPreferences("SHANDTIME",MODE_PRIVATE);
        // Falls back to app_no_last_time when nothing is stored under the chosen key. A
        // Container.gender of 0 selects "shandmale".
        String shandTime = Container.gender == 0 ? shares.getString("shandmale", getResources().getString(R.string.app_no_last_time)) :
                                            shares.getString("shandfemale", getResources().getString(R.string.app_no_last_time));
        TextView tv1 = findViewById(R.id.textView4);
        TextView tv2 = findViewById(R.id.textView5);

        // The touch listener is attached only in this branch, so without stats_ok nothing can be
        // simulated.
        if(Container.stats_ok)
        {
            Button simulb = findViewById(R.id.simulb);
            simulb.setVisibility(View.VISIBLE);
            touchImage.setOnTouchListener(printListener);

            Button btn_save = findViewById(R.id.btn_save);
            TextView tv3 = findViewById(R.id.textView3);
            ImageView imageView1 = findViewById(R.id.imageView1);
            RelativeLayout valuesLayout = findViewById(R.id.rlbp);

            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);

            touchImage.setVisibility(View.VISIBLE);
            movingImage.setVisibility(View.INVISIBLE);

            valuesLayout.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);
            imageView1.setVisibility(View.VISIBLE);

            try
            {
                this.font = Typeface.createFromAsset(getAssets(),"fonts/d_f_s.otf");
            }
            catch(Exception ignored) {}
            try
            {
                sys.setTypeface(this.font);
            }
            catch(Exception ignored){

            }
            try
            {
                dia.setTypeface(this.font);
            }
            catch(Exception ignored){

            }
            try
            {
                pul.setTypeface(this.font);
            }
            catch(Exception ignored){

            }
            // The trailing space turns each int into the text shown.
            sys.setText(Container.systolic + " ");
            dia.setText(Container.diastolic + " ");
            pul.setText(Container.pulse + " ");
        }
        else
        {
            // The stored text follows btn_save_c's format, so the three space-separated parts are
            // the date, the time and the AM/PM marker; tv1 shows the date on one line and the time
            // with its marker on the next.
            try {
                if(! shandTime.equals(getResources().getString(R.string.app_no_last_time))){
                    String[] timeParts = shandTime.split(" ");
                    tv1.setText(timeParts[0] + "\n" + timeParts[1] + " " + timeParts[2]);
                }
                else
                    tv1.setText(shandTime);
            }
            catch(Exception ex){
                try {
                    tv1.setText(shandTime);
                }catch(Exception ignored) {

                }
            }
        }

    }

    /**
     * Stores the current time under the key for the current gender, which onCreate reads back as
     * shandTime.
     */
    public void btn_save_c(View v) {
        Date currentTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy hh:mm:ss aa");
        String date = sdf.format(currentTime);

        SharedPreferences shares = getSharedPreferences("SHANDTIME",MODE_PRIVATE);

        //Setting time
        if(Container.gender == 0)
            shares.edit().putString("shandmale",date).apply();
        else
            shares.edit().putString("shandfemale", date).apply();

        //Reload the activity so the changes are shown
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public void alertF(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.app_info1title));
        alertDialogBuilder.setMessage(getString(R.string.app_info3msg)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        }).show();
    }

    public void playSoundOnOff(View v){
        Container.soundOff = !Container.soundOff;
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public void pageSimulb(View v)
    {
    }


    /**
     * Only the first call shows LikeAlertDialog and stores OPENTIMES as 1; commit writes it
     * synchronously, so any later call shows alertF instead.
     */
    public void make_star2(View v)
    {
        try {
            SharedPreferences ratePrefs = context.getSharedPreferences("RATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor rateEditor = ratePrefs.edit();
            int openTimes = ratePrefs.getInt("OPENTIMES", 0);
            if (openTimes != 1) {
                rateEditor.putInt("OPENTIMES", 1).commit();
                LikeAlertDialog likeDialog = new LikeAlertDialog(this, context);
                likeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                likeDialog.setCanceledOnTouchOutside(false);
                likeDialog.show();
            } else {
                alertF();
            }
        } catch (Exception ex)
        {

        }

    }

    /**
     * Unlike make_star2 this never writes OPENTIMES, so it keeps opening the store page until
     * make_star2 has run once. The page opens only if some app can handle the market URI.
     */
    public void make_star(View v)
    {
        try {
            SharedPreferences ratePrefs = context.getSharedPreferences("RATE", Context.MODE_PRIVATE);
            int openTimes = ratePrefs.getInt("OPENTIMES", 0);
            if (openTimes != 1) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            } else {
                alertF();
            }
        }catch (Exception ex)
        {

        }
    }

    @Override
    public void onResume()  {
        super.onResume();  // Always call the superclass method first

        overridePendingTransition(R.anim.nothing,R.anim.nothing);
        try {
            // A hit is counted only when the last counted screen was a different class, so this
            // screen's own restarts are not counted again.
            if (!Container.hitCounterUrl.equals("")) {
                if (!this.getClass().getSimpleName().equals(Container.lastActivity)) {
                    Container.lastActivity = this.getClass().getSimpleName();
                    Container.countHit(Container.lastActivity);
                }
            }
        }
        catch (Exception ex){}
    }


    @Override
    public void onPause()  {
        super.onPause();  // Always call the superclass method first
    }

    @Override
    public void onBackPressed() {
        // The return interstitial is requested before super closes the activity.
        Ads.showReturnInterstitial(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A hold still running would otherwise restart this finished screen.
        handler.removeCallbacks(runnableLight);
        // Banner cleanup is tied to this activity's destruction.
        Ads.destroyBanner(this);
        super.onDestroy();
    }

    public void pageTips(View v)    {
        // finish comes first so this screen is not left on the back stack under the next one.
        finish();
        Intent intent = new Intent(this, TipsActivity.class);
        startActivity(intent);
    }

    public void pageHistory(View v)    {
        finish();
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
    }
}
