/*
 * Combines several leases into one that expires as soon as any member has expired, and forwards
 * each use to every member. An empty composite never expires.
 */
package com.sylerel.core.barricade.cryptography.key.internal.lease;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CompositeLease implements Lease {

    private final List<Lease> leases;

    public CompositeLease() {
        leases = new ArrayList<>();
    }

    /**
     * Only direct self-addition is rejected; duplicates are allowed, and a lease added twice
     * receives two increments per use.
     */
    public void addLease(Lease lease) {
        if (lease == null) {
            throw new IllegalArgumentException("Cannot add a null lease.");
        } else if (this == lease) {
            throw new IllegalArgumentException("Cannot add a composite lease to itself.");
        }

        leases.add(lease);
    }

    /**
     * Read-only view over the live list, so leases added later show up in it.
     */
    public List<Lease> getLeases() {
        return Collections.unmodifiableList(leases);
    }

    @Override
    public synchronized void incrementUses() throws LeaseException {
        for (Lease lease : getLeases()) {
            lease.incrementUses();
        }
    }

    @Override
    public synchronized boolean isExpired() throws LeaseException {
        // Stops at the first expired member; later members are not queried.
        for (Lease lease : getLeases()) {
            if (lease.isExpired()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("{ \"CompositeLease\":{ \"leases\":[ ");
        Iterator<Lease> it = getLeases().iterator();
        while (it.hasNext()) {
            buffer.append(it.next());
            if (it.hasNext()) {
                buffer.append(", ");
            }
        }
        buffer.append(" ] } }");

        return buffer.toString();
    }
}
