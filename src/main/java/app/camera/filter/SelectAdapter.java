/*
 * Base class for single-selection RecyclerView adapters. It holds the item list and the selected
 * item. Each holder draws one item through bind, and a subclass can supply an item decoration.
 * setSelected refreshes the rows of the old and new selection and, on request, tells the listener.
 */
package app.camera.filter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SelectAdapter<T> extends RecyclerView.Adapter<SelectAdapter<T>.ItemHolder> {

    public abstract class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int pos, T value);
    }

    public interface ItemSelectListener<IT> {
        void onItemSelected(int pos, IT item);
    }

    public ItemSelectListener<T> listener;
    public List<T> items;
    public T selected;

    public SelectAdapter() {
    }

    public SelectAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty.
        return items == null ? 0 : items.size();
    }

    public int getSelectedIndex() {
        if (items != null && selected != null) {
            // indexOf uses equals and returns the first match, or -1 when the selection is not in
            // the list.
            return items.indexOf(selected);
        }
        return -1;
    }

    public void attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        // With no item animator, a row refresh is redrawn in place without the default change
        // animation.
        recyclerView.setItemAnimator(null);
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onBindViewHolder(SelectAdapter<T>.ItemHolder holder, int pos) {
        holder.bind(pos, items.get(pos));
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    public void select(T item) {
        setSelected(item, true);
    }

    public void setSelected(T selected, boolean notify) {
        // The old index must be read before selected is replaced.
        int preIndex = this.selected != null ? getSelectedIndex() : -1;
        this.selected = selected;
        // 刷新之前与当前的选中项。
        if (preIndex != -1) {
            notifyItemChanged(preIndex);
        }
        notifyItemChanged(getSelectedIndex());

        if (listener != null && notify) {
            // The listener receives the new index, which is -1 for null or for an item not in the
            // list, and it is called only when notify is true.
            listener.onItemSelected(getSelectedIndex(), selected);
        }
    }

    public void setItems(List<T> items) {
        // A selection that is absent from the new list stays set, but its index becomes -1.
        this.items = items;
        // 刷新全部条目。
        notifyDataSetChanged();
    }
}
