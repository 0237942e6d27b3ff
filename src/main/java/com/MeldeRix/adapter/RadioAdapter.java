/*
 * Fills a list with one row per string in names, each row a ChoiceListItemView given that string
 * through setName.
 */
package com.MeldeRix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class RadioAdapter extends BaseAdapter{
    
    private String[] names;
    private Context context;
    public RadioAdapter(Context context, String[] names){
            this.context = context;
            this.names = names;
    }
    /**
     * The row count is the array length, so names must be non-null before the list asks for rows.
     */
    public int getCount(){
            return names.length;
    }
    public Object getItem(int item){
            return null;
    }
    public long getItemId(int id){
            return 0;
    }
    public View getView(int position, View convertView, ViewGroup parent){
            // A new row view is built on every call; convertView is never reused.
            ChoiceListItemView el = new ChoiceListItemView(context, null);
            el.setName(names[position]);
            return el;
    }
}
