package cn.garrilix.motu.mv;

/**
 * Device quirks of the MV code.
 */
public class MvCompat {

    /**
     * True on devices whose NEON code paths must not be used; no such device is listed, so the
     * CPU's own report decides.
     */
    public static boolean isNeonDisabled() {
        return false;
    }
}
