package dialogs;

/** Marker type of unused AppConstants dialog slots. */
public interface DialogHandler {
}
