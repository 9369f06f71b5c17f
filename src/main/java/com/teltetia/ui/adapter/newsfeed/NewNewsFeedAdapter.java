/*
 * Shows a feed of News items in a RecyclerView. For each item it picks one of eight card holders
 * from the item's upload or delete state, its reference type and the logged-in user's role, then
 * binds the card from the item's Post, poll or daily log. Every holder extends DefaultHolder,
 * whose handleShareParts runs first on each bind when a user is known: it draws the header, share
 * footer, reaction controls, edit menu, content text and an embedded YouTube player, and then
 * onBindViewHolder calls the type's own binder. Reactions go to the server through LikeAccesor,
 * and the callbacks write the returned reaction and total back into the shared Post and redraw the
 * row; the popup path also moves the per-type tallies locally. The adapter keeps the caller's list
 * itself and the user found at construction, so getItemViewType, the casts in onBindViewHolder and
 * the list-editing methods all read that same state.
 */
package com.teltetia.ui.adapter.newsfeed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beardedhen.androidbootstrap.BootstrapProgressBar;
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.github.pgreze.reactions.PopupGravity;
import com.github.pgreze.reactions.ReactionPopup;
import com.github.pgreze.reactions.ReactionsConfig;
import com.github.pgreze.reactions.ReactionsConfigBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.teltetia.R;
import com.teltetia.accesor.LikeAccesor;
import com.teltetia.accesor.NewsAccessor;
import com.teltetia.accesor.SondageAccessor;
import com.teltetia.data.model.DailyLog;
import com.teltetia.data.model.Document;
import com.teltetia.data.model.News;
import com.teltetia.data.model.NewsImage;
import com.teltetia.data.model.Post;
import com.teltetia.data.model.Sondage.Sondage;
import com.teltetia.data.model.Sondage.SondageOption;
import com.teltetia.data.model.User;
import com.teltetia.data.model.Viewers;
import com.teltetia.data.model.like.Reaction;
import com.teltetia.data.model.like.UserReaction;
import com.teltetia.global.Global;
import com.teltetia.service.FileDownloader;
import com.teltetia.service.NotifInstanceIDService;
import com.teltetia.service.UploadFileAndSavePost;
import com.teltetia.ui.activity.ImageViewerActivity;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.NewPostActivity;
import com.teltetia.ui.activity.PhotosGridActivity;
import com.teltetia.ui.activity.sondage.SondageDetailActivity;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.teltetia.ui.adapter.ReactrionAdapter;
import com.teltetia.ui.adapter.ViewerAdapter;
import com.teltetia.ui.view.CustomVideoView;
import com.teltetia.ui.view.ImageViewerGesture;
import com.teltetia.ui.view.SquareImageView;
import com.teltetia.util.DateFormats;
import com.teltetia.util.FileUtil;
import com.teltetia.util.LocalSaveAccesor;
import com.teltetia.util.PermissionUtil;
import com.teltetia.util.RoundedPicasso;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.squareup.picasso.Picasso;
import com.uniquestudio.library.CircleCheckBox;
import com.varunest.sparkbutton.SparkButton;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * Besides the RecyclerView callbacks it implements AdapterInterface, whose clear, remove, addAll
 * and getsArrayList let outside code edit the same list that the holders read by position.
 */
public class NewNewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterInterface {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; TYPE_POST
     * is 0 and is also the result for anything getItemViewType does not recognise.
     */
    private static final int TYPE_DOCUMENT = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_ALBUMS = 3;
    private static final int TYPE_SUIVI = 4;
    private static final int TYPE_PROGRESS = 5;
    /**
     * Request code passed to startActivityForResult when a non-poll item is opened for editing
     * from the popup menu.
     */
    private static final int NEW_POST = 101;
    private static final int TYPE_POLL_PARENT = 6;
    private static final int TYPE_POLL_PROFESSIONAL = 7;
    private static final int TYPE_POST = 0;
    public static final int MODIFY_CARD = 3000;
    /**
     * Set when the adapter is attached to a RecyclerView; only the latest one is kept.
     */
    RecyclerView mRecyclerView;
    private Activity activity;
    private android.content.Context context;
    /**
     * Reassigned by HandleLink each time a holder finds a YouTube link, so it holds the listener
     * of the most recent such bind, not one per holder.
     */
    YouTubePlayerInitListener playerInitListener;
    /**
     * Backgrounds for poll options: selected marks the chosen option, and notselected is put on
     * every option by SondageViewHolderParent.init. The same two Drawable objects serve every poll
     * holder.
     */
    Drawable selected;
    Drawable notselected;
    /**
     * Reassigned on every non-guardian bind in handleShareParts; each react button keeps the popup
     * that was current when it was bound, because setOnTouchListener receives the object and not
     * this field.
     */
    ReactionPopup popup;

    /**
     * The caller's list itself, not a copy; positions from the RecyclerView index straight into
     * it, so any change made from outside must be followed by a notify call.
     */
    ArrayList<News> newsArrayList;
    /**
     * Built once in the constructor from three reaction drawables in popup order, so popup
     * positions 0, 1 and 2 stand for reaction types 1, 2 and 3 in handleShareParts.
     */
    ReactionsConfig config;
    /**
     * Colour names used by HandleHeader to pick a generated avatar background; the index is the
     * owner id modulo 10, so the array needs at least ten entries.
     */
    private TypedArray colors;
    /**
     * Set only in the constructor; the role checks in getItemViewType and during binding all use
     * this snapshot. If no account is loaded when the adapter is built, it stays null and the
     * user-dependent parts are skipped.
     */
    User current;
    /**
     * Handed to the upload task that the retry button of ProgressHolder starts.
     */
    private Fragment fragment;

    /**
     * Takes the caller's list plus the activity and fragment that later start screens and uploads;
     * the user, the poll drawables, the colour array and the reaction popup config are read once
     * here.
     */
    public NewNewsFeedAdapter(android.content.Context context, ArrayList<News> newsArrayList, Activity activity, Fragment fragment) {
        this.context = context;
        // Both drawables are loaded once here and then shared by every poll option view.
        selected = context.getResources().getDrawable(R.drawable.rounded_border_primary_empty);
        notselected = context.getResources().getDrawable(R.drawable.rounded_border_light_grey);
        // Each link of the chain is checked because the user manager, its account or the account's
        // user can be missing; current then stays null.
        if (Global.getInstance().getUserManager() != null &&
                Global.getInstance().getUserManager().getCurrentAccount() != null &&
                Global.getInstance().getUserManager().getCurrentAccount().getUser() != null) {
            current = Global.getInstance().getUserManager().getCurrentAccount().getUser();
        }

        this.newsArrayList = newsArrayList;
        this.activity = activity;
        this.fragment = fragment;
        // The colour array is resolved once here, and HandleHeader reads it by index on every
        // bind.
        this.colors = context.getResources().obtainTypedArray(R.array.colorsArray);

        // The order of the reaction drawables fixes the popup positions that handleShareParts maps
        // to reaction types, so reordering them changes which type each choice sends.
        this.config = new ReactionsConfigBuilder(context)
                .withReactions(new int[]{R.drawable.jaime, R.drawable.pouce, R.drawable.rire233})
                .withPopupGravity(PopupGravity.PARENT_LEFT)
                .withVerticalMargin(10).withPopupMargin(10)
                .withPopupColor(context.getResources().getColor(R.color.ExpandableDevider)
                )
                .build();
        // Stable ids make the RecyclerView match rows by getItemId instead of by position;
        // getItemId must therefore return a fixed numeric id for each item, and it generates one
        // when an item has none.
        setHasStableIds(true);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * Each layout must contain the ids that its holder and DefaultHolder look up; a view missing
     * from a layout comes back null from findViewById.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // onBindViewHolder casts the holder according to the type that getItemViewType returns.
        switch (viewType) {
            case TYPE_POST:
                view = LayoutInflater.from(context).inflate(R.layout.news_post_holder_constaint, parent, false);
                return new PostViewHolder(view);
            case TYPE_DOCUMENT:
                view = LayoutInflater.from(context).inflate(R.layout.news_document_holder, parent, false);
                return new DocumentHolder(view);
            case TYPE_VIDEO:
                view = LayoutInflater.from(context).inflate(R.layout.news_video_holder, parent, false);
                return new VideoHolder(view);
            case TYPE_ALBUMS:

                view = LayoutInflater.from(context).inflate(R.layout.news_albums_holder, parent, false);
                return new AlbumHolder(view);
            case TYPE_SUIVI:
                view = LayoutInflater.from(context).inflate(R.layout.news_suivi_holder, parent, false);
                return new SuiviHolder(view);
            // The progress layout backs ProgressHolder, which extends PostViewHolder, so the same
            // card serves deleting, failed and waiting items of every reference type.
            case TYPE_PROGRESS:
                view = LayoutInflater.from(context).inflate(R.layout.news_processing_holder, parent, false);
                return new ProgressHolder(view);
            case TYPE_POLL_PARENT:
                view = LayoutInflater.from(context).inflate(R.layout.news_sondage_holder, parent, false);
                return new SondageViewHolderParent(view);
            case TYPE_POLL_PROFESSIONAL:
                view = LayoutInflater.from(context).inflate(R.layout.news_sondage_holder_pro, parent, false);
                return new SondageViewHolderPro(view);
            // Any other code gets the plain post card.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.news_post_holder_constaint, parent, false);
                return new PostViewHolder(view);
        }


    }

    /**
     * Binds in two stages: DefaultHolder.handleShareParts draws what all cards share, then one
     * type branch fills the card's body. Because the type branches run second, their changes to
     * contentTextView, whether hiding it or replacing its text, win over what handleShareParts
     * set.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final News news = newsArrayList.get(position);
        // The cast holds for every holder type, since they all extend DefaultHolder. With no
        // current user the shared parts are not bound at all.
        if (current != null)
            ((DefaultHolder) holder).handleShareParts(news, current, news.getReferenceType());
        // getItemViewType gives one code per position, so at most one of the branches below runs;
        // each branch recomputes the code from the same item.
        if (getItemViewType(position) == TYPE_POST) {
            PostViewHolder postHolder = ((PostViewHolder) holder);
            postHolder.setPostDetails(news);

        }
        if (getItemViewType(position) == TYPE_POLL_PARENT) {

            if (current != null)
                ((SondageViewHolderParent) holder).handleSondage(news, current);
        }


        if (getItemViewType(position) == TYPE_POLL_PROFESSIONAL) {


            if (current != null)
                ((SondageViewHolderPro) holder).handleSondage(news, current);
        }
        if (getItemViewType(position) == TYPE_DOCUMENT) {
            DocumentHolder DocHolder = ((DocumentHolder) holder);
            DocHolder.documentDetail(news);

        }
        if (getItemViewType(position) == TYPE_VIDEO) {
            VideoHolder videoHolder = ((VideoHolder) holder);
            videoHolder.setVideoDetails(news);

        }
        if (getItemViewType(position) == TYPE_SUIVI) {
            SuiviHolder suiviHolder = ((SuiviHolder) holder);
            suiviHolder.handleDaylilog(news);
        }

        if (getItemViewType(position) == TYPE_PROGRESS) {
            ProgressHolder progressHolder = ((ProgressHolder) holder);


            // For a progress item the reference type chooses what to draw beneath the overlay:
            // post details for "post", the album for "gallery", and the first document whenever
            // the item has a post.
            if (news.getReferenceType() != null) {
                if (news.getReferenceType().equals("post")) {
                    progressHolder.setPostDetails(news);
                }
                if (news.getPost() != null) {
                    progressHolder.documentPart(news.getPost());
                }

                if (news.getReferenceType().equals("gallery")) {

                    progressHolder.handleAlbum(news);

                }

            } else {
                // Without a reference type the card is drawn as a post, plus its document if it
                // has one.
                progressHolder.setPostDetails(news);

                if (news.getPost() != null) {
                    progressHolder.documentPart(news.getPost());
                }
            }
            // The overlay is applied after the body and is what shows the deleting, waiting or
            // failed state.
            if (current != null)
                ((ProgressHolder) holder).HandeProgressPart(news, current);
        }
        if (getItemViewType(position) == TYPE_ALBUMS) {
            ((AlbumHolder) holder).handleAlbum(news);
        }
    }

    /**
     * Switches the user's existing reaction idreact on postId to reactType. Only the returned
     * reaction is stored; counts are not touched here because the popup caller already moved the
     * tallies in the reaction map. A failure is ignored, which leaves that local change in place.
     */
    private void Updatelike(String postId, int reactType, String idreact, News news) {
        LikeAccesor.updateLike(postId, reactType, idreact, new Callback<Reaction>() {
            @Override
            public void onResponse(Call<Reaction> call, Response<Reaction> response) {
                Reaction postreact = response.body();
                // An empty body, as from an error reply, keeps the previous reaction object.
                if (postreact != null) {
                    news.getPost().setReaction(postreact);
                }
            }

            @Override
            public void onFailure(Call<Reaction> call, Throwable t) {

            }
        });
    }

    /**
     * Deletes reaction reactid from targetId. Retrofit calls onResponse for any HTTP reply, error
     * codes included, so the local reaction is cleared whenever the server answers at all.
     */
    private void removeLike(Post post, String targetId, String reactid, int adapterPosition) {
        LikeAccesor.deleteLike(targetId, reactid, new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                post.setReaction(null);

                // The total is lowered and the row redrawn only for non-guardians, so a count of 5
                // becomes 4. A position of NO_POSITION, which is -1, skips the redraw.
                if (current != null && !current.isGuardian()) {
                    post.setReactions_count(post.getReactions_count() - 1);
                    if (adapterPosition >= 0)
                        notifyItemChanged(adapterPosition);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**
     * Creates a new reaction of the given type on post id and writes the returned reaction and the
     * raised total into the Post of news before redrawing the row at adapterPosition.
     */
    private void like(SparkButton like, int type, String id, News news, int adapterPosition) {
        LikeAccesor.LikePost(id, type, new Callback<Reaction>() {
            @Override
            public void onResponse(Call<Reaction> call, Response<Reaction> response) {
                Reaction postreact = response.body();
                if (postreact != null) {
                    news.getPost().setReaction(postreact);
                }

                if (current != null && !current.isGuardian()) {

                    // A missing total is treated as zero, so a first reaction turns null into 1.
                    if (news.getPost().getReactions_count() == null) {
                        news.getPost().setReactions_count(0);
                    }
                    news.getPost().setReactions_count(news.getPost().getReactions_count() + 1);
                    if (adapterPosition >= 0)
                        notifyItemChanged(adapterPosition);
                }

            }

            @Override
            public void onFailure(Call<Reaction> call, Throwable t) {
                // On failure the per-type tally that the popup raised when the call was made is
                // lowered again, for example from 3 back to 2; the guards skip this when the map
                // or that type's entry is missing.
                if (current != null && !current.isGuardian() && news.getPost().getReactionMap() != null
                        && news.getPost().getReactionMap().get(type) != null)
                    news.getPost().getReactionMap().put(type, news.getPost().getReactionMap().get(type) - 1);
                if (adapterPosition >= 0)
                    notifyItemChanged(adapterPosition);
            }
        });
    }

    /**
     * Shows only the button for reaction type 1, 2 or 3, hides the other two and colours liketext
     * for it. A null change means a tap, so the animation plays and the checked state flips; a
     * true change forces the button checked, as when a stored reaction is restored.
     */
    private void selectReactions(int type, DefaultHolder holder, Boolean change) {
        if (type == 1) {
            holder.jaime.setVisibility(View.VISIBLE);
            holder.pouce2.setVisibility(View.GONE);
            holder.sourire.setVisibility(View.GONE);
            holder.liketext.setVisibility(View.VISIBLE);
            holder.liketext.setTextColor(context.getResources().getColor(R.color.coeur1));
            if (change == null) {
                holder.jaime.playAnimation();
            }
            // A false change falls through to the flip, the same as null.
            if (change != null && change) {
                holder.jaime.setChecked(change);

            } else {
                holder.jaime.setChecked(!(holder.jaime.isChecked()));
            }
        }
        if (type == 2) {
            holder.pouce2.setVisibility(View.VISIBLE);
            holder.jaime.setVisibility(View.GONE);
            holder.sourire.setVisibility(View.GONE);
            holder.liketext.setVisibility(View.VISIBLE);
            holder.liketext.setTextColor(context.getResources().getColor(R.color.blue));
            if (change == null) {
                holder.pouce2.playAnimation();
            }
            // Here any non-null change, false included, is applied as given instead of flipping.
            if (change != null) {
                holder.pouce2.setChecked(change);

            } else {
                holder.pouce2.setChecked(!(holder.pouce2.isChecked()));
            }
        }
        if (type == 3) {
            holder.sourire.setVisibility(View.VISIBLE);
            holder.jaime.setVisibility(View.GONE);
            holder.pouce2.setVisibility(View.GONE);
            holder.liketext.setVisibility(View.VISIBLE);
            holder.liketext.setTextColor(context.getResources().getColor(R.color.yellow_perso));
            if (change == null) {
                holder.sourire.playAnimation();
            }
            if (change != null && change) {
                holder.sourire.setChecked(change);

            } else {
                holder.sourire.setChecked(!(holder.sourire.isChecked()));
            }
        }

    }

    /**
     * Draws the reaction controls for the post in news. Guardians get three separate buttons they
     * can tap; other users get the count row and the tallies from handleBottomIcons, while their
     * react button is set up in handleShareParts. Nothing happens without a post or a user.
     */
    private void handleLikeSystem(DefaultHolder holder, News news, User current) {
        Post post = news.getPost();

        if (post == null || current == null) {
            return;
        }
        // Guardians can react only to items whose reference type is "Post"; for other types the
        // buttons and the bottom cell are hidden and the method returns.
        if (current.isGuardian()) {
            if (!"Post".equals(news.getReferenceType())) {
                holder.buttons.setVisibility(View.GONE);
                if (holder.bottom_cell != null)
                    holder.bottom_cell.setVisibility(View.GONE);
                return;
            }

            holder.buttons.setVisibility(View.VISIBLE);
            if (holder.bottom_cell != null)
                holder.bottom_cell.setVisibility(View.VISIBLE);
            // A stored reaction is restored with change true, so no animation plays; with none,
            // all three buttons are shown unchecked and the label is hidden.
            if (post.getReaction() != null && post.getReaction().getReaction_type() != null) {
                selectReactions(post.getReaction().getReaction_type(), holder, true);
            } else {
                holder.sourire.setVisibility(View.VISIBLE);
                holder.pouce2.setVisibility(View.VISIBLE);
                holder.jaime.setVisibility(View.VISIBLE);
                holder.pouce2.setChecked(false);
                holder.jaime.setChecked(false);
                holder.sourire.setChecked(false);
                holder.liketext.setVisibility(View.INVISIBLE);
            }


            // The listeners capture the post and news of this bind; rebinding a guardian holder
            // for a Post replaces them, so a tap acts on the item last bound there.
            holder.jaime.setOnClickListener(v -> {

                // A new MediaPlayer is created on each tap and released once it has played.
                MediaPlayer mp = MediaPlayer.create(context, R.raw.heart_soud);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();

                // A checked button means this reaction is the current one: the tap deletes it on
                // the server when its id is known, shows all three buttons again and unchecks this
                // one. An unchecked button sends a new reaction of type 1 and selects it.
                if (holder.jaime.isChecked()) {
                    if (post.getReaction() != null) {
                        String id = "" + post.getReaction().getId();
                        removeLike(post, post.getId(), id, holder.getAdapterPosition());
                    }
                    holder.sourire.setVisibility(View.VISIBLE);
                    holder.pouce2.setVisibility(View.VISIBLE);
                    holder.jaime.setVisibility(View.VISIBLE);
                    holder.liketext.setVisibility(View.GONE);
                    holder.jaime.setChecked(!(holder.jaime.isChecked()));


                } else {
                    like(holder.jaime, 1, post.getId(), news, holder.getAdapterPosition());
                    selectReactions(1, holder, null);
                }

            });
            // Same flow as the jaime button, for reaction type 2.
            holder.pouce2.setOnClickListener(v -> {

                MediaPlayer mp = MediaPlayer.create(context, R.raw.heart_soud);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();

                if (holder.pouce2.isChecked()) {
                    if (post.getReaction() != null) {
                        String id = "" + post.getReaction().getId();
                        removeLike(post, post.getId(), id, holder.getAdapterPosition());
                    }
                    holder.sourire.setVisibility(View.VISIBLE);
                    holder.pouce2.setVisibility(View.VISIBLE);
                    holder.jaime.setVisibility(View.VISIBLE);
                    holder.liketext.setVisibility(View.GONE);
                    holder.pouce2.setChecked(!(holder.pouce2.isChecked()));


                } else {
                    like(holder.pouce2, 2, post.getId(), news, holder.getAdapterPosition());
                    selectReactions(2, holder, null);
                }
            });
            // Same flow again, for reaction type 3.
            holder.sourire.setOnClickListener(v -> {

                MediaPlayer mp = MediaPlayer.create(context, R.raw.heart_soud);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();

                if (holder.sourire.isChecked()) {
                    if (post.getReaction() != null) {
                        String id = "" + post.getReaction().getId();
                        removeLike(post, post.getId(), id, holder.getAdapterPosition());
                    }
                    holder.sourire.setVisibility(View.VISIBLE);
                    holder.pouce2.setVisibility(View.VISIBLE);
                    holder.jaime.setVisibility(View.VISIBLE);
                    holder.liketext.setVisibility(View.GONE);
                    holder.sourire.setChecked(!(holder.sourire.isChecked()));


                } else {
                    like(holder.pouce2, 3, post.getId(), news, holder.getAdapterPosition());
                    selectReactions(3, holder, null);

                }
            });

        } else {
            // Non-guardians see the bottom cell; the react button and the count row start visible
            // only for "Post" items.
            if (holder.bottom_cell != null)
                holder.bottom_cell.setVisibility(View.VISIBLE);
            if ("Post".equals(news.getReferenceType())) {
                holder.react.setVisibility(View.VISIBLE);
                holder.reactlayout.setVisibility(View.VISIBLE);
            } else {
                holder.react.setVisibility(View.GONE);
                holder.reactlayout.setVisibility(View.GONE);
            }
            // A positive total shows the count row even for non-Post items: a "Gallery" item with
            // 3 reactions has the row hidden just above and shown again here. Tapping it loads who
            // reacted, and the position check ignores taps on a holder that is being removed.
            if (post.getReactions_count() != null && post.getReactions_count() > 0) {
                holder.reactlayout.setVisibility(View.VISIBLE);
                holder.reactlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                            showReactionList(news.getId());
                    }
                });
                handleBottomIcons(post, holder);
            } else {
                // With no reactions the row is hidden and the count set to 0, because a recycled
                // holder may still show another post's number.
                holder.reactlayout.setVisibility(View.GONE);
                holder.likecount.setText("0");
            }


        }
    }

    /**
     * Chooses which of the three reaction icons to show from the post's per-type tallies and
     * writes the total into likecount. The tallies are built from the post's reaction list only
     * when the map is missing or has no keys; a map that has keys, even all zeros, is used as it
     * is.
     */
    private void handleBottomIcons(Post post, DefaultHolder holder) {
        holder.firstLikeType.setVisibility(View.GONE);
        holder.secondLikeType.setVisibility(View.GONE);
        holder.thirdLikeType.setVisibility(View.GONE);
        if (post.getReactionMap() == null || post.getReactionMap().isEmpty()) {
            // Seeds types 1, 2 and 3 with zero and then counts the list, so reactions of types 1,
            // 1 and 3 give {1: 2, 2: 0, 3: 1}. Entries with a null type, or a type other than 1 to
            // 3, are skipped.
            post.setReactionMap(new HashMap<Integer, Integer>());
            if (post.getReactionMap().get(1) == null) {
                post.getReactionMap().put(1, 0);
            }
            if (post.getReactionMap().get(3) == null) {
                post.getReactionMap().put(3, 0);
            }
            if (post.getReactionMap().get(2) == null) {
                post.getReactionMap().put(2, 0);
            }
            if (post.getReactions() != null && !post.getReactions().isEmpty()) {
                for (Reaction reaction : post.getReactions()) {
                    if (reaction != null && reaction.getReaction_type() != null) {
                        if (reaction.getReaction_type() == 1) {
                            post.getReactionMap().put(1, post.getReactionMap().get(1) + 1);
                        }
                        if (reaction.getReaction_type() == 2) {
                            post.getReactionMap().put(2, post.getReactionMap().get(2) + 1);

                        }
                        if (reaction.getReaction_type() == 3) {
                            post.getReactionMap().put(3, post.getReactionMap().get(3) + 1);

                        }
                    }


                }
            }
        }


        // Each flag is true only for a tally above zero, so a tally pushed to zero or below by the
        // popup's decrements counts as absent.
        boolean hasHeart = false;
        boolean hasLaugh = false;
        boolean hasThumb = false;
        if (post.getReactionMap() != null && post.getReactionMap().get(1) != null && post.getReactionMap().get(1) > 0) {
            hasHeart = true;

        }
        if (post.getReactionMap() != null && post.getReactionMap().get(3) != null && post.getReactionMap().get(3) > 0) {
            hasLaugh = true;

        }
        if (post.getReactionMap() != null && post.getReactionMap().get(2) != null && post.getReactionMap().get(2) > 0) {
            hasThumb = true;

        }


        // only jaim
        if (hasHeart && !hasLaugh && !hasThumb) {


            // When just one type is present only its flag is true, so exactly one of the three
            // image assignments in this block takes effect.
            holder.firstLikeType.setVisibility(View.VISIBLE);
            if (holder.firstLikeType != null && hasHeart) {
                holder.firstLikeType.setImageDrawable(context.getDrawable(R.drawable.jaime));
            }
            if (holder.firstLikeType != null && hasThumb) {
                holder.firstLikeType.setImageDrawable((context.getDrawable(R.drawable.pouce)));
            }
            if (holder.firstLikeType != null && hasLaugh) {
                holder.firstLikeType.setImageDrawable((context.getDrawable(R.drawable.rire233)));
            }

        } // only pouce
        else if (hasThumb && !hasLaugh && !hasHeart) {


            holder.firstLikeType.setVisibility(View.VISIBLE);
            if (holder.firstLikeType != null && hasHeart) {
                holder.firstLikeType.setImageDrawable(context.getDrawable(R.drawable.jaime));
            }
            if (holder.firstLikeType != null && hasThumb) {
                holder.firstLikeType.setImageDrawable((context.getDrawable(R.drawable.pouce)));
            }
            if (holder.firstLikeType != null && hasLaugh) {
                holder.firstLikeType.setImageDrawable((context.getDrawable(R.drawable.rire233)));
            }

        } // only smile
        else if (hasLaugh && !hasHeart && !hasThumb) {


            holder.firstLikeType.setVisibility(View.VISIBLE);
            if (holder.firstLikeType != null && hasHeart) {
                holder.firstLikeType.setImageDrawable(context.getDrawable(R.drawable.jaime));
            }
            if (holder.firstLikeType != null && hasThumb) {
                holder.firstLikeType.setImageDrawable((context.getDrawable(R.drawable.pouce)));
            }
            if (holder.firstLikeType != null && hasLaugh) {
                holder.firstLikeType.setImageDrawable((context.getDrawable(R.drawable.rire233)));
            }

        }
        // smile and heart
        if (hasLaugh && hasHeart) {

            // For two or more types firstLikeType gets one image, and the other two icons are only
            // made visible; their images are not set here.
            holder.firstLikeType.setImageDrawable(context.getDrawable(R.drawable.rire233));
            holder.firstLikeType.setVisibility(View.VISIBLE);
            holder.secondLikeType.setVisibility(View.VISIBLE);


        }
        // smile and like
        if (hasLaugh && hasThumb) {
            holder.firstLikeType.setImageDrawable(context.getDrawable(R.drawable.rire233));
            holder.firstLikeType.setVisibility(View.VISIBLE);
            holder.thirdLikeType.setVisibility(View.VISIBLE);

        }
        // pouce and heart
        if (hasHeart && hasThumb) {
            // For hasHeart together with hasThumb, firstLikeType shows the jaime image.
            holder.firstLikeType.setVisibility(View.VISIBLE);
            holder.firstLikeType.setImageDrawable(context.getDrawable(R.drawable.jaime));
            holder.thirdLikeType.setVisibility(View.VISIBLE);
        }
        // all three
        if (hasThumb && hasHeart && hasLaugh) {

            // With all three flags the pair blocks above also run, the last of them setting the
            // jaime image; this block sets rire233 back, so the result is rire233 in firstLikeType
            // plus both other icons.
            holder.firstLikeType.setImageDrawable(context.getDrawable(R.drawable.rire233));
            holder.firstLikeType.setVisibility(View.VISIBLE);
            holder.secondLikeType.setVisibility(View.VISIBLE);
            holder.thirdLikeType.setVisibility(View.VISIBLE);

        }
        // The text is the post's reactions_count, which like and removeLike maintain, not the sum
        // of the tallies.
        holder.likecount.setText("" + post.getReactions_count());


    }

    /**
     * Fetches the users who reacted to idPost and shows them in a bottom sheet. Nothing is shown
     * for an unsuccessful reply or an empty body, and a failure is only logged.
     */
    public void showReactionList(String idPost) {
        LikeAccesor.getLikeList(idPost, new Callback<ArrayList<UserReaction>>() {
            @Override
            public void onResponse(Call<ArrayList<UserReaction>> call, Response<ArrayList<UserReaction>> response) {
                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        View layout = LayoutInflater.from(context).inflate(R.layout.ppw_viewer, null);
                        ArrayList<UserReaction> viewers = response.body();
                        RecyclerView recyclerView = layout.findViewById(R.id.recycler);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        recyclerView.setAdapter(new ReactrionAdapter(viewers, context));
                        // This redraws every row of the feed, not the sheet's own list.
                        notifyDataSetChanged();
                        BottomSheetDialog bottomSheetDialog;
                        bottomSheetDialog = new BottomSheetDialog(context);
                        bottomSheetDialog.setContentView(layout);
                        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                            }
                        });
                        bottomSheetDialog.show();
                        // Clearing the window background leaves only the layout's own background
                        // visible.
                        if (bottomSheetDialog.getWindow() != null )
                        {
                            bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }

                    }


                }
            }

            @Override
            public void onFailure(Call<ArrayList<UserReaction>> call, Throwable t) {
                Log.e("body null", "boddy_null");
            }
        });
    }

    /**
     * Shows the given viewers in a bottom sheet built the same way as in showReactionList, but
     * from data already on the item, so no server call is made.
     */
    public void showViewerList(View anchorView, ArrayList<Viewers> listUserViews) {

        View layout = LayoutInflater.from(context).inflate(R.layout.ppw_viewer, null);

        RecyclerView recyclerView = layout.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ViewerAdapter(listUserViews, context));

        notifyDataSetChanged();
        BottomSheetDialog bottomSheetDialog;
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(layout);
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        bottomSheetDialog.show();
        if (bottomSheetDialog.getWindow() != null )
        {
            bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }

    /**
     * Asks for confirmation, then marks the item as deleting so it redraws as a dimmed progress
     * card before the server call. NewsDeleteCallback removes it on a successful response and
     * clears the mark on any other outcome.
     */
    public void deleteNews(News news, Integer position) {

        // Only the confirm button acts; cancel just closes the dialog, so the item keeps its
        // normal look.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.confirm).setMessage(R.string.sure_to_delete_news)
                .setPositiveButton(R.string.delete, (dialogInterface, i) -> {
                    // The position is captured when the menu opens; the item itself is marked, so
                    // the callback finds it again even if the list has shifted.
                    news.setDeleting(true);
                    notifyItemChanged(position);
                    NewsAccessor.deleteNews(news.getId(), new NewsDeleteCallback(this, news, position));
                }).setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss()).show();
    }

    /**
     * Drops the saved waiting entry of this item. Saved entries have no id and getItemId gives
     * shown items one, so the two are matched by their post.
     */
    private void removeWaiting(ArrayList<News> waiting, News item) {
        // Only the first matching entry is removed, and the loop returns at once, so the indexes
        // shifted by remove are never walked.
        for (int i = 0; i < waiting.size(); i++) {
            if (waiting.get(i) != null && waiting.get(i).getPost() != null && waiting.get(i).getPost().equals(item.getPost())) {
                waiting.remove(i);
                return;
            }
        }
    }

    /**
     * The checks run in a fixed order, item state first and reference type second. A deleting,
     * failed or waiting item is a progress card whatever its type; positions outside the list, a
     * missing reference type and any unlisted type give TYPE_POST.
     */
    @Override
    public int getItemViewType(int position) {
        if (newsArrayList == null || position < 0 || position >= newsArrayList.size()) {
            return TYPE_POST;
        }
        News news = newsArrayList.get(position);


        if (news.isDeleting() || news.isFailed() || news.isWaiting()) {
            return TYPE_PROGRESS;
        }
        if (news == null || news.getReferenceType() == null) {
            return TYPE_POST;
        }
        // A "Post" whose post carries a daily log is drawn as a daily log card, like "Suivis"
        // items.
        if ("Post".equals(news.getReferenceType())) {
            if (news.getPost() != null && news.getPost().getDailyLog() != null) {
                return TYPE_SUIVI;
            }
            return TYPE_POST;
        }
        // A "Folder" is a video card when its first paper has a non-empty mp4 value, and a
        // document card otherwise, including when it has no papers at all.
        if ("Folder".equals(news.getReferenceType())) {
            if (news.getPost() != null && news.getPost().getPapers() != null &&
                    news.getPost().getPapers().size() > 0 && news.getPost().getPapers().get(0) != null
                    && news.getPost().getPapers().get(0).getMp4() != null &&
                    !TextUtils.isEmpty(news.getPost().getPapers().get(0).getMp4())
            ) {
                return TYPE_VIDEO;
            }

            return TYPE_DOCUMENT;
        }
        if ("Suivis".equals(news.getReferenceType())) {

            return TYPE_SUIVI;
        }
        if ("Gallery".equals(news.getReferenceType())) {

            return TYPE_ALBUMS;
        }
        // Polls pick their holder from the current user's role: guardians get the voting card and
        // everyone else gets the results card. Without a logged-in user, a poll falls back to the
        // plain post type.
        if ("Poll".equals(news.getReferenceType()) && current != null && current.isGuardian()) {
            return TYPE_POLL_PARENT;
        }
        if ("Poll".equals(news.getReferenceType()) && current != null && !current.isGuardian()) {
            return TYPE_POLL_PROFESSIONAL;
        }
        return TYPE_POST;
    }

    /**
     * Stable ids come from the item's id, which must parse as a long. An item without an id gets a
     * generated one written back into it, so later calls return the same value even after the list
     * changes.
     */
    @Override
    public long getItemId(int position) {
        if (newsArrayList == null || position < 0 || position >= newsArrayList.size()) {
            return super.getItemId(position);
        }
        if (newsArrayList.get(position).getId() == null) {
            // Here position + owner id is string concatenation, because the owner id is a String:
            // position 3, owner id "42" and a list of 10 items give "34210". The item's post must
            // be non-null on this path.
            newsArrayList.get(position).setId(position + newsArrayList.get(position).getPost().getOwnerId() + newsArrayList.size());
        }

        return Long.parseLong(newsArrayList.get(position).getId());
    }

    @Override
    public int getItemCount() {
        if (newsArrayList != null && newsArrayList.size() > 0) {
            return newsArrayList.size();
        } else {
            return 0;
        }
    }

    /**
     * Empties the list, redraws, and clears Glide's disk cache. The cache is cleared on a new
     * thread because Glide rejects that call on the main thread; this part runs even when the list
     * was null.
     */
    @Override
    public void clear() {
        if (newsArrayList != null) {
            newsArrayList.clear();
            notifyDataSetChanged();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * Out-of-range positions are ignored. The range change after the removal makes the rows below
     * rebind, so holders that read their position at bind time pick up the shift.
     */
    @Override
    public void remove(int position) {
        if (newsArrayList == null || position < 0 || position >= newsArrayList.size()) {
            return;
        }
        newsArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Inserts the given items ahead of the current ones, keeping their order, and redraws
     * everything; a null argument still triggers the redraw.
     */
    public void addAllAtStart(List newsArrayList) {
        if (this.newsArrayList == null) {
            this.newsArrayList = new ArrayList<>();
        }
        if (newsArrayList != null) {
            this.newsArrayList.addAll(0, newsArrayList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the items and redraws; a null or empty list changes nothing and sends no notify.
     */
    @Override
    public void addAll(List newsArrayList) {

        if (this.newsArrayList == null) {
            this.newsArrayList = new ArrayList<>();
        }
        if (newsArrayList != null && newsArrayList.size() > 0) {
            this.newsArrayList.addAll(newsArrayList);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts the items one at a time at the same index pos, so they end up in reverse order:
     * inserting A then B at 2 leaves B at 2 and A at 3. pos must already hold an item, so a pos
     * equal to the size is rejected, as is a null list field. Null items are skipped.
     */
    public void addAll(int pos, ArrayList<News> newsArrayList) {
        if (this.newsArrayList == null || pos < 0 || pos >= this.newsArrayList.size()) {
            return;
        }
        for (News item : newsArrayList) {
            if (item == null)
                continue;
            this.newsArrayList.add(pos, item);
            notifyItemInserted(pos);
            notifyItemRangeChanged(pos, this.newsArrayList.size());
        }
    }

    /**
     * Returns null instead of throwing for a missing or empty list or an out-of-range position,
     * such as NO_POSITION from a holder being removed.
     */
    public News getItem(int position) {
        if (newsArrayList == null || newsArrayList.size() <= 0 || position < 0 || position >= newsArrayList.size()) {
            return null;
        }
        return newsArrayList.get(position);
    }

    /**
     * Removes the first element equal to o but sends no notify, so the caller has to tell the
     * RecyclerView.
     */
    @Override
    public void remove(Object o) {
        if (newsArrayList != null && o != null) {
            newsArrayList.remove(o);
        }
    }

    /**
     * Returns the live list, so changes made through it need a notify call.
     */
    @Override
    public List getsArrayList() {
        return newsArrayList;
    }


    /**
     * Card for items being deleted, waiting to upload or failed. It extends PostViewHolder, so its
     * layout holds the post image views plus an album block, a document row and the upload
     * overlay, and the post parts are drawn by the inherited code.
     */
    class ProgressHolder extends PostViewHolder {
        RelativeLayout block;
        CardView album;
        TextView title;
        TextView details;
        SquareImageView roundedImageView;
        public TextView extention;
        View documentView;
        TextView tvDocumentName;
        ImageView ivFileIcon;
        /**
         * Icon resources indexed by post.getIcon() in documentPart, where an icon number of 0 is
         * excluded.
         */
        final int[] DOCU_ICONS_RESID = {
                R.drawable.doc_word,
                R.drawable.doc_heart,
                R.drawable.doc_music,
                R.drawable.doc_star,
                R.drawable.doc_word,
                R.drawable.doc_lunch
        };

        /**
         * Shown while a waiting item cannot upload because the device is offline.
         */
        public RelativeLayout offlineheader;

        public TextView retry;
        public ImageView error;
        public TextView offlineTitle;
        public TextView uploadtitle;

        /**
         * Holds the online upload state: the progress bar and title, or the failure message.
         */
        public RelativeLayout progressonline;
        public LinearLayout body;
        public BootstrapProgressBar uploadprogressbar;
        ImageView triangle;
        ImageView redback;

        ProgressHolder(View itemView) {
            super(itemView);


            offlineheader = itemView.findViewById(R.id.offlineheader);

            retry = itemView.findViewById(R.id.retry);
            error = itemView.findViewById(R.id.erreur);
            offlineTitle = itemView.findViewById(R.id.offlineTitle);

            uploadtitle = itemView.findViewById(R.id.uploadtitle);

            progressonline = itemView.findViewById(R.id.progressonline);
            body = itemView.findViewById(R.id.body);

            uploadprogressbar = itemView.findViewById(R.id.uploadprogressbar);

            triangle = itemView.findViewById(R.id.triangle);
            redback = itemView.findViewById(R.id.redback);
            extention = itemView.findViewById(R.id.extention);
            documentView = itemView.findViewById(R.id.documentView);
            tvDocumentName = itemView.findViewById(R.id.tvDocumentName);
            ivFileIcon = itemView.findViewById(R.id.ivFileIcon);
            roundedImageView = itemView.findViewById(R.id.roundedImageView);
            details = itemView.findViewById(R.id.details);
            title = itemView.findViewById(R.id.title);
            album = itemView.findViewById(R.id.album);
            block = itemView.findViewById(R.id.block);

        }

        /**
         * Picks the name shown for the first document: its title whenever that is non-null, even
         * if empty; otherwise the post's title when it is non-empty and not equal to the content
         * text; otherwise an empty string. A null document also gives an empty string.
         */
        String getFilename(Document firstDocument, Post post) {
            String docName = "";
            if (firstDocument != null && firstDocument.getTitle() != null) {
                docName = firstDocument.getTitle();
            } else if (firstDocument != null && firstDocument.getTitle() != null && !"".equals(firstDocument.getTitle())) {
                docName = firstDocument.getTitle();
            } else if (firstDocument != null && post.getTitle() != null && !"".equals(post.getTitle()) && !post.getTitle().equals(contentTextView.getText())) {
                docName = post.getTitle();
            }

            return docName;
        }

        /**
         * Lays the upload or delete state over the card. It first puts everything back to the
         * plain look, full opacity with headers hidden, because the holder may have shown another
         * item's state, and then applies each flag that is set; a failed item that is also waiting
         * gets both treatments.
         */
        public void HandeProgressPart(News news, User user) {
            progressonline.setVisibility(View.GONE);
            changeOpacite(ProgressHolder.this, 1f);
            offlineheader.setVisibility(View.GONE);
            triangle.setVisibility(View.GONE);
            // Deleting: the card is dimmed to half opacity with no progress bar or title.
            if (news.isDeleting()) {
                progressonline.setVisibility(View.GONE);
                uploadprogressbar.setVisibility(View.GONE);

                redback.setVisibility(View.GONE);
                uploadtitle.setVisibility(View.GONE);
                changeOpacite(ProgressHolder.this, 0.5f);
            }
            // Waiting: the upload task exposes its progress through a static object, and the
            // listener set here writes each new percentage into this holder's title and bar. The
            // current value is also written right away so the text is correct before the next
            // update; 40, for example, gives the upload_in_progress text followed by 40%.
            if (news.isWaiting()) {
                redback.setVisibility(View.INVISIBLE);

                UploadFileAndSavePost.uploadAndSavePostWaiting.progress.setListener(() -> {

                    uploadtitle.setText(context.getString(R.string.upload_in_progress) + " " + UploadFileAndSavePost.uploadAndSavePostWaiting.progress.getProgress() + "%");
                    uploadprogressbar.setProgress(UploadFileAndSavePost.uploadAndSavePostWaiting.progress.getProgress());

                });
                uploadprogressbar.setBootstrapBrand(DefaultBootstrapBrand.PRIMARY);
                uploadtitle.setText(context.getString(R.string.upload_in_progress) + " " + UploadFileAndSavePost.uploadAndSavePostWaiting.progress.getProgress() + "%");
                uploadprogressbar.setProgress(UploadFileAndSavePost.uploadAndSavePostWaiting.progress.getProgress());

                offlineheader.setVisibility(View.VISIBLE);
                triangle.setVisibility(View.VISIBLE);
                changeOpacite(ProgressHolder.this, 0.5f);
                // Online, the progress bar and title replace the offline header; offline, the
                // header shows the upload_waiting text and the progress block is hidden.
                if (Global.getInstance().isCONNECTED()) {
                    uploadtitle.setVisibility(View.VISIBLE);
                    offlineheader.setVisibility(View.GONE);
                    progressonline.setVisibility(View.VISIBLE);
                    triangle.setVisibility(View.GONE);
                    progressonline.setVisibility(View.VISIBLE);
                    uploadprogressbar.setVisibility(View.VISIBLE);
                } else {
                    offlineheader.setVisibility(View.VISIBLE);
                    triangle.setVisibility(View.INVISIBLE);
                    offlineTitle.setText(context.getResources().getString(R.string.upload_waiting));
                    progressonline.setVisibility(View.GONE);
                }
            }
            // Failed: the retry and error views appear and the bar switches to the danger style,
            // invisible but still taking its space.
            if (news.isFailed()) {
                retry.setVisibility(View.VISIBLE);
                error.setVisibility(View.VISIBLE);
                progressonline.setVisibility(View.VISIBLE);
                uploadprogressbar.setVisibility(View.INVISIBLE);
                redback.setVisibility(View.VISIBLE);
                uploadtitle.setText("L'envoi a échoué");

                uploadprogressbar.setBootstrapBrand(DefaultBootstrapBrand.DANGER);

                // Retry re-queues the item: when a saved waiting list exists, the item is found
                // again by current position, its failed flag cleared and the saved list rewritten
                // with it at the end. An upload is then started unless one is already running or
                // the device is offline; MainActivity.isuploading is set before execute() so a
                // second tap cannot start another task.
                retry.setOnClickListener(v -> {
                    if (user != null) {
                        ArrayList<News> newswaiting = LocalSaveAccesor.getNewswaiting(activity, user.getId());
                        if (newswaiting != null) {
                            // The item is looked up at tap time; a holder without a position gives
                            // null and the tap does nothing.
                            News ne = getItem(getAdapterPosition());
                            if (ne == null)
                                return;
                            // The saved copy is dropped first, so the retried item is not stored
                            // twice.
                            removeWaiting(newswaiting, ne);
                            ne.setFailed(false);
                            // Redrawing every row rebinds this card without its failed state.
                            notifyDataSetChanged();
                            newswaiting.add(ne);
                            LocalSaveAccesor.setNewsWaitingList(context, user.getId(), newswaiting);
                        }
                        if (!MainActivity.isuploading && Global.getInstance().isCONNECTED()) {
                            MainActivity.isuploading = true;
                            new UploadFileAndSavePost.uploadAndSavePostWaiting(context, Global.getInstance().getRestClient(), user, null, fragment).execute();
                        }
                    }
                });
            } else {
                retry.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
            }
        }

        /**
         * Returns a short label for a document: MP3 or MP4 when name is a music or video file,
         * otherwise one built from the URL. The text from the URL's last dot is split on one or
         * two slashes, and Guava's getFileExtension takes what follows its last dot; PDF, PPT and
         * XLS are matched by prefix and everything else becomes DOC. documentUrl must not be null.
         */
        public String getExtension(String documentUrl, String name) {
            String extension = "";
            if (FileUtil.isMusicFile(name)) {
                return "MP3";
            }
            if (FileUtil.isVideoFile(name)) {
                return "MP4";
            }
            // A URL with no dot leaves an empty string, which ends as DOC.
            int lastInd = documentUrl.lastIndexOf(".");
            if (lastInd == -1) {
                lastInd = documentUrl.length();
            }
            // A URL ending in report.pdf?v=2 keeps .pdf?v=2 here, getFileExtension then gives
            // pdf?v=2, and the prefix test below still yields PDF.
            String extensionUrl = documentUrl.substring(lastInd);
            String[] info = extensionUrl.split("//?");

            extension = Files.getFileExtension(info.length > 0 ? info[0] : "");

            // getFileExtension returns the text without its leading dot, so both forms are
            // checked, as in documentPart.
            if (extension.startsWith(".pdf") || extension.startsWith("pdf")) {
                extension = "PDF";
            } else if (extension.startsWith(".ppt") || extension.startsWith("ppt")) {
                extension = "PPT";
            } else if (extension.startsWith(".ex") || extension.startsWith(".xl") || extension.startsWith("ex") || extension.startsWith("xl")) {
                extension = "XLS";
            } else
                extension = "DOC";

            return extension;
        }

        /**
         * Draws a gallery item inside the progress card: the first image's nc1000 URL in the
         * square view, the title when it is longer than one character, and an "Album / N" line
         * with the photo count. Content of two characters or fewer is hidden. No click listener is
         * set here.
         */
        public void handleAlbum(News news) {

            Post post = news.getPost();
            if (post != null) {
                if (post.getContent() == null || (post.getContent() != null && post.getContent().length() <= 2))
                    contentTextView.setVisibility(View.GONE);
                // Without images the title and details are hidden.
                if (post.getImages() != null && post.getImages().size() > 0) {
                    album.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(post.getImages().get(0).getNc1000().getUrl())
                            .apply(new RequestOptions().placeholder(R.drawable.image_load))
                            .transition(DrawableTransitionOptions.withCrossFade(300))
                            .into(roundedImageView);
                    if (post.getTitle() != null && post.getTitle().length() > 1) {
                        title.setText(post.getTitle());
                        title.setVisibility(View.VISIBLE);
                    } else {
                        title.setVisibility(View.GONE);
                    }
                    details.setVisibility(View.VISIBLE);
                    details.setText("Album / " + post.getImages().size() + " " + context.getResources().getString(R.string.photos));
                } else {
                    title.setVisibility(View.GONE);
                    details.setVisibility(View.GONE);
                }


            }
        }

        /**
         * Hides the album block, which only handleAlbum turns on, and then draws the post images
         * the same way as PostViewHolder.setPostDetails.
         */
        @Override
        public void setPostDetails(News news) {

            album.setVisibility(View.GONE);

            Post post = news.getPost();
            if (post != null) {
                List<NewsImage> images = post.getImages();
                try {
                    if (images != null) {
                        if (images.size() == 0) {
                            this.photosAddedTextView.setVisibility(View.GONE);
                            this.photosAddedTextView.setVisibility(View.GONE);
                            this.imagesLayout.setVisibility(View.GONE);
                        } else if (images.size() == 1) {
                            Glide.with(context)
                                    .load(images.get(0).getNc1000().getUrl())
                                    .apply(new RequestOptions().placeholder(R.drawable.image_load))
                                    .transition(DrawableTransitionOptions.withCrossFade(300))

                                    .into(this.imageView);
                            this.imagesLayout.setVisibility(View.VISIBLE);
                            this.imageView.setVisibility(View.VISIBLE);
                            this.twoImagesLayout.setVisibility(View.GONE);
                            this.photosAddedTextView.setVisibility(View.GONE);

                        } else {
                            // With three or more images a badge shows how many the card holds
                            // beyond the first, so 5 images give +4; with exactly two the badge
                            // and shade are hidden.
                            if (images.size() > 2) {
                                nombrePhoto.setVisibility(View.VISIBLE);
                                nombrePhoto.setText("+" + (images.size() - 1));
                                ombre.setVisibility(View.VISIBLE);
                            } else {
                                nombrePhoto.setVisibility(View.GONE);
                                ombre.setVisibility(View.GONE);
                            }

                            Glide.with(context)
                                    .load(images.get(0).getNc1000().getUrl())
                                    .apply(new RequestOptions().placeholder(R.drawable.image_load))
                                    .transition(DrawableTransitionOptions.withCrossFade(300))
                                    .into(this.imageView1);
                            Glide.with(context)
                                    .load(images.get(1).getNc1000().getUrl())
                                    .apply(new RequestOptions().placeholder(R.drawable.image_load))
                                    .transition(DrawableTransitionOptions.withCrossFade(300))
                                    .into(this.imageView2);

                            this.imagesLayout.setVisibility(View.VISIBLE);
                            this.twoImagesLayout.setVisibility(View.VISIBLE);
                            this.imageView.setVisibility(View.GONE);
                            photosAddedTextView.setVisibility(View.VISIBLE);
                            // photosAddedTextView gets the image count, for example 5, followed by
                            // the photos_added text.
                            photosAddedTextView.setText(String.format("%d " + context.getString(R.string.photos_added), images.size()));
                        }
                    } else {
                        photosAddedTextView.setVisibility(View.GONE);
                        imagesLayout.setVisibility(View.GONE);
                    }
                } catch (NullPointerException npe) {
                    photosAddedTextView.setVisibility(View.GONE);
                    imagesLayout.setVisibility(View.GONE);
                }
                // The three listeners are the holder's own fields, created once, and they read the
                // position at click time.
                this.imageView1.setOnClickListener(onClickListener1);
                this.imageView2.setOnClickListener(onClickListener2);
                this.imageView.setOnClickListener(onClickListener3);

            }


        }

        /**
         * Fills the document row from the post's first paper: name, icon and type label. A
         * non-zero icon number below the table's length picks the icon from DOCU_ICONS_RESID and
         * the label from getExtension; otherwise the name decides music or video, and failing that
         * the URL's extension, with WORD as the default that later matches replace.
         */
        private void documentPart(Post post) {

            Document firstDocument;
            String filename;

            List<Document> documents = post.getPapers();

            if (documents != null && documents.size() > 0) {

                firstDocument = documents.get(0);

                filename = getFilename(firstDocument, post);
                if (firstDocument != null) {
                    documentView.setVisibility(View.VISIBLE);
                    tvDocumentName.setVisibility(View.VISIBLE);
                    tvDocumentName.setText(filename);
                    if (post.getIcon() < DOCU_ICONS_RESID.length && post.getIcon() != 0) {
                        ivFileIcon.setImageResource(DOCU_ICONS_RESID[post.getIcon()]);
                        extention.setText(getExtension(firstDocument.getUrl(), filename));
                    } else {

                        if (FileUtil.isMusicFile(filename)) {
                            ivFileIcon.setImageResource(R.drawable.doc_music);
                            extention.setText("MP3");
                        } else if (FileUtil.isVideoFile(filename)) {
                            ivFileIcon.setImageResource(R.drawable.doc_video);
                            extention.setText("MP4");
                        } else {
                            // Guava's getFileExtension reads what follows the last dot of the last
                            // path segment, so a URL ending in deck.pptx gives pptx, which matches
                            // PPT.
                            String extension = firstDocument != null && firstDocument.getUrl() != null ? Files.getFileExtension(firstDocument.getUrl()) : "";
                            ivFileIcon.setImageResource(R.drawable.doc_word);
                            extention.setText("WORD");
                            if (extension.startsWith(".pdf") || extension.startsWith("pdf")) {
                                ivFileIcon.setImageResource(R.drawable.doc_aaa);
                                extention.setText("PDF");
                            }
                            if (extension.startsWith(".ppt") || extension.startsWith("ppt")) {
                                ivFileIcon.setImageResource(R.drawable.doc_ppt);
                                extention.setText("PPT");
                            }
                            if (extension.startsWith(".ex") || extension.startsWith(".xl") || extension.startsWith("ex") || extension.startsWith("xl")) {
                                ivFileIcon.setImageResource(R.drawable.doc_excel);
                                extention.setText("xls");
                            }

                        }
                    }
                } else {
                    documentView.setVisibility(View.GONE);
                }

            } else {
                documentView.setVisibility(View.GONE);

            }

        }

    }

    /**
     * Daily log card: the child's name, three icons each for the meal and feces scores, the nap
     * times, and the log's comment in the content text.
     */
    class SuiviHolder extends DefaultHolder {
        RelativeLayout suiviCell;
        TextView child_name;
        public ImageView meal1, meal2, meal3, poop1, poop2, poop3;
        TextView hourTextView;
        TextView duration;

        SuiviHolder(View itemView) {
            super(itemView);
            suiviCell = (RelativeLayout) itemView.findViewById(R.id.suiviCell);
            child_name = (TextView) itemView.findViewById(R.id.child_name);
            meal1 = (ImageView) itemView.findViewById(R.id.meal1);
            meal2 = (ImageView) itemView.findViewById(R.id.meal2);
            meal3 = (ImageView) itemView.findViewById(R.id.meal3);
            poop1 = (ImageView) itemView.findViewById(R.id.poop1);
            poop2 = (ImageView) itemView.findViewById(R.id.poop2);
            poop3 = (ImageView) itemView.findViewById(R.id.poop3);
            hourTextView = (TextView) itemView.findViewById(R.id.hourTextView);
            duration = (TextView) itemView.findViewById(R.id.end);


        }

        /**
         * Draws the daily log of the post in news, or hides the block when there is none. Each
         * score lights one of three icons, code 2 the first, 1 the second and 0 the third, with
         * the other two in their off image: a meal code of 1 gives meal1 bad_off, meal2
         * medium_orange and meal3 good_off. A code outside 0 to 2 leaves all three off.
         */
        private void handleDaylilog(News news) {
            if (news != null && news.getPost() != null && news.getPost().getDailyLog() != null) {
                DailyLog dailyLog = news.getPost().getDailyLog();

                suiviCell.setVisibility(View.VISIBLE);

                if (news.getPost().getDailyLog().getChild_name() != null) {
                    child_name.setText(news.getPost().getDailyLog().getChild_name());
                }

                if (dailyLog.getMealScoreCd() == 2) {
                    meal1.setImageDrawable(context.getResources().getDrawable(R.drawable.bad_red));
                } else {
                    meal1.setImageDrawable(context.getResources().getDrawable(R.drawable.bad_off));
                }
                if (dailyLog.getMealScoreCd() == 1)
                    meal2.setImageDrawable(context.getResources().getDrawable(R.drawable.medium_orange));
                else
                    meal2.setImageDrawable(context.getResources().getDrawable(R.drawable.medium_off));

                if (dailyLog.getMealScoreCd() == 0)
                    meal3.setImageDrawable(context.getResources().getDrawable(R.drawable.good_green));
                else
                    meal3.setImageDrawable(context.getResources().getDrawable(R.drawable.good_off));


                if (dailyLog.getFecesScoreCd() == 2) {
                    poop1.setImageDrawable(context.getResources().getDrawable(R.drawable.bad_red));
                } else {
                    poop1.setImageDrawable(context.getResources().getDrawable(R.drawable.bad_off));
                }
                if (dailyLog.getFecesScoreCd() == 1)
                    poop2.setImageDrawable(context.getResources().getDrawable(R.drawable.medium_orange));
                else
                    poop2.setImageDrawable(context.getResources().getDrawable(R.drawable.medium_off));

                if (dailyLog.getFecesScoreCd() == 0)
                    poop3.setImageDrawable(context.getResources().getDrawable(R.drawable.good_green));
                else
                    poop3.setImageDrawable(context.getResources().getDrawable(R.drawable.good_off));

                // The nap text is set only when both the duration and the times are present.
                if (dailyLog.getNapDuration() != null && dailyLog.getNapTimesWithPeriods() != null) {
                    hourTextView.setText(dailyLog.getNapTimesWithPeriods());
                    duration.setText(dailyLog.getNapDuration());
                }
                // A comment equal to the literal "empty" counts as none and hides the content
                // text; otherwise the content text is replaced by the comment under the
                // suivi_comment heading.
                if (dailyLog.getComment() != null && !dailyLog.getComment().equals("empty")) {
                    contentTextView.setText("\n" + context.getString(R.string.suivi_comment) + " :\n\n" + dailyLog.getComment());
                } else
                    contentTextView.setVisibility(View.GONE);
            } else
                suiviCell.setVisibility(View.GONE);

        }
    }

    /**
     * Gallery card: a square cover image, the title and the photo count; tapping the card opens
     * the images.
     */
    class AlbumHolder extends DefaultHolder {
        SquareImageView roundedImageView;
        TextView title;
        TextView details;
        CardView album;
        RelativeLayout block;

        AlbumHolder(View itemView) {
            super(itemView);
            roundedImageView = (SquareImageView) itemView.findViewById(R.id.roundedImageView);
            details = itemView.findViewById(R.id.details);
            title = itemView.findViewById(R.id.title);
            album = itemView.findViewById(R.id.album);
            block = itemView.findViewById(R.id.block);
        }

        public void handleAlbum(News news) {

            Post post = news.getPost();
            if (post != null) {
                if (post.getContent() == null || (post.getContent() != null && post.getContent().length() <= 2))
                    contentTextView.setVisibility(View.GONE);
                // The cover is the first image's nc1000 URL, whatever the number of images.
                if (post.getImages() != null && post.getImages().size() > 0) {

                    Glide.with(context)
                            .load(post.getImages().get(0).getNc1000().getUrl())
                            .apply(new RequestOptions().placeholder(R.drawable.image_load))
                            .transition(DrawableTransitionOptions.withCrossFade(300))
                            .into(roundedImageView);
                    if (post.getTitle() != null && post.getTitle().length() > 1) {
                        title.setText(post.getTitle());
                        title.setVisibility(View.VISIBLE);
                    } else {
                        title.setVisibility(View.GONE);
                    }
                    details.setVisibility(View.VISIBLE);
                    details.setText("Album / " + post.getImages().size() + " " + context.getResources().getString(R.string.photos));
                    // Tapping opens the images from the first one, animated from block: fewer than
                    // four images open the image viewer and more open the grid screen, as chosen
                    // in clickOnImage.
                    album.setOnClickListener(v -> clickOnImage(news, 0, block, true));

                } else {
                    title.setVisibility(View.GONE);
                    details.setVisibility(View.GONE);
                }


            }
        }


    }

    /**
     * Video card built on DocumentHolder: the first paper's mp4 URL plays in a CustomVideoView in
     * list mode, and the download icon saves the document.
     */
    class VideoHolder extends DocumentHolder {
        CustomVideoView videoLayout;
        TextView downloadtext;

        VideoHolder(View itemView) {
            super(itemView);
            videoLayout = itemView.findViewById(R.id.videoLayout);
            downloadtext = itemView.findViewById(R.id.downloadtext);
        }


        void setVideoDetails(News news) {
            Post post = news.getPost();
            if (post != null) {
                List<Document> documents = post.getPapers();
                if (documents != null && documents.size() > 0) {
                    final Document firstDocument;
                    firstDocument = documents.get(0);
                    // The download icon is made visible unless Global reports isDenkmit.
                    if (!Global.getInstance().isDenkmit()) {
                        downloadic.setVisibility(View.VISIBLE);

                    }

                    downloadtext.setVisibility(View.GONE);
                    // At tap time the item is looked up again by position, and its first paper is
                    // downloaded only when storage permission is granted; a toast confirms the
                    // start.
                    downloadic.setOnClickListener(v -> {
                        if (PermissionUtil.checkSDPermission(activity) && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            News item = getItem(getAdapterPosition());
                            if (item != null)
                                if (item.getPost() != null && post.getPapers() != null && post.getPapers().size() > 0) {
                                    FileDownloader.downloadDocument(item.getPost().getPapers().get(0), activity, context, "");
                                    Toast.makeText(context, context.getResources().getString(R.string.document_downloading), Toast.LENGTH_SHORT).show();
                                }
                        }
                    });
                    // thumb and mp4 come from the same first paper as firstDocument.
                    String thumb = documents.get(0).getThumb();
                    String url = documents.get(0).getMp4();


                    if (url != null && url.length() > 0) {

                        videoLayout.setVisibility(View.VISIBLE);
                        try {
                            // A name of two characters or fewer is replaced by "video" as the
                            // player's title, and the title view is made invisible.
                            String title = getFilename(firstDocument, post);
                            if (title == null || title.length() <= 2) {
                                videoLayout.setUp(url, JCVideoPlayer.SCREEN_LAYOUT_LIST, "video");
                                videoLayout.titleTextView.setVisibility(View.INVISIBLE);
                            } else {
                                videoLayout.setUp(url, JCVideoPlayer.SCREEN_LAYOUT_LIST, title);
                                videoLayout.titleTextView.setVisibility(View.VISIBLE);
                            }


                        } catch (Throwable t) {
                            // If the player cannot be set up, the video area is hidden and the
                            // rest of the card still binds.
                            videoLayout.setVisibility(View.GONE);
                        }
                        videoLayout.backButton.setImageDrawable(context.getResources().getDrawable(R.drawable.tutorial_cancel));

                        videoLayout.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The thumbnail is the paper's thumb image when there is one; otherwise
                        // Glide decodes a frame of the video itself at 1000 microseconds, as set
                        // by frame(1000), with a cross-fade.
                        RequestOptions requestOptions = new RequestOptions()
                                .frame(1000);
                        DrawableCrossFadeFactory factory =
                                new DrawableCrossFadeFactory.Builder()
                                        .setCrossFadeEnabled(true)
                                        .build();
                        if (thumb != null) {
                            Glide.with(context)
                                    .load(thumb)
                                    .apply(requestOptions)
                                    .into(videoLayout.thumbImageView);

                        } else {
                            Glide.with(context)
                                    .asBitmap()
                                    .load(url)
                                    .transition(BitmapTransitionOptions.withCrossFade(factory))
                                    .apply(requestOptions)
                                    .into(videoLayout.thumbImageView);
                        }

                    } else {
                        videoLayout.setVisibility(View.GONE);
                    }

                }
            }

        }

    }

    /**
     * Document card: a file row with name, icon and type label, a tap that fetches the file, and a
     * download icon.
     */
    class DocumentHolder extends DefaultHolder {
        String filename, documentUrl;
        TextView downloadtext;
        public TextView extention;
        View documentView;
        TextView tvDocumentName;
        ImageView ivFileIcon;
        private long downloadID;
        File file;
        Uri path;
        final int[] DOCU_ICONS_RESID = {
                R.drawable.doc_word,
                R.drawable.doc_heart,
                R.drawable.doc_music,
                R.drawable.doc_star,
                R.drawable.doc_word,
                R.drawable.doc_lunch
        };

        DocumentHolder(View itemView) {
            super(itemView);
            extention = itemView.findViewById(R.id.extention);
            documentView = itemView.findViewById(R.id.documentView);
            tvDocumentName = itemView.findViewById(R.id.tvDocumentName);
            ivFileIcon = itemView.findViewById(R.id.ivFileIcon);
            downloadtext = itemView.findViewById(R.id.downloadtext);
        }


        /**
         * Downloads the document through FileDownloader, the same call the download icon makes; a
         * null document shows a file_not_found alert instead.
         */
        private void previewDocument(Document firstDocument, String id) {
            if (firstDocument != null) {
                FileDownloader.downloadDocument(firstDocument, activity, context, "");

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.file_not_found)
                        .setPositiveButton(R.string.dismiss, (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        }).show();
            }
        }


        /**
         * Same label rules as ProgressHolder.getExtension, music or video names first and then the
         * URL text from the last dot: sheet.xlsx gives xlsx and XLS, deck.ppt gives PPT, and
         * notes.txt falls through to DOC.
         */
        public String getExtension(String documentUrl, String name) {
            String extension = "";
            if (FileUtil.isMusicFile(name)) {
                return "MP3";
            }
            if (FileUtil.isVideoFile(name)) {
                return "MP4";
            }
            int lastInd = documentUrl.lastIndexOf(".");
            if (lastInd == -1) {
                lastInd = documentUrl.length();
            }
            String extensionUrl = documentUrl.substring(lastInd);
            String[] info = extensionUrl.split("//?");

            extension = Files.getFileExtension(info.length > 0 ? info[0] : "");

            if (extension.startsWith(".pdf") || extension.startsWith("pdf")) {
                extension = "PDF";
            } else if (extension.startsWith(".ppt") || extension.startsWith("ppt")) {
                extension = "PPT";
            } else if (extension.startsWith(".ex") || extension.startsWith(".xl") || extension.startsWith("ex") || extension.startsWith("xl")) {
                extension = "XLS";
            } else
                extension = "DOC";

            return extension;
        }

        /**
         * Same order as ProgressHolder.getFilename, with one more fallback: when nothing else
         * applies and documentUrl is set, the file name taken from that URL.
         */
        String getFilename(Document firstDocument, Post post) {
            String docName = "";
            if (firstDocument != null && firstDocument.getTitle() != null) {
                docName = firstDocument.getTitle();
            } else if (firstDocument != null && firstDocument.getTitle() != null && !"".equals(firstDocument.getTitle())) {
                docName = firstDocument.getTitle();
            } else if (firstDocument != null && post.getTitle() != null && !"".equals(post.getTitle()) && !post.getTitle().equals(contentTextView.getText())) {
                docName = post.getTitle();
            } else if (this.documentUrl != null) {
                docName = FileUtil.getFileName(this.documentUrl);
            }
            return docName;
        }

        /**
         * Fills the document row from the post's first paper. An empty name is replaced by the
         * file name from the paper's URL. The icon and label rules match documentPart except that
         * there is no video branch here, and tapping the row or the download icon both call
         * FileDownloader with this paper.
         */
        public void documentDetail(News news) {
            Document firstDocument;
            Post post = news.getPost();
            if (post != null) {
                List<Document> documents = post.getPapers();
                if (documents != null && documents.size() > 0) {

                    firstDocument = documents.get(0);

                    String filename = getFilename(firstDocument, post);
                    if (firstDocument != null) {
                        documentView.setVisibility(View.VISIBLE);
                        tvDocumentName.setVisibility(View.VISIBLE);
                        if (filename == null || filename.isEmpty()) {
                            filename = FileUtil.getFileName(firstDocument.getUrl());
                        }
                        tvDocumentName.setText(filename);

                        // A non-zero icon number below the table length chooses the table icon,
                        // while the label still comes from getExtension.
                        if (post.getIcon() < DOCU_ICONS_RESID.length && post.getIcon() != 0) {
                            ivFileIcon.setImageResource(DOCU_ICONS_RESID[post.getIcon()]);
                            extention.setText(getExtension(firstDocument.getUrl(), filename));
                        } else {

                            if (FileUtil.isMusicFile(filename)) {
                                ivFileIcon.setImageResource(R.drawable.doc_music);
                                extention.setText("MP3");
                            } else {
                                // The checks run one after another, so a later match replaces
                                // WORD: pdf gives the PDF icon, ppt the PPT icon, and ex or xl the
                                // excel icon with xls.
                                String extension = firstDocument != null && firstDocument.getUrl() != null ? Files.getFileExtension(firstDocument.getUrl()) : "";
                                ivFileIcon.setImageResource(R.drawable.doc_word);
                                extention.setText("WORD");
                                if (extension.startsWith(".pdf") || extension.startsWith("pdf")) {
                                    ivFileIcon.setImageResource(R.drawable.doc_aaa);
                                    extention.setText("PDF");
                                }
                                if (extension.startsWith(".ppt") || extension.startsWith("ppt")) {
                                    ivFileIcon.setImageResource(R.drawable.doc_ppt);
                                    extention.setText("PPT");
                                }
                                if (extension.startsWith(".ex") || extension.startsWith(".xl") || extension.startsWith("ex") || extension.startsWith("xl")) {
                                    ivFileIcon.setImageResource(R.drawable.doc_excel);
                                    extention.setText("xls");
                                }

                            }
                        }

                        // The listeners capture this bind's paper and post; rebinding the holder
                        // replaces them.
                        documentView.setOnClickListener(v -> previewDocument(firstDocument, post.getId()));
                        downloadic.setVisibility(View.VISIBLE);
                        downloadic.setOnClickListener(v -> FileDownloader.downloadDocument(firstDocument, activity, context, ""));
                        downloadtext.setVisibility(View.GONE);
                    } else {
                        documentView.setVisibility(View.GONE);
                    }

                } else {
                    documentView.setVisibility(View.GONE);

                }
            }

        }

    }

    /**
     * Post card with up to two visible images: a single large image, or two side by side with a
     * count badge. ProgressHolder extends it, so changes here affect the progress card too.
     */
    class PostViewHolder extends DefaultHolder {
        public View imagesLayout;
        public View twoImagesLayout;
        public ImageView imageView;
        public ImageView imageView1;
        public ImageView imageView2;
        public TextView photosAddedTextView;

        /**
         * The listeners are created once per holder and read the position at click time, so they
         * stay valid after recycling; a holder being removed, or a position past the end, does
         * nothing. This one opens the images at index 0 and the next at index 1, without
         * animation.
         */
        View.OnClickListener onClickListener1 = (View v) -> {
            if (getAdapterPosition() == RecyclerView.NO_POSITION || newsArrayList == null || newsArrayList.size() <= getAdapterPosition()) {
                return;
            }
            clickOnImage(newsArrayList.get(getAdapterPosition()), 0, v, false);

        };
        View.OnClickListener onClickListener2 = (View v) -> {

            if (getAdapterPosition() == RecyclerView.NO_POSITION || newsArrayList == null || newsArrayList.size() <= getAdapterPosition()) {
                return;
            }
            clickOnImage(newsArrayList.get(getAdapterPosition()), 1, v, false);
        };
        public ImageView ombre;
        /**
         * This opens the full-screen viewer on the first image, with a shared-element transition
         * when the view has a transition name. Like the other two listeners, it checks the
         * position first.
         */
        View.OnClickListener onClickListener3 = (View v) -> {
            if (getAdapterPosition() == RecyclerView.NO_POSITION || newsArrayList == null || newsArrayList.size() <= getAdapterPosition()) {
                return;
            }
            ActivityOptionsCompat options = null;
            if (ViewCompat.getTransitionName(v) != null) {
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v,
                        ViewCompat.getTransitionName(v));
            }
            Intent intent = new Intent(context, ImageViewerActivity.class);
            // The viewer gets the first image's nc1000 URL of the item now at this position.
            intent.putExtra("url", newsArrayList.get(getAdapterPosition()).getPost().getImages().get(0).getNc1000().getUrl());
            if (options != null)
                context.startActivity(intent, options.toBundle());
            else
                context.startActivity(intent);
        };

        PostViewHolder(View itemView) {
            super(itemView);
            imagesLayout = itemView.findViewById(R.id.imagesLayout);
            twoImagesLayout = itemView.findViewById(R.id.twoimageLayout);
            photosAddedTextView = (TextView) itemView.findViewById(R.id.photosAdded);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
            imageView2 = (ImageView) itemView.findViewById(R.id.imageView2);
            ombre = (ImageView) itemView.findViewById(R.id.ombre);
        }

        /**
         * Draws the post's images: none hides the block, one fills imageView, and two or more fill
         * imageView1 and imageView2 and show the total. A missing image URL or view lands in the
         * catch, which hides the block.
         */
        public void setPostDetails(News news) {
            Post post = news.getPost();
            if (post != null) {
                List<NewsImage> images = post.getImages();
                try {
                    if (images != null) {
                        if (images.size() == 0) {
                            this.photosAddedTextView.setVisibility(View.GONE);
                            this.photosAddedTextView.setVisibility(View.GONE);
                            this.imagesLayout.setVisibility(View.GONE);
                        } else if (images.size() == 1) {
                            Glide.with(context)
                                    .load(images.get(0).getNc1000().getUrl())
                                    .apply(new RequestOptions().placeholder(R.drawable.image_load))
                                    .transition(DrawableTransitionOptions.withCrossFade(300))

                                    .into(this.imageView);
                            this.imagesLayout.setVisibility(View.VISIBLE);
                            this.imageView.setVisibility(View.VISIBLE);
                            this.twoImagesLayout.setVisibility(View.GONE);
                            this.photosAddedTextView.setVisibility(View.GONE);

                        } else {
                            // With 3 images the badge shows +2, the shade is visible, and
                            // photosAddedTextView shows 3 followed by the photos_added text.
                            if (images.size() > 2) {
                                nombrePhoto.setVisibility(View.VISIBLE);
                                nombrePhoto.setText("+" + (images.size() - 1));
                                ombre.setVisibility(View.VISIBLE);
                            } else {
                                nombrePhoto.setVisibility(View.GONE);
                                ombre.setVisibility(View.GONE);
                            }
                            Glide.with(context)
                                    .load(images.get(0).getNc1000().getUrl())
                                    .apply(new RequestOptions().placeholder(R.drawable.image_load))
                                    .transition(DrawableTransitionOptions.withCrossFade(300))
                                    .into(this.imageView1);
                            Glide.with(context)
                                    .load(images.get(1).getNc1000().getUrl())
                                    .apply(new RequestOptions().placeholder(R.drawable.image_load))
                                    .transition(DrawableTransitionOptions.withCrossFade(300))
                                    .into(this.imageView2);

                            this.imagesLayout.setVisibility(View.VISIBLE);
                            this.twoImagesLayout.setVisibility(View.VISIBLE);
                            this.imageView.setVisibility(View.GONE);
                            photosAddedTextView.setVisibility(View.VISIBLE);
                            photosAddedTextView.setText(String.format("%d " + context.getString(R.string.photos_added), images.size()));
                        }
                    } else {
                        photosAddedTextView.setVisibility(View.GONE);
                        imagesLayout.setVisibility(View.GONE);
                    }
                } catch (NullPointerException npe) {
                    photosAddedTextView.setVisibility(View.GONE);
                    imagesLayout.setVisibility(View.GONE);
                }
                this.imageView1.setOnClickListener(onClickListener1);
                this.imageView2.setOnClickListener(onClickListener2);
                this.imageView.setOnClickListener(onClickListener3);

            }


        }
    }

    /**
     * Poll card for guardians: up to four options, the chosen one fully opaque with a border and a
     * check mark and the others dimmed; tapping an option sends a vote.
     */
    private class SondageViewHolderParent extends DefaultHolder {

        TextView prop1, prop2, prop3, prop4, titlep;
        RelativeLayout option1p, option2p, option3p, option4p;
        ConstraintLayout option3layout, option4layout;
        /**
         * Position of the item the last vote was sent for; each option's click handler sets it
         * before the call so the shared callback can find the poll.
         */
        public int realposition;
        CircleCheckBox check1, check2, check3, check4;
        /**
         * One callback per holder, reused by every vote. On success it shows a local thank-you
         * notification and then marks answers on the poll at realposition: 1 for the option whose
         * id equals the reply's optionId and 0 for every other. Nothing is redrawn, since the
         * click already updated the card, and a failure is ignored.
         */
        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {

                    // The two strings are built from code points with Character.toChars and placed
                    // around the poll_thanks text.
                    String emoji = new String(Character.toChars(0x1F603));
                    String emojiToDisplay = new String(Character.toChars(0x1F389));
                    NotifInstanceIDService.offlineSondageNotification(context, context.getResources().getString(R.string.poll), emojiToDisplay + " " + context.getResources().getString(R.string.poll_thanks) + " " + emoji);
                    // The bounds check guards against the list having changed while the vote was
                    // in flight.
                    if (realposition >= 0 && realposition < newsArrayList.size()) {
                        Sondage sondage = newsArrayList.get(realposition).getPoll();
                        if (sondage != null) {
                            JsonObject jsonObject = response.body();
                            JsonElement optionId = jsonObject.get("optionId");
                            int intOptionId = optionId.getAsInt();
                            if (sondage.getOptions() != null) {
                                // Resetting each option to 0 first leaves at most one option
                                // marked, the one whose id matches.
                                for (SondageOption option : sondage.getOptions()) {
                                    option.setAnswers(0);
                                    if (option.getId() == intOptionId)
                                        option.setAnswers(1);
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        };


        public SondageViewHolderParent(View itemView) {
            super(itemView);
            titlep = itemView.findViewById(R.id.titlep);
            prop1 = itemView.findViewById(R.id.prop1);
            prop2 = itemView.findViewById(R.id.prop2);
            prop3 = itemView.findViewById(R.id.prop3);
            prop4 = itemView.findViewById(R.id.prop4);
            option3layout = itemView.findViewById(R.id.option3layout);
            option4layout = itemView.findViewById(R.id.option4layout);
            option3p = itemView.findViewById(R.id.option3p);
            option4p = itemView.findViewById(R.id.option4);
            option2p = itemView.findViewById(R.id.option2p);
            option1p = itemView.findViewById(R.id.option1p);
            check1 = itemView.findViewById(R.id.check1);
            check2 = itemView.findViewById(R.id.check2);
            check3 = itemView.findViewById(R.id.check3);
            check4 = itemView.findViewById(R.id.check4);
        }

        /**
         * Unselected look: every option dimmed to 0.3, every check hidden, every background set to
         * notselected.
         */
        private void init() {
            option1p.setAlpha((float) .3);
            option2p.setAlpha((float) .3);
            option3p.setAlpha((float) .3);
            option4p.setAlpha((float) .3);
            check1.setVisibility(View.INVISIBLE);
            check2.setVisibility(View.INVISIBLE);
            check3.setVisibility(View.INVISIBLE);
            check4.setVisibility(View.INVISIBLE);
            option1p.setBackground(notselected);
            option2p.setBackground(notselected);
            option3p.setBackground(notselected);
            option4p.setBackground(notselected);


        }

        /**
         * Draws choice 0 to 3 as selected on top of init's dimmed look; any other value leaves all
         * four dimmed.
         */
        private void makeChoice(int choice) {
            init();
            switch (choice) {
                case 0:
                    option1p.setAlpha((float) 1);
                    option1p.setBackground(selected);
                    check1.setVisibility(View.VISIBLE);
                    if (!check1.isChecked())
                        check1.setChecked(true);
                    break;
                case 1:
                    option2p.setAlpha((float) 1);
                    option2p.setBackground(selected);
                    check2.setVisibility(View.VISIBLE);
                    if (!check2.isChecked())
                        check2.setChecked(true);
                    break;
                case 2:
                    option3p.setAlpha((float) 1);
                    option3p.setBackground(selected);
                    check3.setVisibility(View.VISIBLE);
                    if (!check3.isChecked())
                        check3.setChecked(true);
                    break;
                case 3:
                    option4p.setAlpha((float) 1);
                    option4p.setBackground(selected);
                    check4.setVisibility(View.VISIBLE);
                    if (!check4.isChecked())
                        check4.setChecked(true);
                    break;
            }

        }

        /**
         * Binds the poll for a guardian. The first two options are read without a size check, so a
         * poll needs at least two. Each option whose answers equal 1 is drawn chosen, so answers
         * 0, 1, 0 draw the second option chosen and the others dimmed; with no chosen option, the
         * loop below leaves every option opaque without a border.
         */
        public void handleSondage(News news, User current) {
            if (news.getPoll() != null) {
                Sondage sondage = news.getPoll();

                Log.e("SUPER COOL", "USPER COOL");
                if (current != null && current.isGuardian()) {
                    ArrayList<SondageOption> sondageOptions = sondage.getOptions();
                    // A recycled holder first gets a new holder's unanswered look: no check mark,
                    // every option at full opacity and without a border.
                    init();
                    for (View option : new View[]{option1p, option2p, option3p, option4p}) {
                        option.setAlpha(1f);
                        option.setBackground(null);
                    }
                    prop1.setText(sondageOptions.get(0).getName());
                    if (sondageOptions.get(0).getAnswers() == 1) {
                        makeChoice(0);
                    }
                    prop2.setText(sondageOptions.get(1).getName());
                    if (sondageOptions.get(1).getAnswers() == 1) {
                        makeChoice(1);
                    }
                    if (sondageOptions.size() > 2) {
                        if (sondageOptions.get(2).getAnswers() == 1) {
                            makeChoice(2);
                        }
                        option3p.setVisibility(View.VISIBLE);

                        prop3.setText(sondageOptions.get(2).getName());
                    } else {
                        // Two options hide both extra rows; the fourth row's own check further
                        // down hides it as well.
                        option3p.setVisibility(View.GONE);
                        option4p.setVisibility(View.GONE);


                    }
                    if (sondageOptions.size() > 3) {
                        if (sondageOptions.get(3).getAnswers() == 1) {
                            makeChoice(3);
                        }
                        prop4.setText(sondageOptions.get(3).getName());
                        option4p.setVisibility(View.VISIBLE);
                    } else {
                        option4p.setVisibility(View.GONE);
                    }

                    // Each click draws its option chosen, records the position, and votes with the
                    // value from getChildShool and the tapped option's id. The third and fourth
                    // handlers are set even when those rows are hidden.
                    String sondageId = "" + sondage.getId();
                    prop1.setOnClickListener(v -> {
                        init();
                        option1p.setAlpha((float) 1);
                        option1p.setBackground(selected);
                        check1.setVisibility(View.VISIBLE);
                        check1.setChecked(true);
                        realposition = getAdapterPosition();
                        SondageAccessor.vote(sondageId, SondageAccessor.getChildShool(context), sondage.getOptions().get(0).getId(), callback);

                    });
                    prop2.setOnClickListener(v -> {
                        init();
                        option2p.setAlpha((float) 1);
                        option2p.setBackground(selected);
                        check2.setVisibility(View.VISIBLE);
                        check2.setChecked(true);
                        realposition = getAdapterPosition();
                        SondageAccessor.vote(sondageId, SondageAccessor.getChildShool(context), sondage.getOptions().get(1).getId(), callback);

                    });

                    prop3.setOnClickListener(v -> {
                        init();
                        option3p.setAlpha((float) 1);
                        option3p.setBackground(selected);
                        check3.setVisibility(View.VISIBLE);
                        check3.setChecked(true);
                        realposition = getAdapterPosition();
                        SondageAccessor.vote(sondageId, SondageAccessor.getChildShool(context), sondage.getOptions().get(2).getId(), callback);

                    });
                    if (prop4 != null) {
                        prop4.setOnClickListener(v -> {
                            init();
                            option4p.setAlpha((float) 1);
                            option4p.setBackground(selected);
                            check4.setVisibility(View.VISIBLE);
                            check4.setChecked(true);
                            realposition = getAdapterPosition();
                            SondageAccessor.vote(sondageId, SondageAccessor.getChildShool(context), sondage.getOptions().get(3).getId(), callback);

                        });
                    }
                }

                // The poll's question goes in titlep, and the ordinary content text is hidden.
                contentTextView.setVisibility(View.GONE);
                titlep.setText(sondage.getQuestion());

            }

        }
    }


    /**
     * Results card for non-guardians: each option's share of the votes as a bar and a percentage,
     * plus the total vote count; tapping opens SondageDetailActivity.
     */
    private class SondageViewHolderPro extends DefaultHolder {
        ProgressBar progressBar1, progressBar2, progressBar3, progressBar4;
        TextView titlep, pourcent1, pourcent2, pourcent3, pourcent4, option1, option2, option3, option4;
        ConstraintLayout constraintLayout, option4layout, option3layout;
        TextView nbvote;
        public int position;

        public SondageViewHolderPro(View itemView) {
            super(itemView);

            titlep = itemView.findViewById(R.id.titlep);

            progressBar1 = itemView.findViewById(R.id.progressBar1);
            progressBar2 = itemView.findViewById(R.id.progressBar2);
            progressBar3 = itemView.findViewById(R.id.progressBar3);
            progressBar4 = itemView.findViewById(R.id.progressBar4);
            pourcent1 = itemView.findViewById(R.id.pourcent1);
            pourcent2 = itemView.findViewById(R.id.pourcent2);
            pourcent3 = itemView.findViewById(R.id.pourcent3);
            pourcent4 = itemView.findViewById(R.id.pourcent4);
            option1 = itemView.findViewById(R.id.option1);
            option2 = itemView.findViewById(R.id.option2);
            option3 = itemView.findViewById(R.id.option3);
            option4 = itemView.findViewById(R.id.option44);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
            nbvote = itemView.findViewById(R.id.nbvote);
            option4layout = itemView.findViewById(R.id.option4layout);
            option3layout = itemView.findViewById(R.id.option3layout);


        }

        /**
         * Binds the results from the poll's answers total and each option's answers; options three
         * and four are shown only when present.
         */
        public void handleSondage(News news, User current) {
            if (news.getPoll() != null) {
                Sondage finalSondage = news.getPoll();
                nbvote.setText(finalSondage.answers + " " + context.getResources().getString(R.string.pool_vote));
                contentTextView.setVisibility(View.GONE);
                titlep.setText(finalSondage.getQuestion());
                int resultas1 = 0, resultas2 = 0, resultas3 = 0, resultas4 = 0;

                ArrayList<SondageOption> sondageOptions = finalSondage.getOptions();
                // Names are filled only when there are at least two options, while the percentage
                // step below reads the first two options whenever the total is positive.
                if (sondageOptions != null && finalSondage.getOptions().size() >= 2) {
                    option1.setText(finalSondage.getOptions().get(0).getName());
                    option2.setText(finalSondage.getOptions().get(1).getName());
                    if (finalSondage.getOptions().size() >= 3) {
                        option3layout.setVisibility(View.VISIBLE);

                        option3.setText(finalSondage.getOptions().get(2).getName());
                        if (finalSondage.getOptions().size() >= 4) {
                            option4.setText(finalSondage.getOptions().get(3).getName());
                            option4layout.setVisibility(View.VISIBLE);
                        } else {
                            option4layout.setVisibility(View.GONE);
                        }
                    } else {
                        option3layout.setVisibility(View.GONE);

                        option4layout.setVisibility(View.GONE);
                    }
                }

                // Percentages are truncated, so they can add up to less than 100: with 7 votes
                // split 3 and 4, 300/7 gives 42 and 400/7 gives 57, summing to 99. A total of 0
                // leaves every bar at 0%, and absent options stay at 0.
                float total = finalSondage.answers;
                if (total > 0f) {
                    resultas1 = (int) (100 * finalSondage.getOptions().get(0).getAnswers() / total);
                    resultas2 = (int) (100 * finalSondage.getOptions().get(1).getAnswers() / total);
                    if (finalSondage.getOptions().size() > 2 && finalSondage.getOptions().get(2) != null)
                        resultas3 = (int) (100 * finalSondage.getOptions().get(2).getAnswers() / total);
                    if (finalSondage.getOptions().size() > 3 && finalSondage.getOptions().get(3) != null)
                        resultas4 = (int) (100 * finalSondage.getOptions().get(3).getAnswers() / total);
                }

                progressBar1.setProgress(resultas1);
                progressBar2.setProgress(resultas2);
                progressBar3.setProgress(resultas3);
                progressBar4.setProgress(resultas4);
                pourcent1.setText(resultas1 + "%");
                pourcent2.setText(resultas2 + "%");
                pourcent3.setText(resultas3 + "%");
                pourcent4.setText(resultas4 + "%");

                // The poll is wrapped with Parcels, and its options are passed as a separate list
                // extra.
                constraintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, SondageDetailActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("sondage", Parcels.wrap(finalSondage));
                        intent.putParcelableArrayListExtra("sondageoptions", finalSondage.getOptions());

                        intent.putExtras(bundle);
                        context.startActivity(intent);

                    }
                });
            }

        }

    }

    /**
     * Base holder for every card: it finds the header, footer, reaction, menu, content and YouTube
     * views, and handleShareParts draws them on each bind.
     */
    class DefaultHolder extends RecyclerView.ViewHolder {
        ConstraintLayout viewlayout;
        public TextView liketext;
        public TextView nameTextView;
        public TextView timeTextView;
        public ImageView avatarImageView;
        public TextView contentTextView;
        public SparkButton like;
        public SparkButton jaime;
        public SparkButton pouce2;
        public SparkButton sourire;
        public LinearLayout buttons;
        public TextView tvViewCount;
        public TextView tvShareTo;
        public TextView nombrePhoto;
        public TextView likecount;
        public ImageView downloadic;
        /**
         * Only firstLikeType has its image set in this adapter, by handleBottomIcons; the other
         * two icons are only shown or hidden.
         */
        public ImageView thirdLikeType;
        public ImageView secondLikeType;
        public ImageView firstLikeType;
        RelativeLayout reactlayout;
        public ConstraintLayout bottom_cell;
        public ConstraintLayout parentFooter;
        public ConstraintLayout proFooter;
        public ImageView clickparent;
        public ImageView menuButton;
        public SparkButton react;
        public View body;
        public YouTubePlayerView youtube_player_view;
        public ImageView icon;


        /**
         * Opens the post's images starting at pos. Fewer than four images open ImageViewerGesture
         * with their URLs; four or more open PhotosGridActivity, which gets them as JSON under
         * "photogrid" in the default SharedPreferences. Waiting items hold local file paths,
         * turned into file URIs for the viewer, and with four or more images nothing opens for
         * them.
         */
        public void clickOnImage(News news, Integer pos, View v, Boolean animated) {
            List<NewsImage> images = new ArrayList<>(news.getPost().getImages());
            if (images.size() == 0)
                return;
            ArrayList<String> urls = new ArrayList<>();


            // Three images open the viewer at pos; a fourth image switches to the grid screen
            // instead.
            if (images.size() < 4) {
                for (NewsImage pi : images) {
                    if (news.isWaiting()) {
                        urls.add(Uri.fromFile(new File(pi.getNc1000().getUrl())).toString());
                    } else {
                        urls.add(pi.getNc1000().getUrl());
                    }
                }

                ImageViewerGesture.showImage(urls, pos, null, activity, false, null);

            } else {

                if (!news.isWaiting()) {
                    Intent intent = new Intent(context, PhotosGridActivity.class);
                    SharedPreferences.Editor editor =
                            PreferenceManager.getDefaultSharedPreferences(context).edit();
                    Gson gson = new Gson();
                    ArrayList<NewsImage> result = new ArrayList<>();
                    result.addAll(news.getPost().getImages());
                    editor.putString("photogrid", gson.toJson(result));
                    // commit() finishes the write before the activity is started.
                    editor.commit();
                    // With a view and animated true, the grid opens with a shared-element
                    // transition from v and receives a header flag, the post's title and the time
                    // shown on the card.
                    if (v != null && animated) {
                        ActivityOptionsCompat activityOptionsCompat =
                                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v,
                                        ViewCompat.getTransitionName(v));
                        intent.putExtra("Header", true);
                        intent.putExtra("title", news.getPost().getTitle());
                        intent.putExtra("date", timeTextView.getText());
                        context.startActivity(intent, activityOptionsCompat.toBundle());
                    } else
                        context.startActivity(intent);

                }

            }
        }


        /**
         * findViewById returns null for ids the inflated layout lacks; bottom_cell and prop4 are
         * checked for that before use.
         */
        public DefaultHolder(View itemView) {
            super(itemView);
            viewlayout = itemView.findViewById(R.id.viewlayout);
            liketext = itemView.findViewById(R.id.liketext);
            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
            avatarImageView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            contentTextView = (TextView) itemView.findViewById(R.id.contentTextView);
            like = itemView.findViewById(R.id.pouce);
            jaime = itemView.findViewById(R.id.jaime);
            pouce2 = itemView.findViewById(R.id.pouce2);
            sourire = itemView.findViewById(R.id.sourire);
            buttons = (LinearLayout) itemView.findViewById(R.id.buttons);
            tvViewCount = itemView.findViewById(R.id.tv_view_count);
            tvShareTo = itemView.findViewById(R.id.tv_share_to);
            nombrePhoto = itemView.findViewById(R.id.nbphoto);
            likecount = itemView.findViewById(R.id.likecount);
            downloadic = itemView.findViewById(R.id.downloadic);
            thirdLikeType = itemView.findViewById(R.id.pouceicon);
            secondLikeType = itemView.findViewById(R.id.coeuricon);
            firstLikeType = itemView.findViewById(R.id.sourireicon);
            reactlayout = itemView.findViewById(R.id.reactlayout);
            bottom_cell = itemView.findViewById(R.id.ll_container);
            parentFooter = itemView.findViewById(R.id.parent);
            proFooter = itemView.findViewById(R.id.pro);
            clickparent = itemView.findViewById(R.id.clickparent);
            menuButton = itemView.findViewById(R.id.menuButton);
            react = itemView.findViewById(R.id.react);
            body = itemView.findViewById(R.id.body);
            youtube_player_view = itemView.findViewById(R.id.youtube_player_view);
            icon=itemView.findViewById(R.id.icon);

        }

        /**
         * Fades the activity window's alpha from its current value to endAlpha, taking 600 ms when
         * brightening and 300 ms when dimming, so 1 to 0.4 takes 300 ms and 0.4 back to 1 takes
         * 600 ms. Each animation frame writes the attributes back to the window.
         */
        private void changeWndBgAlpha(float endAlpha) {
            WindowManager.LayoutParams wndm = activity.getWindow().getAttributes();
            float startAlpha = wndm.alpha;
            int duration = (endAlpha > startAlpha) ? 600 : 300;
            ValueAnimator anim = ValueAnimator.ofFloat(startAlpha, endAlpha);
            anim.addUpdateListener(animation -> {
                        wndm.alpha = (float) animation.getAnimatedValue();
                        activity.getWindow().setAttributes(wndm);
                    }
            );
            anim.setDuration(duration).start();
        }

        /**
         * Shows the edit and delete popup under anchorView and dims the window until it closes.
         * position is the one the menu was opened with, passed on to deleteNews or used for
         * removal.
         */
        private void showPopupMenu(View anchorView, News news, int position, User current) {

            View layout = LayoutInflater.from(context).inflate(R.layout.ppw_edit_newsfeed, null);
            PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            View vDivider = layout.findViewById(R.id.v_divider);
            TextView tvModify = layout.findViewById(R.id.tv_modify);
            if (news != null && news.getPost() != null) {
                // A poll that already has answers cannot be modified, so its modify entry and
                // divider are hidden.
                if ("Poll".equals(news.getReferenceType())) {
                    if (news.getPoll() != null && news.getPoll().answers > 0) {

                        tvModify.setVisibility(View.GONE);
                        vDivider.setVisibility(View.GONE);


                    } else {
                        tvModify.setVisibility(View.VISIBLE);
                        vDivider.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvModify.setVisibility(View.VISIBLE);
                    vDivider.setVisibility(View.VISIBLE);
                }
                // Modifying a poll starts NewPostActivity with the poll, post and options; other
                // items pass only their id and use startActivityForResult with NEW_POST.
                tvModify.setOnClickListener(v1 -> {
                    popupWindow.dismiss();
                    if ("Poll".equals(news.getReferenceType())) {
                        Intent intent = new Intent(context, NewPostActivity.class);
                        Bundle args = new Bundle();
                        args.putParcelable("sondage", news.getPoll());
                        args.putParcelable("post", news.getPost());
                        intent.putParcelableArrayListExtra("sondageoptions", news.getPoll().getOptions());

                        intent.putExtras(args);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NewPostActivity.class);
                        intent.putExtra("newsId", news.getId().toString());
                        activity.startActivityForResult(intent, NEW_POST);
                    }
                });
            }
            TextView deleteTextView = layout.findViewById(R.id.tv_delete);
            deleteTextView.setOnClickListener(v2 -> {
                popupWindow.dismiss();
                deleteNews(news, position);
            });
            // For waiting items the delete entry is replaced: with no confirmation and no server
            // call, the item is dropped from the saved waiting list stored under "newsWaiting"
            // plus the user id, and from the feed.
            if (news.isWaiting()) {
                tvModify.setVisibility(View.GONE);
                vDivider.setVisibility(View.GONE);

                deleteTextView.setOnClickListener(v2 -> {
                    popupWindow.dismiss();
                    if (context != null && current != null) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = prefs.edit();
                        Gson gson = new Gson();
                        String json = prefs.getString("newsWaiting" + current.getId(), null);
                        Type type = new TypeToken<ArrayList<News>>() {
                        }.getType();
                        ArrayList<News> newswaiting = new ArrayList<News>();
                        if (json != null) {
                            newswaiting = gson.fromJson(json, type);
                        }
                        if (newswaiting != null) {
                            removeWaiting(newswaiting, news);
                            json = gson.toJson(newswaiting);
                            editor.putString("newsWaiting" + current.getId(), json);
                            editor.apply();
                        }
                    }
                    // The captured position is checked against the list again, since the list may
                    // have shrunk after the menu opened.
                    if (position < newsArrayList.size() && position >= 0 && position < getItemCount()) {

                        newsArrayList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, getItemCount());
                    }
                });
            }
            popupWindow.showAsDropDown(anchorView);
            // Dimming starts as the popup shows, and the dismiss listener restores full alpha
            // however the popup closes.
            changeWndBgAlpha(0.4f);
            popupWindow.setOnDismissListener(() -> changeWndBgAlpha(1f));
        }

        /**
         * Decides whether the edit menu is shown. Failed items always show it; otherwise it starts
         * hidden and the role checks run in sequence, later ones overwriting earlier ones. A
         * director who is also a teacher and views another teacher's post gets VISIBLE from the
         * director rule and then GONE from the teacher rule.
         */
        private void handleEditionRight(User current, Post post, ImageView menuButton, News news) {
            if (news != null && news.isFailed()) {
                menuButton.setVisibility(View.VISIBLE);
                return;
            } else
                menuButton.setVisibility(View.GONE);
            // The role checks compare owner ids and owner types, so a missing user, post or owner
            // type keeps the menu hidden.
            if (current == null || post == null || menuButton == null ||
                    post.getOwner_type() == null)
                return;

            // With moderation enabled the menu stays hidden for every post.
            if (current.isModerationEnabled()) {
                menuButton.setVisibility(View.GONE);


            } else {
                // A coordinator with a school may edit any non-coordinator post, and coordinator
                // posts only when they are their own.
                if (current.isCoordinatorAndHasSchool()) {
                    if (post.getOwner_type().equals("coordinator")) {
                        if (post.getOwnerId().equals(current.getId())) {
                            menuButton.setVisibility(View.VISIBLE);

                        } else {
                            menuButton.setVisibility(View.GONE);
                        }

                    } else {
                        menuButton.setVisibility(View.VISIBLE);

                    }
                } else {
                    // A director may edit teachers' posts and their own.
                    if (current.isDirector()) {
                        if (post.getOwner_type().equals("teacher"))
                            menuButton.setVisibility(View.VISIBLE);
                        else {
                            if (post.getOwnerId().equals(current.getId())) {
                                menuButton.setVisibility(View.VISIBLE);
                            } else {
                                menuButton.setVisibility(View.GONE);

                            }
                        }
                    }
                    if (current.isTeacher()) {
                        if (post.getOwnerId().equals(current.getId())) {
                            menuButton.setVisibility(View.VISIBLE);
                        } else {
                            menuButton.setVisibility(View.GONE);

                        }

                    }
                    // The sponsor rule only shows the menu for own posts and never hides it.
                    if (current.isSponsor()) {
                        if (post.getOwnerId().equals(current.getId())) {
                            menuButton.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }

        }

        /**
         * Dims the card body; ProgressHolder uses 0.5 for deleting and waiting items and puts it
         * back to 1 on each bind.
         */
        public void changeOpacite(DefaultHolder myViewHolder, float alpha) {
            myViewHolder.body.setAlpha(alpha);
        }


        /**
         * Embeds a YouTube player when the content's first link is a YouTube link and hides the
         * player otherwise. The content text must be set first, since the URL spans are read from
         * it; a holder without a position stops after hiding the player.
         */
        private void HandleLink(DefaultHolder myViewHolder) {
            myViewHolder.youtube_player_view.setVisibility(View.GONE);

            if (myViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
                return;

            URLSpan[] spans = myViewHolder.contentTextView.getUrls();
            if (spans.length > 0) {
                String link = spans[0].getURL();
                if (link.startsWith("https://") || link.startsWith("www")) {
                    // link is video
                    if (link.startsWith("https://www.youtu") || link.startsWith("https://youtu")) {
                        String idYoutube = null;
                        // For the short form the id is the text after the last slash; for other
                        // forms it is the text after the first equals sign up to the next one, so
                        // v=abc123 gives abc123. No id means no player.
                        if (link.startsWith("https://youtu")) {

                            String[] tempSplit = link.split("/");
                            idYoutube = tempSplit[tempSplit.length - 1];


                        } else {
                            String[] tempSplit = link.split("=");
                            if (tempSplit.length > 1)
                                idYoutube = tempSplit[1];
                        }
                        if (idYoutube != null) {
                            final String finalId = idYoutube;
                            myViewHolder.youtube_player_view.setVisibility(View.VISIBLE);
                            try {
                                // The listener cues the video at 0 seconds once the player is
                                // ready, without playing it; any error while initialising hides
                                // the player.
                                playerInitListener = new YouTubePlayerInitListener() {
                                    @Override
                                    public void onInitSuccess(YouTubePlayer youTubePlayer) {
                                        youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                                            @Override
                                            public void onReady() {
                                                youTubePlayer.cueVideo(finalId, 0);
                                            }
                                        });
                                    }
                                };
                                myViewHolder.youtube_player_view.initialize(playerInitListener, true);
                            } catch (Throwable t) {
                                myViewHolder.youtube_player_view.setVisibility(View.GONE);
                            }


                        }
                    }
                }
            }
        }

        /**
         * Draws the owner's avatar, name and time. An avatar URL containing _default is swapped
         * for a generated avatar URL built from the URL-encoded owner name and a background colour
         * from colors at owner id modulo 10, so owner id 27 uses entry 7. The owner id must parse
         * as an integer on that path.
         */
        private void HandleHeader(News news) {
            Post post = news.getPost();
            if (post != null) {
                String url = post.getOwnerAvatarUrl();
                if (post.getOwnerAvatarUrl() != null && post.getOwnerAvatarUrl().contains("_default"))
                    url = "https://ui-avatars.com/api/?name=" + Uri.encode(post.getOwnerName()) + "&background=" + colors.getString(Integer.parseInt(post.getOwnerId()) % 10) + "&color=ffffff";

                Picasso.get()
                        .load(url)
                        .fit()
                        .transform(new RoundedPicasso())
                        .placeholder(R.drawable.avatar_default_rounded)
                        .into(avatarImageView);

                nameTextView.setText(post.getOwnerName());

                try {
                    // Waiting items show the created-at text as stored; others parse it as ISO
                    // 8601 and format it as 24-hour time. A parse failure hides the time but keeps
                    // its space.
                    if (news.isWaiting()) {
                        timeTextView.setVisibility(View.VISIBLE);
                        timeTextView.setText(news.getPost().getCreatedAt());
                    } else {
                        timeTextView.setVisibility(View.VISIBLE);
                        Date date = DateFormats.parseISO8601(post.getCreatedAt());
                        String time = DateFormats.format24H(date, true);
                        timeTextView.setText(time);
                    }
                } catch (ParseException e) {
                    timeTextView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Draws what every card shares and must run before the type-specific binding. Guardians
         * get the parent footer; others get the pro footer with the sharing text, or the all
         * string when that text is one character or less, and the viewer count, so 4 entries in
         * list_user_views give 4 in the view_count text.
         */
        private void handleShareParts(News news, User currentUser, String referenceType) {
            Post post = news.getPost();
            if (post != null) {
                //parent
                if (currentUser.isGuardian()) {
                    parentFooter.setVisibility(View.VISIBLE);
                    proFooter.setVisibility(View.GONE);
                } else {
                    parentFooter.setVisibility(View.GONE);
                    proFooter.setVisibility(View.VISIBLE);
                    if (post.getSharingsStr() != null && post.getSharingsStr().length() > 1) {
                        tvShareTo.setText(post.getSharingsStr());
                    } else {
                        tvShareTo.setText(context.getResources().getString(R.string.all));
                    }

                    int viewcount = 0;
                    if (news.getList_user_views() != null)
                        viewcount = news.getList_user_views().size();
                    tvViewCount.setText(String.format(context.getText(R.string.view_count).toString(), viewcount));

                }

                // The listener reads the item at click time rather than the news bound here.
                viewlayout.setOnClickListener(view -> {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The viewer list is shown only when it has entries. The list from the
                        // item is checked for null first.
                        News item = newsArrayList.get(getAdapterPosition());
                        if (item != null)
                            if (item.getList_user_views() != null && item.getList_user_views().size() > 0)
                                showViewerList(view, item.getList_user_views());

                    }
                });
                // handle User Reaction
                handleLikeSystem(DefaultHolder.this, news, currentUser);
                HandleHeader(news);


                // Guardians have no react button or edit menu; their reactions use the three
                // buttons set up by handleLikeSystem.
                if (currentUser == null || currentUser.isGuardian()) {

                    react.setVisibility(View.GONE);
                    menuButton.setVisibility(View.GONE);

                } else {
                    // The react button takes the colours and images of the stored reaction type
                    // and is checked; with no reaction it gets the type 1 look, unchecked.
                    if (post.getReaction() != null) {
                        switch (post.getReaction().getReaction_type()) {
                            case 1:
                                react.setColors(R.color.coeur2, R.color.coeur1);

                                react.setActiveImage(R.drawable.jaime);
                                react.setInactiveImage(R.drawable.jaime2);
                                react.setChecked(true);

                                break;
                            case 2:
                                react.setColors(R.color.blue, R.color.coeur1);

                                react.setActiveImage(R.drawable.pouce);
                                react.setInactiveImage(R.drawable.pouce22);
                                react.setChecked(true);
                                break;
                            case 3:
                                react.setColors(R.color.coeur1, R.color.coeur2);

                                react.setActiveImage(R.drawable.rire233);
                                react.setInactiveImage(R.drawable.rire23);
                                react.setChecked(true);

                                break;
                        }

                    } else {
                        react.setColors(R.color.coeur2, R.color.coeur1);

                        react.setActiveImage(R.drawable.jaime);
                        react.setInactiveImage(R.drawable.jaime2);
                        react.setChecked(false);
                    }
                    // Popup positions 0, 1 and 2 stand for reaction types 1, 2 and 3. Choosing the
                    // stored type removes it; choosing another either switches the stored reaction
                    // through Updatelike or creates one through like, and the tallies move at
                    // once: with {1: 2, 2: 0, 3: 1} and a stored type 3 on a checked button,
                    // choosing position 0 gives {1: 3, 2: 0, 3: 0}. handleBottomIcons then redraws
                    // the icons.
                    popup = new ReactionPopup(context, config, (pos) -> {
                        // The checked state is read before any change, to tell a switch of
                        // reaction from a first reaction.
                        boolean checked = react.isChecked();
                        MediaPlayer mp = MediaPlayer.create(context, R.raw.heart_soud);
                        mp.setOnCompletionListener(MediaPlayer::release);
                        // A missing map is seeded with zeros so the increments and decrements
                        // below have entries to change.
                        if (post.getReactionMap() == null) {
                            post.setReactionMap(new HashMap<Integer, Integer>());
                            post.getReactionMap().put(1, 0);
                            post.getReactionMap().put(2, 0);
                            post.getReactionMap().put(3, 0);

                        }
                        switch (pos) {
                            case 0: {
                                mp.start();
                                react.setColors(R.color.coeur2, R.color.coeur1);
                                react.setActiveImage(R.drawable.jaime);
                                react.setInactiveImage(R.drawable.jaime2);
                                react.playAnimation();
                                // Choosing the stored type again removes it: its tally drops by
                                // one, the server delete is sent and the button is unchecked.
                                if (post != null && post.getReaction() != null && post.getReaction().getReaction_type() == 1) {
                                    if (post.getReactionMap() != null && post.getReactionMap().get(1) != null)
                                        post.getReactionMap().put(1, post.getReactionMap().get(1) - 1);
                                    removeLike(post, post.getId(), "" + post.getReaction().getId(), getAdapterPosition());
                                    react.setChecked(false);
                                } else {
                                    react.setChecked(true);

                                    // Switching from another stored type lowers that type's tally
                                    // before Updatelike changes the reaction on the server.
                                    if (checked && post.getReaction() != null) {
                                        final String id = "" + post.getReaction().getId();
                                        if (post.getReactionMap() != null && post.getReactionMap().get(post.getReaction().getReaction_type()) != null)
                                            post.getReactionMap().put(post.getReaction().getReaction_type(), post.getReactionMap().get(post.getReaction().getReaction_type()) - 1);

                                        Updatelike(post.getId(), 1, id, news);
                                    } else {
                                        like(react, 1, post.getId(), news, getAdapterPosition());
                                    }
                                    if (post.getReactionMap() != null && post.getReactionMap().get(1) != null)
                                        post.getReactionMap().put(1, post.getReactionMap().get(1) + 1);


                                }


                                break;
                            }
                            case 1: {
                                mp.start();
                                react.setColors(R.color.blue, R.color.coeur1);
                                react.setActiveImage(R.drawable.pouce);
                                react.setInactiveImage(R.drawable.pouce22);
                                react.playAnimation();
                                if (post != null && post.getReaction() != null && post.getReaction().getReaction_type() == 2) {
                                    if (post.getReactionMap() != null && post.getReactionMap().get(2) != null)
                                        post.getReactionMap().put(2, post.getReactionMap().get(2) - 1);
                                    removeLike(post, post.getId(), "" + post.getReaction().getId(), getAdapterPosition());
                                    react.setChecked(false);
                                } else {
                                    react.setChecked(true);


                                    if (checked && post.getReaction() != null) {
                                        final String id = "" + post.getReaction().getId();
                                        if (post.getReactionMap() != null && post.getReactionMap().get(post.getReaction().getReaction_type()) != null)
                                            post.getReactionMap().put(post.getReaction().getReaction_type(), post.getReactionMap().get(post.getReaction().getReaction_type()) - 1);

                                        Updatelike(post.getId(), 2, id, news);
                                    } else {
                                        like(react, 2, post.getId(), news, getAdapterPosition());
                                    }

                                    if (post.getReactionMap() != null && post.getReactionMap().get(2) != null)
                                        post.getReactionMap().put(2, post.getReactionMap().get(2) + 1);

                                }

                                break;
                            }
                            case 2: {
                                mp.start();

                                react.setColors(R.color.coeur1, R.color.coeur2);
                                react.setActiveImage(R.drawable.rire233);
                                react.setInactiveImage(R.drawable.rire23);
                                react.playAnimation();

                                if (post != null && post.getReaction() != null && post.getReaction().getReaction_type() == 3) {
                                    if (post.getReactionMap() != null && post.getReactionMap().get(3) != null)
                                        post.getReactionMap().put(3, post.getReactionMap().get(3) - 1);
                                    removeLike(post, post.getId(), "" + post.getReaction().getId(), getAdapterPosition());
                                    react.setChecked(false);
                                } else {
                                    react.setChecked(true);


                                    if (checked && post.getReaction() != null) {
                                        final String id = "" + post.getReaction().getId();
                                        if (post.getReactionMap() != null && post.getReactionMap().get(post.getReaction().getReaction_type()) != null)
                                            post.getReactionMap().put(post.getReaction().getReaction_type(), post.getReactionMap().get(post.getReaction().getReaction_type()) - 1);

                                        Updatelike(post.getId(), 3, id, news);
                                    } else {
                                        like(react, 3, post.getId(), news, getAdapterPosition());
                                    }

                                    if (post.getReactionMap() != null && post.getReactionMap().get(3) != null)
                                        post.getReactionMap().put(3, post.getReactionMap().get(3) + 1);

                                }
                                break;
                            }
                        }

                        handleBottomIcons(post, DefaultHolder.this);


                        return true;
                    });
                    // The popup is the button's touch listener, so touching react opens the
                    // reaction picker.
                    react.setOnTouchListener(popup);

                    handleEditionRight(currentUser, post, menuButton, news);
                    // Context.getColor exists from API 23, so older versions keep the icon's own
                    // colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        menuButton.setColorFilter(context.getColor(R.color.primary));
                    }
                    // The menu acts on the item at the current position, read at click time.
                    menuButton.setOnClickListener(v -> {
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            News item = getItem(getAdapterPosition());
                            if (item != null) {
                                if (currentUser != null)
                                    showPopupMenu(v, item, getAdapterPosition(), currentUser);
                            }
                        }
                    });

                }
                // The content view is made visible on every bind, so a type binder that hid it for
                // an earlier item does not leave it hidden.
                contentTextView.setVisibility(View.VISIBLE);
                // Content containing a closing tag is treated as HTML and wrapped in a span before
                // parsing; other content is shown as plain text.
                if (post != null && post.getContent() != null && post.getContent().contains("</")) {
                    String mytext = "<span style=\"font-family: Arial; font-size: 14.0\";>" + post.getContent() + "</span>";
                    contentTextView.setText(Html.fromHtml(mytext));
                } else if (post.getContent() != null) {
                    contentTextView.setText(post.getContent());
                }
                // HandleLink runs after the text is set because it reads the links from that text.
                HandleLink(DefaultHolder.this);


            }


        }

    }

}
