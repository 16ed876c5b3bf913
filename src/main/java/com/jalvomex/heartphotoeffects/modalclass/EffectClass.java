package com.jalvomex.heartphotoeffects.modalclass;

import org.parceler.Parcel;

import lombok.Getter;

/**
 * An effect of the server: width 540 is a tall clip (540x960), 960 a wide one (960x540); length is
 * in seconds.
 */
@Parcel
@Getter
public class EffectClass {
    String id;
    String name;
    String image_url;
    String video_url;
    int width;
    int length;
}
