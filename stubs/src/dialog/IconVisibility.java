// Stand-in for the unavailable JitPack popup-dialog library's icon visibility enum.
package dialog;

/** Whether a {@link PopupDialog} shows its header icon. */
public enum IconVisibility {
    Visible,
    Gone
}
