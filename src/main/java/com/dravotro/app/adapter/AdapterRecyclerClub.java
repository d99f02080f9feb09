/*
 * Shows a growing list of clubs in a RecyclerView with one progress footer after the last club.
 * Callers append pages with addAll, switch the spinner with setLoading and empty the list with
 * clearData. View type, holder creation and binding all rest on the one rule that the footer index
 * equals the list size. A tap on a club card reaches the registered listener with its position,
 * which the index getters at the end accept as a list index.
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
import com.dravotro.app.data.DataClub;

import java.util.ArrayList;
import java.util.List;

/**
 * Club list adapter with a trailing loading footer: positions 0..size-1 are clubs, position size is
 * the footer, so ClubFragment's paging offset getItemCount() - 1 equals the number of clubs.
 */
public class AdapterRecyclerClub extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both constants are matched in getItemViewType and onCreateViewHolder, so they must stay
     * distinct.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Copied into each MemberViewHolder when it is created, so holders made before
     * setOnItemClickListener keep the earlier value.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * True from the start, so the footer spins until the caller switches it off.
     */
    private boolean loading;
    /**
     * Holds clubs only, so every non-footer position is also a valid index here.
     */
    private List<DataClub> dataClubList;

    public AdapterRecyclerClub() {
        dataClubList = new ArrayList<>();
        loading = true;
    }

    // inner classes
    static class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener onItemClickListener;
        ImageView imgLogo;
        TextView txtNama;
        TextView txtKota;

        public MemberViewHolder(View v, OnItemClickListener listener) {
            super(v);
            imgLogo = v.findViewById(R.id.imgLogo);
            txtNama = v.findViewById(R.id.txtNama);
            txtKota = v.findViewById(R.id.txtKota);
            v.setOnClickListener(this);
            onItemClickListener = listener;
        }

        @Override
        public void onClick(View view) {
            // For a club row this position is its list index; the footer holder has no click
            // handler.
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
    private void add(DataClub mc) {
        dataClubList.add(mc);
        // Example: with three clubs the footer sat at position 3. After the add the list holds
        // four, so position 3 is re-bound as the new club and position 4 is reported as the
        // inserted footer.
        notifyItemChanged(dataClubList.size() - 1);
        notifyItemInserted(dataClubList.size());
    }

    public void addAll(List<DataClub> mcList) {
        // One change-and-insert pair per element; an empty page changes nothing and a null page
        // throws at the loop.
        for (DataClub mc : mcList) {
            add(mc);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no clubs the footer is at position 0 and is the only row.
        return isPositionFooter(position) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position == dataClubList.size();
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
        // Dispatch is by holder class; onCreateViewHolder made each holder from the same view type
        // getItemViewType gave for that position.
        if (holder instanceof MemberViewHolder) {
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            DataClub dataClub = dataClubList.get(position);
            // A missing or failing logo URL falls back to the app logo.
            Glide.with(memberViewHolder.imgLogo.getContext())
                    .load(dataClub.getLogo_club())
                    .apply(new RequestOptions()
                            .error(R.drawable.ic_logo)
                            .centerCrop())
                    .into(memberViewHolder.imgLogo);
            memberViewHolder.txtNama.setText(dataClub.getNama_club());
            memberViewHolder.txtKota.setText(dataClub.getKab_kota());
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
            // GONE, not INVISIBLE, so the hidden bar takes no space.
            loadingViewHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row.
        return (dataClubList == null) ? 0 : dataClubList.size() + 1;
    }

    /**
     * Takes effect on the next bind of the footer.
     */
    public void setLoading(boolean isLoading) {
        // No notify call here; a footer already on screen keeps its old visibility until the next
        // addAll inserts a freshly bound footer.
        this.loading = isLoading;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        // Set this before the first rows are created for every card to receive taps.
        this.onItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Empties the list without any notify call; ClubFragment calls notifyDataSetChanged after it.
     */
    public void clearData() {
        // Leaves getItemCount at 1, the footer alone.
        dataClubList.clear();
    }

    // public function
    public String getLogo(int index) {
        // Each getter reads the list directly, so index must be 0..size-1; the footer position,
        // equal to size, throws IndexOutOfBoundsException.
        return dataClubList.get(index).getLogo_club();
    }

    public String getNamaClub(int index) {
        return dataClubList.get(index).getNama_club();
    }

    public String getAlamat(int index) {
        return dataClubList.get(index).getAlamat();
    }

    public String getKabKota(int index) {
        return dataClubList.get(index).getKab_kota();
    }

    public String getProvinsi(int index) {
        return dataClubList.get(index).getProvinsi();
    }

    public String getNamaLengkap(int index) {
        return dataClubList.get(index).getNama_lengkap();
    }

    public String getEmail(int index) {
        return dataClubList.get(index).getEmail();
    }

    public String getNoRegClub(int index) {
        return dataClubList.get(index).getNo_reg_club();
    }

    public String getNik(int index) {
        return dataClubList.get(index).getNik();
    }
}
