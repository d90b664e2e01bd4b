/*
 * Binds a list of PlacesProvider to search_row views, reusing recycled rows through a ViewHolder
 * kept in each row's tag. The list is held by reference, so later changes to it show up once the
 * adapter is notified.
 */
package com.renlerio.marinemate.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.marinemate.provider.PlacesProvider;
import com.mogeo.marinemate.R;

import java.util.ArrayList;

/**
 * Adapter for the search results. Rows keep the list's order, each showing the place name and
 * description.
 */
public class SearchAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private Typeface textFontNormal, textFontBold;
    private ArrayList<PlacesProvider> places;

    public SearchAdapter(Context con, ArrayList<PlacesProvider> list) {
        this.mContext = con;
        this.places = list;
        // Fonts are loaded once per adapter, not once per row.
        this.mInflater = LayoutInflater.from(mContext);
        textFontNormal = Typeface.createFromAsset(mContext.getAssets(),
                "OpenSans-Regular.ttf");
        textFontBold = Typeface.createFromAsset(mContext.getAssets(),
                "OpenSans-Bold.ttf");
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the PlacesProvider itself, so click handlers can read the place from the
        // adapter.
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a place when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Views are looked up only when a row is first inflated; a recycled row brings its holder
        // along in the tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.search_row, null);
            holder = new ViewHolder();
            holder.txtPlaceName = (TextView) convertView.findViewById(R.id.txtPlaceName);
            holder.txtPlaceDescription = (TextView) convertView.findViewById(R.id.txtPlaceDescription);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text and fonts are set on every call because a recycled row still shows its previous
        // place.
        holder.txtPlaceName.setText(places.get(position).getPlaceName());
        holder.txtPlaceDescription.setText(places.get(position).getPlaceDescription());

        holder.txtPlaceName.setTypeface(textFontBold);
        holder.txtPlaceDescription.setTypeface(textFontNormal);

        return convertView;
    }

    static class ViewHolder {
        TextView txtPlaceName;
        TextView txtPlaceDescription;
    }

}
