/*
 * Stand-in for the MaterialChipsInput library's chip interface (com.pchmn.materialchips.model.ChipInterface),
 * which the package registries here do not serve. Written from this app's calls only (WriteNewMessage).
 */
package com.pchmn.materialchips.model;

import android.net.Uri;

public interface ChipInterface {
    Object getId();

    Uri getAvatarUri();

    String getLabel();

    String getInfo();
}
