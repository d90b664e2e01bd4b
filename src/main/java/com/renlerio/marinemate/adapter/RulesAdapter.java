/*
 * Fills a rules list with one row per RulesProvider: a title in the normal typeface and a bold
 * description followed by a green, smaller, italic >>Read More suffix. Rows are recycled through a
 * ViewHolder stored in the view tag, and the three typefaces are loaded once in the constructor.
 * The description is set as plain text, read back and then replaced by the spannable copy.
 */
package com.renlerio.marinemate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.marinemate.provider.RulesProvider;
import com.renlerio.marinemate.utils.CustomTypefaceSpan;
import com.mogeo.marinemate.R;

import java.util.ArrayList;

public class RulesAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private Typeface textFontNormal, textFontBold, textFontItalic;
    private ArrayList<RulesProvider> rules;

    public RulesAdapter(Context con, ArrayList<RulesProvider> list) {
        this.mContext = con;
        this.rules = list;
        this.mInflater = LayoutInflater.from(mContext);
        textFontNormal = Typeface.createFromAsset(mContext.getAssets(),
                "OpenSans-Regular.ttf");
        textFontBold = Typeface.createFromAsset(mContext.getAssets(),
                "OpenSans-Bold.ttf");

        textFontItalic = Typeface.createFromAsset(mContext.getAssets(),
                "OpenSans-Italic.ttf");
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public Object getItem(int position) {
        return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.rules_row, null);
            holder = new ViewHolder();
            holder.txtRulesTitle = (TextView) convertView.findViewById(R.id.txtRulesTitle);
            holder.txtRulesDescription = (TextView) convertView.findViewById(R.id.txtRulesDescription);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtRulesTitle.setText(rules.get(position).getRulesTilte());
        holder.txtRulesDescription.setText(rules.get(position)
                .getRulesDescription());

        // Reads back the description just set, so the plain setText above must run first.
        SpannableString txtTitle1 = new SpannableString(holder.txtRulesDescription
                .getText().toString() + " >>Read More");

        // The suffix, counting its leading space, is 12 characters, so this index is where it
        // begins: a description of 40 characters gives 52 in all and a span from 40 to 52.
        int strLength1 = txtTitle1.length() - 12;
        txtTitle1.setSpan(
                new ForegroundColorSpan(Color.parseColor("#50B848")),
                strLength1, strLength1 + 12, 0);
        txtTitle1.setSpan(new RelativeSizeSpan(0.90f), strLength1,
                strLength1 + 12, 0);
        // SPAN_EXCLUSIVE_INCLUSIVE lets the italic extend to text inserted at the end of the span.
        txtTitle1.setSpan(
                new CustomTypefaceSpan("", textFontItalic), strLength1,
                strLength1 + 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        holder.txtRulesTitle.setTypeface(textFontNormal);
        // The whole description view is bold; the italic span still overrides it for the suffix.
        holder.txtRulesDescription.setTypeface(textFontBold);
        holder.txtRulesDescription.setText(txtTitle1,
                TextView.BufferType.SPANNABLE);

        return convertView;
    }

    static class ViewHolder {
        TextView txtRulesTitle;
        TextView txtRulesDescription;
    }

}
