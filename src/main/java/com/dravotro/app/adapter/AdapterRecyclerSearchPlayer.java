/*
 * Shows a searchable list of players followed by one footer row holding a progress spinner.
 * Players are appended through addAll, and each addition sends change and insert notifications so
 * the footer always sits one past the last player. The loading flag set by setLoading only decides
 * whether the footer spinner is visible when that row is next bound. A tap on a player row reaches
 * the listener set through setOnItemClickListener, with the row's adapter position. The caller can
 * then read that player's fields through the per-position getters.
 */
package com.dravotro.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dravotro.app.R;
import com.dravotro.app.data.DataPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdapterRecyclerSearchPlayer extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type 0 marks player rows and 1 marks the footer; getItemViewType chooses between them
     * by position alone.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnItemClickListener onItemClickListener;
    private List<DataPlayer> dataPlayerList;
    /**
     * Starts true, so the footer shows its spinner until setLoading(false) is followed by a rebind
     * of the footer.
     */
    private boolean loading = true;

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loading);
        }
    }

    public AdapterRecyclerSearchPlayer() {
        dataPlayerList = new ArrayList<>();
    }

    /**
     * The footer's row becomes the new item and the footer moves one row down: both are bound
     * again, and the footer picks up the current loading flag.
     */
    private void add(DataPlayer r) {
        dataPlayerList.add(r);
        // Example: with three players, adding a fourth makes the size 4. Row 3, formerly the
        // footer, is rebound as the new player, and row 4 is announced as the new footer.
        notifyItemChanged(dataPlayerList.size() - 1);
        notifyItemInserted(dataPlayerList.size());
    }

    /**
     * Each element goes through add in list order, so n players produce n change and n insert
     * notifications.
     */
    public void addAll(List<DataPlayer> results) {
        for (DataPlayer result : results) {
            add(result);
        }
    }

    public void remove(DataPlayer r) {
        // indexOf compares with equals and returns the first match; a player not in the list
        // leaves the adapter untouched.
        int position = dataPlayerList.indexOf(r);
        if (position > -1) {
            dataPlayerList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Removes the head repeatedly, notifying each removal, until only the footer remains at
        // position 0.
        while (dataPlayerList.size() > 0) {
            remove(getItem(0));
        }
    }

    public DataPlayer getItem(int position) {
        return dataPlayerList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * The footer sits just past the last player: with five players, positions 0 to 4 are players
     * and 5 is the footer.
     */
    private boolean isPositionFooter(int position) {
        return position == dataPlayerList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only the two handled types, so this adapter's own view types
        // always get a holder.
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_search_player, parent, false);
            // The listener is captured when the holder is built, so setOnItemClickListener must
            // run before rows are created for taps to reach it.
            vh = new MemberViewHolder(layoutView, onItemClickListener);

        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading, parent, false);
            vh = new LoadingViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class; a MemberViewHolder is never bound at the footer
        // position, so reading the list at this position is in range.
        if (holder instanceof MemberViewHolder) {
            MemberViewHolder vh = (MemberViewHolder) holder;
            DataPlayer dataPlayer = dataPlayerList.get(position);

            // Loads the photo reference into the row with Glide, center-cropped, and shows the
            // default player drawable if the load fails.
            Glide.with(vh.imgPhoto.getContext())
                    .load(dataPlayer.getFoto())
                    .apply(new RequestOptions()
                            .error(R.drawable.ic_default_player)
                            .centerCrop())
                    .into(vh.imgPhoto);

            // The age is the current calendar year minus the birth year, so month and day are
            // ignored; a birth year twelve below the current year shows 12. A birth year that is
            // not an integer string makes Integer.valueOf throw NumberFormatException.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);

            vh.txtName.setText(dataPlayer.getNama_pemain());
            vh.txtClub.setText(dataPlayer.getNama_club().toUpperCase());
            vh.txtUsia.setText(String.valueOf(year-Integer.valueOf(dataPlayer.getTahun_lahir())));
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder vh = (LoadingViewHolder) holder;
            // When not loading, the footer collapses to GONE and takes no space, but its row still
            // exists.
            vh.progressBar.setIndeterminate(true);
            vh.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only stores the flag and notifies nothing, so the footer changes on its next bind, such as
     * the one add triggers.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * With no players the count is 1, leaving only the footer row.
     */
    @Override
    public int getItemCount() {
        // One extra position for the loading footer
        return dataPlayerList == null ? 0 : dataPlayerList.size() + 1;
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
        TextView txtName, txtClub, txtUsia;
        ImageView imgPhoto;
        OnItemClickListener onItemClickListener;


        public MemberViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);

            imgPhoto = itemView.findViewById(R.id.imgPhoto);
            txtName = itemView.findViewById(R.id.txtName);
            txtClub = itemView.findViewById(R.id.txtClub);
            txtUsia = itemView.findViewById(R.id.txtUsia);

            itemView.setOnClickListener(this);
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a removal awaits
            // layout, and that value is passed on as is.
            onItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Empties the list without any notify call, unlike clear, which reports each removal.
     */
    public void clearData() {
        dataPlayerList.clear();
    }

    /**
     * Each getter from here reads one field of the player at a list index. The footer position
     * equals the list size and has no player, so passing it throws IndexOutOfBoundsException.
     */
    public String getIdPemain(int position) {
        return dataPlayerList.get(position).getId();
    }

    public String getKetuaClub(int position) {
        return dataPlayerList.get(position).getKetua_club();
    }

    public String getNik(int position) {
        return dataPlayerList.get(position).getNik();
    }

    public String getNamaClub(int position) {
        return dataPlayerList.get(position).getNama_club();
    }

    public String getNoRegPemain(int position) {
        return dataPlayerList.get(position).getNo_reg_pemain();
    }

    public String getNamaPemain(int position) {
        return dataPlayerList.get(position).getNama_pemain();
    }

    public String getNisn(int position) {
        return dataPlayerList.get(position).getNisn();
    }

    public String getTempatLahir(int position) {
        return dataPlayerList.get(position).getTempat_lahir();
    }

    public String getTanggalLahir(int position) {
        return dataPlayerList.get(position).getTanggal_lahir();
    }

    public String getTahunLahir(int position) {
        return dataPlayerList.get(position).getTahun_lahir();
    }

    public String getAlamat(int position) {
        return dataPlayerList.get(position).getAlamat();
    }

    public String getKota(int position) {
        return dataPlayerList.get(position).getKota();
    }

    public String getNamaOrangtua(int position) {
        return dataPlayerList.get(position).getNama_orangtua();
    }

    public String getNoHp(int position) {
        return dataPlayerList.get(position).getNo_hp();
    }

    public String getFoto(int position) {
        return dataPlayerList.get(position).getFoto();
    }

    public String getFotoAkte(int position) {
        return dataPlayerList.get(position).getFoto_akte();
    }

    public String getTanggalDaftar(int position) {
        return dataPlayerList.get(position).getTanggal_daftar();
    }

    public String getNoUrut(int position) {
        return dataPlayerList.get(position).getNo_urut();
    }
}
