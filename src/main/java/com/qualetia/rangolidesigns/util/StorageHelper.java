/*
 * Keeps favourite design ids as a string set under the key "favs" in the default shared
 * preferences. getFavs parses them into Integers for display, isFav checks whether one id is in
 * the set, and addFav and removeFav rewrite the whole set.
 */
package com.qualetia.rangolidesigns.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class StorageHelper {

    public static ArrayList<Integer> getFavs(Context context) {
        Set<String> favs = PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("favs", Collections.<String>emptySet());
        ArrayList<Integer> favList = new ArrayList<>();

        for (String fav : favs) {
            // Every stored string must be numeric, because Integer.valueOf throws on anything
            // else. If the key is missing, the result is an empty list.
            favList.add(Integer.valueOf(fav));
        }

        return favList;
    }

    public static boolean isFav(String id, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet("favs", Collections.<String>emptySet()).contains(id);
    }

    public static void addFav(Context context, String id) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> favs = settings.getStringSet("favs", Collections.<String>emptySet());
        // The set returned by getStringSet must not be modified, so changes go into a copy that is
        // then stored back. Adding an id that is already present leaves the set unchanged.
        favs = new LinkedHashSet<>(favs);

        favs.add(id);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet("favs", favs);
        // commit writes synchronously, so a getFavs or isFav call made afterwards sees the change.
        editor.commit();
    }

    public static void removeFav(Context context, String id) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> favs = settings.getStringSet("favs", Collections.<String>emptySet());
        favs = new LinkedHashSet<>(favs);

        // Removing an absent id changes nothing, but the set is still written back.
        favs.remove(id);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet("favs", favs);
        editor.commit();
    }
}
