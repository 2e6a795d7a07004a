/*
 * Stand-in for the game services (sign-in, leaderboards, achievements; an outside service). It
 * keeps the signed-in flag and logs what it was asked to show.
 */
package com.taltavik.riextensions.gameservices;

public final class GameServices {

    static boolean signedIn;

    public static boolean isSignedIn() {
        return signedIn;
    }

    public static void signIn() {
        signedIn = true;
        System.out.println("[game services stand-in] signed in");
    }

    public static void signOut() {
        signedIn = false;
        System.out.println("[game services stand-in] signed out");
    }

    public static void showAchievements() {
        System.out.println("[game services stand-in] achievements");
    }

    public static void showLeaderboard(String id) {
        System.out.println("[game services stand-in] leaderboard " + id);
    }
}
