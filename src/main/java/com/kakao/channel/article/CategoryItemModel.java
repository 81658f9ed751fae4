/*
 * Holds a category's id, name, depth, parent id and selection flag. equals compares only id, so
 * two items with the same id but different names are equal.
 */
package com.kakao.channel.article;

import com.kakao.base.model.BaseModel;

public class CategoryItemModel extends BaseModel {
    private int id;
    private String name;
    private int depth;
    private long parentId;
    private boolean isSelected;

    @Override
    public boolean equals(Object o) {
        return o instanceof CategoryItemModel && ((CategoryItemModel) o).id == id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDepth() {
        return depth;
    }

    public long getParentId() {
        return parentId;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
