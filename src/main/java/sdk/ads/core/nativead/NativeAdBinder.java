/*
 * Holds an ad's root view together with the ids of its title, description, icon, media, logo,
 * button and ad-choices child views, gathered through a chained Builder. The NativeAdBinder
 * constructor reads each Builder field through the Builder's static getters into locals but keeps
 * only the view, so the ids stay on the Builder. Builder setters return the same builder so calls
 * can be chained before build.
 */
package sdk.ads.core.nativead;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;

public class NativeAdBinder {
    public View view;

    /**
     * Later changes to the builder's public view field do not reach a binder that has already been
     * built.
     */
    public NativeAdBinder(@NonNull Builder builder) {
        int layoutId = Builder.getLayoutId(builder);
        int titleId = Builder.getTitleViewId(builder);
        int iconId = Builder.getIconViewId(builder);
        int mediaId = Builder.getMediaViewId(builder);
        int descId = Builder.getDescViewId(builder);
        int logoId = Builder.getLogoViewId(builder);
        int buttonId = Builder.getButtonViewId(builder);
        int adChoicesId = Builder.getAdChoicesViewId(builder);
        view = Builder.getView(builder);
    }

    public View getView() {
        return view;
    }

    public final static class Builder {
        /**
         * layoutId is final and the only constructor sets it to 0, so getLayoutId always returns
         * 0.
         */
        public final int layoutId;
        public int titleViewId;
        public int descViewId;
        public int iconViewId;
        public int mediaViewId;
        public int logoViewId;
        public int buttonViewId;
        /**
         * adChoicesViewId has no setter, so it stays 0 unless the public field is assigned
         * directly.
         */
        public int adChoicesViewId;
        public View view;
        /**
         * Every id defaults to 0 until its setter runs; adView is stored as given, with no null
         * check.
         */
        public Builder(View adView) {
            // The empty map returned here is discarded.
            Collections.emptyMap();
            layoutId = 0;
            this.view = adView;
        }

        @NonNull
        public final Builder setTitleViewId(int bodyViewId) {
            this.titleViewId = bodyViewId;
            return this;
        }

        @NonNull
        public final Builder setDescViewId(int mediaViewId) {
            this.descViewId = mediaViewId;
            return this;
        }

        @NonNull
        public final Builder setIconViewId(int iconViewId) {
            this.iconViewId = iconViewId;
            return this;
        }

        @NonNull
        public final Builder setMediaViewId(int mediaViewId) {
            this.mediaViewId = mediaViewId;
            return this;
        }

        @NonNull
        public final Builder setLogoViewId(int logoViewId) {
            this.logoViewId = logoViewId;
            return this;
        }

        @NonNull
        public final Builder setButtonViewId(int buttonViewId) {
            this.buttonViewId = buttonViewId;
            return this;
        }

        @NonNull
        public final NativeAdBinder build() {
            return new NativeAdBinder(this);
        }

        /**
         * These static accessors take the builder explicitly; the NativeAdBinder constructor uses
         * them to read each field.
         */
        public static int getTitleViewId(Builder builder) {
            return builder.titleViewId;
        }

        public static int getDescViewId(Builder builder) {
            return builder.descViewId;
        }

        public static int getLayoutId(Builder builder) {
            return builder.layoutId;
        }

        public static View getView(Builder builder) {
            return builder.view;
        }

        public static int getIconViewId(Builder builder) {
            return builder.iconViewId;
        }

        public static int getMediaViewId(Builder builder) {
            return builder.mediaViewId;
        }

        public static int getButtonViewId(Builder builder) {
            return builder.buttonViewId;
        }

        public static int getLogoViewId(Builder builder) {
            return builder.logoViewId;
        }

        public static int getAdChoicesViewId(Builder builder) {
            return builder.adChoicesViewId;
        }
    }
}
