/*
 * Declares static native entry points whose work happens outside Java, the integer constants 0
 * through 8, and a single listener slot. Two Java methods, uyrVxc and gDmnojRrtUDzkycmGJr, relay
 * notifications to that listener, and each does nothing when no listener is set. setListener
 * replaces any previous listener, and passing null turns both relays off.
 */
package com.fentenex;

public final class ijcssd {

    public static final int CODE_2 = 2;

    public static final int CODE_8 = 8;

    public static final int CODE_7 = 7;

    public static final int CODE_3 = 3;

    public static final int CODE_1 = 1;

    public static final int CODE_0 = 0;

    public static final int CODE_5 = 5;

    public static final int CODE_4 = 4;

    public static final int CODE_6 = 6;

    /**
     * The only callback slot, shared across the whole process because it is static.
     */
    private static Callback2 listener;

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private ijcssd() {
    }

    public static native boolean AWvqEG(String p0, String p1);

    public static native boolean CezJYil();

    public static native String CiTnxu(String p0, int p1, int p2, int p3, int p4, int p5);

    public static native void DIUWFvgN(String p0, int p1, int p2, int p3, int p4);

    public static native void DgnbQ(String p0, int p1, int p2);

    public static native String DjmItrvdRRdJAkPVV(String p0);

    public static native void FcPhzoPqh(String p0);

    public static native void FpKbAzMeEMGRrIO();

    public static native int HBIfcKoHLciGsgoKeXkl();

    public static native String HBqgmBxz(String p0);

    public static native String HWfbmCwFJLVdmXv(String p0);

    public static native int ITwDZiStRzuJSfY(String p0);

    public static native int MIemoUgHTxA();

    public static native boolean MeVimG();

    public static native boolean MkLmwGSU(String p0);

    public static native int MzlKJwenUbPt();

    public static native void NTrGvM(int p0, int p1);

    public static native void NpsNnsqvWJHIdBTD(String p0);

    public static native void PEvLqy(int p0, int p1);

    public static native String RTyNrGJ(String p0, String p1);

    public static native void SRdKbYHXoEgxkSZE(int p0, int p1, int p2);

    public static native void VEDGJQkG(String p0);

    public static native void ZIMLDuOEMRbZI(String p0);

    public static native void ZRQd(String p0);

    public static native void ZUZgu(String p0);

    public static native void Zxrj();

    public static native boolean bopjEN(String p0);

    public static native boolean diUCtB(String p0);

    public static native String duZvOwy(String p0);

    public static native void eiNOdN(int p0, int p1);

    public static native void erFPKwHwlxCfYhdzy(int p0);

    public static native boolean ethYBj(String p0);

    public static native void fHyU(String p0);

    public static native int fPiUssLysBRzWgDsNn(String p0);

    // Forwards a result to the registered listener, if any.
    public static void gDmnojRrtUDzkycmGJr(int status) {
        // Reading the field into a local once means a setListener(null) call between the check and
        // the call cannot cause a NullPointerException.
        Callback2 current = ijcssd.listener;
        if (current != null) {
            // The status is passed to the listener unchanged.
            current.onResult(status);
        }
    }

    public static native boolean gbRTxzhMAWsWqRyLPHSd();

    public static native boolean icnfYH(String p0);

    public static native void ioxFlleJSZROznuEDvON();

    public static native boolean jeuqzEcb(String p0);

    public static native int mzdq(String p0, int p1, int p2);

    public static native void nLkmpwB(int p0);

    /**
     * Overwrites any earlier listener; only one can be registered at a time.
     */
    public static void setListener(Callback2 listener) {
        ijcssd.listener = listener;
    }

    public static native void pLSdqu(int p0, int p1);

    public static native void pyYK(String p0);

    public static native void qnBZgu(String p0);

    public static native void rndlTrNsEDGUPNLUQO(int p0, int p1, int p2, String p3);

    public static native void sdNYpDWDzAtcbCqT(int p0);

    public static native void strtVOoGJoXZQlm(boolean p0);

    public static native void tkVjPkCvn();

    public static native int uoTG();

    // Notifies the registered listener, if any, that loading has finished.
    public static void uyrVxc() {
        // Uses the same local-copy pattern as the result relay above.
        Callback2 current = ijcssd.listener;
        if (current != null) {
            current.onLoaded();
        }
    }

    public static native boolean vNHkzcWlo(String p0);

    public static native String vldssOgBgMALwPWm(String p0);

    public static native boolean wOveNRCftgecPjVw(String p0, int p1);

    public static native void xGHPKJP(int p0, String p1);

    public static native void ymuppcpGFlBXfTQsd(int p0, int p1, int p2);

    public static native void zsyRDbAfYNywsRhD();

    /**
     * onLoaded is reached through uyrVxc, and onResult is reached through gDmnojRrtUDzkycmGJr.
     */
    public static interface Callback2 {

        public abstract void onLoaded();

        public abstract void onResult(int p0);
    }
}
