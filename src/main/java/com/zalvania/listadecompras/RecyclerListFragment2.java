/*
 * Hosts a RecyclerView built in code over RecyclerListAdapter2, acting as its drag starter and
 * callback and forwarding the adapter's position reports to the activity. onViewCreated sets up
 * the adapter, the layout manager and an ItemTouchHelper. It also adds a scroll listener that
 * records in MyApplication where the next entry will be inserted. onResume passes the
 * checked_items_at_the_bottom preference to the adapter, which decides which rows bind at full
 * height. setPadding keeps a global layout listener on the activity root that sizes the list's
 * bottom padding by keyboard state, and onDestroyView removes it.
 */
package com.zalvania.listadecompras;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvania.listadecompras.helper.OnStartDragListener;
import com.zalvania.listadecompras.helper.SimpleItemTouchHelperCallback;

public class RecyclerListFragment2 extends Fragment
        implements OnStartDragListener, RecyclerListAdapter2.CallbackFromAdapter {

    RecyclerView recyclerView;
    RelativeLayout root;
    RecyclerListAdapter2 adapter;
    /**
     * Assigned in onActivityCreated only when the activity implements CallbackFromFragment.
     */
    CallbackFromFragment callback;

    private ItemTouchHelper mItemTouchHelper;
    /**
     * Bar heights in pixels, subtracted from the bottom padding while the keyboard is open; each
     * stays 0 if the system lacks the dimension.
     */
    int statusHeight = 0, navHeight = 0;
    int heightDiff = 0;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public RecyclerListFragment2() {
    }

    public interface CallbackFromFragment {
        // Update Main Activity after perform action.
        void updateView(int pos);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The container must not be null, because its context builds the list; onViewCreated casts
        // the returned view back.
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new RecyclerListAdapter2(getActivity(), this, this);
        recyclerView = (RecyclerView) view;

        setPadding();
        // Lets rows draw inside the padding that setPadding applies, so they stay visible in that
        // space while scrolling.
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();

                // An empty list reports -1, and it and the top row 0 are stored as 0. Otherwise the
                // first visible row plus one is stored, so row 4 gives 5.
                if (firstVisibleItem <= 0) {
                    firstVisibleItem = 0;
                } else {
                    firstVisibleItem += 1;
                }
                MyApplication.getInstance().setCurrentPos(firstVisibleItem);
            }
        });

        // Attached here so that onStartDrag can start drags through it later.
        mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on each resume; RecyclerListAdapter2 shows full-height rows only while this value
        // is true.
        boolean value = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("checked_items_at_the_bottom", false);
        adapter.updatePrefs(value);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // setPadding adds the listener again when the view is recreated.
        root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(getActivity() instanceof CallbackFromFragment) {
            callback = (CallbackFromFragment) getActivity();
        }
    }

    @Override
    public void updateView(int pos) {
        // Relies on the activity implementing CallbackFromFragment, so that callback is set.
        callback.updateView(pos);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    public void updateList(DataModel dataModel_input) {
        // The adapter inserts at the scroll-derived position held in MyApplication.
        adapter.updateList(dataModel_input);
    }

    public void setPadding() {

        final DisplayMetrics metrics = new DisplayMetrics();
        // Full display height including system bar areas, captured once per call and read by the
        // listener below.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        final int usableHeight = metrics.heightPixels;

        Resources resources = getActivity().getResources();
        int navBarResourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (navBarResourceId > 0) {
            navHeight = resources.getDimensionPixelSize(navBarResourceId);
        }

        int statusBarResourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarResourceId > 0) {
            statusHeight = resources.getDimensionPixelSize(statusBarResourceId);
        }

        root = getActivity().findViewById(R.id.activity_main);
        // The listener is kept in layoutListener so onDestroyView can remove this exact instance.
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Recomputed on every layout pass of the tree, before the padding below uses it.
                heightDiff = root.getRootView().getHeight() - root.getHeight();

                // With the keyboard open, the bottom padding is the display height minus
                // heightDiff, 70 dp and both bars. At density 2.0, usableHeight 1920, heightDiff
                // 800, status 48 and nav 96 px, that is 1920 - 800 - 140 - 48 - 96 = 836 px.
                // Otherwise it is 130 dp, or 260 px at density 2.0, and the top always gets 5 dp.
                if (MyApplication.getInstance().isKeyboardOpen()) {
                    recyclerView.setPadding(0,
                            (int)(5 * Resources.getSystem().getDisplayMetrics().density),
                            0, usableHeight - heightDiff - ((int) (70 * Resources.getSystem().getDisplayMetrics().density)) - statusHeight - navHeight);
                } else {
                    recyclerView.setPadding(0,
                            (int)(5 * Resources.getSystem().getDisplayMetrics().density),
                            0, (int) (130 * Resources.getSystem().getDisplayMetrics().density));
                }
            }
        });
    }

    public void updatePosition() {
        // Stores the adapter's current order through DBHandler.
        adapter.updatePosition();
    }

    public void settingChanged() {
        // Rebinds all rows under the preference the adapter holds; the layout request follows
        // because binding switches row heights between 0 and WRAP_CONTENT.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        recyclerView.getLayoutManager().requestLayout();
    }

    public void dataChanged(DataModel dataModel_input) {
        // RecyclerListAdapter2 does not override the payload form of onBindViewHolder, so every
        // row is bound in full regardless of the payload.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), dataModel_input);
        recyclerView.getLayoutManager().requestLayout();
    }

    public void itemChanged(int pos) {
        // Rebinds one row and lays the list out again, since binding may have changed that row's
        // height.
        adapter.notifyItemChanged(pos);
        recyclerView.getLayoutManager().requestLayout();
    }
}
