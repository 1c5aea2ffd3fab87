package ru.ralbevex.emenudemo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
