// Stand-in for AndroidX WorkManager's ExistingWorkPolicy (an AAR no registry here serves).
package androidx.work;

public enum ExistingWorkPolicy { REPLACE, KEEP, APPEND }
