/*
 * Backs a navigation drawer list that can also be narrowed by typed text. The constructor keeps a
 * shallow copy of the full item list in itemsAll, while items stays the list given to the
 * ArrayAdapter, which the filter clears and refills with matches. The highlighted row is tracked
 * by its menu text rather than its position, so it survives filtering. updateSelection, updateItem
 * and getMenuIndex all take or return drawer indices into itemsAll, and convert between the full
 * list and the visible one.
 */
package com.renlerio.marinemate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mogeo.marinemate.R;

import java.util.ArrayList;

public class XPSMenuAdapter extends ArrayAdapter<XPSMenuItem> {
    Context context;
    int layoutResourceId;
    private ArrayList<XPSMenuItem> items;
    /**
     * Shallow copy made once in the constructor; every filter pass starts from it, so narrowing by
     * one prefix never loses rows needed by the next.
     */
    private ArrayList<XPSMenuItem> itemsAll;
    private ArrayList<XPSMenuItem> suggestions;

    /**
     * Compared case-insensitively in getView, so every row whose text equals it is highlighted,
     * not just one.
     */
    String selectedMenuText = "";
    int selectedIndex;

    public XPSMenuAdapter(Context context, int layoutResourceId, ArrayList<XPSMenuItem> items,
                          int selectIndex) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.items = items;

        this.itemsAll = (ArrayList<XPSMenuItem>) items.clone();
        this.suggestions = new ArrayList<XPSMenuItem>();
        this.selectedIndex = selectIndex;
        // selectIndex must be a valid index of items, or get throws IndexOutOfBoundsException.
        selectedMenuText = this.items.get(selectedIndex).getMenuItem();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        if (row == null) {
            // The context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.txtMenuItem = (TextView) row.findViewById(R.id.txtMenuItem);
            holder.ivMenuIcon = (ImageView) row.findViewById(R.id.ivMenuIcon);
            holder.menuItemContainer = (LinearLayout) row.findViewById(R.id.menuItemContainer);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        XPSMenuItem item = items.get(position);
        holder.txtMenuItem.setText(item.getMenuItem());

        // Highlighted rows get the active icon, the selection bar drawable and the active text
        // colour. Other rows get all three reset, which is needed because a recycled row may still
        // carry the highlight.
        if (selectedMenuText.equalsIgnoreCase(items.get(position).getMenuItem())) {
            holder.ivMenuIcon.setImageResource(item.getSelectIcoMenu());
            holder.menuItemContainer.setBackgroundResource(R.drawable.menu_select_bar);
            holder.txtMenuItem.setTextColor(context.getResources().getColor(R.color.menu_text_active));

        } else {
            holder.ivMenuIcon.setImageResource(item.getIcoMenu());
            holder.menuItemContainer.setBackgroundColor(Color.TRANSPARENT);
            holder.txtMenuItem.setTextColor(context.getResources().getColor(R.color.menu_text));
        }

        return row;
    }

    /**
     * position is the drawer index, in the full list, whatever the filter shows.
     */
    public void updateSelection(int position) {
        this.selectedIndex = position;
        selectedMenuText = this.itemsAll.get(selectedIndex).getMenuItem();
        notifyDataSetChanged();
    }

    /**
     * Drawer index of the row at position in the current, possibly filtered, list.
     */
    public int getMenuIndex(int position) {
        // XPSMenuItem does not override equals, so indexOf finds the very same object in the full
        // list; this is how a row shown after filtering maps back to its drawer index, and -1
        // means the object is not in itemsAll.
        return itemsAll.indexOf(items.get(position));
    }

    /**
     * position is the drawer index, in the full list; the item object is shared with items, so
     * the visible row and later filtering show the new text.
     */
    public void updateItem(int position, String menuText) {
        itemsAll.get(position).setMenuItem(menuText);
        notifyDataSetChanged();
    }

    Filter nameFilter = new Filter() {

        @Override
        public String convertResultToString(Object resultValue) {
            // Returns the menu text in its stored case, unlike toString, which lowercases it.
            return ((XPSMenuItem) resultValue).getMenuItem();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = null;
            if (constraint != null) {
                // A new list on every call, so a later pass never changes results still being
                // published.
                suggestions = new ArrayList<XPSMenuItem>();
                for (XPSMenuItem menuItem : itemsAll) {
                    // Case-insensitive prefix match: typing na keeps Navigation but drops Tide and
                    // Navigation.
                    if (menuItem.getMenuItem().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(menuItem);
                    }
                }
                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            }
            else
                filterResults = new FilterResults();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            @SuppressWarnings("unchecked")
            ArrayList<XPSMenuItem> filteredList =  (ArrayList<XPSMenuItem>) results.values;
            // Only a non-empty result replaces the rows; with no matches, or a null constraint,
            // the previous list stays on screen.
            if (results != null && results.count > 0) {
                clear();
                for (XPSMenuItem menuItem : filteredList) {
                    add(menuItem);
                }
                notifyDataSetChanged();
            }
        }
    };

    static class RecordHolder {

        TextView txtMenuItem;
        ImageView ivMenuIcon;
        LinearLayout menuItemContainer;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
