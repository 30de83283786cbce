/*
 * Shows the account page: two avatar images, links that open other activities, and a logout
 * action. When MyConst holds an account, getin() posts the saved name and password to the login
 * endpoint, both from initView() and on every onResume(). A successful "json" reply goes to
 * handler, which parses a login object, builds a second avatar URL with a fixed query suffix,
 * saves both URLs in the "god" preferences and shows them through Universal Image Loader. Logout
 * clears the account, the "Cookie" entry in the "test" preferences and the two avatar keys before
 * opening LoginActivity.
 */
package com.example.eltie.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.eltie.EltieApplication;
import com.example.eltie.activity.GeRenActivity;
import com.example.eltie.activity.LoginActivity;
import com.example.eltie.activity.Shoudizhi;
import com.example.eltie.activity.WoDeDingDan;
import com.example.eltie.activity.XiuGai;
import com.example.eltie.activity.shangpinshoucang;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.bean.login;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.utils.CommonUtil;
import com.example.eltie.utils.MyConst;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

public class myFragment extends BaseFragment {
    private View rootView;
    private ImageView pe_head, pe_head_image;
    private RelativeLayout center_feed_back, rl_fragment_center_help;
    private TextView geren, tv_xiugai, shangpino;
    TextView msg;
    /**
     * Avatar URL from the login reply, and that URL with a fixed query suffix; both are saved
     * under these same key names.
     */
    private String touxiang, touxaingshang;


    /**
     * getin() sends a message here only when the envelope type is "json", so msg.obj always holds
     * the login JSON when this runs.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Gson gson = new Gson();
            login tuu = gson.fromJson((String) msg.obj, login.class);
            touxiang = tuu.getInfo().getHeader_url();
            // Plain concatenation: a header URL "h.jpg" becomes
            // "h.jpg?imageMogr2/blur/20x20/thumbnail/320x".
            touxaingshang = touxiang + "" + "?imageMogr2/blur/20x20/thumbnail/320x";
            SharedPreferences mySharedPreferences;
            mySharedPreferences = EltieApplication.getInstance()
                    .getSharedPreferences("god", Activity.MODE_PRIVATE);

            // Writes to the "god" file with commit(); logout removes these same two keys from the
            // same file, so the names must stay in step.
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString("touxiang", touxiang);
            editor.putString("touxaingshang", touxaingshang);
            editor.commit();
            // pe_head_image gets the plain URL with rounded corners, and pe_head gets the suffixed
            // URL without rounding.
            ImageSet(touxiang, pe_head_image);
            ImageSet1(touxaingshang, pe_head);
        }
    };


    /**
     * Shows iv_user_photo while loading, on failure and for an empty URI, and caches results in
     * memory and on disk. The corner radius is 40 passed through CommonUtil.dip2px with the root
     * view's context, so this must run only after onCreateView has set rootView.
     */
    public void ImageSet(String imgurl, ImageView img_headPhoto) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.iv_user_photo) // 加载过程中显示的图片
                .showImageOnFail(R.drawable.iv_user_photo) // 加载失败后显示的图片
                .showImageForEmptyUri(R.drawable.iv_user_photo)
                .cacheInMemory(true) // 加载后的图片再内存中进行缓存
                .cacheOnDisk(true) // 加载后的图片在磁盘中进行缓存
                .bitmapConfig(Bitmap.Config.RGB_565) // 使用RGB_565代替ARGB_888加载图片,可以减少图片在内存中占用的大小
                .displayer(new RoundedBitmapDisplayer(CommonUtil.dip2px(rootView.getContext(), 40))) // 设置成圆角图片
                .build();
        ImageLoader.getInstance().displayImage(imgurl, img_headPhoto, options);
    }

    /**
     * Same options as ImageSet except for the rounded displayer, so the image keeps square
     * corners.
     */
    public void ImageSet1(String imgurl, ImageView img_headPhoto) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.iv_user_photo) // 加载过程中显示的图片
                .showImageOnFail(R.drawable.iv_user_photo) // 加载失败后显示的图片
                .showImageForEmptyUri(R.drawable.iv_user_photo)
                .cacheInMemory(true) // 加载后的图片再内存中进行缓存
                .cacheOnDisk(true) // 加载后的图片在磁盘中进行缓存
                .bitmapConfig(Bitmap.Config.RGB_565) // 使用RGB_565代替ARGB_888加载图片,可以减少图片在内存中占用的大小
                .build();
        ImageLoader.getInstance().displayImage(imgurl, img_headPhoto, options);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment5,
                container, false);
        initView();

        return rootView;
    }

    private void initView() {

        pe_head_image = (ImageView) rootView.findViewById(R.id.pe_head_image);
        pe_head = (ImageView) rootView.findViewById(R.id.pe_head);
        // An empty account means no one is logged in, and then no login request is sent.
        if (!MyConst.getACCOUNT().equals("")) {
            getin();
        }
        geren = (TextView) rootView.findViewById(R.id.geren);
        // These views share the fragment's onClick switch; logout has its own listener below.
        geren.setOnClickListener(this);
        center_feed_back = (RelativeLayout) rootView
                .findViewById(R.id.center_feed_back);
        center_feed_back.setOnClickListener(this);
        rl_fragment_center_help = (RelativeLayout) rootView
                .findViewById(R.id.rl_fragment_center_help);
        rl_fragment_center_help.setOnClickListener(this);
        TextView tuichu = (TextView) rootView.findViewById(R.id.tuichu);
        shangpino = (TextView) rootView.findViewById(R.id.shangpino);
        tv_xiugai = (TextView) rootView.findViewById(R.id.tv_xiugai);
        tv_xiugai.setOnClickListener(this);
        shangpino.setOnClickListener(this);
        tuichu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the account first makes onResume skip getin() until a login sets the
                // account again.
                MyConst.setACCOUNT("");
                SharedPreferences preferences = EltieApplication.getInstance()
                        .getSharedPreferences("test", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Removes the saved session cookie from the "test" preferences.
                editor.remove("Cookie");
                editor.commit();

                SharedPreferences mySharedPreferences;
                mySharedPreferences = EltieApplication.getInstance()
                        .getSharedPreferences("god", Activity.MODE_PRIVATE);
                editor = mySharedPreferences.edit();
                editor.remove("touxiang");
                editor.remove("touxaingshang");
                editor.commit();
                Intent intent = new Intent(rootView.getContext(),
                        LoginActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs in again each time the page becomes visible, so avatar changes made on other
        // screens show up here.
        if (!MyConst.getACCOUNT().equals("")) {
            getin();
        }
    }

    public void setMsg(String text) {
        msg.setText(text);
    }

    public void getin() {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> map = new HashMap<String, String>();
        params.put("name", MyConst.getACCOUNT() + "");
        // The + "" turns a missing password entry into the text "null" rather than a null value.
        params.put("password", MyConst.getUserinfo().get("password") + "");


        // map is passed as the empty header map.
        SyncHttp.getInstance(rootView.getContext()).sendPost(
                "https://api.shop.example/user/login", params,
                map, new SyncHttp.Ivolley() {

                    @Override
                    public void response(String response) {
                        System.out.println(response);
                        Message msg = new Message();

                        // Replies that do not start with "{", and envelopes of other types, never
                        // reach handler, so the avatars keep whatever they showed before.
                        if (!response.startsWith("{")) {
                            msg.what = 505;
                        } else {
                            Gson gson = new Gson();
                            TransferParameter info = gson.fromJson(response,
                                    TransferParameter.class);
                            if (info.getType().equals("json")) {
                                msg.obj = (String) info.getToString();
                                handler.sendMessage(msg);
                            }
                        }
                    }

                    // No-network and error callbacks do nothing, so a failed login leaves the page
                    // unchanged.
                    @Override
                    public void noWifi() {

                    }

                    @Override
                    public void errorResponse(VolleyError error) {

                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Maps each clicked view id to the activity it opens; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.rl_fragment_center_help:
                Intent Intent1 = new Intent(getActivity(), WoDeDingDan.class);
                startActivity(Intent1);
                break;

            case R.id.center_feed_back:
                Intent addressIntent = new Intent(getActivity(), Shoudizhi.class);
                startActivity(addressIntent);
                break;

            case R.id.geren:
                Intent yIntent = new Intent(getActivity(), GeRenActivity.class);
                startActivity(yIntent);
                break;

            case R.id.tv_xiugai:
                Intent pIntent = new Intent(getActivity(), XiuGai.class);
                startActivity(pIntent);
                break;
            case R.id.shangpino:
                Intent oIntent = new Intent(getActivity(), shangpinshoucang.class);
                startActivity(oIntent);
                break;
        }
    }

    @Override
    public String setPageName() {
        return null;
    }
}
