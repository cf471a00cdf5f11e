package dalvarex.menshavi.amoozesh3;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
