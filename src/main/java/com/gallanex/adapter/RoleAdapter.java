/*
 * Binds a list of RoleItem to rows inflated from a layout the caller chooses. That layout must
 * hold an ImageView iv_role and a TextView tv_name. Click listeners are attached once per holder
 * in onCreateViewHolder and read onItemClickListener only when a tap happens, so the listener can
 * be set or swapped after the adapter is built.
 */
package com.gallanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanex.RoleItem;
import com.voice.changer.effect.R;

import java.util.List;

/**
 * Shows each role's icon and name in the given item layout, and passes taps and long taps on an item to
 * onItemClickListener with the item's position.
 */
public class RoleAdapter extends RecyclerView.Adapter<RoleAdapter.Holder> {
    public Context context;
    public int layoutId;
    public List<RoleItem> items;
    public OnItemClickListener onItemClickListener;

    public RoleAdapter(Context context, int layoutId, List<RoleItem> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        /** A non-zero answer consumes the long click. */
        int onItemLongClick(View view, int position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against parent without attaching it, so its layout params come from
        // parent while the RecyclerView does the adding.
        Holder holder = new Holder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // getAdapterPosition gives the position at tap time, not the one at bind time. It
                // can be RecyclerView.NO_POSITION (-1) while the item is being removed.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        // The long click is not consumed (false) when no listener is set or when the listener
        // answers 0.
        holder.itemView.setOnLongClickListener(v ->
                onItemClickListener != null && onItemClickListener.onItemLongClick(v, holder.getAdapterPosition()) != 0);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The list is read directly and position must lie within it. Changes to items show only
        // after the adapter is notified.
        RoleItem item = items.get(position);
        holder.icon.setImageResource(item.icon);
        holder.name.setText(item.name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public Holder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder. A layout lacking these ids leaves the
            // fields null, and binding then throws.
            icon = itemView.findViewById(R.id.iv_role);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
