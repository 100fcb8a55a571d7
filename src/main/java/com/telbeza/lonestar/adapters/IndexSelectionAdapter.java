/*
 * Shows each HierarchicalList as a row with its display name and passes a tapped one to the
 * listener. The list is kept by reference, so changes to it appear only after the caller notifies
 * the adapter.
 */
package com.telbeza.lonestar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.lonestar.R;
import com.telbeza.lonestar.repository.models.HierarchicalList;

import java.util.ArrayList;

public class IndexSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final ArrayList<HierarchicalList> mLists;
    private final onItemClickListener mListener;

    public interface onItemClickListener {
        void onItemClick(HierarchicalList hierarchicalList);
    }

    public IndexSelectionAdapter(Context context, ArrayList<HierarchicalList> lists, onItemClickListener listener) {
        mContext = context;
        mLists = lists;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout's root must be a TextView, because onBindViewHolder casts itemView to
        // one. The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HierarchicalList list = mLists.get(position);
        ((TextView) holder.itemView).setText(list.getDisplayName());
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(list));
    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }
}
