/*
 * Holds a list of MyAffair entries and a separate count through plain accessors; the count is set
 * on its own and is never computed from the list.
 */
package org.britenor.common.components.myaffair;

import java.util.ArrayList;
import java.util.List;

public class MyAffairSessionManager {

    private List<MyAffair> affairList = new ArrayList<MyAffair>();

    private int count;
    
    public List<MyAffair> getAffairList() {
        // Returns the stored list itself, so changes made by callers show up in this manager.
        return affairList;
    }

    public void setAffairList(List<MyAffair> affairList) {
        this.affairList = affairList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
