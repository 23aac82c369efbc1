/*
 * Records a filter choice by index, holding either an enabled flag or a filter list with a
 * selected id. In the second case the filter's name is looked up once, at construction, so later
 * changes to filters or filterId do not update filterName.
 */
package com.evronia.readfree.holder;

import com.evronia.readfree.model.Filter;

import java.util.List;

public class FilterSelection {
    public int index;
    public boolean enabled;
    public List<Filter> filters;
    public long filterId;
    public String filterName;


    public FilterSelection(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }

    public FilterSelection(int index, List<Filter> filters, long filterId) {
        this.index = index;
        this.filters = filters;
        this.filterId = filterId;
        this.filterName = resolveFilterName();
    }

    /**
     * Returns the name of the first filter whose id equals filterId, or null when filters is null
     * or nothing matches. For example, ids [3, 7] with filterId 7 give the second filter's name.
     */
    public String resolveFilterName(){
        for(int i=0;filters!=null&&i<filters.size();i++){
            if(filters.get(i).getId() == filterId){
                return filters.get(i).getName();
            }
        }
        return null;
    }


}
