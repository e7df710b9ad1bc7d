/*
 * A value built from a name and handed to DashRendererBuilder's constructor; it exposes no
 * members.
 */
package de.bririlix.lib.exoplayer;

/**
 * The name of a DASH stream's manifest (the video's title), as DashRendererBuilder is given it; the manifest itself
 * is read at the stream's address.
 */
public class ManifestSource {

    public ManifestSource(String name) {
    }
}
