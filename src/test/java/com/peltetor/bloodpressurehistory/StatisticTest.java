/*
 * Tests the diary's statistic tab by storing readings, picking a range and reading back the series
 * that the restarted HistoryActivity puts on its GraphView. chooseRange drives the tab and the
 * range buttons, then rebuilds the activity from the intent that the finishing one started. store
 * writes rows straight to the database at a fixed hour of today, and today gives the matching x
 * value. assertPoints compares a series with expected x,y pairs.
 */
package com.peltetor.bloodpressurehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticTest {
    /** Chooses a range on the diary's statistic tab and opens the diary that it restarts. */
    private static HistoryActivity chooseRange(HistoryActivity diary, int rangeButton) {
        diary.findViewById(R.id.diagram).performClick();
        diary.findViewById(rangeButton).performClick();
        assertTrue(diary.isFinishing());
        return Robolectric.buildActivity(HistoryActivity.class, shadowOf(diary).getNextStartedActivity()).setup().get();
    }

    /**
     * Gives today's date at hour:00:00.000 in the default time zone in epoch milliseconds, the x
     * value that the graph uses for an hour bucket or, with hour 0, for a day.
     */
    private static long today(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static void store(SQLiteDatabase db, int id, int hour, String systolic, String diastolic, String pulse) {
        Calendar calendar = Calendar.getInstance();
        // Ten minutes past the hour keeps the entry inside that hour's bucket; hour 8 gives 08:10.
        calendar.setTimeInMillis(today(hour) + 10 * 60 * 1000);
        String date = new SimpleDateFormat("dd/MM/yyy hh:mm:ss aa").format(calendar.getTime());
        // Values go in this order: date text, the three readings, id, then the day, the zero-based
        // Calendar month, the year and the hour.
        DatabaseManager.insertData(db, new String[]{date, systolic, diastolic, pulse, String.valueOf(id),
                String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), String.valueOf(calendar.get(Calendar.MONTH)),
                String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf(hour)});
    }

    /**
     * Takes x,y pairs in order; x must match exactly and y within 0.001, and the series must hold
     * no further points.
     */
    private static void assertPoints(Series<?> series, double... xy) {
        Iterator<? extends DataPointInterface> points = series.getValues(series.getLowestValueX(), series.getHighestValueX());
        for (int i = 0; i < xy.length; i += 2) {
            DataPointInterface point = points.next();
            assertEquals(xy[i], point.getX(), 0);
            assertEquals(xy[i + 1], point.getY(), 0.001);
        }
        assertFalse(points.hasNext());
    }

    @Test
    public void monthRangeShowsDailyAveragesWithADashCountedAsZero() throws Exception {
        HistoryActivity diary = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        DiaryTest.save(diary, "120", "80", "70");
        DiaryTest.save(diary, "140", "90", "");
        // get(null) reads a static field, so this is the connection that the first activity
        // opened.
        Field openDatabase = HistoryActivity.class.getDeclaredField("db");
        openDatabase.setAccessible(true);
        SQLiteDatabase listDatabase = (SQLiteDatabase) openDatabase.get(null);

        HistoryActivity month = chooseRange(diary, R.id.month);

        // Each reload closes the connection that the one before it opened.
        assertFalse(listDatabase.isOpen());

        assertEquals(View.VISIBLE, month.findViewById(R.id.containerStatistic).getVisibility());
        assertEquals(View.GONE, month.findViewById(R.id.containerData).getVisibility());
        assertEquals(R.drawable.button, shadowOf(month.findViewById(R.id.month).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.d_buttond, shadowOf(month.findViewById(R.id.day).getBackground()).getCreatedFromResId());
        GraphView graph = (GraphView) month.findViewById(R.id.graph);
        List<Series> series = graph.getSeries();
        assertEquals(3, series.size());
        // Both entries fall on today, so each series holds one point at midnight: (120+140)/2 =
        // 130, (80+90)/2 = 85, and pulse (70+0)/2 = 35 with the empty value counted as 0.
        assertPoints(series.get(0), today(0), 130);
        assertPoints(series.get(1), today(0), 85);
        assertPoints(series.get(2), today(0), 35);
        // The bounds sit 5 beyond the extremes of the averages: 35 - 5 = 30 and 130 + 5 = 135.
        assertEquals(30, graph.getViewport().getMinY(false), 0);
        assertEquals(135, graph.getViewport().getMaxY(false), 0);
    }

    @Test
    public void dayRangeAveragesEachHour() {
        // The rows are written before any activity exists, so the first activity's setup already
        // finds them.
        SQLiteDatabase db = new DatabaseManager(RuntimeEnvironment.getApplication()).getWritableDatabase();
        store(db, 0, 8, "120", "80", "60");
        store(db, 1, 8, "130", "90", "70");
        store(db, 2, 20, "150", "100", "80");

        HistoryActivity day = chooseRange(Robolectric.buildActivity(HistoryActivity.class).setup().get(), R.id.day);

        List<Series> series = ((GraphView) day.findViewById(R.id.graph)).getSeries();
        // Hour 8 averages two rows, (120+130)/2 = 125, while hour 20 holds one row and keeps its
        // values.
        assertPoints(series.get(0), today(8), 125, today(20), 150);
        assertPoints(series.get(1), today(8), 85, today(20), 100);
        assertPoints(series.get(2), today(8), 65, today(20), 80);
        GraphView graph = (GraphView) day.findViewById(R.id.graph);
        // The day range starts its x axis at midnight today, not at the first hour with data.
        assertEquals(today(0), graph.getViewport().getMinX(false), 0);
        assertEquals(R.drawable.button, shadowOf(day.findViewById(R.id.day).getBackground()).getCreatedFromResId());
    }

    @Test
    public void withoutEntriesTheTabSaysSoAndShowsNoGraph() {
        HistoryActivity diary = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // With an empty database, opening the tab is enough; no range has to be chosen.
        diary.findViewById(R.id.diagram).performClick();

        assertEquals(View.VISIBLE, diary.findViewById(R.id.noDataStatistic).getVisibility());
        assertEquals(View.GONE, diary.findViewById(R.id.graph).getVisibility());
        assertEquals(View.GONE, diary.findViewById(R.id.menuBar3).getVisibility());
    }
}
