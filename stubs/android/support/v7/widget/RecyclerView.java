/*
 * Stand-in for the Android support library's android.support.v7.widget.RecyclerView, which can't be had here.
 * It recycles nothing: it holds one ViewHolder per adapter item in a scrolling row or column, and binds them
 * again when the adapter is set or notifies a change.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    private final LinearLayout items;
    private final List<ViewHolder> holders = new ArrayList<>();
    private FrameLayout scroller;
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        scroller = new ScrollView(context);
        scroller.addView(items);
        addView(scroller);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Item sizes never change the list's own size here, so there is nothing to skip.
    }

    public void setLayoutManager(LayoutManager layout) {
        // Any LayoutManager other than LinearLayoutManager throws ClassCastException here, unlike
        // the library.
        int orientation = ((LinearLayoutManager) layout).orientation;
        items.setOrientation(orientation);
        removeView(scroller);
        scroller.removeView(items);
        scroller = orientation == LinearLayoutManager.HORIZONTAL ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(items);
        addView(scroller);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        items.removeAllViews();
        holders.clear();
        if (adapter != null) {
            adapter.recyclerView = this;
            bindItems();
        }
    }

    public void scrollToPosition(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                View item = items.getChildAt(position);
                if (item != null) {
                    scroller.scrollTo(item.getLeft(), item.getTop());
                }
            }
        });
    }

    void bindItems() {
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
            items.removeViewAt(items.getChildCount() - 1);
        }
        for (int position = 0; position < count; position++) {
            if (position == holders.size()) {
                // viewType is always 0 because this Adapter has no getItemViewType.
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holders.add(holder);
                items.addView(holder.itemView);
            }
            ViewHolder holder = holders.get(position);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
        }
    }

    public abstract static class Adapter {
        private RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bindItems();
            }
        }

        public final void notifyItemInserted(int position) {
            // This rebinds every position, unlike the library, which binds only the inserted item.
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        private final View itemView;
        private int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }
}
