package app.modules.media.util.pool.base;

/**
 * Items held by reference count: an item whose count falls to zero on release is freed.
 */
public abstract class ResourcePool {

    public static class Item {
        public String key;
        public Object value;
        public int refCount;

        public Item(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    public void retain(Item item) {
        item.refCount++;
    }

    public void release(Item item) {
        if (--item.refCount <= 0) {
            item.refCount = 0;
            free(item);
        }
    }

    protected abstract void free(Item item);
}
