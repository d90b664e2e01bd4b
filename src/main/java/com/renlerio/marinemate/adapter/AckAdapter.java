/*
 * Fills an acknowledgements list with one row per AckProvider: a logo, a bold title, a description
 * and a tappable web link. Rows are recycled through a ViewHolder kept in the view tag, and the
 * two typefaces are loaded once in the constructor and reused for every row. Tapping the link
 * opens it with an ACTION_VIEW intent.
 */
package com.renlerio.marinemate.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.marinemate.provider.AckProvider;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.mogeo.marinemate.R;

import java.io.File;
import java.util.ArrayList;

public class AckAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private Typeface textFontNormal, textFontBold;
    private ArrayList<AckProvider> acknowledges;

    public AckAdapter(Context con, ArrayList<AckProvider> acks) {
        this.mContext = con;
        this.acknowledges = acks;

        this.mInflater = LayoutInflater.from(mContext);

        // Loaded once here instead of in getView, which runs for each row as the list scrolls.
        textFontNormal = Typeface.createFromAsset(mContext.getAssets(),
                "OpenSans-Regular.ttf");
        textFontBold = Typeface.createFromAsset(mContext.getAssets(),
                "OpenSans-Bold.ttf");
    }

    @Override
    public int getCount() {
        return acknowledges.size();
    }

    @Override
    public Object getItem(int position) {
        return acknowledges.get(position); //returns the item at the specified position
    }

    @Override
    public long getItemId(int position) {

        // Ids are simply positions, so they change if the list is reordered.
        return position; //returns the id of the item at the specified position
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;


        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ack_row, null);
            holder = new ViewHolder();
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.ivAckLogo);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.txtAckTitle);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.txtAckDesc);
            holder.tvWeblink = (TextView) convertView.findViewById(R.id.txtAckLink);
            convertView.setTag(holder);

        } else {
            // A recycled row brings its holder, so findViewById runs only when a row is first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        Bitmap bmp = null;

        String imageName = acknowledges.get(position).getAckLogo();

        // With a null logo name, bmp stays null and the image view is cleared, so a recycled row
        // does not keep the previous logo.
        if (imageName != null) {

            File imgFile = new File(MMAppConstants.getRootPath() + imageName);
            // A logo that is named but not found under the root path falls back to a bundled
            // drawable.
            if (imgFile.exists()) {

                bmp = BitmapFactory.decodeFile(MMAppConstants.getRootPath() + imageName);
            } else {

                bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.maritime_nz_logo);
            }
        }

        final String weblink =acknowledges.get(position).getAckWeblink();

        SpannableString spstr = new SpannableString(weblink);
        // Built on each bind because it captures this row's weblink.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                if(weblink.contains("http")){
                    i.setData(Uri.parse(weblink));
                }else {
                i.setData(Uri.parse("http://"+weblink));
                }
                mContext.startActivity(i);
            }
        };


        spstr.setSpan(clickableSpan, 0, weblink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.tvTitle.setTypeface(textFontBold);
        holder.tvDesc.setTypeface(textFontNormal);
        holder.tvWeblink.setTypeface(textFontNormal);

        holder.imgLogo.setImageBitmap(bmp);
        holder.tvTitle.setText(acknowledges.get(position).getAckTitle());
        holder.tvDesc.setText(acknowledges.get(position).getAckDescription());

        holder.tvWeblink.setText(spstr);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // link would not open.
        holder.tvWeblink.setMovementMethod(LinkMovementMethod.getInstance());

        return convertView;
    }

    static class ViewHolder {
        ImageView imgLogo;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvWeblink;

    }
}
