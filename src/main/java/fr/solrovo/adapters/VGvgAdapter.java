/*
 * Fills a list with VGVideGrenier records shown as two row kinds: ordinary event rows and
 * separator rows that head a group. Callers append records in display order with addItem or
 * addSeparatorItem, and each append refreshes the list at once. getView picks a layout from the
 * row type, inflates it and sets its fonts only when no recycled view is given, and keeps the
 * found TextViews in a ViewHolder tag. It then writes the record's formatted date, and for event
 * rows also its name, postal code and city.
 */
package fr.solrovo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.solrovo.R;
import fr.solrovo.models.VGVideGrenier;
import fr.solrovo.utils.VGFonts;
import fr.solrovo.utils.VGUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

public class VGvgAdapter extends BaseAdapter {

    private Context context;

    /**
     * BaseAdapter needs view types numbered from 0 to getViewTypeCount() - 1, so TYPE_MAX_COUNT is
     * 2 here.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    private ArrayList<VGVideGrenier> mData = new ArrayList<VGVideGrenier>();
    private LayoutInflater mInflater;

    /**
     * Holds the mData indexes of separator rows. Records are only appended, never removed or
     * inserted, so a stored index keeps pointing at the same record.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();


    public VGvgAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final VGVideGrenier item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSeparatorItem(final VGVideGrenier item) {
        mData.add(item);
        // save separator position
        mSeparatorsSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With separators stored at 0 and 3, positions 0 and 3 give TYPE_SEPARATOR and positions
        // 1, 2 and 4 give TYPE_ITEM.
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public VGVideGrenier getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, which stays valid because records are only appended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // The list hands back a recycled view only for the same view type, so a reused holder
        // already has the fields this type needs.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.row_vg, null);
                    holder.dateTextView = (TextView)convertView.findViewById(R.id.dateTextView);
                    holder.dateTextView.setTypeface(VGFonts.getOswaldLight(context));
                    holder.nomTextView = (TextView)convertView.findViewById(R.id.nomTextView);
                    holder.nomTextView.setTypeface(VGFonts.getOswaldBold(context));
                    holder.lieuTextView = (TextView)convertView.findViewById(R.id.lieuTextView);
                    holder.lieuTextView.setTypeface(VGFonts.getOswaldLight(context));
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.section_vg, null);
                    holder.textView = (TextView)convertView.findViewById(R.id.textSeparator);
                    holder.textView.setTypeface(VGFonts.getOswaldBold(context));
                    break;
            }
            // The tag keeps the holder, so a reused row skips findViewById and setTypeface.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Date date;
        switch (type) {
            case TYPE_ITEM:
                date = null;
                // Dates are read as "yyyy/MM/dd" and shown with day and month names in the default
                // locale. On a ParseException, date stays null and the stored text is shown as it
                // is.
                SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd");
                try {
                    date = dt.parse(mData.get(position).getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                dt = new SimpleDateFormat("EEEE d MMMM");
                holder.dateTextView.setText(date == null ? mData.get(position).getDate() : VGUtils.capitalized(dt.format(date)));
                holder.nomTextView.setText(mData.get(position).getNom());
                holder.lieuTextView.setText(mData.get(position).getCodePostal() + " " + mData.get(position).getVille());
                break;
            case TYPE_SEPARATOR:
                date = null;
                // Parsed the same way as event rows, but the output pattern below adds the year,
                // because a separator heads a whole day's group.
                SimpleDateFormat dt1 = new SimpleDateFormat("yyyy/MM/dd");
                try {
                    date = dt1.parse(mData.get(position).getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                dt1 = new SimpleDateFormat("EEEE d MMMM yyyy");
                holder.textView.setText(date == null ? mData.get(position).getDate() : VGUtils.capitalized(dt1.format(date)));
                break;
        }
        return convertView;
    }

    /**
     * Event rows set only dateTextView, nomTextView and lieuTextView; separator rows set only
     * textView.
     */
    public static class ViewHolder {
        public TextView textView;
        public TextView dateTextView;
        public TextView nomTextView;
        public TextView lieuTextView;
    }
}
