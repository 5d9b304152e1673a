package cn.welverex.minzutong;

public final class R {
    public static final class attr {
        public static final int click_remove_id=0x7f010010;
        public static final int collapsed_height=0x7f010000;
        public static final int drag_enabled=0x7f01000a;
        public static final int drag_handle_id=0x7f01000e;
        public static final int drag_scroll_start=0x7f010001;
        public static final int drag_start_mode=0x7f01000d;
        public static final int drop_animation_duration=0x7f010009;
        public static final int fling_handle_id=0x7f01000f;
        public static final int float_alpha=0x7f010006;
        public static final int float_background_color=0x7f010003;
        public static final int max_drag_scroll_speed=0x7f010002;
        public static final int remove_animation_duration=0x7f010008;
        public static final int remove_enabled=0x7f01000c;
        public static final int remove_mode=0x7f010004;
        public static final int slide_shuffle_speed=0x7f010007;
        public static final int sort_enabled=0x7f01000b;
        public static final int track_drag_sort=0x7f010005;
        public static final int use_default_controller=0x7f010011;
    }
    public static final class color {
        public static final int aliceblue=0x7f07002f;
        /**  古董白  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int antiquewhite=0x7f070025;
        /**  水绿色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int aqua=0x7f070085;
        /**  碧绿色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int aquamarine=0x7f070066;
        /**  蔚蓝色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int azure=0x7f07002d;
        public static final int back_hui=0x7f0700a4;
        public static final int base_green=0x7f0700a9;
        /**  浅米色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int beige=0x7f07002a;
        /**  淡黄色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int bisque=0x7f070010;
        /**  纯黑  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int black=0x7f070094;
        public static final int black_text=0x7f0700a2;
        /**  白杏色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int blanchedalmond=0x7f07000e;
        public static final int blue=0x7f070090;
        public static final int blueviolet=0x7f07005e;
        public static final int bocop_dialog_bg=0x7f0700ac;
        public static final int brown=0x7f070053;
        /**  实木色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int burlywood=0x7f070037;
        public static final int button_color=0x7f0700a6;
        public static final int cadetblue=0x7f070074;
        /**  浅黄绿  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int chartreuse=0x7f070067;
        public static final int cheng=0x7f0700a0;
        public static final int cheng_text=0x7f0700a3;
        public static final int chocolate=0x7f070042;
        public static final int color_bcc7ce=0x7f070097;
        /**  珊瑚色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int coral=0x7f07001a;
        /**  矢车菊蓝  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int cornflowerblue=0x7f070073;
        /**  玉米丝色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int cornsilk=0x7f07000a;
        /**  暗深红  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int crimson=0x7f07003a;
        /**  青色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int cyan=0x7f070086;
        public static final int daogou_list_item1=0x7f07009b;
        public static final int daogou_list_item2=0x7f07009c;
        public static final int daogou_list_item3=0x7f07009d;
        /**  暗蓝色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int darkblue=0x7f070092;
        /**  水深青色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int darkcyan=0x7f07008c;
        /**  暗金黄色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int darkgoldenrod=0x7f07004a;
        /**  暗灰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int darkgray=0x7f070051;
        public static final int darkgreen=0x7f07008f;
        /**  暗灰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int darkgrey=0x7f070052;
        /**  暗卡其色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int darkkhaki=0x7f070047;
        /**  暗洋红  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int darkmagenta=0x7f07005c;
        /**  暗橄榄绿  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int darkolivegreen=0x7f070075;
        public static final int darkorange=0x7f070019;
        /**  暗兰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int darkorchid=0x7f070055;
        public static final int darkred=0x7f07005d;
        /**  暗鲑鱼色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int darksalmon=0x7f070034;
        /**  暗绿色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int darkseagreen=0x7f07005a;
        public static final int darkslateblue=0x7f070078;
        public static final int darkslategray=0x7f07007e;
        public static final int darkslategrey=0x7f07007f;
        public static final int darkturquoise=0x7f07008a;
        /**  
暗紫色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int darkviolet=0x7f070057;
        /**  让人心颤的暗粉红  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int deeppink=0x7f07001e;
        /**  深天蓝  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int deepskyblue=0x7f07008b;
        public static final int dialog_content=0x7f070000;
        public static final int dialog_content_false=0x7f070001;
        public static final int dialog_title=0x7f070002;
        public static final int dimgray=0x7f070070;
        /**  灰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int dimgrey=0x7f070071;
        /**  灰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int divider_gray=0x7f070099;
        /**  闪蓝色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int dodgerblue=0x7f070083;
        /**  耐火砖  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int firebrick=0x7f07004b;
        /**  花白色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int floralwhite=0x7f070008;
        public static final int font=0x7f07009a;
        public static final int font_gray=0x7f0700aa;
        public static final int forestgreen=0x7f070081;
        public static final int fuchsia=0x7f07001f;
        public static final int gainsboro=0x7f070039;
        /**  幽灵白  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int ghostwhite=0x7f070027;
        /**  金黄色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int gold=0x7f070014;
        /**  金麒麟色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int goldenrod=0x7f07003c;
        /**  灰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int gray=0x7f070061;
        /**  纯绿  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int green=0x7f07008e;
        /**  绿黄色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int greenyellow=0x7f07004f;
        /**  灰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int grey=0x7f070062;
        /**  蜜白色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int honeydew=0x7f07002e;
        /**  亮粉红色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int hotpink=0x7f07001b;
        public static final int hui=0x7f07009f;
        public static final int hui_text=0x7f0700a5;
        /**  印第安红  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int indianred=0x7f070044;
        /**  靛青色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int indigo=0x7f070076;
        /**  象牙色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int ivory=0x7f070004;
        /**  卡其色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int khaki=0x7f070030;
        public static final int lan=0x7f07009e;
        /**  薰衣草紫  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lavender=0x7f070035;
        /**  薰衣草粉红  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lavenderblush=0x7f07000c;
        /**  草绿色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lawngreen=0x7f070068;
        /**  柠檬雪纺  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lemonchiffon=0x7f070009;
        /**  淡蓝色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lightblue=0x7f070050;
        /**  淡珊瑚色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lightcoral=0x7f070031;
        /**  淡青色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lightcyan=0x7f070036;
        /**  亮金菊黄  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lightgoldenrodyellow=0x7f070023;
        /**  浅灰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lightgray=0x7f07003f;
        /**  淡绿色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lightgreen=0x7f070059;
        /**  浅灰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lightgrey=0x7f070040;
        /**  淡粉 色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lightpink=0x7f070016;
        public static final int lightsalmon=0x7f070018;
        /**  浅海藻绿  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lightseagreen=0x7f070082;
        /**  亮天蓝色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lightskyblue=0x7f07005f;
        /**  亮蓝灰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lightslategray=0x7f07006a;
        /**  亮蓝灰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lightslategrey=0x7f07006b;
        /**  亮金属蓝  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lightsteelblue=0x7f07004d;
        /**  亮黄色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lightyellow=0x7f070005;
        /**  酸橙绿色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int lime=0x7f070088;
        public static final int limegreen=0x7f07007d;
        /**  亚麻色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int linen=0x7f070024;
        /**  洋红色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int magenta=0x7f070020;
        /**  栗色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int maroon=0x7f070065;
        /**  中间碧绿色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int mediumaquamarine=0x7f070072;
        /**  中蓝色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int mediumblue=0x7f070091;
        /**  中兰花紫  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int mediumorchid=0x7f070049;
        /**  中紫色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int mediumpurple=0x7f070058;
        public static final int mediumseagreen=0x7f07007c;
        /**  中暗蓝色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int mediumslateblue=0x7f070069;
        /**  中春绿色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int mediumspringgreen=0x7f070089;
        public static final int mediumturquoise=0x7f070077;
        /**  紫红色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int mediumvioletred=0x7f070045;
        /**  午夜蓝色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int midnightblue=0x7f070084;
        public static final int menu_1=0x7f070096;
        public static final int menu_2=0x7f070095;
        /**  薄荷奶油色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int mintcream=0x7f070028;
        /**  薄雾玫瑰  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int mistyrose=0x7f07000f;
        /**  鹿皮色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int moccasin=0x7f070011;
        public static final int navajowhite=0x7f070012;
        /**  海军蓝  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int navy=0x7f070093;
        /**  旧蕾丝白色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int oldlace=0x7f070022;
        /**  橄榄色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int olive=0x7f070063;
        /**  橄榄土褐色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int olivedrab=0x7f07006e;
        /**  橙色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int orange=0x7f070017;
        public static final int orangered=0x7f07001d;
        /**  兰花紫  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int orchid=0x7f07003d;
        /**  白色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int white=0x7f070003;
        public static final int whitesmoke=0x7f070029;
        /**  苍麒麟色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int palegoldenrod=0x7f070032;
        /**  苍绿色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int palegreen=0x7f070056;
        /**  苍宝石绿  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int paleturquoise=0x7f07004e;
        /**  苍紫罗兰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int palevioletred=0x7f07003b;
        /**  番木瓜色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int papayawhip=0x7f07000d;
        /**  粉扑色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int peachpuff=0x7f070013;
        /**  秘鲁色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int peru=0x7f070043;
        /**  淡粉色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int pink=0x7f070015;
        /**  李子色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int plum=0x7f070038;
        /**  粉末蓝色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int powderblue=0x7f07004c;
        public static final int province_line_border=0x7f0700ab;
        /**  清脆的紫色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int purple=0x7f070064;
        /**  红色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int red=0x7f070021;
        /**  玫瑰褐色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int rosybrown=0x7f070048;
        /**  皇家蓝  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int royalblue=0x7f07007a;
        /**  马鞍棕色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int saddlebrown=0x7f07005b;
        /**  鲜肉色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int salmon=0x7f070026;
        /**  沙黄色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int sandybrown=0x7f07002c;
        public static final int sc_transparent=0x7f0700a8;
        public static final int seagreen=0x7f070080;
        public static final int seashell=0x7f07000b;
        public static final int sienna=0x7f070054;
        /**  银灰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int silver=0x7f070046;
        /**  天蓝色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int skyblue=0x7f070060;
        /**  石板蓝  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int slateblue=0x7f07006f;
        /**  青灰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int slategray=0x7f07006c;
        /**  青灰色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int slategrey=0x7f07006d;
        /**  黄色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int yellow=0x7f070006;
        public static final int yin=0x7f0700a1;
        /**  雪白色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int snow=0x7f070007;
        /**  春绿色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int springgreen=0x7f070087;
        public static final int steelblue=0x7f070079;
        /**  橊皮色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int tan=0x7f070041;
        /**  水鸭色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int teal=0x7f07008d;
        /**  蓟色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int thistle=0x7f07003e;
        /**  填充色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int tianchong=0x7f070098;
        /**  番茄色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int tomato=0x7f07001c;
        /**  半透明  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int translucent=0x7f0700a7;
        /**  绿宝石色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int turquoise=0x7f07007b;
        /**  罗兰紫  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int violet=0x7f070033;
        /**  小麦色  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
        "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
        "<code>#<i>aarrggbb</i></code>".
 */
        public static final int wheat=0x7f07002b;
    }
    public static final class anim {
        /**  最开始的 亮起来  <p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name). */
        public static final int alpha_in=0x7f040000;
        /**  从开始到中间的 亮起来  <p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name). */
        public static final int anim_left_in=0x7f040001;
        /**  从开始到中间的 暗下去  <p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name). */
        public static final int anim_left_out=0x7f040002;
        /**  帧动画  <p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name). */
        public static final int animation_mic=0x7f040003;
        /**  进入的透明
<p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name).
 */
        public static final int popu_enter=0x7f040004;
        /**  出去的透明
<p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name).
 */
        public static final int popu_out=0x7f040005;
        /**  加载圈动画
<p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name).
 */
        public static final int progress_round=0x7f040006;
        /**  从最底部移动出现
<p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name).
 */
        public static final int push_bottom_in=0x7f040007;
        /**  从最底部移动到隐藏 
<p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name).
 */
        public static final int push_bottom_out=0x7f040008;
        /**  从最右侧到左侧移动出现 
<p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name).
 */
        public static final int push_left_in=0x7f040009;
        /**  从最左侧到隐藏左侧移动 
<p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name).
 */
        public static final int push_left_out=0x7f04000a;
        /**  从最左侧到右侧移动出现 
<p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name).
 */
        public static final int push_right_in=0x7f04000b;
        /**  从右侧到隐藏右侧移动 
<p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name).
 */
        public static final int push_right_out=0x7f04000c;
        /**  顺时针旋转出现效果
<p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name).
 */
        public static final int rotate_story_add_button_in=0x7f04000d;
        /**  逆时针旋转 消失效果
<p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name).
 */
        public static final int rotate_story_add_button_out=0x7f04000e;
        /**  放大
<p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name).
 */
        public static final int zoomin=0x7f04000f;
        /**  缩小
<p>Must be a resource reference to another resource identifier (@[package:]type:name
        or @[package:]type/name).
 */
        public static final int zoomout=0x7f040010;
    }
    public static final class array {
        public static final int trip_plan_item_array=0x7f0a0000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
        public static final int global_alert_dialog_btn_height=0x7f080006;
        public static final int global_alert_dialog_btn_textSize=0x7f080004;
        public static final int global_alert_dialog_message_textSize=0x7f080003;
        public static final int global_alert_dialog_title_height=0x7f080005;
        public static final int global_alert_dialog_title_textSize=0x7f080002;
        public static final int global_progress_text_size=0x7f080007;
    }
    public static final class drawable {
        public static final int about_mzt=0x7f020000;
        public static final int add_trip_icon=0x7f020001;
        public static final int add_trip_normal=0x7f020002;
        public static final int add_trip_press=0x7f020003;
        public static final int address=0x7f020004;
        public static final int address_modify_info=0x7f020005;
        public static final int agreement_checkbox_selector=0x7f020006;
        public static final int arrow=0x7f020007;
        public static final int arrow_back=0x7f020008;
        public static final int arrow_go_select=0x7f020009;
        public static final int audio=0x7f02000a;
        public static final int banner_bg=0x7f02000b;
        public static final int bg_add_trip=0x7f02000c;
        public static final int bg_back_arrow=0x7f02000d;
        public static final int bg_black=0x7f02000e;
        public static final int bg_btn_fujin=0x7f02000f;
        public static final int bg_btn_login=0x7f020010;
        public static final int bg_btn_play_voice=0x7f020011;
        public static final int bg_btn_search_scene=0x7f020012;
        public static final int bg_daogou_title_bar=0x7f020013;
        public static final int bg_edittext_focused=0x7f020014;
        public static final int bg_edittext_normal=0x7f020015;
        public static final int bg_homepage_user=0x7f020016;
        public static final int bg_list_item=0x7f020017;
        public static final int bg_map_popup=0x7f020018;
        public static final int bg_mine=0x7f020019;
        public static final int bg_my_trip=0x7f02001a;
        public static final int bg_new_trip=0x7f02001b;
        public static final int bg_playbar=0x7f02001c;
        public static final int bg_pop_button_normal=0x7f02001d;
        public static final int bg_pop_button_press=0x7f02001e;
        public static final int bg_pop_subspot=0x7f02001f;
        public static final int bg_popup_button=0x7f020020;
        public static final int bg_seekbar=0x7f020021;
        public static final int bg_selected_city=0x7f020022;
        public static final int bg_time_1=0x7f020023;
        public static final int bg_time_2=0x7f020024;
        public static final int bianmin_info=0x7f020025;
        public static final int books=0x7f020026;
        public static final int btn_confirm_modify=0x7f020027;
        public static final int btn_download_disabled=0x7f020028;
        public static final int btn_gets_code=0x7f020029;
        public static final int btn_login_bg_deep=0x7f02002a;
        public static final int btn_login_bg_shallow=0x7f02002b;
        public static final int btn_my_loc=0x7f02002c;
        public static final int btncolor=0x7f0200f6;
        public static final int bugao=0x7f02002d;
        public static final int bugao_selected=0x7f02002e;
        public static final int checked=0x7f02002f;
        public static final int contact=0x7f020030;
        public static final int contact_selected=0x7f020031;
        public static final int custom_global_dialog_bg=0x7f020032;
        public static final int d1=0x7f020033;
        public static final int d2=0x7f020034;
        public static final int daohang_checked=0x7f020035;
        public static final int daohang_divider=0x7f020036;
        public static final int daohang_unchecked=0x7f020037;
        public static final int delete_trip=0x7f020038;
        public static final int dot_blur=0x7f020039;
        public static final int dot_focus=0x7f02003a;
        public static final int dot_normal=0x7f02003b;
        public static final int email=0x7f02003c;
        public static final int empty=0x7f02003d;
        public static final int express_item=0x7f02003e;
        public static final int fabu=0x7f02003f;
        public static final int forgot_pwd_devider=0x7f020040;
        public static final int function_zone_back=0x7f020041;
        public static final int global_dialog_btn_bg=0x7f020042;
        public static final int global_dialog_btn_normal_text_color=0x7f0200f4;
        public static final int global_dialog_btn_press_text_color=0x7f0200f3;
        public static final int global_dialog_btn_text_color=0x7f020043;
        public static final int global_dialog_negative_btn_normal=0x7f020044;
        public static final int global_dialog_negative_btn_press=0x7f020045;
        public static final int global_dialog_negative_btn_selector=0x7f020046;
        public static final int global_dialog_positive_btn_normal=0x7f020047;
        public static final int global_dialog_positive_btn_press=0x7f020048;
        public static final int global_dialog_positive_btn_selector=0x7f020049;
        public static final int graydot=0x7f02004a;
        public static final int grey_bg=0x7f02004b;
        public static final int guohui=0x7f02004c;
        public static final int half_solid_blue=0x7f02004d;
        public static final int half_solid_magenta=0x7f02004e;
        public static final int half_solid_orange=0x7f02004f;
        public static final int home_logo=0x7f020050;
        public static final int homepage=0x7f020051;
        public static final int homepage_selected=0x7f020052;
        public static final int ic_launcher=0x7f020053;
        public static final int icon=0x7f020054;
        public static final int icon_event=0x7f020055;
        public static final int icon_marker_1=0x7f020056;
        public static final int icon_marker_10=0x7f020057;
        public static final int icon_marker_11=0x7f020058;
        public static final int icon_marker_12=0x7f020059;
        public static final int icon_marker_13=0x7f02005a;
        public static final int icon_marker_14=0x7f02005b;
        public static final int icon_marker_15=0x7f02005c;
        public static final int icon_marker_16=0x7f02005d;
        public static final int icon_marker_17=0x7f02005e;
        public static final int icon_marker_18=0x7f02005f;
        public static final int icon_marker_19=0x7f020060;
        public static final int icon_marker_2=0x7f020061;
        public static final int icon_marker_20=0x7f020062;
        public static final int icon_marker_21=0x7f020063;
        public static final int icon_marker_22=0x7f020064;
        public static final int icon_marker_23=0x7f020065;
        public static final int icon_marker_24=0x7f020066;
        public static final int icon_marker_25=0x7f020067;
        public static final int icon_marker_26=0x7f020068;
        public static final int icon_marker_27=0x7f020069;
        public static final int icon_marker_28=0x7f02006a;
        public static final int icon_marker_29=0x7f02006b;
        public static final int icon_marker_3=0x7f02006c;
        public static final int icon_marker_30=0x7f02006d;
        public static final int icon_marker_31=0x7f02006e;
        public static final int icon_marker_32=0x7f02006f;
        public static final int icon_marker_33=0x7f020070;
        public static final int icon_marker_34=0x7f020071;
        public static final int icon_marker_35=0x7f020072;
        public static final int icon_marker_36=0x7f020073;
        public static final int icon_marker_37=0x7f020074;
        public static final int icon_marker_38=0x7f020075;
        public static final int icon_marker_39=0x7f020076;
        public static final int icon_marker_4=0x7f020077;
        public static final int icon_marker_40=0x7f020078;
        public static final int icon_marker_5=0x7f020079;
        public static final int icon_marker_6=0x7f02007a;
        public static final int icon_marker_7=0x7f02007b;
        public static final int icon_marker_8=0x7f02007c;
        public static final int icon_marker_9=0x7f02007d;
        public static final int icon_more=0x7f02007e;
        public static final int icon_poi=0x7f02007f;
        public static final int icon_poi_simple=0x7f020080;
        public static final int icon_subspot=0x7f020081;
        public static final int input_bg=0x7f020082;
        public static final int input_scode=0x7f020083;
        public static final int item_first=0x7f020084;
        public static final int item_last=0x7f020085;
        public static final int item_middle=0x7f020086;
        public static final int launch=0x7f020087;
        public static final int line_frame_qianlan=0x7f020088;
        public static final int list_press_down=0x7f020089;
        public static final int list_press_up=0x7f02008a;
        public static final int liulan=0x7f02008b;
        public static final int ll_loading_outside=0x7f02008c;
        public static final int loading_0=0x7f02008d;
        public static final int loading_1=0x7f02008e;
        public static final int loading_10=0x7f02008f;
        public static final int loading_11=0x7f020090;
        public static final int loading_2=0x7f020091;
        public static final int loading_3=0x7f020092;
        public static final int loading_4=0x7f020093;
        public static final int loading_5=0x7f020094;
        public static final int loading_6=0x7f020095;
        public static final int loading_7=0x7f020096;
        public static final int loading_8=0x7f020097;
        public static final int loading_9=0x7f020098;
        public static final int login_xiahua=0x7f020099;
        public static final int loginbg=0x7f02009a;
        public static final int logo=0x7f02009b;
        public static final int logout=0x7f02009c;
        public static final int maintab_toolbar_bg=0x7f02009d;
        public static final int map_back=0x7f02009e;
        public static final int mic=0x7f02009f;
        public static final int mic1=0x7f0200a0;
        public static final int mic2=0x7f0200a1;
        public static final int mic3=0x7f0200a2;
        public static final int mine=0x7f0200a3;
        public static final int mine_bg=0x7f0200a4;
        public static final int mine_selected=0x7f0200a5;
        public static final int mm_title_back_normal=0x7f0200a6;
        public static final int mm_title_back_pressed=0x7f0200a7;
        public static final int mm_title_btn_focused=0x7f0200a8;
        public static final int mm_title_btn_normal=0x7f0200a9;
        public static final int modify_pwd=0x7f0200aa;
        public static final int my_pub_bg=0x7f0200ab;
        public static final int mytrip=0x7f0200ac;
        public static final int name=0x7f0200ad;
        public static final int name_modify_info=0x7f0200ae;
        public static final int navi=0x7f0200af;
        public static final int navi_bg=0x7f0200b0;
        public static final int pause=0x7f0200b1;
        public static final int phone=0x7f0200b2;
        public static final int picture=0x7f0200b3;
        public static final int play=0x7f0200b4;
        public static final int press_city=0x7f0200b5;
        public static final int progressbar=0x7f0200b6;
        public static final int qcode=0x7f0200b7;
        public static final int qq=0x7f0200b8;
        public static final int reddot=0x7f0200b9;
        public static final int replay=0x7f0200ba;
        public static final int rounded_rectangle=0x7f0200bb;
        public static final int scene_input=0x7f0200bc;
        public static final int scene_serarch_normal=0x7f0200bd;
        public static final int scene_serarch_press=0x7f0200be;
        public static final int search=0x7f0200bf;
        public static final int seekbar_play=0x7f0200c0;
        public static final int seekbar_thumb_normal=0x7f0200c1;
        public static final int selector_edittext=0x7f0200c2;
        public static final int shape_dialog=0x7f0200c3;
        public static final int share=0x7f0200c4;
        public static final int simple_spot_info_content=0x7f0200c5;
        public static final int simple_spot_info_title=0x7f0200c6;
        public static final int solid_round_hui=0x7f0200c7;
        public static final int solid_round_white=0x7f0200c8;
        public static final int src_firsitem=0x7f0200c9;
        public static final int src_guohui=0x7f0200ca;
        public static final int src_lastitem=0x7f0200cb;
        public static final int src_middleitem=0x7f0200cc;
        public static final int src_touxiang=0x7f0200cd;
        public static final int src_trip_item=0x7f0200ce;
        public static final int star_no=0x7f0200cf;
        public static final int star_yes=0x7f0200d0;
        public static final int stop=0x7f0200d1;
        public static final int tab_btn_bg_normal=0x7f0200d2;
        public static final int tab_divider=0x7f0200d3;
        public static final int tab_selector_mytrip=0x7f0200d4;
        public static final int tab_selector_recommand=0x7f0200d5;
        public static final int tab_selector_tip=0x7f0200d6;
        public static final int tab_text_selector=0x7f0200d7;
        public static final int titlebar_bg_nor=0x7f0200d8;
        public static final int titlebg=0x7f0200d9;
        public static final int touxiang=0x7f0200da;
        public static final int translucent_background=0x7f0200f2;
        public static final int transparent=0x7f0200db;
        public static final int trip_normal=0x7f0200dc;
        public static final int trip_plan_pop_bg=0x7f0200dd;
        public static final int trip_pressed=0x7f0200de;
        public static final int tv_operate_bg=0x7f0200df;
        public static final int unchecked=0x7f0200e0;
        public static final int ver_upgrade=0x7f0200e1;
        public static final int video=0x7f0200e2;
        public static final int web_back=0x7f0200e3;
        public static final int wechat=0x7f0200e4;
        public static final int wheel_bg=0x7f0200e5;
        public static final int wheel_val=0x7f0200e6;
        public static final int white=0x7f0200f7;
        public static final int x=0x7f0200e7;
        public static final int xuxian=0x7f0200e8;
        /** yellow
 */
        public static final int yellow=0x7f0200f5;
        public static final int yellowdot=0x7f0200e9;
        public static final int zoomin_disable=0x7f0200ea;
        public static final int zoomin_normal=0x7f0200eb;
        public static final int zoomin_press=0x7f0200ec;
        public static final int zoomin_seletor=0x7f0200ed;
        public static final int zoomout_disable=0x7f0200ee;
        public static final int zoomout_normal=0x7f0200ef;
        public static final int zoomout_press=0x7f0200f0;
        public static final int zoomout_seletor=0x7f0200f1;
    }
    public static final class id {
        public static final int Bottom=0x7f06006c;
        public static final int ZoomControlView=0x7f060021;
        public static final int about_me=0x7f060069;
        public static final int action_settings=0x7f06010f;
        public static final int add_my_trip=0x7f060084;
        public static final int alert_dialog_line=0x7f06009b;
        public static final int arrow_back=0x7f060051;
        public static final int autoCity=0x7f060094;
        public static final int autoCompleteSearchCity=0x7f060093;
        public static final int autoCompleteTextSearchCondition=0x7f060025;
        public static final int back=0x7f06007e;
        public static final int bg=0x7f06010b;
        public static final int bmapsView=0x7f060020;
        public static final int btnAddTrip=0x7f060080;
        public static final int btnAudio=0x7f060028;
        public static final int btnCityBack=0x7f060090;
        public static final int btnDetails=0x7f0600f7;
        public static final int btnDownload=0x7f0600af;
        public static final int btnDownloadAll=0x7f06002f;
        public static final int btnDrawVoicingPoints=0x7f0600f6;
        public static final int btnDriving=0x7f0600f8;
        public static final int btnMyLocation=0x7f060027;
        public static final int btnPlayMultiMedia=0x7f0600fb;
        public static final int btnShowAllInMap=0x7f060086;
        public static final int btnTitleBack=0x7f06002d;
        public static final int btnTitleCity=0x7f06001e;
        public static final int btnTitleDebug=0x7f0600a9;
        public static final int btnTitleShowPois=0x7f06001c;
        public static final int btnTitleSubmit=0x7f060032;
        public static final int btn_confirm=0x7f0600d2;
        public static final int btn_district=0x7f060011;
        public static final int btn_get_scode=0x7f0600c0;
        public static final int btn_login=0x7f0600c1;
        public static final int btn_mytrip=0x7f060010;
        public static final int btn_nextstep=0x7f060079;
        public static final int btn_prestep=0x7f0600c6;
        public static final int checkBox1=0x7f060033;
        public static final int checkBox10=0x7f06003c;
        public static final int checkBox11=0x7f06003d;
        public static final int checkBox2=0x7f060034;
        public static final int checkBox3=0x7f060035;
        public static final int checkBox4=0x7f060036;
        public static final int checkBox5=0x7f060037;
        public static final int checkBox6=0x7f060038;
        public static final int checkBox7=0x7f060039;
        public static final int checkBox8=0x7f06003a;
        public static final int checkBox9=0x7f06003b;
        public static final int checkBoxShowGpsDialog=0x7f0600a4;
        public static final int cityName=0x7f0600fe;
        public static final int cityname=0x7f0600a1;
        public static final int clickRemove=0x7f060000;
        public static final int click_remove=0x7f06010e;
        public static final int contactme_image=0x7f060060;
        public static final int contactme_text=0x7f060061;
        public static final int content=0x7f06001a;
        public static final int datePicker=0x7f0600a6;
        public static final int debugView1=0x7f06002a;
        public static final int debugView2=0x7f06002b;
        public static final int debug_text=0x7f06002c;
        public static final int delete_trip_in_date=0x7f06010d;
        public static final int description=0x7f0600ee;
        public static final int dot=0x7f06010a;
        public static final int dotLayout=0x7f0600d8;
        public static final int dslvTripPlan=0x7f060087;
        public static final int editText1=0x7f060065;
        public static final int et_address=0x7f060077;
        public static final int et_email=0x7f060076;
        public static final int et_full_address=0x7f060078;
        public static final int et_mobile=0x7f0600be;
        public static final int et_oldpwd=0x7f06007a;
        public static final int et_phone=0x7f060072;
        public static final int et_pwd=0x7f06007b;
        public static final int et_qq=0x7f060075;
        public static final int et_re_pwd=0x7f06007c;
        public static final int et_realname=0x7f060073;
        public static final int et_scode=0x7f0600bf;
        public static final int et_wechat=0x7f060074;
        public static final int exit_layout=0x7f060101;
        public static final int expandList=0x7f060095;
        public static final int flingRemove=0x7f060001;
        public static final int forgot_pwd=0x7f0600c2;
        public static final int guideCityName=0x7f0600ce;
        public static final int gv_express=0x7f0600b1;
        public static final int hainanList=0x7f0600c9;
        public static final int homepage_image=0x7f06005a;
        public static final int homepage_text=0x7f06005b;
        public static final int id_city=0x7f0600d0;
        public static final int id_district=0x7f0600d1;
        public static final int id_province=0x7f0600cf;
        public static final int id_tv_loadingmsg=0x7f0600c8;
        public static final int image=0x7f060103;
        public static final int imageSpot=0x7f0600ef;
        public static final int imageSubSpot=0x7f0600fa;
        public static final int imageView1=0x7f060006;
        public static final int imageView2=0x7f0600b3;
        public static final int imageView3=0x7f0600b9;
        public static final int imageView4=0x7f0600bc;
        public static final int imgArrow=0x7f0600e9;
        public static final int imgBtnDelete=0x7f060108;
        public static final int imgBtnSearchSecene=0x7f060026;
        public static final int imgPoiMarker=0x7f0600e7;
        public static final int img_login_xh=0x7f060054;
        public static final int img_reg_xh=0x7f060057;
        public static final int img_share=0x7f060067;
        public static final int input_verify_code_title=0x7f0600c3;
        public static final int iv=0x7f0600d3;
        public static final int iv1=0x7f060098;
        public static final int iv_1=0x7f0600f1;
        public static final int iv_2=0x7f0600f2;
        public static final int iv_3=0x7f0600f3;
        public static final int iv_4=0x7f0600f4;
        public static final int iv_5=0x7f0600f5;
        public static final int iv_arrow=0x7f0600fd;
        public static final int iv_expre_item=0x7f0600b2;
        public static final int iv_puttrip=0x7f0600ed;
        public static final int iv_route=0x7f06000c;
        public static final int l=0x7f060099;
        public static final int l_about_mzt=0x7f06006e;
        public static final int l_add_trip=0x7f060089;
        public static final int l_back=0x7f060005;
        public static final int l_login=0x7f060052;
        public static final int l_logout=0x7f060071;
        public static final int l_modify_pwd=0x7f06006d;
        public static final int l_reg=0x7f060055;
        public static final int l_ver_upgrade=0x7f06006f;
        public static final int layoutConfirmOpenGps=0x7f0600a3;
        public static final int layoutDSLVDiv=0x7f060106;
        public static final int layoutDSLVItem=0x7f060109;
        public static final int layoutDateAndTime=0x7f0600a5;
        public static final int layoutListItem=0x7f0600ab;
        public static final int layoutPoiInfo=0x7f0600e8;
        public static final int layoutTitleTripPlan=0x7f06008e;
        public static final int layoutTitlebar=0x7f06001b;
        public static final int layout_bottom=0x7f060046;
        public static final int layout_contactme=0x7f06005f;
        public static final int layout_homepage=0x7f060059;
        public static final int layout_mine=0x7f060062;
        public static final int layout_notice=0x7f06005c;
        public static final int layout_top=0x7f060043;
        public static final int left=0x7f060047;
        public static final int left_1=0x7f060048;
        public static final int left_2=0x7f060049;
        public static final int left_3=0x7f06004a;
        public static final int left_4=0x7f06004b;
        public static final int listDaolanVoice=0x7f060030;
        public static final int listPoi=0x7f0600d6;
        public static final int listview_city=0x7f06000b;
        public static final int listview_province=0x7f06008c;
        public static final int ll_1=0x7f0600b4;
        public static final int ll_2=0x7f0600b6;
        public static final int ll_3=0x7f0600b8;
        public static final int ll_4=0x7f0600bb;
        public static final int ll_star=0x7f0600f0;
        public static final int ll_tab=0x7f060013;
        public static final int loadingImageView=0x7f0600c7;
        public static final int loadingll=0x7f060097;
        public static final int lv=0x7f0600a2;
        public static final int map_layout=0x7f06001f;
        public static final int message=0x7f06009c;
        public static final int mine_image=0x7f060063;
        public static final int mine_text=0x7f060064;
        public static final int myTrip_list=0x7f060082;
        public static final int name=0x7f060105;
        public static final int negativeButton=0x7f06009e;
        public static final int notice_image=0x7f06005d;
        public static final int notice_text=0x7f06005e;
        public static final int onDown=0x7f060002;
        public static final int onLongPress=0x7f060004;
        public static final int onMove=0x7f060003;
        public static final int pd_1=0x7f0600cc;
        public static final int pd_2=0x7f0600cd;
        public static final int pd_menu=0x7f0600cb;
        public static final int pgBarDownload=0x7f0600b0;
        public static final int phone_wv=0x7f0600ca;
        public static final int picPgBar=0x7f0600ad;
        public static final int pic=0x7f0600ac;
        public static final int play=0x7f0600e5;
        public static final int playBar=0x7f060029;
        public static final int played_time=0x7f0600e1;
        public static final int positiveButton=0x7f06009d;
        public static final int product_wv=0x7f0600dd;
        public static final int progress_bar=0x7f06008a;
        public static final int provinceName=0x7f0600fc;
        public static final int push_list_view=0x7f060100;
        public static final int radioButton1=0x7f06003f;
        public static final int radioButton2=0x7f060040;
        public static final int radioButton3=0x7f060041;
        public static final int radiodGroup=0x7f06003e;
        public static final int rb_1=0x7f0600da;
        public static final int rb_2=0x7f0600db;
        public static final int rb_3=0x7f0600dc;
        public static final int replace_content=0x7f060058;
        public static final int replay=0x7f0600e4;
        public static final int rg_menu=0x7f0600a0;
        public static final int right=0x7f06004c;
        public static final int right_1=0x7f06004d;
        public static final int right_2=0x7f06004e;
        public static final int right_3=0x7f06004f;
        public static final int right_4=0x7f060050;
        public static final int rl_1=0x7f060014;
        public static final int rl_2=0x7f060016;
        public static final int rl_3=0x7f060018;
        public static final int rl_content=0x7f06007d;
        public static final int searchCity=0x7f060092;
        public static final int searchscene=0x7f060024;
        public static final int seek_bar=0x7f0600e3;
        public static final int slideshowView=0x7f060044;
        public static final int stop=0x7f0600e6;
        public static final int text=0x7f060104;
        public static final int textDate=0x7f060107;
        public static final int textDisclaimer=0x7f0600aa;
        public static final int textHint=0x7f060081;
        public static final int textHintNameList=0x7f060083;
        public static final int textHintTripDetail=0x7f060088;
        public static final int textPoiAddress=0x7f0600eb;
        public static final int textPoiName=0x7f0600ea;
        public static final int textPoiPhoneNum=0x7f0600ec;
        public static final int textSelectCity=0x7f060091;
        public static final int textSpotName=0x7f0600ae;
        public static final int textStartTime=0x7f06010c;
        public static final int textSubSpotName=0x7f0600f9;
        public static final int textSuggestion=0x7f060042;
        public static final int textTitleCurrentCity=0x7f06001d;
        public static final int textTitleDownload=0x7f06002e;
        public static final int textTitleMyTrip_txt=0x7f06007f;
        public static final int textTitleSettings=0x7f060031;
        public static final int textTitleTripPlan=0x7f06008f;
        public static final int textTitleTripPlan_txt=0x7f060085;
        public static final int textView1=0x7f0600b5;
        public static final int textView2=0x7f0600b7;
        public static final int textView3=0x7f0600ba;
        public static final int textView4=0x7f0600bd;
        public static final int textViewEmpty=0x7f0600d9;
        public static final int text_login=0x7f060045;
        public static final int tiaokuan=0x7f0600c5;
        public static final int timePicker=0x7f0600a7;
        public static final int time_layout=0x7f0600e0;
        public static final int title=0x7f06009a;
        public static final int title_disc=0x7f0600df;
        public static final int title_layout=0x7f0600de;
        public static final int title_view=0x7f0600ff;
        public static final int top=0x7f060066;
        public static final int top_banner=0x7f06000f;
        public static final int top_title=0x7f060007;
        public static final int total=0x7f0600e2;
        public static final int tv=0x7f06000d;
        public static final int tv_1=0x7f060015;
        public static final int tv_2=0x7f060017;
        public static final int tv_3=0x7f060019;
        public static final int tv_modify_myinfo=0x7f06006a;
        public static final int tv_my_name=0x7f060068;
        public static final int tv_mypub=0x7f06006b;
        public static final int tv_point=0x7f06000e;
        public static final int tv_send_record=0x7f060102;
        public static final int txt_cityname=0x7f060012;
        public static final int txt_content=0x7f0600d5;
        public static final int txt_index=0x7f0600d4;
        public static final int txt_login=0x7f060053;
        public static final int txt_reg=0x7f060056;
        public static final int update_dot=0x7f060070;
        public static final int user_Agreement=0x7f060009;
        public static final int user_agreement_webview=0x7f0600a8;
        public static final int ver_name=0x7f060008;
        public static final int verify_code_layout=0x7f0600c4;
        public static final int video_view=0x7f060096;
        public static final int view_product_show=0x7f06008b;
        public static final int viewPager=0x7f0600d7;
        public static final int viewpager=0x7f06000a;
        public static final int web_view=0x7f06008d;
        public static final int wv_content=0x7f06009f;
        public static final int zoomin=0x7f060022;
        public static final int zoomout=0x7f060023;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_big_pic=0x7f030001;
        public static final int activity_citylist=0x7f030002;
        public static final int activity_custom_loding_dialog_layout=0x7f030003;
        public static final int activity_daohang=0x7f030004;
        public static final int activity_daolan=0x7f030005;
        public static final int activity_download=0x7f030006;
        public static final int activity_feedback=0x7f030007;
        public static final int activity_getpwd=0x7f030008;
        public static final int activity_homepage=0x7f030009;
        public static final int activity_login=0x7f03000a;
        public static final int activity_main=0x7f03000b;
        public static final int activity_main_test=0x7f03000c;
        public static final int activity_mine=0x7f03000d;
        public static final int activity_modify_info=0x7f03000e;
        public static final int activity_modify_pwd=0x7f03000f;
        public static final int activity_mytrip=0x7f030010;
        public static final int activity_mytrip_detail=0x7f030011;
        public static final int activity_mzt=0x7f030012;
        public static final int activity_nav=0x7f030013;
        public static final int activity_product_show=0x7f030014;
        public static final int activity_provincelist=0x7f030015;
        public static final int activity_recommend_trip=0x7f030016;
        public static final int activity_scenics=0x7f030017;
        public static final int activity_select_city=0x7f030018;
        public static final int activity_show_qcode=0x7f030019;
        public static final int activity_video=0x7f03001a;
        public static final int activity_web_show=0x7f03001b;
        public static final int activity_web_show_back=0x7f03001c;
        public static final int activity_welcome=0x7f03001d;
        public static final int alert_dialog=0x7f03001e;
        public static final int book_ticket=0x7f03001f;
        public static final int city_item_first=0x7f030020;
        public static final int city_item_last=0x7f030021;
        public static final int city_item_middle=0x7f030022;
        public static final int city_list=0x7f030023;
        public static final int dialog_confirm_open_gps=0x7f030024;
        public static final int dialog_date_time=0x7f030025;
        public static final int dialog_layout=0x7f030026;
        public static final int dialog_tiaokuan=0x7f030027;
        public static final int disclaimer=0x7f030028;
        public static final int download_list_item=0x7f030029;
        public static final int express_gv=0x7f03002a;
        public static final int express_item=0x7f03002b;
        public static final int fragment_contactme=0x7f03002c;
        public static final int fragment_getpwd_1=0x7f03002d;
        public static final int fragment_getpwd_2=0x7f03002e;
        public static final int fragment_login=0x7f03002f;
        public static final int fragment_reg1=0x7f030030;
        public static final int fragment_reg2=0x7f030031;
        public static final int fragment_reg3=0x7f030032;
        public static final int global_progress_dialog=0x7f030033;
        public static final int hainan_list=0x7f030034;
        public static final int hainan_phone_info=0x7f030035;
        public static final int hainan_text=0x7f030036;
        public static final int layout_cascade=0x7f030037;
        public static final int layout_picdetial=0x7f030038;
        public static final int layout_poi_list=0x7f030039;
        public static final int layout_poi_map=0x7f03003a;
        public static final int layout_slideshow=0x7f03003b;
        public static final int list_item_empty=0x7f03003c;
        public static final int main_content=0x7f03003d;
        public static final int main_product=0x7f03003e;
        public static final int play_bar=0x7f03003f;
        public static final int poi_list_item=0x7f030040;
        public static final int pop_view_simplespot=0x7f030041;
        public static final int pop_view_spot=0x7f030042;
        public static final int pop_view_subspot=0x7f030043;
        public static final int province_list=0x7f030044;
        public static final int push_show_layout=0x7f030045;
        public static final int record_send_dialog=0x7f030046;
        public static final int reservation_main=0x7f030047;
        public static final int simple_tabwidget_indicator=0x7f030048;
        public static final int spinner=0x7f030049;
        public static final int spinner_item=0x7f03004a;
        public static final int trip_plan_list_div=0x7f03004b;
        public static final int trip_plan_list_item=0x7f03004c;
        public static final int web_view=0x7f03004d;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class raw {
        public static final int disclaimer=0x7f050000;
        public static final int mzt=0x7f050001;
        public static final int trip_plan_default=0x7f050002;
        public static final int weather_citys=0x7f050003;
    }
    public static final class string {
        public static final int YMD_date_format=0x7f09009a;
        public static final int about_mzt=0x7f090020;
        public static final int account_input_title=0x7f09005c;
        public static final int account_not_exist=0x7f09005a;
        public static final int action_settings=0x7f090001;
        public static final int agree_text=0x7f090025;
        public static final int agreement_content_text=0x7f09006f;
        public static final int agreement_read_text=0x7f09006e;
        public static final int all_scenes=0x7f090040;
        public static final int apk_down_done=0x7f090036;
        public static final int app_name=0x7f090000;
        public static final int app_update=0x7f090035;
        public static final int app_update_btn_comfire=0x7f0900a8;
        public static final int app_update_remind_later=0x7f0900a9;
        public static final int bdmap_app_navi=0x7f09004f;
        public static final int bdmap_not_install=0x7f09004e;
        public static final int bg_down=0x7f09003c;
        public static final int buffering=0x7f090009;
        public static final int check_new_app=0x7f0900aa;
        public static final int choice_trip_plan_text=0x7f0900b2;
        public static final int choose_city=0x7f090052;
        public static final int choose_plan=0x7f090046;
        public static final int choose_time=0x7f090048;
        public static final int city_text=0x7f0900b8;
        public static final int cjxdyc=0x7f090047;
        public static final int cjycjh=0x7f090043;
        public static final int click_to_login=0x7f09002e;
        public static final int contact_logo_text=0x7f09007a;
        public static final int contact_me=0x7f09001b;
        public static final int contact_message=0x7f09007b;
        public static final int copy=0x7f09002a;
        public static final int count_down_timer_format=0x7f0900b9;
        public static final int creat_new_trip_plan_text=0x7f0900b3;
        public static final int creat_trip_plan_title=0x7f0900af;
        public static final int create_new_trip_text=0x7f0900b6;
        public static final int create_new_tripplan=0x7f090084;
        public static final int current_poi=0x7f090008;
        public static final int daohang_off=0x7f090068;
        public static final int daohang_on=0x7f090067;
        public static final int default_password=0x7f090015;
        public static final int default_ssid=0x7f090014;
        public static final int dial=0x7f09002d;
        public static final int disagree_text=0x7f090026;
        public static final int downloading=0x7f09003d;
        public static final int driving_route_plan_error=0x7f0900be;
        public static final int edit_trip_detail=0x7f09000e;
        public static final int email_title=0x7f090081;
        public static final int exit_app_agin_toast=0x7f090055;
        public static final int feedback_fail=0x7f090039;
        public static final int feedback_succ=0x7f09003a;
        public static final int forget_text=0x7f090061;
        public static final int get_pwd_back_fail=0x7f09008e;
        public static final int get_pwd_back_succ=0x7f09008d;
        public static final int get_verify_code=0x7f09006d;
        public static final int hainan=0x7f090088;
        public static final int hainan_city_text=0x7f090077;
        public static final int hainansheng=0x7f090087;
        public static final int have_new_ver=0x7f09003b;
        public static final int hello_world=0x7f090002;
        public static final int hint_add_trip_plan=0x7f090011;
        public static final int hint_input_search=0x7f09000f;
        public static final int hint_search_city=0x7f090013;
        public static final int hint_test_input_search=0x7f090010;
        public static final int hint_trip_namelist=0x7f090012;
        public static final int homepage=0x7f090019;
        public static final int huiminxinxi_text=0x7f0900a0;
        public static final int if_delete=0x7f090083;
        public static final int if_logout=0x7f09002f;
        public static final int input_mobile_num_hint=0x7f09005d;
        public static final int input_psw_hint=0x7f09005f;
        public static final int jiedao=0x7f09008f;
        public static final int know_text=0x7f0900ae;
        public static final int liuliang_tishi=0x7f0900a7;
        public static final int load_fail=0x7f090028;
        public static final int load_fail_text=0x7f0900bb;
        public static final int loading=0x7f090029;
        public static final int login=0x7f090023;
        public static final int login_error=0x7f09005b;
        public static final int login_mobile_input_invalidate=0x7f090056;
        public static final int login_psw_input_empty=0x7f090057;
        public static final int login_title=0x7f090060;
        public static final int login_toast_messge=0x7f0900ab;
        public static final int logout=0x7f090022;
        public static final int luxingdaohang_text=0x7f0900a4;
        public static final int mine=0x7f09001c;
        public static final int mobile_input_edit_hint=0x7f09006b;
        public static final int mobile_not_register_toast=0x7f090059;
        public static final int mobile_num_invalidate=0x7f09009d;
        public static final int mobile_num_title=0x7f09006a;
        public static final int modify_my_info=0x7f09001d;
        public static final int modify_pwd=0x7f09001f;
        public static final int modify_succ=0x7f090091;
        public static final int modify_trip_dialog_title=0x7f0900b7;
        public static final int more=0x7f090033;
        public static final int my_publish=0x7f09001e;
        public static final int my_trip=0x7f09000a;
        public static final int my_trip_text=0x7f0900b4;
        public static final int mzt_email_text=0x7f090082;
        public static final int mzt_phone_text=0x7f09007d;
        public static final int mzt_qq_number=0x7f090080;
        public static final int name_cant_null=0x7f090045;
        public static final int network_connect_toast=0x7f090054;
        public static final int network_error=0x7f09009e;
        public static final int new_pwd_cant_null=0x7f090093;
        public static final int new_pwd_repeat_error=0x7f090094;
        public static final int no=0x7f09002c;
        public static final int no_need_update=0x7f090038;
        public static final int no_network_error=0x7f090053;
        public static final int no_prompt_next=0x7f0900bd;
        public static final int no_trip_selected=0x7f09000d;
        public static final int not_location_for_register_error=0x7f0900ac;
        public static final int notice=0x7f09001a;
        public static final int old_pwd_error=0x7f090092;
        public static final int open_gps=0x7f09004b;
        public static final int open_gps_message=0x7f0900bc;
        public static final int password_title=0x7f09005e;
        public static final int phone_title=0x7f09007c;
        public static final int plan_name=0x7f090044;
        public static final int plan_name_empty=0x7f090066;
        public static final int please_connect_net=0x7f090030;
        public static final int please_download_mzt=0x7f090034;
        public static final int please_input_correct_pn=0x7f090089;
        public static final int please_install=0x7f09003f;
        public static final int please_login_first=0x7f090097;
        public static final int please_update_app=0x7f090037;
        public static final int please_wait=0x7f09003e;
        /**  取消
<p>Must be a string, where any quotes or backslashes have been escaped and use the HTML encoding for non-ASCII characters.  If the string is untranslatable, use the "translateable" attribute of the string element.
 */
        public static final int prompt_btn_cancel=0x7f090006;
        /**  确定
<p>Must be a string, where any quotes or backslashes have been escaped and use the HTML encoding for non-ASCII characters.  If the string is untranslatable, use the "translateable" attribute of the string element.
 */
        public static final int prompt_btn_confirm=0x7f090005;
        public static final int prompt_close_hotspot=0x7f090018;
        public static final int prompt_open_hotspot=0x7f090017;
        /**  提示
<p>Must be a string, where any quotes or backslashes have been escaped and use the HTML encoding for non-ASCII characters.  If the string is untranslatable, use the "translateable" attribute of the string element.
 */
        public static final int prompt_title_tip=0x7f090003;
        public static final int pwd_cant_be_null=0x7f09008b;
        public static final int pwd_modify_fail=0x7f090096;
        public static final int pwd_modify_succ=0x7f090095;
        public static final int pwd_repeat_error=0x7f09008c;
        public static final int qcode=0x7f090032;
        public static final int recommand_trip=0x7f09000b;
        public static final int recommandation=0x7f090042;
        public static final int reget_verify_code=0x7f090065;
        public static final int register_agreement_toast=0x7f090058;
        public static final int register_fail=0x7f090079;
        public static final int register_get_verify_code=0x7f090064;
        public static final int register_input_verify_code_title=0x7f090069;
        public static final int register_mobile_exist=0x7f090063;
        public static final int register_name_empty_error=0x7f090071;
        public static final int register_next=0x7f090070;
        public static final int register_not_longitude_error=0x7f090076;
        public static final int register_provincial_city_empty=0x7f090075;
        public static final int register_psw_empty_error=0x7f090072;
        public static final int register_psw_error=0x7f090073;
        public static final int register_psws_same_error=0x7f090074;
        public static final int register_success=0x7f090078;
        public static final int scene_empty_input_again=0x7f090098;
        public static final int scode_not_correct=0x7f09008a;
        public static final int search_condition_empty_input_again=0x7f090099;
        public static final int search_empty_text=0x7f0900ba;
        public static final int settings=0x7f09004c;
        public static final int share=0x7f090031;
        public static final int techanfabu_text=0x7f09009f;
        public static final int techanliulan_text=0x7f0900a3;
        public static final int tiaokuan=0x7f090027;
        public static final int tiaokuan_title=0x7f090024;
        public static final int tip_text=0x7f090004;
        public static final int title_open_hotspot=0x7f090016;
        public static final int trip_plan_empty_error_text=0x7f0900b1;
        public static final int trip_plan_hint_text=0x7f0900b0;
        public static final int trip_tip=0x7f09000c;
        public static final int trip_view_text=0x7f0900b5;
        public static final int tripdetail_date_format=0x7f09009b;
        public static final int tripdetail_date_time_format=0x7f09009c;
        public static final int tupianxinshang_text=0x7f0900a1;
        public static final int tushuyuelan_text=0x7f0900a5;
        public static final int url_fan=0x7f090007;
        public static final int user_agreement_text=0x7f0900ad;
        public static final int ver_upgrade=0x7f090021;
        public static final int verify_code_error=0x7f090062;
        public static final int verify_code_input_hint=0x7f09006c;
        public static final int wdwz=0x7f090051;
        public static final int weixin_name=0x7f09007f;
        public static final int weixin_title=0x7f09007e;
        public static final int wuzhishan=0x7f090086;
        public static final int wuzhishanshi=0x7f090085;
        public static final int wyb=0x7f090050;
        public static final int yctjcg=0x7f09004a;
        public static final int yctjsb=0x7f090049;
        /**  是
<p>Must be a string, where any quotes or backslashes have been escaped and use the HTML encoding for non-ASCII characters.  If the string is untranslatable, use the "translateable" attribute of the string element.
 */
        public static final int yes=0x7f09002b;
        public static final int yingshiguanshang_text=0x7f0900a2;
        public static final int yinyuelinting_text=0x7f0900a6;
        public static final int yyjj=0x7f090041;
        public static final int zhen=0x7f090090;
        public static final int zshmyjy=0x7f09004d;
    }
    public static final class style {
        public static final int ActionSheetStyle=0x7f0b0009;
        public static final int AgreementCheckBox=0x7f0b0013;
        public static final int AnimBottomPopupWindow=0x7f0b0008;
        public static final int AnimationLeftInOut=0x7f0b000c;
        /**  Base application theme, dependent on API level. This theme is replaced
        by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
 */
        public static final int AppBaseTheme=0x7f0b0000;
        /**  Application theme.
 */
        public static final int AppTheme=0x7f0b0001;
        public static final int CustomDialog=0x7f0b0011;
        public static final int Dialog_Fullscreen=0x7f0b000d;
        public static final int Dialog_bocop=0x7f0b000f;
        public static final int Dialog_global=0x7f0b0010;
        public static final int GlobalProgressDialog=0x7f0b0012;
        public static final int Theme_holo_light_noTitleBar=0x7f0b000e;
        public static final int chat_text_name_style=0x7f0b0005;
        /**  Custom Dialog 
 */
        public static final int custom=0x7f0b0004;
        public static final int dialog=0x7f0b0003;
        public static final int list_item_content=0x7f0b000b;
        public static final int list_item_title=0x7f0b000a;
        public static final int myTheme=0x7f0b0002;
        public static final int navbar_tab_btn=0x7f0b0007;
        public static final int popu_animation=0x7f0b0006;
    }
}
