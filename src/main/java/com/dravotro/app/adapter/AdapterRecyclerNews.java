/*
 * Shows posts as cards with image, title, category and date, followed by one progress footer.
 * Pages arrive through addAll, setLoading drives the footer spinner, and a tap hands the card's
 * position to the listener. That position is also the list index, so the listener can pull the
 * post's id, author, body and other fields through the getters at the end without holding its own
 * copy of the list.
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
import com.dravotro.app.data.DataNews;

import java.util.ArrayList;
import java.util.List;

/**
 * News list adapter with a trailing loading footer at position size. The "TAMBAH" placeholder the
 * fragments add has empty fields and binds like any other post.
 */
public class AdapterRecyclerNews extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Captured by each MemberViewHolder at creation, so it must be set before rows are created to
     * reach them.
     */
    private OnItemClickListener onItemClickListener;
    private boolean loading;
    /**
     * Posts only; position size is the footer, never an index here.
     */
    private List<DataNews> dataNewsList;

    public AdapterRecyclerNews() {
        dataNewsList = new ArrayList<>();
        loading = true;
    }

    // inner classes
    static class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener onItemClickListener;
        ImageView imgImage;
        TextView txtJudul;
        TextView txtKategori;
        TextView txtTanggal;

        public MemberViewHolder(View v, OnItemClickListener listener) {
            super(v);
            imgImage = v.findViewById(R.id.imgImage);
            txtJudul = v.findViewById(R.id.txtJudul);
            txtKategori = v.findViewById(R.id.txtKategori);
            txtTanggal = v.findViewById(R.id.txtTanggal);
            v.setOnClickListener(this);
            onItemClickListener = listener;
        }

        @Override
        public void onClick(View view) {
            // For a post row this equals its list index, valid for every getter below.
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
    private void add(DataNews mc) {
        dataNewsList.add(mc);
        // Example: with five posts the footer was at 5. After the add, position 5 is re-bound as
        // the new post and the footer is inserted at 6.
        notifyItemChanged(dataNewsList.size() - 1);
        notifyItemInserted(dataNewsList.size());
    }

    public void addAll(List<DataNews> mcList) {
        // One change-and-insert pair per post; an empty page changes nothing.
        for (DataNews mc : mcList) {
            add(mc);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list leaves only the footer, at position 0.
        return isPositionFooter(position) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position == dataNewsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_news, parent, false);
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
        // Holder class follows the view type from getItemViewType, so item holders always get an
        // index below size.
        if (holder instanceof MemberViewHolder) {
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            DataNews dataNews = dataNewsList.get(position);
            // An empty or failing image URL, as on the placeholder, falls back to the default news
            // drawable.
            Glide.with(memberViewHolder.imgImage.getContext())
                    .load(dataNews.getGambar_link())
                    .apply(new RequestOptions()
                            .error(R.drawable.ic_default_news)
                            .centerCrop())
                    .into(memberViewHolder.imgImage);
            // Title, category and date are shown as stored; the date string is not parsed or
            // formatted.
            memberViewHolder.txtJudul.setText(dataNews.getJudul());
            memberViewHolder.txtKategori.setText(dataNews.getKategori());
            memberViewHolder.txtTanggal.setText(dataNews.getTanggal());
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
            // GONE, so the hidden bar takes no space.
            loadingViewHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, which the fragments' paging offset getItemCount() - 1 relies on.
        return (dataNewsList == null) ? 0 : dataNewsList.size() + 1;
    }

    /**
     * Takes effect on the next bind of the footer.
     */
    public void setLoading(boolean isLoading) {
        // No notify here; a footer on screen keeps its old state until it is bound again, as after
        // the next addAll.
        this.loading = isLoading;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // public function
    public String getIdPost(int index) {
        // Each getter reads the list directly: index must be 0..size-1, and the footer position,
        // equal to size, throws IndexOutOfBoundsException.
        return dataNewsList.get(index).getId_post();
    }

    public String getJudul(int index) {
        return dataNewsList.get(index).getJudul();
    }

    public String getTanggal(int index) {
        return dataNewsList.get(index).getTanggal();
    }

    public String getKategori(int index) {
        return dataNewsList.get(index).getKategori();
    }

    public String getNama(int index) {
        return dataNewsList.get(index).getNama();
    }

    public String getIsi(int index) {
        // The card never binds isi or nama; they are reached only through getIsi and getNama.
        return dataNewsList.get(index).getIsi();
    }

    public String getGambarLink(int index) {
        return dataNewsList.get(index).getGambar_link();
    }
}
