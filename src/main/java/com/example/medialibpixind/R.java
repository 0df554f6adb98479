package com.example.medialibpixind;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int brush_widths=0x7f050001;
        public static final int palette_colors=0x7f050000;
    }
    public static final class attr {
        public static final int Items=0x7f010003;
        public static final int SelectedItem=0x7f010004;
        public static final int UseReflection=0x7f010002;
        public static final int autoStartAnimation=0x7f010000;
        public static final int imageInParagraph=0x7f010001;
        public static final int maxQuantity=0x7f010007;
        public static final int maxTheta=0x7f010005;
        public static final int minQuantity=0x7f010006;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
        public static final int carousel_item=0x7f040004;
        public static final int draw_button_spacing=0x7f040002;
        public static final int editor_header=0x7f040003;
    }
    public static final class drawable {
        public static final int brush_btn1=0x7f020000;
        public static final int brush_btn1_selected=0x7f020001;
        public static final int brush_btn2=0x7f020002;
        public static final int brush_btn2_selected=0x7f020003;
        public static final int brush_btn3=0x7f020004;
        public static final int brush_btn3_selected=0x7f020005;
        public static final int btn_cancel=0x7f02000b;
        public static final int btn_ok=0x7f02000d;
        public static final int button_brush1=0x7f020010;
        public static final int button_brush2=0x7f020011;
        public static final int button_brush3=0x7f020012;
        public static final int close=0x7f02001d;
        public static final int color_btn1=0x7f02001e;
        public static final int color_btn10=0x7f02001f;
        public static final int color_btn10_selected=0x7f020020;
        public static final int color_btn1_selected=0x7f020023;
        public static final int color_btn2=0x7f020024;
        public static final int color_btn2_selected=0x7f020025;
        public static final int color_btn3=0x7f020026;
        public static final int color_btn3_selected=0x7f020027;
        public static final int color_btn4=0x7f020028;
        public static final int color_btn4_selected=0x7f020029;
        public static final int color_btn5=0x7f02002a;
        public static final int color_btn5_selected=0x7f02002b;
        public static final int color_btn6=0x7f02002c;
        public static final int color_btn6_selected=0x7f02002d;
        public static final int color_btn7=0x7f02002e;
        public static final int color_btn7_selected=0x7f02002f;
        public static final int color_btn8=0x7f020030;
        public static final int color_btn8_selected=0x7f020031;
        public static final int color_btn9=0x7f020032;
        public static final int color_btn9_selected=0x7f020033;
        public static final int draw_bg=0x7f02007c;
        public static final int ic_launcher=0x7f020082;
        public static final int pencil_brush=0x7f020096;
        public static final int pencil_brush_2=0x7f020097;
        public static final int pencil_brush_3=0x7f020098;
        public static final int wheel_bg=0x7f0200a2;
        public static final int wheel_val=0x7f0200a3;
    }
    public static final class id {
        public static final int accept=0x7f090054;
        public static final int action_settings=0x7f090059;
        public static final int button_brush1=0x7f090051;
        public static final int button_brush2=0x7f090052;
        public static final int button_brush3=0x7f090053;
        public static final int cancel=0x7f090055;
        public static final int item_image=0x7f090056;
        public static final int radioColors=0x7f09004f;
        public static final int radioWidths=0x7f090050;
        public static final int start=0x7f090042;
        public static final int stop=0x7f090043;
        public static final int videoview=0x7f09004e;
        public static final int whiteboard=0x7f090032;
    }
    public static final class layout {
        public static final int activity_sound_recorder=0x7f03000b;
        public static final int activity_video=0x7f03000e;
        public static final int activity_whiteboard=0x7f03000f;
        public static final int item=0x7f030010;
    }
    public static final class menu {
        public static final int sound_recorder=0x7f0c0000;
        public static final int whiteboard=0x7f0c0001;
    }
    public static final class string {
        public static final int action_settings=0x7f060004;
        public static final int app_name=0x7f060002;
        public static final int default_color=0x7f060000;
        public static final int default_stroke=0x7f060001;
        public static final int error_media_storage=0x7f060006;
        public static final int image_dialog_title=0x7f060008;
        public static final int picture_not_accessible=0x7f06000a;
        public static final int select_image=0x7f060009;
        public static final int title_activity_sound_recorder=0x7f060005;
        public static final int title_activity_video=0x7f060007;
        public static final int title_activity_whiteboard=0x7f060003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int drawButton=0x7f070002;
    }
    public static final class styleable {
        /** Attributes that can be used with a Carousel. */
        public static final int[] Carousel = {
            0x010100af, 0x01010112, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006, 0x7f010007
        };
        public static final int Carousel_android_animationDuration = 1;
        public static final int Carousel_android_gravity = 0;
        public static final int Carousel_Items = 3;
        public static final int Carousel_maxQuantity = 7;
        public static final int Carousel_maxTheta = 5;
        public static final int Carousel_minQuantity = 6;
        public static final int Carousel_SelectedItem = 4;
        public static final int Carousel_UseReflection = 2;
        /** Attributes that can be used with a CircleFillingAnimationView. */
        public static final int[] CircleFillingAnimationView = {
            0x7f010000
        };
        public static final int CircleFillingAnimationView_autoStartAnimation = 0;
        /** Attributes that can be used with a RichEditorView. */
        public static final int[] RichEditorView = {
            0x7f010001
        };
        public static final int RichEditorView_imageInParagraph = 0;
    };
}
