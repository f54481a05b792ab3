/*
 * Drives MainActivity under Robolectric through its real views, menu, touch callback and
 * lifecycle, then checks both what the lists show and what the database holds. store writes rows
 * straight to the database before start launches the activity, so each test sets its data first
 * and starts second. start can run again mid-test to prove that changes survived a restart. shown
 * and stored turn lists into plain strings, and "+" marks done items both in store and in stored.
 * The tall screen qualifier keeps every row of these short lists laid out, so row finds each one
 * by position.
 */
package com.zalvania.listadecompras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each job run from MainActivity as a user would, on the database that MyApplication opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1500dp")
public class MainActivityTest {
    /**
     * Kept so that start can close the running activity before launching a new one.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    // Stores the items in this order; a name ending in "+" is stored done.
    static void store(String... names) {
        ArrayList<DataModel> list = new ArrayList<>();
        for (String name : names) {
            // Inserts first to get the _id, then sets the done flag on that row.
            list.add(DBHandler.insertData(name.replace("+", "")));
            DBHandler.updateData(list.get(list.size() - 1)._id, name.endsWith("+"));
        }
        // Positions become the indexes of the names, so the items read back in the given order.
        DBHandler.updateAllPosition(list);
    }

    // Starts MainActivity from the launcher intent, after the running one (if any) closes.
    void start() {
        if (controller != null) {
            // Pausing runs onPause, which saves the top list's order, so a restart shows what was
            // persisted.
            controller.pause().stop().destroy();
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Checks that the launcher entry really is MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        // Advances the paused main looper's clock by 500 ms, running posted work and passing
        // DOUBLE_CLICK_TIME, so taps separated by idle() never pair into a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    RecyclerView top() {
        return activity.fragment.recyclerView;
    }

    RecyclerView bottom() {
        return activity.fragment2.recyclerView;
    }

    static RecyclerListAdapter2.ItemViewHolder row(RecyclerView list, int pos) {
        // Returns null for a position that is not laid out.
        return (RecyclerListAdapter2.ItemViewHolder) list.findViewHolderForAdapterPosition(pos);
    }

    // The texts of the rows that a list shows, top to bottom.
    static List<String> shown(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerListAdapter2.ItemViewHolder row = row(list, i);
            // Rows that RecyclerListAdapter collapses are invisible with zero height, so they
            // count as not shown.
            if (row != null && row.itemView.getVisibility() == View.VISIBLE && row.itemView.getHeight() > 0) {
                texts.add(row.textView.getText().toString());
            }
        }
        return texts;
    }

    static List<String> stored() {
        List<String> texts = new ArrayList<>();
        for (DataModel item : MyApplication.getInstance().getData()) {
            texts.add(item.getContent() + (item.getDoneFlag() ? "+" : ""));
        }
        return texts;
    }

    void add(String text) {
        activity.editText.setText(text);
        // Uses the real click listener, which ignores blank text.
        activity.findViewById(R.id.button_add).performClick();
        idle();
    }

    // Picks an item of the options menu that MainActivity inflates.
    void menu(int id) {
        // A PopupMenu provides a Menu object to inflate into without showing anything.
        Menu menu = new PopupMenu(activity, activity.root).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        // Both calls must report the item as handled.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(id)));
        idle();
    }

    ItemTouchHelper.Callback touchCallback() throws Exception {
        // Reads ItemTouchHelper's private callback field. The helper is the top list's first item
        // decoration because it adds itself as one when attached.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        return (ItemTouchHelper.Callback) field.get(top().getItemDecorationAt(0));
    }

    float dp(float value) {
        return value * activity.getResources().getDisplayMetrics().density;
    }

    @Test
    public void appStartsWithStoredItemsInOrderDoneOnesChecked() {
        store("Milk", "Bread+", "Eggs");
        start();
        // With the preference off by default, the done item stays in the top list and the bottom
        // list shows nothing.
        assertEquals(List.of("Milk", "Bread", "Eggs"), shown(top()));
        assertEquals(List.of(), shown(bottom()));
        assertTrue(row(top(), 1).checkBox.isChecked());
        // Done rows are drawn in #999999, others in #100000.
        assertEquals(Color.parseColor("#999999"), row(top(), 1).textView.getCurrentTextColor());
        assertFalse(row(top(), 0).checkBox.isChecked());
        assertEquals(Color.parseColor("#100000"), row(top(), 0).textView.getCurrentTextColor());
    }

    @Test
    public void addInsertsAtTheCurrentPositionAndEmptiesTheField() {
        store("Milk", "Eggs");
        start();
        // currentPos starts at 0, so Bread goes first, giving Bread, Milk, Eggs.
        add("Bread");
        assertEquals("", activity.editText.getText().toString());
        MyApplication.getInstance().setCurrentPos(2);
        // Position 2 puts Tea after Milk, and the blank entry adds nothing.
        add("Tea");
        add("   ");
        assertEquals(List.of("Bread", "Milk", "Tea", "Eggs"), shown(top()));
        assertEquals(List.of("Bread", "Milk", "Tea", "Eggs"), stored());
    }

    static void setBottomPreference(boolean on) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("checked_items_at_the_bottom", on).commit();
    }

    @Test
    public void checkingARowSavesItAndMovesItBetweenTheLists() {
        setBottomPreference(true);
        store("Milk", "Eggs");
        start();
        // Eggs, at index 1, becomes done and moves to the bottom list. The bottom list holds every
        // item too, so Eggs is at position 1 there.
        row(top(), 1).checkBox.performClick();
        idle();
        assertEquals(List.of("Milk"), shown(top()));
        assertEquals(List.of("Eggs"), shown(bottom()));
        assertEquals(Color.parseColor("#999999"), row(bottom(), 1).textView.getCurrentTextColor());
        assertEquals(List.of("Milk", "Eggs+"), stored());
        row(bottom(), 1).checkBox.performClick();
        idle();
        assertEquals(List.of("Milk", "Eggs"), shown(top()));
        assertEquals(List.of(), shown(bottom()));
        assertEquals(Color.parseColor("#100000"), row(top(), 1).textView.getCurrentTextColor());
        // The restart shows that the cleared flag was saved.
        start();
        assertEquals(List.of("Milk", "Eggs"), stored());
    }

    @Test
    public void deleteButtonRemovesTheRowAndTheItem() {
        store("Milk", "Eggs");
        start();
        row(top(), 0).buttonDelete.performClick();
        idle();
        assertEquals(List.of("Eggs"), shown(top()));
        // Restarting proves the row was deleted from the database, not just hidden.
        start();
        assertEquals(List.of("Eggs"), stored());
        assertEquals(List.of("Eggs"), shown(top()));
    }

    @Test
    public void swipeRemovesTheRowAndTheItem() throws Exception {
        store("Milk", "Eggs");
        start();
        // Calls the swipe handler directly with the position of Eggs.
        touchCallback().onSwiped(row(top(), 1), ItemTouchHelper.LEFT);
        idle();
        assertEquals(List.of("Milk"), shown(top()));
        assertEquals(List.of("Milk"), stored());
    }

    @Test
    public void dragMovesTheRowAndPauseSavesTheOrder() throws Exception {
        setBottomPreference(true);
        store("Milk", "Eggs", "Tea", "Jam+");
        start();
        // A drag started on a bottom-list row lifts it.
        activity.fragment2.onStartDrag(row(bottom(), 3));
        // A lifted row gets a white background.
        assertEquals(Color.WHITE, ((ColorDrawable) row(bottom(), 3).itemView.getBackground()).getColor());
        ItemTouchHelper.Callback callback = touchCallback();
        assertTrue(callback.isLongPressDragEnabled());
        callback.onMove(top(), row(top(), 0), row(top(), 1));
        idle();
        assertEquals(List.of("Eggs", "Milk", "Tea"), shown(top()));
        // The restart's pause runs onPause, which saves the top order, so the reopened list shows
        // the moved order.
        start();
        assertEquals(List.of("Eggs", "Milk", "Tea"), shown(top()));
    }

    @Test
    public void doubleTapPutsTheTextInTheFieldAndOneTapDoesNothing() {
        store("Milk", "Eggs");
        start();
        // One tap, then idle passes the 300 ms window, so the field stays empty.
        row(top(), 0).textView.performClick();
        idle();
        assertEquals("", activity.editText.getText().toString());
        row(top(), 0).textView.performClick();
        // Two taps with no idle between them fall within the window, and the double tap copies the
        // text.
        row(top(), 0).textView.performClick();
        assertEquals("Milk", activity.editText.getText().toString());
        idle();
        // The row's background reacts to a double tap the same way.
        row(top(), 1).background.performClick();
        row(top(), 1).background.performClick();
        assertEquals("Eggs", activity.editText.getText().toString());
    }

    @Test
    public void menuSortsAToZIgnoringCaseAndUncheckedFirstKeepingOrder() {
        store("banana+", "Zucchini", "apple+", "Cherry");
        start();
        // Case is ignored, so apple comes before banana, which comes before Cherry.
        menu(R.id.action_sort_az);
        assertEquals(List.of("apple", "banana", "Cherry", "Zucchini"), shown(top()));
        menu(R.id.action_sort_unchecked_first);
        // Unchecked Cherry and Zucchini come first, and each group keeps its A-Z order.
        assertEquals(List.of("Cherry", "Zucchini", "apple", "banana"), shown(top()));
        start();
        // The sort is saved, and the done flags are unchanged.
        assertEquals(List.of("Cherry", "Zucchini", "apple+", "banana+"), stored());
    }

    @Test
    public void menuClearsCheckedItemsThenAllAndIdsStartAgain() {
        store("Milk+", "Eggs+", "Tea", "Jam+");
        start();
        // Milk, Eggs and Jam are done, so only Tea is left.
        menu(R.id.action_clear_checked);
        assertEquals(List.of("Tea"), shown(top()));
        assertEquals(List.of("Tea"), stored());
        menu(R.id.action_clear_all);
        assertEquals(List.of(), shown(top()));
        add("Rice");
        // Id 1 shows that clearing all also reset the id counter.
        assertEquals(1, MyApplication.getInstance().getData().get(0).getId());
        start();
        assertEquals(List.of("Rice"), shown(top()));
    }

    @Test
    public void settingMovesCheckedItemsToTheBottomListAndBack() {
        store("Milk+", "Eggs");
        start();
        menu(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        for (boolean on : new boolean[]{true, false}) {
            // Pauses as if SettingsActivity covered MainActivity; resume then lets onPostResume
            // apply the new value.
            controller.pause();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
            CheckBoxPreference preference = (CheckBoxPreference) settings.findPreference("checked_items_at_the_bottom");
            // The checkbox shows the value saved in the previous pass, which is false the first
            // time.
            assertEquals(!on, preference.isChecked());
            preference.setChecked(on);
            controller.resume();
            idle();
            // When on, the done Milk leaves the top list for the bottom one; when off, both items
            // are back on top.
            assertEquals(on ? List.of("Eggs") : List.of("Milk", "Eggs"), shown(top()));
            assertEquals(on ? List.of("Milk") : List.of(), shown(bottom()));
        }
    }

    @Test
    public void scrollSetsTheInsertPositionAndTheInputBarElevation() {
        String[] names = new String[40];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Item " + i;
        }
        store(names);
        start();
        View inputBar = activity.findViewById(R.id.input_view);
        // Scrolls 1000 dp, enough to move past the first of the 40 rows.
        top().scrollBy(0, (int) dp(1000));
        int first = ((LinearLayoutManager) top().getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(first > 0);
        // The insert position follows the scroll: one past the first visible row.
        assertEquals(first + 1, MyApplication.getInstance().getCurrentPos());
        // A scrolled list raises the input bar to 16 dp.
        assertEquals(16 * Resources.getSystem().getDisplayMetrics().density, inputBar.getElevation(), 0.01);
        add("New");
        // The new item lands at that position.
        assertEquals("New", MyApplication.getInstance().getData().get(first + 1).getContent());
        top().scrollBy(0, (int) -dp(100000));
        // Back at the top, new items go first again and the bar is flat.
        assertEquals(0, MyApplication.getInstance().getCurrentPos());
        assertEquals(0, inputBar.getElevation(), 0.01);
    }

    @Test
    public void keyboardFlagFollowsTheRootHeightAndSetsTheBottomPadding() {
        start();
        View root = activity.findViewById(R.id.activity_main);
        int height = root.getHeight();
        // Shrinks the root by 300 dp, over the 200 dp threshold, as an open keyboard would.
        root.layout(0, 0, root.getWidth(), height - (int) dp(300));
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(MyApplication.getInstance().isKeyboardOpen());
        int openPadding = bottom().getPaddingBottom();
        root.layout(0, 0, root.getWidth(), height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(MyApplication.getInstance().isKeyboardOpen());
        // With the keyboard closed, the bottom list has 130 dp of bottom padding; with it open,
        // the padding is a different value.
        int closedPadding = (int) (130 * Resources.getSystem().getDisplayMetrics().density);
        assertEquals(closedPadding, bottom().getPaddingBottom());
        assertTrue(openPadding != closedPadding);
        // Views that the fragments drop are no longer padded, and their new views are.
        RecyclerView[] dropped = {top(), bottom()};
        activity.getSupportFragmentManager().beginTransaction()
                .detach(activity.fragment).detach(activity.fragment2).commitNow();
        for (RecyclerView list : dropped) {
            // Marks the dropped views with a padding of 1 to see whether the listener still
            // changes them.
            list.setPadding(0, 0, 0, 1);
        }
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        for (RecyclerView list : dropped) {
            assertEquals(1, list.getPaddingBottom());
        }
        activity.getSupportFragmentManager().beginTransaction()
                .attach(activity.fragment).attach(activity.fragment2).commitNow();
        // The reattached fragments' new views get the closed padding again.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(closedPadding, bottom().getPaddingBottom());
    }

    @Test
    public void logInfoLogsAtInfoLevel() {
        // Utils.logInfo must log its message under the given tag at Log.INFO.
        Utils.logInfo("Lista", "bought");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Lista").get(0);
        assertEquals(Log.INFO, item.type);
        assertEquals("bought", item.msg);
    }
}
