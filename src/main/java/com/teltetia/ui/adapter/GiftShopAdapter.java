/*
 * Shows catalog items as cards that load each item's picture with Glide and display its name and
 * its price followed by a euro sign. The list lives in data, which addAll replaces wholesale and
 * then refreshes, while add and clear change it without notifying the RecyclerView, so callers
 * using those two must trigger a refresh themselves. Tapping a card's image or its discover button
 * opens the flower details screen with the item and a shared image transition.
 */
package com.teltetia.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.teltetia.R;
import com.teltetia.data.model.florajet.CatalogItem;
import com.teltetia.ui.activity.shop.FlowersDetailsActivity;
import com.teltetia.ui.activity.shop.GiftShopActivity;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.teltetia.ui.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class GiftShopAdapter extends RecyclerView.Adapter<GiftShopAdapter.ShopItem> implements AdapterInterface {
    Activity activity;
    ArrayList<CatalogItem> data;

    public GiftShopAdapter(GiftShopActivity activity) {
        this.activity = activity;
        data = new ArrayList<>();
    }


    @Override
    public ShopItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the RecyclerView attaches the row
        // itself while the parent's layout params still apply.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_gift_layout,parent,false);
        return new ShopItem(view);
    }

    @Override
    public void onBindViewHolder(ShopItem holder, int position) {

        if (data != null) {
            CatalogItem item = data.get(position);

            // The placeholder shows until the download finishes; corners are rounded by 20 pixels
            // and the image fades in over 300 ms.
            Glide.with(activity).load(item.pictureUrl).apply(new RequestOptions().placeholder(R.drawable.image_load)).
                    transform(new RoundedCorners(20))
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(holder.imageView);

            holder.title.setText(item.name);
            holder.price.setText(item.getPrice() + "€");

            // One listener serves both the image and the discover button, so either one opens the
            // same details screen for this row's item.
            View.OnClickListener onClickListener = view -> {
                // The transition name "imageMain" has to match the name on the destination image
                // for the framework to animate between the two views.
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, holder.imageView, "imageMain");
                Intent intent = new Intent(activity, FlowersDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The item is wrapped with Parceler and stored under the key "item", which the
                // details screen must read back with the same key.
                bundle.putParcelable("item", Parcels.wrap(item));
                intent.putExtras(bundle);
                activity.startActivity(intent, compat.toBundle());
            };

            holder.imageView.setOnClickListener(onClickListener);
            holder.discoverButton.setOnClickListener(onClickListener);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public void clear() {
        data.clear();
    }

    @Override
    public void remove(int index) {

    }

    @Override
    public void remove(Object object) {

    }

    public void add(CatalogItem catalogItem) {
        data.add(catalogItem);
    }

    @Override
    public void addAll(List objects) {
        // This replaces the list rather than appending to it: a call with three items after five
        // were shown leaves exactly three rows.
        data.clear();
        data.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public List<CatalogItem> getsArrayList() {
        return data;
    }


    public class ShopItem extends RecyclerView.ViewHolder {
        SquareImageView imageView;
        TextView title, price;
        RelativeLayout discoverButton;

        public ShopItem(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            discoverButton   =itemView.findViewById(R.id.discoverButton);

        }
    }
}
