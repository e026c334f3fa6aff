package handlers;

/** Marker type of unused AppConstants session slots. */
public interface SessionHandler {
}
