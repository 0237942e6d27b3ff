/*
 * Shows media items in a grid. Each item gets a video badge when it is a video and a delete
 * checkbox in edit state. Selection lives in isSelected, a boolean array parallel to list and
 * indexed by position. The overridden notifyDataSetChanged reallocates that array, which clears
 * every selection, so code that must keep selections calls the superclass method instead.
 */
package com.MeldeRix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.MeldeRix.entity.MediaListItem;
import com.HkstreamNatProNPView.R;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    public List<MediaListItem> list;
    private LayoutInflater inflater;
    /**
     * Holds one flag per item. getView reads it by position, so it must be at least as long as
     * list.
     */
    public boolean[] isSelected;
    public final static int SampleSize = 10;

    public ImageAdapter(Context context, List<MediaListItem> list,
                        int imgWidth, int imgHeight) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        isSelected = new boolean[list.size()];
    }

    public List<MediaListItem> getList() {
        return list;
    }

    /**
     * Does not resize isSelected. Call notifyDataSetChanged before the grid draws more items than
     * the old array holds.
     */
    public void setList(List<MediaListItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    public boolean isEdit;

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        // notifyDataSetInvalidated does not go through the overridden notifyDataSetChanged, so
        // selections survive this call.
        notifyDataSetInvalidated();
    }

    @Override
    public void notifyDataSetChanged() {
        // The array is resized to the current list and set to all false, for example after items
        // are deleted.
        isSelected = new boolean[list.size()];
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holder;
        if (convertView == null) {
            holder = new HoldView();
            convertView = inflater.inflate(R.layout.grid_photos, null);
            holder.ck = (CheckBox) convertView.findViewById(R.id.gp_ck);
            holder.img = (ImageView) convertView.findViewById(R.id.gp_img);
            holder.imgVideo = (ImageView) convertView
                    .findViewById(R.id.video_img);
            convertView.setTag(holder);

        } else {
            holder = (HoldView) convertView.getTag();
        }
        MediaListItem item = list.get(position);
        if (item.isVideo) {
            holder.imgVideo.setVisibility(View.VISIBLE);
        } else {
            holder.imgVideo.setVisibility(View.GONE);
        }
        holder.img.setImageBitmap(item.bmp);
        holder.ck.setVisibility(item.isShowDelete ? View.VISIBLE : View.GONE);
        // The new listener is attached before setChecked, so the recycled checkbox's old listener
        // cannot overwrite another position's flag. setChecked then writes the same value back.
        holder.ck.setOnCheckedChangeListener(new OclickCBX(position));
        holder.ck.setChecked(isSelected[position]);
        return convertView;
    }

    public boolean[] getIsSelected() {
        return isSelected;
    }

    public void setAllSelected(boolean isSelect) {
        for (int i = 0; i < isSelected.length; i++) {
            isSelected[i] = isSelect;
        }
        // The overridden notifyDataSetChanged would reset the selection
        super.notifyDataSetChanged();
    }

    public void ShowEditState() {
        SetDeleteVisible(true);
    }

    public void ShowFinishState() {
        SetDeleteVisible(false);
    }

    /**
     * Toggles the checkbox on every item and redraws through the overridden notifyDataSetChanged.
     * Entering or leaving edit state therefore also clears all selections.
     */
    public void SetDeleteVisible(boolean showDelete) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isShowDelete = showDelete;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the parent directory of the path, or null when the path has no parent.
     */
    public String GetPath(String path) {
        File f = new File(path);
        return f.getParent();
    }

    /**
     * Stores a checkbox's state into isSelected at the position captured when the row was bound.
     */
    private class OclickCBX implements CompoundButton.OnCheckedChangeListener {
        private int position;

        public OclickCBX(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            isSelected[position] = isChecked;
        }

    }

    public class HoldView {
        CheckBox ck;
        ImageView img;
        ImageView imgVideo;
    }
}
