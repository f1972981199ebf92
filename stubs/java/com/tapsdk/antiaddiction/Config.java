// Stand-in for the TapTap anti-addiction SDK: used in place of the real one, the settings given to init.
package com.tapsdk.antiaddiction;

public class Config {

    private final String clientId;
    private final boolean showSwitchAccount;
    private final boolean useAgeRange;

    private Config(Builder builder) {
        this.clientId = builder.clientId;
        this.showSwitchAccount = builder.showSwitchAccount;
        this.useAgeRange = builder.useAgeRange;
    }

    public static class Builder {
        private String clientId;
        private boolean showSwitchAccount;
        private boolean useAgeRange;

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder showSwitchAccount(boolean showSwitchAccount) {
            this.showSwitchAccount = showSwitchAccount;
            return this;
        }

        public Builder useAgeRange(boolean useAgeRange) {
            this.useAgeRange = useAgeRange;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
