package org.xutils;

/**
 * Stand-in for xUtils3's entry class org.xutils.x: only x.http() and x.image(), the two members
 * the app calls.
 */
public final class x {

    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }
}
