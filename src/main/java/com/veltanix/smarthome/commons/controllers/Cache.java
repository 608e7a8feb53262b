/*
 * Keeps security systems keyed by home id, and rules keyed by a composite of home id and rule id,
 * all in memory. Storing a security system also stores each of its rules under that home. Removing
 * a system also removes its rules. Removing a single rule also takes it out of the rule list of
 * the system cached for that home, which keeps the two maps in step. rulesComplete is a flag that
 * callers set and clear resets; nothing in the cache sets it to true on its own.
 */
package com.veltanix.smarthome.commons.controllers;

import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.SecuritySystem;
import com.veltanix.smarthome.commons.utils.compat.LongCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of security systems and rules.
 * <p/>
 * Rules can live in a (security)system, and alone.
 */
public class Cache {

    /**
     * Holds one system per home id; storing another system for the same home replaces the first.
     */
    private Map<Long, SecuritySystem> securitySystems;
    /**
     * Keyed by Entry, so the same rule id in two different homes gives two separate entries.
     */
    private Map<Entry, Rule> rules;
    /**
     * Only callers set this flag; no method derives it from the contents of the maps.
     */
    private boolean rulesComplete;

    public Cache() {
        this.securitySystems = new HashMap<>();
        this.rules = new HashMap<>();
        this.rulesComplete = false;
    }

    public void clear() {
        this.securitySystems.clear();
        this.rules.clear();
        this.rulesComplete = false;
    }

    public SecuritySystem getSecuritySystem(long homeId) {
        // Returns null when no system is cached for the home.
        return securitySystems.get(homeId);
    }

    public boolean isRulesComplete() {
        return rulesComplete;
    }

    public void setRulesComplete(boolean rulesComplete) {
        this.rulesComplete = rulesComplete;
    }

    public void store(SecuritySystem securitySystem) {
        long homeId = securitySystem.getHomeId();
        this.securitySystems.put(homeId, securitySystem);

        List<Rule> rules = securitySystem.getRules();
        // Adds the system's rules to the flat rule map under the same home id, so getRule and
        // getRules find them.
        store(homeId, rules);
    }

    public void remove(SecuritySystem securitySystem) {
        long homeId = securitySystem.getHomeId();
        // The system leaves the map first, so the remove(homeId, rule) calls below find no system
        // and leave the list they iterate over unchanged.
        this.securitySystems.remove(homeId);

        List<Rule> rules = securitySystem.getRules();
        remove(homeId, rules);
    }

    public Rule getRule(long homeId, long ruleId) {
        // A fresh Entry works as a lookup key because Entry compares and hashes by both ids.
        Entry key = new Entry(homeId, ruleId);
        return this.rules.get(key);
    }

    /**
     * @return a sorted list of rules
     * @see java.util.Collections#sort(List)
     */
    public List<Rule> getRules(long homeId) {
        // Scans the keys of every home, so the cost grows with all cached rules. An unknown home
        // yields an empty list.
        List<Rule> result = new ArrayList<>();
        for (Entry key : this.rules.keySet()) {
            if (key.homeId == homeId) {
                Rule rule = this.rules.get(key);
                result.add(rule);
            }
        }
        // Sorts by Rule's natural ordering, so Rule must implement Comparable.
        Collections.sort(result);
        return result;
    }

    public void store(long homeId, Rule rule) {
        Entry key = new Entry(homeId, rule.getId());
        // A rule with the same home and id replaces the one stored earlier.
        this.rules.put(key, rule);
    }

    public void store(long homeId, Collection<Rule> rules) {
        for (Rule rule : rules) {
            store(homeId, rule);
        }
    }

    public void remove(long homeId, Rule rule) {
        Entry key = new Entry(homeId, rule.getId());
        this.rules.remove(key);

        // Keeps the cached system's rule list in step with the map. Removal from the list relies
        // on Rule's equals.
        SecuritySystem securitySystem = this.securitySystems.get(homeId);
        if (securitySystem != null) {
            securitySystem.getRules().remove(rule);
        }
    }

    public void remove(long homeId, Collection<Rule> rules) {
        for (Rule rule : rules) {
            remove(homeId, rule);
        }
    }

    /**
     * Composite key made of a home id and a rule id, with the rule id held in entityId.
     */
    static class Entry {

        private long homeId;
        private long entityId;

        public Entry(long homeId, long entityId) {
            this.homeId = homeId;
            this.entityId = entityId;
        }

        @Override
        public int hashCode() {
            // Computes (111 + hash(homeId)) * 37 + hash(entityId), so both ids contribute to the
            // hash and it stays consistent with equals.
            int result = 111;
            result = result + LongCompat.hashCode(this.homeId);
            result = result * 37 + LongCompat.hashCode(this.entityId);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            // Object.equals is identity, so passing the same instance returns true at once.
            if (super.equals(obj)) {
                return true;
            }
            // Equal only when both ids match. Any non-Entry, null included, is unequal.
            if (obj instanceof Entry) {
                Entry other = (Entry) obj;
                if (this.homeId != other.homeId) {
                    return false;
                }
                if (this.entityId != other.entityId) {
                    return false;
                }
                return true;
            }
            return false;
        }

    }

}
