/*
 * Binds ImageItem entries to album cards that show the name, the modification time and a thumbnail
 * loaded by Glide. Tapping a card's overflow icon records the card's position in selectedPosition
 * and opens a popup menu. Share passes that image to the hosting BaseAppCompat. Delete asks for
 * confirmation first, then removes the file, rescans it and drops it from the list. The list is
 * held by reference, so removals also change the caller's list, and the context must be a
 * BaseAppCompat because both actions cast it.
 */
package com.pelbevex.blur.image.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbevex.blur.image.BaseAppCompat;
import com.pelbevex.blur.image.model.ImageItem;
import com.pelbevex.blur.image.util.FileUtils;
import com.pelbevex.mylibs.AppConfig;
import com.bumptech.glide.Glide;
import com.dynamicindia.blurphotoeditor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {
    /**
     * Stays -1 until an overflow icon is tapped; the menu and delete handlers index the list with
     * it, so they depend on that earlier tap.
     */
    private int selectedPosition = -1;
    private Context context;
    private List<ImageItem> images;

    private class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean result = false;
            switch (item.getItemId()) {
                case R.id.delete_menu:
                    showDeleteDialog();
                    result = true;
                    break;
                case R.id.share_menu:
                    ((BaseAppCompat) context).shareImageAndText(
                            images.get(selectedPosition).getPath(),
                            context.getString(R.string.app_name),
                            AppConfig.storeLinkPrefix + context.getPackageName());
                    result = true;
                    break;
            }
            return result;
        }
    }

    public AlbumAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_myalbum, popup.getMenu());
        popup.setOnMenuItemClickListener(new MenuItemClickListener());
        popup.show();
    }

    private void showDeleteDialog() {
        new MaterialDialog.Builder(context)
                .title(R.string.delete)
                .content(R.string.delete_content)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new DeleteConfirmListener())
                .onNegative(new CancelListener())
                .show();
    }

    class DeleteConfirmListener implements MaterialDialog.SingleButtonCallback {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            // The file is deleted, then scanned so the media store drops its entry, and only then
            // removed from the list, because both steps still read the path from it.
            FileUtils.deleteFile(images.get(selectedPosition).getPath());
            ((BaseAppCompat) context).scanMediaFile(images.get(selectedPosition).getPath());
            images.remove(selectedPosition);
            // A full refresh makes every visible card rebind and capture its new position for the
            // overflow listener.
            AlbumAdapter.this.notifyDataSetChanged();
        }
    }

    class CancelListener implements MaterialDialog.SingleButtonCallback {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_image_item, parent, false);
        return new ImageViewHolder(view);
    }

    public void bindViewHolder(final ImageViewHolder holder, final int position) {
        ImageItem image = images.get(position);
        // Shows the file name without ".png"; for example, "photo.png" becomes "photo".
        holder.title.setText(image.getName().replace(".png", ""));
        // Formats the lastModified milliseconds as year-month-day, a bar, then 24-hour time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd | HH:mm");
        Date resultdate = new Date();
        resultdate.setTime(image.getLastModified());
        holder.date.setText(sdf.format(resultdate));
        // loading the image thumbnail using Glide library
        Glide.with(context).load(image.getPath()).into(holder.thumbnail);
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when this card was last bound, so the delete
                // path needs the full refresh to keep it current.
                selectedPosition = position;
                showPopupMenu(holder.overflow);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ImageViewHolder) holder, position);
    }

    /**
     * View holder class
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private TextView title, date;
        private ImageView thumbnail, overflow;

        private ImageViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);
            // The date text goes into the view whose id is count.
            date = (TextView) view.findViewById(R.id.count);
        }
    }
}
