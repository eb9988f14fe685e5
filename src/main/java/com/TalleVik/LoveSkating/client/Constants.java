/*
 * Gathers the app's string constants in one place: server endpoint paths, names for stored values
 * and other keys, a default server base, and a few app settings. Paths start with a slash and
 * carry no host, while keys are short names, and the two kinds are mixed together, so check how a
 * constant is used before changing its text. Most fields are static final Strings set from
 * literals, which Java treats as constants and copies into every class that reads them when that
 * class is built, so a change needs those classes rebuilt. Some paths appear under two names with
 * the same text: event details, info list, coach list, and i_am_coach.
 */
package com.TalleVik.LoveSkating.client;

/**
 * All members are static and read as Constants.NAME; the class holds no state of its own.
 */
public class Constants {
	
	
	public static final String LOGIN = "/api/app/login";
	public static final String LOGINUPDATE = "/api/user/login";
	public static final String LIVELIST = "/api/live/liveList";
	public static final String Count = "/api/live/count";
	public static final String Banner = "/api/rink/banner";
	public static final String AcDetail = "/api/activity/state";
	public static final String Code = "122";
	/**
	 * ENROLL and EscENROLL form a pair, the second path undoing the first.
	 */
	public static final String ENROLL = "/api/activity/enroll_activity";
	public static final String EscENROLL = "/api/activity/cancel_enroll";
	public static final String ASKQUESTION = "/api/app/getQuestion";
    public static final String FEED="/api/activity/activity_feedback";
    public static final String register = "/api/app/register";
    public static final String GETUSERINFO = "/api/user/userinfo";
    public static final String IsExsit="/api/app/havePhone";
    public static final String GETMessage="/api/user/getMessage";//获取信息
    public static final String UPDATEUSER = "/api/user/updateInfo";
    public static final String updateIcon="/api/user/updateIcon";//头像的跟新
    
    /**
     * MyNewActivity and NewDaital (getDetails2) are endpoints distinct from GETACTIVITYS and
     * GETACTIVITYITEM (getDetails) further down.
     */
    public final static String MyNewActivity="/api/activity/myActivitys";
    /**
     * Postion is a key string, not an endpoint, even though it sits among paths.
     */
    public final static String Postion="postion";
    public final static String NewDaital="/api/activity/getDetails2";
    public final static String Reasons="/api/activity/reasonList";
    /**
     * DOTHIRDLogin is a login path separate from LOGIN; both sit under /api/app.
     */
    public final static String DOTHIRDLogin="/api/app/thirdLogin";
    /**
     * These four, and uploadShow further down, lack final, so they are ordinary static fields:
     * code can reassign them at run time, and readers see the current value instead of a copy made
     * at build time.
     */
    public static String MyIce="/api/app/ice_circle";//我的冰粉
    public static String MyFollow="/api/app/my_follow_ice";//我关注的人
    public static String MyMessage="/api/app/message_center";//信息中心
    public static String MyShow="/api/app/seeMessage";//我的评论
	
	
	public static final String SkiList="/api/tryst/rink_list";//约滑冰列表
	public static final String RegisterRong="/api/tryst/regist_im";//注册融云token
	public static final String PUBLISHTRYST="/api/tryst/publish_tryst";//用户发布约滑信息
	public static final String YUEHUALIST="/api/tryst/tryst_list";//用户约滑列表
	public static final String areaList ="/api/rink/open_area";//获取开通滑冰场的地市列表
	public final static String updateLoaction="/api/tryst/update_grid";//更新用户坐标
	public final static String getImUserInfo="/api/app/getImUserInfo";//根据tokon获取用户信息
	
	
	

	/**
	 * 上传封面到服务器
	 * */
	public static final String UpdateFile = "/api/app/changeCover";
	/**
	 * 修改用户基本信息接口地址
	 * */
	public static final String UpdateUser = "/api/user/updateDetails";
	/**
	 * 帮助中心接口地址
	 * */
	public static final String Help = "/api/app/help_center";
	/**
	 * 提交意见反馈
	 * */
	public static final String FeedBack = "/api/app/save_suggest";
	/**
	 * 获取系统日志
	 */
	public static final String Updatelog="/api/app/outChianLog";

	/**
	 * 关于我们
	 */
	public static final String ABOUTUS = "/api/app/about";
	
	/**
	 * 判断是不是安装
	 * */
	
	public static final String intallFlag = "intallFlag";
	/**
	 * ForAndroid is a path under /api/activity despite sitting among app-level keys.
	 */
	public static final String ForAndroid="/api/activity/forAndroid";
	
	/**
	 * 友盟
	 */
	public static final String Umeng = "/api/app/youMeng";
	
	/**
	 * 表演资讯接口地址
	 * */
	public final static String GetPlayList="/api/content/play_list";
	

	/**
	 * 获取资讯类型接口地址
	 */
	public static final String GETINFOTYPE = "/api/content/getAllContentType";
	/**
	 * 获取资讯详情页头部滚动
	 */
	public static final String GETINFOBANNER = "/api/content/getBanner";
	/**
	 * 获取首页详情滚动
	 */
	public static final String GETBanner = "/api/content/banner";
	/**
	 * 获取首页接口
	 */
	public static final String GETIndexList = "/api/content/index";
	/**
	 * 获取首页全部数据
	 */
	public static final String GETSkiIndexList = "/api/index/getAll";
	/**
	 * 获取专业培训列表的接口
	 */
	public static final String GetTrainList = "/api/content/train_list";
	/**
	 * 获取专业培训详情的接口地址
	 */
	public static final String GETTRAINDETAIL = "/api/content/train_details";
	/**
	 * 获取表演资讯详情接口
	 */
	public static final String GETPLAYDETAIL = "/api/content/play_details";
	/**
	 * 获取赛事资讯列表接口地址
	 */
	public static final String GetEventList = "/api/content/event_list";
	/**
	 * 获取赛事资讯详情接口地址
	 */
	public static final String GetEventDetail = "/api/content/event_details";
	/**
	 * Same text as GetEventDetail, but a separate field, so editing one leaves the other
	 * unchanged.
	 */
	public static final String GETEVENTDETAIL = "/api/content/event_details";
	
	/**
	 * 获取装备资讯列表
	 */
	public static final String GetEquipmentList = "/api/content/equip_list";
	/**
	 * 获取装备资讯详情
	 */
	public static final String GETEQUIPMENTDETAIL = "/api/content/equip_details";
	/**
	 * 获取视频列表
	 */
	public static final String GetVideoList = "/api/content/video_list";
	/**
	 * 获取视频详情
	 */
	public static final String GETVIDEODETAIL = "/api/content/video_details";
	/**
	 * 获取资讯详情列表的接口
	 */
	public static final String GetContentINFO = "/api/content/info_list";
	/**
	 * Same text as GetContentINFO, but a separate field, so editing one leaves the other
	 * unchanged.
	 */
	public static final String GETINFOLIST = "/api/content/info_list";
	/**
	 * 获取资讯内容列表
	 */
	public static final String GETCONTENTLIST = "/api/content/content_list";
	/**
	 * 获取资讯详情的接口
	 */

	public static final String GETINFODETAIL = "/api/content/info_details";


	/*
	 * 获取首页详情列表
	 */
	public static final String GETINDEXDETAIL = "/api/content/index_details";

	/**
	 * 删除收藏
	 */
	public static final String DELETTE = "/api/collect/delete";
	/**
	 * 发送评论
	 */
	public static final String GETUPCOMMENT = "/api/content/comment";
	/**
	 * 获取评论列表
	 */
	public static final String GETCOMMENTLIST = "/api/content/getComment";
	/**
	 * 获取资讯数量接口
	 */
	public static final String GETCONTENTCOUNT = "/api/content/getContentCount";
	/**
	 * 获取是否点赞
	 */
	public static final String GETISUPVOTE = "/api/content/isUpvote";
	/**
	 * 点赞
	 */
	public static final String GETUPVOTE = "/api/content/upvote";

	public static final String GetImage = "/api/index/focus";
	

	/*
	 * 滑冰场列表
	 */
	public final static String GETNEIBOSKI = "/api/rink/rink_list";
	/*
	 * 滑冰场详情
	 */
	public final static String GETSKIDETAIL = "/api/rink/rink_details";
	/*
	 * 设为常去是否关注接口
	 */
	public final static String ESCCOACH = "/api/rink/esc_follow";
	/*
	 * 取消预约
	 */
	public final static String ESCORDER = "/api/rink/esc_reg";
	/*
	 * 收藏列表
	 */
	public final static String COLLECTLIST = "/api/collect/list";
	/*
	 * 教练关注/取消关注
	 */
	public final static String FOLLOWCOACH = "/api/rink/follow";
	/*
	 * 教练列表
	 */
	public final static String GETCOACHLIST = "/api/rink/coach_list";
	/*
	 * 我的订单
	 */
	public final static String MYORDERS = "/api/user/my_regs";

	/**
	 * 获取教练信息接口
	 */
	public static final String GETCOACHES = "/api/rink/coach_list";

	/**
	 * 获取教练详情接口
	 */
	public static final String GETCOACHDETAIL = "/api/rink/coach_details";
	/**
	 * 获取教练详情接口的专业成就接口getCOACH_MESSAGE
	 */
	public static final String getCOACH_MESSAGE = "/api/user/coach_message";

	/**
	 * 获取预约接口
	 */
	public static final String ORDERCOACH = "/api/rink/reg";

	/**
	 * Key under which the user id is stored; BaseActivity's quit handler writes the same text as a
	 * literal, so both must change together.
	 */
	public static final String USER_ID = "user_id";

	/**
	 * Key for the stored token; the quit handler in BaseActivity writes this text as a literal
	 * too, so keep the two in step.
	 */
	public static final String TOKEN = "token";

	/**
	 * 默认服务器地址
	 */
	public static final String DEFAULTHOST = "http://app.rinkapp.example/RinkApp";

	/**
	 * 现在服务器的域名
	 */
	public static final String kREALHOST = "RealHost";
	/**
	 * 将USERMODEL 代入SharedPreferences保存。
	 */
	public static final String USERMODEL = "usermodel";

	/**
	 * Same text as ApplicationEnvironment.SKI, which names the private preferences file; the two
	 * are separate fields.
	 */
	public static final String DESCRIPTOR = "com.TalleVik.LoveSkating";

	/**
	 * 我成为教练
	 * **/
	public static final String IAMCOACH = "/api/user/i_am_coach";

	/**
	 * 查看地区
	 */
	public static final String AREAID = "area_content";

	public static final String Tencent_APPID = "YOUR_TENCENT_APP_ID";
	public final static String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * 获取IMTOKEN
	 */
	public static final String IMTOKEN = "im_token";

	/**
	 * Like intallFlag above, getMoneyFlag holds its own name as its value.
	 */
	public static final String getMoneyFlag = "getMoneyFlag";

	/**
	 * PLAYVIEW and the video paths below sit under /api/video, apart from the /api/content
	 * video_list and video_details paths above.
	 */
	public static final String PLAYVIEW = "/api/video/view";

	/**
	 * 获取视频评论
	 */
	public static final String GETVIDEOCOMMENTS = "/api/video/getComments";

	/**
	 * 发送视频评论
	 */
	public static final String UPCOMMENT = "/api/video/comment";

	/**
	 * 视频点赞
	 */
	public static final String UPVOTE = "/api/video/upvote";

	/**
	 * 注销当前用户
	 */
	public static final String LOGINOUT = "/api/app/logout";

	// /界面统一标识
	public static final String ACT = "act";

	/**
	 * kHOSTNAME, kMETHODNAME and kPARAMNAME are key names, not values; like kREALHOST they hold
	 * short labels rather than paths.
	 */
	public static final String kHOSTNAME = "hostName";
	public static final String kMETHODNAME = "methodName";
	public static final String kPARAMNAME = "paramName";

	/**
	 * type and Code hold bare numeric strings rather than paths or key names.
	 */
	public static final String type = "1";

	/**
	 * 当前版本号
	 */
	public static final String VERSION = "2.2.3";

	/**
	 * 获取版本更新
	 */
	public static final String GETVersion = "/api/app/app_version";
	/**
	 * 取消点赞
	 */
	public static final String GETESCUPVOTE = "/api/content/esc_upvote";

	/**
	 * 获取视频类型
	 */
	public static final String GETVIDEOTYPE = "/api/video/getVideoType";
	/**
	 * 获取视频Banner图片
	 */
	public static final String GETVIDEOBANNER = "/api/video/getVideoBanner";

	/**
	** 获取运动分类接口类型
	 */
	public static final String GETTypeVideos = "/api/video/get_video_types";
	/**
	 * 通过条件获取视频列表地址
	 */
	public static final String GETVideosByType = "/api/video/get_videos";
	/**
	 * 获取视频播放地址
	 */
	public static final String GETTeachDETAIL = "/api/video/video_details";
	/**
	 * 现场列表
	 */
	public static final String GETACTIVITYS = "/api/activity/getActivitys";

	/*
	 * 获取活动详情
	 */
	public static final String GETACTIVITYITEM = "/api/activity/getDetails";


	/**
	 * 收藏
	 * */

    public static final String COLLECTADD = "/api/collect/add";
    /**
	 * 判断是否收藏
	 * */
	 public static final String ISCOLLECT = "/api/collect/is_collect";
	
		 /**
		 * enjoy地址获取
		 * */
		 public final static String enjoyAddr = "/api/app/enjoy_video";
		 /**
		 * enjoy地址获取
		 * */
		 public final static String enjoyInfoAddr = "/api/app/enjoy_info";
		 /**
		 * enjoy地址获取
		 * */
		 public final static String ENJOYACTIVITY = "/api/app/enjoy_activity";
		 /**
			 * 用户勋章系统
			 * */
			 public final static String HUIZHANG = "/api/badge/page";


			/**
			 * Non-final like the four fields near the top, so its value can be replaced at run
			 * time.
			 */
			public static String uploadShow="/api/app/save_upload_ice";
			
	
	/**
	 * Comment deletion has one path per content kind: videos under /api/video, articles under
	 * /api/content.
	 */
	public final static String delVideoComment = "/api/video/delComment";
	public final static String delInfoComment = "/api/content/delComment";
	/**
	 * Same path as IAMCOACH, kept as a separate field, so editing one leaves the other unchanged.
	 */
	public final static  String doUpdate="/api/user/i_am_coach";//更新个人信息，上传封面
	public final static  String GETQrCode="/api/user/getQRcode";//获取二维码


}
