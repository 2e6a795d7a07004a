/* Stand-in for the social pages (an outside service): it opens each page through the URL stand-in. */
package com.taltavik.riextensions.social.pages;

import com.taltavik.riextensions.utilities.UrlOpener;

public final class SocialPages {
    public static void openFacebookPage() {
        UrlOpener.open("facebook page");
    }

    public static void openTwitterPage() {
        UrlOpener.open("twitter page");
    }

    public static void openGooglePlusPage() {
        UrlOpener.open("google plus page");
    }
}
