/*
 * Lists product records as clickable cards with image, name, price text and category, and adds one
 * progress row after the last card. Records arrive through addAll. Each append notifies
 * RecyclerView so that the footer row moves down and stays last. Rows number the list size plus
 * one, and the position equal to the size is the footer. Clicks go to the listener set with
 * setOnItemClickListener, and the index getters read the clicked record's fields.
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
import com.dravotro.app.data.DataProduct;
import com.dravotro.app.util.Module;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecyclerProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType and matched by onCreateViewHolder: 0 inflates a product card, 1
     * the footer.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnItemClickListener onItemClickListener;
    /**
     * Shows or hides the footer spinner, read only when the footer is bound.
     */
    private boolean loading;
    /**
     * Row i shows element i below the size; row size is the footer.
     */
    private List<DataProduct> dataProductList;

    /**
     * Formats each card's price text in onBindViewHolder.
     */
    Module mdl = new Module();

    public AdapterRecyclerProduct() {
        dataProductList = new ArrayList<>();
        // True from the start so the spinner shows while the first page loads.
        loading = true;
    }

    // inner classes
    static class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener onItemClickListener;
        ImageView imgImage;
        TextView txtTitle;
        TextView txtPrice;
        TextView txtCategory;

        /**
         * The listener captured here is the adapter's at creation and is never updated, so set it
         * on the adapter before cards are created.
         */
        public MemberViewHolder(View v, OnItemClickListener listener) {
            super(v);
            imgImage = v.findViewById(R.id.imgImage);
            txtTitle = v.findViewById(R.id.txtTitle);
            txtPrice = v.findViewById(R.id.txtPrice);
            txtCategory = v.findViewById(R.id.txtCategory);
            v.setOnClickListener(this);
            onItemClickListener = listener;
        }

        @Override
        public void onClick(View view) {
            // Adapter position equals the list index since the footer is last; it is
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
    private void add(DataProduct mc) {
        dataProductList.add(mc);
        notifyItemChanged(dataProductList.size() - 1);
        notifyItemInserted(dataProductList.size());
    }

    public void addAll(List<DataProduct> mcList) {
        // One record at a time: adding 2 to 7 present changes rows 7 and 8 and inserts rows 8 and
        // 9, so the footer ends at 9.
        for (DataProduct mc : mcList) {
            add(mc);
        }
    }

    public void remove(DataProduct mc) {
        // Finds the first record equal by DataProduct.equals; none found means nothing changes.
        int position = dataProductList.indexOf(mc);
        if (position > -1) {
            dataProductList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Removes from index 0 until empty, one notification per row; the footer remains.
        while (!dataProductList.isEmpty()) {
            remove(getItem(0));
        }
    }

    public DataProduct getItem(int position) {
        // Valid for 0 to size minus one; the footer position throws.
        return dataProductList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        // With 3 products the footer is row 3.
        return position == dataProductList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type outside the two codes, which getItemViewType does not
        // produce.
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_product, parent, false);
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
            DataProduct dataProduct = dataProductList.get(position);
            // Glide loads the image reference, showing the default news drawable if loading fails
            // and cropping to fill the view.
            Glide.with(memberViewHolder.imgImage.getContext())
                    .load(dataProduct.getGambar())
                    .apply(new RequestOptions()
                            .error(R.drawable.ic_default_news)
                            .centerCrop())
                    .into(memberViewHolder.imgImage);
            memberViewHolder.txtTitle.setText(dataProduct.getNama());
            // The raw price string goes through mdl.getRupiah before display, while getHarga
            // returns it unformatted.
            memberViewHolder.txtPrice.setText(mdl.getRupiah(dataProduct.getHarga()));
            memberViewHolder.txtCategory.setText(dataProduct.getKategori());
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
            // GONE when not loading, so no empty space is left below the last card.
            loadingViewHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the footer.
        return (dataProductList == null) ? 0 : dataProductList.size() + 1;
    }

    public void setLoading(boolean isLoading) {
        // Sends no notification; the footer reflects the flag when next bound.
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
        // Empties the list and sends no notification, unlike clear.
        dataProductList.clear();
    }

    // public function
    public String getIdProduk(int index) {
        // These getters read one field of the record at index, with getItem's bounds, so a click
        // position can be passed in directly.
        return dataProductList.get(index).getId_produk();
    }

    public String getNama(int index) {
        return dataProductList.get(index).getNama();
    }

    public String getKategori(int index) {
        return dataProductList.get(index).getKategori();
    }

    public String getDeskripsi(int index) {
        return dataProductList.get(index).getDeskripsi();
    }

    public String getHarga(int index) {
        return dataProductList.get(index).getHarga();
    }

    public String getGambar(int index) {
        return dataProductList.get(index).getGambar();
    }
}
