/*
 * Holds one component read by PackageComponentReader: its name through ComponentInfo, a theme
 * value that is mirrored as the resource id, and the non-null intent filters added to it in order.
 */
package com.vivo.unionsdk.check;

import android.content.IntentFilter;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.ArrayList;

public class ActivityEntry extends ComponentInfo {

    private ArrayList<IntentFilter> intentFilters = new ArrayList<IntentFilter>();
    private int theme;

    public ActivityEntry(String name) {
        super(name);
    }

    /**
     * Keeps the theme here and also stores it as the inherited resource id, so both getters stay
     * in step.
     */
    public void setTheme(int theme) {
        this.theme = theme;
        setResourceId(theme);
    }
    public ArrayList<IntentFilter> getIntentFilters() {
        return intentFilters;
    }

    public int getTheme() {
        return theme;
    }

    @Override
    public String toString() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 125) + super.getName() + Base64DecryptUtils.decrypt(new byte[]{}, 255) + intentFilters + HexDecryptUtils.decrypt(new byte[]{}, 127);
    }

    public void addIntentFilter(IntentFilter f) {
        if (f != null) {
            intentFilters.add(f);
        }
    }
}
