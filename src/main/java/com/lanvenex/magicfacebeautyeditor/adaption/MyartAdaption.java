/*
 * Binds a list of CreationModel items to image tiles in a RecyclerView, loading each item's file
 * with Glide and reporting taps by position to an ArtClickListener. The list is held by reference,
 * so callers that change it must notify the adapter.
 */
package com.lanvenex.magicfacebeautyeditor.adaption;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.magicfacebeautyeditor.R;
import com.lanvenex.magicfacebeautyeditor.modelclass.CreationModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MyartAdaption extends RecyclerView.Adapter<MyartAdaption.ViewHolder> {

    ArrayList<CreationModel> arrayList;
    Context context;
    MyartAdaption.ArtClickListener artClickListener;

    /**
     * All three arguments are stored as given; every tap calls the listener, so it must be
     * non-null.
     */
    public MyartAdaption(ArrayList<CreationModel> arrayCreationLis, Context context, ArtClickListener artClickListener) {
        this.arrayList = arrayCreationLis;
        this.context = context;
        this.artClickListener = artClickListener;
    }

    @NonNull
    @Override
    public MyartAdaption.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // applies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.get_all_design, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyartAdaption.ViewHolder holder, int position) {
        // Glide loads whatever getFile returns into the tile, replacing the request left on a
        // reused holder's image.
        Glide.with(context).load(arrayList.get(position).getFile()).into(holder.imag_my_art);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imag_my_art;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imag_my_art = itemView.findViewById(R.id.imag_my_art);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not bind time, so it follows later moves
                    // in the list.
                    artClickListener.onitemclick(getPosition());
                }
            });
        }
    }

    public interface ArtClickListener {
        void onitemclick(int pos);
    }
}
