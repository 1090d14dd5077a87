// Stand-in for LitePal (org.litepal.crud.LitePalSupport): base of entities; save/update/delete one row.
package org.litepal.crud;

public class LitePalSupport {
    long baseObjId;

    /** Inserts the row, or updates it when this object was saved or loaded before; the new id goes to the id field. */
    public boolean save() {
        try {
            if (baseObjId > 0) {
                DataHandler.update(this, baseObjId);
            } else {
                baseObjId = DataHandler.insert(this);
                DataHandler.setId(this, baseObjId);
            }
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int update(long id) {
        return DataHandler.update(this, id);
    }

    public int delete() {
        if (baseObjId <= 0) return 0;
        int rows = DataHandler.deleteRow(this, baseObjId);
        baseObjId = 0;
        return rows;
    }
}
