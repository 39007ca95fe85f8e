/*
 * Shows category rows, each with its title and an image taken from a parallel list of drawable
 * resource IDs. intPos holds the selected row, and only that row shows its indicator view. A tap
 * stores the tapped position in intPos and reports the position and the full list to the listener
 * registered through setOnItemClickListener.
 */
package com.calroria.india.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.calroria.R;
import com.calroria.model.CategoryImg;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
    ArrayList<CategoryImg> categoryImgs;
    Context context;
    /**
     * Read at the same index as categoryImgs, so it must hold at least as many entries.
     */
    ArrayList<Integer> array_image;
    /**
     * Starts at 0, so the first row shows the indicator until another row is chosen.
     */
    public int intPos = 0;
    MyClickListener mListener;


    public interface MyClickListener {
        void onItemClick(int intPos, ArrayList<CategoryImg> categoryImgs);
    }

    public CategoryAdapter(Context context, ArrayList<CategoryImg> categoryImgs,ArrayList<Integer> array_image) {
        this.context = context;
        this.categoryImgs = categoryImgs;
        this.array_image=array_image;
    }

    public void setOnItemClickListener(MyClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return categoryImgs.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CategoryImg categoryImg = categoryImgs.get(position);
        holder.textView.setText(categoryImg.getCategory());
        // getImage_url only decides whether a picture is drawn; the picture itself comes from
        // array_image, not from that URL.
        if (!TextUtils.isEmpty(categoryImg.getImage_url())) {
            Picasso.get()
                    .load(array_image.get(position))
                    .into(holder.imageView);
        } else {
            // A recycled holder would otherwise keep, or still receive, the previous row's image.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
        // Both branches set visibility, because recycled holders keep the state left by their
        // previous row.
        if (intPos == position) {
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            intPos = position;
            // mListener is called without a check, so setOnItemClickListener must run before the
            // first tap.
            mListener.onItemClick(position, categoryImgs);
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;
        private View view;

        public MyViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.cat_img);
            textView = v.findViewById(R.id.cat_title);
            view = v.findViewById(R.id.view);
        }
    }
}
