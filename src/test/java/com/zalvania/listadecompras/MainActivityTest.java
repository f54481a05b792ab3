package com.zalvania.listadecompras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.util.Log;
import android.view.View;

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
    ActivityController<MainActivity> controller;
    MainActivity activity;

    // Stores the items in this order; a name ending in "+" is stored done.
    static void store(String... names) {
        ArrayList<DataModel> list = new ArrayList<>();
        for (String name : names) {
            list.add(DBHandler.insertData(name.replace("+", "")));
            DBHandler.updateData(list.get(list.size() - 1)._id, name.endsWith("+"));
        }
        DBHandler.updateAllPosition(list);
    }

    // Starts MainActivity from the launcher intent, after the running one (if any) closes.
    void start() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    RecyclerView top() {
        return activity.fragment.recyclerView;
    }

    RecyclerView bottom() {
        return activity.fragment2.recyclerView;
    }

    static RecyclerListAdapter2.ItemViewHolder row(RecyclerView list, int pos) {
        return (RecyclerListAdapter2.ItemViewHolder) list.findViewHolderForAdapterPosition(pos);
    }

    // The texts of the rows that a list shows, top to bottom.
    static List<String> shown(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerListAdapter2.ItemViewHolder row = row(list, i);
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
        activity.findViewById(R.id.button_add).performClick();
        idle();
    }

    void menu(int id) {
        assertTrue(shadowOf(activity).clickMenuItem(id));
        idle();
    }

    ItemTouchHelper.Callback touchCallback() throws Exception {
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
        assertEquals(List.of("Milk", "Bread", "Eggs"), shown(top()));
        assertEquals(List.of(), shown(bottom()));
        assertTrue(row(top(), 1).checkBox.isChecked());
        assertEquals(Color.parseColor("#999999"), row(top(), 1).textView.getCurrentTextColor());
        assertFalse(row(top(), 0).checkBox.isChecked());
    }

    @Test
    public void addInsertsAtTheCurrentPositionAndEmptiesTheField() {
        store("Milk", "Eggs");
        start();
        add("Bread");
        assertEquals("", activity.editText.getText().toString());
        MyApplication.getInstance().setCurrentPos(2);
        add("Tea");
        add("   ");
        assertEquals(List.of("Bread", "Milk", "Tea", "Eggs"), shown(top()));
        assertEquals(List.of("Bread", "Milk", "Tea", "Eggs"), stored());
    }
}
