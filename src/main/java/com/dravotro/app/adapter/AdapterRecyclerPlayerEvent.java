/*
 * Shows a list of event records, one row each with a name and a line that joins type and year. The
 * constructor keeps the caller's list, and add and remove edit that same list and tell
 * RecyclerView which row changed. There is no footer, so rows and list indexes match one to one.
 */
package com.dravotro.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotro.app.R;
import com.dravotro.app.data.DataPlayerEvent;

import java.util.List;

public class AdapterRecyclerPlayerEvent extends RecyclerView.Adapter<AdapterRecyclerPlayerEvent.ViewHolder> {
    private List<DataPlayerEvent> mDataSet;

    public AdapterRecyclerPlayerEvent(List<DataPlayerEvent> dataSet){
        mDataSet = dataSet;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txtNama, txtTahun;

        public ViewHolder(View v){
            super(v);
            txtNama = v.findViewById(R.id.txtNama);
            txtTahun = v.findViewById(R.id.txtTahun);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtNama.setText(mDataSet.get(position).getNama());
        // matches("") is true only for an empty type; then only the year is shown, otherwise the
        // type, " | " and the year.
        if(mDataSet.get(position).getJenis().matches("")){
            holder.txtTahun.setText(mDataSet.get(position).getTahun());
        }else{
            holder.txtTahun.setText(mDataSet.get(position).getJenis() + " | " + mDataSet.get(position).getTahun());
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void add(int position, DataPlayerEvent dataSet) {
        // position may run from 0 to the size inclusive; the rows after it shift down by one.
        mDataSet.add(position, dataSet);
        notifyItemInserted(position);
    }

    public void remove(DataPlayerEvent dataSet) {
        // indexOf matches by DataPlayerEvent.equals and takes the first match.
        int position = mDataSet.indexOf(dataSet);
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }
}
