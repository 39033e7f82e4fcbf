package app.collect;

/** Where a page of a collected site sits: HomeDestination, PageDestination or VideoDestination. */
public abstract class Destination {
}
