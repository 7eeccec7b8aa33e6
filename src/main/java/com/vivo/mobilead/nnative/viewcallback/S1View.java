package com.vivo.mobilead.nnative.viewcallback;

/** Marks one kind of the native ad's clickable views. */
public interface S1View {
}
