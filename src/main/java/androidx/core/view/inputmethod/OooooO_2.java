/*
 * Empty final class; it holds no state and defines no behavior.
 */
package androidx.core.view.inputmethod;

public final class OooooO_2 {}
