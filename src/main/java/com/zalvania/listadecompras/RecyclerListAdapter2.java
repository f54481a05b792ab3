/*
 * Shows rows for the DataModel entries in the list that MyApplication holds. Each row's checkbox,
 * delete button and double-click write changes to the model and DBHandler, then report the row
 * position through CallbackFromAdapter. A row keeps full height only when its entry is not flagged
 * deleted, the preference passed to updatePrefs is on, and its done flag is set. Every other row
 * is bound invisible with height 0, so indices in data still match adapter positions. New entries
 * go in at the position the hosting fragment's scroll listener stores in MyApplication, and swipes
 * and drags arrive through ItemTouchHelperAdapter.
 */
package com.zalvania.listadecompras;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvania.listadecompras.helper.DoubleClickListener;
import com.zalvania.listadecompras.helper.ItemTouchHelperAdapter;
import com.zalvania.listadecompras.helper.ItemTouchHelperViewHolder;
import com.zalvania.listadecompras.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecyclerListAdapter2 extends RecyclerView.Adapter<RecyclerListAdapter2.ItemViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * Starts as a fresh list, but the constructor replaces it with MyApplication's list, so edits
     * here act on whatever list that call returns; setList and reloadList swap the reference
     * again.
     */
    private ArrayList<DataModel> data = new ArrayList<>();
    private final OnStartDragListener mDragStartListener;
    private Context context;
    /**
     * The hosting fragment; checkbox and delete clicks report the row position to it only after
     * the model and database have been written.
     */
    CallbackFromAdapter callback;
    /**
     * Set only through updatePrefs, which the fragment calls from onResume, and read on every
     * bind.
     */
    boolean checked_items_at_the_bottom;

    public interface CallbackFromAdapter {
        // Update fragment after perform action.
        void updateView(int pos);
    }

    public RecyclerListAdapter2(Context context_input, OnStartDragListener dragStartListener_input,
                               CallbackFromAdapter callback_input) {
        mDragStartListener = dragStartListener_input;
        data = MyApplication.getInstance().getData();
        context = context_input;
        callback = callback_input;
    }

    public void updatePrefs(boolean checked_items_at_the_bottom_input){
        checked_items_at_the_bottom = checked_items_at_the_bottom_input;
    }

    /**
     * Hands the whole in-memory order to DBHandler.updateAllPosition; onItemMove swaps entries
     * without any database write, so this call is how a reordering gets stored.
     */
    public void updatePosition(){
        DBHandler.updateAllPosition(data);
    }

    /**
     * Inserts at the position held in MyApplication and clamps anything below 0 to 0, so -1 means
     * the top; ArrayList.add needs the position to be no larger than data.size(). The clamped
     * value is written back afterwards, so two inserts without scrolling land at the same index,
     * the second above the first.
     */
    public void updateList(DataModel dataModel_input) {
        int current_pos = MyApplication.getInstance().getCurrentPos();
        if (current_pos <= 0){
            current_pos = 0;
            data.add(current_pos, dataModel_input);
        }else{
            data.add(current_pos, dataModel_input);
        }

        DBHandler.updateItemPosition(dataModel_input._id, current_pos);
        notifyDataSetChanged();
        MyApplication.getInstance().setCurrentPos(current_pos);
    }

    /**
     * Only replaces the reference and notifies nothing, so the caller must call a notify method
     * before the RecyclerView shows the new list.
     */
    public void setList(ArrayList<DataModel> data_input) {
        data = data_input;
    }

    public ArrayList<DataModel> getList() {
        return data;
    }

    /**
     * Empties the list the field points to before fetching MyApplication's list again and
     * rebinding every row.
     */
    public void reloadList() {
        data.clear();
        data = MyApplication.getInstance().getData();
        notifyDataSetChanged();
    }

    /**
     * Deletes checked rows in the database first. Done entries are then gathered into a separate
     * list and dropped with one removeAll, so no removal shifts indices under the loop that finds
     * them.
     */
    public void clearCheckedItems() {
        DBHandler.clearSelectedItems();

        ArrayList<DataModel> arrayList = new ArrayList<>();
        DataModel temp;
        for (int i = 0; i < data.size(); i++) {
            temp = data.get(i);
            if (data.get(i).getDoneFlag()) {
                arrayList.add(temp);
            }
        }
        data.removeAll(arrayList);
        notifyDataSetChanged();
    }

    public void clearAllItem() {
        DBHandler.clearAllItem();
        DBHandler.resetListAutoIncrementId();
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Sorts A to Z ignoring case, so "apple" sorts before "Zucchini". A null content throws.
     */
    public void sortAnphabet() {
        Collections.sort(data, new DataComparator());
        notifyDataSetChanged();
    }

    public class DataComparator implements Comparator<DataModel> {
        @Override
        public int compare(DataModel t1, DataModel t2) {
            return t1.getContent().compareToIgnoreCase(t2.getContent());
        }
    }

    /**
     * Moves every done entry to the end and keeps the relative order inside both groups. After a
     * removal the next entry slides into index i, so i-- makes the loop visit that index again. [A
     * done, B, C done] removes A, sees B, removes C, and addAll gives [B, A, C].
     */
    public void sortUncheckFirst() {
        ArrayList<DataModel> arrayList = new ArrayList<>();
        DataModel dataModel;
        for (int i = 0; i < data.size(); i++) {
            dataModel = data.get(i);
            if (dataModel.getDoneFlag()) {
                data.remove(dataModel);
                arrayList.add(dataModel);
                i--;
            }
        }
        data.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final DataModel dataModel = data.get(position);

        // Hidden rows become INVISIBLE with height 0 instead of leaving data, so positions stay
        // aligned and a later bind can restore full height.
        if (!dataModel.getDeleted()) {
            if (checked_items_at_the_bottom) {
                if (!dataModel.getDoneFlag()) {
                    holder.itemView.setVisibility(View.INVISIBLE);
                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT, 0));
                } else {
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT));
                }
            } else {
                // With the preference off, every non-deleted row collapses as well.
                holder.itemView.setVisibility(View.INVISIBLE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, 0));
            }
        } else {
            holder.itemView.setVisibility(View.INVISIBLE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, 0));
        }

        holder.textView.setText(dataModel.getContent());

        // Ends any checkbox drawable animation left from the holder's earlier row before the new
        // state is set below.
        holder.checkBox.jumpDrawablesToCurrentState();

        // The text and the background both hand the entry to MainActivity on a double click and
        // ignore single clicks. The position is read from the holder at click time, because drags
        // and swipes can move the row after binding.
        holder.textView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                if (context instanceof MainActivity) {
                    int pos = holder.getAdapterPosition();
                    DataModel data_temp = data.get(pos);
                    ((MainActivity) context).setTextFromItem(data_temp);
                }
            }

            @Override
            public void onSingleClick(View view) {
            }
        });

        holder.background.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                if (context instanceof MainActivity) {
                    int pos = holder.getAdapterPosition();
                    DataModel data_temp = data.get(pos);
                    ((MainActivity) context).setTextFromItem(data_temp);
                }
            }

            @Override
            public void onSingleClick(View view) {
            }
        });

        // Setting the state in code fires only the holder's OnCheckedChangeListener, which
        // recolors the text; an OnClickListener runs on user clicks, so binding never writes to
        // the database.
        holder.checkBox.setChecked(dataModel.getDoneFlag());
        // The click has already toggled the box, so isChecked gives the new state, which is stored
        // in the model and in DBHandler before the fragment hears the position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                DataModel data_temp = data.get(pos);
                CheckBox checkBox = (CheckBox) view;
                data_temp.setDoneFlag(checkBox.isChecked());
                DBHandler.updateData(data_temp.getId(), checkBox.isChecked());
                callback.updateView(pos);
            }
        });

        // The entry stays in data with its deleted flag set, so no other position shifts, and a
        // later bind collapses the row.
        holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                DataModel data_temp = data.get(pos);
                DBHandler.deleteData(data_temp._id);
                data_temp.setDeleted(true);
                callback.updateView(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Unlike the delete button, a swipe removes the entry from data, so every later position drops
     * by one and only that removal is notified.
     */
    @Override
    public void onItemDismiss(int position) {
        DBHandler.deleteData(data.get(position)._id);
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Swaps just the two given entries and always accepts the move; positions reach the database
     * only through updatePosition.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(data, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Looks up the row's views once per holder and recolors the text whenever the checkbox changes
     * state, whether by a click or by setChecked during binding.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {

        public TextView textView;
        public CheckBox checkBox;
        public TextView buttonDelete;
        public RelativeLayout background;

        public ItemViewHolder(View itemView) {
            super(itemView);

            if (textView == null)
                textView = itemView.findViewById(R.id.tv_name_of_item);

            if (checkBox == null) {
                checkBox = itemView.findViewById(R.id.checkBoxDone);
                background = itemView.findViewById(R.id.list_item_row_view);
                // Installed once here rather than in onBindViewHolder, so it persists across
                // rebinds and picks one of two text colors by checked state.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            textView.setTextColor(Color.parseColor("#999999"));
                        } else {
                            textView.setTextColor(Color.parseColor("#100000"));
                        }
                    }
                });
            }

            if (buttonDelete == null)
                buttonDelete = itemView.findViewById(R.id.button_delete_item);
        }

        /**
         * Called through ItemTouchHelperViewHolder; it sets a white background, which onItemClear
         * replaces with the resting color.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.parseColor("#fafafa"));
        }
    }


}
