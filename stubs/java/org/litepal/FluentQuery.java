// Stand-in for LitePal (org.litepal.FluentQuery): a query built from where/order, run as SQL with bound arguments.
package org.litepal;

import org.litepal.crud.DataHandler;

import java.util.Arrays;
import java.util.List;

/**
 * The isEager flag of find and findFirst is ignored here, so associated models are never loaded,
 * unlike LitePal's eager queries.
 */
public class FluentQuery {
    String[] conditions;
    String orderBy;

    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return run(modelClass, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = run(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findFirst(Class<T> modelClass, boolean isEager) {
        return findFirst(modelClass);
    }

    private <T> List<T> run(Class<T> modelClass, String limit) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        return DataHandler.query(modelClass, where, args, orderBy == null ? "id" : orderBy, limit);
    }
}
