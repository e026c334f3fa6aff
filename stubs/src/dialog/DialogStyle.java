// Stand-in for the unavailable JitPack popup-dialog library's animation style enum.
package dialog;

/** How a {@link PopupDialog} enters the screen. */
public enum DialogStyle {
    POP,
    SIDE,
    SLIDE
}
