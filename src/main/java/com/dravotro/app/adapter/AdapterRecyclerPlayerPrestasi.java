/*
 * Lists achievement records as clickable name-and-year cards, using the cardview_club layout, with
 * one progress row after the last card. Records come in through addAll. Each append notifies
 * RecyclerView so that the footer row moves down and stays last. Rows number the list size plus
 * one, and only the position equal to the size is the footer. Clicks go to the listener set with
 * setOnItemClickListener, and callers read the clicked record with getItem.
 */
package com.dravotro.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotro.app.R;
import com.dravotro.app.data.DataPlayerPrestasi;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecyclerPlayerPrestasi extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Codes returned by getItemViewType and matched in onCreateViewHolder: 0 for a card, 1 for the
     * footer.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnItemClickListener onItemClickListener;
    /**
     * Read only when the footer is bound; true from construction so a spinner shows before data.
     */
    private boolean loading;
    private List<DataPlayerPrestasi> dataPlayerPrestasiList;

    public AdapterRecyclerPlayerPrestasi() {
        dataPlayerPrestasiList = new ArrayList<>();
        loading = true;
    }

    // inner classes
    static class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener onItemClickListener;
        TextView txtNama;
        TextView txtTahun;

        /**
         * Keeps the listener held at creation; a listener set on the adapter later reaches only
         * cards created afterwards.
         */
        public MemberViewHolder(View v, OnItemClickListener listener) {
            super(v);
            txtNama = v.findViewById(R.id.txtNama);
            txtTahun = v.findViewById(R.id.txtTahun);
            v.setOnClickListener(this);
            onItemClickListener = listener;
        }

        @Override
        public void onClick(View view) {
            // Position equals the list index because the footer is last; it is
            // RecyclerView.NO_POSITION (-1) while the row has no valid position.
            onItemClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loading);
        }
    }

    /**
     * The footer's row becomes the new item and the footer moves one row down: both are bound
     * again, and the footer picks up the current loading flag.
     */
    private void add(DataPlayerPrestasi mc) {
        dataPlayerPrestasiList.add(mc);
        notifyItemChanged(dataPlayerPrestasiList.size() - 1);
        notifyItemInserted(dataPlayerPrestasiList.size());
    }

    public void addAll(List<DataPlayerPrestasi> mcList) {
        // Adding 2 records to 4 present: rows 4 and 5 are changed, rows 5 and 6 inserted, and the
        // footer ends at 6.
        for (DataPlayerPrestasi mc : mcList) {
            add(mc);
        }
    }

    public void remove(DataPlayerPrestasi mc) {
        // A record not found by equals leaves the list and rows as they were.
        int position = dataPlayerPrestasiList.indexOf(mc);
        if (position > -1) {
            dataPlayerPrestasiList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Notifies one removal per row; the footer stays and ends as the only row.
        while (!dataPlayerPrestasiList.isEmpty()) {
            remove(getItem(0));
        }
    }

    public DataPlayerPrestasi getItem(int position) {
        // Valid for 0 to size minus one; the footer position throws.
        return dataPlayerPrestasiList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        // With no records the footer is row 0, the only row.
        return position == dataPlayerPrestasiList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_club, parent, false);
            vh = new MemberViewHolder(v, onItemClickListener);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_loading, parent, false);
            vh = new LoadingViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberViewHolder) {
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            // The position is below the size here, because only non-footer rows get a
            // MemberViewHolder.
            DataPlayerPrestasi dataPlayerPrestasi = dataPlayerPrestasiList.get(position);
            memberViewHolder.txtNama.setText(dataPlayerPrestasi.getNama());
            memberViewHolder.txtTahun.setText(dataPlayerPrestasi.getTahun());
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
            // GONE takes the footer out of the layout once loading is false.
            loadingViewHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size, for the footer.
        return (dataPlayerPrestasiList == null) ? 0 : dataPlayerPrestasiList.size() + 1;
    }

    public void setLoading(boolean isLoading) {
        // No notification; the footer updates when it is next bound.
        this.loading = isLoading;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void clearData() {
        // Sends no notification, unlike clear.
        dataPlayerPrestasiList.clear();
    }
}
