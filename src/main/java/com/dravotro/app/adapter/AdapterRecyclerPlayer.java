/*
 * Lists player records as clickable cards in a RecyclerView and adds one progress row after the
 * last card. Records come in through addAll. Each append notifies RecyclerView so that the footer
 * row moves down and stays last. The row count is the list size plus one, and getItemViewType
 * gives the footer type only to the position equal to the list size. Card clicks go to the
 * listener set with setOnItemClickListener, and the index getters read fields of the record at a
 * click position.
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
import com.dravotro.app.data.DataPlayer;
import com.dravotro.app.util.Module;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecyclerPlayer extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType returns one of them and onCreateViewHolder picks a layout
     * by it; 0 is a player card and 1 is the footer.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnItemClickListener onItemClickListener;
    /**
     * Decides whether the footer spinner is visible; it is read only when the footer row is bound.
     */
    private boolean loading;
    /**
     * Row i shows element i for every i below the size; row size is the footer.
     */
    private List<DataPlayer> dataPlayerList;

    Module mdl = new Module();

    public AdapterRecyclerPlayer() {
        dataPlayerList = new ArrayList<>();
        // Starts true so the footer shows a spinner before the first batch arrives.
        loading = true;
    }

    // inner classes
    static class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener onItemClickListener;
        ImageView imgPhoto;
        TextView txtName;
        TextView txtClub;
        TextView txtLahir;

        /**
         * Finds the four views once and makes the whole card clickable; the listener is the
         * adapter's at creation time and is never refreshed, so setOnItemClickListener must run
         * before cards are created.
         */
        public MemberViewHolder(View v, OnItemClickListener listener) {
            super(v);
            imgPhoto = v.findViewById(R.id.imgPhoto);
            txtName = v.findViewById(R.id.txtName);
            txtClub = v.findViewById(R.id.txtClub);
            txtLahir = v.findViewById(R.id.txtLahir);
            v.setOnClickListener(this);
            onItemClickListener = listener;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is also the list index because the footer comes after every card;
            // it is RecyclerView.NO_POSITION (-1) while the row has no valid position.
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
    private void add(DataPlayer mc) {
        dataPlayerList.add(mc);
        notifyItemChanged(dataPlayerList.size() - 1);
        notifyItemInserted(dataPlayerList.size());
    }

    /**
     * Appends one record at a time through add; with 10 records present and 3 added, rows 10, 11,
     * 12 are changed and rows 11, 12, 13 inserted, leaving the footer at 13.
     */
    public void addAll(List<DataPlayer> mcList) {
        for (DataPlayer mc : mcList) {
            add(mc);
        }
    }

    public void remove(DataPlayer mc) {
        // indexOf matches by DataPlayer.equals and finds the first match; a record not in the list
        // changes nothing.
        int position = dataPlayerList.indexOf(mc);
        if (position > -1) {
            dataPlayerList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Removes from the front, one notification per row; the footer is kept and ends at
        // position 0.
        while (!dataPlayerList.isEmpty()) {
            remove(getItem(0));
        }
    }

    public DataPlayer getItem(int position) {
        // Only indexes 0 to size minus one are valid; the footer position is not in the list and
        // throws.
        return dataPlayerList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        // With 5 records the footer is row 5.
        return position == dataPlayerList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two codes, which getItemViewType does not
        // produce.
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_player, parent, false);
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
        // Holder class stands in for view type, since each class is created for exactly one type.
        if (holder instanceof MemberViewHolder) {
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            DataPlayer dataPlayer = dataPlayerList.get(position);
            // Loads the photo reference with Glide, showing the default player drawable if loading
            // fails and cropping to fill the view.
            Glide.with(memberViewHolder.imgPhoto.getContext())
                    .load(dataPlayer.getFoto())
                    .apply(new RequestOptions()
                            .error(R.drawable.ic_default_player)
                            .centerCrop())
                    .into(memberViewHolder.imgPhoto);
            memberViewHolder.txtName.setText(dataPlayer.getNama_pemain());
            // getNama_club must not return null here, since it is upper-cased.
            memberViewHolder.txtClub.setText(dataPlayer.getNama_club().toUpperCase());
            memberViewHolder.txtLahir.setText(dataPlayer.getTahun_lahir());
            // Set on each bind so a recycled card shows the year view whatever state it held
            // before.
            memberViewHolder.txtLahir.setVisibility(View.VISIBLE);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
            // GONE rather than INVISIBLE, so a finished list leaves no empty space for the footer.
            loadingViewHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still gives one row, the footer.
        return (dataPlayerList == null) ? 0 : dataPlayerList.size() + 1;
    }

    public void setLoading(boolean isLoading) {
        // Sends no notification; the footer shows the new value when it is next bound, for example
        // by the notifyItemChanged in add.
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
        // Empties the list in one step and sends no notification, unlike clear, which notifies
        // once per row.
        dataPlayerList.clear();
    }

    // public function
    public String getIdPemain(int index) {
        // Each getter below reads one field of the record at index, with the same bounds as
        // getItem, so a click position can be passed straight in.
        return dataPlayerList.get(index).getId();
    }

    public String getKetuaClub(int index) {
        return dataPlayerList.get(index).getKetua_club();
    }

    public String getNik(int index) {
        return dataPlayerList.get(index).getNik();
    }

    public String getNamaClub(int index) {
        return dataPlayerList.get(index).getNama_club();
    }

    public String getNoRegPemain(int index) {
        return dataPlayerList.get(index).getNo_reg_pemain();
    }

    public String getNamaPemain(int index) {
        return dataPlayerList.get(index).getNama_pemain();
    }

    public String getNisn(int index) {
        return dataPlayerList.get(index).getNisn();
    }

    public String getTempatLahir(int index) {
        return dataPlayerList.get(index).getTempat_lahir();
    }

    public String getTanggalLahir(int index) {
        return dataPlayerList.get(index).getTanggal_lahir();
    }

    public String getTahunLahir(int index) {
        return dataPlayerList.get(index).getTahun_lahir();
    }

    public String getAlamat(int index) {
        return dataPlayerList.get(index).getAlamat();
    }

    public String getKota(int index) {
        return dataPlayerList.get(index).getKota();
    }

    public String getNamaOrangtua(int index) {
        return dataPlayerList.get(index).getNama_orangtua();
    }

    public String getNoHp(int index) {
        return dataPlayerList.get(index).getNo_hp();
    }

    public String getFoto(int index) {
        return dataPlayerList.get(index).getFoto();
    }

    public String getFotoAkte(int index) {
        return dataPlayerList.get(index).getFoto_akte();
    }

    public String getTanggalDaftar(int index) {
        return dataPlayerList.get(index).getTanggal_daftar();
    }

    public String getNoUrut(int index) {
        return dataPlayerList.get(index).getNo_urut();
    }
}
