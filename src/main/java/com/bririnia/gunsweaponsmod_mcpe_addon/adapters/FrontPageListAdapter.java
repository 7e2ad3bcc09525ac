/*
 * Binds the caller's Mod list to RecyclerView rows built from mod_list_item, each showing the mod
 * title and a Glide-loaded image from the mod's image URL. onCreateViewHolder hands the one click
 * listener to every MyViewHolder, which forwards row taps. The list is read on each bind and
 * count, so changes to it need RecyclerView notify calls.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririnia.gunsweaponsmod_mcpe_addon.R;
import com.bririnia.gunsweaponsmod_mcpe_addon.models.Mod;

import java.util.List;

/**
 * Shows one row per Mod with its name and thumbnail; row clicks report the adapter position, so
 * the caller resolves it against its own list.
 */
public class FrontPageListAdapter extends RecyclerView.Adapter<FrontPageListAdapter.MyViewHolder>{

    private final Context mContext;
    private final List<Mod> modList;
    private final OnItemClickListener mOnItemClickListener;

    public FrontPageListAdapter(Context mContext, List<Mod> modList, OnItemClickListener mOnItemClickListener) {
        this.mContext = mContext;
        this.modList = modList;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.mod_list_item, parent, false);
        return new MyViewHolder(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Mod mod = modList.get(position);
        holder.modTv.setText(mod.getModTitle());
        // Loading into a recycled holder's view replaces that view's earlier Glide request, so an
        // old row's image does not land here; the placeholder shows until the new image arrives.
        Glide.with(mContext)
                .load(mod.getModImageUrl())
                .placeholder(R.drawable.placeholder)
                .dontAnimate()
                .into(holder.modIv);
    }

    @Override
    public int getItemCount() {
        return modList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView modTv;
        public ImageView modIv;
        OnItemClickListener onItemClickListener;

        public MyViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            modTv = itemView.findViewById(R.id.modTv);
            modIv = itemView.findViewById(R.id.modIv);
            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or laid out again, so the listener should check it before indexing its list.
            onItemClickListener.onItemClick(getAdapterPosition());
        }
    }
}
