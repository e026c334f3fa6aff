// Stand-in for the unavailable JitPack popup-dialog library's button callback.
package dialog;

/**
 * Callback run when a {@link PopupDialog} button is pressed.
 */
public abstract class DialogAction {

    public void onAction() {
    }
}
