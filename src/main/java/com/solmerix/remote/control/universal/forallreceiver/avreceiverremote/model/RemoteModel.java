package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.model;

/**
 * One device type of the grid: its display name, key, icon drawable name and whether it can be
 * chosen.
 */
public class RemoteModel {

    private String name;
    private String key;
    private String icon;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
