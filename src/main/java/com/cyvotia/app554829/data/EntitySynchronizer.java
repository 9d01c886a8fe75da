/*
 * Reconciles a batch of incoming entities with what is stored: items whose identifier is in the
 * stored match set become updates, the rest become inserts, and stored entries left unmatched
 * become deletions. Subclasses supply store access through the abstract methods. synchronize calls
 * getMatchingIds before getStoredItems and reports a percentage through the callback after each
 * item. It then runs insert, update and delete in that order, each only when its list is
 * non-empty.
 */
package com.cyvotia.app554829.data;

import com.cyvotia.app554829.listener.Callback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("rawtypes")
public abstract class EntitySynchronizer {
    public abstract Collection getStoredItems();
    public abstract Collection getMatchingIds(Collection incomingItems);
    public abstract int updateItems(Collection items);
    public abstract int insertItems(Collection items);
    public abstract int deleteItems(Collection items);

    @SuppressWarnings("unchecked")
    public final SyncResult synchronize(Collection incomingItems, Callback callback) {
        SyncResult result = new SyncResult();
        Collection matchingIds = this.getMatchingIds(incomingItems);
        Collection storedItems = this.getStoredItems();

        // Stored entries are compared with the ids by equals, so they must be in the same form as
        // identifiers to be dropped; both collections are modified here and below, so subclasses
        // must return modifiable ones.
        if (storedItems != null && matchingIds != null) {
            storedItems.removeAll(matchingIds);
        }

        // The progress denominator: for example 2 unmatched stored entries plus 3 incoming items
        // give 5, so the first item reports 20%.
        int itemsToProcess = storedItems.size();
        itemsToProcess += incomingItems.size();

        List newEntries = new LinkedList();
        List updatedEntries = new LinkedList();
        List deletedItems = new LinkedList();

        if (matchingIds != null && matchingIds.size() > 0) {
            for (Object entity : incomingItems) {
                Object identifier = ((Identifiable) entity).getIdentifier();

                if (!matchingIds.contains(identifier)) {
                    newEntries.add(entity);
                } else {
                    updatedEntries.add(entity);
                }
                // Removing the id means a second incoming item with the same identifier is treated
                // as new, not as an update.
                matchingIds.remove(identifier);
                result.processed += 1;
                reportProgress(result, callback, itemsToProcess);
            }
            matchingIds.clear();
        } else {
            for (Object entity : incomingItems) {
                newEntries.add(entity);
                result.processed += 1;
                reportProgress(result, callback, itemsToProcess);
            }
        }

        if (storedItems.size() > 0) {
            for (Object entity : storedItems) {
                deletedItems.add(entity);
                result.processed += 1;
                reportProgress(result, callback, itemsToProcess);
            }
        }

        if (newEntries.size() > 0) {
            result.added = this.insertItems(newEntries);
        }

        if (updatedEntries.size() > 0) {
            result.updated = this.updateItems(updatedEntries);
        }

        if (deletedItems.size() > 0) {
            result.deleted = this.deleteItems(deletedItems);
        }

        return result;
    }

    /**
     * Only called after processed has been incremented inside a loop, so itemsToProcess is at
     * least 1 here.
     */
    private static void reportProgress(SyncResult result, Callback callback, int itemsToProcess) {
        if (callback != null) {
            float percent = (float) result.processed / itemsToProcess * 100.0F;
            int roundedPercent = Math.round(percent);
            String progress = "Updating..." + String.valueOf(roundedPercent) + "%";
            callback.onResult(progress);
        }
    }
}
