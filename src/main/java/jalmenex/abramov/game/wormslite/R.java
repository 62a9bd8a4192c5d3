package jalmenex.abramov.game.wormslite;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background1=0x7f020000;
        public static final int background2=0x7f020001;
        public static final int background3=0x7f020002;
        public static final int background4=0x7f020003;
        public static final int background5=0x7f020004;
        public static final int background6=0x7f020005;
        public static final int background7=0x7f020006;
        public static final int background8=0x7f020007;
        public static final int background9=0x7f020008;
        public static final int best_score=0x7f020009;
        public static final int body=0x7f02000a;
        public static final int clock_icon=0x7f02000b;
        public static final int credits_button=0x7f02000c;
        public static final int credits_button_clicked=0x7f02000d;
        public static final int credits_button_disabled=0x7f02000e;
        public static final int credits_button_focused=0x7f02000f;
        public static final int credits_header=0x7f020010;
        public static final int credits_menu_button=0x7f020011;
        public static final int credits_text=0x7f020012;
        public static final int game_over=0x7f020013;
        public static final int global_scores2=0x7f020014;
        public static final int green0=0x7f020015;
        public static final int green1=0x7f020016;
        public static final int green2=0x7f020017;
        public static final int green3=0x7f020018;
        public static final int green4=0x7f020019;
        public static final int green5=0x7f02001a;
        public static final int green6=0x7f02001b;
        public static final int green7=0x7f02001c;
        public static final int green8=0x7f02001d;
        public static final int green9=0x7f02001e;
        public static final int hand_icon=0x7f02001f;
        public static final int head=0x7f020020;
        public static final int help_button=0x7f020021;
        public static final int help_button_clicked=0x7f020022;
        public static final int help_button_disabled=0x7f020023;
        public static final int help_button_focused=0x7f020024;
        public static final int help_header=0x7f020025;
        public static final int help_menu_button=0x7f020026;
        public static final int help_text=0x7f020027;
        public static final int icon_lite=0x7f020028;
        public static final int level=0x7f020029;
        public static final int obstacle=0x7f02002a;
        public static final int obstacles_icon=0x7f02002b;
        public static final int orange0=0x7f02002c;
        public static final int orange1=0x7f02002d;
        public static final int orange2=0x7f02002e;
        public static final int orange3=0x7f02002f;
        public static final int orange4=0x7f020030;
        public static final int orange5=0x7f020031;
        public static final int orange6=0x7f020032;
        public static final int orange7=0x7f020033;
        public static final int orange8=0x7f020034;
        public static final int orange9=0x7f020035;
        public static final int pause=0x7f020036;
        public static final int play_button=0x7f020037;
        public static final int play_button_clicked=0x7f020038;
        public static final int play_button_disabled=0x7f020039;
        public static final int play_button_focused=0x7f02003a;
        public static final int play_menu_button=0x7f02003b;
        public static final int points_icon=0x7f02003c;
        public static final int red0=0x7f02003d;
        public static final int red1=0x7f02003e;
        public static final int red2=0x7f02003f;
        public static final int red3=0x7f020040;
        public static final int red4=0x7f020041;
        public static final int red5=0x7f020042;
        public static final int red6=0x7f020043;
        public static final int red7=0x7f020044;
        public static final int red8=0x7f020045;
        public static final int red9=0x7f020046;
        public static final int scores_button=0x7f020047;
        public static final int scores_button_clicked=0x7f020048;
        public static final int scores_button_disabled=0x7f020049;
        public static final int scores_button_focused=0x7f02004a;
        public static final int scores_header=0x7f02004b;
        public static final int scores_menu_button=0x7f02004c;
        public static final int scroll=0x7f02004d;
        public static final int status_published=0x7f02004e;
        public static final int status_unpublished=0x7f02004f;
        public static final int title_lite=0x7f020050;
        public static final int upgrade_button=0x7f020051;
        public static final int upgrade_button_clicked=0x7f020052;
        public static final int upgrade_button_disabled=0x7f020053;
        public static final int upgrade_button_focused=0x7f020054;
        public static final int upgrade_menu_button=0x7f020055;
    }
    public static final class id {
        public static final int best_score=0x7f050006;
        public static final int credits_button=0x7f050004;
        public static final int help_button=0x7f050002;
        public static final int play_button=0x7f050001;
        public static final int root_container=0x7f050000;
        public static final int scores_button=0x7f050003;
        public static final int upgrade_button=0x7f050005;
    }
    public static final class layout {
        public static final int credits=0x7f030000;
        public static final int help=0x7f030001;
        public static final int main=0x7f030002;
        public static final int scores=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int no=0x7f040004;
        public static final int quitgame_dialog_message=0x7f040002;
        public static final int quitgame_dialog_title=0x7f040001;
        public static final int yes=0x7f040003;
    }
}
