package com.MeldeRix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class RadioAdapter extends BaseAdapter{
    
    private String[] authors;
    private Context context;
    public RadioAdapter(Context context, String[] authors){
            this.context = context;
            this.authors = authors;
    }
    public int getCount(){
            return authors.length;
    }
    public Object getItem(int item){
            return null;
    }
    public long getItemId(int id){
            return 0;
    }
    /**
     * A new ChoiceListItemView is built on every call, so convertView is never reused and each row
     * costs one allocation.
     */
    public View getView(int position, View convertView, ViewGroup parent){
            ChoiceListItemView el = new ChoiceListItemView(context, null);
            el.setName(authors[position]);
            return el;
    }
}
