/*
 * Shows the user's shopping cart in a pull-to-refresh list, lets the user pick items, and sends
 * the picked cart ids to a checkout request before opening the payment screen. gouwuche() issues a
 * GET through SyncHttp; its callback unwraps a TransferParameter envelope and posts the inner JSON
 * string to myhandler. myhandler parses that string into GouWu items, resets each item's flag and
 * rebuilds the ListViewAdapter. The adapter reports the total and the chosen ids back through
 * ListViewEvent into heji, mone and checkedCartIds. The checkout button calls getjisuan(), whose
 * successful reply goes to handler, and handler starts PayDemoActivity with mone.
 */
package com.example.eltie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.eltie.adapter.ListViewAdapter;
import com.example.eltie.bean.GouWu;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.widget.ZListView;
import com.example.eltie.zhifu.PayDemoActivity;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartFragment extends BaseFragment {

    private View rootView;
    private ZListView listView;
    private ListViewAdapter poAdapter;
    /**
     * Backing list shared with the adapter; it is cleared in place and refilled rather than
     * replaced, so the adapter keeps seeing the same object.
     */
    private List<GouWu> goods;
    private TextView tv_jiesuan;
    private TextView tv_quanxuan;
    private TextView heji;
    private List<GouWu> tuu;
    /**
     * Last total reported by the adapter, kept as text for the payment screen; it stays null until
     * the adapter first reports a total.
     */
    private String mone;
    /**
     * Cart ids the user has chosen; null until the first successful load, so the checkout button
     * does nothing before then.
     */
    private List<String> checkedCartIds;
    TextView msg;
    private Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops the refresh indicator first, so it ends on failed loads as well as good ones.
            onLoad();
            Gson gson = new Gson();
            tuu = gson.fromJson((String) msg.obj, new TypeToken<List<GouWu>>() {
            }.getType());
            // msg.obj stays null on the 505 path or when the envelope type is not "json", and Gson
            // returns null for null input, so this branch runs only for a usable reply.
            if (tuu != null) {
                for (int i = 0; i < tuu.size(); i++) {
                    // Writes "false" into bus_id of each item's first goods entry, so every reload
                    // starts with that flag cleared; select-all later writes "true" into the same
                    // field.
                    tuu.get(i).getGoods_info().get(0).getGoods().setBus_id("false");
                }
                goods.clear();
                goods.addAll(tuu);
                // A fresh empty list drops the previous selection; it is replaced only when the
                // adapter reports ids.
                checkedCartIds = new ArrayList<String>();
                poAdapter = new ListViewAdapter((Activity) rootView.getContext(), goods,
                        new ListViewEvent() {

                            @Override
                            public void changData(int money, List<String> cartIds) {
                                // For a money of 30 the label shows the prefix followed by 30, and
                                // mone becomes "30".
                                heji.setText("合计；" + money);
                                mone = money + "";
                                // A null id list keeps the previous selection.
                                if (cartIds != null) checkedCartIds = cartIds;
                            }
                        });
                poAdapter.notifyDataSetInvalidated();

                listView.setAdapter(poAdapter);
            } else if (poAdapter != null) {
                poAdapter.notifyDataSetChanged(); // a refresh has cleared goods
            }
        }

    };
    /**
     * Reached only when the checkout reply is a "json" envelope; mone is passed as the "Realname"
     * extra.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(rootView.getContext(),
                    PayDemoActivity.class);
            intent.putExtra("Realname", mone);

            startActivity(intent);
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.fragment4,
                container, false);
        gouwuche();
        initView(rootView);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Empties the list before reloading; if the reload fails, myhandler's else branch notifies
        // the adapter so the emptied list is drawn.
        goods.clear();
        gouwuche();


    }

    private void initView(View rootView) {

        listView = (ZListView) rootView.findViewById(R.id.z_listview);

        // 关闭上拉加载更多
        listView.setPullLoadEnable(false);
        // Pulling down reloads the cart the same way onResume does; load-more only stops the
        // indicators, because paging is turned off just above.
        listView.setXListViewListener(new ZListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                goods.clear();
                gouwuche();
            }

            @Override
            public void onLoadMore() {
                onLoad();
            }
        });
        // Created here, so goods exists before onResume and the refresh listener clear it.
        goods = new ArrayList<GouWu>();

        tv_quanxuan = (TextView) rootView.findViewById(R.id.tv_quanxuan);
        tv_quanxuan.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                for (int i = 0; i < goods.size(); i++) {
                    // Writes "true" into every item's flag, then redraws the list through
                    // dataChanged().
                    tuu.get(i).getGoods_info().get(0).getGoods().setBus_id("true");
                }
                dataChanged();

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });
        tv_jiesuan = (TextView) rootView.findViewById(R.id.tv_jiesuan);
        tv_jiesuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (checkedCartIds != null) {

                    // An empty selection shows a toast instead of sending a checkout request.
                    if (checkedCartIds.size() > 0) {
                        getjisuan();
                    } else {
                        Toast.makeText(rootView.getContext(), "没有选中的商品", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        });
        heji = (TextView) rootView.findViewById(R.id.heji);


    }

    /**
     * Stops both the pull-down and the load-more indicators.
     */
    private void onLoad() {

        listView.stopRefresh();
        listView.stopLoadMore();

    }

    public void gouwuche() {

        Map<String, String> params = new HashMap<String, String>();

        SyncHttp.getInstance(rootView.getContext()).sendGET(
                "http://api.shop.example/user/cart/getByBus?bus_id=eyclub",
                params, new SyncHttp.Ivolley() {

                    @Override
                    public void response(String response) {

                        Message msg = new Message();

                        // A reply that does not start with "{" counts as a failure: a 505 message
                        // with no obj, which myhandler reads as a failed load.
                        if (!response.startsWith("{")) {
                            msg.what = 505;
                            myhandler.sendMessage(msg);
                        } else {
                            Gson gson = new Gson();
                            TransferParameter info = gson.fromJson(response,
                                    TransferParameter.class);
                            // Only a "json" envelope carries the cart list; for other types the
                            // message is still sent with a null obj.
                            if (info.getType().equals("json")) {
                                msg.obj = (String) info.getToString();
                            }
                            System.out.println(info);
                            myhandler.sendMessage(msg);

                        }
                    }

                    @Override
                    public void noWifi() {

                    }

                    @Override
                    public void errorResponse(VolleyError error) {
                        // Network errors take the same 505 path, so the indicator stops and the
                        // list is redrawn.
                        myhandler.sendEmptyMessage(505);
                    }
                });

    }

    public void getjisuan() {

        HashMap<String, String> map = new HashMap<String, String>();

        Map<String, String> headers = new HashMap<String, String>();
        // Sends the ids as indexed form fields: for ids "7" and "9" this gives cart_id_list[0]=7
        // and cart_id_list[1]=9.
        for (int i = 0; i < checkedCartIds.size(); i++) {

            map.put("cart_id_list[" + i + "]", checkedCartIds.get(i));
        }

        SyncHttp.getInstance(rootView.getContext()).sendPost(
                "http://api.shop.example/user/cart/makeAch", map,
                headers, new SyncHttp.Ivolley() {

                    @Override
                    public void response(String response) {
                        Message msg = new Message();

                        if (!response.startsWith("{")) {
                            msg.what = 505;
                        } else {
                            Gson gson = new Gson();
                            TransferParameter info = gson.fromJson(response,
                                    TransferParameter.class);
                            // Only a "json" envelope moves on to payment; any other type shows the
                            // failure toast.
                            if (info.getType().equals("json")) {
                                msg.obj = (String) info.getToString();
                                handler.sendMessage(msg);
                            } else {
                                Toast.makeText(rootView.getContext(), "结算失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void noWifi() {

                    }

                    @Override
                    public void errorResponse(VolleyError error) {
                        Toast.makeText(rootView.getContext(), "结算失败", Toast.LENGTH_LONG).show();
                    }
                });

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public String setPageName() {
        return null;
    }

    /**
     * Does nothing until the first successful load has created the adapter.
     */
    private void dataChanged() {
        // 通知listView刷新
        if (poAdapter != null) {
            poAdapter.notifyDataSetInvalidated();
        }
    }

}
