package com.teltetia.ui.adapter.newsfeed;

import com.google.gson.JsonElement;
import com.teltetia.data.model.News;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for deleting a news item; the position is captured when the request is sent,
 * so it is only valid if the list has not shifted since then.
 */
class NewsDeleteCallback implements Callback<JsonElement> {
    final News news;
    final Integer position;
    final NewNewsFeedAdapter adapter;

    NewsDeleteCallback(NewNewsFeedAdapter adapter, News news, Integer position) {
        super();
        this.adapter = adapter;
        this.news = news;
        this.position = position;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> result) {
        adapter.newsArrayList.remove(news);
        adapter.notifyItemRemoved(position);
        // Rebinds everything from the removed position onward so the rows that moved up get their
        // new positions.
        adapter.notifyItemRangeChanged(position, adapter.getItemCount());
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        // Clears the deleting flag so the row shows normally again; it relies on the item still
        // being at the captured position.
        adapter.newsArrayList.get(position).setDeleting(false);
        adapter.notifyItemChanged(position);
    }
}
