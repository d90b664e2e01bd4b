/*
 * Fills a notices list with one row per NoticeProvider, showing its live date and its title
 * followed by a styled >>Read More suffix. Rows are recycled through a ViewHolder in the view tag,
 * and the three typefaces are created once in the constructor. The title is set as plain text
 * first, then read back and replaced by a spannable copy with the suffix.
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

import com.renlerio.marinemate.provider.NoticeProvider;
import com.renlerio.marinemate.utils.CustomTypefaceSpan;
import com.mogeo.marinemate.R;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private Typeface textFontNormal, textFontBold, textFontItalic;
    private ArrayList<NoticeProvider> notices;

    public NoticeAdapter(Context con, ArrayList<NoticeProvider> list) {
        this.mContext = con;
        this.notices = list;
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
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflated without a parent; recycled rows skip inflation and reuse the holder's views.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.local_notices_row, null);
            holder = new ViewHolder();
            holder.txtOlderNoticeDate = (TextView) convertView.findViewById(R.id.txtOlderNoticeDate);
            holder.txtOlderNoticeTitle = (TextView) convertView.findViewById(R.id.txtOlderNoticeTitle);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtOlderNoticeDate.setText(notices.get(position).getNoticeLiveDate());
        holder.txtOlderNoticeTitle.setText(notices.get(position).getNoticeTitle());

        // Built from the text just set, so this relies on the plain setText above running first.
        SpannableString txtTitle1 = new SpannableString(holder.txtOlderNoticeTitle
                .getText().toString() + " >>Read More");

        // The suffix, with its leading space, is 12 characters long, so this is where it starts: a
        // title of Fog gives length 15 and a span from 3 to 15.
        int strLength1 = txtTitle1.length() - 12;
        txtTitle1.setSpan(
                new ForegroundColorSpan(Color.parseColor("#50B848")),
                strLength1, strLength1 + 12, 0);
        txtTitle1.setSpan(new RelativeSizeSpan(0.90f), strLength1,
                strLength1 + 12, 0);
        // Only the suffix is italic; the bold typeface set on the view below still applies to the
        // title part.
        txtTitle1.setSpan(
                new CustomTypefaceSpan("", textFontItalic), strLength1,
                strLength1 + 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        holder.txtOlderNoticeDate.setTypeface(textFontNormal);
        holder.txtOlderNoticeTitle.setTypeface(textFontBold);
        // SPANNABLE keeps the spans in the stored text.
        holder.txtOlderNoticeTitle.setText(txtTitle1,
                TextView.BufferType.SPANNABLE);

        return convertView;
    }

    static class ViewHolder {
        TextView txtOlderNoticeDate;
        TextView txtOlderNoticeTitle;
    }

}
