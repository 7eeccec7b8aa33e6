/*
 * Runs seven environment checks and joins their results into one string: two path-existence
 * probes, a scan of one file for text markers, a constant slot, a host name match, a comparison of
 * Build fields against a fixed profile, and a lowercase match of a second input. getDeviceInfo
 * runs the checks in a fixed order, maps each boolean through formatFlag and appends the outputs
 * with no separator. The path, file, host and lowercase helpers catch their own exceptions and
 * report false, so a missing file, denied access or null input lowers one flag instead of aborting
 * the whole result.
 */
package com.vivo.mobilead.antifraud.cellinfo;

import android.os.Build;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.antifraud.logging.FileUtil;

import java.io.File;
import java.io.FileInputStream;

public final class EmulatorDetector {

    private static String lastResult = "";

    private static final String[] rootPaths = new String[] {};

    private static final String[] processMarkers = new String[]{};


    private static final String[] secondaryRootPaths = new String[]{};

    private static final String[] hostNames = new String[]{};

    /**
     * str feeds only the host check and str2 only the lowercase check. Each flag is known only by
     * its position, so inserting or reordering checks changes what every later slot means. For
     * example, if only the host matches, the result is formatFlag(false) four times, then
     * formatFlag(true), then formatFlag(false) twice.
     */
    public static String getDeviceInfo(String str, String str2) {

        StringBuilder sb = new StringBuilder();


        boolean hasRootPaths = hasRootPaths();
        sb.append(formatFlag(hasRootPaths));


        boolean fileContainsMarker = fileContainsMarker();
        sb.append(formatFlag(fileContainsMarker));


        boolean hasSecondaryRootFiles = hasSecondaryRootFiles();
        sb.append(formatFlag(hasSecondaryRootFiles));


        // checkUnsupported returns a constant false, so this slot always holds formatFlag(false)
        // and keeps the later flags at their positions.
        boolean checkUnsupported = checkUnsupported();
        sb.append(formatFlag(checkUnsupported));

        //emulator host
        boolean isEmulatorHost = isEmulatorHost(str);
        sb.append(formatFlag(isEmulatorHost));


        // compare the build properties with a known profile
        String board = Build.BOARD;
        String bootloader = Build.BOOTLOADER;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String hardware = Build.HARDWARE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        // This is a short-circuit OR, so the first field that equals its expected value sets the
        // flag and the remaining comparisons are skipped.
        boolean matchesBuildProfile = Base64DecryptUtils.decrypt(new byte[]{}, 145).equals(board)
                || HexDecryptUtils.decrypt(new byte[]{}, 15).equals(bootloader)
                || HexDecryptUtils.decrypt(new byte[]{}, 88).equals(brand)
                || Base64DecryptUtils.decrypt(new byte[]{}, 33).equals(device)
                || Base64DecryptUtils.decrypt(new byte[]{}, 43).equals(model)
                || Base64DecryptUtils.decrypt(new byte[]{}, 161).equals(product)
                || Base64DecryptUtils.decrypt(new byte[]{}, 138).equals(hardware);
        sb.append(formatFlag(matchesBuildProfile));


        // A null str2 makes toLowerCase throw inside the helper, which catches it and reports
        // false.
        boolean isMatchingLowercase = isMatchingLowercase(str2);
        sb.append(formatFlag(isMatchingLowercase));


        return sb.toString();
    }

    private static boolean checkUnsupported(){
        return false;
    }

    //Checks whether any of the listed paths exists
    private static boolean hasRootPaths() {
        // The scan stops at the first path that exists. Any exception, such as a denied access
        // check, ends the whole scan with false, even if a later path would exist.
        try {
            for (String path : rootPaths) {
                File file = new File(path);
                if (file.exists()) {
                    return true;
                }
            }
        }catch (Exception ignored){
        }
        return false;
    }

    //Compares the given host name with the known names, ignoring case
    private static boolean isEmulatorHost(String str) {
        try {
            for (String hostName : hostNames) {
                // equalsIgnoreCase returns false for a null argument, so a null host gives false
                // without reaching the catch.
                if(hostName.equalsIgnoreCase(str)){
                    return true;
                }
            }
        }catch (Exception ignored){
        }
        return false;
    }


    //Checks whether any of the secondary paths exists
    private static boolean hasSecondaryRootFiles() {

        // check secondary files
        try {
            // This uses the same first-hit rule as hasRootPaths, but over a separate path list.
            for (String path : secondaryRootPaths) {
                File file = new File(path);
                if (file.exists()) {
                    return true;
                }
            }
        }catch (Exception ignored){
        }
        return false;
    }


    //Reads a file and checks its content for known markers
    private static boolean fileContainsMarker(){
        try {
            File file = new File(HexDecryptUtils.decrypt(new byte[]{}, 180));
            // canRead is checked first, so an unreadable file gives false without opening a
            // stream.
            if (file.exists() && file.canRead()) {
                byte[] buf = new byte[(int)file.length()];
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    // read block
                    fis.read(buf);
                    // The bytes are decoded with the platform default charset.
                    String fileDetail = new String(buf);

                    // check marker
                    for(String marker : processMarkers) {
                        if(fileDetail.contains(marker)) {
                            return true;
                        }
                    }
                } catch(Exception e) {
                } finally {
                    // This runs on every exit, including the early return at the first marker hit.
                    // fis is still null here if opening the stream failed.
                    FileUtil.closeQuietly(fis);
                }
            }
        } catch(Throwable ignored) {
        }

        return false;

    }

    private static boolean isMatchingLowercase(String str) {
        try{
            return str.toLowerCase().equals(Base64DecryptUtils.decrypt(new byte[]{}, 179));
        }catch (Exception ignored){
        }
        return false;
    }

    /**
     * This compares the same seven Build fields as the profile check in getDeviceInfo, but against
     * its own expected values. Any single match returns true.
     */
    private static boolean isEmulatorBuild() {
        String board = Build.BOARD;
        String bootloader = Build.BOOTLOADER;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String hardware = Build.HARDWARE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        return HexDecryptUtils.decrypt(new byte[]{}, 104).equals(board)
                || HexDecryptUtils.decrypt(new byte[]{}, 138).equals(bootloader)
                || HexDecryptUtils.decrypt(new byte[]{}, 113).equals(brand)
                || HexDecryptUtils.decrypt(new byte[]{}, 191).equals(device)
                || Base64DecryptUtils.decrypt(new byte[]{}, 190).equals(model)
                || HexDecryptUtils.decrypt(new byte[]{}, 130).equals(product)
                || Base64DecryptUtils.decrypt(new byte[]{}, 116).equals(hardware);
    }

    /**
     * The two fixed strings returned here are the only values getDeviceInfo appends, one per
     * check.
     */
    private static String formatFlag(boolean isEmulator){
        if (isEmulator){
            return HexDecryptUtils.decrypt(new byte[]{}, 118);
        }
        return Base64DecryptUtils.decrypt(new byte[]{}, 161);
    }

}
