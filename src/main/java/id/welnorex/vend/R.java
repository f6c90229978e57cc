package id.welnorex.vend;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher_background = 2131230817;
        public static int splash = 2131230833;
        public static int widget_vend_bg = 2131230837;
        private drawable() {}
    }

    public static final class id {
        public static int widgetDue = 2131296455;
        public static int widgetDueLabel = 2131296456;
        public static int widgetDueRow = 2131296457;
        public static int widgetProfit = 2131296458;
        public static int widgetProfitLabel = 2131296459;
        public static int widgetRoot = 2131296460;
        public static int widgetStock = 2131296461;
        public static int widgetStockLabel = 2131296462;
        public static int widgetStockSub = 2131296463;
        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131492892;
        public static int widget_vend = 2131492910;
        private layout() {}
    }

    public static final class color {
        public static int ic_launcher_background = 2131099705;
        private color() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
        private mipmap() {}
    }

    public static final class raw {
        public static int notif_alert = 2131623936;
        public static int notif_bell = 2131623937;
        public static int notif_chime = 2131623938;
        public static int notif_coin = 2131623939;
        private raw() {}
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int custom_url_scheme = 2131689509;
        public static int package_name = 2131689522;
        public static int title_activity_main = 2131689525;
        public static int widget_description = 2131689526;
        public static int widget_name = 2131689527;
        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131755013;
        public static int AppTheme_NoActionBar = 2131755014;
        public static int AppTheme_NoActionBarLaunch = 2131755015;
        private style() {}
    }

    public static final class xml {
        public static int config = 2131886080;
        public static int file_paths = 2131886081;
        public static int widget_vend_info = 2131886083;
        private xml() {}
    }
}
