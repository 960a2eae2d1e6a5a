package com.prilaren.procamera.bean;

import android.graphics.Point;

import java.util.List;

/** A group (category) of filters as config/filters.json lists it. */
public class FilterGroup {
    public String name;
    public String title;
    public String desc;
    /** Shape of the group's thumbnails, width by height. */
    public Point ratio;
    public List<Filter> filters;

    /** The group's title as the catalogue gives it ("Warm"); name is its internal key. */
    public String getDisplayName() {
        return title;
    }
}
