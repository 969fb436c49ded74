package com.lanbevio.makemecammyphotoeditor.other;

public class Util {
    /**
     * The app's main font, among its assets.
     */
    public static final String FONT_MAIN = "fonts/avenirltstd_medium.otf";
}
