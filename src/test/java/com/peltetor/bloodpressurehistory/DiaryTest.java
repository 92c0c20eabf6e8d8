/*
 * Exercises the diary screen from end to end. Entries typed into the add tab are saved, read back
 * through DatabaseManager and listed in the table newest first, with each value coloured by its
 * range. Table child 0 is the header, so a diary with n entries has n + 1 children and the newest
 * entry is child 1. A newly built diary fills its table through posted main-looper messages, so
 * tests run the looper before checking any row past the first.
 */
package com.peltetor.bloodpressurehistory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {
    private HistoryActivity diary;

    @Before
    public void openDiary() {
        diary = Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    /**
     * Switches to the add tab, fills the three fields and taps Save; passing blank strings tests
     * the empty case.
     */
    static void save(HistoryActivity diary, String systolic, String diastolic, String pulse) {
        diary.findViewById(R.id.add).performClick();
        ((EditText) diary.findViewById(R.id.systolicInput)).setText(systolic);
        ((EditText) diary.findViewById(R.id.diastolicInput)).setText(diastolic);
        ((EditText) diary.findViewById(R.id.pulseInput)).setText(pulse);
        TestViews.withText(diary, "Save", Button.class).performClick();
    }

    /**
     * Opens a new helper on the test application to read what is stored; indexes 1 to 3 of each
     * row hold systolic, diastolic and pulse.
     */
    private static ArrayList<String[]> stored() {
        SQLiteDatabase db = new DatabaseManager(RuntimeEnvironment.getApplication()).getReadableDatabase();
        return DatabaseManager.readData(db);
    }

    private static TableLayout table(HistoryActivity diary) {
        return (TableLayout) diary.findViewById(R.id.table);
    }

    private static String cell(TableLayout table, int row, int id) {
        return ((TextView) table.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void savedEntriesAreStoredAndListedNewestFirst() {
        save(diary, "120", "80", "70");
        save(diary, "130", "85", "75");

        // After a save, a Saved toast shows and the form is cleared.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) diary.findViewById(R.id.systolicInput)).getText().toString());
        assertEquals(3, table(diary).getChildCount());
        assertEquals("130/85\nmmHg", cell(table(diary), 1, R.id.bp));
        assertEquals("120/80\nmmHg", cell(table(diary), 2, R.id.bp));
        assertEquals("75\nbpm", cell(table(diary), 1, R.id.pulse));

        ArrayList<String[]> rows = stored();
        assertEquals(2, rows.size());
        // rows.get(0) is the entry saved last, so stored rows also come back newest first.
        assertArrayEquals(new String[]{"130", "85", "75", "1"}, new String[]{rows.get(0)[1], rows.get(0)[2], rows.get(0)[3], rows.get(0)[4]});

        // A new diary lists what is stored, newest first, under the header.
        HistoryActivity reopened = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Runs the posted messages that add the remaining rows.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals(3, table(reopened).getChildCount());
        assertEquals("130/85\nmmHg", cell(table(reopened), 1, R.id.bp));
        assertEquals("120/80\nmmHg", cell(table(reopened), 2, R.id.bp));
        // The date cell holds two-digit day and month fields, a four-digit year and a newline.
        assertTrue(cell(table(reopened), 1, R.id.date).matches("\\d\\d/\\d\\d/\\d{4}\n"));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.scrollData).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.noDataData).getVisibility());
    }

    @Test
    public void emptyFieldsAreStoredAndShownAsDash() {
        save(diary, "", "", "");

        // Blank fields are stored as "-" and shown as "-/-" and "-".
        assertEquals("-/-\nmmHg", cell(table(diary), 1, R.id.bp));
        assertEquals("-\nbpm", cell(table(diary), 1, R.id.pulse));
        String[] row = stored().get(0);
        assertArrayEquals(new String[]{"-", "-", "-"}, new String[]{row[1], row[2], row[3]});
    }

    @Test
    public void savingOrDeletingWhileTheListLoadsKeepsEveryRow() {
        save(diary, "120", "80", "70");
        save(diary, "130", "85", "75");

        // Rows are added one per message; the new diaries below show only the first one so far.
        HistoryActivity loading = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Before the looper runs, only the first stored row is listed. Saving 140/90 at this point
        // must not lose the pending rows: afterwards the table holds the header plus three
        // entries, with the oldest, 120/80, last.
        save(loading, "140", "90", "80");
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals(4, table(loading).getChildCount());
        assertEquals("120/80\nmmHg", cell(table(loading), 3, R.id.bp));

        loading = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Three entries are stored now, and only the newest, 140/90, is listed. Long-pressing it
        // must delete it while the other two are still loading, which leaves the header plus two
        // rows.
        assertTrue(table(loading).getChildAt(1).performLongClick());
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals(3, table(loading).getChildCount());
        assertEquals("120/80\nmmHg", cell(table(loading), 2, R.id.bp));
    }

    @Test
    public void flushTableEmptiesTheDiary() {
        save(diary, "120", "80", "70");
        // flushTable empties the table, so readData returns no rows.
        SQLiteDatabase db = new DatabaseManager(RuntimeEnvironment.getApplication()).getWritableDatabase();
        DatabaseManager.flushTable(db);
        assertEquals(0, stored().size());
    }

    private int colour(int id) {
        return diary.getResources().getColor(id);
    }

    /**
     * Returns the colours of the first two spans in the bp cell, taken as systolic and then
     * diastolic.
     */
    private static int[] valueColours(TableLayout table, int row) {
        Spanned bp = (Spanned) ((TextView) table.getChildAt(row).findViewById(R.id.bp)).getText();
        ForegroundColorSpan[] spans = bp.getSpans(0, bp.length(), ForegroundColorSpan.class);
        return new int[]{spans[0].getForegroundColor(), spans[1].getForegroundColor()};
    }

    @Test
    public void valuesAreColouredByTheirRanges() {
        int red = colour(R.color.colorRed), orange = colour(R.color.ColorOrangeDark);
        int green = colour(R.color.colorGreen), blue = colour(R.color.colorBlueR);
        // The pairs sit on both sides of the bounds this test expects: 140/90 is red, 139/89 and
        // 120/80 are orange, 119/79 and 90/60 are green, and 89/59 is blue.
        String[][] readings = {{"140", "90"}, {"139", "89"}, {"120", "80"}, {"119", "79"}, {"90", "60"}, {"89", "59"}};
        int[][] expected = {{red, red}, {orange, orange}, {orange, orange}, {green, green}, {green, green}, {blue, blue}};
        for (String[] reading : readings) {
            save(diary, reading[0], reading[1], "70");
        }
        for (int i = 0; i < readings.length; i++) {
            // Readings are saved in order and listed newest first, so reading i sits in row length
            // − i. The first reading, 140/90, is in row 6, and the last, 89/59, is in row 1.
            int row = readings.length - i;
            assertArrayEquals(readings[i][0] + "/" + readings[i][1], expected[i], valueColours(table(diary), row));
        }
    }

    @Test
    public void longPressDeletesTheRowAndTheStoredEntry() {
        save(diary, "120", "80", "70");
        save(diary, "130", "85", "75");

        TableRow newest = (TableRow) table(diary).getChildAt(1);
        // performLongClick returns true only when a listener handled the press.
        assertTrue(newest.performLongClick());

        assertEquals(2, table(diary).getChildCount());
        assertEquals("120/80\nmmHg", cell(table(diary), 1, R.id.bp));
        ArrayList<String[]> rows = stored();
        assertEquals(1, rows.size());
        assertEquals("120", rows.get(0)[1]);
    }

    /**
     * Taps the chosen tab, then checks that only its container is visible. Only that tab has the
     * background d_border_bottom2; the other tabs have d_border_bottom_none2.
     */
    private void assertChosenTab(int chosen) {
        int[] tabs = {R.id.list, R.id.diagram, R.id.add};
        int[] containers = {R.id.containerData, R.id.containerStatistic, R.id.containerAdd};
        diary.findViewById(tabs[chosen]).performClick();
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(i == chosen ? View.VISIBLE : View.GONE, diary.findViewById(containers[i]).getVisibility());
            assertEquals(i == chosen ? R.drawable.d_border_bottom2 : R.drawable.d_border_bottom_none2,
                    shadowOf(diary.findViewById(tabs[i]).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void emptyDiarySaysSoAndTabsSwitchContainers() {
        // With nothing stored, the no-data text takes the place of the list and the delete hint is
        // hidden.
        assertEquals(View.VISIBLE, diary.findViewById(R.id.noDataData).getVisibility());
        assertEquals(View.GONE, diary.findViewById(R.id.scrollData).getVisibility());
        assertEquals(View.GONE, diary.findViewById(R.id.deleteInfo).getVisibility());

        // The tabs are tried in the order add, diagram, list, so each tap switches away from a
        // different tab.
        assertChosenTab(2);
        assertChosenTab(1);
        assertChosenTab(0);
    }
}
