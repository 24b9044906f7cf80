// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views above the rows of an item adapter. notifyDataSetChanged on this wrapper
 * refreshes both.
 */
public class HeaderWrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER_TYPE = 0x7F000000;
    private final List<View> headers = new ArrayList<>();
    private RecyclerView.Adapter itemAdapter;

    public void setItemAdapter(RecyclerView.Adapter adapter) {
        itemAdapter = adapter;
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    /**
     * The first header, or null.
     */
    public View getHeaderView() {
        return headers.isEmpty() ? null : headers.get(0);
    }

    @Override
    public int getItemCount() {
        return headers.size() + (itemAdapter == null ? 0 : itemAdapter.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE + position;
        }
        return itemAdapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int header = viewType - HEADER_TYPE;
        if (header >= 0 && header < headers.size()) {
            View view = headers.get(header);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return itemAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * The item adapter learns of the list it shows on too (its rows may need the list's context).
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (itemAdapter != null) {
            itemAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (itemAdapter != null) {
            itemAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= headers.size()) {
            itemAdapter.onBindViewHolder(holder, position - headers.size());
        }
    }
}
