// Stand-in for thoughtbot's expandablecheckrecyclerview (no registry serves it): a group in which
// any number of children may be checked, each independently of the others.
package com.thoughtbot.expandablecheckrecyclerview.models;

import java.util.List;

@SuppressWarnings("rawtypes")
public class MultiCheckExpandableGroup extends CheckedExpandableGroup {

    public MultiCheckExpandableGroup(String title, List items) {
        super(title, items);
    }
}
