/*
 * Builds a list header that inflates its layout, passes the clicks of three text buttons to an
 * optional OnActionListener, and shows a grid of photos drawn from a list that the view and its
 * adapter share. addPhoto and removePhoto change that list and refresh the grid. The adapter
 * always puts one add tile after the photos, and that tile opens the date dialog. The delete badge
 * on a photo removes it from the list itself before telling the listener its index. Every callback
 * is skipped while no listener is set.
 */
package com.velnolia.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnolia.R;
import com.velnolia.model.CustomFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * List header of CaseInformationActivity: the membership prompt, the photos added on this visit
 * with an add tile after them, and the switch between browsing by time and by category. Every
 * action is handed to the OnActionListener.
 */
public class CaseInformationHeadView extends LinearLayout {
    /**
     * Kept so the adapter can inflate cells and start Glide loads with it.
     */
    private Context context;
    private LinearLayout ll_member;
    private TextView tv_member_ok, tv_member_help, tv_category;
    private NoScrollGridView gv_photos;
    /**
     * The adapter reads this on every bind, so each change here has to be followed by
     * notifyDataSetChanged or the grid shows stale cells.
     */
    private List<CustomFile> photoFiles = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    private OnActionListener actionListener;

    public CaseInformationHeadView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        // Inflated with attachToRoot true, so the layout's views become children of this view; the
        // findViewById calls below only work because this runs first.
        LayoutInflater.from(context).inflate(R.layout.view_case_information_head, this, true);
        ll_member = (LinearLayout) findViewById(R.id.ll_member);
        tv_member_ok = (TextView) findViewById(R.id.tv_member_ok);
        tv_member_help = (TextView) findViewById(R.id.tv_member_help);
        tv_category = (TextView) findViewById(R.id.tv_category);
        gv_photos = (NoScrollGridView) findViewById(R.id.gv_photos);
        photoAdapter = new PhotoAdapter();
        gv_photos.setAdapter(photoAdapter);

        tv_member_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.wantToBeMember();
                }
            }
        });
        tv_member_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onShowHelp();
                }
            }
        });
        tv_category.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onShowSelectDialog();
                }
            }
        });
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setCategoryDesc(String desc) {
        tv_category.setText(desc);
    }

    public void addPhoto(CustomFile customFile) {
        photoFiles.add(customFile);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * position indexes the added photos, not the grid cells; a value outside them makes
     * List.remove throw.
     */
    public void removePhoto(int position) {
        photoFiles.remove(position);
        photoAdapter.notifyDataSetChanged();
    }

    public void setMemberIsShown(boolean isShown) {
        ll_member.setVisibility(isShown ? VISIBLE : GONE);
    }

    static class PhotoHolder {
        ImageView iv_photo;
        ImageView iv_delete;
        TextView tv_time;
    }

    /**
     * The added photos, then the add tile.
     */
    class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The extra cell is the add tile: with no photos the count is 1 and only that tile
            // shows; with 3 photos, positions 0 to 2 are photos and position 3 is the add tile.
            return photoFiles.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Answers the position itself, not the CustomFile.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoHolder holder;
            // Holder pattern: the child views are looked up once per inflated cell and kept in its
            // tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_case_head_photo, parent, false);
                holder = new PhotoHolder();
                holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (PhotoHolder) convertView.getTag();
            }
            if (position < photoFiles.size()) {
                final CustomFile customFile = photoFiles.get(position);
                Glide.with(context).load(customFile.getFile()).centerCrop().into(holder.iv_photo);
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_time.setText(customFile.getTime());
                holder.iv_delete.setVisibility(View.VISIBLE);
                // Listeners and visibility are set again on every bind because a recycled cell may
                // last have shown the add tile or a different photo.
                holder.iv_photo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onShowBigImage(customFile.getFile());
                        }
                    }
                });
                holder.iv_delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the one captured at bind; the refresh that follows rebinds
                        // every cell, so later photos get their shifted positions. The photo is
                        // already gone from the list when the listener is called.
                        photoFiles.remove(position);
                        notifyDataSetChanged();
                        if (actionListener != null) {
                            actionListener.onDeleteUploadPhoto(position);
                        }
                    }
                });
            } else {
                // Cancels any Glide load still pending for this recycled image view, so a late
                // photo can't replace the add icon.
                Glide.clear(holder.iv_photo);
                holder.iv_photo.setImageResource(R.drawable.add);
                holder.tv_time.setVisibility(View.GONE);
                holder.iv_delete.setVisibility(View.GONE);
                holder.iv_photo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onShowDateDialog();
                        }
                    }
                });
            }
            return convertView;
        }
    }

    public interface OnActionListener {
        void onShowBigImage(File file);

        void onShowDateDialog();

        /**
         * position is the index the photo had among the added photos.
         */
        void onDeleteUploadPhoto(int position);

        void onShowSelectDialog();

        void wantToBeMember();

        void onShowHelp();
    }
}
