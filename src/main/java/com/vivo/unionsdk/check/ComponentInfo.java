package com.vivo.unionsdk.check;

/** A manifest component (or permission) by name, with the theme resource it is declared with (its mode). */
public class ComponentInfo {
    private final String name;
    private int resourceId;

    public ComponentInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getMode() {
        return resourceId;
    }
}
