/*
 * Shows an album of news photos: a header image with title and date, a two-column grid of all
 * photos, and download buttons. The photo list is read as JSON from the default shared preferences
 * under "photogrid", not from the intent. The intent supplies only the title, the date and the
 * "Header" flag. That flag picks between a layout with the header block and a fade transition, and
 * one with the block hidden and a second download button shown. bind then fills the header, grid
 * and buttons when the list is not empty.
 */
package com.teltetia.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.transition.Fade;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltetia.R;
import com.teltetia.data.model.NewsImage;
import com.teltetia.ui.adapter.PhotoGridAdapter;
import com.teltetia.ui.view.SquareImageView;
import com.teltetia.util.DownloadFilesHelper;

import java.util.ArrayList;

public class PhotosGridActivity extends com.teltetia.ui.activity.BaseActivity
{
  RecyclerView recyclerView;
  ArrayList<NewsImage> imgs;
  SquareImageView squareImageView;
  TextView date, title, details, download, downloadagain;
  RelativeLayout block;

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initCustomActionBar(this.getResources().getString(R.string.photos_added), true, PhotosGridActivity.this);
    boolean fromSwipe = getIntent().getBooleanExtra("Header", false);
    String titleText = getIntent().getStringExtra("title");
    String dateText = getIntent().getStringExtra("date");
    setContentView(R.layout.activity_photo_grid);
    block = (RelativeLayout) findViewById(R.id.block);
    downloadagain = (TextView) findViewById(R.id.downloadagain);
    date = findViewById(R.id.date);
    title = (TextView) findViewById(R.id.title);
    details = findViewById(R.id.details);
    download = (TextView) findViewById(R.id.download);
    download.setVisibility(View.VISIBLE);

    if (titleText != null)
      title.setText(titleText);

    if (dateText != null)
      date.setText(dateText);

    squareImageView = (SquareImageView) findViewById(R.id.squareImageView);

    // When the flag is true, the header block and image are shown. Otherwise they are hidden and
    // the downloadagain button is shown instead.
    if (fromSwipe)
    {
      downloadagain.setVisibility(View.GONE);
      block.setVisibility(View.VISIBLE);
      squareImageView.setVisibility(View.VISIBLE);
      if (Build.VERSION.SDK_INT >= 19)
      {
        if (Build.VERSION.SDK_INT >= 19)
        {
          Fade fade = new Fade();
          // The fade covers the window but skips the header image. The enter and exit transitions
          // are only set on API 21 and later.
          fade.excludeTarget(squareImageView, true);
          if (Build.VERSION.SDK_INT >= 21)
          {
            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);
          }
        }
      }
    }
    else
    {
      block.setVisibility(View.GONE);
      downloadagain.setVisibility(View.VISIBLE);
    }

    imgs = new ArrayList<NewsImage>();

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    Gson gson = new Gson();
    // getString returns null when the key is absent, and Gson gives null for null input. In that
    // case imgs keeps its empty list.
    ArrayList<NewsImage> storedImages = gson.fromJson(sharedPreferences.getString("photogrid", null), new TypeToken<ArrayList<NewsImage>>(){}.getType());

    if(storedImages != null){
      imgs = storedImages;
    }

    bind();
  }

  /**
   * Takes a View so it can serve as a click handler; it behaves like the back key.
   */
  public void back(View view)
  {
    onBackPressed();
  }

  /**
   * Returns the label from its string resource when labelRes is set, otherwise the non-localized
   * label.
   */
  public static String getApplicationName(Context context)
  {
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    int stringId = applicationInfo.labelRes;
    return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
  }

  /**
   * Does nothing for an empty list, so the grid gets no adapter and neither download button gets a
   * listener.
   */
  public void bind()
  {
    if (imgs != null && imgs.size() > 0)
    {
      // The first photo's Nc1000 image fills the header, sized to 500 by 500, with a placeholder
      // and a 300 ms cross-fade.
      Glide.with(this)
          .load(imgs.get(0).getNc1000().getUrl())
          .apply(new RequestOptions().placeholder(R.drawable.image_load).override(500, 500))
          .transition(DrawableTransitionOptions.withCrossFade(300))
          .listener(new RequestListener<Drawable>()
          {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
            {
              // Any postponed enter transition is started on failure as on success, so a failed
              // load does not hold the screen back. Returning false lets Glide go on and handle
              // the result itself.
              if (Build.VERSION.SDK_INT >= 21)
                startPostponedEnterTransition();
              return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
            {
              if (Build.VERSION.SDK_INT >= 21)
                startPostponedEnterTransition();

              return false;

            }
          })
          .into(squareImageView);

      // For 12 photos the text reads "Album / 12 " followed by the photos string.
      details.setText("Album" + " / " + imgs.size() + " " + getResources().getString(R.string.photos));

      PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter(imgs, this, this);
      recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
      recyclerView.setNestedScrollingEnabled(false);
      StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setAdapter(photoGridAdapter);
      recyclerView.setHasFixedSize(true);
      // Both buttons hand the whole list to the download helper, not a single photo.
      download.setOnClickListener(view -> new DownloadFilesHelper().download(this, imgs, view));
      downloadagain.setOnClickListener(view -> new DownloadFilesHelper().download(this, imgs, view));
    }
  }

}
