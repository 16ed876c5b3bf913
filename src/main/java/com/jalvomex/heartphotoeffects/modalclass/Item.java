package com.jalvomex.heartphotoeffects.modalclass;

import lombok.Getter;

/**
 * Another app shown by MoreAppActivity: img is its icon, applink its store id.
 */
@Getter
public class Item {
    private String name;
    private String img;
    private String applink;
}
