/*
 * Subclassing TypeToken captures ArrayList<SplashAdvertisement> as the generic type that Gson
 * reads from the subclass; the constructor stores the Logo it is given.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.main.Model.SplashAdvertisement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The JSON type of a list of splash advertisements, for the launcher's Gson reads.
 */
class CachedAdListToken extends TypeToken<ArrayList<SplashAdvertisement>> {
    final Logo logo;

    CachedAdListToken(Logo logo) {
        this.logo = logo;
    }
}
