package app.modules.media.util.cache;

import android.graphics.Bitmap;

import app.modules.media.util.pool.base.ResourcePool;

/** Decoded frames; a frame no one holds any more gives its memory back. */
public class BitmapCache extends ResourcePool {

    public class BitmapItem extends ResourcePool.Item {
        public BitmapItem(String key, Bitmap value) {
            super(key, value);
        }
    }

    @Override
    protected void free(Item item) {
        if (item.value instanceof Bitmap) {
            ((Bitmap) item.value).recycle();
        }
        item.value = null;
    }
}
