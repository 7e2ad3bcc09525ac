/*
 * Shows screenshot images in RecyclerView rows built from screenshot_list_item, passing each
 * String in the caller's list to Glide as the image source. All holders share one click listener,
 * and a tap on a row reports that row's adapter position so the caller can find the screenshot at
 * that index in its own list. The list reference is kept as given, so the item count and bindings
 * follow later changes to it only after a notify call.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririnia.gunsweaponsmod_mcpe_addon.R;

import java.util.List;

public class ScreenshotListAdapter extends RecyclerView.Adapter<ScreenshotListAdapter.MyViewHolder>{

    private final Context mContext;
    private final List<String> screenshotsList;
    private final OnItemClickListener mOnItemClickListener;

    public ScreenshotListAdapter(Context mContext, List<String> screenshotsList, OnItemClickListener mOnItemClickListener) {
        this.mContext = mContext;
        this.screenshotsList = screenshotsList;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.screenshot_list_item, parent, false);
        return new MyViewHolder(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String screenshot = screenshotsList.get(position);
        // Unlike the front page rows, no dontAnimate is set here, so Glide's default transition
        // applies; a recycled view's older request is replaced by this one.
        Glide.with(mContext)
                .load(screenshot)
                .placeholder(R.drawable.placeholder)
                .into(holder.screenshotIv);
    }

    @Override
    public int getItemCount() {
        return screenshotsList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView screenshotIv;
        OnItemClickListener onItemClickListener;

        public MyViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            screenshotIv = itemView.findViewById(R.id.screenshotIv);
            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is called without a null check, so the adapter must be given a non-null
            // one.
            onItemClickListener.onItemClick(getAdapterPosition());
        }
    }
}
