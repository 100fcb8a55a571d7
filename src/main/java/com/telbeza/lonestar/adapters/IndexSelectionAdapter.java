package com.telbeza.lonestar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.lonestar.R;
import com.telbeza.lonestar.repository.models.HierarchicalList;

import java.util.ArrayList;

// The title's lists on the home screen, each by its display name
public class IndexSelectionAdapter extends RecyclerView.Adapter<IndexSelectionAdapter.ViewHolder> {
    private final Context mContext;
    private final ArrayList<HierarchicalList> mLists;
    private final onItemClickListener mListener;

    public interface onItemClickListener {
        void onItemClick(HierarchicalList hierarchicalList);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName;

        ViewHolder(TextView itemView) {
            super(itemView);
            mName = itemView;
        }
    }

    public IndexSelectionAdapter(Context context, ArrayList<HierarchicalList> lists, onItemClickListener listener) {
        mContext = context;
        mLists = lists;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HierarchicalList list = mLists.get(position);
        holder.mName.setText(list.getDisplayName());
        holder.mName.setOnClickListener(v -> mListener.onItemClick(list));
    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }
}
