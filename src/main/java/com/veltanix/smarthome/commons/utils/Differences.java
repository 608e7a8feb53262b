package com.veltanix.smarthome.commons.utils;

import java.util.Collection;
import java.util.Locale;

/**
 * Class defining the differences between two collections of entities, that can be uses to determine lists that need to be persisted to the database.
 * @param <T> Type of entity.
 */

public class Differences<T>
{
    private Collection<T> missing;
    private Collection<T> obsoletes;
    private Collection<T> incorrect;

    /**
     * Creates a new collections differences object containing the differences between two collections of entities.
     * @param obsoletes All entities that are no longer needed.
     * @param missing All entities that are still needed but don't exist yet.
     * @param incorrect All enities that are no longer correct.
     */

    public Differences(Collection<T> obsoletes, Collection<T> missing, Collection<T> incorrect)
    {
        // The constructor takes obsoletes first, then missing, while the fields are declared in a
        // different order; keep the arguments in this order at call sites.
        super();
        this.missing = missing;
        this.obsoletes = obsoletes;
        this.incorrect = incorrect;
    }

    /**
     * Returns true if the differences object is emtpy.
     * @return True if the differences object is emtpy.
     */

    public boolean isEmpty()
    {
        // True only when nothing needs adding, removing or updating, so callers can skip
        // persisting entirely.
        return obsoletes.isEmpty() && missing.isEmpty() && incorrect.isEmpty();
    }

    /**
     * Returns all entities that are no longer needed.
     * @return All entities that are no longer needed.
     */

    public Collection<T> getObsoletes()
    {
        return obsoletes;
    }

    /**
     * Returns all entities that are still needed but don't exist yet.
     * @return All entities that are still needed but don't exist yet.
     */

    public Collection<T> getMissing()
    {
        return missing;
    }

    /**
     * Returns All enities that are no longer correct.
     * @return All enities that are no longer correct.
     */

    public Collection<T> getIncorrect()
    {
        return incorrect;
    }

    /**
     * Writes one line per collection under the given holder label; Locale.US keeps the format
     * independent of the device locale.
     */
    public void log(String holder, Log.Category category)
    {
        Log.d(String.format(Locale.US, "%s obsoletes %s", holder, this.obsoletes), category);
        Log.d(String.format(Locale.US, "%s missing   %s", holder, this.missing), category);
        Log.d(String.format(Locale.US, "%s incorrect %s", holder, this.incorrect), category);
    }
}
