/*
 * A plain holder of five text fields (category, image name, index, name and file) filled through
 * setters. SavedRemoteAdapter reads the image name for a row's icon and the name for the row's
 * text.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.model;

/**
 * One remote saved in the Favourites folder, as SaveRemoteActivity reads it from the file name.
 */
public class SavedRemote {

    /**
     * Every field stays null until its setter runs.
     */
    private String category;
    private String imageName;
    private String index;
    private String name;
    private String file;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
