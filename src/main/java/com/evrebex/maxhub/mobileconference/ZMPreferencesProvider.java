/*
 * Gives the preferences content provider its authority, read from a string resource.
 */
package com.evrebex.maxhub.mobileconference;

import us.zoom.androidlib.app.preference.ZMBasePreferencesProvider;

public class ZMPreferencesProvider extends ZMBasePreferencesProvider {
    @Override
    public String getAuthorities() {
        return getContext().getString(R.string.zm_preference_provider_authorities);
    }
}
