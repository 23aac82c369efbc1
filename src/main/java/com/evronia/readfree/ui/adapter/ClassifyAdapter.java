/*
 * Feeds a list of categories to an AdapterView, one text row each, colored by the category's
 * selected flag. Each row handles raw touches itself to show a pressed look, and on release
 * reports the row's position to the shared click listener through a throwaway View whose tag holds
 * that position.
 */
package com.evronia.readfree.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.readfree.R;
import com.evronia.readfree.model.Classify;

import java.util.List;

public class ClassifyAdapter extends BaseAdapter {

    private List<Classify.Category> categories;
    private Context context;
    private View.OnClickListener clickListener;

    public ClassifyAdapter(Context context, List<Classify.Category> categories, View.OnClickListener clickListener) {
        this.context = context;
        this.categories = categories;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassifyViewHolder viewHolder;
        // Rows are inflated once and then recycled through the holder stored in the view tag.
        if (convertView == null) {
            viewHolder = new ClassifyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_classify_select, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.selectTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClassifyViewHolder) convertView.getTag();
        }
        Classify.Category item = categories.get(position);
        // Selected categories use the same white-on-pressed look as a held finger, so a selected
        // row looks pressed at rest.
        if(item.isSelected){
            viewHolder.textView.setTextColor(Color.parseColor("#ffffff"));
            convertView.setBackgroundResource(R.drawable.shape_classify_item_bg_pressed);
        }else{
            viewHolder.textView.setTextColor(Color.parseColor("#4f4f4f"));
            convertView.setBackgroundResource(R.drawable.shape_classify_item_bg_normal);
        }
        viewHolder.textView.setText(item.name);
        // Listener and position are refreshed on every bind so a recycled row reports its current
        // position, not the one it was first built for.
        viewHolder.clickListener = clickListener;
        viewHolder.position = position;
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The holder is read from the tag at event time for the same reason.
                ClassifyViewHolder holder = (ClassifyViewHolder) v.getTag();
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        holder.textView.setTextColor(Color.parseColor("#ffffff"));
                        v.setBackgroundResource(R.drawable.shape_classify_item_bg_pressed);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        holder.textView.setTextColor(Color.parseColor("#4f4f4f"));
                        v.setBackgroundResource(R.drawable.shape_classify_item_bg_normal);
                        break;
                    // Release restores the normal look even for a selected row, which keeps that
                    // look until the next getView.
                    case MotionEvent.ACTION_UP:
                        holder.textView.setTextColor(Color.parseColor("#4f4f4f"));
                        v.setBackgroundResource(R.drawable.shape_classify_item_bg_normal);
                        // The listener gets a new View, not the row: it reads the position from
                        // that view's tag as an Integer.
                        View view = new View(context);
                        view.setTag(holder.position);
                        holder.clickListener.onClick(view);
                        break;
                }
                // Returning true consumes every event, so this touch handling takes the place of
                // ordinary click handling for the row.
                return true;
            }
        });
        return convertView;
    }

    public List<Classify.Category> getCategories() {
        return categories;
    }

    class ClassifyViewHolder {
        TextView textView;
        View.OnClickListener clickListener;
        int position;
    }
}
