/*
 * Shows a list of TVideoFile recordings, one row per file with its name and its start and end
 * times. getTimeDes formats those times as year-month-day hour:minute:second with zero-padded
 * fields. getSizeDes and formate turn a byte count into a B, KB, MB or GB label rounded to one
 * decimal.
 */
package com.MeldeRix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.HkstreamNatProNPView.R;
import com.Player.Source.TVideoFile;

import java.math.BigDecimal;
import java.util.List;

public class SearchAdapter extends BaseAdapter{
    private List<TVideoFile> list;
    private LayoutInflater inflater;
    public SearchAdapter(Context context,List<TVideoFile> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so no row views are recycled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view  = inflater.inflate(R.layout.search_item, null);
        // Start and end times come from the node's s- and e-prefixed fields respectively.
        TVideoFile node = list.get(position);
        TextView  textView = (TextView) view.findViewById(R.id.tvName);
        textView.setText(node.FileName);
        textView = (TextView) view.findViewById(R.id.tvStart);
        textView.setText(getTimeDes(node.syear, node.smonth, node.sday, node.shour, node.sminute, node.ssecond));
        textView = (TextView) view.findViewById(R.id.tvEnd);
        textView.setText(getTimeDes(node.eyear, node.emonth, node.eday, node.ehour, node.eminute, node.esecond));
        return view;
    }
    /**
     * Month, day, hour, minute and second below 10 get a leading zero, while the year is appended
     * as it is. For example, hour 9, minute 3 and second 0 give "09:03:00".
     */
    public String getTimeDes(int year,int month,int day,int hour,int minute,int second){
        StringBuffer buffer = new StringBuffer();
        buffer.append(year).append("-").append(month<10?"0"+month:month+"").append("-").append(day<10?"0"+day:day+"")
        .append(" ").append(hour<10?"0"+hour:hour+"").append(":").append(minute<10?"0"+minute:minute+"")
        .append(":").append(second<10?"0"+second:second+"");
        return buffer.toString();
    }
    /**
     * Thresholds are powers of 1024 compared against the raw byte count. Below 1024 the double is
     * printed as it is, so 512 gives "512.0B". 1536 gives 1536/1024 = 1.5 and "1.5KB". 3145728
     * gives 3.0 and "3.0MB". Everything from 1024^3 up falls into the GB branch.
     */
    public String getSizeDes(double size){
        String re = "";
        if(size<1024){
            re = size +"B";
        }else if(size<1024*1024){
            re = formate((size/1024))+"KB";
        }else if(size<1024*1024*1024){
            re = formate((size/(1024.0)/(1024.0)))+"MB";
        }else{
            re = formate((size/(1024.0)/(1024.0)/1024.0))+"GB";
        }
        return re;
    }
    /**
     * Rounds to one decimal place with half-up, for example 1.25 becomes 1.3. new
     * BigDecimal(double) keeps the exact binary value, so a number stored just under a .x5
     * boundary rounds down.
     */
    public double formate(double size){
        BigDecimal big = new BigDecimal(size);
        big = big.setScale(1,BigDecimal.ROUND_HALF_UP);
        return big.doubleValue();
    }
}
