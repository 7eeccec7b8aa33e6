/*
 * Verifies that the host application's declared components, meta-data, assets and resources agree
 * with an expected specification read from a packaged asset. doTask reads that asset fully into
 * memory, parses it with XmlConfigParser into an AppManifest, reads the installed package with
 * PackageComponentReader into an AppInfo, and runs each check in a fixed order. Every check
 * appends a message to the shared errors list instead of failing at once. reportErrors then logs
 * the combined result and throws IllegalArgumentException if the list holds anything, so one
 * failed run reports every problem found together.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.AppInfo;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.MiitHelper;
import com.vivo.unionsdk.utils.SafetyTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * doTask, inherited from SafetyTask, is the only entry point; the other methods are private steps
 * it calls once per run.
 */
public class ManifestChecker extends SafetyTask {

    /**
     * Shared accumulator for every check; each entry is a message prefix followed by the offending
     * name. reportErrors decides whether to throw based on whether this list is empty.
     */
    private ArrayList<String> errors = new ArrayList();
    private Context context;

    public ManifestChecker(Context context) {
        // The given context must be non-null; asset, package and resource lookups all go through
        // the application context stored here.
        this.context = context.getApplicationContext();
    }

    /**
     * Joins every error with a separator after each one, so errors ["A", "B"] become "A" + sep +
     * "B" + sep. The joined text is wrapped in a fixed prefix and suffix and logged at info level.
     */
    private void reportErrors() {
        StringBuilder error = new StringBuilder();
        Iterator it = this.errors.iterator();
        while (it.hasNext()) {
            error.append(((String) it.next()) + Base64DecryptUtils.decrypt(new byte[0], 84));
        }
        // With no errors the builder is still empty, so a fallback text is appended for the log
        // only; the throw below tests the list, not the builder.
        if (TextUtils.isEmpty(error.toString())) {
            error.append(Base64DecryptUtils.decrypt(new byte[0], 41));
        }
        String msg = HexDecryptUtils.decrypt(new byte[0], 178) + error.toString() + Base64DecryptUtils.decrypt(new byte[0], 48);
        LOG.i(HexDecryptUtils.decrypt(new byte[0], 37), msg);
        if (!this.errors.isEmpty()) {
            // The exception carries the same joined text, so the caller sees every problem at
            // once.
            throw new IllegalArgumentException(HexDecryptUtils.decrypt(new byte[0], 78) + error.toString() + HexDecryptUtils.decrypt(new byte[0], 65));
        }
    }

    /**
     * Compares each expected meta-data entry with the application's meta-data Bundle; an empty
     * expected list skips the check entirely.
     */
    private void checkBundleValues(AppManifest man, AppInfo app) {
        ArrayList<MetaDataEntry> metaData = man.getMetaData();
        Bundle appMetaData = app.getMetaData();
        if (!metaData.isEmpty()) {
            // Without any application meta-data, every expected name is reported and no values are
            // compared.
            if (appMetaData == null) {
                Iterator it = metaData.iterator();
                while (it.hasNext()) {
                    MetaDataEntry current = (MetaDataEntry) it.next();
                    this.errors.add(HexDecryptUtils.decrypt(new byte[0], 148) + current.getName());
                }
                return;
            }
            Iterator entryIterator = metaData.iterator();
            while (entryIterator.hasNext()) {
                MetaDataEntry entry = (MetaDataEntry) entryIterator.next();
                String name = entry.getName();
                String expectedValue = entry.getValue();
                // Bundle.getString returns null when the key is absent or maps to a non-String
                // value, and both cases count as missing below.
                String foundValue = appMetaData.getString(name);
                if (TextUtils.isEmpty(foundValue)) {
                    this.errors.add(HexDecryptUtils.decrypt(new byte[0], 23) + name);
                } else if (!TextUtils.isEmpty(expectedValue) && !expectedValue.equals(foundValue)) {
                    this.errors.add(HexDecryptUtils.decrypt(new byte[0], 222) + name);
                }
            }
        }
    }

    /**
     * Only presence is checked: each required entry name must be a key in the application's entry
     * map, whatever its value.
     */
    private void checkMissingEntries(AppManifest man, AppInfo app) {
        Map<String, ComponentInfo> manProviders = app.getEntries();
        Iterator<ComponentInfo> it = man.getRequiredEntries().iterator();
        while (it.hasNext()) {
            ComponentInfo manProvider = it.next();
            String name = manProvider.getName();
            if (manProviders.get(name) == null) {
                this.errors.add(Base64DecryptUtils.decrypt(new byte[0], 203) + name);
            }
        }
    }

    /**
     * Opposite of checkMissingEntries: a listed receiver name that is present in the application
     * is an error.
     */
    private void checkConflictingReceivers(AppManifest man, AppInfo app) {
        Map<String, ActivityEntry> manReceivers = app.getReceivers();
        Iterator<ActivityEntry> it = man.getConflictingReceivers().iterator();
        while (it.hasNext()) {
            ActivityEntry manReceiver = it.next();
            String name = manReceiver.getName();
            if (manReceivers.get(name) != null) {
                this.errors.add(Base64DecryptUtils.decrypt(new byte[0], 27) + name);
            }
        }
    }

    /**
     * Same presence-is-an-error rule as checkConflictingReceivers, applied to the application's
     * provider map.
     */
    private void checkConflictingProviders(AppManifest man, AppInfo app) {
        Map<String, ComponentInfo> manProviders = app.getProviders();
        Iterator<ComponentInfo> it = man.getConflictingProviders().iterator();
        while (it.hasNext()) {
            ComponentInfo manProvider = it.next();
            String name = manProvider.getName();
            if (manProviders.get(name) != null) {
                this.errors.add(HexDecryptUtils.decrypt(new byte[0], 92) + name);
            }
        }
    }

    @Override
    public void doTask() {
        InputStream manifestStream = null;
        try {
            try {
                // A failed open is only logged here; the null check below turns it into an error.
                manifestStream = this.context.getAssets().open(HexDecryptUtils.decrypt(new byte[0], 186));
            } catch (IOException e) {
                LOG.e(HexDecryptUtils.decrypt(new byte[0], 142), Base64DecryptUtils.decrypt(new byte[0], 170), e);
            }
            if (manifestStream == null) {
                this.errors.add(Base64DecryptUtils.decrypt(new byte[0], 159));
                // reportErrors always throws on this path because an error has just been added.
                reportErrors();
                return;
            }
            byte[] manifestBytes = null;
            try {
                manifestBytes = readStream(manifestStream);
            } catch (IOException e) {
                LOG.e(HexDecryptUtils.decrypt(new byte[0], 219), HexDecryptUtils.decrypt(new byte[0], 93), e);
            }
            // An unreadable stream ends the run without adding an error or calling reportErrors,
            // so nothing is thrown; the finally block still closes the stream.
            if (manifestBytes == null) {
                LOG.e(HexDecryptUtils.decrypt(new byte[0], 235), HexDecryptUtils.decrypt(new byte[0], 4));
                return;
            }
            // Parsing works on an in-memory copy of the bytes, so the original stream is only read
            // once.
            AppManifest parsedMan = XmlConfigParser.parse(this.context, new ByteArrayInputStream(manifestBytes));
            if (parsedMan == null) {
                this.errors.add(HexDecryptUtils.decrypt(new byte[0], 85));
                reportErrors();
                return;
            }
            AppInfo appInfo = PackageComponentReader.parsePackage(this.context);
            if (appInfo == null) {
                this.errors.add(HexDecryptUtils.decrypt(new byte[0], 67));
                reportErrors();
                return;
            }
            // All checks run before any reporting, so a single exception lists every mismatch;
            // checkAssetConfig may add nothing when its gate is off.
            checkComponents(parsedMan, appInfo);
            checkConflictingProviders(parsedMan, appInfo);
            checkConflictingReceivers(parsedMan, appInfo);
            checkMissingEntries(parsedMan, appInfo);
            checkBundleValues(parsedMan, appInfo);
            checkAssetConfig();
            checkResources(parsedMan);
        } finally {
            // Runs on every exit, including the early returns and an exception thrown by
            // reportErrors inside the try block.
            FileUtils.closeQuietly(manifestStream);
        }
        reportErrors();
    }

    /**
     * Each activity in the expected list must exist in the application under the same name, with
     * equal getMode values and matching intent filters. Each name in the conflicting-activities
     * list must be absent from the application's activities.
     */
    private void checkComponents(AppManifest man, AppInfo app) {
        ArrayList<ActivityEntry> manActivity = man.getActivities();
        ArrayList<ActivityEntry> manReceivers = man.getConflictingActivities();
        Map<String, ActivityEntry> appActivities = app.getActivities();
        Iterator<ActivityEntry> it = manActivity.iterator();
        while (it.hasNext()) {
            ActivityEntry manActivityEntry = it.next();
            String name = manActivityEntry.getName();
            ActivityEntry appActivity = appActivities.get(name);
            if (appActivity == null) {
                this.errors.add(Base64DecryptUtils.decrypt(new byte[0], 242) + name);
            } else if (manActivityEntry.getMode() != appActivity.getMode()) {
                this.errors.add(Base64DecryptUtils.decrypt(new byte[0], 28) + name);
            } else {
                compareFilters(manActivityEntry.getIntentFilters(), appActivity.getIntentFilters(), name);
            }
        }
        Iterator<ActivityEntry> receiverIterator = manReceivers.iterator();
        while (receiverIterator.hasNext()) {
            ActivityEntry manReceiver = receiverIterator.next();
            String receiverName = manReceiver.getName();
            if (appActivities.get(receiverName) != null) {
                this.errors.add(HexDecryptUtils.decrypt(new byte[0], 1) + receiverName);
            }
        }
    }

    // Reads a JSON asset and requires a non-empty nested value that differs from a reserved one.
    private void checkAssetConfig() {
        // Runs only when MiitHelper.isOutward() returns true; otherwise no asset is read and this
        // method adds no error.
        if (!MiitHelper.isOutward()) {
            return;
        }
        InputStream configStream = null;
        try {
            configStream = this.context.getAssets().open(HexDecryptUtils.decrypt(new byte[0], 60));
            // AssetManager.open throws for a missing asset rather than returning null, so that
            // case normally reaches the IOException handler below, where configStream is still
            // null.
            if (configStream == null) {
                this.errors.add(HexDecryptUtils.decrypt(new byte[0], 184));
                return;
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(configStream));
            StringBuilder jsonAllString = new StringBuilder();
            // Lines are joined without separators; JSON treats newlines as whitespace, so the
            // parsed result is unchanged.
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                jsonAllString.append(line);
            }
            JSONObject jsonAllObj = new JSONObject(jsonAllString.toString());
            // Three levels are read in turn, and each value found is parsed again as a JSONObject,
            // so the first two levels must hold JSON object text.
            String sectionJson = JsonParser.getString(jsonAllObj, Base64DecryptUtils.decrypt(new byte[0], 27));
            if (!TextUtils.isEmpty(sectionJson)) {
                String subSectionJson = JsonParser.getString(new JSONObject(sectionJson), HexDecryptUtils.decrypt(new byte[0], 214));
                if (!TextUtils.isEmpty(subSectionJson)) {
                    String entryValue = JsonParser.getString(new JSONObject(subSectionJson), Base64DecryptUtils.decrypt(new byte[0], 210));
                    if (!TextUtils.isEmpty(entryValue) && !entryValue.equals(HexDecryptUtils.decrypt(new byte[0], 215))) {
                        // This is the only passing path: all three levels are non-empty and the
                        // final value differs from the reserved one. Any other outcome falls
                        // through to the error below.
                        return;
                    }
                }
            }
            this.errors.add(HexDecryptUtils.decrypt(new byte[0], 62));
        } catch (IOException e) {
            LOG.e(Base64DecryptUtils.decrypt(new byte[0], 93), Base64DecryptUtils.decrypt(new byte[0], 106), e);
            // Only a failed open counts as an error; a read failure after opening is just logged.
            if (configStream == null) {
                this.errors.add(HexDecryptUtils.decrypt(new byte[0], 29));
            }
        } catch (JSONException e) {
            // Malformed JSON at any level is logged but adds no error, so the check passes in that
            // case.
            LOG.e(Base64DecryptUtils.decrypt(new byte[0], 250), Base64DecryptUtils.decrypt(new byte[0], 122), e);
        } finally {
            if (configStream != null) {
                try {
                    configStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // Reports the component when some filters on either side have no matching counterpart.
    private void compareFilters(ArrayList<IntentFilter> manActivityFilter, ArrayList<IntentFilter> appActivityFilters, String name) {
        // Holds the filters still unmatched on each side. tempManFilters starts with the
        // application's filters and tempAppFilters with the manifest's, and any leftover in either
        // causes an error.
        ArrayList<IntentFilter> tempManFilters = new ArrayList<>();
        ArrayList<IntentFilter> tempAppFilters = new ArrayList<>();
        int manSize = manActivityFilter.size();
        int appSize = appActivityFilters.size();
        // With one side empty, every filter on the other side stays unmatched; when both are
        // empty, neither list gets entries and no error is added.
        if (manSize == 0) {
            tempManFilters.addAll(appActivityFilters);
        } else if (appSize == 0) {
            tempAppFilters.addAll(manActivityFilter);
        } else {
            tempAppFilters.addAll(manActivityFilter);
            tempManFilters.addAll(appActivityFilters);
            // Each manifest filter is tried against the application's filters; when it matches, it
            // is removed from tempAppFilters and the matched application filters are removed from
            // tempManFilters.
            for (int i = 0; i < manSize; i++) {
                IntentFilter manCurrent = manActivityFilter.get(i);
                boolean match = false;
                for (int j = 0; j < appSize; j++) {
                    IntentFilter appCurrent = appActivityFilters.get(j);
                    if (matchFilters(manCurrent, appCurrent)) {
                        match = true;
                    }
                    if (match) {
                        tempManFilters.remove(appCurrent);
                    }
                }
                if (match) {
                    tempAppFilters.remove(manCurrent);
                }
            }
        }
        // For example, a manifest filter with no application filter leaves one entry in
        // tempAppFilters, and the component is reported.
        if (tempManFilters.size() > 0 || tempAppFilters.size() > 0) {
            this.errors.add(Base64DecryptUtils.decrypt(new byte[0], 240) + name);
        }
    }

    private boolean matchFilters(IntentFilter current1, IntentFilter current2) {
        // Two filters match only when actions, categories, schemes, authority hosts and paths all
        // agree; evaluation stops at the first part that differs.
        if (matchFilterPart(current1, current2, 0) && matchFilterPart(current1, current2, 1) && matchFilterPart(current1, current2, 2) && matchFilterPart(current1, current2, 3) && matchFilterPart(current1, current2, 4)) {
            return true;
        }
        return false;
    }

    // type: 0 actions, 1 categories, 2 data schemes, 3 data authority hosts, 4 data paths
    private boolean matchFilterPart(IntentFilter current1, IntentFilter current2, int type) {
        // Counts must be equal, and then each value on the first side must equal some value on the
        // second, so order does not matter. For example, actions {MAIN, VIEW} and {VIEW, MAIN}
        // match, while {MAIN} and {MAIN, VIEW} fail on count. A type outside 0–4 leaves both
        // counts at 0 and returns true.
        int size1 = 0;
        int size2 = 0;
        if (type == 0) {
            size1 = current1.countActions();
            size2 = current2.countActions();
        } else if (type == 1) {
            size1 = current1.countCategories();
            size2 = current2.countCategories();
        } else if (type == 2) {
            size1 = current1.countDataSchemes();
            size2 = current2.countDataSchemes();
        } else if (type == 3) {
            size1 = current1.countDataAuthorities();
            size2 = current2.countDataAuthorities();
        } else if (type == 4) {
            size1 = current1.countDataPaths();
            size2 = current2.countDataPaths();
        }
        if (size1 != size2) {
            return false;
        }
        for (int i = 0; i < size1; i++) {
            boolean match = false;
            for (int j = 0; j < size2; j++) {
                String left = null;
                String right = null;
                if (type == 0) {
                    left = current1.getAction(i);
                    right = current2.getAction(j);
                } else if (type == 1) {
                    left = current1.getCategory(i);
                    right = current2.getCategory(j);
                } else if (type == 2) {
                    left = current1.getDataScheme(i);
                    right = current2.getDataScheme(j);
                } else if (type == 3) {
                    // Only hosts are compared, so authorities that differ only in port count as
                    // equal.
                    left = current1.getDataAuthority(i).getHost();
                    right = current2.getDataAuthority(j).getHost();
                } else if (type == 4) {
                    // Only the path string is compared, not the matching style of the
                    // PatternMatcher.
                    left = current1.getDataPath(i).getPath();
                    right = current2.getDataPath(j).getPath();
                }
                if (left.equals(right)) {
                    match = true;
                }
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads until read returns -1, copying 4096 bytes at a time, and returns everything read. It
     * does not close the stream; doTask's finally block does.
     */
    private static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (true) {
            int n = is.read(buffer);
            if (n == -1) {
                return baos.toByteArray();
            }
            baos.write(buffer, 0, n);
        }
    }

    // Resource names that must not already exist in the host application.
    private void checkResources(AppManifest man) {
        // Each of the three name lists is looked up under its own resource type in the
        // application's package. getIdentifier returns 0 when no resource exists, so any positive
        // id means the name is already taken and is reported.
        ArrayList<String> firstResourceNames = man.getFirstResourceNames();
        ArrayList<String> secondResourceNames = man.getSecondResourceNames();
        ArrayList<String> thirdResourceNames = man.getThirdResourceNames();
        Iterator<String> firstIterator = firstResourceNames.iterator();
        while (firstIterator.hasNext()) {
            String resourceName = firstIterator.next();
            if (this.context.getResources().getIdentifier(resourceName, HexDecryptUtils.decrypt(new byte[0], 222), this.context.getPackageName()) > 0) {
                this.errors.add(Base64DecryptUtils.decrypt(new byte[0], 130) + resourceName);
            }
        }
        Iterator<String> secondIterator = secondResourceNames.iterator();
        while (secondIterator.hasNext()) {
            String resourceName = secondIterator.next();
            if (this.context.getResources().getIdentifier(resourceName, Base64DecryptUtils.decrypt(new byte[0], 144), this.context.getPackageName()) > 0) {
                this.errors.add(Base64DecryptUtils.decrypt(new byte[0], 55) + resourceName);
            }
        }
        Iterator<String> thirdIterator = thirdResourceNames.iterator();
        while (thirdIterator.hasNext()) {
            String resourceName = thirdIterator.next();
            if (this.context.getResources().getIdentifier(resourceName, HexDecryptUtils.decrypt(new byte[0], 176), this.context.getPackageName()) > 0) {
                this.errors.add(Base64DecryptUtils.decrypt(new byte[0], 198) + resourceName);
            }
        }
    }
}
