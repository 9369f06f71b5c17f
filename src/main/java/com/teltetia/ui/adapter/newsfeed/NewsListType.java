/*
 * A Gson type token for ArrayList<News>, which keeps the element type when a JSON array is read
 * back, and holding a DefaultHolder reference.
 */
package com.teltetia.ui.adapter.newsfeed;

import com.google.gson.reflect.TypeToken;
import com.teltetia.data.model.News;

import java.util.ArrayList;

class NewsListType extends TypeToken<ArrayList<News>> {
    final NewNewsFeedAdapter.DefaultHolder holder;

    NewsListType(NewNewsFeedAdapter.DefaultHolder defaultHolder) {
        super();
        this.holder = defaultHolder;
    }
}
