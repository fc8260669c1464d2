// Stand-in for the GPU filter library's view (com.pingping.filter.echo), which is not served and
// has no GL here: shows the image given to setImage with the filter given to setFilter applied.
package com.pingping.filter.echo.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pingping.filter.echo.effects.ImageFilter;

public class GPUImageView extends ImageView {
    private Bitmap image;
    private Bitmap filtered;
    private ImageFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        render();
    }

    public void setFilter(ImageFilter filter) {
        this.filter = filter;
        render();
    }

    private void render() {
        if (image == null) return;
        filtered = filter == null ? image : filter.apply(image);
        setImageBitmap(filtered);
    }

    /** The image as shown, with the filter applied. */
    public Bitmap capture() {
        return filtered;
    }
}
