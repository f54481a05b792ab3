/*
 * Reuses the parent's binding, then hides rows by visibility and height instead of removing them,
 * so positions stay aligned with the full stored list.
 */
package com.zalvania.listadecompras;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvania.listadecompras.helper.OnStartDragListener;

/**
 * Adapter of the top list. It binds rows as RecyclerListAdapter2 does, but a row shows when it is
 * not deleted and, with the bottom preference on, not done. Other rows are collapsed.
 */
public class RecyclerListAdapter extends RecyclerListAdapter2 {

    public RecyclerListAdapter(Context context_input, OnStartDragListener dragStartListener_input,
                               CallbackFromAdapter callback_input) {
        super(context_input, dragStartListener_input, callback_input);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DataModel dataModel = getList().get(position);
        // With the preference on, a done item gets false and an undone one true. A deleted item is
        // hidden either way.
        boolean show = !dataModel.getDeleted()
                && !(checked_items_at_the_bottom && dataModel.getDoneFlag());
        holder.itemView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // Views are recycled, so every bind sets new params: a view collapsed to 0 for one item
        // gets WRAP_CONTENT back when it is bound to a visible one.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                show ? RecyclerView.LayoutParams.WRAP_CONTENT : 0));
    }
}
