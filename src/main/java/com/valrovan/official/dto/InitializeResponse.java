package com.valrovan.official.dto;

/**
 * Initialization result. Almost every flag is a String, so callers compare text such as "1", not
 * numbers.
 */
public class InitializeResponse extends BaseResponse {
	public Data data;
	public class Data {
		
		/**
		 * The same token is read by ValroVanException's logging constructor through the
		 * initialization result.
		 */
		public String access_token;
		/**是否强制登录  1为强制  0不强制*/
		public String is_login;
		/**跳转下载地址*/
		public String pos;
		/**公告*/
		public String notice;
		/**版本号*/
		public String name;
		/**是否显示升级提示  1为显示 0为不显示*/
		public String is_update;
		/**是否允许log*/
		public String is_log;
		public String is_valrovan;
		/**
		 * 是否允许自动注册
		 */
		public String is_autoreg;
		/**是否允许游客注册*/
		public String is_guest;
		/**绑定是否开启 0不开启  1开启*/
		public String is_bind;
		/**自动登录开关 0不开启  1开启*/
		public String is_autologin;
		/**客服中心地址*/
		public String customer_url;
		/**服务协议地址*/
		public String protocal_url;
		public String pay_notice;
		/**登陆公告*/
		public String login_notice;
		public String fusion_login_notice;
		public String is_user;
		public String is_pay;
		public String is_float;
		/**
		 * 0:使用新服务平台和用户中心  1：使用旧的服务平台和用户中心
		 */
		public String reg_type;
		/**工单系统状态*/
		public String is_customer;
		/**服务条款的版本号*/
		public String protocal_version;
		/**玩家中心地址 */
		public String user_url;
		public String is_red;
		
		public String is_email;
		
		public String qq;

		public String google_online;
		
		public String facebook_online;
		
        /**
         * An int, unlike its neighbours; a non-numeric value cannot be stored in it.
         */
        public int skin;

        public String phone;

        public String weixin;
        /**
         * 是否分享
         */
        public String is_share;
        /**
         * 是否显示动态弹幕
         */
        public String is_barrage;
        /**
         * 弹幕内容
         */
        public String barrage_content;
        /**
         * 论坛是否开启 1是开  0是关
         */
        public String is_bbs;
        /**
         * 关闭绑定弹窗
         */
        public String bind_sec;
        /**
         * 关闭登陆弹窗
         */
        public String login_sec;
        /**
         * 当前时间戳
         */
        public String current_time;
        /**
         * 论坛地址
         */
        public String bbs_url;
        public String txt_phone;
        /**
         * 官方qq 用于复制
         */
        public String txt_qq;

        /**
         * 配置客服微信号
         */
        public String txt_weixin;

		
	}
}
