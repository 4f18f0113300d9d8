package com.teldara;

public final class R {
    public static final class attr {
        public static final int max_prog=0x7f010005;
        public static final int roundColor=0x7f010000;
        public static final int roundProgressColor=0x7f010001;
        public static final int roundWidth=0x7f010002;
        public static final int style=0x7f010007;
        public static final int textColor=0x7f010003;
        public static final int textIsDisplayable=0x7f010006;
        public static final int textSize=0x7f010004;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int course_default_image_03=0x7f020087;
        public static final int default_img=0x7f020091;

		public static final int ic_launcher=0x7f0200f0;
		/*以下为下拉刷新*/
		public static final int xlistview_arrow=0x7f0201c5;

    }
    public static final class id {
        public static final int action_settings=0x7f0603ba;
		/*以下为下拉刷新*/
		public static final int xlistview_footer_content=0x7f0603b1;
		public static final int xlistview_footer_hint_textview=0x7f0603b3;
		public static final int xlistview_footer_progressbar=0x7f0603b2;
		public static final int xlistview_header_arrow=0x7f0603b8;
		public static final int xlistview_header_content=0x7f0603b4;
		public static final int xlistview_header_hint_textview=0x7f0603b6;
		public static final int xlistview_header_progressbar=0x7f0603b9;
		public static final int xlistview_header_text=0x7f0603b5;
		public static final int xlistview_header_time=0x7f0603b7;
		//以下为圆形进度条
		public static final int FILL=0x7f060001;
		public static final int STROKE=0x7f060000;

    }
    public static final class layout {
        public static final int activity_main=0x7f030009;
		/*以下为下拉刷新*/
		public static final int xlistview_footer=0x7f0300c7;
		public static final int xlistview_header=0x7f0300c8;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class string {
		//是否在线
		public static final int is_on_net=0x7f080003;
		/*以下为下拉刷新*/
		public static final int xlistview_footer_hint_normal=0x7f080008;
		public static final int xlistview_footer_hint_ready=0x7f080009;
        public static final int app_name=0x7f080000;
		// 下拉刷新--上啦加载
		public static final int xlistview_header_hint_loading=0x7f080006;
		public static final int xlistview_header_hint_normal=0x7f080004;
		public static final int xlistview_header_hint_ready=0x7f080005;
		public static final int xlistview_header_last_time=0x7f080007;
        public static final int action_settings=0x7f080001;
        public static final int hello_world=0x7f080002;
    }
    public static final class style {

        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
	/**
	 * 圆环进度条的项
	 */
	public static final class styleable
	{
		/**
		 * Attributes that can be used with a RoundProgressBar.
		 */
		public static final int[] RoundProgressBar = {
				0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
				0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
		};
		public static final int RoundProgressBar_max_prog = 5;
		public static final int RoundProgressBar_roundColor = 0;
		public static final int RoundProgressBar_roundProgressColor = 1;
		public static final int RoundProgressBar_roundWidth = 2;
		public static final int RoundProgressBar_style = 7;
		public static final int RoundProgressBar_textColor = 3;
		public static final int RoundProgressBar_textIsDisplayable = 6;
		public static final int RoundProgressBar_textSize = 4;
	};
}
