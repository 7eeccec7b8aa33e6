package com.android.hgj.api;

/** Marks the game's own activity, the one the pay channels start from. */
public interface IInApp {
}
