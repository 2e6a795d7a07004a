/* Stand-in for opening a URL or store page (outside service): it logs the address it was asked to open. */
package com.taltavik.riextensions.utilities;

import java.util.ArrayList;
import java.util.List;

public final class UrlOpener {

    public static final List<String> opened = new ArrayList<>();

    public static void open(String url) {
        opened.add(url);
        System.out.println("[url stand-in] open " + url);
    }
}
