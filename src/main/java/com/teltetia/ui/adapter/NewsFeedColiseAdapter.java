/*
 * Binds a list of News items to feed rows in a RecyclerView, each row showing the author, time,
 * text, up to two image tiles, the first attached document or video, a daily log block, a link
 * preview or embedded YouTube player, and a like control. onBindViewHolder fills a recycled
 * ViewHolder from newsArrayList and attaches click handlers that look the item up again by the
 * bound position, through getItem or the list. Document taps flow through showPopupWindow,
 * previewDocument and downloadDocument, which opens a local copy or hands the file to
 * DownloadManager via downloadViaManager; the onDownloadComplete receiver then opens it using the
 * shared downloadID and path fields. Image taps go to clickOnImage, which opens a full-screen
 * viewer or a grid screen. The list also changes through addAll, addAllAtStart, remove and
 * deleteNews, which notify the adapter of inserted, removed or changed rows.
 */
package com.teltetia.ui.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beardedhen.androidbootstrap.BootstrapProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.data.model.Document;
import com.teltetia.data.model.News;
import com.teltetia.data.model.NewsImage;
import com.teltetia.data.model.Post;
import com.teltetia.data.model.Viewers;
import com.teltetia.data.model.like.Reaction;
import com.teltetia.global.Global;
import com.teltetia.service.Client.RestClient;
import com.teltetia.ui.activity.BaseActivity;
import com.teltetia.ui.activity.DocumentViewActivity_;
import com.teltetia.ui.activity.PhotosGridActivity;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.teltetia.ui.view.CustomVideoView;
import com.teltetia.util.DateFormats;
import com.teltetia.util.FileOpen;
import com.teltetia.util.FileUtil;
import com.teltetia.util.ImageLoader;
import com.teltetia.util.JsonBuilder;
import com.teltetia.util.PermissionUtil;
import com.teltetia.util.RoundedPicasso;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.squareup.picasso.Picasso;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.varunest.sparkbutton.SparkButton;

import io.github.ponnamkarthik.richlinkpreview.MetaData;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * AdapterInterface supplies the list operations overridden below (addAll, both remove variants,
 * getsArrayList and clear), so the list can be managed without knowing the concrete adapter.
 */
public class NewsFeedColiseAdapter extends RecyclerView.Adapter<NewsFeedColiseAdapter.ViewHolder> implements AdapterInterface {
    private static final int NEW_POST = 101;


    /**
     * Most recently bound item. onBindViewHolder overwrites it on every bind and the viewers tap
     * sets it to the tapped row, so it is not tied to any one row once binding moves on.
     */
    private News news;

    /**
     * Kept from onAttachedToRecyclerView; showSnack anchors its Snackbar to it, so snackbars only
     * work after the adapter has been attached.
     */
    RecyclerView mRecyclerView;
    /**
     * Backing list for all rows; it may be null until addAll or addAllAtStart creates it.
     */
    private ArrayList<News> newsArrayList;

    Context context;
    Global global;
    RestClient restClient;

    Activity activity;
    /**
     * Color entries read once from R.array.colorsArray; the generated default avatar picks one by
     * owner id modulo 10.
     */
    TypedArray colors;

    Fragment fragment;

    /**
     * Stores the host RecyclerView as the Snackbar anchor for showSnack.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    public ArrayList<News> getNewsArrayList() {
        return newsArrayList;
    }

    /**
     * Ignores a null list and out-of-range positions. After removing, notifyItemRangeChanged
     * rebinds the rows that moved up, because each row's click handlers hold the position they
     * were bound with; removing index 2 of 5 rebinds rows from index 2 onward.
     */
    @Override
    public void remove(int position) {
        if(newsArrayList!=null) {
            if (position < newsArrayList.size() && position >= 0) {
                newsArrayList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount());
            }
        }
    }
    /**
     * Applies one alpha value to the main parts of a row. onBindViewHolder resets it to 1 on each
     * bind, so a recycled holder does not keep a faded look from an earlier item.
     */
    public void changeOpacite(ViewHolder holder, float val)
    {
        holder.contentView.setAlpha(val);
        holder.imagesLayout.setAlpha(val);
        holder.contentTextView.setAlpha(val);
        holder.suiviCell.setAlpha(val);
        holder.documentView.setAlpha(val);
        holder.shareColisee.setAlpha(val);
        holder.containerLayout.setAlpha(val);
    }
    /**
     * Creates the list on first use, then inserts the whole batch at index 0 in its given order,
     * so prepending [a, b] to [c] yields [a, b, c]. A null batch only triggers a full refresh.
     */
    public void addAllAtStart(List items) {
        if(newsArrayList == null)
        {
            newsArrayList = new ArrayList<>();
        }
        if(items!=null)
        {
            newsArrayList.addAll(0,items);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use and appends the batch after the existing items; a null batch
     * only triggers a full refresh.
     */
    @Override
    public void addAll(List items) {
        if(newsArrayList == null)
        {
            newsArrayList = new ArrayList<>();
        }
        if(items!=null)
        {
            newsArrayList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to object by equals; a null list or a null object is
     * ignored.
     */
    @Override
    public void remove(Object object) {
        if(newsArrayList!=null)
        {
            if(object!=null)
            {
                newsArrayList.remove(object);
            }
        }
    }

    @Override
    public List getsArrayList() {
        return newsArrayList;
    }


    /**
     * Empties the list, then clears Glide's disk cache on a new thread, since Glide's
     * clearDiskCache must run off the main thread.
     */
    @Override
    public void clear() {
        if(newsArrayList!=null)
            newsArrayList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }


     /**
      * One listener field shared by all rows; each bind that embeds a YouTube video replaces it
      * with a listener that cues that row's video id.
      */
     YouTubePlayerInitListener playerInitListener;
    /**
     * Caches every view of the news_cell_v3 layout so binding does no lookups. A holder is reused
     * for different items, so onBindViewHolder has to set or reset each view it touches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout allview;
        RelativeLayout viewlayout;

        ImageView redback;
        public ImageView ombre;
        public TextView nombrePhoto;
        public ImageView avatarImageView;
        public RelativeLayout contentView;
        public TextView nameTextView;
        public TextView timeTextView;
        public TextView tvViewCount;
        public TextView hourTextView;
        public TextView photosAddedTextView;
        public TextView contentTextView;
        public ImageView imageView;
        public ImageView imageView1;
        public ImageView imageView2;
        public LinearLayout container;
        /**
         * Three icons each for the daily meal and feces scores, in bad, medium, good order as the
         * bind lights them.
         */
        public ImageView meal1, meal2, meal3, poop1, poop2, poop3, shareColiseeImage;
        public ViewGroup imagesLayout, twoImagesLayout;
        public TextView duration;


        public ImageView menuButton;

        public TextView tvShareTo;
        public View documentView;
        public TextView tvDocumentName;
        public ImageView ivFileIcon;
        public View dividerView;
        public LinearLayout containerLayout;

        public LinearLayout shareColisee;
        public RelativeLayout suiviCell;
        public RelativeLayout parentFooter;
        public RelativeLayout proFooter;
        public SparkButton like;



        public RelativeLayout offlineheader;
        public ImageView triangle;
        public RelativeLayout progressonline;
        public YouTubePlayerView youtube_player_view;
        public TextView offlineTitle;

        public ImageView heart, clickparent;
        public TextView likecount, liketext;
        public TextView retry;
        public ImageView error;
        public TextView child_name;

        public ImageView icon;
        public TextView title, details;
        public LinearLayout preview;

        CustomVideoView videoLayout;
        public BootstrapProgressBar uploadprogressbar;
        public TextView uploadtitle,downloadtext,extention;


        /**
         * Icons chosen by post.getIcon(). Index 0 is never looked up, because the bind treats an
         * icon of 0 as unset and falls back to detecting the type from the title or URL.
         */
        final int[] DOCU_ICONS_RESID = {R.drawable.doc_word, R.drawable.doc_heart, R.drawable.doc_music, R.drawable.doc_star, R.drawable.doc_word, R.drawable.doc_lunch};

        /**
         * URL of the first attached document from the last bind that had one; used as the title
         * fallback through FileUtil.getFileName.
         */
        private String documentUrl;

        public ViewHolder(View itemView) {
            super(itemView);
            viewlayout=itemView.findViewById(R.id.viewlayout);
            redback=itemView.findViewById(R.id.redback);
            container=(LinearLayout) itemView.findViewById(R.id.container);
            ombre = (ImageView) itemView.findViewById(R.id.ombre);
            nombrePhoto = (TextView) itemView.findViewById(R.id.nbphoto);
            avatarImageView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            contentView = (RelativeLayout) itemView.findViewById(R.id.contentView);
            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
            hourTextView = (TextView) itemView.findViewById(R.id.hourTextView);
            photosAddedTextView = (TextView) itemView.findViewById(R.id.photosAdded);
            contentTextView = (TextView) itemView.findViewById(R.id.contentTextView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
            imageView2 = (ImageView) itemView.findViewById(R.id.imageView2);
            youtube_player_view = itemView.findViewById(R.id.youtube_player_view);
            meal1 = (ImageView) itemView.findViewById(R.id.meal1);
            meal2 = (ImageView) itemView.findViewById(R.id.meal2);
            meal3 = (ImageView) itemView.findViewById(R.id.meal3);
            poop1 = (ImageView) itemView.findViewById(R.id.poop1);
            poop2 = (ImageView) itemView.findViewById(R.id.poop2);
            poop3 = (ImageView) itemView.findViewById(R.id.poop3);
            shareColiseeImage = (ImageView) itemView.findViewById(R.id.shareImage);

            imagesLayout = (ViewGroup) itemView.findViewById(R.id.imagesLayout);
            twoImagesLayout = (ViewGroup) itemView.findViewById(R.id.twoimageLayout);

            menuButton = (ImageView) itemView.findViewById(R.id.menuButton);

            tvViewCount = (TextView) itemView.findViewById(R.id.tv_view_count);
            tvShareTo = (TextView) itemView.findViewById(R.id.tv_share_to);
            documentView = itemView.findViewById(R.id.documentView);
            tvDocumentName = (TextView) itemView.findViewById(R.id.tvDocumentName);
            ivFileIcon = (ImageView) itemView.findViewById(R.id.ivFileIcon);
            dividerView = itemView.findViewById(R.id.v_divider);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.ll_container);


            shareColisee = (LinearLayout) itemView.findViewById(R.id.shareColisee);
            suiviCell = (RelativeLayout) itemView.findViewById(R.id.suiviCell);
            parentFooter = (RelativeLayout) itemView.findViewById(R.id.parent);
            proFooter = (RelativeLayout) itemView.findViewById(R.id.pro);
            like = (SparkButton) itemView.findViewById(R.id.pouce);


            offlineheader = (RelativeLayout) itemView.findViewById(R.id.offlineheader);
            triangle = (ImageView) itemView.findViewById(R.id.triangle);
            progressonline = (RelativeLayout) itemView.findViewById(R.id.progressonline);
            offlineTitle = (TextView) itemView.findViewById(R.id.offlineTitle);



            heart = (ImageView) itemView.findViewById(R.id.coeuricon);
            likecount = (TextView) itemView.findViewById(R.id.likecount);
            liketext = (TextView) itemView.findViewById(R.id.liketext);
            clickparent = (ImageView) itemView.findViewById(R.id.clickparent);

            duration = (TextView) itemView.findViewById(R.id.end);
            retry = (TextView) itemView.findViewById(R.id.retry);
            error = itemView.findViewById(R.id.erreur);
            child_name =  (TextView) itemView.findViewById(R.id.child_name);


            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title456);
            details = (TextView) itemView.findViewById(R.id.details456);
            preview = (LinearLayout) itemView.findViewById(R.id.preview);

            videoLayout = (CustomVideoView) itemView.findViewById(R.id.videoLayout);

            uploadprogressbar = itemView.findViewById(R.id.uploadprogressbar);
            uploadtitle = itemView.findViewById(R.id.uploadtitle);
            downloadtext = itemView.findViewById(R.id.downloadtext);
            extention = itemView.findViewById(R.id.extention);


        }

    }


    /**
     * Fresco is initialized only once per process, and the full-screen ImageViewer in clickOnImage
     * draws with Fresco drawees. The color array is read here once and reused for every avatar
     * background.
     */
    public NewsFeedColiseAdapter(Context context, ArrayList<News> newsArrayList,Activity activity,final Fragment fragment) {
        if (context != null) {
            if (!Fresco.hasBeenInitialized())
                Fresco.initialize(context);
        }
        this.context = context;
        this.newsArrayList = newsArrayList;
        global = Global.getInstance();
        restClient = global.getRestClient();
        this.activity=activity;
        colors = context.getResources().obtainTypedArray(R.array.colorsArray);
        this.fragment=fragment;

    }


    /**
     * Every row uses the same layout; its sections are shown or hidden per item in
     * onBindViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_cell_v3, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Fills a holder in a fixed order: header, text, images, view count, document or video, daily
     * log, like control, then link preview or YouTube player. Later steps may overwrite text set
     * earlier, so a daily log comment or the removal of a preview link replaces the post content
     * shown above.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        News news;
        // Hidden on every bind; only a YouTube link found later in the bind shows it again on this
        // holder.
        holder.youtube_player_view.setVisibility(View.GONE);
        this.news=news = newsArrayList.get(position);
        // Hidden on every bind and shown again only for a video attachment.
        holder.downloadtext.setVisibility(View.GONE);
        holder.uploadprogressbar.setStriped(true);
        holder.uploadprogressbar.setAnimated(true);

        if (news != null) {
            final Post post = news.getPost();
            if (post != null) {
                String avatarUrl = post.getOwnerAvatarUrl();
                // Owners whose avatar URL contains "_default" get a generated avatar: the name is
                // URL-encoded and the background picked by owner id modulo 10, so owner id "23"
                // uses color entry 3. The owner id must be numeric text for parseInt.
                if (post.getOwnerAvatarUrl() != null && post.getOwnerAvatarUrl().contains("_default"))
                {
                    avatarUrl = "https://ui-avatars.com/api/?name="+Uri.encode(post.getOwnerName())+"&background="+colors.getString(Integer.parseInt(post.getOwnerId())%10)+"&color=ffffff";
                }
                Picasso.get().load(avatarUrl).fit().transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(holder.avatarImageView);
                holder.nameTextView.setText(post.getOwnerName());


                // Sharing text of one character or less counts as none and shows the "all" label.
                if (post.getSharingsStr() != null && post.getSharingsStr().length() > 1) {
                    holder.tvShareTo.setText(post.getSharingsStr());
                } else {
                    holder.tvShareTo.setText(context.getResources().getString(R.string.all));
                }

                // A waiting post shows its createdAt text unchanged; any other post parses it as
                // ISO 8601 and shows it in a 24-hour format. A parse failure leaves the time
                // empty.
                try {
                    if (this.news.isWaiting()){
                        holder.timeTextView.setText(this.news.getPost().getCreatedAt());
                    }
                    else
                    {
                        Date date = DateFormats.parseISO8601(post.getCreatedAt());
                        holder.timeTextView.setText(DateFormats.format24H(date, true));
                    }
                } catch (ParseException e) {
                    holder.timeTextView.setText(null);
                }
                // Folders, and posts without content, show the title instead, or hide the text
                // view when the title is empty too.
                if ((news.isFolder()) || TextUtils.isEmpty(post.getContent())) {
                    if (!TextUtils.isEmpty(post.getTitle())) {
                        holder.contentTextView.setVisibility(View.VISIBLE);
                        holder.contentTextView.setText(post.getTitle());
                    } else {
                        holder.contentTextView.setVisibility(View.GONE);
                    }
                } else {
                    holder.contentTextView.setVisibility(View.VISIBLE);
                    // Content containing a closing tag is treated as HTML and wrapped in a span
                    // that sets the font before parsing; any other content is set as plain text.
                    if (post.getContent().contains("</"))
                    {
                        String html= "<span style=\"font-family: Arial; font-size: 14.0\";>"+post.getContent()+"</span>";
                        holder.contentTextView.setText(Html.fromHtml(html));
                    }else{
                        holder.contentTextView.setText(post.getContent());
                    }


                }
                // A null or empty image list hides the images section. One image uses the large
                // imageView; two or more use the two-tile layout with a count label.
                ImageLoader imageLoader = ImageLoader.getInstance();
                List<NewsImage> images = post.getImages();
                try {
                    if (images == null) {
                        holder.photosAddedTextView.setVisibility(View.GONE);
                        holder.imagesLayout.setVisibility(View.GONE);
                    } else {
                        if (images.size() == 0) {
                            holder.photosAddedTextView.setVisibility(View.GONE);
                            holder.photosAddedTextView.setVisibility(View.GONE);
                            holder.imagesLayout.setVisibility(View.GONE);
                        } else {
                            if (images.size() == 1) {
                                holder.imageView1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                // Waiting posts are still local, so the image is loaded from the
                                // file path in getNc1000(); posted ones load the server URL with a
                                // 300 ms cross-fade. Both are decoded at 500 by 500.
                                if (this.news.isWaiting()){
                                    Glide.with(context).load(new File(images.get(0).getNc1000().getUrl())).apply(new RequestOptions().placeholder(R.drawable.image_load)).apply(new RequestOptions().override(500, 500)).into(holder.imageView);
                                }
                                else
                                {
                                    Glide.with(context).load(images.get(0).getUrl()).apply(new RequestOptions().placeholder(R.drawable.image_load).override(500, 500)).transition(DrawableTransitionOptions.withCrossFade(300)).into(holder.imageView);
                                }

                                holder.imagesLayout.setVisibility(View.VISIBLE);
                                holder.imageView.setVisibility(View.VISIBLE);
                                holder.twoImagesLayout.setVisibility(View.GONE);
                                holder.photosAddedTextView.setVisibility(View.GONE);
                            } else {
                                // With more than two images a shade and a "+N" label cover the
                                // tiles, N being all images but one: 5 images show "+4". With
                                // exactly two both are hidden.
                                if (images.size() > 2)
                                {
                                    holder.nombrePhoto.setVisibility(View.VISIBLE);
                                    holder.nombrePhoto.setText("+"+(images.size()-1));
                                    holder.ombre.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    holder.nombrePhoto.setVisibility(View.GONE);
                                    holder.ombre.setVisibility(View.GONE);
                                }
                                if (this.news.isWaiting())
                                {
                                    Glide.with(context).load(new File(images.get(0).getNc1000().getUrl())).into(holder.imageView1);
                                    Glide.with(context).load(new File(images.get(1).getNc1000().getUrl())).into(holder.imageView2);
                                }
                                else
                                {
                                    Glide.with(context).load(images.get(0).getUrl()).apply(new RequestOptions().placeholder(R.drawable.image_load).override(500, 500)).transition(DrawableTransitionOptions.withCrossFade(300)).into(holder.imageView1);
                                    Glide.with(context).load(images.get(1).getUrl()).apply(new RequestOptions().placeholder(R.drawable.image_load).override(500, 500)).transition(DrawableTransitionOptions.withCrossFade(300)).into(holder.imageView2);
                                }

                                holder.imagesLayout.setVisibility(View.VISIBLE);
                                holder.twoImagesLayout.setVisibility(View.VISIBLE);
                                holder.imageView.setVisibility(View.GONE);
                                holder.photosAddedTextView.setVisibility(View.VISIBLE);
                                // The count is placed before the localized label, so 3 images give
                                // "3 " followed by the photos_added text.
                                holder.photosAddedTextView.setText(String.format("%d " + context.getString(R.string.photos_added), images.size()));
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    holder.photosAddedTextView.setVisibility(View.GONE);
                    holder.imagesLayout.setVisibility(View.GONE);
                }

                // The view count is the size of the viewer list, or 0 when the list is absent,
                // passed as the single argument of the view_count format string.
                int viewCount = 0;
                if (news.getList_user_views() != null) {
                    viewCount = news.getList_user_views().size();
                }
                holder.tvViewCount.setText(String.format(context.getText(R.string.view_count).toString(), viewCount));
                // Tapping the row's view area opens the viewer list popup only when the tapped
                // item has at least one viewer.
                holder.viewlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The check and the list shown both come from getItem(position), so they
                        // refer to the tapped row.
                        News tapped = getItem(position);
                        if (tapped != null && tapped.getList_user_views() != null && tapped.getList_user_views().size() > 0) {
                            NewsFeedColiseAdapter.this.news = tapped;
                            showViewerList(view, tapped.getList_user_views());
                        }
                    }
                });


                // The tag is reset on every bind, so a recycled holder starts as "unshared"
                // whatever item it showed before.
                holder.shareColiseeImage.setTag("unshared");


                // Only the first paper is shown: as an inline video player when it has an mp4 URL,
                // as a document row otherwise. Without papers both views are hidden.
                List<Document> papers = post.getPapers();

                if (papers != null && papers.size() > 0) {
                    Document document = papers.get(0);

                    String mp4 = "";
                    if (document != null) {
                        holder.documentUrl = document.getUrl();
                        mp4 = document.getMp4();
                    }


                    // With an attachment, the plain content replaces the text set above, without
                    // HTML parsing, or the title does when the content is empty; with neither, the
                    // earlier state stays.
                    if ((post.getContent() != null) && !"".equals(post.getContent())) {
                        holder.contentTextView.setText(post.getContent());
                        holder.contentTextView.setVisibility(View.VISIBLE);
                     }else if ((post.getTitle() != null) && !"".equals(post.getTitle())) {
                        holder.contentTextView.setText(post.getTitle());
                        holder.contentTextView.setVisibility(View.VISIBLE);
                     }

                    // The label is the document's own title, else the post title when it differs
                    // from the text already shown, else the file name taken from the URL, else
                    // empty.
                    String title = "";
                    if (document != null && document.getTitle() != null && !"".equals(document.getTitle())) {
                        title = document.getTitle();
                    }
                    else if (document != null && document.getTitle() != null && !"".equals(document.getTitle())) {
                        title = document.getTitle();

                     } else if (document != null && post.getTitle() != null && !"".equals(post.getTitle()) && !post.getTitle().equals(holder.contentTextView.getText())) {
                        title = post.getTitle();

                     } else if (holder.documentUrl != null) {
                        title = FileUtil.getFileName(holder.documentUrl);

                     }

                    // A non-empty mp4 switches to the inline player. The download link stays
                    // invisible, keeping its space, when isDenkmit() is true, and is shown
                    // otherwise.
                    if (!TextUtils.isEmpty(mp4)) {
                        holder.documentView.setVisibility(View.GONE);
                        holder.tvDocumentName.setVisibility(View.GONE);
                        holder.videoLayout.setVisibility(View.VISIBLE);
                        if(Global.getInstance().isDenkmit())
                        {
                            holder.downloadtext.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            holder.downloadtext.setVisibility(View.VISIBLE);
                        }
                        // Runs only when storage permission is granted; the item is looked up
                        // again by bound position before its first paper is downloaded and a toast
                        // confirms it.
                        holder.downloadtext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (PermissionUtil.checkSDPermission(activity))
                                {
                                 News novelle=getItem(position);
                                    if(novelle!=null && novelle.getPost()!=null )
                                        if(post.getPapers()!=null && post.getPapers().size()>0) {
                                            downloadDocument(novelle.getPost().getPapers().get(0));
                                            Toast.makeText(context, context.getResources().getString(R.string.document_downloading), Toast.LENGTH_SHORT).show();
                                        }
                                }
                            }
                        });

                        // The player is set up in list mode with the mp4 URL and an empty title,
                        // uses a cancel icon for its back button, and gets its thumbnail through
                        // ImageLoader when one is present.
                        String picurl = papers.get(0).getThumb();
                        holder.videoLayout.setUp(mp4, JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
                        holder.videoLayout.titleTextView.setVisibility(View.GONE);
                        holder.videoLayout.backButton.setImageDrawable(context.getResources().getDrawable(R.drawable.tutorial_cancel));
                        if (picurl != null)
                        {
                            imageLoader.displayImage(picurl, holder.videoLayout.thumbImageView);
                        }

                    } else {
                        holder.documentView.setVisibility(View.VISIBLE);
                        holder.tvDocumentName.setVisibility(View.VISIBLE);
                        holder.tvDocumentName.setText(title);
                        holder.videoLayout.setVisibility(View.GONE);

                        // A nonzero icon index below the array length picks the icon, and the
                        // label comes from getExtension. Otherwise the type is guessed from the
                        // title first, then from the URL extension.
                        if (post.getIcon() < holder.DOCU_ICONS_RESID.length && post.getIcon() != 0) {
                            holder.ivFileIcon.setImageResource(holder.DOCU_ICONS_RESID[post.getIcon()]);
                            holder.extention.setText(getExtension(document.getUrl(),title));
                        } else {
                            if (FileUtil.isMusicFile(title)) {
                                holder.ivFileIcon.setImageResource(R.drawable.doc_music);
                                holder.extention.setText("MP3");
                            } else if (FileUtil.isVideoFile(title)) {
                                holder.ivFileIcon.setImageResource(R.drawable.doc_video);
                                holder.extention.setText("MP4");
                            } else {

                                // Defaults to the word icon and label; each check below overwrites
                                // it, so a ".pdf" extension ends as PDF. Matching uses startsWith,
                                // so text after the extension does not stop a match: ".pdf?x"
                                // still gives PDF.
                                String extension = "";
                                if (document != null && document.getUrl() != null)
                                    extension = getFileExtension(document.getUrl());
                                Log.e("EXTENSION", extension);
                                holder.ivFileIcon.setImageResource(R.drawable.doc_word);
                                holder.extention.setText("WORD");
                                if (extension.startsWith(".pdf")) {
                                    holder.ivFileIcon.setImageResource(R.drawable.doc_aaa);
                                    holder.extention.setText("PDF");

                                }
                                if (extension.startsWith(".ppt")) {
                                    holder.ivFileIcon.setImageResource(R.drawable.doc_ppt);
                                    holder.extention.setText("PPT");

                                }
                                if (extension.startsWith(".ex") || extension.startsWith(".xl")) {
                                    holder.ivFileIcon.setImageResource(R.drawable.doc_excel);
                                    holder.extention.setText("xls");

                                }
                            }
                        }
                    }

                } else {
                    // No papers: both the document row and the video player are hidden.
                    holder.documentView.setVisibility(View.GONE);
                    holder.videoLayout.setVisibility(View.GONE);
                }




                // Each score lights one of three icons and turns the other two off: a meal score
                // of 2 lights meal1 red, 1 lights meal2 orange, 0 lights meal3 green, and any
                // other value leaves all three off. The feces score drives poop1 to poop3 the same
                // way.
                if (post.getDailyLog() != null) {
                    holder.suiviCell.setVisibility(View.VISIBLE);


                    if (this.news.getPost().getDailyLog().getChild_name()!= null)
                    {
                        holder.child_name.setText(this.news.getPost().getDailyLog().getChild_name());

                    }
                    if (post.getDailyLog().getMealScoreCd() == 2) {
                        holder.meal1.setImageDrawable(context.getResources().getDrawable(R.drawable.bad_red));
                    } else {
                        holder.meal1.setImageDrawable(context.getResources().getDrawable(R.drawable.bad_off));
                    }
                    if (post.getDailyLog().getMealScoreCd() == 1) {
                        holder.meal2.setImageDrawable(context.getResources().getDrawable(R.drawable.medium_orange));
                    } else {
                        holder.meal2.setImageDrawable(context.getResources().getDrawable(R.drawable.medium_off));
                    }
                    if (post.getDailyLog().getMealScoreCd() == 0) {
                        holder.meal3.setImageDrawable(context.getResources().getDrawable(R.drawable.good_green));
                    } else {
                        holder.meal3.setImageDrawable(context.getResources().getDrawable(R.drawable.good_off));
                    }
                    if (post.getDailyLog().getFecesScoreCd() == 2) {
                        holder.poop1.setImageDrawable(context.getResources().getDrawable(R.drawable.bad_red));
                    } else {
                        holder.poop1.setImageDrawable(context.getResources().getDrawable(R.drawable.bad_off));
                    }
                    if (post.getDailyLog().getFecesScoreCd() == 1) {
                        holder.poop2.setImageDrawable(context.getResources().getDrawable(R.drawable.medium_orange));
                    } else {
                        holder.poop2.setImageDrawable(context.getResources().getDrawable(R.drawable.medium_off));
                    }
                    if (post.getDailyLog().getFecesScoreCd() == 0) {
                        holder.poop3.setImageDrawable(context.getResources().getDrawable(R.drawable.good_green));
                    } else {
                        holder.poop3.setImageDrawable(context.getResources().getDrawable(R.drawable.good_off));
                    }
                    // Nap times and duration are set only when both texts are present.
                    if (post.getDailyLog().getNapDuration() != null && post.getDailyLog().getNapTimesWithPeriods() != null) {

                        holder.hourTextView.setText(post.getDailyLog().getNapTimesWithPeriods());
                        holder.duration.setText(post.getDailyLog().getNapDuration());
                    }

                    // The literal "empty" counts as no comment. A comment replaces any post text
                    // shown above; without one the text view is hidden, so a daily log row never
                    // shows the post content.
                    if (post.getDailyLog().getComment() != null && !post.getDailyLog().getComment().equals("empty")) {

                        holder.contentTextView.setText("\n" + context.getString(R.string.suivi_comment) + " :\n\n" + post.getDailyLog().getComment());
                        holder.contentTextView.setVisibility(View.VISIBLE);
                    } else {
                        holder.contentTextView.setVisibility(View.GONE);
                    }


                } else {
                    holder.suiviCell.setVisibility(View.GONE);
                }

                // Only a guardian user gets a working like toggle; any other user, or a missing
                // link in the account chain, sees the reaction count instead.
                if (Global.getInstance() != null && Global.getInstance().getUserManager()!= null && Global.getInstance().getUserManager().getCurrentAccount() != null && Global.getInstance().getUserManager().getCurrentAccount().getUser() != null && Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian()) {
                    // The SparkButton's own touch handling and click listener are turned off, so
                    // only the clickparent overlay drives the toggle.
                    holder.like.pressOnTouch(false);
                    holder.like.setOnClickListener(null);

                    // The checked state and text color reflect whether this post already carries
                    // the user's reaction.
                    if (post.getReaction() != null)
                    {
                        holder.liketext.setTextColor(context.getResources().getColor(R.color.coeur1));
                        holder.like.setChecked(true);
                    }
                    else
                    {
                        holder.liketext.setTextColor(context.getResources().getColor(R.color.textdefault));
                        holder.like.setChecked(false);
                    }

                    // Liking is optimistic: sound, color, animation and checked state change at
                    // once, then addLike runs. A null body or a failed call unchecks the button; a
                    // returned reaction is stored on the post so a later unlike can send its id.
                    View.OnClickListener listene = new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            if (!holder.like.isChecked())
                            {
                                // A fresh MediaPlayer per tap, released in its completion listener
                                // once the sound ends.
                                MediaPlayer heartPlayer = MediaPlayer.create(context, R.raw.heart_soud);
                                heartPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                    }
                                });
                                heartPlayer.start();

                                holder.liketext.setTextColor(context.getResources().getColor(R.color.coeur1));
                                holder.like.playAnimation();
                                holder.like.setChecked(true);

                                // The request body is built by JsonBuilder with root "reaction"
                                // and reaction_type 1.
                                JsonBuilder builder = new JsonBuilder("reaction");
                                builder.put("reaction_type", 1);
                                final JsonObject object = builder.toJson();
                                Global.getInstance().getRestClient().addLike(post.getId(), object, 1).enqueue(new retrofit2.Callback<Reaction>() {
                                    @Override
                                    public void onResponse(Call<Reaction> call, Response<Reaction> response) {
                                        Reaction reaction = response.body();
                                        if (reaction != null) {
                                            post.setReaction(reaction);
                                        }
                                        else
                                        {
                                            holder.like.setChecked(false);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Reaction> call, Throwable t) {
                                        holder.like.setChecked(false);
                                    }
                                });

                            }
                            else
                            {
                                // Unliking is optimistic too. The delete runs only when a stored
                                // reaction exists; any response clears it from the post, and only
                                // a call failure restores the checked state and color.
                                holder.like.setChecked(false);
                                holder.liketext.setTextColor(context.getResources().getColor(R.color.textdefault));

                                if (post.getReaction() != null)
                                {
                                    Global.getInstance().getRestClient().deleteLike(post.getId(),""+post.getReaction().getId()).enqueue(new Callback<JsonElement>() {
                                        @Override
                                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
                                        {
                                            post.setReaction(null);
                                        }

                                        @Override
                                        public void onFailure(Call<JsonElement> call, Throwable t) {
                                            holder.like.setChecked(true);
                                            holder.liketext.setTextColor(context.getResources().getColor(R.color.coeur1));
                                        }
                                    });

                                }
                            }

                        }
                    };

                    holder.clickparent.setOnClickListener(listene);


                } else {

                    // A count above 0 is shown as given with the filled heart; a null or zero
                    // count shows the empty heart and "0".
                    if(post.getReactions_count()!=null && post.getReactions_count()>0)
                    {
                        holder.heart.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_on));
                        holder.likecount.setText(post.getReactions_count()+"");
                    }
                    else
                    {
                        holder.heart.setImageDrawable(context.getResources().getDrawable(R.drawable.heart));
                        holder.likecount.setText("0");
                    }

                }
            }



                // The container layout and menu button are hidden on every row.
                holder.containerLayout.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.GONE);

            // Looks the item up again by bound position and passes its first paper to
            // showPopupWindow, which downloads or opens it.
            holder.documentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    News newsTemp=getItem(position);
                    showPopupWindow(v,newsTemp.getPost().getPapers().get(0));

                }
            });

                getItem(position);

                    // Resets the offline state on every bind: progress and header hidden, triangle
                    // hidden and full opacity restored.
                    holder.progressonline.setVisibility(View.GONE);
                    changeOpacite(holder,1);
                    holder.offlineheader.setVisibility(View.GONE);
                    holder.triangle.setVisibility(View.GONE);
                    // With link metadata, every occurrence of the first URL span's text is cut out
                    // of the content and a preview card shows the link instead.
                    if (this.getItem(position).getMetaData()!= null)
                    {

                        URLSpan spans[] = holder.contentTextView.getUrls();
                        if(spans.length>0) {
                            String replaceText = spans[0].getURL();
                            String finalText = holder.contentTextView.getText().toString().replace(replaceText,"");
                            holder.contentTextView.setText(finalText);
                        }
                        holder.preview.setVisibility(View.VISIBLE);


                        final MetaData data = this.getItem(position).getMetaData();
                        // The card title falls back to the site name when the metadata title is
                        // null or empty.
                        if(data.getTitle()!=null && data.getTitle().length()!=0)
                        {
                            holder.title.setText(data.getTitle());
                        }
                        else if (data.getSitename()!=null)
                        {
                            holder.title.setText(data.getSitename());
                        }
                        holder.details.setText(data.getDescription());

                        // The preview icon is decoded at 100 by 100, with a link placeholder while
                        // loading.
                        Glide.with(context).load(data.getImageurl()).apply(new RequestOptions().placeholder(R.drawable.icone_link).override(100,100)).into(holder.icon);
                        holder.preview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                String url = data.getUrl();

                                if (!url.startsWith("http://") && !url.startsWith("https://"))
                                {
                                     url = "http://"+url;
                                }
                                Log.e("SPACE ISSUE","RESOLVED");
                                intent.setData(Uri.parse(url));
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        });



                    }
                    else
                    {
                        URLSpan spans[] = holder.contentTextView.getUrls();
                        if(spans.length>0) {
                            holder.preview.setVisibility(View.GONE);
                            String url = spans[0].getURL();
                            if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("www")) {
                                holder.preview.setVisibility(View.GONE);
                            } else {

                                if(url.startsWith("https://www.youtu") || url.startsWith("https://youtu")) {
                                    String videoId = null;
                                    // Short youtu links take the last path segment as the id. Long
                                    // links take the text after the first "=". Query parameters
                                    // after the id are dropped. Example: "watch?v=abc&t=5" yields "abc".
                                    if(url.startsWith("https://youtu") )
                                    {
                                        String[] parts = url.split("/");
                                        videoId = parts[parts.length - 1].split("[?&]")[0] ;
                                    }
                                    else
                                    {
                                        String[] parts = url.split("=");
                                        if (parts.length > 1)
                                            videoId = parts[1].split("&")[0];
                                    }

                                    // When an id is found, the player is shown instead of the card
                                    // and, once ready, cues the video: it loads without starting
                                    // playback.
                                    if (videoId != null) {

                                        holder.youtube_player_view.setVisibility(View.VISIBLE);
                                        holder.preview.setVisibility(View.GONE);
                                        holder.youtube_player_view.addFullScreenListener(new YouTubePlayerFullScreenListener() {
                                            @Override
                                            public void onYouTubePlayerEnterFullScreen() { }

                                            @Override
                                            public void onYouTubePlayerExitFullScreen() {

                                            }
                                        });
                                      Log.e("video id",videoId);
                                        String finalVideoId = videoId;
                                        playerInitListener = new YouTubePlayerInitListener() {
                                            @Override
                                            public void onInitSuccess(@NonNull YouTubePlayer initializedYouTubePlayer) {
                                                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                                                    @Override
                                                    public void onReady() {
                                                        initializedYouTubePlayer.cueVideo(finalVideoId, 1.0f);
                                                    }

                                                    @Override
                                                    public void onStateChange(int state) {
                                                    }
                                                });
                                            }
                                        };
                                        // Each bind that reaches here adds a new full-screen
                                        // listener and initializes the player again on this
                                        // holder.
                                        holder.youtube_player_view.initialize(playerInitListener,true);
                                    }
                                }
                            }
                        }
                        else
                        {
                            holder.preview.setVisibility(View.GONE);
                        }

                    }


                // Both handlers read newsArrayList at the bound position and check its size first,
                // so a tap after the list shrank below that position does nothing. imageView and
                // imageView1 open the viewer at photo 0, imageView2 at photo 1.
                View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            if (newsArrayList != null && newsArrayList.size() > position)
                            {
                                clickOnImage(newsArrayList.get(position),0);
                            }
                        }
                    };
                View.OnClickListener listener1 = new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            if (newsArrayList != null && newsArrayList.size() > position)
                            {
                                clickOnImage(newsArrayList.get(position),1);
                            }
                        }
                    };

                    holder.imageView.setOnClickListener(listener);
                    holder.imageView1.setOnClickListener(listener);
                    holder.imageView2.setOnClickListener(listener1);

                    // Rows past index 4 slide in with the scrollup animation;
                    // onViewDetachedFromWindow clears it, so a reused view does not keep a running
                    // animation.
                    if (position > 4)
                    {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scrollup);
                        holder.itemView.startAnimation(animation);
                    }
            }



    }
    /**
     * Returns the item at position, or null for a null or empty list or a position outside 0 to
     * size minus 1.
     */
    public News getItem(int position)
    {
        if(newsArrayList!=null && newsArrayList.size()>0)
        {
            if(position<newsArrayList.size() && position>=0)
            {
                return newsArrayList.get(position);
            }
        }
        return null;
    }

    /**
     * Title-based music or video detection wins over the URL. Otherwise the text from the last dot
     * is matched by prefix: "files/report.pdf" gives ".pdf" and so "PDF". A URL without a dot, or
     * an unknown extension, gives "DOC", and Excel gives upper-case "XLS".
     */
    public String getExtension(String url ,String title)
    {
        String extention = "";
        if(FileUtil.isMusicFile(title)) {
            extention = "MP3";
        }
        else if (FileUtil.isVideoFile(title)) {
            extention = "MP4";
        }
        else {
            int lastIndexOf = url.lastIndexOf(".");
            if (lastIndexOf == -1) {
                extention = "DOC";
            }
            else {
                String[] split = url.substring(lastIndexOf).split("//?");
                String extension = getFileExtension(split.length > 0 ? split[0] : "");
                if (extension.startsWith(".pdf")) {
                    extention = "PDF";

                }
                else if (extension.startsWith(".ppt")) {
                    extention = "PPT";

                }
                else  if (extension.startsWith(".ex") || extension.startsWith(".xl")) {
                    extention = "XLS";

                }
                else
                {
                    extention = "DOC";
                }
            }
        }

        return extention;
    }

    @Override
    public int getItemCount() {
        return newsArrayList.size();
    }


    /**
     * Copies the post's image list before reading it. Fewer than four images open the Fresco
     * ImageViewer at the given photo with a custom overlay; four or more save the list as JSON and
     * open PhotosGridActivity, except for waiting posts, where nothing opens.
     */
    public void clickOnImage(News news, Integer position) {
        List<NewsImage> newsImages = new ArrayList<>(news.getPost().getImages());
        if (newsImages.size() == 0) return;
        ArrayList<String> images = new ArrayList<>();

            if(newsImages.size()<4){
                for (NewsImage img : newsImages) {
                    // Waiting images are local paths, turned into file URIs for the viewer; posted
                    // ones use the getNc1000 URL directly.
                    if(news.isWaiting())
                    {
                        images.add(Uri.fromFile(new File(img.getNc1000().getUrl())).toString());
                    }
                    else {
                        images.add(img.getNc1000().getUrl());
                    }
                }
                GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(context.getResources()).setPlaceholderImage(R.drawable.image_load).setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                final ImageViewer.Builder imageViewerBuilder = new ImageViewer.Builder(context, images).setStartPosition(position).setCustomDraweeHierarchyBuilder(builder).hideStatusBar(false);

                final View customView = LayoutInflater.from(context).inflate(R.layout.image_full_screen_overlay, null);

                final TextView textView = customView.findViewById(R.id.download);
                // The overlay's download button stays invisible, keeping its space, when
                // isDenkmit() is true.
                if(Global.getInstance().isDenkmit())
                {
                    textView.setVisibility(View.INVISIBLE);
                }

                final ImageView btnClose = customView.findViewById(R.id.close);
                imageViewerBuilder.setOverlayView(customView);
                final ImageViewer viewer = imageViewerBuilder.show();

                // Downloads the image currently shown in the viewer into the public Downloads
                // folder, named by the current time in milliseconds plus ".jpg", with a
                // notification on completion. Nothing happens without storage permission.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PermissionUtil.checkSDPermission(activity))
                        {
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(viewer.getUrl()));
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, (new Date()).getTime()+".jpg");
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.allowScanningByMediaScanner();

                            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                            manager.enqueue(request);
                            Toast.makeText(context, context.getResources().getString(R.string.document_downloading), Toast.LENGTH_SHORT).show();
                        }
                    }
                });



                // The overlay's close button dismisses the viewer.
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewer.onDismiss();
                    }
                });
            }
            else {
                // commit writes synchronously, so the "photogrid" JSON is stored in the default
                // preferences before PhotosGridActivity starts.
                if (!news.isWaiting()) {
                    Intent intent = new Intent(context, PhotosGridActivity.class);
                    SharedPreferences mPrefs1 = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor prefsEditor = mPrefs1.edit();
                    Gson gson = new Gson();
                    ArrayList<NewsImage> mNewsFeed = new ArrayList<>();
                    mNewsFeed.addAll(news.getPost().getImages());
                    String json = gson.toJson(mNewsFeed);
                    prefsEditor.putString("photogrid", json);
                    prefsEditor.commit();
                    context.startActivity(intent);
                }
            }

    }


    /**
     * Stops any scrollup animation started in onBindViewHolder when the row leaves the window.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }


    /**
     * Each non-null item is inserted at the same index, so the batch ends up reversed: inserting
     * [a, b] at 2 leaves b at 2 and a at 3. position must be an existing index, so this cannot
     * append at the end; null items are skipped.
     */
    public void addAll(int position,ArrayList<News> nouvelles) {
        if (newsArrayList != null) {
            if (position < newsArrayList.size() && position >= 0) {
                for (News news : nouvelles) {
                    if(news!=null) {
                        newsArrayList.add(position,news);
                        notifyItemInserted(position);
                        notifyItemRangeChanged(position, newsArrayList.size());
                    }
                }
            }
        }
    }

    /**
     * Ignores the anchor view and goes straight to previewDocument.
     */
    private void showPopupWindow(View view,final Document document) {
          previewDocument(document);
    }

    /**
     * A null document shows a "file not found" dialog; otherwise a downloading snackbar appears
     * and downloadDocument opens or fetches the file.
     */
    private void previewDocument(Document document) {
        if (document != null) {
            showSnack(context.getResources().getString(R.string.document_downloading), R.drawable.downlo);
            downloadDocument(document);
        } else {
            new AlertDialog.Builder(context).setTitle(R.string.file_not_found).setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Needs storage permission and a non-empty URL, otherwise does nothing. Files live under the
     * app's external files directory in a folder named by BaseActivity.getApplicationName, so
     * activity must be a BaseActivity. An existing file is opened through FileOpen, falling back
     * to DocumentViewActivity_ when no app handles it; a missing one is downloaded.
     */
    private void downloadDocument(Document document) {
        String docUrl = document.getUrl();
        if (PermissionUtil.checkSDPermission(activity) && !TextUtils.isEmpty(docUrl)) {

            String fileName = FileUtil.getFileName(docUrl);
            File patch = FileUtil.getDir(context.getExternalFilesDir(null).getAbsolutePath(),((BaseActivity)activity).getApplicationName());

            boolean isFileExist = FileUtil.searchFile(patch,  fileName);
            if (isFileExist) {
                File file = new File(patch.getPath(), fileName);
                Uri path = Uri.fromFile(file);
                Intent intent = FileOpen.openFile(context,  file.getName(), path);
                if (intent != null) {
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        DocumentViewActivity_.intent(context).document(document).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Erreur d'ouverture du fichier", Toast.LENGTH_LONG).show();
                    }
                } else {
                    DocumentViewActivity_
                            .intent(context)
                            .document(document)
                            .start();
                }
            } else {
                try {
                    // The document URL is resolved against the server address: a relative path
                    // such as "/files/a.pdf" takes the server's scheme and host, while an absolute
                    // URL stays unchanged. A malformed address shows a failure toast.
                    URL serverUrl = new URL(Global.getInstance().getServerAddress());
                    URL url = new URL(serverUrl, docUrl);
                    downloadViaManager(url, fileName,patch);
                } catch (MalformedURLException e) {
                    showToast(R.string.document_download_failed, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Returns the text from the last dot up to the first slash after it, or empty when there is no
     * dot. "docs/plan.ppt" gives ".ppt", while a dot earlier in the path, as in "v1.2/readme",
     * gives ".2".
     */
    private String getFileExtension(String url) {
        int lastIndexOf = url.lastIndexOf(".");
        if (lastIndexOf == -1) {
            return ""; // empty extension
        }
        String[] split = url.substring(lastIndexOf).split("//?");
        return split.length > 0 ? split[0] : "";
    }


    /**
     * Skips the toast when no context is held.
     */
    public void showToast(int message, int duration) {
        if (context != null) {
            Toast.makeText(context, message, duration).show();
        }
    }


    /**
     * Hears every download completion but acts only on downloadID, the id of the latest enqueue
     * from downloadViaManager; it then unregisters itself and opens the saved file at path. A
     * second download started before the first finishes replaces both fields, so only the latest
     * is opened.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            // -1 stands in when the broadcast carries no id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (downloadID == id) {
                ctx.unregisterReceiver(onDownloadComplete);
                // FileOpen gets the path text as the name together with the file URI; a null
                // intent means nothing opens.
                Intent intent1 = FileOpen.openFile(ctx, path.toString(), path);
                if (intent1 != null) {
                    try {
                        ctx.startActivity(intent1);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                        Toast.makeText(ctx, "notfound", Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ctx, "Erreur d'ouverture du fichier", Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
    };

    /**
     * Id of the latest enqueued download; written by downloadViaManager and read by
     * onDownloadComplete.
     */
    private long downloadID;

    /**
     * File URI of the latest download, read by onDownloadComplete to open the finished file.
     */
    Uri path;
    /**
     * Registers onDownloadComplete before enqueueing, so the completion broadcast cannot arrive
     * before the receiver exists, then keeps the enqueue id in downloadID for the receiver to
     * match.
     */
    private void downloadViaManager(URL url, String fileName,File patch) {
        context.registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        String uri = url.toString();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
        String message = context.getString(R.string.document_downloading);
        request.setTitle(message);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // path records the file under patch, and the request saves the download to that same
        // location.
        path =  Uri.fromFile(new File(patch.getPath(), fileName));
        request.setDestinationUri(path);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadID = manager.enqueue(request);
    }


    /**
     * Shows the viewer list in a full-width popup under the tapped view and dims the window to 0.4
     * alpha until the popup is dismissed, by an outside touch or a tap on the list.
     */
    private void showViewerList(View v, ArrayList<Viewers> viewers) {

        View view = LayoutInflater.from(context).inflate(R.layout.ppw_viewer, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ViewerAdapter(viewers, context));
        notifyDataSetChanged();
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);
        changeWndBgAlpha(0.4f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeWndBgAlpha(1f);
            }
        });
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }


    /**
     * Asks for confirmation first; cancel only closes the dialog and leaves the item untouched.
     */
    public void deleteNews(final News news, final Integer position) {
        new AlertDialog.Builder(context).setTitle(R.string.confirm).setMessage(R.string.sure_to_delete_news).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is marked as deleting right away. If the request fails, the mark is
                // cleared again. The answer finds the item at its current position, as the list
                // may have changed in the meantime.
                news.setDeleting(true);
                notifyItemChanged(position);
                global.getRestClient().deleteNews(news.getId()).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // A non-success HTTP status is handled like a network failure, with a null
                        // throwable.
                        if (!response.isSuccessful()) {
                            onFailure(call, null);
                            return;
                        }
                        showSnack(context.getResources().getString(R.string.deleting_news), R.drawable.validate);
                        int index = newsArrayList.indexOf(news);
                        if (index < 0)
                            return;
                        newsArrayList.remove(index);
                        notifyItemRemoved(index);
                        notifyItemRangeChanged(index, getItemCount());
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        showSnack(" La suppression a échouée", R.drawable.tutorial_cancel);
                        news.setDeleting(false);
                        int index = newsArrayList.indexOf(news);
                        if (index >= 0)
                            notifyItemChanged(index);
                    }
                });
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Animates the activity window alpha from its current value to the target: 600 ms when
     * brightening, 300 ms when dimming, so dimming to 0.4 takes 300 ms and restoring to 1 takes
     * 600 ms. The same LayoutParams object is updated and reapplied on each frame.
     */
    private void changeWndBgAlpha(float to) {
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        float from = lp.alpha;
        int duration = to > from ? 600 : 300;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.alpha = (Float) animation.getAnimatedValue();
                activity.getWindow().setAttributes(lp);
            }
        });
        animator.setDuration(duration).start();
    }

    /**
     * Needs mRecyclerView, which is set once the adapter is attached. The Snackbar text is made
     * white and the given drawable is placed before it.
     */
    public void showSnack(String msg, int drawableRes) {
        Snackbar snackbar = Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_LONG);
        TextView tvSnackBarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tvSnackBarText.setTextColor(Color.parseColor("#ffffff"));
        tvSnackBarText.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        snackbar.show();
    }


}
