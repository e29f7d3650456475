/*
 * Stand-in for the MaterialChipsInput library's chip (com.pchmn.materialchips.model.Chip), which the
 * package registries here do not serve. Written from this app's calls only (WriteNewMessage).
 */
package com.pchmn.materialchips.model;

import android.net.Uri;

public class Chip implements ChipInterface {
    private final Object id;
    private final Uri avatarUri;
    private final String label;
    private final String info;

    public Chip(Object id, Uri avatarUri, String label, String info) {
        this.id = id;
        this.avatarUri = avatarUri;
        this.label = label;
        this.info = info;
    }

    @Override
    public Object getId() {
        return id;
    }

    @Override
    public Uri getAvatarUri() {
        return avatarUri;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getInfo() {
        return info;
    }

    /** Label plus info, e.g. "Ann +15551234567": what the suggestion list shows and filters on. */
    @Override
    public String toString() {
        return info != null ? label + " " + info : label;
    }
}
