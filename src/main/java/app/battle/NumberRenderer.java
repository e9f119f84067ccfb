/*
 * Draws a non-negative integer digit by digit in one of three bitmap styles and returns the x just
 * after the last digit. Digits are first collected least significant first in the shared digits
 * buffer. They are then drawn from the most significant, advancing x by a width that depends on
 * the mode.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class NumberRenderer {
    private static byte digitCount;
    private static byte[] digits;

    static {
        Static.regClass(105);
        resetStatics();
    }

    public static void resetStatics() {
        // The buffer has 15 slots, and an int has at most 10 decimal digits.
        digits = new byte[0xF];
    }

    public static int drawNumber(Graphics g, int mode, int value, int x, int y) {
        digitCount = 0;
        int v = value;

        // The do-while stores at least one digit, so 0 draws "0". Example: 407 stores 7, 0, 4, and
        // the loop below draws 4, 0, 7.
        do {
            int digit = v % 10;
            digits[digitCount] = (byte) digit;
            v /= 10;
            digitCount++;
        } while (v != 0);

        int adv;
        // Mode 0 advances 11 px and modes 1 and 2 advance 6 px; any other mode draws nothing and
        // leaves x unchanged.
        switch (mode) {
            case 0:
                adv = 0xB;
                break;
            case 1:
                adv = 6;
                break;
            case 2:
                adv = 6;
                break;
            default:
                adv = 0;
                break;
        }

        for (int i = digitCount - 1; i >= 0; i--) {
            byte d = digits[i];
            switch (mode) {
                case 0:
                    // Digit d maps to slot (d+9)%10, so 1 is drawn from source x 11 and 0 from
                    // 11+9*11=110.
                    Backdrop.drawRegion(g, Resources.numberFont, x, y, 0xB + ((d - 1 + 10) % 10) * 0xB, 0x68, 0xB, 0xE);
                    break;
                case 1:
                    // Small digits sit 5 px apart starting at source x 0 in row 36, so 7 comes
                    // from source x 35.
                    Backdrop.drawRegion(g, SaveScreen.smallDigits, x, y, 0 + d * 5, 0x24, 5, 8);
                    break;
                case 2:
                    Resources.drawDigit(g, 0, d, x, y);
                    break;
                default:
                    break;
            }
            x += adv;
        }

        return x;
    }

    public static void clears() {
        digitCount = 0;
        digits = null;
    }
}
