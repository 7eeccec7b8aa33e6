/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package androidx.transition;

public final class OOooo0_2 {}
