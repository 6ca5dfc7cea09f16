/*
 * Shows one shop's goods, picked by first-level category in a side list and by second-level
 * category in a row of radio buttons, with paging and keyword search. onCreate asks for the
 * category tree. Every request runs on its own thread and posts its JSON string to myhandler,
 * which runs on the main thread: what 0 carries the category tree, what 2 a page of goods, and
 * what 1 a cart reply sent by ShopGoodsAdapter. Category changes, searches and the list's load
 * callback share page, firstid and lastid, which each request reads when it is sent. Pages of
 * goods build up in mlist, which the adapter displays.
 */
package com.velreren.newo2o.nearby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.newo2o.JsonTools;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Goods;
import com.velreren.newo2o.bean.GoodsLastTitle;
import com.velreren.newo2o.bean.Parent;
import com.velreren.newo2o.tools.WebServiceHelper;
import com.velreren.newo2o.view.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends Activity implements View.OnClickListener,
        LoadListView.IloadListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private LoadListView shopgoodslistview;
    private TextView shop_goods, rightView;
    private TextView shop_merchant;
    private TextView title;
    /**
     * Next page index sent with each goods request. The request thread adds one after sending, and
     * any change of category or a new search sets it back to 0, so page 0 of the new filter comes
     * first.
     */
    int page = 0;// 每次请求商品+1
    public List<Integer> adertismentList;
    private EditText seach_goods;
    private LayoutInflater inflater;
    private ListView regionListView;
    private LinearLayout layout;
    private LinearLayout titleLayout;
    private ImageView mImageView;
    private RadioGroup myRadioGroup;
    private HorizontalScrollView mHorizontalScrollView;
    private float mCurrentCheckedRadioLeft;

    private final String[] types = new String[]{"全部", "分类1", "分类2", "分类3",
            "分类4", "分类5", "分类6", "分类7"};
    private TextView lastTextView;
    private List<GoodsLastTitle> titleList = new ArrayList<GoodsLastTitle>();
    private List<String> groups = new ArrayList<String>();
    /**
     * Goods parsed from the most recent response only; it is cleared before each page is parsed.
     */
    private List<Goods> listgoods = new ArrayList<Goods>();
    /**
     * All goods shown for the current filter, built by appending each page in turn; cleared
     * whenever the filter changes.
     */
    private List<Goods> mlist = new ArrayList<Goods>();
    private ShopGoodsAdapter shopGoodsAdapter;
    private String shop_id;
    private String shop_name;
    private List<Parent> listparent = new ArrayList<Parent>();
    private String firstid = "0";// 一级分类默认为0
    private String lastid = ""; // 二级分类默认为空
    private TextAdapter earaListViewAdapter;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there and may touch views.
     */
    private Myhandler myhandler = new Myhandler();

    /**
     * The launching Intent must carry extras holding shop_id and shop_name, since getExtras() is
     * read without a null check. Views and listeners are wired before the first-level request so
     * they are ready when its reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shop_main);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Bundle bundle = getIntent().getExtras();
        shop_id = bundle.getString("shop_id");// 根据获得的shop_id跳到相应的商家
        shop_name = bundle.getString("shop_name");
        title = (TextView) findViewById(R.id.addrdss_btn);
        shop_merchant = (TextView) findViewById(R.id.shop_merchant);// 店铺
        seach_goods = (EditText) findViewById(R.id.seach_goods);
        shop_goods = (TextView) findViewById(R.id.shop_goods);// 商品
        shopgoodslistview = (LoadListView) findViewById(R.id.goods_listview);
        regionListView = (ListView) findViewById(R.id.listView);
        rightView = (TextView) findViewById(R.id.tv);
        seach_goods.setOnEditorActionListener(this);
        shop_goods.setClickable(true);
        shopgoodslistview.setOnItemClickListener(this);
        shop_goods.setOnClickListener(this);
        shop_merchant.setOnClickListener(this);
        shopgoodslistview.setInterface(this);
        title.setOnClickListener(this);
        title.setText(shop_name);
        getFirstTitle("first");// 一级分类
    }

    // 获取商品
    public void getFirstTitle(final String type) {
        // "first" fetches the shop's category tree and posts it as what 0. "last" fetches one page
        // of goods for firstid, lastid and page and posts it as what 2. An empty result string is
        // still sent to the handler.
        new Thread() {
            public void run() {
                String result = "";
                Message mess = new Message();
                if ("first".equals(type)) {
                    result = WebServiceHelper.getHttp("getshopcate", shop_id);
                    mess.what = 0;
                    Log.i("map", "1111");
                } else if ("last".equals(type)) {
                    // Under getHttp's own lock, so loads running at once read, send and advance
                    // page one after another.
                    synchronized (WebServiceHelper.class) {
                        Log.i("pay", "商品:" + shop_id + ">" + firstid + ">>" + lastid
                                + ">>" + page);
                        result = WebServiceHelper.getHttp("getshopcate", shop_id,
                                firstid, lastid, "", page + "");
                        mess.what = 2;
                        page++;
                    }
                    Log.i("map", "22222");
                }
                Log.i("pay", "商品:" + result);
                mess.obj = result;
                myhandler.sendMessage(mess);
            }
        }.start();
    }

    // 加载数据
    public void addgoodslist() {

        // Runs once the category tree has arrived. It fills the side list with first-level names,
        // selects the first category, requests its first page and installs the click handler for
        // later choices. The adapter is made with groups once; later calls refill groups and only
        // notify it.
        groups.clear();
        mlist.clear();
        page = 0;
        for (int i = 0; i < listparent.size(); i++) {
            groups.add((listparent.get(i).getName()));
        }
        if (earaListViewAdapter == null) {
            earaListViewAdapter = new TextAdapter(ShopActivity.this, groups);
            regionListView.setAdapter(earaListViewAdapter);
        } else {
            earaListViewAdapter.notifyDataSetChanged();
        }
        // Needs a non-empty category list, which the handler makes sure of.
        firstid = listparent.get(0).getCategory_id();
        getFirstTitle("last");

        regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // Picking a first-level category starts over: the accumulated goods and the page
                // are reset, and its second-level titles replace the radio row. lastid is cleared
                // so the first request covers the whole category.
                mlist.clear();
                page = 0;
                titleList = listparent.get(position).getList_goodsLastTitle();
                firstid = listparent.get(position).getCategory_id();
                lastid = "";
                getFirstTitle("last");
                initGroup();

                // Scrolls the picked row to the top over 100 ms. The highlight then moves from the
                // row picked before (back to white with grey text) to this one (light grey with
                // red text).
                regionListView.smoothScrollToPositionFromTop(position, 0, 100);
                if (lastTextView != null) {
                    lastTextView.setBackgroundColor(Color.WHITE);
                    lastTextView.setTextColor(Color.parseColor("#555555"));
                }
                view.setBackgroundColor(Color.parseColor("#f4f4f4"));
                ((TextView) view).setTextColor(Color.RED);
                earaListViewAdapter.setSelectPos(position);
                lastTextView = (TextView) view;
            }
        });
    }

    // 加载分类
    private void initGroup() {
        // Rebuilds the second-level radio row from titleList, removing the row made by an earlier
        // call so only one exists. Each button's id is its index in titleList, so the change
        // listener can use checkedId directly as that index.
        mlist.clear();
        page = 0;
        if (myRadioGroup != null) {
            layout.removeView(myRadioGroup);
            myRadioGroup = null;
        }
        titleLayout = (LinearLayout) findViewById(R.id.title_lay);
        layout = (LinearLayout) findViewById(R.id.lay);
        mImageView = (ImageView) findViewById(R.id.img1);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

        myRadioGroup = new RadioGroup(this);
        myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(myRadioGroup);

        for (int i = 0; i < titleList.size(); i++) {
            RadioButton radio = new RadioButton(this);
            GoodsLastTitle goodsLastTitle = titleList.get(i);
            radio.setBackgroundResource(R.drawable.radiobtn_selector);
            radio.setButtonDrawable(android.R.color.black);// 设置radio_button左边的图片
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT,
                    17);// 设置宽和高
            radio.setLayoutParams(l);
            radio.setGravity(Gravity.CENTER);// 居中显示
            radio.setPadding(20, 15, 20, 15);
            radio.setId(i);
            radio.setText(titleList.get(i).getName());
            radio.setTextColor(Color.BLACK);
            radio.setTextSize(14);// 字体大小
            radio.setTag(goodsLastTitle);
            if (i == 0) {
                // Sizes the underline under the first button as its text width plus 20 px padding
                // on each side, so a title measuring 56 px gives a bar 96 px wide and 4 px high.
                int itemWidth = (int) radio.getPaint().measureText(
                        titleList.get(i).getName() + "");
                mImageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth
                        + radio.getPaddingLeft() + radio.getPaddingRight(), 4));
            }
            myRadioGroup.addView(radio);
        }

        myRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        final int radioButtonId = group.getCheckedRadioButtonId();
                        mlist.clear();
                        page = 0;
                        // checkedId equals the button's index from radio.setId(i), so button 2
                        // reads titleList.get(2). A title whose id is "0" leaves lastid empty
                        // afterwards, the same state as a fresh first-level choice.
                        lastid = titleList.get(checkedId).getCategory_id();
                        if (lastid.equals("0")) {
                            getFirstTitle("last");
                            lastid = "";
                        } else {
                            getFirstTitle("last");
                        }
                        RadioButton rb = (RadioButton) findViewById(radioButtonId);
                        // Slides the underline from the left edge of the previously checked button
                        // to this one over 300 ms. Fill-after keeps it at the end position, and
                        // mCurrentCheckedRadioLeft stores that left edge as the start of the next
                        // slide.
                        AnimationSet animationSet = new AnimationSet(true);
                        TranslateAnimation translateAnimation = new TranslateAnimation(
                                mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);// 当前位置，要移动到的位置，Y，Y轴
                        animationSet.addAnimation(translateAnimation);
                        animationSet.setFillBefore(true);
                        animationSet.setFillAfter(true);
                        animationSet.setDuration(300);

                        mImageView.startAnimation(animationSet);
                        mCurrentCheckedRadioLeft = rb.getLeft();// 更新当前横条距离左边的距离

                        // Scrolls so the checked button sits rdo2 from the left of the visible
                        // strip: a button at 300 px with rdo2 of 100 px scrolls to 200. The bar is
                        // then resized to the button's own width.
                        mHorizontalScrollView.smoothScrollTo(
                                (int) mCurrentCheckedRadioLeft
                                        - (int) getResources().getDimension(
                                        R.dimen.rdo2), 0);
                        mImageView
                                .setLayoutParams(new LinearLayout.LayoutParams(
                                        rb.getRight() - rb.getLeft(), 4));// 底部的横条
                    }
                });

    }

    /**
     * The shop-name title closes the screen. The goods tab only shows its selected background. The
     * merchant tab resets that background and opens MerchantActivity with this shop_id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addrdss_btn:
                finish();
                break;
            case R.id.shop_goods:
                shop_goods.setBackgroundResource(R.drawable.shop_textview_shap_true);
                break;
            case R.id.shop_merchant:
                Intent intent = new Intent(getApplicationContext(),
                        MerchantActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("shop_id", shop_id);// 将shop_id传给店铺商家界面
                intent.putExtras(bundle);
                shop_goods.setBackgroundResource(R.drawable.shop_textview_shap);
                startActivity(intent);
                break;
        }

    }

    /**
     * position is read against mlist, the accumulated list. The tapped item's bgoods_id goes to
     * GoodsItemActivity under "b_goodsid".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(),
                GoodsItemActivity.class);
        Bundle bundler = new Bundle();
        bundler.putString("b_goodsid", mlist.get(position).getBgoods_id());
        intent.putExtras(bundler);
        startActivity(intent);
    }

    /**
     * The first call makes the adapter over listgoods, with the first group's name as its title,
     * and hooks the load callback again. Later calls hand the adapter the given list and refresh
     * it.
     */
    public void showListView(List<Goods> list) {
        if (shopGoodsAdapter == null) {
            shopgoodslistview = (LoadListView) findViewById(R.id.goods_listview);
            shopgoodslistview.setInterface(ShopActivity.this);
            shopGoodsAdapter = new ShopGoodsAdapter(getApplicationContext(),
                    this.listgoods, groups.get(0), myhandler);
            shopgoodslistview.setAdapter(shopGoodsAdapter);
        } else {
            shopGoodsAdapter.OnDataChange(list);
        }
    }

    /**
     * Only the search key starts a search: paging and the accumulated goods reset before the
     * keyword's first page is fetched. Returning false leaves the key to the editor's default
     * handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            page = 0;
            mlist.clear();
            serachGoods(v.getText().toString());
        }
        return false;
    }

    // 搜索商品
    private void serachGoods(final String keyword) {
        // Fetches one page of goods matching the keyword across the whole shop, with empty first-
        // and second-level ids. It posts the page as what 2, so it goes through the same page
        // parsing as category loads.
        new Thread() {
            public void run() {
                // Takes turns with the category pages under the same lock, as both read and
                // advance page.
                synchronized (WebServiceHelper.class) {
                    String reslut = WebServiceHelper.getHttp("getshopcate", shop_id,
                            "", "", keyword, page + "");
                    Log.i("map", reslut);
                    Message mess = new Message();
                    mess.what = 2;
                    mess.obj = reslut;
                    myhandler.sendMessage(mess);
                    page++;
                }
            }
        }.start();
    }

    /**
     * Handles every server reply on the main thread, choosing by the msg.what the sending thread
     * set.
     */
    class Myhandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A null tree stops here with a log line, and an empty one with a toast.
                    // Otherwise the side list, the first category's radio row and the goods list
                    // are set up in that order.
                    listparent = JsonTools.getParent(msg.obj.toString());
                    if (listparent == null) {
                        Log.i("test", "一级分类数据异常");
                        return;
                    }
                    if (listparent.size() == 0) {
                        Toast.makeText(getApplicationContext(), "无数据!", 1000).show();
                        return;
                    }
                    addgoodslist();
                    // addgoodslist has already started the first page request. titleList then
                    // takes the first category's second-level titles before initGroup builds the
                    // row.
                    titleList.clear();
                    titleList = listparent.get(0).getList_goodsLastTitle();
                    initGroup();
                    mlist.clear();
                    mlist.addAll(listgoods);
                    showListView(mlist);
                    break;
                case 1:
                    String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Any JSON error only prints its trace, and no toast is shown.
                        int error = jsonObject.getInt("error");
                        Toast.makeText(getApplicationContext(),
                                jsonObject.getString("msg"), 2000).show();
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    break;
                case 2:// 查询接口请求
                    Log.i("mage", msg.obj.toString());
                    // An empty reply is ignored. Each entry in the "good" array becomes a Goods,
                    // and the entry's category_id is stored through setCart_id. A parse error
                    // prints a trace and leaves mlist as it stood.
                    if (!"".equals(msg.obj.toString())) {
                        try {
                            listgoods.clear();

                            JSONArray jsonArray = new JSONObject(msg.obj
                                    .toString()).getJSONArray("good");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray
                                        .getJSONObject(i);
                                Goods goods = new Goods();
                                goods.setBgoods_id(jsonObject1
                                        .getString("bgoods_id"));
                                goods.setGoods_id(jsonObject1
                                        .getString("goods_id"));
                                goods.setSale_price(jsonObject1
                                        .getString("sale_price"));
                                goods.setGoods_unit(jsonObject1
                                        .getString("goods_unit"));
                                goods.setCart_id(jsonObject1
                                        .getString("category_id"));
                                goods.setGoodname(jsonObject1
                                        .getString("goodname"));
                                goods.setImg(jsonObject1.getString("img"));
                                listgoods.add(goods);
                            }

                            // An empty page shows a toast and the list as it is, which a new
                            // category or search has emptied; page has already been advanced by
                            // the request thread.
                            if (listgoods.size() == 0) {
                                Toast.makeText(getApplicationContext(),
                                        "无数据!", 1000).show();
                                showListView(mlist);
                            } else {
                                mlist.addAll(listgoods);
                                showListView(mlist);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Called by LoadListView when more rows are wanted. An empty search box asks for the next
     * category page; otherwise it asks for the next page of the typed keyword. The list is
     * refreshed and marked complete straight away, and new rows appear when the reply reaches the
     * handler.
     */
    @Override
    public void onLoad() {
        Log.i("test", "onload");
        if ("".equals(seach_goods.getText().toString().trim())) {
            getFirstTitle("last");
        } else {
            serachGoods(seach_goods.getText().toString().trim());
        }
        showListView(mlist);
        shopgoodslistview.LoadComplete();
    }
}
