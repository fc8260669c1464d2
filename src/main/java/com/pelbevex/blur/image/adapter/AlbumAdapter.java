package com.pelbevex.blur.image.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.af;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.f;
import com.pelbevex.blur.image.BaseAppCompat;
import com.pelbevex.blur.image.model.ImageItem;
import com.pelbevex.blur.image.util.FileUtils;
import com.pelbevex.mylibs.AppConfig;
import com.bumptech.glide.c_2;
import com.dynamicindia.blurphotoeditor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Works on the same list object MyAlbumActivity passes in, so deleting here also removes the item
 * from the activity's list.
 */
public class AlbumAdapter extends RecyclerView.a {
    /**
     * Stays -1 until an overflow icon is tapped. The menu actions index images with it, so they
     * only run after a popup has set it.
     */
    private int selectedPosition = -1;
    private Context context;
    private List<ImageItem> images;

    private class MenuItemClickListener implements af.b {
        @Override
        public boolean a(MenuItem item) {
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
        af popup = new af(context, view);
        MenuInflater inflater = popup.b();
        inflater.inflate(R.menu.menu_myalbum, popup.a());
        popup.a(new MenuItemClickListener());
        popup.c();
    }

    /**
     * The delete only happens through DeleteConfirmListener. Cancel just dismisses the dialog.
     */
    private void showDeleteDialog() {
        new f.a(context)
                .a(R.string.delete)
                .b(R.string.delete_content)
                .c(R.string.ok)
                .d(R.string.cancel)
                .a(new DeleteConfirmListener())
                .b(new CancelListener())
                .c();
    }

    class DeleteConfirmListener implements f.j {
        @Override
        public void a(f dialog, com.afollestad.materialdialogs.b which) {
            // Order matters: the path is read and the file deleted and rescanned before the entry
            // is removed. After remove, selectedPosition would point at the next item.
            FileUtils.deleteFile(images.get(selectedPosition).getPath());
            ((BaseAppCompat) context).scanMediaFile(images.get(selectedPosition).getPath());
            images.remove(selectedPosition);
            AlbumAdapter.this.e();
        }
    }

    class CancelListener implements f.j {
        @Override
        public void a(f dialog, com.afollestad.materialdialogs.b which) {
            dialog.dismiss();
        }
    }

    @Override
    public int a() {
        return images.size();
    }

    public ImageViewHolder createViewHolder(ViewGroup parent, int position) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_image_item, parent, false);
        return new ImageViewHolder(view);
    }

    public void bindViewHolder(final ImageViewHolder holder, final int position) {
        ImageItem image = images.get(position);
        // Only ".png" is stripped from the name. Other extensions stay visible.
        holder.title.setText(image.getName().replace(".png", ""));
        // Shows the file's last-modified time as date, " | ", then 24-hour time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd | HH:mm");
        Date resultdate = new Date();
        resultdate.setTime(image.getLastModified());
        holder.count.setText(sdf.format(resultdate));
        // loading the image thumbnail using Glide library
        c_2.b(context).a(image.getPath()).a(holder.thumbnail);
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the position from this bind for the menu actions to use.
                selectedPosition = position;
                showPopupMenu(holder.overflow);
            }
        });
    }

    @Override
    public RecyclerView.u b(ViewGroup parent, int position) {
        return createViewHolder(parent, position);
    }

    @Override
    public void a(RecyclerView.u h, int i) {
        bindViewHolder((ImageViewHolder) h, i);
    }

    /**
     * View holder class
     */
    class ImageViewHolder extends RecyclerView.u {
        private TextView title, count;
        private ImageView thumbnail, overflow;

        private ImageViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);
            count = (TextView) view.findViewById(R.id.count);
        }
    }
}
