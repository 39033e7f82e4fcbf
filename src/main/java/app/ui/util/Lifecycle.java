package app.ui.util;

/** Start and stop hooks of a component that follows its host's visibility (CoreUtils). */
public interface Lifecycle {
    void onStart();

    void onStop();
}
