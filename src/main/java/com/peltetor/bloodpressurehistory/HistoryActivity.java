/*
 * Shows a stored history of blood-pressure readings in three switchable panels: a table of
 * readings, a line graph of systolic, diastolic and pulse values, and a form that saves a new
 * reading. onCreate loads every row through DatabaseManager and fills the table one row per
 * Handler message, and the graph is built only on the first visit to the statistic panel. Graph
 * data is read for the current day, month, year or all time, grouped into hour, day, month or day
 * buckets and averaged. Changing the range stores the choice in static fields, finishes the
 * activity and starts it again, and the new instance reopens the statistic panel from onCreate.
 * The database connection lives in static fields and each load closes the previous one before
 * opening a new one.
 */
package com.peltetor.bloodpressurehistory;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HistoryActivity extends AppCompatActivity {

    /**
     * Graph range chosen by the day, month, year and all buttons: 0 day, 1 month, 2 year, 3 all.
     * It is static so the choice survives the finish-and-restart done by selectDay and its
     * siblings, and the label formatter reads it on every redraw. It starts at 1, so the graph
     * shows the current month until another range is picked.
     */
    private static int statisticSelection = 1;

    private RelativeLayout layoutData;
    private RelativeLayout layoutStatistic;
    private RelativeLayout layoutAdd;
    private Button menuData;
    private Button menuStat;
    private Button menuAdd;
    private Button day;
    private Button month;
    private Button year;
    private Button all;

    /**
     * Which panel is shown: 0 list, 1 statistic, 2 add. Each page method acts only when its own
     * value is not already set, so tapping the active tab again does nothing.
     */
    private int menuSelected = 0;

    private Context ctx;
    /**
     * Static, so an instance restarted by a range button still sees the manager opened by the
     * previous instance, and its loadData closes that manager first.
     */
    private static DatabaseManager dbm;
    private static SQLiteDatabase db;

    private GraphView graph;
    private LineGraphSeries<DataPoint> series;
    private LineGraphSeries<DataPoint> series2;
    private LineGraphSeries<DataPoint> series3;

    private SimpleDateFormat dateFormat;
    /**
     * Label formats for the graph's X axis, one per range; each turns a bucket timestamp in
     * milliseconds into a short hour, day-of-month, month or full-date label.
     */
    private SimpleDateFormat hoursDateFormat = new SimpleDateFormat("h aa");
    private SimpleDateFormat dayDateFormat = new SimpleDateFormat("d.");
    private SimpleDateFormat monthDateFormat = new SimpleDateFormat("M.");
    private SimpleDateFormat allDateFormat = new SimpleDateFormat("yyy/MM/dd");

    /**
     * Set once initGraph has run, so the graph styling and label formatter are installed only once
     * per instance.
     */
    private boolean graphloaded = false;
    /**
     * Number of readings believed to exist. loadData sets it, saveEntry adds one and each
     * long-click delete removes one, and the panels use it to choose between data views and the
     * no-data views.
     */
    private int entrieSize;
    private ArrayList<String[]> entries;
    private boolean entriesLoaded = false;
    /**
     * Index of the next row of entries to add to the table; fillDataFromThread advances it one row
     * per call.
     */
    private int entriesDone;

    /**
     * Lowest and highest averaged value over all three series. They start at the infinities so the
     * first Math.min or Math.max in generateData replaces them, and startStatisticPage resets them
     * before every reload.
     */
    private float minGraph = Float.POSITIVE_INFINITY;
    private float maxGraph = Float.NEGATIVE_INFINITY;
    /**
     * X range of the graph in milliseconds. generateData sets it from the chosen period, or from
     * the first and last buckets in the all range.
     */
    private long minDateUnix;
    private long maxDateUnix;

    /**
     * Set by the range buttons just before the restart and cleared by the next onCreate, so only
     * that one restart opens the statistic panel directly.
     */
    private static boolean goToStatistic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, since Android refuses
        // feature requests once content is set.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_history);

        AudienceNetworkAds.initialize(this);


        // Publishes this instance in the shared Container so code outside the activity can reach
        // the current screen.
        Container.currentActivity=this;




        ctx=this;
        // Format of the stored reading timestamp in column 0. generateData parses it back with the
        // same pattern, so both sides have to stay in step.
        dateFormat = new SimpleDateFormat("dd/MM/yyy hh:mm:ss aa");


        //Interstitial Ad
        Ads.showInterstitial(HistoryActivity.this);

        //Banner Ad
        Ads.showBanner(HistoryActivity.this);


        layoutData = findViewById(R.id.containerData);
        layoutStatistic = findViewById(R.id.containerStatistic);
        layoutAdd = findViewById(R.id.containerAdd);
        menuData = findViewById(R.id.list);
        menuStat = findViewById(R.id.diagram);
        menuAdd = findViewById(R.id.add);
        day = findViewById(R.id.day);
        month = findViewById(R.id.month);
        year = findViewById(R.id.year);
        all = findViewById(R.id.all);


        //Show Tips Button if stats is ready
        if(Container.stats_ok)
        {
            // The tips button stays hidden unless Container reports that its stats are ready.
            Button tips = findViewById(R.id.simulb);
            tips.setVisibility(View.VISIBLE);
        }


        // Must run before the empty check below and before startStatisticPage, since both read the
        // entrieSize that loadData sets.
        loadData();
        // With no readings, the table, range bar, graph, legend and delete hint are hidden and
        // both no-data messages shown; otherwise only the no-data messages are hidden and the
        // legend is shown.
        if(entrieSize==0) {
            findViewById(R.id.deleteInfo).setVisibility(View.GONE);
            findViewById(R.id.scrollData).setVisibility(View.GONE);
            findViewById(R.id.menuBar3).setVisibility(View.GONE);
            findViewById(R.id.graph).setVisibility(View.GONE);
            findViewById(R.id.noDataData).setVisibility(View.VISIBLE);
            findViewById(R.id.noDataStatistic).setVisibility(View.VISIBLE);
            findViewById(R.id.containerLegend).setVisibility(View.GONE);
        } else {
            findViewById(R.id.noDataData).setVisibility(View.GONE);
            findViewById(R.id.noDataStatistic).setVisibility(View.GONE);
            findViewById(R.id.containerLegend).setVisibility(View.VISIBLE);
        }

        // Set when a range button restarted the activity; the flag is cleared first so a later
        // normal start opens on the default panel.
        if(goToStatistic) {
            goToStatistic=false;
            startStatisticPage();
        }
    }


    /**
     * Click handler left empty, so the click has no effect.
     */
    public void pageHistory(View v) {
    }








    /**
     * Finishes this screen before starting the tips screen, so it is dropped from the back stack
     * rather than returned to.
     */
    public void pageTips(View v) {
        finish();
        startActivity(new Intent(this, TipsActivity.class));
    }
    public void pageSimulb(View v) {
        finish();
        startActivity(new Intent(this, FurtherTipsActivity.class));
    }





    /**
     * Shows the table panel. The table parts are switched back on only when entrieSize is
     * positive, since deletes may have emptied the list since onCreate.
     */
    public void pageList(View v) {
        if(menuSelected!=0) {
            menuData.setBackgroundResource(R.drawable.d_border_bottom2);
            menuStat.setBackgroundResource(R.drawable.d_border_bottom_none2);
            menuAdd.setBackgroundResource(R.drawable.d_border_bottom_none2);
            layoutData.setVisibility(View.VISIBLE);
            layoutStatistic.setVisibility(View.GONE);
            layoutAdd.setVisibility(View.GONE);
            menuSelected = 0;

            // Re-evaluated on every switch because saveEntry and long-click deletes change
            // entrieSize without touching these views.
            if(entrieSize>0) {
                findViewById(R.id.deleteInfo).setVisibility(View.VISIBLE);
                findViewById(R.id.scrollData).setVisibility(View.VISIBLE);
                findViewById(R.id.noDataData).setVisibility(View.GONE);
            } else {
                findViewById(R.id.deleteInfo).setVisibility(View.GONE);
                findViewById(R.id.scrollData).setVisibility(View.GONE);
                findViewById(R.id.noDataData).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Click handler for the graph tab; it shares the switching logic that onCreate uses when a
     * range button restarted the activity.
     */
    public void pageDiagram(View v) {
        startStatisticPage();
    }


    /**
     * Shows the add form panel and marks its tab; no data is reloaded here.
     */
    public void pageAdd(View v) {
        if(menuSelected!=2) {
            menuData.setBackgroundResource(R.drawable.d_border_bottom_none2);
            menuStat.setBackgroundResource(R.drawable.d_border_bottom_none2);
            menuAdd.setBackgroundResource(R.drawable.d_border_bottom2);
            layoutData.setVisibility(View.GONE);
            layoutStatistic.setVisibility(View.GONE);
            layoutAdd.setVisibility(View.VISIBLE);
            menuSelected = 2;
        }
    }


    /**
     * Shows the graph panel and loads the series for the current statisticSelection. If entrieSize
     * is zero, only the no-data view is shown and no graph is built.
     */
    public void startStatisticPage() {
        if(menuSelected!=1) {
            menuData.setBackgroundResource(R.drawable.d_border_bottom_none2);
            menuStat.setBackgroundResource(R.drawable.d_border_bottom2);
            menuAdd.setBackgroundResource(R.drawable.d_border_bottom_none2);
            layoutData.setVisibility(View.GONE);
            layoutStatistic.setVisibility(View.VISIBLE);
            layoutAdd.setVisibility(View.GONE);
            menuSelected = 1;

            if(entrieSize>0) {
                findViewById(R.id.menuBar3).setVisibility(View.VISIBLE);
                findViewById(R.id.graph).setVisibility(View.VISIBLE);
                findViewById(R.id.noDataStatistic).setVisibility(View.GONE);
                findViewById(R.id.containerLegend).setVisibility(View.VISIBLE);

                // initGraph must come before the select methods below, because they and
                // loadStatistic use the graph field that it assigns.
                if(!graphloaded) {
                    initGraph();
                    graphloaded=true;
                }

                // Reset so that the min and max from an earlier load don't widen the Y range of
                // this one.
                minGraph = Float.POSITIVE_INFINITY;
                maxGraph = Float.NEGATIVE_INFINITY;

                // Only values 0 to 3 load anything; any other value leaves the graph empty.
                if (statisticSelection == 0) {
                    selectDayStart();
                } else if (statisticSelection == 1) {
                    selectMonthStart();
                } else if (statisticSelection == 2) {
                    selectYearStart();
                } else if (statisticSelection == 3) {
                    selectAllStart();
                }
            } else {
                findViewById(R.id.menuBar3).setVisibility(View.GONE);
                findViewById(R.id.graph).setVisibility(View.GONE);
                findViewById(R.id.noDataStatistic).setVisibility(View.VISIBLE);
                findViewById(R.id.containerLegend).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The range buttons don't redraw in place: each stores the range in the static field, flags
     * the statistic panel, finishes and restarts with the same intent, so the new onCreate
     * rebuilds everything for the new range.
     */
    public void selectDay(View v) {
        statisticSelection = 0;
        goToStatistic=true;
        finish();
        startActivity(getIntent());
    }
    public void selectMonth(View v) {
        statisticSelection = 1;
        goToStatistic=true;
        finish();
        startActivity(getIntent());
    }
    public void selectYear(View v) {
        statisticSelection = 2;
        goToStatistic=true;
        finish();
        startActivity(getIntent());
    }
    public void selectAll(View v) {
        statisticSelection = 3;
        goToStatistic=true;
        finish();
        startActivity(getIntent());
    }


    /**
     * Highlights the day button and dims the rest, then loads the graph. With no readings it sets
     * a fixed 0 to 5 Y range over the last computed date range instead of loading.
     */
    public void selectDayStart() {
        day.setBackgroundResource(R.drawable.button);
        month.setBackgroundResource(R.drawable.d_buttond);
        year.setBackgroundResource(R.drawable.d_buttond);
        all.setBackgroundResource(R.drawable.d_buttond);

        // Same branch in all four select methods; only the highlighted button differs.
        if(entrieSize>0)
            loadStatistic();
        else {
            // Viewport bounds are set by hand so the library does not fit the axes to the data;
            // the X bounds are whatever generateData last stored.
            Viewport viewport = graph.getViewport();
            viewport.setScrollable(true);
            viewport.setXAxisBoundsManual(true);
            viewport.setYAxisBoundsManual(true);
            viewport.setMinX(minDateUnix);
            viewport.setMaxX(maxDateUnix);
            viewport.setMinY(0);
            viewport.setMaxY(5);
        }
    }
    /**
     * Highlights the month button; otherwise identical to selectDayStart.
     */
    public void selectMonthStart() {
        day.setBackgroundResource(R.drawable.d_buttond);
        month.setBackgroundResource(R.drawable.button);
        year.setBackgroundResource(R.drawable.d_buttond);
        all.setBackgroundResource(R.drawable.d_buttond);

        if(entrieSize>0)
            loadStatistic();
        else {
            Viewport viewport = graph.getViewport();
            viewport.setScrollable(true);
            viewport.setXAxisBoundsManual(true);
            viewport.setYAxisBoundsManual(true);
            viewport.setMinX(minDateUnix);
            viewport.setMaxX(maxDateUnix);
            viewport.setMinY(0);
            viewport.setMaxY(5);
        }
    }
    /**
     * Highlights the year button; otherwise identical to selectDayStart.
     */
    public void selectYearStart() {
        day.setBackgroundResource(R.drawable.d_buttond);
        month.setBackgroundResource(R.drawable.d_buttond);
        year.setBackgroundResource(R.drawable.button);
        all.setBackgroundResource(R.drawable.d_buttond);

        if(entrieSize>0)
            loadStatistic();
        else {
            Viewport viewport = graph.getViewport();
            viewport.setScrollable(true);
            viewport.setXAxisBoundsManual(true);
            viewport.setYAxisBoundsManual(true);
            viewport.setMinX(minDateUnix);
            viewport.setMaxX(maxDateUnix);
            viewport.setMinY(0);
            viewport.setMaxY(5);
        }
    }
    /**
     * Highlights the all button; otherwise identical to selectDayStart.
     */
    public void selectAllStart() {
        day.setBackgroundResource(R.drawable.d_buttond);
        month.setBackgroundResource(R.drawable.d_buttond);
        year.setBackgroundResource(R.drawable.d_buttond);
        all.setBackgroundResource(R.drawable.button);

        if(entrieSize>0)
            loadStatistic();
        else {
            Viewport viewport = graph.getViewport();
            viewport.setScrollable(true);
            viewport.setXAxisBoundsManual(true);
            viewport.setYAxisBoundsManual(true);
            viewport.setMinX(minDateUnix);
            viewport.setMaxX(maxDateUnix);
            viewport.setMinY(0);
            viewport.setMaxY(5);
        }
    }







    public void loadData() {//LOAD DATA
        // The connection of the previous load is closed before a new one is opened.
        if(dbm!=null) dbm.close();
        dbm = new DatabaseManager(ctx);
        db = dbm.getWritableDatabase();

        // The table is cleared and the header row added again so repeated loads don't stack rows.
        TableLayout tl = findViewById(R.id.table);
        tl.removeAllViews();

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the row takes its layout parameters from the table when
        // added.
        TableRow tableheader = (TableRow) inflater.inflate(
                R.layout.headerrow, null);

        tl.addView(tableheader);

        // Each reading is a String array: [0] timestamp in dateFormat, [1] systolic, [2]
        // diastolic, [3] pulse, [4] row id; "-" marks an empty value.
        entries = dbm.readData(db);
        entrieSize = entries.size();
        entriesDone = 0;


        if(entrieSize>0) {
            // add the rows one per message so the UI stays responsive
            final Handler handler = new Handler();
            // Each run adds one row and posts itself again with a 1 ms delay while
            // fillDataFromThread returns 1, so a long history fills in over many main-thread
            // messages instead of one long block.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(fillDataFromThread()==1)
                        handler.postDelayed(this, 1);
                }
            });
        }
    }


    /**
     * Adds the next pending row and advances entriesDone. It returns 1 while entriesDone <
     * entries.size(), otherwise it marks entriesLoaded and returns 0. entrieSize is not used here,
     * since saves and deletes change it while rows are still being added.
     */
    public int fillDataFromThread() {
        // Relies on entries holding at least one unread row; loadData only starts the Handler loop
        // when the list is non-empty.
        addEntryOnPosition(findViewById(R.id.table), entries.get(entriesDone),-1);
        entriesDone++;

        if(entriesDone<entries.size())
            return 1;
        else{
            entriesLoaded=true;
            return 0;
        }
    }


    /**
     * Builds one table row from a reading and appends it when position is -1, or inserts it at
     * that child index otherwise. The row's tag holds the database id used by the long-click
     * delete.
     */
    public void addEntryOnPosition(final TableLayout tl, String[] eSplit, int position) {
        int colorSys,colorDia;

        // Systolic colour bands: "-" orange, 140 and up red, 120 to below 140 orange, 90 to below
        // 120 green, below 90 blue. For example 135 is orange and 118 green. A value such as NaN
        // fails every comparison and reaches the final red branch.
        if(eSplit[1].equals("-")) colorSys=getResources().getColor(R.color.ColorOrangeDark);
        else if(Float.parseFloat(eSplit[1])>=140) colorSys=getResources().getColor(R.color.colorRed);
        else if(Float.parseFloat(eSplit[1])>=120 && Float.parseFloat(eSplit[1])<140) colorSys=getResources().getColor(R.color.ColorOrangeDark);
        else if(Float.parseFloat(eSplit[1])>=90 && Float.parseFloat(eSplit[1])<120) colorSys=getResources().getColor(R.color.colorGreen);
        else if(Float.parseFloat(eSplit[1])<90) colorSys=getResources().getColor(R.color.colorBlueR);
        else colorSys=getResources().getColor(R.color.colorRed);

        // Diastolic colour bands: "-" orange, 90 and up red, 80 to below 90 orange, 60 to below 80
        // green, below 60 blue; 85 gives orange, 72 green.
        if(eSplit[2].equals("-")) colorDia=getResources().getColor(R.color.ColorOrangeDark);
        else if(Float.parseFloat(eSplit[2])>=90) colorDia=getResources().getColor(R.color.colorRed);
        else if(Float.parseFloat(eSplit[2])>=80 && Float.parseFloat(eSplit[2])<90) colorDia=getResources().getColor(R.color.ColorOrangeDark);
        else if(Float.parseFloat(eSplit[2])>=60 && Float.parseFloat(eSplit[2])<80) colorDia=getResources().getColor(R.color.colorGreen);
        else if(Float.parseFloat(eSplit[2])<60) colorDia=getResources().getColor(R.color.colorBlueR);
        else colorDia=getResources().getColor(R.color.colorRed);

        // The timestamp splits on spaces into date, time and the AM or PM marker, which feed the
        // date and time cells as indexes 0, 1 and 2.
        String[] monTime = eSplit[0].split(" ");

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final TableRow tableEntry = (TableRow) inflater.inflate(R.layout.customrow, null);
        tableEntry.setTag(eSplit[4]);
        // A long press deletes at once, with no confirmation: the database row with the tagged id,
        // then the view, then one off entrieSize.
        tableEntry.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The tag set from eSplit[4] is the only link between the row view and its
                // database record.
                dbm.deleteData(db, String.valueOf(v.getTag()));
                tl.removeView(v);
                entrieSize--;
                return true;
            }
        });
        ((TextView) tableEntry.findViewById(R.id.date)).setText(conCatString(monTime[0], "", "\n", 17, 15));
        ((TextView) tableEntry.findViewById(R.id.time)).setText(conCatString(monTime[1], monTime[2], "\n", 17, 15));
        ((TextView) tableEntry.findViewById(R.id.bp)).setText(conCatString2(eSplit[1], eSplit[2], getResources().getString(R.string.app_mmhg), "\n", 17, 15, colorSys, colorDia));
        ((TextView) tableEntry.findViewById(R.id.pulse)).setText(conCatString(eSplit[3], getResources().getString(R.string.app_bpm), "\n", 17, 15));

        // saveEntry passes 1 so a new reading appears directly under the header row, which is
        // child 0.
        if(position==-1) {
            tl.addView(tableEntry);
        } else {
            tl.addView(tableEntry,position);
        }
    }






    /* *******************************
     *        START GRAPH
     * ******************************* */




    public void initGraph() {//INIT GRAPH
        //GRAPH SETTINGS
        graph = findViewById(R.id.graph);
        // Styles the graph once: grid on both axes, labels shown, legend hidden, and an X-axis
        // label formatter that depends on the selected range.
        graph.setBackgroundColor(getResources().getColor(R.color.colorBackground));

        graph.getGridLabelRenderer().setGridStyle( GridLabelRenderer.GridStyle.BOTH);
        graph.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.colorDarkGray));

        graph.getGridLabelRenderer().setHorizontalLabelsVisible(true);
        graph.getGridLabelRenderer().setVerticalLabelsVisible(true);
        graph.getGridLabelRenderer().setHighlightZeroLines(false);

        graph.getGridLabelRenderer().setHorizontalAxisTitle(getResources().getString(R.string.day));
        graph.getGridLabelRenderer().setHorizontalAxisTitleTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));


        graph.getLegendRenderer().setVisible(false);
        graph.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.BOTTOM);
        graph.getLegendRenderer().setBackgroundColor                       (getResources().getColor(R.color.colorDarkGreyTransparent));
        graph.getLegendRenderer().setTextColor                             (getResources().getColor(R.color.colorWhite));

        // Reapplies the grid styles after they were changed above.
        graph.getGridLabelRenderer().reloadStyles();



        // The formatter runs every time the axis labels are drawn, so it also updates the axis
        // title, text size and label count to match the current statisticSelection.
        graph.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter() {
            @Override
            public String formatLabel(double value, boolean isValueX) {
                // X values are bucket timestamps in milliseconds and are cast to long to build a
                // Date for the range's format.
                if(isValueX) {
                    if (statisticSelection == 0) {
                        graph.getGridLabelRenderer().setHorizontalAxisTitle(getResources().getString(R.string.hour));
                        graph.getGridLabelRenderer().setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                        graph.getGridLabelRenderer().setNumHorizontalLabels(5);
                        graph.getGridLabelRenderer().setHumanRounding(false);
                        return hoursDateFormat.format(new Date((long) value));
                    } else if (statisticSelection == 1) {
                        graph.getGridLabelRenderer().setHorizontalAxisTitle(getResources().getString(R.string.day));
                        graph.getGridLabelRenderer().setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                        graph.getGridLabelRenderer().setNumHorizontalLabels(10);
                        graph.getGridLabelRenderer().setHumanRounding(false);
                        return dayDateFormat.format(new Date((long) value));
                    } else if (statisticSelection == 2) {
                        graph.getGridLabelRenderer().setHorizontalAxisTitle(getResources().getString(R.string.month));
                        graph.getGridLabelRenderer().setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                        graph.getGridLabelRenderer().setNumHorizontalLabels(4);
                        graph.getGridLabelRenderer().setHumanRounding(false);
                        return monthDateFormat.format(new Date((long) value));
                    } else if (statisticSelection == 3) {
                        graph.getGridLabelRenderer().setHorizontalAxisTitle(getResources().getString(R.string.date));
                        graph.getGridLabelRenderer().setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                        graph.getGridLabelRenderer().setNumHorizontalLabels(3);
                        graph.getGridLabelRenderer().setHumanRounding(false);
                        return allDateFormat.format(new Date((long) value));
                    } else {
                        return super.formatLabel(value, isValueX);
                    }
                } else {
                    // Y values are truncated to whole numbers before formatting, so 87.6 is
                    // labelled 87.
                    return super.formatLabel((int)value, isValueX);
                }
            }
        });
    }





    /**
     * Rebuilds the three series from generateData and sets the viewport. The connection is
     * reopened first because the static dbm may still belong to a previous instance.
     */
    public void loadStatistic() {
        //GRAPH LOAD DATA
        // The connection of the previous load is closed before a new one is opened.
        if(dbm!=null) dbm.close();
        dbm = new DatabaseManager(ctx);
        db = dbm.getWritableDatabase();

        // Removing old series first stops lines from an earlier load showing with the new ones.
        graph.removeAllSeries();

        DataPoint values[][] = generateData();





        // The three arrays always have equal length, so checking the systolic one decides for all
        // three series.
        if(values[0].length>0) {
            series = new LineGraphSeries<>(values[0]);
            series.setThickness(4);
            series.setTitle(getResources().getString(R.string.systolicBig));
            series.setColor(getResources().getColor(R.color.colorSys));
            series.setDrawDataPoints(true);
            series.setDataPointsRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            // Tapping a point shows its series name and value truncated to a whole number in a
            // short toast.
            series.setOnDataPointTapListener(new OnDataPointTapListener() {
                @Override
                public void onTap(Series series, DataPointInterface dataPoint) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.systolic) + ": " + (int) dataPoint.getY(), Toast.LENGTH_SHORT).show();
                }
            });
            graph.addSeries(series);


            series2 = new LineGraphSeries<>(values[1]);
            series2.setThickness(4);
            series2.setTitle(getResources().getString(R.string.diastolicBig));
            series2.setColor(getResources().getColor(R.color.colorDia));
            series2.setDrawDataPoints(true);
            series2.setDataPointsRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            series2.setOnDataPointTapListener(new OnDataPointTapListener() {
                @Override
                public void onTap(Series series, DataPointInterface dataPoint) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.diastolic) + ": " + (int) dataPoint.getY(), Toast.LENGTH_SHORT).show();
                }
            });
            graph.addSeries(series2);


            series3 = new LineGraphSeries<>(values[2]);
            series3.setThickness(4);
            series3.setTitle(getResources().getString(R.string.pulseBig));
            series3.setColor(getResources().getColor(R.color.colorPulse));
            series3.setDrawDataPoints(true);
            series3.setDataPointsRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            series3.setOnDataPointTapListener(new OnDataPointTapListener() {
                @Override
                public void onTap(Series series, DataPointInterface dataPoint) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.pulse) + ": " + (int) dataPoint.getY(), Toast.LENGTH_SHORT).show();
                }
            });
            graph.addSeries(series3);

        } else {
            // With no points the Y range collapses to 0, so the viewport below spans -5 to 5.
            minGraph = 0;
            maxGraph = 0;
        }






        // A single bucket, common in the all range, gives equal X bounds; adding 1 ms keeps the X
        // range from having zero width.
        if(minDateUnix==maxDateUnix)
            maxDateUnix = maxDateUnix+1;


        Viewport viewport = graph.getViewport();
        viewport.setScrollable(true);
        viewport.setXAxisBoundsManual(true);
        viewport.setYAxisBoundsManual(true);
        viewport.setMinX(minDateUnix);
        viewport.setMaxX(maxDateUnix);
        // Five units of padding each side, truncated to int: min 62.5 and max 131 give a Y range
        // of 57 to 136.
        viewport.setMinY((int)(minGraph-5));
        viewport.setMaxY((int)(maxGraph+5));
    }



    /**
     * Reads the readings for the selected range, groups consecutive readings that share the same
     * id in column 4, averages systolic, diastolic and pulse per group, and returns
     * [series][point] with the bucket timestamp as X. As a side effect it sets minDateUnix,
     * maxDateUnix, minGraph and maxGraph.
     */
    private DataPoint[][] generateData() {
        ArrayList<String[]> entries;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int y = calendar.get(Calendar.YEAR);
        int mon = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sdformat = new SimpleDateFormat("dd/MM/yyy");

        // Calendar.MONTH is zero-based, so mon is passed as-is to the database queries but has 1
        // added when built into a date string.
        if(statisticSelection ==0) {
            entries = dbm.readData2Day(db, d, mon, y);
            try {
                // Day range: today's midnight to the next midnight, found by adding one calendar
                // day. If parsing fails, the bounds keep their earlier values.
                Date mdate = sdformat.parse(d + "/" + (mon + 1) + "/" + y);
                Calendar c = Calendar.getInstance();
                c.setTime(mdate);
                minDateUnix = c.getTime().getTime();
                c.add(Calendar.DATE, 1);
                maxDateUnix = c.getTime().getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if(statisticSelection ==1) {
            entries = dbm.readData2Month(db, mon, y);
            try {
                // Month range: the first of this month to the first of next month.
                Date mdate = sdformat.parse("01" + "/" + (mon + 1) + "/" + y);
                Calendar c = Calendar.getInstance();
                c.setTime(mdate);
                minDateUnix = c.getTime().getTime();
                c.add(Calendar.MONTH, 1);
                maxDateUnix = c.getTime().getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if(statisticSelection ==2) {
            entries = dbm.readData2Year(db, y);
            try {
                // Year range: January 1 of this year to January 1 of the next.
                Date mdate = sdformat.parse("01" + "/" + "01" + "/" + y);
                Calendar c = Calendar.getInstance();
                c.setTime(mdate);
                minDateUnix = c.getTime().getTime();
                c.add(Calendar.YEAR, 1);
                maxDateUnix = c.getTime().getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // The all range sets no bounds here; the loop below takes them from the first and last
            // readings.
            entries = dbm.readData2(db);
        }





        // countMod counts readings seen so the last one can be flushed; entrieCount counts
        // readings in the current group, and the cur fields sum that group.
        int countMod=0;
        int entrieCount = 0;
        long curDate = 0;
        float curSys = 0;
        float curDia = 0;
        float curPulse = 0;
        ArrayList<String[]> entriesMod = new ArrayList<String[]>();

        // Starts empty so the first reading never counts as a change of group; entrieCount is 0
        // then anyway.
        String lastID = "";


        int entrySize = entries.size();


        for(String[] eSplit : entries) {

            // When the id changes, the finished group is written as one averaged point and the
            // sums reset. For example, two readings with id 7 and systolic 120 and 130 give one
            // point of 125.
            if(entrieCount>0) {
                if(!lastID.equals(eSplit[4])) {
                    String es[] = {String.valueOf(curDate),String.valueOf(curSys/entrieCount),String.valueOf(curDia/entrieCount),String.valueOf(curPulse/entrieCount)};
                    entriesMod.add(es);

                    minGraph = Math.min(Math.min(Math.min(curSys/entrieCount, minGraph), curDia/entrieCount), curPulse/entrieCount);
                    maxGraph = Math.max(Math.max(Math.max(curSys/entrieCount, maxGraph), curDia/entrieCount), curPulse/entrieCount);
                    entrieCount = 0;
                    curDate = 0;
                    curSys = 0;
                    curDia = 0;
                    curPulse = 0;
                }
            }




            // The bucket time comes from the first reading of a group only. If parsing throws,
            // curDate stays 0 and the next reading of the same group tries again.
            if(curDate==0) {
                try {
                    if(statisticSelection ==0) {
                        Date mdate = dateFormat.parse(eSplit[0]);
                        Calendar c = Calendar.getInstance();
                        c.setTime(mdate);
                        // Day range buckets by whole hour.
                        c.set(Calendar.MINUTE, 0);
                        c.set(Calendar.SECOND, 0);
                        curDate = c.getTime().getTime();
                    } else if(statisticSelection ==1) {
                        Date mdate = dateFormat.parse(eSplit[0]);
                        Calendar c = Calendar.getInstance();
                        c.setTime(mdate);
                        // Month range buckets by day at midnight.
                        c.set(Calendar.HOUR_OF_DAY, 0);
                        c.set(Calendar.MINUTE, 0);
                        c.set(Calendar.SECOND, 0);
                        curDate = c.getTime().getTime();
                    } else if(statisticSelection ==2) {
                        Date mdate = dateFormat.parse(eSplit[0]);
                        Calendar c = Calendar.getInstance();
                        c.setTime(mdate);
                        // Year range buckets by month, on the first day at midnight.
                        c.set(Calendar.DATE, 1);
                        c.set(Calendar.HOUR_OF_DAY, 0);
                        c.set(Calendar.MINUTE, 0);
                        c.set(Calendar.SECOND, 0);
                        curDate = c.getTime().getTime();
                    } else if(statisticSelection ==3) {
                        Date mdate = dateFormat.parse(eSplit[0]);
                        Calendar c = Calendar.getInstance();
                        c.setTime(mdate);
                        c.set(Calendar.HOUR_OF_DAY, 0);
                        c.set(Calendar.MINUTE, 0);
                        c.set(Calendar.SECOND, 0);
                        curDate = c.getTime().getTime();
                    }
                } catch (Exception e) {
                    curDate = 0;
                }
            }






            // In the all range the first reading's bucket becomes the lower X bound and the last
            // reading's the upper one, in the order readData2 returns them.
            if(statisticSelection ==3) {
                if (countMod == 0)
                    minDateUnix = curDate;
                if (countMod + 1 == entrySize)
                    maxDateUnix = curDate;
            }



            countMod++;

            // "-" counts as 0 in the averages, so a reading with no pulse pulls both the pulse
            // average and minGraph down toward 0.
            String part2[] = {eSplit[1], eSplit[2], eSplit[3]};

            if (part2[0].equals("-")) part2[0] = "0";
            if (part2[1].equals("-")) part2[1] = "0";
            if (part2[2].equals("-")) part2[2] = "0";



            curSys += Float.parseFloat(part2[0]);
            curDia += Float.parseFloat(part2[1]);
            curPulse += Float.parseFloat(part2[2]);

            entrieCount++;

            // The last reading has no following id change, so its group is flushed here; without
            // this the final point would be lost.
            if(countMod == entrySize) {
                String es[] = {String.valueOf(curDate),String.valueOf(curSys/entrieCount),String.valueOf(curDia/entrieCount),String.valueOf(curPulse/entrieCount)};
                entriesMod.add(es);

                minGraph = Math.min(Math.min(Math.min(curSys/entrieCount, minGraph), curDia/entrieCount), curPulse/entrieCount);
                maxGraph = Math.max(Math.max(Math.max(curSys/entrieCount, maxGraph), curDia/entrieCount), curPulse/entrieCount);
            }


            lastID = eSplit[4];
        }







        // All three series share the same timestamps, one point per averaged group.
        DataPoint[][] values = new DataPoint[3][entriesMod.size()];

        for (int i = 0; i < entriesMod.size(); i++) {
            String eSplit[] = entriesMod.get(i);
            values[0][i] = new DataPoint(Long.parseLong(eSplit[0]), Float.parseFloat(eSplit[1]));
            values[1][i] = new DataPoint(Long.parseLong(eSplit[0]), Float.parseFloat(eSplit[2]));
            values[2][i] = new DataPoint(Long.parseLong(eSplit[0]), Float.parseFloat(eSplit[3]));
        }

        return values;
    }




    /* *******************************
     *         END GRAPH
     * ******************************* */







    public void saveEntry(View v) {
        // Saves a reading stamped with the current time, adds it to the top of the table and bumps
        // entrieSize. The graph is not refreshed here.
        EditText systolicInput = findViewById(R.id.systolicInput);
        EditText diastolicInput = findViewById(R.id.diastolicInput);
        EditText pulseInput = findViewById(R.id.pulseInput);


        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int y = calendar.get(Calendar.YEAR);
        int mon = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);



        // Nine columns: the five read by addEntryOnPosition, then day, zero-based month, year and
        // hour of day.
        String[] eSplit = new String[9];
        eSplit[0] = dateFormat.format(calendar.getTime());
        eSplit[1] = systolicInput.getText().toString();
        eSplit[2] = diastolicInput.getText().toString();
        eSplit[3] = pulseInput.getText().toString();
        // The new id is the largest stored id plus one; the table row's tag and any later delete
        // use this value.
        eSplit[4] = String.valueOf(dbm.getMaxId(db)+1);

        //Empty inputs are stored as "-"
        if(eSplit[1].equals("")) eSplit[1] = "-";
        if(eSplit[2].equals("")) eSplit[2] = "-";
        if(eSplit[3].equals("")) eSplit[3] = "-";

        // The month comes from Calendar.MONTH and is zero-based, which matches the mon that
        // generateData passes to the range queries.
        eSplit[5] = String.valueOf(d);
        eSplit[6] = String.valueOf(mon);
        eSplit[7] = String.valueOf(y);
        eSplit[8] = String.valueOf(h);
        dbm.insertData(db, eSplit);

        systolicInput.setText("");
        diastolicInput.setText("");
        pulseInput.setText("");
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.messageSaved), Toast.LENGTH_LONG).show();

        // Index 1 places the row right below the header at child 0.
        addEntryOnPosition(findViewById(R.id.table), eSplit,1);
        entrieSize++;
    }






    /**
     * Returns s1, then middle, then s2, with s1 at s1size dp and s2 at s2size dp; the true flag
     * makes AbsoluteSizeSpan read the sizes as dp. With "mmHg" as s2, "120" as s1 and a newline as
     * middle, the cell shows 120 above a smaller mmHg.
     */
    public CharSequence conCatString(String s1, String s2, String middle, int s1size, int s2size) {
        SpannableString ss1 = new SpannableString(s1);
        ss1.setSpan(new AbsoluteSizeSpan(s1size, true), 0, s1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableString ss2 = new SpannableString(s2);
        ss2.setSpan(new AbsoluteSizeSpan(s2size, true), 0, s2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return TextUtils.concat(ss1, middle, ss2);
    }
    /**
     * Returns s1/s2 on one line, then middle and s3. s1 and s2 take their own colours and s1size,
     * the slash takes s1size, and s3 takes s3size; s2size is never used. For example 135 and 85
     * give an orange "135/85" above the unit.
     */
    public CharSequence conCatString2(String s1, String s2, String s3, String middle, int s1size, int s3size, int s1color, int s2color) {
        SpannableString ss1 = new SpannableString(s1);
        ss1.setSpan(new AbsoluteSizeSpan(s1size, true), 0, s1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss1.setSpan(new ForegroundColorSpan(s1color), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ss2 = new SpannableString(s2);
        ss2.setSpan(new AbsoluteSizeSpan(s1size, true), 0, s2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(s2color), 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ss3 = new SpannableString(s3);
        ss3.setSpan(new AbsoluteSizeSpan(s3size, true), 0, s3.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The slash has no colour span, so it keeps the text view's default colour between the
        // coloured values.
        SpannableString ss4 = new SpannableString("/");
        ss4.setSpan(new AbsoluteSizeSpan(s1size, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return TextUtils.concat(ss1, ss4, ss2, middle, ss3);
    }


    @Override
    public void onResume() {
        // Turns off the screen transition animation and reports a hit for this screen to
        // Container.
        super.onResume();
        //disable animation
        overridePendingTransition(R.anim.nothing, R.anim.nothing);

        try {
            // A hit is sent only when a counter URL is set and the previous reported screen
            // differs, so resuming the same screen again is not counted twice; any exception is
            // ignored.
            if(!Container.hitCounterUrl.equals("")) {
                if (!this.getClass().getSimpleName().equals(Container.lastActivity)) {
                    Container.lastActivity = this.getClass().getSimpleName();
                    Container.countHit(Container.lastActivity);
                }
            }
        } catch (Exception e) {
            //do nothing
        }

    }
    @Override
    public void onPause() {
        super.onPause();
    }




    /**
     * Shows the return interstitial before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        //SHOW INTERSTITIAL
        Ads.showReturnInterstitial(HistoryActivity.this);

        super.onBackPressed();
    }

    /**
     * The banner is destroyed before the superclass tears down the activity.
     */
    @Override
    protected void onDestroy() {
        //Destroy Ad
        Ads.destroyBanner(this);

        super.onDestroy();
    }



}
