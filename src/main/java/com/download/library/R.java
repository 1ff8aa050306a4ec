package com.download.library;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int download_files_public = 2131951616;

        private xml() {
        }
    }

    public static final class string {
        public static final int download_click_open = 2131755307;
        public static final int download_coming_soon_download = 2131755308;
        public static final int download_current_downloaded_length = 2131755309;
        public static final int download_current_downloading_progress = 2131755310;
        public static final int download_download_fail = 2131755311;
        public static final int download_file_download = 2131755312;
        public static final int download_paused = 2131755313;
        public static final int download_tips = 2131755314;
        public static final int download_trickter = 2131755315;

        private string() {
        }
    }
}
