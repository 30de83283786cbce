/*
 * Collects the server endpoint URLs as interface constants, so each field is implicitly public
 * static final and callers read it as URLAPI plus the field name. All URLs share one https host;
 * TYPE holds a plain key, not a URL.
 */
package com.example.eltie.http;

public interface URLAPI {
	String TYPE ="type";
	String hostName ="https://api.appserver.example/";//首页
	String LUNBO ="https://api.appserver.example/bus/home_imgs/eyclub";//首页 轮播图
	/**
	 * The query part is the literal text after "?", and it holds a colon and a second full URL, so
	 * it is sent exactly as written here.
	 */
	String jianjie ="https://api.appserver.example/config/config.json?referer:http://shop.appserver.example/";//关于简介
	String shangpinliebiao ="https://api.appserver.example/goods/list";//商品热销列表
	String queryreturnlistbypage ="https://api.appserver.example/bus/tag/detail";//商品根据标签分类

	/**
	 * Ends with a slash, so any text concatenated onto it becomes the next path segment.
	 */
	String shangpinxiangqing ="https://api.appserver.example/goods/byId/";//商品详情
	String xiaoliang ="https://api.appserver.example/com/goods/list/quality";//销量排行列表
	
	/*用户模块*/
    String zhuce ="https://api.appserver.example/user/register";//注册

    String yanzhengma ="https://api.appserver.example/user/registerCode";//验证码

    String denglu ="https://api.appserver.example/user/login";//登陆

	/**
	 * Also ends with a slash, so concatenated text extends the path.
	 */
	String shouhuodizhi ="https://api.appserver.example/user/address/";//收货地址

    String touxiangshangchuan ="https://api.appserver.example/file/upload/image/base64";//头像上传

	String gouwuche ="https://api.appserver.example/user/cart";//购物车获得

	/**
	 * Already carries a bus_id query, so any extra parameters must be joined with "&", not "?".
	 */
	String gouwu ="https://api.appserver.example/user/cart/getByBus?bus_id=eyclub";//购物车详情

    String xiugai ="https://api.appserver.example/user/password";//修改密码

    String jisuan ="https://api.appserver.example/user/cart/makeAch";//计算

    /**
     * Like the cart detail URL, it has a fixed bus_id query already.
     */
    String gengxingouwu ="https://api.appserver.example/user/cart/updateGoodsNum?bus_id=eyclub";//更新购物车

    /**
     * Ends with a slash, so the value that callers concatenate becomes the last path segment.
     */
    String quxiaodingdan ="https://api.appserver.example/user/achs/cancel_ach/";//取消订单

	String shoucang ="https://api.appserver.example/user/collect/add_goods";//收藏添加

	String shoucangshanchu ="https://api.appserver.example/user/collect/remove_goods";//收藏删除

    String wodedingdan ="https://api.appserver.example/user/achs/with_page_info";//我的订单
	
	/**
	 * Here the same bus id is a path segment rather than a query value.
	 */
	String  myshoucang ="https://api.appserver.example/user/collect/by_bus_id/eyclub";//我的收藏
	
    String  shanchu ="https://api.appserver.example/user/cart/remove_goods";//购物车删除
	
    /**
     * same URL as shoucangshanchu; changing one leaves the other unchanged
     */
    String quxiaoshoucang ="https://api.appserver.example/user/collect/remove_goods";//取消收藏
	
	
}
