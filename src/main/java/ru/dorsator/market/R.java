package ru.dorsator.market;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int swan_logo = 0x7f07007f;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0c001c;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_HudMarket = 0x7f0d010f;

        private style() {
        }
    }
}
