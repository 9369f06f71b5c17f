/*
 * Shows the shop catalog in a two-column grid, with a horizontal row of category headers that
 * follows the scroll. getData first makes sure a module with its store flag set has been chosen:
 * while moduleChosen is null it calls getModule, whose callback calls getData again. It then
 * requests categories and products at the same time. Categories build the header row once, and
 * products fill the adapter and categSize, which maps each category id to the position of its
 * first product. Tapping a header smooth-scrolls to that position, and the animation flag stops
 * onScrolled from re-highlighting until scrolling goes idle. After that, each scroll highlights
 * the category of the first visible item through findCurrentCategory.
 */
package com.teltetia.ui.activity.shop;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.teltetia.R;
import com.teltetia.accesor.FloraJetAccessor;
import com.teltetia.data.model.User;
import com.teltetia.data.model.florajet.CatalogItem;
import com.teltetia.data.model.florajet.Category;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.BaseActivity;
import com.teltetia.ui.adapter.GiftShopAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftShopActivity extends BaseActivity{

    RecyclerView giftRecycler;
    GiftShopAdapter giftAdapter;
    GridLayoutManager mLayoutManager;
    LinearLayout emptyView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Maps a category id to the adapter position of its first product. The products callback fills
     * it and header clicks read it.
     */
    LinkedHashMap<Integer,Integer> categSize;
    LinearLayout categLayout;
    HorizontalScrollView scrollView;
    /**
     * True from a header tap until the next idle scroll state. While it is set, onScrolled leaves
     * the header highlight alone.
     */
    boolean animation=false;
    /**
     * Id of the highlighted header. createCateg sets it to the first category, and
     * findCurrentCategory updates it, so onScrolled only acts when the top item's category
     * differs.
     */
    int currentCategoryid;
    /**
     * Stays null until getModule finds a module whose store flag is set. getData treats null as
     * the signal to fetch modules first.
     */
    com.teltetia.data.model.Module moduleChosen = null;
    ArrayList<Integer> emojis=new ArrayList<>();
    /**
     * Character.toChars yields a surrogate pair for code points above U+FFFF, so the result can be
     * two chars long.
     */
    public static String getEmojiByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }
    RecyclerView.OnScrollListener onScrollListener=new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Ends a tap-started smooth scroll, so user scrolling updates the header again.
            if (newState==RecyclerView.SCROLL_STATE_IDLE&&animation) animation=false;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Ignores the items passed during a tap-started smooth scroll, which would otherwise
            // flash each category's header in turn.
            if(animation)return;
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition returns -1 when nothing is laid out. The upper
                // bound also covers an adapter just cleared by a refresh.
                if (firstVisibleItem <0 || firstVisibleItem >=giftAdapter.getsArrayList().size())return;
                int categId=(giftAdapter.getsArrayList().get(firstVisibleItem)).categoryId;
                if (currentCategoryid!=categId){
                    Log.e("Changing catégory ","CHANGING Category");
                    Log.e("FIRST VISIBLEITEM","FIRST VISIBLEITEM : "+firstVisibleItem);
                    Log.e("categid","categID : "+categId);
                    findCurrentCategory(categId);
                }
            }
    };
    /**
     * Records categId as current, resets every header to the inactive style, then gives the header
     * tagged with categId the active background and white text.
     */
    private void findCurrentCategory(int categId) {
        currentCategoryid=categId;
        int j = 0;
        // Walks the header children in order and counts those before the one tagged with categId.
        // The count is used as the header child index. If categId is absent, j ends at the child
        // count.
        for (int k = 0; k < categLayout.getChildCount(); k++) {
            if (Integer.valueOf(categId).equals(categLayout.getChildAt(k).getTag())){
                break;
            }
            j++;
        }
        // Resetting runs before highlighting so that only one header stays active.
        initLayout();
        // getChildAt returns null for an index past the last child, so the null check below also
        // covers a category id missing from the header.
        RelativeLayout categLayoutItems = (RelativeLayout) categLayout.getChildAt(j);
        if (categLayoutItems != null) {
            ((TextView) categLayoutItems.findViewById(R.id.categ1text)).setTextColor(getResources().getColor(R.color.white));
            YoYo.with(Techniques.FadeIn).duration(200).repeat(0).playOn(categLayoutItems);
            categLayoutItems.setBackground(getResources().getDrawable(R.drawable.circle_active));
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the action bar's up arrow, goes back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gift_shop);
        giftRecycler     = (RecyclerView) findViewById(R.id.giftRecycler);
        emptyView        = (LinearLayout) findViewById(R.id.emptyView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Reset on each creation so a fresh activity always queries modules before loading the
        // catalog.
        moduleChosen=null;
        categSize       = new LinkedHashMap<>();
        categLayout=findViewById(R.id.linearheader);
        scrollView=findViewById(R.id.scrool);
        // Code points put in front of the first four category names by createCateg. Later
        // categories get no prefix.
        emojis=new ArrayList<>();
        emojis.add(0x1F33F);
        emojis.add(0x1F33A);
        emojis.add(0x1F338);
        emojis.add(0x1F331);
        initCustomActionBar(this.getResources().getString(R.string.boutique_cadeau),true,this);
        mLayoutManager=new GridLayoutManager(this, 2);
        giftRecycler.setLayoutManager(mLayoutManager);
        if(giftAdapter == null){
            giftAdapter =new GiftShopAdapter(this);
        }
        giftRecycler.setAdapter(giftAdapter);
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            // A pull-to-refresh reruns the whole load. The header is kept, but products and
            // categSize are rebuilt.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                getData();
            });
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            getData();
        giftRecycler.addOnScrollListener(onScrollListener);
    }
    /**
     * Puts every header child back to no background and primary text color. It expects each child
     * to be a RelativeLayout containing categ1text, as createCateg inflates it.
     */
    private void initLayout(){
        for (int i=0;i<categLayout.getChildCount();i++){
            RelativeLayout categLayoutItems= (RelativeLayout) categLayout.getChildAt(i);
            categLayoutItems.setBackground(null);
            ((TextView)categLayoutItems.findViewById(R.id.categ1text)).setTextColor(this.getResources().getColor(R.color.primary));
        }
    }

    /**
     * Takes the school id of the user's current child and requests that structure's modules. It
     * stores the map on the user, then picks the first entry in the map's iteration order whose
     * store flag is set. It records that entry's key as the accessor's module name and calls
     * getData again, which now passes its null check. If no module has the flag, the spinner stops
     * and no catalog is requested.
     */
    public void getModule() {

        User currentUser;
        currentUser = (Global.getInstance()).getUserManager().getCurrentAccount().getUser();
        // The id comes from the child at the getCurrentChild index and is sent as a string.
        String structureId=currentUser!=null ? currentUser.getChildren().get(currentUser.getCurrentChild()).getSchool_id()+"" : "";
        if (currentUser==null)return;
        Map<String,String> map=new HashMap<>();
        map.clear();
        map.put("structureId",structureId);
        Global.getInstance().getApiClient().getModules(map).enqueue(new Callback<HashMap<String, com.teltetia.data.model.Module>>() {
            @Override
            public void onResponse(Call<HashMap<String, com.teltetia.data.model.Module>> call, Response<HashMap<String, com.teltetia.data.model.Module>> response) {
                    // The spinner stops before the success check, so an error response also ends
                    // the refresh.
                    swipeRefreshLayout.setRefreshing(false);
                    if (!response.isSuccessful()||response.body()==null) return;
                        currentUser.moduleHashMap = response.body();
                        for (Map.Entry<String, com.teltetia.data.model.Module> entry : response.body().entrySet()){
                            if (entry.getValue().store){
                                moduleChosen=entry.getValue();
                                FloraJetAccessor.ModuleName=entry.getKey();
                                getData();
                                break;
                            }
                        }
            }
            @Override
            public void onFailure(Call<HashMap<String, com.teltetia.data.model.Module>> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Shows the spinner, then either resolves the module first or fires the category and product
     * requests. Neither request waits for the other.
     */
    private void getData() {
        swipeRefreshLayout.setRefreshing(true);
        if(moduleChosen==null){
            getModule();
            return;
        }
        FloraJetAccessor.getCategories(new RetrofitCallback<ArrayList<Category>>() {
            @Override
            public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                if (!response.isSuccessful() || response.body() == null)return;
                    // The header is built only when it is empty, so a refresh never adds duplicate
                    // headers.
                    if (categLayout.getChildCount()<=0){
                        createCateg(response.body());
                    }
            }
            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
            }
        }, this);

        FloraJetAccessor.getProducts(new RetrofitCallback<ArrayList<CatalogItem>>() {
            @Override
            public void onResponse(Call<ArrayList<CatalogItem>> call, Response<ArrayList<CatalogItem>> response) {

                    // The spinner follows the products request only. A category response arriving
                    // later does not restart it.
                    swipeRefreshLayout.setRefreshing(false);
                    // The adapter is cleared only after the success check, so an error response
                    // keeps the shown list.
                    if(response.isSuccessful() && response.body() != null) {
                        giftAdapter.clear();
                        categSize.clear();
                        int i = 0;
                        for(CatalogItem item : response.body()){

                            // Only the first index of each category is kept. With items in
                            // categories [3,3,5,3], categSize becomes {3=0, 5=2}. The map is
                            // rebuilt on each successful refresh.
                            if(categSize.get(item.getCategoryId())==null){
                                categSize.put(item.getCategoryId(), i);
                            }
                            i++;
                            giftAdapter.add(item);
                        }
                        giftAdapter.notifyDataSetChanged();
                    }
                    Log.e("TAG", categSize.toString());
                }

            @Override
            public void onFailure(Call<ArrayList<CatalogItem>> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, this);
    }

    /**
     * Inflates one header per category, in response order, tagged with the id parsed as an int.
     * Click lookups and findCurrentCategory match on that tag, so a non-numeric id makes parseInt
     * throw here. The first header starts active and becomes currentCategoryid.
     */
    private void createCateg(ArrayList<Category> categorys) {
        ArrayList<String> categsName=new ArrayList<>();
        int j=0;
        for (Category categ:categorys) {
            View categView= getLayoutInflater().inflate(R.layout.category_item,null);
            categView.setTag(Integer.parseInt(categ.getId()));
            TextView nameExposant=((TextView)categView.findViewById(R.id.categ1text));
            nameExposant.setText(categ.name);
            // Only the first emojis.size() headers get a code point prefix. With four code points,
            // the fifth category shows its plain name.
            if (j<emojis.size())nameExposant.setText(getEmojiByUnicode(emojis.get(j))+" "+nameExposant.getText());
            if (j==0){
                currentCategoryid=Integer.parseInt(categ.getId());
                nameExposant.setTextColor(getResources().getColor(R.color.white));
                categView.setBackground(getResources().getDrawable(R.drawable.circle_active));
            }
            // categsName collects the final labels, prefix included.
            categsName.add(nameExposant.getText().toString());
            categView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initLayout();
                            // Looks up the same parsed id that tags the header. The result is null
                            // when the category has no products, or when products have not arrived
                            // yet.
                            Integer gotoPos = categSize.get(Integer.parseInt(categ.getId()));
                            Log.e("POSTION ON CLICK GOTO", gotoPos +"");
                            if (gotoPos!=null){
                                view.setBackground(getResources().getDrawable(R.drawable.circle_active));
                            }
                            ((TextView)view.findViewById(R.id.categ1text)).setTextColor(getResources().getColor(R.color.white));
                            // Set before starting the scroll, so the onScrolled calls it triggers
                            // return early.
                            animation=true;
                            YoYo.with(Techniques.FadeIn).duration(200).repeat(0).playOn(view);
                            // a category without products has no position to scroll to
                            if (gotoPos!=null){
                                // The scroll target is the category's first item index.
                                giftRecycler.smoothScrollToPosition(gotoPos);
                            }
                        }
                    }
            );
            categLayout.addView(categView);
            j++;
            // After each add, the weight sum equals the number of headers so far, so the final
            // value equals the category count.
            categLayout.setWeightSum(j);
        }
    }

}
