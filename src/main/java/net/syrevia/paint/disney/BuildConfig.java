package net.syrevia.paint.disney;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
