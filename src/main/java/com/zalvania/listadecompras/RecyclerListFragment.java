/*
 * Hosts a RecyclerView built in code over a RecyclerListAdapter, acting as that adapter's drag
 * starter and callback and passing its position reports on to the activity. onViewCreated builds
 * the adapter and layout manager. It also adds a scroll listener that stores an insertion position
 * in MyApplication and raises the input view once the list leaves the top, plus an ItemTouchHelper
 * for drags and swipes. onResume pushes the checked_items_at_the_bottom preference into the
 * adapter, and settingChanged, dataChanged and itemChanged rebind rows on request. setPadding
 * keeps a global layout listener on the activity's root view, which onDestroyView removes.
 */
package com.zalvania.listadecompras;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class RecyclerListFragment extends Fragment
        implements OnStartDragListener, RecyclerListAdapter.CallbackFromAdapter {

    RecyclerView recyclerView;
    RelativeLayout root;
    RecyclerListAdapter adapter;
    /**
     * Assigned in onActivityCreated only when the activity implements CallbackFromFragment;
     * updateView depends on that.
     */
    CallbackFromFragment callback;

    private ItemTouchHelper mItemTouchHelper;
    /**
     * Pixel heights of the navigation and status bars; each stays 0 when the system defines no
     * such dimension.
     */
    int statusHeight = 0, navHeight = 0;
    /**
     * Height of the window's root view minus the activity root's height, recomputed on every
     * global layout.
     */
    int heightDiff = 0;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public RecyclerListFragment() {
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
        // Needs a non-null container for its context; the returned RecyclerView is the fragment's
        // whole view, which onViewCreated casts back.
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment serves as both the drag listener and the adapter callback.
        adapter = new RecyclerListAdapter(getActivity(), this, this);
        recyclerView = (RecyclerView) view;

        setPadding();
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

                // findFirstVisibleItemPosition gives -1 on an empty list, and that and the top row
                // are treated as 0. Otherwise the stored position is one below the first visible
                // row: with row 4 first visible, 5 is saved, and updateList inserts there.
                if (firstVisibleItem <= 0) {
                    // Elevation drops to 0 at the top and rises to 16 dp while scrolled, converted
                    // to pixels by setElevation.
                    setElevation(0);
                    firstVisibleItem = 0;
                } else {
                    firstVisibleItem += 1;
                    setElevation(16);
                }
                Log.d("first: ", "" + firstVisibleItem);
                MyApplication.getInstance().setCurrentPos(firstVisibleItem);
            }
        });

        // The same helper is used by onStartDrag, so it must be attached before any drag starts.
        mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a preference changed elsewhere reaches the adapter when this
        // fragment comes back; onViewCreated has built the adapter by then.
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
        // The activity must implement CallbackFromFragment, otherwise callback is never assigned.
        callback.updateView(pos);
    }

    public void setElevation(float dp) {
        // Converts dp with the system display density: 16 dp at density 2.0 gives 32 px. The
        // activity must contain R.id.input_view.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        getActivity().findViewById(R.id.input_view).setElevation(dp * scale);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    public void updateList(DataModel dataModel_input) {
        adapter.updateList(dataModel_input);
    }

    public void setPadding() {

        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        final int usableHeight = metrics.heightPixels;

        Resources resources = getActivity().getResources();
        // getIdentifier returns 0 for an unknown resource, and then the height keeps its previous
        // value.
        int navBarResourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (navBarResourceId > 0) {
            navHeight = resources.getDimensionPixelSize(navBarResourceId);
        }

        int statusBarResourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarResourceId > 0) {
            statusHeight = resources.getDimensionPixelSize(statusBarResourceId);
        }

        // Found in the activity, so the activity's layout must already be set; root is kept so
        // onDestroyView can remove the listener.
        root = getActivity().findViewById(R.id.activity_main);
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                heightDiff = root.getRootView().getHeight() - root.getHeight();

                if (MyApplication.getInstance().isKeyboardOpen()) {
                    recyclerView.setPadding(0, 0, 0, 0);
                } else {
                    recyclerView.setPadding(0, 0, 0, 0);

                }
            }
        });
    }

    public void updatePosition() {
        // Persists the adapter's current order.
        adapter.updatePosition();
    }

    public void settingChanged() {
        // Rebinds every row under the preference the adapter holds, then requests a layout so rows
        // whose height changed are measured again.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        recyclerView.getLayoutManager().requestLayout();
    }

    public void dataChanged(DataModel dataModel_input) {
        // Same full rebind, with the model passed to the adapter as a payload.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), dataModel_input);
        recyclerView.getLayoutManager().requestLayout();
    }

    public void itemChanged(int pos) {
        // Rebinds a single row; the layout request lets that row grow or collapse.
        adapter.notifyItemChanged(pos);
        recyclerView.getLayoutManager().requestLayout();
    }
}
