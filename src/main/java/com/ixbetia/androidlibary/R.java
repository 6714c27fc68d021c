package com.ixbetia.androidlibary;

public final class R {
    public static final class anim {
        public static final int bottomitem_in=0x7f040004;
        public static final int hold=0x7f040006;
        public static final int push_in_from_right=0x7f04000c;
        public static final int push_out_to_right=0x7f04000e;
        public static final int rotate_action=0x7f04000f;
        public static final int topitem_in=0x7f040010;
    }
    public static final class attr {
        public static final int adapterViewBackground=0x7f010003;
        public static final int behindOffset=0x7f01000a;
        public static final int behindScrollScale=0x7f01000c;
        public static final int behindWidth=0x7f01000b;
        public static final int border_inside_color=0x7f010001;
        public static final int border_outside_color=0x7f010002;
        public static final int border_thickness=0x7f010000;
        public static final int dot_radius=0x7f010015;
        public static final int dot_selected_color=0x7f010018;
        public static final int dot_span=0x7f010016;
        public static final int dot_unselected_color=0x7f010017;
        public static final int fadeDegree=0x7f010012;
        public static final int fadeEnabled=0x7f010011;
        public static final int headerBackground=0x7f010004;
        public static final int headerTextColor=0x7f010005;
        public static final int mode=0x7f010006;
        public static final int modew=0x7f010007;
        public static final int viewAbove=0x7f010008;
        public static final int viewBehind=0x7f010009;
        public static final int shadowDrawable=0x7f01000f;
        public static final int shadowWidth=0x7f010010;
        public static final int touchModeBehind=0x7f01000e;
        public static final int touchModeAbove=0x7f01000d;
        public static final int selectorEnabled=0x7f010013;
        public static final int selectorDrawable=0x7f010014;
        public static final int more_action_dot_radius=0x7f010019;
        public static final int more_action_dot_span=0x7f01001a;
        public static final int more_action_dot_color=0x7f01001b;
        public static final int scrollheaderframe_header=0x7f01001c;
        public static final int scrollheaderframe_conent_container=0x7f01001d;
        public static final int scrollheaderframe_footer=0x7f01001e;
        public static final int scrollheaderframe_disable=0x7f01001f;
        public static final int slider_banner_indicator=0x7f010020;
        public static final int slider_banner_pager=0x7f010021;
        public static final int slider_banner_time_interval=0x7f010022;
    }
    public static final class color {
        public static final int black=0x7f060001;
        public static final int line_color=0x7f060002;
        public static final int tab_title_nomal=0x7f060003;
        public static final int tab_title_select=0x7f060004;
        public static final int white=0x7f060000;
        public static final int cube_holo_blue_light=0x7f060005;
        public static final int cube_holo_green_light=0x7f060006;
        public static final int cube_holo_red_light=0x7f060007;
        public static final int cube_holo_blue_dark=0x7f060008;
        public static final int cube_holo_green_dark=0x7f060009;
        public static final int cube_holo_red_dark=0x7f06000a;
        public static final int cube_holo_purple=0x7f06000b;
        public static final int cube_holo_orange_light=0x7f06000c;
        public static final int cube_holo_orange_dark=0x7f06000d;
        public static final int cube_holo_blue_bright=0x7f06000e;
        public static final int cube_mints_white=0x7f06000f;
        public static final int cube_mints_333333=0x7f060010;
        public static final int cube_mints_666666=0x7f060011;
        public static final int cube_mints_999999=0x7f060012;
        public static final int cube_mints_f1f1f1=0x7f060013;
        public static final int cube_mints_black=0x7f060014;
        public static final int cube_mints_app_base_background=0x7f060015;
        public static final int cube_mints_base_font_color=0x7f060016;
        public static final int cube_mints_main_color=0x7f060017;
        public static final int cube_mints_4d90fe=0x7f060018;
    }
    public static final class dimen {
        public static final int cube_mints_header_height=0x7f080000;
        public static final int cube_mints_content_view_padding=0x7f080001;
        public static final int common_dialog_width=0x7f080002;
        public static final int line_height=0x7f080003;
        public static final int common_progress_title_size=0x7f080004;
        public static final int tab_bar_button_height=0x7f080005;
    }
    public static final class drawable {
        public static final int common_dialog_bg=0x7f02003d;
        public static final int common_toast_bg=0x7f02008d;
        public static final int shadow=0x7f020168;
        public static final int cube_mints_icon_top_back=0x7f020094;
        public static final int loading=0x7f02010d;
        public static final int pulltorefresh_down_arrow=0x7f020149;
        public static final int pulltorefresh_up_arrow=0x7f02014a;
        public static final int emotionstore_progresscancelbtn=0x7f0200a3;
        public static final int common_dialog_left_button=0x7f02003e;
        public static final int common_dialog_right_button=0x7f020041;
        public static final int common_dialog_right_button_nomal=0x7f020043;
        public static final int common_dialog_right_button_highlighted=0x7f020042;
        public static final int common_dialog_left_button_nomal=0x7f020040;
        public static final int common_dialog_left_button_highlighted=0x7f02003f;
    }
    public static final class id {
        public static final int title=0x7f0a008f;
        public static final int gridview=0x7f0a0000;
        public static final int webview=0x7f0a0001;
        public static final int selected_view=0x7f0a0002;
        public static final int pullDownFromTop=0x7f0a0004;
        public static final int pullUpFromBottom=0x7f0a0005;
        public static final int both=0x7f0a0003;
        public static final int left=0x7f0a0006;
        public static final int right=0x7f0a0007;
        public static final int fullscreen=0x7f0a0008;
        public static final int margin=0x7f0a0009;
        public static final int listView=0x7f0a0011;
        public static final int test_msg=0x7f0a0130;
        public static final int liftButton=0x7f0a0131;
        public static final int dialog_images=0x7f0a0132;
        public static final int rightButton=0x7f0a0133;
        public static final int progress_title=0x7f0a0150;
        public static final int imageView1=0x7f0a014f;
        public static final int pull_to_refresh_text=0x7f0a01c3;
        public static final int pull_to_refresh_progress=0x7f0a01c4;
        public static final int pull_to_refresh_image=0x7f0a01c5;
        public static final int cube_mints_base_block_menu_item_title=0x7f0a015c;
        public static final int tv_toast=0x7f0a015b;
        public static final int cube_mints_content_frame_title_header=0x7f0a015d;
        public static final int cube_mints_content_frame_content=0x7f0a015e;
        public static final int fragment_block_menu_block_list=0x7f0a015f;
        public static final int ly_title_bar_left=0x7f0a0160;
        public static final int iv_title_bar_left=0x7f0a0161;
        public static final int ly_title_bar_center=0x7f0a0162;
        public static final int tv_title_bar_title=0x7f0a0163;
        public static final int ly_title_bar_right=0x7f0a0164;
        public static final int slidingmenumain=0x7f0a01cf;
    }
    public static final class layout {
        public static final int common_dialog=0x7f03004c;
        public static final int common_progress=0x7f03005e;
        public static final int common_pulltorefresh=0x7f03005f;
        public static final int pull_to_refresh_header=0x7f030096;
        public static final int slidingmenumain=0x7f03009a;
        public static final int common_toast=0x7f030069;
        public static final int cube_mints_base_block_menu_item=0x7f03006b;
        public static final int cube_mints_base_content_frame_with_title_header=0x7f03006c;
        public static final int cube_mints_base_fragment_block_menu=0x7f03006d;
        public static final int cube_mints_base_header_bar_title=0x7f03006e;
    }
    public static final class string {
        public static final int loading=0x7f090005;
        public static final int pull_to_refresh_release_label=0x7f090002;
        public static final int pull_to_refresh_refreshing_label=0x7f090003;
        public static final int pull_to_refresh_tap_label=0x7f090004;
        public static final int cube_mints_exit_tip=0x7f090000;
        public static final int pull_to_refresh_pull_label=0x7f090001;
        public static final int error_msg=0x7f090006;
        public static final int loading_data=0x7f090007;
    }
    public static final class style {
        public static final int ProgressDialog=0x7f070005;
        public static final int CubeTheme_NoTitleFullScreen=0x7f070001;
        public static final int CubeTheme_NoBackground=0x7f070002;
        public static final int CubeTheme_NoWindowAniAndNoTitle=0x7f070000;
        public static final int AppBaseTheme=0x7f070003;
        public static final int AppTheme=0x7f070004;
    }
    public static final class styleable {
        /** Attributes that can be used with a DotView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #DotView_dot_radius com.ixbetia.androidlibary:dot_radius}</code></td><td></td></tr>
           <tr><td><code>{@link #DotView_dot_span com.ixbetia.androidlibary:dot_span}</code></td><td></td></tr>
           <tr><td><code>{@link #DotView_dot_unselected_color com.ixbetia.androidlibary:dot_unselected_color}</code></td><td></td></tr>
           <tr><td><code>{@link #DotView_dot_selected_color com.ixbetia.androidlibary:dot_selected_color}</code></td><td></td></tr>
           </table>
           @see #DotView_dot_radius
           @see #DotView_dot_span
           @see #DotView_dot_unselected_color
           @see #DotView_dot_selected_color
         */
        public static final int[] DotView = {
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#dot_radius}
          attribute's value can be found in the {@link #DotView} array.


          <p>Must be a dimension value, which is a floating point number
        appended with a unit such as "<code>14.5sp</code>".
        Available units are: px (pixels), dp (density-independent pixels),
        sp (scaled pixels based on preferred font size),
        in (inches), and mm (millimeters).

          <p>This may also be a reference to a
          <a href="guide/topics/resources/available-resources.html#dimension">dimension
          resource</a> or
          <a href="guide/topics/resources/available-resources.html#more-kinds-of-value">theme attribute</a>
          containing a value of this type.

          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#dot_radius}.
          @attr name com.ixbetia.androidlibary:dot_radius
        */
        public static final int DotView_dot_radius = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#dot_span}
          attribute's value can be found in the {@link #DotView} array.


          <p>Must be a dimension value, which is a floating point number
        appended with a unit such as "<code>14.5sp</code>".
        Available units are: px (pixels), dp (density-independent pixels),
        sp (scaled pixels based on preferred font size),
        in (inches), and mm (millimeters).

          <p>This may also be a reference to a
          <a href="guide/topics/resources/available-resources.html#dimension">dimension
          resource</a> or
          <a href="guide/topics/resources/available-resources.html#more-kinds-of-value">theme attribute</a>
          containing a value of this type.

          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#dot_span}.
          @attr name com.ixbetia.androidlibary:dot_span
        */
        public static final int DotView_dot_span = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#dot_unselected_color}
          attribute's value can be found in the {@link #DotView} array.


          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".

          <p>This may also be a reference to a
          <a href="guide/topics/resources/available-resources.html#color">color
          resource</a> or
          <a href="guide/topics/resources/available-resources.html#more-kinds-of-value">theme attribute</a>
          containing a value of this type.

          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#dot_unselected_color}.
          @attr name com.ixbetia.androidlibary:dot_unselected_color
        */
        public static final int DotView_dot_unselected_color = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#dot_selected_color}
          attribute's value can be found in the {@link #DotView} array.


          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".

          <p>This may also be a reference to a
          <a href="guide/topics/resources/available-resources.html#color">color
          resource</a> or
          <a href="guide/topics/resources/available-resources.html#more-kinds-of-value">theme attribute</a>
          containing a value of this type.

          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#dot_selected_color}.
          @attr name com.ixbetia.androidlibary:dot_selected_color
        */
        public static final int DotView_dot_selected_color = 3;
        /** Attributes that can be used with a ListView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ListView_android_entries android:entries}</code></td><td></td></tr>
           <tr><td><code>{@link #ListView_android_divider android:divider}</code></td><td></td></tr>
           <tr><td><code>{@link #ListView_android_dividerHeight android:dividerHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #ListView_android_headerDividersEnabled android:headerDividersEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #ListView_android_footerDividersEnabled android:footerDividersEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #ListView_android_overScrollHeader android:overScrollHeader}</code></td><td></td></tr>
           <tr><td><code>{@link #ListView_android_overScrollFooter android:overScrollFooter}</code></td><td></td></tr>
           </table>
           @see #ListView_android_entries
           @see #ListView_android_divider
           @see #ListView_android_dividerHeight
           @see #ListView_android_headerDividersEnabled
           @see #ListView_android_footerDividersEnabled
           @see #ListView_android_overScrollHeader
           @see #ListView_android_overScrollFooter
         */
        public static final int[] ListView = {
            0x010100b2, 0x01010129, 0x0101012a, 0x0101022e,
            0x0101022f, 0x010102c2, 0x010102c3
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#entries}
          attribute's value can be found in the {@link #ListView} array.


          <p>This may be a reference to an array resource that should be used
          as the choices available in the list.

          <p>This may be a reference to another resource, in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>namespace</i>:]<i>type</i>:<i>name</i></code>".

          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#entries}.
          @attr name android:entries
        */
        public static final int ListView_android_entries = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#divider}
          attribute's value can be found in the {@link #ListView} array.


          <p>This may be a reference to another resource, in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>namespace</i>:]<i>type</i>:<i>name</i></code>".

          <p>This may also be a reference to a
          <a href="guide/topics/resources/available-resources.html#color">color
          resource</a> or
          <a href="guide/topics/resources/available-resources.html#drawable">drawable
          resource</a>, or
          <a href="guide/topics/resources/available-resources.html#more-kinds-of-value">theme attribute</a>
          containing one of these types.

          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#divider}.
          @attr name android:divider
        */
        public static final int ListView_android_divider = 1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#dividerHeight}
          attribute's value can be found in the {@link #ListView} array.


          <p>May be a dimension value, which is a floating point number appended with a
         unit such as <code>"14.5sp"</code>.  Available units are: px (pixels), dp (density-independent
         pixels), sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).

          <p>This may be a reference to another resource, in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>namespace</i>:]<i>type</i>:<i>name</i></code>".

          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#dividerHeight}.
          @attr name android:dividerHeight
        */
        public static final int ListView_android_dividerHeight = 2;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#headerDividersEnabled}
          attribute's value can be found in the {@link #ListView} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          "<code>false</code>".

          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#headerDividersEnabled}.
          @attr name android:headerDividersEnabled
        */
        public static final int ListView_android_headerDividersEnabled = 3;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#footerDividersEnabled}
          attribute's value can be found in the {@link #ListView} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          "<code>false</code>".

          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#footerDividersEnabled}.
          @attr name android:footerDividersEnabled
        */
        public static final int ListView_android_footerDividersEnabled = 4;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#overScrollHeader}
          attribute's value can be found in the {@link #ListView} array.


          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".

          <p>This may also be a reference to a
          <a href="guide/topics/resources/available-resources.html#drawable">drawable
          resource</a>, <a href="guide/topics/resources/available-resources.html#color">color
          resource</a>, or
          <a href="guide/topics/resources/available-resources.html#more-kinds-of-value">theme attribute</a>
          containing one of these types.

          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#overScrollHeader}.
          @attr name android:overScrollHeader
        */
        public static final int ListView_android_overScrollHeader = 5;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#overScrollFooter}
          attribute's value can be found in the {@link #ListView} array.


          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".

          <p>This may also be a reference to a
          <a href="guide/topics/resources/available-resources.html#drawable">drawable
          resource</a>, <a href="guide/topics/resources/available-resources.html#color">color
          resource</a>, or
          <a href="guide/topics/resources/available-resources.html#more-kinds-of-value">theme attribute</a>
          containing one of these types.

          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#overScrollFooter}.
          @attr name android:overScrollFooter
        */
        public static final int ListView_android_overScrollFooter = 6;
        /** Attributes that can be used with a MoreActionView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MoreActionView_more_action_dot_radius com.ixbetia.androidlibary:more_action_dot_radius}</code></td><td></td></tr>
           <tr><td><code>{@link #MoreActionView_more_action_dot_span com.ixbetia.androidlibary:more_action_dot_span}</code></td><td></td></tr>
           <tr><td><code>{@link #MoreActionView_more_action_dot_color com.ixbetia.androidlibary:more_action_dot_color}</code></td><td></td></tr>
           </table>
           @see #MoreActionView_more_action_dot_radius
           @see #MoreActionView_more_action_dot_span
           @see #MoreActionView_more_action_dot_color
         */
        public static final int[] MoreActionView = {
            0x7f010019, 0x7f01001a, 0x7f01001b
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#more_action_dot_radius}
          attribute's value can be found in the {@link #MoreActionView} array.


          <p>Must be a dimension value, which is a floating point number
        appended with a unit such as "<code>14.5sp</code>".
        Available units are: px (pixels), dp (density-independent pixels),
        sp (scaled pixels based on preferred font size),
        in (inches), and mm (millimeters).

          <p>This may also be a reference to a
          <a href="guide/topics/resources/available-resources.html#dimension">dimension
          resource</a> or
          <a href="guide/topics/resources/available-resources.html#more-kinds-of-value">theme attribute</a>
          containing a value of this type.

          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#more_action_dot_radius}.
          @attr name com.ixbetia.androidlibary:more_action_dot_radius
        */
        public static final int MoreActionView_more_action_dot_radius = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#more_action_dot_span}
          attribute's value can be found in the {@link #MoreActionView} array.


          <p>Must be a dimension value, which is a floating point number
        appended with a unit such as "<code>14.5sp</code>".
        Available units are: px (pixels), dp (density-independent pixels),
        sp (scaled pixels based on preferred font size),
        in (inches), and mm (millimeters).

          <p>This may also be a reference to a
          <a href="guide/topics/resources/available-resources.html#dimension">dimension
          resource</a> or
          <a href="guide/topics/resources/available-resources.html#more-kinds-of-value">theme attribute</a>
          containing a value of this type.

          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#more_action_dot_span}.
          @attr name com.ixbetia.androidlibary:more_action_dot_span
        */
        public static final int MoreActionView_more_action_dot_span = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#more_action_dot_color}
          attribute's value can be found in the {@link #MoreActionView} array.


          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".

          <p>This may also be a reference to a
          <a href="guide/topics/resources/available-resources.html#color">color
          resource</a> or
          <a href="guide/topics/resources/available-resources.html#more-kinds-of-value">theme attribute</a>
          containing a value of this type.

          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#more_action_dot_color}.
          @attr name com.ixbetia.androidlibary:more_action_dot_color
        */
        public static final int MoreActionView_more_action_dot_color = 2;
        /** Attributes that can be used with a PullToRefresh.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PullToRefresh_adapterViewBackground com.ixbetia.androidlibary:adapterViewBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_headerBackground com.ixbetia.androidlibary:headerBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_headerTextColor com.ixbetia.androidlibary:headerTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_mode com.ixbetia.androidlibary:mode}</code></td><td></td></tr>
           </table>
           @see #PullToRefresh_adapterViewBackground
           @see #PullToRefresh_headerBackground
           @see #PullToRefresh_headerTextColor
           @see #PullToRefresh_mode
         */
        public static final int[] PullToRefresh = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#adapterViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.


          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".

          <p>This may also be a reference to a
          <a href="guide/topics/resources/available-resources.html#drawable">drawable
          resource</a> or
          <a href="guide/topics/resources/available-resources.html#more-kinds-of-value">theme attribute</a>
          containing a value of this type.

          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#adapterViewBackground}.
          @attr name com.ixbetia.androidlibary:adapterViewBackground
        */
        public static final int PullToRefresh_adapterViewBackground = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#headerBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.


          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".

          <p>This may also be a reference to a
          <a href="guide/topics/resources/available-resources.html#drawable">drawable
          resource</a> or
          <a href="guide/topics/resources/available-resources.html#more-kinds-of-value">theme attribute</a>
          containing a value of this type.

          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#headerBackground}.
          @attr name com.ixbetia.androidlibary:headerBackground
        */
        public static final int PullToRefresh_headerBackground = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#headerTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.


          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".

          <p>This may also be a reference to a
          <a href="guide/topics/resources/available-resources.html#color">color
          resource</a> or
          <a href="guide/topics/resources/available-resources.html#more-kinds-of-value">theme attribute</a>
          containing a value of this type.

          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#headerTextColor}.
          @attr name com.ixbetia.androidlibary:headerTextColor
        */
        public static final int PullToRefresh_headerTextColor = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#mode}
          attribute's value can be found in the {@link #PullToRefresh} array.


          <p>Must be one of the constant values declared for this attribute.

          <p>This may also be a reference to a
          <a href="guide/topics/resources/available-resources.html#more-kinds-of-value">theme attribute</a>
          containing a value of this type.

          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#mode}.
          @attr name com.ixbetia.androidlibary:mode
        */
        public static final int PullToRefresh_mode = 3;
        /** Attributes that can be used with a ScrollHeaderFrame.
          */
        public static final int[] ScrollHeaderFrame = {
            0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#scrollheaderframe_header}
          attribute's value can be found in the {@link #ScrollHeaderFrame} array.

          @attr name com.ixbetia.androidlibary:scrollheaderframe_header
        */
        public static final int ScrollHeaderFrame_scrollheaderframe_header = 0;
        /** type id for content
          <p>This symbol is the offset where the {@link R.attr#scrollheaderframe_conent_container}
          attribute's value can be found in the {@link #ScrollHeaderFrame} array.


          <p>It can also be a reference to a resource that contains a value of this type.


          <p>This may be a reference to another resource, identifying the object resource that
                 was created.
          @attr name com.ixbetia.androidlibary:scrollheaderframe_conent_container
        */
        public static final int ScrollHeaderFrame_scrollheaderframe_conent_container = 1;
        /** type id for footer
          <p>This symbol is the offset where the {@link R.attr#scrollheaderframe_footer}
          attribute's value can be found in the {@link #ScrollHeaderFrame} array.

          @attr name com.ixbetia.androidlibary:scrollheaderframe_footer
        */
        public static final int ScrollHeaderFrame_scrollheaderframe_footer = 2;
        /** if scrollheaderframe disable
            @attr name com.ixbetia.androidlibary:scrollheaderframe_disable
        */
        public static final int ScrollHeaderFrame_scrollheaderframe_disable = 3;
        /** Attributes that can be used with a SliderBanner.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SliderBanner_slider_banner_indicator com.ixbetia.androidlibary:slider_banner_indicator}</code></td><td></td></tr>
           <tr><td><code>{@link #SliderBanner_slider_banner_pager com.ixbetia.androidlibary:slider_banner_pager}</code></td><td></td></tr>
           <tr><td><code>{@link #SliderBanner_slider_banner_time_interval com.ixbetia.androidlibary:slider_banner_time_interval}</code></td><td></td></tr>
           </table>
           @see #SliderBanner_slider_banner_indicator
           @see #SliderBanner_slider_banner_pager
           @see #SliderBanner_slider_banner_time_interval
         */
        public static final int[] SliderBanner = {
            0x7f010020, 0x7f010021, 0x7f010022
        };
        /** slider banner indicator id
          <p>This symbol is the offset where the {@link R.attr#slider_banner_indicator}
          attribute's value can be found in the {@link #SliderBanner} array.


          <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>".

          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#slider_banner_indicator}.
          @attr name com.ixbetia.androidlibary:slider_banner_indicator
        */
        public static final int SliderBanner_slider_banner_indicator = 0;
        
        /** slider banner pager id
          <p>This symbol is the offset where the {@link R.attr#slider_banner_pager}
          attribute's value can be found in the {@link #SliderBanner} array.


           <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>".

          @attr name com.ixbetia.androidlibary:slider_banner_pager
        */
        public static final int SliderBanner_slider_banner_pager = 1;
        /** slider banner time interval attribute
          <p>This symbol is the offset where the {@link R.attr#slider_banner_time_interval}
          attribute's value can be found in the {@link #SliderBanner} array.


          Must be an integer value, such as "<code>100</code>".

          @attr name com.ixbetia.androidlibary:slider_banner_time_interval
        */
        public static final int SliderBanner_slider_banner_time_interval = 2;
        
        public static final int[] SlidingMenu = {            
        	0x7f010007,0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 
            0x7f01000f,0x7f010010,0x7f010011,0x7f010012,0x7f010013,0x7f010014         
        };
        
        /**
		          This symbol is the offset where the {@link R.attr#modew}
	              attribute's value can be found in the {@link #SlidingMenu} array.
	  	        @attr name com.ixbetia.androidlibary:modew
		*/
        public static final int SlidingMenu_modew = 0;
        /**
	          This symbol is the offset where the {@link R.attr#viewAbove}
	          attribute's value can be found in the {@link #SlidingMenu} array.
	          @attr name com.ixbetia.androidlibary:viewAbove
		*/
        public static final int SlidingMenu_viewAbove = 1;
        /**
	          This symbol is the offset where the {@link R.attr#viewBehind}
	          attribute's value can be found in the {@link #SlidingMenu} array.
	          @attr name com.ixbetia.androidlibary:viewBehind
		*/
        public static final int SlidingMenu_viewBehind = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#behindOffset}
          attribute's value can be found in the {@link #SlidingMenu} array.
          <p>May be a dimension value, which is a floating point number appended with a
         unit such as <code>"14.5sp"</code>.  Available units are: px (pixels), dp (density-independent
         pixels), sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>This may be a reference to another resource, in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>namespace</i>:]<i>type</i>:<i>name</i></code>".
          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#behindOffset}.
          @attr name com.ixbetia.androidlibary:behindOffset
        */
          public static final int SlidingMenu_behindOffset = 3;
          /**
          <p>This symbol is the offset where the {@link R.attr#behindWidth}
          attribute's value can be found in the {@link #SlidingMenu} array.
          <p>May be a dimension value, which is a floating point number appended with a
         unit such as <code>"14.5sp"</code>.  Available units are: px (pixels), dp (density-independent
         pixels), sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>This may be a reference to another resource, in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>namespace</i>:]<i>type</i>:<i>name</i></code>".
          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#behindWidth}.
          @attr name com.ixbetia.androidlibary:behindWidth
        */
          public static final int SlidingMenu_behindWidth = 4;
          /**
          <p>This symbol is the offset where the {@link R.attr#behindScrollScale}
          attribute's value can be found in the {@link #SlidingMenu} array.
          <p>May be a floating point value, such as "<code>1.2</code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#behindScrollScale}.
          @attr name com.ixbetia.androidlibary:behindScrollScale
        */
          public static final int SlidingMenu_behindScrollScale = 5;
          /**
          <p>This symbol is the offset where the {@link R.attr#touchModeAbove}
          attribute's value can be found in the {@link #SlidingMenu} array.
          <p>Must be one of the constant values declared for this attribute.
          <p>This may also be a reference to a resource (in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#touchModeAbove}.
          @attr name com.ixbetia.androidlibary:touchModeAbove
        */
          public static final int SlidingMenu_touchModeAbove = 6;
          /**
          <p>This symbol is the offset where the {@link R.attr#touchModeBehind}
          attribute's value can be found in the {@link #SlidingMenu} array.
          <p>Must be one of the constant values declared for this attribute.
          <p>This may also be a reference to a resource (in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#touchModeBehind}.
          @attr name com.ixbetia.androidlibary:touchModeBehind
        */
          public static final int SlidingMenu_touchModeBehind = 7;
          /**
          <p>This symbol is the offset where the {@link R.attr#shadowDrawable}
          attribute's value can be found in the {@link #SlidingMenu} array.
          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          @attr name com.ixbetia.androidlibary:shadowDrawable
        */
          public static final int SlidingMenu_shadowDrawable = 8;
          /**
          <p>This symbol is the offset where the {@link R.attr#shadowWidth}
          attribute's value can be found in the {@link #SlidingMenu} array.
          <p>May be a dimension value, which is a floating point number appended with a
         unit such as <code>"14.5sp"</code>.  Available units are: px (pixels), dp (density-independent
         pixels), sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>This may be a reference to another resource, in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>namespace</i>:]<i>type</i>:<i>name</i></code>".
          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#shadowWidth}.
          @attr name com.ixbetia.androidlibary:shadowWidth
        */
          public static final int SlidingMenu_shadowWidth = 9;
          /**
          <p>This symbol is the offset where the {@link R.attr#fadeEnabled}
          attribute's value can be found in the {@link #SlidingMenu} array.
          <p>May be a boolean value, such as "<code>true</code>" or
          "<code>false</code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#fadeEnabled}.
          @attr name com.ixbetia.androidlibary:fadeEnabled
        */
          public static final int SlidingMenu_fadeEnabled = 10;
          /**
          <p>This symbol is the offset where the {@link R.attr#fadeDegree}
          attribute's value can be found in the {@link #SlidingMenu} array.
          <p>May be a floating point value, such as "<code>1.2</code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#fadeDegree}.
          @attr name com.ixbetia.androidlibary:fadeDegree
        */
          public static final int SlidingMenu_fadeDegree = 11;
          /**
          <p>This symbol is the offset where the {@link R.attr#selectorEnabled}
          attribute's value can be found in the {@link #SlidingMenu} array.
          <p>May be a boolean value, such as "<code>true</code>" or
          "<code>false</code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          <p>This corresponds to the global attribute
          resource symbol {@link R.attr#selectorEnabled}.
          @attr name com.ixbetia.androidlibary:selectorEnabled
        */
          public static final int SlidingMenu_selectorEnabled = 12;
          /**
          <p>This symbol is the offset where the {@link R.attr#selectorDrawable}
          attribute's value can be found in the {@link #SlidingMenu} array.
          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          @attr name com.ixbetia.androidlibary:selectorDrawable
        */
          public static final int SlidingMenu_selectorDrawable = 13;
          
          
          public static final int[] roundedimageview = {
              0x7f010000, 0x7f010001, 0x7f010002
          };
          public static final int roundedimageview_border_thickness = 0;
          public static final int roundedimageview_border_inside_color = 1;
          public static final int roundedimageview_border_outside_color = 2;
          public static final int[] ZrcAbsListView = {
            0x010100fb, 0x010100fc, 0x010100fd, 0x010100fe,
            0x01010100, 0x01010101, 0x0101012b, 0x01010231
    };
    /** An optional extra Drawable to be used as the background of the list view cache.
      <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
      "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
      "<code>#<i>aarrggbb</i></code>".
      <p>This may also be a reference to a resource (in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      <p>This corresponds to the global attribute
      resource symbol {@link android.R.attr#cacheColorHint cacheColorHint}.

      @attr name android:cacheColorHint
    */
    public static final int ZrcAbsListView_android_cacheColorHint = 5;
    /** Defines the choice behavior for the view.
      

      <p>Must be one of the following constant values.</p>

      <table>
      <colgroup align="left" />
      <colgroup align="left" />
      <colgroup align="left" />
      <tr><th>Constant</th><th>Value</th><th>Description</th></tr>

      <tr><td><code>none</code></td><td>0</td><td></td></tr>
      <tr><td><code>singleChoice</code></td><td>1</td><td></td></tr>
      <tr><td><code>multipleChoice</code></td><td>2</td><td></td></tr>
      <tr><td><code>multipleChoiceModal</code></td><td>3</td><td></td></tr>
      </table>

      <p>This corresponds to the global attribute
      resource symbol {@link android.R.attr#choiceMode choiceMode}.

      @attr name android:choiceMode
    */
    public static final int ZrcAbsListView_android_choiceMode = 6;
    /** This symbol is the
      offset where the {@link android.R.attr#drawSelectorOnTop drawSelectorOnTop}
      attribute's value can be found in the {@link #ZrcAbsListView} array.

      @attr name android:drawSelectorOnTop
    */
    public static final int ZrcAbsListView_android_drawSelectorOnTop = 1;
    /** Drawable used to indicate the currently selected item in the list.
      <p>This may also be a reference to a resource (in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      <p>This corresponds to the global attribute
      resource symbol {@link android.R.attr#listSelector listSelector}.
      @attr name android:listSelector
    */
    public static final int ZrcAbsListView_android_listSelector = 0;
    /** When set to true, the list uses a drawing cache during scrolling.

        <p>May be a boolean value, such as "<code>true</code>" or
        "<code>false</code>".
      <p>This corresponds to the global attribute
      resource symbol {@link android.R.attr#scrollingCache scrollingCache}.
      @attr name android:scrollingCache
    */
    public static final int ZrcAbsListView_android_scrollingCache = 3;
    /** When set to true, the list starts with the last item selected. A subsequent
        call to setSelected() or setSelection() will remove this effect.
        Defaults to false.

        <p>May be a boolean value, such as "<code>true</code>" or
        "<code>false</code>".
      <p>This corresponds to the global attribute
      resource symbol {@link android.R.attr#stackFromBottom stackFromBottom}.
      @attr name android:stackFromBottom
    */
    public static final int ZrcAbsListView_android_stackFromBottom = 2;
    /** Sets the transcript mode for the view. When transcript mode is enabled, the view
        will scroll to the bottom of its data when a data change notification is
        received. And when transcript mode is disabled, the view will do nothing
        upon a data change notification.

      <p>Must be one of the following constant values.</p>

      <table>
      <colgroup align="left" />
      <colgroup align="left" />
      <colgroup align="left" />
      <tr><th>Constant</th><th>Value</th><th>Description</th></tr>

      <tr><td><code>disabled</code></td><td>0</td><td>Disables transcript mode. This is the default value.</td></tr>
      <tr><td><code>normal</code></td><td>1</td><td>The list will continuously scroll as long as there is
                           a notification of any changes to data set.</td></tr>
      <tr><td><code>alwaysScroll</code></td><td>2</td><td>The list will always scroll to the bottom of the data set,
                           no matter when the data change.</td></tr>
      </table>
      <p>This corresponds to the global attribute
      resource symbol {@link android.R.attr#transcriptMode transcriptMode}.
      @attr name android:transcriptMode
    */
    public static final int ZrcAbsListView_android_transcriptMode = 4;
    /** When set to true, the scrollbar size and position are computed from the
      pixel heights of the visible items.

      <p>May be a boolean value, such as "<code>true</code>" or
      "<code>false</code>".
      <p>This may also be a reference to a resource (in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      @attr name android:smoothScrollbar
    */
    public static final int ZrcAbsListView_android_smoothScrollbar = 7;
    }
}
