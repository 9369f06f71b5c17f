package com.teltetia.ui.adapter.newsfeed;

import com.google.gson.JsonElement;
import com.teltetia.data.model.News;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for deleting a news item; the item is looked up at its current position when
 * the reply arrives.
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
        if (!result.isSuccessful()) {
            clearDeleting();
            return;
        }
        int index = adapter.newsArrayList.indexOf(news);
        if (index < 0) {
            return;
        }
        adapter.newsArrayList.remove(index);
        adapter.notifyItemRemoved(index);
        // Rebinds everything from the removed position onward so the rows that moved up get their
        // new positions.
        adapter.notifyItemRangeChanged(index, adapter.getItemCount());
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        // Clears the deleting flag so the row shows normally again; the item is looked up at its
        // current position.
        clearDeleting();
    }

    private void clearDeleting() {
        int index = adapter.newsArrayList.indexOf(news);
        if (index < 0) {
            return;
        }
        adapter.newsArrayList.get(index).setDeleting(false);
        adapter.notifyItemChanged(index);
    }
}
