/*
 * Shows the clubs registered for an event as cards, each with logo, club name, coach, zone, age
 * category and team count, plus one progress footer after the last card. Rows arrive through
 * addAll, the footer spinner follows setLoading, and taps go to the listener given to
 * setOnItemClickListener. Unlike the club list there is no clear method and no per-index getter,
 * so the list only grows for the life of the adapter.
 */
package com.dravotro.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dravotro.app.R;
import com.dravotro.app.data.DataEventClub;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the clubs registered in a festival, followed by one loading footer row at position
 * size. The empty placeholder club the event tabs add binds like any other row.
 */
public class AdapterRecyclerEventClub extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Read once per MemberViewHolder at creation; set it before rows are made for them to pick it
     * up.
     */
    private OnItemClickListener onItemClickListener;
    private boolean loading;
    /**
     * Club rows only; the footer is the extra position equal to its size.
     */
    private List<DataEventClub> dataEventClubList;

    public AdapterRecyclerEventClub() {
        dataEventClubList = new ArrayList<>();
        loading = true;
    }

    // inner classes
    static class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener onItemClickListener;
        ImageView imgLogo;
        TextView txtNamaClub;
        TextView txtPelatih;
        TextView txtWilayah;
        TextView txtKategoriUsia;
        TextView txtJumlahTim;

        public MemberViewHolder(View v, OnItemClickListener listener) {
            super(v);
            imgLogo = v.findViewById(R.id.imgLogo);
            txtNamaClub = v.findViewById(R.id.txtNamaClub);
            txtPelatih = v.findViewById(R.id.txtPelatih);
            txtWilayah = v.findViewById(R.id.txtWilayah);
            txtKategoriUsia = v.findViewById(R.id.txtKategoriUsia);
            txtJumlahTim = v.findViewById(R.id.txtJumlahTim);
            v.setOnClickListener(this);
            onItemClickListener = listener;
        }

        @Override
        public void onClick(View view) {
            // The adapter offers no lookup by position, so this index is all the listener
            // receives.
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
    private void add(DataEventClub mc) {
        dataEventClubList.add(mc);
        // Example: with two rows the footer was at 2. After the add, position 2 is re-bound as the
        // new row and the footer is inserted at 3.
        notifyItemChanged(dataEventClubList.size() - 1);
        notifyItemInserted(dataEventClubList.size());
    }

    public void addAll(List<DataEventClub> mcList) {
        // One change-and-insert pair per element; an empty list changes nothing.
        for (DataEventClub mc : mcList) {
            add(mc);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list position 0 is the footer and the only row.
        return isPositionFooter(position) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position == dataEventClubList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_event_club, parent, false);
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
        // Holder class mirrors the view type getItemViewType gave for this position, so item
        // holders always index within the list.
        if (holder instanceof MemberViewHolder) {
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            DataEventClub dataEventClub = dataEventClubList.get(position);
            // An empty, null or failing logo URL falls back to the app logo.
            Glide.with(memberViewHolder.imgLogo.getContext())
                    .load(dataEventClub.getFotolink())
                    .apply(new RequestOptions()
                            .error(R.drawable.ic_logo)
                            .centerCrop())
                    .into(memberViewHolder.imgLogo);
            memberViewHolder.txtNamaClub.setText(dataEventClub.getNama_club());
            memberViewHolder.txtPelatih.setText(dataEventClub.getNama_pelatih());
            // Same "Zona <zone>" wording as the zone list.
            memberViewHolder.txtWilayah.setText("Zona " + dataEventClub.getWilayah());
            memberViewHolder.txtKategoriUsia.setText(dataEventClub.getKategori_usia());
            // jumlah_tim is a string and is not parsed: "3" gives "3 Tim".
            memberViewHolder.txtJumlahTim.setText(dataEventClub.getJumlah_tim() + " Tim");
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
            // GONE, so the hidden bar takes no space in the footer.
            loadingViewHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row.
        return (dataEventClubList == null) ? 0 : dataEventClubList.size() + 1;
    }

    /**
     * Takes effect on the next bind of the footer.
     */
    public void setLoading(boolean isLoading) {
        // No notify here; the footer on screen changes only when it is bound again, as after the
        // next addAll.
        this.loading = isLoading;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
