/*
 * Shows a list of regions, each as a single text row, followed by one footer row with a progress
 * spinner. Regions are appended through addAll, which notifies per item so the footer stays one
 * past the last region. The loading flag only takes effect when the footer is rebound. A tap on a
 * region row reaches the listener set through setOnItemClickListener, with the row's position.
 */
package com.dravotro.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravotro.app.R;
import com.dravotro.app.data.DataWilayah;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecyclerWilayah extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnItemClickListener onItemClickListener;
    private List<DataWilayah> dataWilayahList;
    private boolean loading = true;

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loading);
        }
    }

    public AdapterRecyclerWilayah() {
        dataWilayahList = new ArrayList<>();
    }

    /**
     * The footer's row becomes the new item and the footer moves one row down: both are bound
     * again, and the footer picks up the current loading flag.
     */
    private void add(DataWilayah r) {
        dataWilayahList.add(r);
        // Example: with two regions, adding a third rebinds row 2, formerly the footer, as that
        // region and announces row 3 as the new footer.
        notifyItemChanged(dataWilayahList.size() - 1);
        notifyItemInserted(dataWilayahList.size());
    }

    public void addAll(List<DataWilayah> results) {
        // Goes through add in list order, so each region gets its own pair of notifications.
        for (DataWilayah result : results) {
            add(result);
        }
    }

    public void remove(DataWilayah r) {
        int position = dataWilayahList.indexOf(r);
        if (position > -1) {
            dataWilayahList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Removes the head repeatedly, notifying each removal, until only the footer is left at
        // position 0.
        while (dataWilayahList.size() > 0) {
            remove(getItem(0));
        }
    }

    public DataWilayah getItem(int position) {
        return dataWilayahList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        // With four regions, positions 0 to 3 are regions and 4 is the footer.
        return position == dataWilayahList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_wilayah, parent, false);
            // The listener is read here at creation, so it must be set before rows are built for
            // taps to reach it.
            vh = new MemberViewHolder(layoutView, onItemClickListener);

        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading, parent, false);
            vh = new LoadingViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberViewHolder) {
            MemberViewHolder vh = (MemberViewHolder) holder;
            DataWilayah dataWilayah = dataWilayahList.get(position);

            // Joins the region and age group after the "Zona " prefix; region 3 with age group 10
            // shows "Zona 3 10".
            vh.txtWilayah.setText("Zona " + dataWilayah.getWilayah() + " " + dataWilayah.getUsia());
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder vh = (LoadingViewHolder) holder;
            vh.progressBar.setIndeterminate(true);
            // When not loading, the footer is set to GONE, so it takes no space.
            vh.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public void setLoading(boolean loading) {
        // Only stores the flag; the footer reflects it on its next bind, such as the one add
        // triggers.
        this.loading = loading;
    }

    /**
     * An empty list still counts 1, the footer alone.
     */
    @Override
    public int getItemCount() {
        // One extra position for the loading footer
        return dataWilayahList == null ? 0 : dataWilayahList.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtWilayah;
        OnItemClickListener onItemClickListener;


        public MemberViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            txtWilayah = itemView.findViewById(R.id.txtWilayah);

            itemView.setOnClickListener(this);
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition may be RecyclerView.NO_POSITION (-1) while a removal awaits
            // layout; it is forwarded unchanged.
            onItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public void clearData() {
        // Empties the list without notifying, unlike clear, which reports each removal.
        dataWilayahList.clear();
    }

    /**
     * The footer position equals the list size and has no region, so passing it throws
     * IndexOutOfBoundsException.
     */
    public String getWilayah(int position) {
        return dataWilayahList.get(position).getWilayah();
    }

}
