package app.core.config;

/** The store build the app is made for. */
public enum Flavor {
    VERSION_GP
}
