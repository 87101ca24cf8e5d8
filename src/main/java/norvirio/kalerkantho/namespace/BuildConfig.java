package norvirio.kalerkantho.namespace;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
