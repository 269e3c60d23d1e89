package com.galrenex.map.module.navi.mirror;

/**
 * A navigation page that mirrors to the head unit; MirrorResultHandler closes its mirror.
 */
public interface MirrorPage {
    void closeMirror();
}
