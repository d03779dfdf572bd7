/*
 * Pairs value with parentId, with equals and hashCode over both fields, so instances work as hash
 * keys.
 */
package com.game.gp.httpUtil.http.view;

final class ViewInfo {

    public int value;
    public int parentId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ViewInfo viewInfo = (ViewInfo) o;

        if (value != viewInfo.value) return false;
        if (parentId != viewInfo.parentId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = value;
        // Example: value 5, parentId 0 gives 31*5+0 = 155.
        result = 31 * result + parentId;
        return result;
    }
}
