// Stand-in for Cloud Firestore (com.google.firebase.firestore.Query): filters and orders the in-process collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubSeed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Predicate<Map<String, Object>>> filters;
    private final List<Comparator<Map<String, Object>>> orders;

    Query(FirebaseFirestore firestore, String path, List<Predicate<Map<String, Object>>> filters,
          List<Comparator<Map<String, Object>>> orders) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        q.filters.add(doc -> doc.containsKey(field) && StubSeed.same(doc.get(field), value));
        return q;
    }

    /** Like Firestore, documents without the field are left out. */
    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        // Also drops documents whose field is null, which Firestore keeps and sorts first.
        q.filters.add(doc -> doc.get(field) != null);
        Comparator<Map<String, Object>> c = (a, b) -> compare(a.get(field), b.get(field));
        q.orders.add(direction == Direction.DESCENDING ? c.reversed() : c);
        return q;
    }

    public Task<QuerySnapshot> get() {
        return StubSeed.onMainLooper(() -> {
            List<QueryDocumentSnapshot> result = new ArrayList<>();
            synchronized (firestore) {
                for (Map.Entry<String, Map<String, Object>> e : firestore.documents(path).entrySet()) {
                    if (filters.stream().allMatch(f -> f.test(e.getValue()))) {
                        result.add(new QueryDocumentSnapshot(e.getKey(), e.getValue()));
                    }
                }
            }
            // Ties keep the store's insertion order, where Firestore breaks them by document id.
            for (int i = orders.size() - 1; i >= 0; i--) {
                Comparator<Map<String, Object>> c = orders.get(i);
                result.sort((a, b) -> c.compare(a.getData(), b.getData()));
            }
            return new QuerySnapshot(result);
        });
    }

    private Query copy() {
        return new Query(firestore, path, new ArrayList<>(filters), new ArrayList<>(orders));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a.getClass() == b.getClass() && a instanceof Comparable) return ((Comparable) a).compareTo(b);
        // Mixed types order by Java class name, not by Firestore's fixed type order.
        return a.getClass().getName().compareTo(b.getClass().getName());
    }
}
