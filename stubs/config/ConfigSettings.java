package config;

/** Stand-in for Firebase Remote Config's settings (not served; the code names it ConfigSettings). */
public class ConfigSettings {
    private final long minimumFetchIntervalSeconds;

    private ConfigSettings(long minimumFetchIntervalSeconds) {
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalSeconds;

        public Builder setMinimumFetchInterval(long seconds) {
            this.minimumFetchIntervalSeconds = seconds;
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings(minimumFetchIntervalSeconds);
        }
    }
}
