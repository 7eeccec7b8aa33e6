/*
 * Empty final class; it holds no state and defines no behavior.
 */
package androidx.core.text;

public final class OooooO_2 {}
