/*
 * Named X11 keysym values for non-character keys, usable wherever the SDK takes or returns an int
 * keysym such as Library.keysymToUnicode; every value is below 0x10000, so none trips that
 * method's negative-value check.
 */
package com.lantarex.vncsdk;

/** Utilities for keyboard interaction.
  */
public final class Keyboard {
    /**
     * Editing and control keys sit in the 0xFF page, but not in declaration order: Delete is
     * 0xFFFF, far from BackSpace at 0xFF08.
     */
    public static final int XK_BackSpace = 0xFF08;
    public static final int XK_Tab = 0xFF09;
    public static final int XK_Return = 0xFF0D;
    public static final int XK_Escape = 0xFF1B;
    public static final int XK_Insert = 0xFF63;
    public static final int XK_Delete = 0xFFFF;
    public static final int XK_Home = 0xFF50;
    public static final int XK_End = 0xFF57;
    public static final int XK_Pause = 0xFF13;
    public static final int XK_Scroll_Lock = 0xFF14;
    public static final int XK_Sys_Req = 0xFF15;
    public static final int XK_Break = 0xFF6B;
    /**
     * Arrow codes run Left, Up, Right, Down numerically (0xFF51 to 0xFF54), unlike the order
     * declared here, so don't derive one from another by declaration position.
     */
    public static final int XK_Left = 0xFF51;
    public static final int XK_Right = 0xFF53;
    public static final int XK_Up = 0xFF52;
    public static final int XK_Down = 0xFF54;
    public static final int XK_Page_Up = 0xFF55;
    public static final int XK_Page_Down = 0xFF56;
    /**
     * Modifiers come in left/right pairs whose right-hand code is the left-hand code plus one,
     * e.g. Shift_L 0xFFE1 and Shift_R 0xFFE2.
     */
    public static final int XK_Shift_L = 0xFFE1;
    public static final int XK_Shift_R = 0xFFE2;
    public static final int XK_Control_L = 0xFFE3;
    public static final int XK_Control_R = 0xFFE4;
    public static final int XK_Alt_L = 0xFFE9;
    public static final int XK_Alt_R = 0xFFEA;
    public static final int XK_Super_L = 0xFFEB;
    public static final int XK_Super_R = 0xFFEC;
    public static final int XK_Menu = 0xFF67;
    /**
     * Unlike the other keys here, this one lies in the 0xFE page.
     */
    public static final int XK_ISO_Level3_Shift = 0xFE03;
    public static final int XK_Print = 0xFF61;
    /**
     * Function keys are consecutive, so Fn equals 0xFFBD + n; for F5 that gives 0xFFBD + 5 =
     * 0xFFC2.
     */
    public static final int XK_F1 = 0xFFBE;
    public static final int XK_F2 = 0xFFBF;
    public static final int XK_F3 = 0xFFC0;
    public static final int XK_F4 = 0xFFC1;
    public static final int XK_F5 = 0xFFC2;
    public static final int XK_F6 = 0xFFC3;
    public static final int XK_F7 = 0xFFC4;
    public static final int XK_F8 = 0xFFC5;
    public static final int XK_F9 = 0xFFC6;
    public static final int XK_F10 = 0xFFC7;
    public static final int XK_F11 = 0xFFC8;
    public static final int XK_F12 = 0xFFC9;
    /**
     * Keypad digits are 0xFFB0 plus the digit, e.g. KP_7 = 0xFFB7.
     */
    public static final int XK_KP_0 = 0xFFB0;
    public static final int XK_KP_1 = 0xFFB1;
    public static final int XK_KP_2 = 0xFFB2;
    public static final int XK_KP_3 = 0xFFB3;
    public static final int XK_KP_4 = 0xFFB4;
    public static final int XK_KP_5 = 0xFFB5;
    public static final int XK_KP_6 = 0xFFB6;
    public static final int XK_KP_7 = 0xFFB7;
    public static final int XK_KP_8 = 0xFFB8;
    public static final int XK_KP_9 = 0xFFB9;
    public static final int XK_KP_Enter = 0xFF8D;
    public static final int XK_KP_Home = 0xFF95;
    public static final int XK_KP_Left = 0xFF96;
    public static final int XK_KP_Up = 0xFF97;
    public static final int XK_KP_Right = 0xFF98;
    public static final int XK_KP_Down = 0xFF99;
    public static final int XK_KP_Page_Up = 0xFF9A;
    public static final int XK_KP_Page_Down = 0xFF9B;
    public static final int XK_KP_End = 0xFF9C;
    public static final int XK_KP_Insert = 0xFF9E;
    public static final int XK_KP_Delete = 0xFF9F;
    /**
     * Keypad operators occupy the contiguous range 0xFFAA to 0xFFAF.
     */
    public static final int XK_KP_Multiply = 0xFFAA;
    public static final int XK_KP_Add = 0xFFAB;
    public static final int XK_KP_Separator = 0xFFAC;
    public static final int XK_KP_Subtract = 0xFFAD;
    public static final int XK_KP_Decimal = 0xFFAE;
    public static final int XK_KP_Divide = 0xFFAF;

    /**
     * Private constructor in a final class keeps it a pure holder of constants.
     */
    private Keyboard() {
        // Class of constants.
    }
}
