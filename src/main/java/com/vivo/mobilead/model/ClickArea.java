package com.vivo.mobilead.model;

/** Kinds of area report an ad record belongs to. */
public final class ClickArea {
    private ClickArea() {
    }

    public enum ReportTypes {
        SHOW, CLICK
    }
}
