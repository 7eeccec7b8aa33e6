/*
 * An immutable pair of strings that can be made only through the nested builder, because the
 * constructor is private. build passes on whatever the builder holds, so a field that was never
 * set stays null.
 */
package app.model;

/** A paid order kept for its check: the order's label and the pay service's transaction number. */
public class AuthInfo {
    private final String accessKey;
    private final String secret;

    private AuthInfo(String accessKey, String secret) {
        this.accessKey = accessKey;
        this.secret = secret;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecret() {
        return secret;
    }

    public static class AuthInfoBuilder {
        private String accessKey;
        private String secret;

        public AuthInfoBuilder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public AuthInfoBuilder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        /**
         * Each call creates a new AuthInfo, so the builder can be reused and later setter calls do
         * not change results already built.
         */
        public AuthInfo build() {
            return new AuthInfo(accessKey, secret);
        }
    }
}
