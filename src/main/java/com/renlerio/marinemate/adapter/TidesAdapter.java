/*
 * Binds Tide entries to tides_row views with one text each, using the same recycle-and-holder
 * pattern as SearchAdapter. The list is the owner's own object, which is why filtering it in place
 * reaches the rows.
 */
package com.renlerio.marinemate.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.marinemate.provider.Tide;
import com.mogeo.marinemate.R;

import java.util.ArrayList;

/**
 * Adapter for the tides and VHF list. Each row shows the entry's place name. The list is filtered
 * by its owner, which changes it in place and calls notifyDataSetChanged.
 */
public class TidesAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private Typeface textFontNormal;
    private ArrayList<Tide> tides;

    public TidesAdapter(Context con, ArrayList<Tide> list) {
        this.mContext = con;
        // Stored by reference, so getCount and getView always read the list's current contents.
        this.tides = list;
        this.mInflater = LayoutInflater.from(mContext);
        textFontNormal = Typeface.createFromAsset(mContext.getAssets(),
                "OpenSans-Regular.ttf");
    }

    @Override
    public int getCount() {
        return tides.size();
    }

    @Override
    public Object getItem(int position) {
        return tides.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever filtering changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // The holder is created along with the view and read back from its tag when the view is
        // reused.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.tides_row, null);
            holder = new ViewHolder();
            holder.txtTidesPlace = (TextView) convertView.findViewById(R.id.txtTidesPlace);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every call, since a recycled row still holds another entry's text.
        holder.txtTidesPlace.setText(tides.get(position).getTidesPlace());
        holder.txtTidesPlace.setTypeface(textFontNormal);

        return convertView;
    }

    static class ViewHolder {
        TextView txtTidesPlace;
    }

}
