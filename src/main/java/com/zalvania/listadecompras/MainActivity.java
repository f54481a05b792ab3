/*
 * Builds the screen, places the two list fragments and sends every change to the database before
 * the lists reload. Adding text inserts a row, hands it to the top fragment, saves the top order
 * and reloads the bottom list. Menu actions work on the top adapter and then go through
 * updateView, which saves the top order and reloads both lists. A global layout listener records
 * in MyApplication whether the keyboard is open.
 */
package com.zalvania.listadecompras;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

/**
 * The input bar above two lists: unchecked items on top, checked items below when the setting
 * asks for it. Joins the fragments, the menu and the input bar.
 */
public class MainActivity extends FragmentActivity
        implements RecyclerListFragment.CallbackFromFragment, RecyclerListFragment2.CallbackFromFragment {

    RecyclerListFragment fragment;
    RecyclerListFragment2 fragment2;
    EditText editText;
    View root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        editText = findViewById(R.id.edit_text_item);
        root = findViewById(R.id.activity_main);

        // Added before the fragments' listeners, so they read the flag of this layout pass. The
        // keyboard shrinks the root (adjustResize): more than 200dp below the window means open.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // At density 2 the threshold is 400 px, so a window 2000 px tall with the root at
                // 1500 px gives 500 and counts as open.
                int heightDiff = root.getRootView().getHeight() - root.getHeight();
                MyApplication.getInstance().setKeyboardOpen(
                        heightDiff > 200 * getResources().getDisplayMetrics().density);
            }
        });

        fragment = new RecyclerListFragment();
        fragment2 = new RecyclerListFragment2();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.top_list, fragment)
                .replace(R.id.bottom_list, fragment2)
                .commit();

        findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // Text made only of spaces is ignored; any other text is stored as typed,
                // untrimmed.
                if (text.trim().isEmpty()) {
                    return;
                }
                // The row is inserted first so that its _id exists. updatePosition then saves the
                // top list's new order, and the bottom list reloads from the database.
                fragment.updateList(DBHandler.insertData(text));
                fragment.updatePosition();
                fragment2.adapter.reloadList();
                editText.setText("");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dragged rows are only reordered in memory until here.
        fragment.updatePosition();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The fragments have read the setting in their onResume.
        fragment.settingChanged();
        fragment2.settingChanged();
    }

    @Override
    public void updateView(int pos) {
        // pos is not used. Saving the top order before the reloads lets both lists read back the
        // order just shown.
        fragment.updatePosition();
        fragment.adapter.reloadList();
        fragment2.adapter.reloadList();
    }

    public void setTextFromItem(DataModel dataModel) {
        editText.setText(dataModel.getContent());
        // Puts the cursor after the copied text.
        editText.setSelection(editText.length());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (id == R.id.action_sort_az) {
            fragment.adapter.sortAnphabet();
        } else if (id == R.id.action_sort_unchecked_first) {
            fragment.adapter.sortUncheckFirst();
        } else if (id == R.id.action_clear_checked) {
            fragment.adapter.clearCheckedItems();
        } else if (id == R.id.action_clear_all) {
            fragment.adapter.clearAllItem();
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Every handled list action ends here, so the new order is saved and both lists redraw
        // from the database.
        updateView(0);
        return true;
    }
}
