package com.welnonix.ogcentergp;

public final class R {

    public static final class anim {
        public static final int slide_in_left = 2130772010;
        public static final int slide_in_right = 2130772011;
        public static final int slide_out_left = 2130772012;
        public static final int slide_out_right = 2130772013;

        private anim() {
        }
    }

    public static final class color {
        public static final int purple_200 = 2131034840;
        public static final int purple_500 = 2131034841;
        public static final int purple_700 = 2131034842;
        public static final int teal_200 = 2131034855;
        public static final int teal_700 = 2131034856;
        public static final int white = 2131034861;

        private color() {
        }
    }

    public static final class drawable {
        public static final int back_arrow = 2131165306;
        public static final int background = 2131165307;
        public static final int banner = 2131165308;
        public static final int bg_library = 2131165309;
        public static final int blur_image = 2131165310;
        public static final int btn_op5 = 2131165315;
        public static final int covers = 2131165320;
        public static final int coverslight = 2131165321;
        public static final int dis_btn = 2131165329;
        public static final int dis_line = 2131165330;
        public static final int down_bg = 2131165331;
        public static final int fav_off = 2131165333;
        public static final int fav_on = 2131165334;
        public static final int freebtn = 2131165335;
        public static final int ghaleb_tumbnail = 2131165336;
        public static final int ic_app = 2131165338;
        public static final int ic_launcher_background = 2131165343;
        public static final int ic_launcher_foreground = 2131165344;
        public static final int ic_search = 2131165352;
        public static final int icon_user = 2131165354;
        public static final int ip_line = 2131165355;
        public static final int library_off = 2131165356;
        public static final int library_on = 2131165357;
        public static final int library_page = 2131165358;
        public static final int light = 2131165359;
        public static final int line_library = 2131165360;
        public static final int linegames = 2131165361;
        public static final int loading_bg = 2131165363;
        public static final int loading_logo = 2131165364;
        public static final int main_menu_off = 2131165376;
        public static final int main_menu_on = 2131165377;
        public static final int newestbtn = 2131165426;
        public static final int pause_btn = 2131165439;
        public static final int popularbtn = 2131165441;
        public static final int progress_ad_1 = 2131165442;
        public static final int progress_ad_2 = 2131165443;
        public static final int progress_bar_drawable = 2131165444;
        public static final int searchbar = 2131165445;
        public static final int sg_line = 2131165446;
        public static final int stroke = 2131165447;
        public static final int tumbnail = 2131165451;

        private drawable() {
        }
    }

    public static final class font {
        public static final int fonts = 2131230720;
        public static final int iransans = 2131230721;
        public static final int iransans_bold_0 = 2131230722;
        public static final int iransans_light = 2131230723;
        public static final int iransans_medium = 2131230724;
        public static final int iransansbold = 2131230725;
        public static final int iransansregular = 2131230726;
        public static final int moon2_regular = 2131230727;
        public static final int myriadarabic_regular = 2131230728;

        private font() {
        }
    }

    public static final class id {
        public static final int backArrow = 2131296337;
        public static final int blurImage = 2131296343;
        public static final int categoryBox = 2131296348;
        public static final int companyBox = 2131296365;
        public static final int currentSizeBox = 2131296376;
        public static final int dis_btn = 2131296394;
        public static final int dis_text = 2131296395;
        public static final int down_category = 2131296400;
        public static final int down_categoryTitle = 2131296401;
        public static final int down_company = 2131296402;
        public static final int down_companyTitle = 2131296403;
        public static final int down_currentSize = 2131296404;
        public static final int down_currentSizeTitle = 2131296405;
        public static final int down_description = 2131296406;
        public static final int down_size = 2131296407;
        public static final int down_sizeTitle = 2131296408;
        public static final int down_tagline = 2131296409;
        public static final int down_title = 2131296410;
        public static final int downloadBox = 2131296411;
        public static final int downloadBtn = 2131296412;
        public static final int downloadBtnText = 2131296413;
        public static final int downloadProgressText = 2131296414;
        public static final int downloadScrollView = 2131296415;
        public static final int favouriteBtn = 2131296438;
        public static final int freeBtn = 2131296453;
        public static final int gamesImage_1 = 2131296455;
        public static final int gamesImage_2 = 2131296456;
        public static final int gamesImage_3 = 2131296457;
        public static final int gamesImage_4 = 2131296458;
        public static final int gamesImage_5 = 2131296459;
        public static final int gamesListLoader = 2131296460;
        public static final int guideLineBottomBanner = 2131296468;
        public static final int guideLineGamesList = 2131296469;
        public static final int guideLineGamesListLeft = 2131296470;
        public static final int guideLineGamesListRight = 2131296471;
        public static final int guideLineLeft = 2131296472;
        public static final int guideLineMenuButton = 2131296473;
        public static final int guideLineMenuButtonLeft = 2131296474;
        public static final int guideLineMenuButtonRight = 2131296475;
        public static final int guideLineRemainGames = 2131296476;
        public static final int guideLineRight = 2131296477;
        public static final int guideLineThreeBtn = 2131296478;
        public static final int guideLineThreeBtnL = 2131296479;
        public static final int guideLineThreeBtnR = 2131296480;
        public static final int guideLineTop = 2131296481;
        public static final int guideLineTopBanner = 2131296482;
        public static final int icSearch = 2131296488;
        public static final int image_slider = 2131296495;
        public static final int imgCovers = 2131296497;
        public static final int loadingLogoGuide = 2131296517;
        public static final int loadingSpinnerGuide = 2131296518;
        public static final int loadingVersionGuide = 2131296519;
        public static final int newestBtn = 2131296587;
        public static final int popularBtn = 2131296611;
        public static final int progressBar = 2131296615;
        public static final int progressBox = 2131296616;
        public static final int recycler_view = 2131296622;
        public static final int relativeLayout = 2131296623;
        public static final int relativeLayout2 = 2131296624;
        public static final int sameGameList = 2131296632;
        public static final int sameGamesListLoader = 2131296633;
        public static final int searchBar = 2131296644;
        public static final int searchInput = 2131296645;
        public static final int sizeBox = 2131296678;
        public static final int thumbnail_view = 2131296737;
        public static final int totalGames = 2131296745;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_downloadpage = 2131492892;
        public static final int activity_loading = 2131492893;
        public static final int activity_main = 2131492894;
        public static final int recycler_item_layout = 2131492970;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;
        public static final int category = 2131755044;
        public static final int company = 2131755049;
        public static final int description = 2131755050;
        public static final int download = 2131755051;
        public static final int download_data = 2131755052;
        public static final int downloaded = 2131755053;
        public static final int game_image = 2131755059;
        public static final int pause = 2131755168;
        public static final int read_more = 2131755169;
        public static final int remain_games = 2131755170;
        public static final int resume = 2131755171;
        public static final int search_text = 2131755173;
        public static final int show_less = 2131755177;
        public static final int similar_games = 2131755180;
        public static final int size = 2131755181;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_OGCenter = 2131821160;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;
        public static final int network_security_config = 2131951618;

        private xml() {
        }
    }

    private R() {
    }
}
