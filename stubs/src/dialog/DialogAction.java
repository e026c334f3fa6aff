// Stand-in for the unavailable JitPack popup-dialog library's button callback.
package dialog;

/**
 * Callback run when a {@link PopupDialog} button is pressed. The dialog calls
 * {@link #onAction()} and then {@link #onClick()}; override either.
 */
public abstract class DialogAction {

    public void onAction() {
    }

    public void onClick() {
    }
}
