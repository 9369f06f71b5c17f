/*
 * Holds a section with its children; each child has a name, an avatar and a display flag.
 */
package com.teltetia.data.model.news;

import java.util.ArrayList;

public class SectionSharings {
    public int id;
    public String name;
    public ArrayList<Child> children;

    public static class Child {
        public int id;
        public String name;
        public String avatar;
        public boolean childNewsCanBeDisplayed;
    }
}
