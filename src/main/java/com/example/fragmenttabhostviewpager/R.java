package com.example.fragmenttabhostviewpager;

public final class R
{

    public static final class anim
    {

        public static final int alpha = 2130968576;
        public static final int push_bottom_in = 2130968577;
        public static final int push_bottom_out = 2130968578;
        public static final int umeng_socialize_fade_in = 2130968579;
        public static final int umeng_socialize_fade_out = 2130968580;
        public static final int umeng_socialize_shareboard_animation_in = 2130968581;
        public static final int umeng_socialize_shareboard_animation_out = 2130968582;
        public static final int umeng_socialize_slide_in_from_bottom = 2130968583;
        public static final int umeng_socialize_slide_out_from_bottom = 2130968584;

        public anim()
        {
        }
    }

    public static final class attr
    {

        public static final int activeColor = 2130771969;
        public static final int activeRadius = 2130771977;
        public static final int activeType = 2130771975;
        public static final int centered = 2130771972;
        public static final int circleSeparation = 2130771976;
        public static final int drag_edge = 2130771978;
        public static final int fadeOut = 2130771973;
        public static final int horizontalSwipeOffset = 2130771979;
        public static final int inactiveColor = 2130771970;
        public static final int inactiveType = 2130771974;
        public static final int radius = 2130771971;
        public static final int show_mode = 2130771981;
        public static final int sidebuffer = 2130771968;
        public static final int verticalSwipeOffset = 2130771980;

        public attr()
        {
        }
    }

    public static final class color
    {

        public static final int aliceblue = 2131034158;
        public static final int antiquewhite = 2131034148;
        public static final int aqua = 2131034244;
        public static final int aquamarine = 2131034213;
        public static final int azure = 2131034156;
        public static final int backgroundColor = 2131034296;
        public static final int backgroundColorPress = 2131034297;
        public static final int beige = 2131034153;
        public static final int bg_color = 2131034270;
        public static final int bisque = 2131034126;
        public static final int bla = 2131034298;
        public static final int blac = 2131034299;
        public static final int black = 2131034259;
        public static final int black_overlay = 2131034267;
        public static final int blackeight = 2131034261;
        public static final int blacknine = 2131034260;
        public static final int blanchedalmond = 2131034124;
        public static final int blue = 2131034255;
        public static final int blueviolet = 2131034205;
        public static final int brown = 2131034194;
        public static final int burlywood = 2131034166;
        public static final int button_auxiliary_pressed = 2131034269;
        public static final int cadetblue = 2131034227;
        public static final int chartreuse = 2131034214;
        public static final int chocolate = 2131034177;
        public static final int contents_text = 2131034272;
        public static final int coral = 2131034136;
        public static final int cornflowerblue = 2131034226;
        public static final int cornk = 2131034120;
        public static final int crimson = 2131034169;
        public static final int cyan = 2131034245;
        public static final int darkblue = 2131034257;
        public static final int darkcyan = 2131034251;
        public static final int darkgoldenrod = 2131034185;
        public static final int darkgray = 2131034192;
        public static final int darkgreen = 2131034254;
        public static final int darkgrey = 2131034193;
        public static final int darkkhaki = 2131034182;
        public static final int darkmagenta = 2131034203;
        public static final int darkolivegreen = 2131034228;
        public static final int darkorange = 2131034135;
        public static final int darkorchid = 2131034196;
        public static final int darkred = 2131034204;
        public static final int darksalmon = 2131034163;
        public static final int darkseagreen = 2131034201;
        public static final int darkslateblue = 2131034231;
        public static final int darkslategray = 2131034237;
        public static final int darkslategrey = 2131034238;
        public static final int darkturquoise = 2131034249;
        public static final int darkviolet = 2131034198;
        public static final int deeppink = 2131034141;
        public static final int deepskyblue = 2131034250;
        public static final int dimgray = 2131034223;
        public static final int dimgrey = 2131034224;
        public static final int dodgerblue = 2131034242;
        public static final int encode_view = 2131034273;
        public static final int firebrick = 2131034186;
        public static final int floralwhite = 2131034118;
        public static final int forestgreen = 2131034240;
        public static final int fuchsia = 2131034142;
        public static final int gainsboro = 2131034168;
        public static final int ghostwhite = 2131034150;
        public static final int gold = 2131034130;
        public static final int goldenrod = 2131034171;
        public static final int gray = 2131034208;
        public static final int green = 2131034253;
        public static final int greenyellow = 2131034190;
        public static final int grey = 2131034209;
        public static final int help_button_view = 2131034274;
        public static final int help_view = 2131034275;
        public static final int honeydew = 2131034157;
        public static final int hotpink = 2131034137;
        public static final int indianred = 2131034179;
        public static final int indigo = 2131034229;
        public static final int ivory = 2131034114;
        public static final int khaki = 2131034159;
        public static final int lavender = 2131034164;
        public static final int lavenderblush = 2131034122;
        public static final int lawngreen = 2131034215;
        public static final int lemonchiffon = 2131034119;
        public static final int lightblue = 2131034191;
        public static final int lightcoral = 2131034160;
        public static final int lightcyan = 2131034165;
        public static final int lightgoldenrodyellow = 2131034146;
        public static final int lightgray = 2131034174;
        public static final int lightgreen = 2131034200;
        public static final int lightgrey = 2131034175;
        public static final int lightpink = 2131034132;
        public static final int lightsalmon = 2131034134;
        public static final int lightseagreen = 2131034241;
        public static final int lightskyblue = 2131034206;
        public static final int lightslategray = 2131034217;
        public static final int lightslategrey = 2131034218;
        public static final int lightsteelblue = 2131034188;
        public static final int lightyellow = 2131034115;
        public static final int lime = 2131034247;
        public static final int limegreen = 2131034236;
        public static final int linen = 2131034147;
        public static final int magenta = 2131034143;
        public static final int maroon = 2131034212;
        public static final int mediumaquamarine = 2131034225;
        public static final int mediumblue = 2131034256;
        public static final int mediumorchid = 2131034184;
        public static final int mediumpurple = 2131034199;
        public static final int mediumseagreen = 2131034235;
        public static final int mediumslateblue = 2131034216;
        public static final int mediumspringgreen = 2131034248;
        public static final int mediumturquoise = 2131034230;
        public static final int mediumvioletred = 2131034180;
        public static final int midnightblue = 2131034243;
        public static final int mintcream = 2131034151;
        public static final int mistyrose = 2131034125;
        public static final int moccasin = 2131034127;
        public static final int navajowhite = 2131034128;
        public static final int navy = 2131034258;
        public static final int oldlace = 2131034145;
        public static final int olive = 2131034210;
        public static final int olivedrab = 2131034221;
        public static final int orange = 2131034133;
        public static final int orangered = 2131034139;
        public static final int orchid = 2131034172;
        public static final int palegoldenrod = 2131034161;
        public static final int palegreen = 2131034197;
        public static final int paleturquoise = 2131034189;
        public static final int palevioletred = 2131034170;
        public static final int papayawhip = 2131034123;
        public static final int peachpuff = 2131034129;
        public static final int peru = 2131034178;
        public static final int pink = 2131034131;
        public static final int plum = 2131034167;
        public static final int possible_result_points = 2131034276;
        public static final int powderblue = 2131034187;
        public static final int province_line_border = 2131034292;
        public static final int purple = 2131034211;
        public static final int red = 2131034144;
        public static final int reddeep = 2131034140;
        public static final int result_image_border = 2131034277;
        public static final int result_minor_text = 2131034278;
        public static final int result_points = 2131034279;
        public static final int result_text = 2131034280;
        public static final int result_view = 2131034281;
        public static final int rosybrown = 2131034183;
        public static final int royalblue = 2131034233;
        public static final int saddlebrown = 2131034202;
        public static final int salmon = 2131034149;
        public static final int sandybrown = 2131034155;
        public static final int sbc_header_text = 2131034282;
        public static final int sbc_header_view = 2131034283;
        public static final int sbc_layout_view = 2131034285;
        public static final int sbc_list_item = 2131034284;
        public static final int sbc_page_number_text = 2131034286;
        public static final int sbc_snippet_text = 2131034287;
        public static final int seaShell = 2131034121;
        public static final int seagreen = 2131034239;
        public static final int share_text = 2131034288;
        public static final int share_view = 2131034289;
        public static final int sienna = 2131034195;
        public static final int silver = 2131034181;
        public static final int skyblue = 2131034207;
        public static final int slateblue = 2131034222;
        public static final int slategray = 2131034219;
        public static final int slategrey = 2131034220;
        public static final int snow = 2131034117;
        public static final int springgreen = 2131034246;
        public static final int status_text = 2131034291;
        public static final int status_view = 2131034290;
        public static final int steelblue = 2131034232;
        public static final int tab_text_color_select = 2131034268;
        public static final int tan = 2131034176;
        public static final int teal = 2131034252;
        public static final int thistle = 2131034173;
        public static final int tomato = 2131034138;
        public static final int transparent = 2131034263;
        public static final int transparent_background = 2131034265;
        public static final int transparent_share = 2131034266;
        public static final int transparentbg = 2131034264;
        public static final int turquoise = 2131034234;
        public static final int viewfinder_frame = 2131034293;
        public static final int viewfinder_laser = 2131034294;
        public static final int viewfinder_mask = 2131034295;
        public static final int violet = 2131034162;
        public static final int wheat = 2131034154;
        public static final int white = 2131034112;
        public static final int whitebg = 2131034113;
        public static final int whitefour = 2131034262;
        public static final int whitesmoke = 2131034152;
        public static final int window_bg_children = 2131034271;
        public static final int yellow = 2131034116;

        public color()
        {
        }
    }

    public static final class dimen
    {

        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int appname_height = 2131099652;
        public static final int appname_marginTop = 2131099654;
        public static final int appname_width = 2131099653;
        public static final int explain_text = 2131099660;
        public static final int height_of_banner = 2131099658;
        public static final int icon_paddingRight = 2131099662;
        public static final int icon_paddingRight2 = 2131099663;
        public static final int logo_marginTop = 2131099650;
        public static final int logo_size = 2131099651;
        public static final int notice_padding = 2131099666;
        public static final int regist_notice = 2131099664;
        public static final int regist_notice_child = 2131099665;
        public static final int slogn_height = 2131099656;
        public static final int slogn_marginBottom = 2131099655;
        public static final int slogn_width = 2131099657;
        public static final int textsize_of_item = 2131099659;
        public static final int top_title_text = 2131099661;

        public dimen()
        {
        }
    }

    public static final class drawable
    {

        public static final int a = 2130837504;
        public static final int about = 2130837505;
        public static final int back_arrow = 2130837506;
        public static final int copyoftab_more_btn = 2130837507;
        public static final int copyoftab_second_btn = 2130837508;
        public static final int feedback = 2130837509;
        public static final int fujin_02_01 = 2130837510;
        public static final int go = 2130837511;
        public static final int help = 2130837512;
        public static final int home_logo = 2130837513;
        public static final int ic_launcher = 2130837514;
        public static final int icon_first_normal = 2130837515;
        public static final int icon_first_press = 2130837516;
        public static final int icon_second_n = 2130837517;
        public static final int icon_second_normal = 2130837518;
        public static final int icon_second_p = 2130837519;
        public static final int icon_second_press = 2130837520;
        public static final int icon_third_normal = 2130837521;
        public static final int icon_third_press = 2130837522;
        public static final int item_selector = 2130837523;
        public static final int iv_user_photo = 2130837524;
        public static final int launchx = 2130837525;
        public static final int menu_filled = 2130837526;
        public static final int message = 2130837527;
        public static final int ocon_five_n = 2130837528;
        public static final int ocon_five_pr = 2130837529;
        public static final int search_filled = 2130837530;
        public static final int selector_dialog_leftbtn = 2130837531;
        public static final int selector_dialog_rightbtn = 2130837532;
        public static final int selector_titlebar_back = 2130837533;
        public static final int shape_dialog_bg = 2130837534;
        public static final int shape_dialog_btn_bg_left = 2130837535;
        public static final int shape_dialog_btn_bg_right = 2130837536;
        public static final int shape_dialog_red_title_bg = 2130837537;
        public static final int shape_titlebar_other = 2130837538;
        public static final int share = 2130837539;
        public static final int share_intro = 2130837540;
        public static final int shoucang = 2130837541;
        public static final int tab_bottom_bg = 2130837542;
        public static final int tab_bottom_line = 2130837543;
        public static final int tab_first_btn = 2130837544;
        public static final int tab_more_btn = 2130837545;
        public static final int tab_second_btn = 2130837546;
        public static final int test1 = 2130837547;
        public static final int test2 = 2130837548;
        public static final int test3 = 2130837549;
        public static final int trash = 2130837550;
        public static final int tuichu = 2130837551;
        public static final int u5_normal = 2130837552;
        public static final int update = 2130837553;
        public static final int wheel_bg = 2130837554;
        public static final int wheel_val = 2130837555;
        public static final int wome = 2130837556;
        public static final int xlistview_arrow = 2130837557;
        public static final int xlistview_footer = 2130837558;
        public static final int xlistview_header = 2130837559;
        public static final int zhifubao = 2130837560;

        public drawable()
        {
        }
    }

    public static final class id
    {

        public static final int Z_lvuu = 2131296384;
        public static final int bottom = 2131296258;
        public static final int btn_confirm = 2131296278;
        public static final int center_feed_back = 2131296308;
        public static final int commodity = 2131296288;
        public static final int detail_image = 2131296282;
        public static final int et_dadoubi = 2131296421;
        public static final int et_doubi = 2131296419;
        public static final int et_mima = 2131296372;
        public static final int et_name = 2131296371;
        public static final int et_new = 2131296406;
        public static final int et_newxin = 2131296407;
        public static final int et_old = 2131296405;
        public static final int et_phone = 2131296393;
        public static final int et_xiangqing = 2131296391;
        public static final int et_xiaodoubi = 2131296420;
        public static final int et_xingming = 2131296392;
        public static final int fill = 2131296256;
        public static final int fragment = 2131296383;
        public static final int framelayout = 2131296264;
        public static final int geren = 2131296312;
        public static final int gv_liebiao = 2131296335;
        public static final int heji = 2131296299;
        public static final int huanying = 2131296304;
        public static final int i = 2131296321;
        public static final int id_city = 2131296280;
        public static final int id_district = 2131296281;
        public static final int id_province = 2131296279;
        public static final int id_wode = 2131296294;
        public static final int id_wodedingdan = 2131296395;
        public static final int im_shangpin = 2131296331;
        public static final int im_zuixin = 2131296337;
        public static final int imgView = 2131296330;
        public static final int item_cb = 2131296342;
        public static final int iv_catt_lastMonth = 2131296276;
        public static final int iv_listview_iv = 2131296336;
        public static final int iv_pp = 2131296366;
        public static final int iv_qq = 2131296343;
        public static final int iv_tupian = 2131296360;
        public static final int iv_tuu = 2131296349;
        public static final int iv_zhifu = 2131296380;
        public static final int jiage = 2131296398;
        public static final int jiageo = 2131296368;
        public static final int kucuni = 2131296369;
        public static final int l = 2131296326;
        public static final int lay_down = 2131296262;
        public static final int left = 2131296259;
        public static final int ll = 2131296340;
        public static final int ll_dizhi = 2131296375;
        public static final int ll_doubi = 2131296302;
        public static final int ll_jj = 2131296379;
        public static final int ll_main = 2131296283;
        public static final int ll_pick = 2131296385;
        public static final int ll_pick_main = 2131296396;
        public static final int lv_jianjie = 2131296295;
        public static final int name = 2131296367;
        public static final int o = 2131296319;
        public static final int oo = 2131296317;
        public static final int p = 2131296324;
        public static final int pager = 2131296267;
        public static final int pay = 2131296382;
        public static final int pe_head = 2131296301;
        public static final int pe_head_image = 2131296303;
        public static final int phone = 2131296328;
        public static final int pull_out = 2131296263;
        public static final int queding = 2131296394;
        public static final int realtabcontent = 2131296268;
        public static final int renqi = 2131296400;
        public static final int right = 2131296260;
        public static final int rl_about = 2131296310;
        public static final int rl_catt_pickCity = 2131296386;
        public static final int rl_catt_popTitle = 2131296275;
        public static final int rl_center_head = 2131296300;
        public static final int rl_fenheng = 2131296316;
        public static final int rl_fragment_center_help = 2131296305;
        public static final int rl_fujin = 2131296318;
        public static final int rl_shoucang = 2131296320;
        public static final int rl_title_bar = 2131296354;
        public static final int rl_tuichu = 2131296325;
        public static final int rl_women = 2131296323;
        public static final int shangpino = 2131296322;
        public static final int stroke = 2131296257;
        public static final int suibian = 2131296397;
        public static final int swipe_item = 2131296339;
        public static final int tab_rb_1 = 2131296270;
        public static final int tab_rb_2 = 2131296271;
        public static final int tab_rb_3 = 2131296272;
        public static final int tab_rb_4 = 2131296273;
        public static final int tab_rb_5 = 2131296274;
        public static final int tab_rg_menu = 2131296269;
        public static final int textView10 = 2131296307;
        public static final int top = 2131296261;
        public static final int tuichu = 2131296327;
        public static final int tv = 2131296341;
        public static final int tv_OK = 2131296408;
        public static final int tv_banben = 2131296315;
        public static final int tv_catt_datatips = 2131296285;
        public static final int tv_catt_dialogLeft = 2131296286;
        public static final int tv_catt_dialogRight = 2131296287;
        public static final int tv_catt_noticeTile = 2131296284;
        public static final int tv_catt_pickCity = 2131296388;
        public static final int tv_catt_shi = 2131296389;
        public static final int tv_catt_windowTitle = 2131296277;
        public static final int tv_catt_xian = 2131296390;
        public static final int tv_city = 2131296387;
        public static final int tv_denglu = 2131296373;
        public static final int tv_dingdan = 2131296358;
        public static final int tv_dizhi = 2131296378;
        public static final int tv_ee = 2131296348;
        public static final int tv_fenlei = 2131296291;
        public static final int tv_gouche = 2131296403;
        public static final int tv_goumai = 2131296402;
        public static final int tv_jia = 2131296370;
        public static final int tv_jiage = 2131296333;
        public static final int tv_jiagege = 2131296363;
        public static final int tv_jiesuan = 2131296298;
        public static final int tv_kucun = 2131296338;
        public static final int tv_mingzi = 2131296332;
        public static final int tv_name = 2131296361;
        public static final int tv_num = 2131296362;
        public static final int tv_phone = 2131296377;
        public static final int tv_poi = 2131296353;
        public static final int tv_quanxuan = 2131296297;
        public static final int tv_quxiao = 2131296381;
        public static final int tv_quxiaodingdan = 2131296364;
        public static final int tv_rtp = 2131296352;
        public static final int tv_shangpinmingzi = 2131296334;
        public static final int tv_shijian = 2131296359;
        public static final int tv_shoucang = 2131296404;
        public static final int tv_shouhuoren = 2131296376;
        public static final int tv_title_back = 2131296355;
        public static final int tv_title_other = 2131296357;
        public static final int tv_title_title = 2131296356;
        public static final int tv_tiu = 2131296346;
        public static final int tv_top = 2131296345;
        public static final int tv_typ = 2131296351;
        public static final int tv_tyy = 2131296350;
        public static final int tv_utr = 2131296347;
        public static final int tv_ww = 2131296344;
        public static final int tv_xiaoliang = 2131296293;
        public static final int tv_xiaoliangzuigao = 2131296290;
        public static final int tv_xiugai = 2131296314;
        public static final int tv_yanzheng = 2131296422;
        public static final int tv_zhuangtai = 2131296365;
        public static final int tv_zhuce = 2131296423;
        public static final int tv_zuixin = 2131296292;
        public static final int tv_zuixinsahngjia = 2131296289;
        public static final int versionNumber = 2131296329;
        public static final int viewflow = 2131296265;
        public static final int viewflowindic = 2131296266;
        public static final int wv_xiaoyu = 2131296401;
        public static final int xiangqing = 2131296399;
        public static final int xlistview_footer_content = 2131296409;
        public static final int xlistview_footer_hint_textview = 2131296411;
        public static final int xlistview_footer_progressbar = 2131296410;
        public static final int xlistview_header_arrow = 2131296417;
        public static final int xlistview_header_content = 2131296412;
        public static final int xlistview_header_hint_textview = 2131296414;
        public static final int xlistview_header_progressbar = 2131296418;
        public static final int xlistview_header_text = 2131296413;
        public static final int xlistview_header_time = 2131296416;
        public static final int xlistview_header_time_hint = 2131296415;
        public static final int yi = 2131296306;
        public static final int yp = 2131296313;
        public static final int yu = 2131296311;
        public static final int yy = 2131296309;
        public static final int z_listview = 2131296296;
        public static final int zhuce = 2131296374;

        public id()
        {
        }
    }

    public static final class layout
    {

        public static final int activity_feilei = 2130903040;
        public static final int activity_image_view = 2130903041;
        public static final int activity_main = 2130903042;
        public static final int activity_riqi = 2130903043;
        public static final int detail = 2130903044;
        public static final int dialog_input_daaa = 2130903045;
        public static final int fragment1 = 2130903046;
        public static final int fragment2 = 2130903047;
        public static final int fragment3 = 2130903048;
        public static final int fragment4 = 2130903049;
        public static final int fragment5 = 2130903050;
        public static final int gerenactivity = 2130903051;
        public static final int huanyingactivity = 2130903052;
        public static final int image_item = 2130903053;
        public static final int item_gridview = 2130903054;
        public static final int item_list_commodity = 2130903055;
        public static final int item_list_fragment = 2130903056;
        public static final int item_listview = 2130903057;
        public static final int item_listview_iut = 2130903058;
        public static final int item_listview_z = 2130903059;
        public static final int item_pick_date_layout_measure = 2130903060;
        public static final int item_title_bar = 2130903061;
        public static final int item_wodedingdan = 2130903062;
        public static final int itemshangpino = 2130903063;
        public static final int listview_dibu = 2130903064;
        public static final int login_activity = 2130903065;
        public static final int pay_external = 2130903066;
        public static final int pay_main = 2130903067;
        public static final int sahngpinoactivity = 2130903068;
        public static final int shoudizhi = 2130903069;
        public static final int wodedingdan = 2130903070;
        public static final int xiangqing = 2130903071;
        public static final int xiugai = 2130903072;
        public static final int xlistview_footer = 2130903073;
        public static final int xlistview_header = 2130903074;
        public static final int zhuce = 2130903075;

        public layout()
        {
        }
    }

    public static final class string
    {

        public static final int action_settings = 2131165186;
        public static final int app_name = 2131165184;
        public static final int gogogo = 2131165195;
        public static final int gogogoa = 2131165194;
        public static final int hello_world = 2131165185;
        public static final int shouhuodizhi = 2131165193;
        public static final int xlistview_footer_hint_normal = 2131165191;
        public static final int xlistview_footer_hint_ready = 2131165192;
        public static final int xlistview_header_hint_loading = 2131165189;
        public static final int xlistview_header_hint_normal = 2131165187;
        public static final int xlistview_header_hint_ready = 2131165188;
        public static final int xlistview_header_last_time = 2131165190;

        public string()
        {
        }
    }

    public static final class style
    {

        public static final int AnimBottom = 2131230725;
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int center_edit = 2131230724;
        public static final int center_text = 2131230723;
        public static final int tab_rb_style = 2131230722;

        public style()
        {
        }
    }

    public static final class styleable
    {

        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeRadius = 8;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_circleSeparation = 7;
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int ViewFlow_sidebuffer = 0;
        public static final int CircleFlowIndicator[] = {
            2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977
        };
        public static final int ViewFlow[] = {
            2130771968
        };
        public static final int ZSwipeItem[] = {
            2130771978, 2130771979, 2130771980, 2130771981
        };
        public static final int ZSwipeItem_drag_edge = 0;
        public static final int ZSwipeItem_horizontalSwipeOffset = 1;
        public static final int ZSwipeItem_show_mode = 3;
        public static final int ZSwipeItem_verticalSwipeOffset = 2;

        public styleable()
        {
        }
    }


    public R()
    {
    }
}
