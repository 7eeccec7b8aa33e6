/*
 * Copies native libraries out of a plugin APK into a destination folder, choosing which ABI folder
 * to take them from. extract creates the folder, asks listAbis for candidate ABIs, and hands them
 * to extractLibs. extractLibs opens the plugin APK and tries copyAbiLibs for each ABI in order
 * until one reports success. listAbis scans the host app's own installed APK, not the plugin, to
 * learn which ABIs it ships, then keeps those the device supports, in the device's order.
 * copyAbiLibs walks every zip entry and copies matching library files flat into the folder, named
 * by their last path segment.
 */
package com.vivo.unionsdk.m.b.extract;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibExtractor {
    /**
     * Throws IOException if either APK cannot be opened; the result of mkdirs is not checked, so a
     * folder that already exists is fine.
     */
    public static void extract(Context context, String apkPath, String destDir) throws IOException {
        File dir = new File(destDir);
        dir.mkdirs();

        ArrayList<String> abis = listAbis(context);
        extractLibs(apkPath, dir, abis);
    }

    private static void extractLibs(String apkPath, File destDir, ArrayList<String> abis) throws IOException {
        // The zip is closed by try-with-resources even when a copy throws, and the IOException
        // passes up to the caller.
        try(ZipFile zipFile = new ZipFile(apkPath)){
            for(String abi : abis){
                // ABIs arrive in device preference order, so the first ABI that copyAbiLibs
                // accepts wins and the rest are never tried.
                if(!copyAbiLibs(zipFile, abi, destDir)){
                    continue;
                }
                LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 21), HexDecryptUtils.decrypt(new byte[]{}, 68) + abi);
                break;
            }
        }
    }

    private static ArrayList<String> listAbis(Context context) throws IOException{
        ArrayList<String> localAbis = new ArrayList<>();
        // Reads the host app's installed APK rather than the plugin path given to extract.
        try(ZipFile zipFile = new ZipFile(context.getApplicationInfo().sourceDir)){
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while(entries.hasMoreElements()){
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if(!entryName.startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 140))
                || !entryName.endsWith(Base64DecryptUtils.decrypt(new byte[]{}, 160))){
                    continue;
                }
                String[] pathArr = entryName.split(Base64DecryptUtils.decrypt(new byte[]{}, 134));
                // Only names that split into exactly three parts count, and the middle part is
                // taken as the ABI name; deeper or shallower paths are skipped.
                if(pathArr.length != 3){
                    continue;
                }
                // The contains check keeps each ABI once, however many libraries it has.
                if (!localAbis.contains(pathArr[1])) {
                    localAbis.add(pathArr[1]);
                }
            }
        }
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 199), HexDecryptUtils.decrypt(new byte[]{}, 124) + localAbis);

        ArrayList<String> deviceAbis = new ArrayList<>();
        // SUPPORTED_ABIS exists from API 21 and is already ordered by preference; older devices
        // offer only CPU_ABI and, when it is set, CPU_ABI2.
        if(Build.VERSION.SDK_INT >= 21){
            deviceAbis.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        } else {
            deviceAbis.add(Build.CPU_ABI);
            String abi2 = Build.CPU_ABI2;
            if(!TextUtils.isEmpty(abi2)){
                deviceAbis.add(abi2);
            }
        }
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 40), Base64DecryptUtils.decrypt(new byte[]{}, 9) + deviceAbis);

        ArrayList<String> supportAbis = new ArrayList<>();
        // Walking the device ABIs keeps the device's order: device [arm64-v8a, armeabi-v7a,
        // armeabi] and local [armeabi, armeabi-v7a] give [armeabi-v7a, armeabi].
        for(String deviceAbi : deviceAbis){
            if (localAbis.contains(deviceAbi)) {
                supportAbis.add(deviceAbi);
            }
        }

        // With no overlap, one fixed fallback entry is added so extractLibs still has an ABI to
        // try; the returned list is never empty.
        if(supportAbis.isEmpty()){
            supportAbis.add(Base64DecryptUtils.decrypt(new byte[]{}, 160));
        }
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 49), HexDecryptUtils.decrypt(new byte[]{}, 109) + supportAbis);
        return supportAbis;
    }

    private static boolean copyAbiLibs(ZipFile zipFile, String abi, File destDir) throws IOException{
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 232), HexDecryptUtils.decrypt(new byte[]{}, 172) + abi);
        // Library entries must start with this prefix built around the ABI, which filters out the
        // folders of other ABIs.
        String expectedPrefix = Base64DecryptUtils.decrypt(new byte[]{}, 172) + abi + HexDecryptUtils.decrypt(new byte[]{}, 61);
        boolean firstMeet = true;
        boolean write = false;
        byte[] buff = null;
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while(entries.hasMoreElements()){
            ZipEntry entry = entries.nextElement();
            String entryName = entry.getName();
            // Only entries starting with 'l' are of interest; entries need not be sorted
            if(entryName.charAt(0) < 108){
                continue;
            }
            if(entryName.charAt(0) > 108){
                continue;
            }
            // Entries are skipped until one passes this first prefix test; after that firstMeet
            // stays false and the test is no longer applied.
            if(firstMeet && !entryName.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 215))){
                continue;
            }
            firstMeet = false;
            // An entry needs both the decrypted suffix and the ABI prefix; any other entry is
            // ignored.
            if(!entryName.endsWith(Base64DecryptUtils.decrypt(new byte[]{}, 163)) || !entryName.startsWith(expectedPrefix)){
                continue;
            }
            // The first matching library marks this ABI as written; later libraries find buff
            // already set and skip this block.
            if(buff == null) {
                LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 220), HexDecryptUtils.decrypt(new byte[]{}, 46) + abi);
                buff = new byte[8192];
                write = true;
            }
            // Only the part after the last '/' is kept, so libraries land flat in destDir; with no
            // '/' the whole name is used.
            int index = entryName.lastIndexOf('/');
            String target = entryName.substring(index + 1);
            File destFile = new File(destDir, target);
            LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 200), Base64DecryptUtils.decrypt(new byte[]{}, 135) + entry.getName() + HexDecryptUtils.decrypt(new byte[]{}, 226) + abi);
            FileUtils.copyToFile(zipFile.getInputStream(entry), destFile, true);
        }
        // If no entry ever passed the first prefix test, the method still reports success, which
        // ends the ABI loop in extractLibs with nothing copied.
        if(firstMeet){
            LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 142), HexDecryptUtils.decrypt(new byte[]{}, 206));
            return true;
        }
        // Otherwise success means at least one library of this ABI was copied.
        return write;
    }
}
