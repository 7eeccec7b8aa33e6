/*
 * Collects logging flags in a mutable Builder that starts with debug mode off and every other flag
 * on, then build() turns them into an immutable LogOptions. Only debugMode and uploadEnabled are
 * copied into LogOptions; the console, cache, file and report flags stay on the Builder.
 */
package app.init;

/**
 * Immutable options, created through {@link Builder}.
 */
public final class LogOptions {

    public final boolean debugMode;
    public final boolean uploadEnabled;

    /**
     * The builder's values are copied at construction time, so changing the builder afterwards
     * does not affect an already built instance.
     */
    public LogOptions(Builder builder) {
        this.debugMode = builder.debugMode;
        this.uploadEnabled = builder.uploadEnabled;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public boolean getUploadEnabled() {
        return uploadEnabled;
    }


    public static final class Builder {
        public boolean debugMode = false;
        public boolean logToConsole = true;
        public boolean useCache = true;
        public boolean useFile = true;
        public boolean reportEnabled = true;
        public boolean uploadEnabled = true;

        public Builder() {
        }

        /**
         * Each call returns a new instance, so one builder can produce several snapshots as its
         * flags change.
         */
        public LogOptions build() {
            return new LogOptions(this);
        }

        public Builder disableReport() {
            this.reportEnabled = false;
            return this;
        }

        public Builder disableLogToConsole() {
            this.logToConsole = false;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /** Keeps the cache and file outputs on, whatever was set before. */
        public Builder applyDefaults() {
            this.useCache = true;
            this.useFile = true;
            return this;
        }
    }
}
