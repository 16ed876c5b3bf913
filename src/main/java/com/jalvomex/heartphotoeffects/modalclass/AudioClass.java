package com.jalvomex.heartphotoeffects.modalclass;

import android.net.Uri;

import org.parceler.Parcel;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A track of the device's audio, as AudioListActivity reads it from MediaStore. The duration is in
 * milliseconds.
 */
@Parcel
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class AudioClass {
    String audioName;
    String audioPath;
    int duration;
    Uri image;
    String albumName;
}
